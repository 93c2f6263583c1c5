package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Holds the state of the stage screen and its challenge list, which reset() reinitialises each
 * time the screen is entered.
 */
public class BattleScene {
	AnimatedSprite anchor;
	int animFrame;
	int selectedSlot;
	int selectedItem;
	int selectedStage;
	int lastTouchIndex;
	int menuState;
	int stageGroup;
	int pressedButton;
	int transitionTimer;
	float bgScrollX;
	float mapScrollX;
	int tickCount;
	boolean dragging;
	int touchX;
	int touchY;
	float scrollY;
	float scrollTargetY;
	boolean scrolling;
	int eventType;
	int headerTimer;
	int panelTimer;
	boolean panelOpen;
	boolean listActive;
	int popupType;
	boolean listVisible;
	int stageCursor;
	int playState;
	int resultState;
	int sceneState;
	QuadBatch buttonSheet;
	QuadBatch menuSheet;
	QuadBatch backgroundSheet;
	QuadBatch buttonSprites2;
	final int baseX;
	final int baseY;
	boolean listPopup;
	int[] buttonAnim;
	boolean[] buttonPressed;
	int[] stageFlash;
	boolean armed;
	long[] lastCheckTimes;
	long[] lastRefreshTimes;
	boolean challengeWon;
	boolean challengeFailed;
	float[][] cloudData;
	BattleHeroesView game;
	SpriteRenderer renderer;
	TextCache textRenderer;
	ValueCodec codec;
	GameCounters playerData;
	GameTables dataTable;
	EventScheduler controller;
	int screenWidth;
    
    /**
     * Draws the banner for entry controller.count for 180 frames, then clears controller.pending.
     */
    private void drawStageHeader()
    {
        float f3;
        // fade in over the first 20 frames, fade out between frames 160 and 180
        if(headerTimer < 20)
        {
            f3 = (float)headerTimer / 20F;
            renderer.gl10.glColor4f(f3, f3, f3, f3);
        }
        if(headerTimer > 160 && headerTimer < 180)
        {
            f3 = 1.0F - (float)(headerTimer - 160) / 20F;
            renderer.gl10.glColor4f(f3, f3, f3, f3);
        }
        // The same quad is drawn twice, the second copy mirrored, so the banner is symmetric about
        // the screen centre.
        renderer.drawFrame(buttonSheet, 81, screenWidth / 2 - buttonSheet.quads[81].width, 141F);
        renderer.drawFrameMirroredY(buttonSheet, 81, screenWidth / 2 + buttonSheet.quads[81].width - 0.5F, 141F, buttonSheet.quads[81].width, buttonSheet.quads[81].height);
        renderer.drawFrame(backgroundSheet, 1, 157F, 170F);
        // The frame is chosen by language, so the sheet needs a frame from 2 onward for each
        // language index.
        renderer.drawFrame(backgroundSheet, game.languageIndex + 2, 155F, 216F);
        textRenderer.setColor(255, 255, 255);
        if(game.languageIndex != 1)
            textRenderer.setTextSize(18);
        else
            textRenderer.setTextSize(16);
        String s3 = "";
        if(controller.hours[controller.count] < 10)
            s3 = s3 + "0" + controller.hours[controller.count];
        else
            s3 = s3 + controller.hours[controller.count];
        s3 = "";
        if(controller.minutes[controller.count] < 10)
            s3 = s3 + "0" + controller.minutes[controller.count];
        else
            s3 = s3 + controller.minutes[controller.count];
        // Months are stored from 0, so 1 is added for display.
        s3 = controller.years[controller.count] + "/" + (controller.months[controller.count] + 1) + "/" + controller.days[controller.count] + " " + controller.hours[controller.count] + ":" + controller.minutes[controller.count];
        textRenderer.drawText(s3, 247F, 180F, 0);
        textRenderer.setColor(255, 198, 0);
        // Targets are 0-based, so target 0 shows as "[STAGE1]".
        s3 = "[STAGE" + (controller.targets[controller.count] + 1) + "]";
        textRenderer.drawText(s3, 417F, 180F, 0);
        textRenderer.setColor(162, 255, 0);
        s3 = "-" + controller.names[controller.count] + "-";
        textRenderer.drawText(s3, 247F, 200F, 0);
        textRenderer.setColor(255, 213, 123);
        // Only the closing parenthesis is added here, so the table entry has to supply the opening
        // one.
        s3 = dataTable.uiText[game.languageIndex][3] + controller.rewards[controller.count] + "Gold)";
        textRenderer.drawText(s3, 247F, 220F, 0);
        // The colour is restored to opaque white so that later draws are not faded.
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        headerTimer++;
        if(headerTimer == 180)
        {
            controller.pending = false;
            headerTimer = 0;
        }
    }
    
