package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Draws the tutorial steps, the bottom buttons and the unlock, score and penalty popups. Every
 * draw call also advances its own frame counters, so calling one twice in a frame runs its
 * animation twice as fast.
 */
public class BattleScene {
    GameData game;
    GameTables dataTable;
    GameCounters playerData;
    ItemState controller;
    SpriteRenderer renderer;
    TextRenderer textRenderer;
    ValueCodec hitTester;
    int screenWidth;
    AnimatedSprite anchor;
    int heroIndex;

    final int baseX;
    int charge;
    int animFrame;
    SpriteSheet background;
    SpriteSheet buttonSheet;

    boolean glowing;
    int glowFrame;
    float buttonOffset;
    boolean buttonExpanding;
    SpriteSheet atlas;
    SpriteSheet[] atlasList;
    SpriteSheet[] buttonSprites;
    int[] buttonTimers;
    boolean[] buttonPressed;
    SpriteSheet cardSheet;
    SpriteSheet extraSprite;

    int soldierUnlock;
    boolean heroUnlocking;
    int buyPopupTimer;
    
    boolean challengeStarted;
    int playState;
    boolean challengeFailed;
    int penaltyPopupTimer;

    /** 설명 팝업 */
    private void drawStepText()
    {
        // glowFrame rises to 7 while glowing, which then clears itself, and falls back to 0
        // otherwise.
        if (glowing) {
            if (glowFrame < 7) {
                glowFrame++;
                if (glowFrame >= 7) {
                    glowing = false;
                }
            }
        } else {
            if (glowFrame > 0) {
                glowFrame--;
            }
        }

        renderer.drawFrame(buttonSheet, 0, 0.0f, 0.0f);
        // Frames 15 and 16 are overlaid for every language except index 0.
        if (game.languageIndex != 0) {
            renderer.drawFrame(buttonSheet, 15, 121.0f, 326.0f);
            renderer.drawFrame(buttonSheet, 16, 324.0f, 384.0f);
        }

        // One caption per tutorial step. A charge outside 0 to 13 draws no step and does not
        // advance animFrame, but the background and the button below are still drawn.
        switch (charge) {
        case 0:
            renderer.drawFrame(buttonSheet, 1, (screenWidth / 2) - (buttonSheet.quads[1].width / 2), 200.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(26);
            // Cases 0 and 13 center popup frame 1 with integer division: a screen width of 800 and
            // a frame 400 wide put it at x 200. Text is limited to the frame width minus 24.
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][0], screenWidth / 2, 228.0f, 20, buttonSheet.quads[1].width - 24);
            animFrame++;
            break;
        case 1:
            renderer.drawFrame(buttonSheet, 5, 341.0f, 125.0f);
            renderer.drawFrame(buttonSheet, 2, 146.0f, 72.0f);

            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            // Bubble text sits 14 px right of and 13 px below the bubble drawn just above (146,72
            // gives 160,85); a second line goes 20 px lower.
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][1], 160.0f, 85.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][2], 160.0f, 105.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 2:
            renderer.drawFrame(buttonSheet, 5, 341.0f, 125.0f);
            renderer.drawFrame(buttonSheet, 3, 235.0f, 307.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][3], 249.0f, 320.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 3:
            renderer.drawFrame(buttonSheet, 6, 110.0f, 317.0f);
            renderer.drawFrame(buttonSheet, 3, 215.0f, 299.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][4], 229.0f, 312.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 4:
            renderer.drawFrame(buttonSheet, 7, 104.0f, 374.0f);
            renderer.drawFrame(buttonSheet, 2, 191.0f, 319.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][5], 205.0f, 332.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][6], 205.0f, 352.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 5:
            renderer.drawFrame(buttonSheet, 8, 418.0f, 97.0f);
            renderer.drawFrameMirroredY(buttonSheet, 8, 382.0f, 97.0f, buttonSheet.quads[8].width, buttonSheet.quads[8].height);
            renderer.drawFrame(buttonSheet, 3, 150.0f, 303.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][7], 164.0f, 316.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 6:
            renderer.drawFrame(buttonSheet, 8, 418.0f, 97.0f);
            renderer.drawFrameMirroredY(buttonSheet, 8, 382.0f, 97.0f, buttonSheet.quads[8].width, buttonSheet.quads[8].height);
            renderer.drawFrame(buttonSheet, 3, 150.0f, 303.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][8], 164.0f, 316.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 7:
            renderer.drawFrame(buttonSheet, 9, 626.0f, 300.0f);
            renderer.drawFrame(buttonSheet, 4, 93.0f, 265.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][9], 107.0f, 278.0f, 0, buttonSheet.quads[4].width - 24);
            animFrame++;
            break;
        case 8:
            renderer.drawFrame(buttonSheet, 10, 398.0f, 328.0f);
            renderer.drawFrame(buttonSheet, 2, 293.0f, 273.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][10], 307.0f, 285.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][11], 307.0f, 305.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 9:
            renderer.drawFrame(buttonSheet, 11, 1.0f, 0.0f);
            renderer.drawFrame(buttonSheet, 2, 57.0f, 99.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            if (game.languageIndex != 1) {
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][12], 71.0f, 112.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][13], 71.0f, 132.0f, 0, buttonSheet.quads[2].width - 24);
            } else {
                textRenderer.setTextSize(14);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][12], 71.0f, 107.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][13], 71.0f, 124.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][19], 71.0f, 141.0f, 0, buttonSheet.quads[2].width - 24);
            }
            animFrame++;
            break;
        case 10:
            renderer.drawFrame(buttonSheet, 12, 230.0f, -1.0f);
            if (game.languageIndex != 1) {
                renderer.drawFrame(buttonSheet, 3, 216.0f, 105.0f);
                textRenderer.setColor(255, 255, 255);
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][14], 230.0f, 118.0f, 0, buttonSheet.quads[3].width - 24);
            } else {
                // Language 1 uses bubble 2 instead of 3 to hold the extra line from label 20.
                renderer.drawFrame(buttonSheet, 2, 216.0f, 105.0f);
                textRenderer.setColor(255, 255, 255);
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][14], 230.0f, 118.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][20], 230.0f, 138.0f, 0, buttonSheet.quads[2].width - 24);
            }
            animFrame++;
            break;
        case 11:
            renderer.drawFrame(buttonSheet, 13, 0.0f, 424.0f);
            renderer.drawFrame(buttonSheet, 4, 100.0f, 394.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][15], 114.0f, 407.0f, 0, buttonSheet.quads[4].width - 24);
            animFrame++;
            break;
        case 12:
            renderer.drawFrame(buttonSheet, 14, 424.0f, 300.0f);
            renderer.drawFrame(buttonSheet, 2, 125.0f, 245.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][16], 139.0f, 258.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][17], 139.0f, 278.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 13:
            renderer.drawFrame(buttonSheet, 1, (screenWidth / 2) - (buttonSheet.quads[1].width / 2), 200.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(26);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][18], screenWidth / 2, 228.0f, 20, buttonSheet.quads[1].width - 24);
            animFrame++;
            break;
        }

        if (glowFrame > 0) {
            // Scale grows by 0.02 per glow frame, from 1.02 up to 1.14 at glowFrame 7.
            renderer.drawFrameGlow(buttonSheet, 17, 339.0f, 8.0f, 1.0f + (0.02f * (float)glowFrame));
            // Fires once per glow cycle. glowFrame climbs to 7 while glowing, then falls, and only
            // the frame where it drops from 2 to 1 saves, clears isRunning and starts transition
            // 100. The next frame reaches 0 and draws the button plain again.
            if (glowFrame == 1 && !glowing) {
                animFrame = 0;
                playerData.isRunning = false;
                game.writeSaveFile();
                game.startTransition(100);
            }
        } else {
            renderer.drawFrame(buttonSheet, 17, 339.0f, 8.0f);
        }
    }

    /** 비어 있는 슬롯 당겨오기 */
    private void compactSlots()
    {
        // Single forward pass over slots 1 to 5; slot 0 is never moved. A negative value marks an
        // empty slot, and -1 is written back as the empty marker. One gap closes fully in one
        // call, but a run of two empties needs another call: slots 1 to 4 holding [-1, -1, A, B]
        // become [-1, A, B, -1].
        for (int s = 1; s < 5; s++) {
            if ((playerData.slotTimers[s] < 0) && (playerData.slotTimers[s + 1] > -1)) {
                playerData.slotTimers[s] = playerData.slotTimers[s + 1];
                playerData.slotTimers[s + 1] = -1;
            }
        }
    }

    /** 하단 버튼 */
    private void drawBottomButtons()
    {
        // buttonOffset moves from 0 to 30 in steps of 1.5 while expanding, then back to 0; it only
        // spreads the side frames.
        if (buttonExpanding) {
            if (buttonOffset < 30.0f) {
                buttonOffset += 1.5f;
                if (buttonOffset >= 30.0f) {
                    buttonExpanding = false;
                }
            }
        } else {
            if (buttonOffset > 0.0f) {
                buttonOffset -= 1.5f;
            }
        }

        // Only timers 30 and 31 are animated here, so both arrays need at least 32 entries. A
        // press counts up to 20 and clears itself, then the timer counts back to 0.
        for (int i = 30; i < 32; i++) {
            if (buttonPressed[i]) {
                if (buttonTimers[i] < 20) {
                    buttonTimers[i]++;
                    if (buttonTimers[i] >= 20) {
                        buttonPressed[i] = false;
                    }
                }
            } else {
                if (buttonTimers[i] > 0) {
                    buttonTimers[i]--;
                }
            }
        }

        // 희미한 버튼
        if (buttonTimers[30] == 0) {
            renderer.drawFrame(atlas, 32, (screenWidth / 2) - (atlas.quads[32].width / 2), 415.0f);
        }

        // 활성화 버튼
        if (playerData.slotTimers[0] > -1) {
            renderer.drawFrame(atlas, 32, (screenWidth / 2) - (atlas.quads[32].width / 2), 415.0f);
            if (buttonTimers[30] > 0 || buttonTimers[31] > 0) {
                if (buttonPressed[30] || buttonPressed[31]) {
                    float buttonAlpha;
                    if (buttonPressed[30]) {
                        // Alpha fades as the timer rises while the frame grows by 0.07 per step:
                        // at timer 10 alpha is 0.5 and scale 1.7, at 20 alpha is 0 and scale 2.4.
                        buttonAlpha = 1.0f - ((float)buttonTimers[30] / 20.0f);
                        renderer.gl10.glColor4f(buttonAlpha, buttonAlpha, buttonAlpha, buttonAlpha);
                        renderer.drawFrameCenteredBlend(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f, 1.0f + (0.07f * (float)buttonTimers[30]));
                        // Reset to opaque white so later draws are not tinted.
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (buttonPressed[31]) {
                        buttonAlpha = 1.0f - ((float)buttonTimers[31] / 20.0f);
                        renderer.gl10.glColor4f(buttonAlpha, buttonAlpha, buttonAlpha, buttonAlpha);
                        renderer.drawFrameCenteredBlend(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f, 1.0f + (0.07f * (float)buttonTimers[31]));
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }

                    // Chains the second ripple: when the first press is halfway, at timer 10 of
                    // 20, button 31 starts its own press.
                    if (buttonTimers[30] == 10 && buttonPressed[30]) {
                        buttonPressed[31] = true;
                    }
                }

                // Starts transition 100 exactly once, on the frame where timer 31 falls back from
                // 20 to 19 after its press ended. While pressed the timer only rises, so this
                // never fires on the way up.
                if (buttonTimers[31] == 19 && !buttonPressed[31]) {
                    game.startTransition(100);
                }
            } else {
                renderer.drawFrame(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f);
            }

            // A new pulse starts only after the previous one has fully returned. Steps of 1.5 land
            // exactly on 30.0 and back on 0.0, so this equality holds after 20 frames out and 20
            // back.
            if (!buttonExpanding && buttonOffset == 0.0f) {
                buttonExpanding = true;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            // With slot 0 empty, the side frames are drawn at half intensity.
            renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
        }
        
        // 양쪽 버튼 배경
        renderer.drawFrame(atlas, 34, (screenWidth / 2) - (atlas.quads[33].width / 2) - atlas.quads[34].width - 20 - buttonOffset, 410.0f);
        // Mirrors the left frame. Both sit 20 px plus buttonOffset outside the center button, so
        // they move apart as the offset grows.
        renderer.drawFrameFlipped(atlas, 34, (screenWidth / 2) + (atlas.quads[33].width / 2) + atlas.quads[34].width + 20 + buttonOffset, 410.0f);
        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /** 영웅 해금 전환 */
    private void drawHeroUnlock()
    {
        float alphaValue;

        if (heroUnlocking) {
            if (buyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            // Fades out over the last 20 frames: alpha is 1 at timer 80, 0.5 at 90 and 0 at 100.
            // The popup closes once the timer passes 100.
            if (buyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(buyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            // Frame 81 is drawn twice around the screen center; the right copy is flipped and
            // overlaps the left by half a pixel.
            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 153.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 153.0f);

            renderer.drawFrame(atlasList[0], heroIndex + 6, 190.0f, 187.0f);
            renderer.drawFrame(atlas, 42, 190.0f, 187.0f);

            textRenderer.setColor(255, 192, 0);
            textRenderer.setTextSize(24);
            textRenderer.drawText("[" + dataTable.HERO_NAMES[game.languageIndex][dataTable.HERO_ORDER[heroIndex]] + "]", 281.0f, 197.0f, 0);

            textRenderer.setColor(255, 255, 255);
            // A languageIndex outside 0 to 4 draws no description line.
            switch (game.languageIndex) {
            case 0:
                textRenderer.drawText("이 영웅을 플레이 하실 수 있습니다.", 281.0f, 223.0f, 0);
                break;
            case 1:
                textRenderer.drawText("You can play with this Hero.", 281.0f, 223.0f, 0);
                break;
            case 2:
                textRenderer.drawText("この英雄でプレイできます。", 281.0f, 223.0f, 0);
                break;
            case 3:
                textRenderer.drawText("可以使用此英雄。", 281.0f, 223.0f, 0);
                break;
            case 4:
                textRenderer.drawText("可以使用此英雄。", 281.0f, 223.0f, 0);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            buyPopupTimer++;
            if (buyPopupTimer > 100) {
                heroUnlocking = false;

                // Marks the hero by its HERO_ORDER slot, so heroIndex must still be valid here. It
                // is cleared to -1 only after the flag, the count and both events have used it.
                playerData.slotDoneFlags[dataTable.HERO_ORDER[heroIndex]] = true;

                int heroCount = 0;
                // Only the first 24 flags are counted for the Count event.
                for (int i = 0; i < 24; i++) {
                    if (playerData.slotDoneFlags[i]) {
                        heroCount++;
                    }
                }
                game.imageCache.put("Count", "" + heroCount);
                game.flurryAgent.logEvent("Hero_Count_Accumulation", game.imageCache);
                game.imageCache.put("Clear", "" + dataTable.HERO_ORDER[heroIndex]);
                game.flurryAgent.logEvent("Hero_Open", game.imageCache);

                heroIndex = -1;
                buyPopupTimer = 0;
                // Saved after the flag is set, so the unlock persists.
                game.writeSaveFile();
            }
        }
    }

    /** 병사 해금 전환 */
    private void drawSoldierUnlock()
    {
        float alphaValue;

        if (soldierUnlock > 0) {
            if (buyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            if (buyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(buyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 153.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 153.0f);

            // A value of 1 shows the first soldier (frame 123, name 9); any other positive value
            // shows the second (frame 126, name 10).
            if (soldierUnlock == 1) {
                renderer.drawFrame(atlas, 129 - 6, 190.0f, 187.0f);
            } else {
                renderer.drawFrame(atlas, 132 - 6, 185.0f, 180.0f);
            }
            textRenderer.setColor(255, 192, 0);
            textRenderer.setTextSize(24);
            if (soldierUnlock == 1) {
                textRenderer.drawText(dataTable.UNIT_NAMES[game.languageIndex][9] + " OPEN!!", 281.0f, 197.0f, 0);
            } else {
                textRenderer.drawText(dataTable.UNIT_NAMES[game.languageIndex][10] + " OPEN!!", 281.0f, 197.0f, 0);
            }

            textRenderer.setColor(255, 255, 255);
            switch (game.languageIndex) {
            case 0:
                textRenderer.drawText("이 병사를 사용할 수 있습니다.", 281.0f, 223.0f, 0);
                break;
            case 1:
                textRenderer.drawText("You can use this Soldier.", 281.0f, 223.0f, 0);
                break;
            case 2:
                textRenderer.drawText("この兵士を使用できます。", 281.0f, 223.0f, 0);
                break;
            case 3:
                textRenderer.drawText("可以使用该士兵。", 281.0f, 223.0f, 0);
                break;
            case 4:
                textRenderer.drawText("可以使用該士兵。", 281.0f, 223.0f, 0);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            buyPopupTimer++;
            if (buyPopupTimer > 100) {
                soldierUnlock = 0;
                game.writeSaveFile();
                buyPopupTimer = 0;
            }
        }
    }

    /** 점수 전환 */
    private void drawScorePopup()
    {
        float alphaValue;

        // playState is the popup's frame counter. The popup shows while it is above 0 and fades
        // over frames 81 to 100.
        if (playState > 0) {
            if (playState == 0) {
                game.playMusicTrack(52, false);
            }
            if (playState > 80) {
                alphaValue = 1.0f - ((float)(playState - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 140.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 140.0f);

            textRenderer.setColor(186, 255, 0);
            textRenderer.setTextSize(24);
            textRenderer.drawText(String.valueOf(controller.PREFIX_VALUE) + dataTable.STAT_TEXTS[game.languageIndex][0],
                    screenWidth / 2, 181.0f, 20);

            textRenderer.setColor(255, 230, 0);
            // Languages 0 and 2 put the bonus value before its text; languages 1, 3 and 4 place it
            // between text 1 and text 20.
            switch (game.languageIndex) {
            case 0:
            case 2:
                textRenderer.drawText(String.valueOf(controller.BONUS_VALUE) + dataTable.STAT_TEXTS[game.languageIndex][1],
                        screenWidth / 2, 211.0f, 20);
                break;
            case 1:
            case 3:
            case 4:
                textRenderer.drawText(String.valueOf(dataTable.STAT_TEXTS[game.languageIndex][1]) + controller.BONUS_VALUE + dataTable.STAT_TEXTS[game.languageIndex][20],
                        screenWidth / 2, 211.0f, 20);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            playState++;
            if (playState > 100) {
                game.battleScene.resultState = 0;
                challengeStarted = false;
                // Credits are added before encoding, so displayGold reflects the new total; the
                // save follows both.
                playerData.maxCredits += controller.BONUS_VALUE;
                game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
                game.writeSaveFile();
            }
        }
    }

    /** 패널티 전환 */
    private void drawPenaltyPopup()
    {
        float alphaValue;

        // penaltyPopupTimer runs this popup the same way: it shows while positive and fades over
        // its last 20 frames.
        if (penaltyPopupTimer > 0) {
            if (penaltyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            if (penaltyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(penaltyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, 176.0f);
            renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, 176.0f);

            textRenderer.setColor(255, 45, 40);
            textRenderer.setTextSize(24);
            textRenderer.drawText(String.valueOf(controller.PREFIX_VALUE) + dataTable.STAT_TEXTS[game.languageIndex][2], screenWidth / 2, 194.0f, 20);

            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            penaltyPopupTimer++;
            if (penaltyPopupTimer > 100) {
                game.battleScene.resultState = 0;
                challengeFailed = false;
                game.writeSaveFile();
            }
        }
    }
}