   /**
    * Draws the list of up to 20 entries, the close button and the scroll bar. It also closes the
    * list when the close animation ends.
    */
   private void drawStageList()
    {
        if(buttonPressed[19])
        {
            if(buttonAnim[19] < 7)
            {
                buttonAnim[19]++;
                if(buttonAnim[19] >= 7)
                    buttonPressed[19] = false;
            }
        } else
        if(buttonAnim[19] > 0)
            buttonAnim[19]--;
        renderer.drawFrameScaled(backgroundSheet, 16, screenWidth / 2, 80F, 109F, 1.0F);
        if(buttonAnim[19] > 0)
        {
            // The glow grows 2 percent per step, reaching 1.14 at the peak of 7.
            renderer.drawFrameGlow(backgroundSheet, 13, 737F, 91F, 1.0F + 0.02F * (float)buttonAnim[19]);
            // close button animation finished: hide the list
            if(buttonAnim[19] == 1 && !buttonPressed[19])
            {
                listVisible = false;
                listActive = false;
                listPopup = false;
                // All 20 reserved flags, which draw the row marker, are cleared when the list
                // closes.
                for(int i = 0; i < 20; i++)
                    controller.reserved[i] = false;

            }
        } else
        {
            renderer.drawFrame(backgroundSheet, 13, 737F, 91F);
        }
        renderer.drawFrame(backgroundSheet, 1, 44F, 60F);
        renderer.drawFrame(backgroundSheet, game.languageIndex + 2, 3F, 82F);
        // Rows scrolled out of the panel are clipped. The clip must be disabled after the loop,
        // before the scroll bar is drawn.
        renderer.setClip(0.0F, 123F, 732F, 388F);
        // Rows are placed from controller.count rather than from the loop order. The entry at
        // index count sits at the top and older entries fall 90 px lower each. For example, count
        // 5 and j 3 give a row offset of 2 * 90 + 122 = 302, plus scrollY.
        for(int j = 19; j >= 0; j--)
            if(controller.active[j])
            {
                if(controller.reserved[j])
                    renderer.drawFrame(backgroundSheet, 7, 11F, (float)((controller.count - j) * 90 + 122) + scrollY);
                textRenderer.setColor(255, 255, 255);
                // The text size is 18 by default, 16 for language 2 and 15 for language 1.
                if(game.languageIndex != 1 && game.languageIndex != 2)
                    textRenderer.setTextSize(18);
                else
                if(game.languageIndex == 2)
                    textRenderer.setTextSize(16);
                else
                    textRenderer.setTextSize(15);
                String s;
                String s1;
                // Hours and minutes are padded to two digits, so 9:05 shows as "09:05".
                if(controller.hours[j] < 10)
                    s = "0" + controller.hours[j];
                else
                    s = "" + controller.hours[j];
                if(controller.minutes[j] < 10)
                    s1 = "0" + controller.minutes[j];
                else
                    s1 = "" + controller.minutes[j];
                s = controller.years[j] + "/" + (controller.months[j] + 1) + "/" + controller.days[j] + " " + s + ":" + s1;
                float f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                textRenderer.drawText(s, 55F, f3, 0);
                textRenderer.setColor(255, 198, 0);
                s = "[STAGE" + (controller.targets[j] + 1) + "]";
                f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                textRenderer.drawText(s, 216F, f3, 0);
                textRenderer.setColor(162, 255, 0);
                // Kinds 0 to 7 have a label, and kind k above 0 uses uiText entry 4 + k. Any other
                // kind draws no label.
                switch(controller.kinds[j])
                {
                case 0:
                    s = "-" + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + dataTable.uiText[game.languageIndex][4] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 1:
                    s = "-" + dataTable.uiText[game.languageIndex][5] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 2:
                    s = "-" + dataTable.uiText[game.languageIndex][6] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 3:
                    s = "-" + dataTable.uiText[game.languageIndex][7] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 4:
                    s = "-" + dataTable.uiText[game.languageIndex][8] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 5:
                    s = "-" + dataTable.uiText[game.languageIndex][9] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 6:
                    s = "-" + dataTable.uiText[game.languageIndex][10] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 7:
                    s = "-" + dataTable.uiText[game.languageIndex][11] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;
                }
                textRenderer.setColor(255, 213, 123);
                // Kind k above 0 uses uiText entry 12 + k. Kind 0 shows its line only when
                // slots[j] is not -1.
                switch(controller.kinds[j])
                {
                case 0:
                    if(controller.slots[j] > -1)
                    {
                        s = "- To " + dataTable.characterNames[game.languageIndex][controller.slots[j]] + "$11 " + dataTable.uiText[game.languageIndex][12];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                        textRenderer.drawText(s, 55F, f3, 0);
                    }
                    break;

                case 1:
                    s = dataTable.uiText[game.languageIndex][13];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 2:
                    s = dataTable.uiText[game.languageIndex][14];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 3:
                    s = dataTable.uiText[game.languageIndex][15];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 4:
                    s = dataTable.uiText[game.languageIndex][16];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 5:
                    s = dataTable.uiText[game.languageIndex][17];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 6:
                    s = dataTable.uiText[game.languageIndex][18];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 7:
                    s = dataTable.uiText[game.languageIndex][19];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;
                }
                textRenderer.setColor(255, 213, 123);
                // Mission codes 1, 6 and 9 have the 1-based stage number inserted before a suffix
                // taken from entries 32, 33 and 34. For example, code 6 with target 4 gives
                // missionText[6] + "5" + missionText[33].
                if(controller.codes[j] != 1 && controller.codes[j] != 6 && controller.codes[j] != 9)
                {
                    s = dataTable.missionText[game.languageIndex][controller.codes[j]];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                    textRenderer.drawStyled(s, 60F, f3, 0, 660);
                } else
                {
                    if(controller.codes[j] == 1)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][32];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                    if(controller.codes[j] == 6)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][33];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                    if(controller.codes[j] == 9)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][34];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                }
                // A value of -1 in column 5 means there is no source character, so the "From" part
                // is left out.
                if(dataTable.stageInfo[controller.targets[j]][5] > -1)
                {
                    // Only language indices 0 to 4 draw a reward line, and each case uses its own
                    // literal word before the amount.
                    switch(game.languageIndex)
                    {
                    case 0:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\uBCF4\uC0C1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 1:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "Reward" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 2:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u5831\u916C" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 3:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u5956\u52B1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 4:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u734E\u52F5" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;
                    }
                } else
                {
                    switch(game.languageIndex)
                    {
                    case 0:
                        s = "$10 (" + "\uBCF4\uC0C1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 1:
                        s = "$10 (" + "Reward" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 2:
                        s = "$10 (" + "\u5831\u916C" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 3:
                        s = "$10 (" + "\u5956\u52B1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 4:
                        s = "$10 (" + "\u734E\u52F5" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;
                    }
                }
            }

        renderer.disableClip();
        // scroll bar track and thumb
        renderer.drawFrame(backgroundSheet, 14, 760F, 156F);
        // The thumb moves in proportion to the scroll over (count - 2) * 90 px. With count 4 the
        // range is 180, and scrollY -90 puts the thumb halfway down the track. Overscroll above
        // the top, or a target past the bottom, pins it to that end.
        if(controller.count > 2)
        {
            if(scrollY > 0.0F)
                renderer.drawFrame(backgroundSheet, 15, 760F, 156F);
            else
            if(scrollTargetY < (float)(-((controller.count - 2) * 90)))
                renderer.drawFrame(backgroundSheet, 15, 760F, backgroundSheet.quads[14].height - backgroundSheet.quads[15].height + 156);
            else
                renderer.drawFrame(backgroundSheet, 15, 760F, 156F - (scrollY * (float)(backgroundSheet.quads[14].height - backgroundSheet.quads[15].height)) / (float)((controller.count - 2) * 90));
        } else
        {
            renderer.drawFrame(backgroundSheet, 15, 760F, 156F);
        }
    }
    
    /**
     * Moves scrollY toward scrollTargetY and keeps the target within the scrollable range.
     */
    private void updateScroll()
    {
        // ease the list position toward its target
        if(scrollTargetY < scrollY)
        {
            scrollY -= (scrollY - scrollTargetY) / 5F;
            if(Math.abs(scrollY - scrollTargetY) <= 1.0F)
            {
                scrollY = scrollTargetY;
                scrolling = false;
            }
        } else
        if(scrollTargetY > scrollY)
        {
            // Both branches use the same step: each frame covers one fifth of the remaining
            // distance and snaps once within 1 px. Going from 0 toward -100 gives -20, -36, -48.8
            // and so on.
            scrollY -= (scrollY - scrollTargetY) / 5F;
            if(Math.abs(scrollY - scrollTargetY) <= 1.0F)
            {
                scrollY = scrollTargetY;
                scrolling = false;
            }
        }
        // The target is clamped only after the step, so the list can drift one frame toward an
        // out-of-range target before it is pulled back. The allowed range is from -(count - 2) *
        // 90 up to 0, and with two or fewer entries it is 0.
        if(controller.count <= 2)
            scrollTargetY = 0.0F;
        else
        if(scrollTargetY > 0.0F)
            scrollTargetY = 0.0F;
        else
        if(scrollTargetY < (float)(-((controller.count - 2) * 90)))
            scrollTargetY = -((controller.count - 2) * 90);
    }
    
    /**
     * Resets the screen state, may arm a timed event, settles the challenge tied to the last
     * battle and positions the map.
     */
    public void reset()
    {
        sceneState = 0;
        animFrame = 0;
        lastTouchIndex = -1;
        playState = 0;
        resultState = 1;
        transitionTimer = 0;
        dragging = false;
        selectedSlot = -1;
        selectedItem = -1;
        selectedStage = -1;
        popupType = -1;
        touchX = 0;
        touchY = 0;
        pressedButton = -1;
        menuState = 0;
        stageCursor = 0;
        headerTimer = 0;
        listVisible = false;
        scrolling = false;
        listActive = false;
        controller.pending = false;
        challengeWon = false;
        challengeFailed = false;
        // timestamps are kept split into two parts of 100000000 ms; retry at most every three hours
        if(System.currentTimeMillis() > 100000000L * lastCheckTimes[1] + lastCheckTimes[0] + 10800000L)
        {
            if(codec.randomInt(4) == 1)
            {
                if(!armed && playerData.highestStage > 2)
                {
                    armed = true;
                    eventType = codec.randomInt(3);
                    lastCheckTimes[0] = System.currentTimeMillis() % 100000000L;
                    lastCheckTimes[1] = System.currentTimeMillis() / 100000000L;
                    lastRefreshTimes[0] = System.currentTimeMillis() % 100000000L;
                    lastRefreshTimes[1] = System.currentTimeMillis() / 100000000L;
                    // Saving right away keeps the armed flag and both timestamps persisted
                    // together.
                    game.writeSaveFile();
                }
            } else
            {
                lastCheckTimes[0] = System.currentTimeMillis() % 100000000L;
                lastCheckTimes[1] = System.currentTimeMillis() / 100000000L;
            }
        }
        // A stage that is an active challenge target settles the challenge instead of scheduling a
        // new one.
        if(controller.isTargetActive(playerData.currentStage))
        {
            if(game.battleScene.battleResult == 1)
            {
                if(controller.claim(playerData.currentStage))
                {
                    challengeWon = true;
                    playState = 1;
                    game.imageCache.put("Count", "" + controller.total);
                    game.flurryAgent.logEvent("ChallengePlay", game.imageCache);
                    game.writeSaveFile();
                } else
                {
                    challengeFailed = true;
                    resultState = 1;
                    game.writeSaveFile();
                }
            } else
            if(game.battleScene.battleResult == 2)
            {
                // claim is called for its effect even though its result is ignored here. A result
                // of 2 always counts as a failed challenge.
                controller.claim(playerData.currentStage);
                challengeFailed = true;
                resultState = 1;
                game.writeSaveFile();
            }
        } else
        if(game.battleScene.battleResult == 1 && !controller.active[19] && codec.randomInt(10) > 6 && controller.schedule())
        {
            controller.pending = true;
            controller.index++;
            game.imageCache.put("Count", "" + controller.index);
            game.flurryAgent.logEvent("Challenge", game.imageCache);
            game.writeSaveFile();
        }
        // The result is cleared so that a later reset does not settle the same battle twice.
        game.battleScene.battleResult = 0;
        // The stage is forced to -1, and savedNowMap holds the encoded form of it. Both must be
        // updated together.
        if(playerData.isRunning)
        {
            playerData.currentStage = -1;
            game.savedNowMap = codec.obfuscateInt(playerData.currentStage);
        }
        // Ten stages form a group. Stage 23 gives group 2, bgScrollX 400, mapScrollX 1600, and
        // flash slot 23 % 10 = 3.
        if(playerData.currentStage == -1)
            stageGroup = playerData.highestStage / 10;
        else
            stageGroup = playerData.currentStage / 10;
        // Slots 6 through 11 are emptied on every reset, and -1 marks an empty slot.
        playerData.selectedSlots[6] = -1;
        playerData.selectedSlots[7] = -1;
        playerData.selectedSlots[8] = -1;
        playerData.selectedSlots[9] = -1;
        playerData.selectedSlots[10] = -1;
        playerData.selectedSlots[11] = -1;
        tickCount = 0;
        panelTimer = 0;
        panelOpen = false;
        bgScrollX = stageGroup * 200;
        mapScrollX = stageGroup * 800;
        for(int i = 0; i < 10; i++)
            stageFlash[i] = 0;

        if(playerData.currentStage != -1)
            stageFlash[playerData.currentStage % 10] = 7;
        // Each hero's second exp field is recomputed from its level and written to the encoded
        // copy in HeroExpSave, keeping the two in step.
        for(int j = 0; j < playerData.heroLevels.length; j++)
        {
            playerData.heroExp[j][1] = codec.calcCost(playerData.heroLevels[j], j);
            game.HeroExpSave[j][1] = codec.obfuscateInt(playerData.heroExp[j][1]);
        }
    
        for(int k = 0; k < 3; k++)
            cloudData[k][0] = -28000F;
    
        for(int l = 0; l < 10; l++)
        {
            buttonPressed[l] = false;
            buttonAnim[l] = 0;
        }
    
    }
}
