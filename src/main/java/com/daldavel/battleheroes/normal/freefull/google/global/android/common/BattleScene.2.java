package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class BattleScene {
    Animation animation;
    Animation[] animations;
    float popupScale;
    int levelUpResult;
    int levelUpTimer;
    int levelUpCost;
    int unlockResult;
    int unlockTimer;
    float backgroundScroll;
    float shopScrollX;
    boolean shopScrolling;
    float heroScrollX;
    float heroScrollTarget;
    boolean heroScrolling;
    int shopTab;
    int heroPage;
    boolean heroPopupOpen;
    boolean itemSelected;
    boolean confirmOpen;
    boolean upgradeDialogOpen;
    boolean tradeDialogOpen;
    int selectedItem;
    int itemDialogType;
    int selectedSlot;
    int selectedOption;
    int selectedUpgrade;
    SpriteSheet backgroundSheet;
    SpriteSheet uiSheet;
    SpriteSheet heroSheet;
    SpriteSheet shopSheet;
    final int firstSetting;
    final int secondSetting;
    final int thirdSetting;
    final int fourthSetting;
    boolean inputBlocked;
    boolean menuTouched;
    int[] menuButtonTimers;
    boolean[] menuButtonPressed;
    int[] heroButtonTimers;
    boolean[] heroButtonPressed;
    int[] shopButtonTimers;
    boolean[] shopButtonPressed;
    int[] upgradeButtonTimers;
    boolean[] upgradeButtonPressed;
    int[] tradeButtonTimers;
    boolean[] tradeButtonPressed;
    int[] selectedHero;
    int[][] heroSlotPositions;
    int[][] itemSlotPositions;
    SoundPlayer sound;
    Renderer renderer;
    HitTester hitTester;
    PlayerData player;
    GameTables tables;
    int screenWidth;
    int screenHeight;

    /**
     * A button accepts a new press only while its timer entry is below 1. The handler records the
     * press in the matching Pressed flag and plays a sound.
     */
    private void handleHeroMenuTouch(int action, float touchX, float touchY) {
        if (!heroPopupOpen) {
            if (menuButtonTimers[13] < 1 && hitTester.contains(8.0F, 419.0F, uiSheet.frames[24].width, uiSheet.frames[24].height, touchX, touchY) && !heroPopupOpen && action == 0) {
                menuTouched = true;
                menuButtonPressed[13] = true;
                sound.play(60, false);
            }
            if (menuButtonTimers[14] < 1 && hitTester.contains(346.0F, 419.0F, uiSheet.frames[24].width, uiSheet.frames[24].height, touchX, touchY) && !heroPopupOpen && action == 0) {
                menuTouched = true;
                menuButtonPressed[14] = true;
                sound.play(60, false);
            }
            // Each page tab sets heroScrollTarget to page * 800 (0, 800 or 1600) and heroPage to
            // the same index, and the two must stay in step.
            if (heroButtonTimers[2] < 1 && hitTester.contains(522.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && !heroPopupOpen && action == 0) {
                heroButtonPressed[2] = true;
                heroScrollTarget = 0.0F;
                heroPage = 0;
                sound.play(60, false);
            }
            if (heroButtonTimers[3] < 1 && hitTester.contains(613.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && !heroPopupOpen && action == 0) {
                heroButtonPressed[3] = true;
                heroScrollTarget = 800.0F;
                heroPage = 1;
                sound.play(60, false);
            }
            if (heroButtonTimers[4] < 1 && hitTester.contains(703.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && !heroPopupOpen && action == 0) {
                heroButtonPressed[4] = true;
                heroScrollTarget = 1600.0F;
                heroPage = 2;
                sound.play(60, false);
            }
            // Eight hero slots on each of the three 800-pixel pages
            for (int page = 0; page < 3; page++) {
                // The hit box follows the scroll: slot x plus page * 800 minus heroScrollX. The
                // box also includes the height of uiSheet frame 69 below the hero frame. Slot i
                // uses heroButtonTimers[5 + i]. Slots react only to action 1, and never while
                // heroScrolling or inputBlocked is set.
                if (heroButtonTimers[5] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[0][0] + page * 800, heroSlotPositions[0][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    // Setting heroPopupOpen makes every later slot check in this loop fail, so one
                    // touch opens at most one popup.
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 0;
                    selectedHero[1] = selectedHero[1] + 0;
                    popupScale = 1.0F;
                    animations[0].reset();
                    // The selection indices are updated before showHeroInfo reads selectedHero[1].
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[6] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[1][0] + page * 800, heroSlotPositions[1][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 1;
                    selectedHero[1] = selectedHero[1] + 1;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[7] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[2][0] + page * 800, heroSlotPositions[2][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 2;
                    selectedHero[1] = selectedHero[1] + 2;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[8] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[3][0] + page * 800, heroSlotPositions[3][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 3;
                    selectedHero[1] = selectedHero[1] + 3;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[9] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[4][0] + page * 800, heroSlotPositions[4][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 4;
                    selectedHero[1] = selectedHero[1] + 4;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[10] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[5][0] + page * 800, heroSlotPositions[5][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 5;
                    selectedHero[1] = selectedHero[1] + 5;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[11] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[6][0] + page * 800, heroSlotPositions[6][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 6;
                    selectedHero[1] = selectedHero[1] + 6;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
                if (heroButtonTimers[12] < 1 && hitTester.contains(-heroScrollX + heroSlotPositions[7][0] + page * 800, heroSlotPositions[7][1], heroSheet.frames[0].width, heroSheet.frames[0].height + uiSheet.frames[69].height, touchX, touchY) && !heroPopupOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    heroPopupOpen = true;
                    selectedHero[0] = selectedHero[0] + 7;
                    selectedHero[1] = selectedHero[1] + 7;
                    popupScale = 1.0F;
                    animations[0].reset();
                    showHeroInfo(selectedHero[1]);
                    sound.play(60, false);
                }
            }
        }
        // This block also runs in the same call that just opened the popup. Slots open on action 1
        // while popup buttons need action 0, so the touch that opens the popup cannot also press a
        // popup button.
        if (heroPopupOpen) {
            if (!confirmOpen) {
                // There are three popup states. An unlocked, unhired hero can be activated for
                // gems. A hired hero below level 99 can be levelled up for gold. A locked hero can
                // be unlocked.
                if (player.unlocked[selectedHero[1]]) {
                    if (!player.hired[selectedHero[1]]) {
                        if (heroButtonTimers[13] < 1 && hitTester.contains(433.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                            heroButtonPressed[13] = true;
                            sound.play(60, false);
                        }
                        // While levelUpResult is not -1, further presses of this button are
                        // ignored.
                        if (heroButtonTimers[15] < 1 && hitTester.contains(583.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && levelUpResult == -1) {
                            heroButtonPressed[15] = true;
                            // Only the sound depends on the gem check here: 1 when affordable, 2
                            // when not. No result field is set.
                            if (player.gems >= tables.activateCost[selectedHero[1]]) {
                                sound.play(1, false);
                            } else {
                                sound.play(2, false);
                            }
                        }
                    } else if (player.levels[selectedHero[0]] < 99) {
                        if (heroButtonTimers[13] < 1 && hitTester.contains(433.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                            heroButtonPressed[13] = true;
                            sound.play(60, false);
                        }
                        if (heroButtonTimers[15] < 1 && hitTester.contains(583.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && levelUpResult == -1) {
                            heroButtonPressed[15] = true;
                            // The >= comparison means gold exactly equal to levelUpCost is enough.
                            // levelUpResult 0 means affordable and 1 means short, and levelUpTimer
                            // restarts from 0 either way.
                            if (player.gold >= levelUpCost) {
                                levelUpResult = 0;
                                levelUpTimer = 0;
                                sound.play(1, false);
                            } else {
                                levelUpResult = 1;
                                levelUpTimer = 0;
                                sound.play(2, false);
                            }
                        }
                    } else if (heroButtonTimers[13] < 1 && hitTester.contains(583.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[13] = true;
                        sound.play(60, false);
                    }
                    // These two checks sit outside the hired chain. They apply to any unlocked
                    // hero whose level in selectedHero[0] is below column 20 of heroStats.
                    if (player.levels[selectedHero[0]] < tables.heroStats[selectedHero[0]][20] && heroButtonTimers[13] < 1 && hitTester.contains(433.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY)
                            && action == 0) {
                        heroButtonPressed[13] = true;
                        sound.play(60, false);
                    }
                    if (player.levels[selectedHero[0]] < tables.heroStats[selectedHero[0]][20] && heroButtonTimers[15] < 1 && hitTester.contains(583.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY)
                            && action == 0 && levelUpResult == -1) {
                        heroButtonPressed[15] = true;
                        if (player.gold >= levelUpCost) {
                            levelUpResult = 0;
                            levelUpTimer = 0;
                            sound.play(1, false);
                        } else {
                            levelUpResult = 1;
                            levelUpTimer = 0;
                            sound.play(2, false);
                        }
                    }
                } else {
                    if (heroButtonTimers[13] < 1 && hitTester.contains(433.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[13] = true;
                        sound.play(60, false);
                    }
                    if (heroButtonTimers[16] < 1 && hitTester.contains(583.0F, 369.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[16] = true;
                        // Heroes 0, 2 and 5 of each group of eight are paid in gold, the others in gems
                        if (selectedHero[1] % 8 != 0 && selectedHero[1] % 8 != 2 && selectedHero[1] % 8 != 5) {
                            // unlockResult 0 means affordable, 1 means short of gems and 2 means
                            // short of gold. The same unlockCost entry is compared against
                            // whichever currency applies. For example, hero 10 gives 10 % 8 = 2,
                            // so it is paid in gold.
                            if (player.gems >= tables.unlockCost[selectedHero[1]]) {
                                unlockResult = 0;
                                unlockTimer = 0;
                                sound.play(1, false);
                            } else {
                                unlockResult = 1;
                                unlockTimer = 0;
                                sound.play(2, false);
                            }
                        } else if (player.gold >= tables.unlockCost[selectedHero[1]]) {
                            unlockResult = 0;
                            unlockTimer = 0;
                            sound.play(1, false);
                        } else {
                            unlockResult = 2;
                            unlockTimer = 0;
                            sound.play(2, false);
                        }
                    }
                }
            }
            // Buttons 17 and 18 act as a pair. Pressing one clears the other's timer and flag, so
            // the other can be pressed again at once.
            if (heroButtonTimers[17] < 1 && hitTester.contains(199.0F, 367.0F, uiSheet.frames[89].width, uiSheet.frames[89].height, touchX, touchY) && action == 0 && !confirmOpen) {
                heroButtonPressed[17] = true;
                heroButtonTimers[18] = 0;
                heroButtonPressed[18] = false;
                sound.play(0, false);
            }
            if (heroButtonTimers[18] < 1 && hitTester.contains(274.0F, 367.0F, uiSheet.frames[89].width, uiSheet.frames[89].height, touchX, touchY) && action == 0 && !confirmOpen) {
                heroButtonPressed[18] = true;
                heroButtonTimers[17] = 0;
                heroButtonPressed[17] = false;
                sound.play(0, false);
            }
            if (confirmOpen) {
                if (heroButtonTimers[19] < 1 && hitTester.contains(259.0F, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                    heroButtonPressed[19] = true;
                    sound.play(0, false);
                }
                if (heroButtonTimers[20] < 1 && hitTester.contains(409.0F, 300.0F, uiSheet.frames[109].width, uiSheet.frames[109].height, touchX, touchY) && action == 0) {
                    menuTouched = true;
                    heroButtonPressed[20] = true;
                    sound.play(0, false);
                }
                // The single button is centered: screenWidth / 2 minus half the frame width. For
                // example, a width of 800 and a frame of 100 give x 350.
                if (heroButtonTimers[21] < 1 && hitTester.contains(screenWidth / 2 - uiSheet.frames[78].width / 2, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0) {
                    heroButtonPressed[21] = true;
                    sound.play(0, false);
                }
            }
        }
    }

    // Cost rises by 200 per level within a tier of ten levels
    private int getLevelCost(int level) {
        int cost = 0;
        // Levels 50 and up fall to default and cost 0. Within a tier, cost is the tier base plus
        // 200 per level. Level 9 costs 2300, then level 10 jumps to 3000. Level 25 costs 6000 +
        // 1000 = 7000, and level 49 costs 15500 + 1800 = 17300.
        switch (level / 10) {
            case 0:
                cost = level % 10 * 200 + 500;
                break;
            case 1:
                cost = level % 10 * 200 + 3000;
                break;
            case 2:
                cost = level % 10 * 200 + 6000;
                break;
            case 3:
                cost = level % 10 * 200 + 9500;
                break;
            case 4:
                cost = level % 10 * 200 + 15500;
                break;
            default:
                break;
        }
        return cost;
    }

    // Draws one quarter of the panel four times, mirrored around the screen center
    private void drawCenterPanel() {
        // Frame 108 is one quarter of the panel, and every placement is computed from the screen
        // center, so the panel stays centered at any screen size. The 0.5 terms shift the mirrored
        // copies half a pixel toward the center.
        renderer.draw(uiSheet, 108, screenWidth / 2 - uiSheet.frames[108].width, screenHeight / 2 - uiSheet.frames[108].height);
        renderer.drawFlippedX(uiSheet, 108, screenWidth / 2 + uiSheet.frames[108].width - 0.5F, screenHeight / 2 - uiSheet.frames[108].height);
        renderer.drawFlippedY(uiSheet, 108, screenWidth / 2 - uiSheet.frames[108].width, screenHeight / 2 - 0.5F, uiSheet.frames[108].width, uiSheet.frames[108].height);
        renderer.drawFlippedXY(uiSheet, 108, screenWidth / 2 - 0.5F, screenHeight / 2 - 0.5F, uiSheet.frames[108].width, uiSheet.frames[108].height);
    }

    /**
     * Shop-wide buttons ignore touches while the confirm, upgrade or trade dialog is open. Tab 0
     * is at x 522 and tab 1 at x 703. Tab 2 sits between them at x 613 and uses index 55.
     */
    private void handleShopTouch(int action, float touchX, float touchY) {
        if (shopButtonTimers[0] < 1 && hitTester.contains(8.0F, 419.0F, uiSheet.frames[24].width, uiSheet.frames[24].height, touchX, touchY) && action == 0 && !confirmOpen && !upgradeDialogOpen && !tradeDialogOpen) {
            menuTouched = true;
            shopButtonPressed[0] = true;
            sound.play(60, false);
        }
        if (shopButtonTimers[1] < 1 && hitTester.contains(177.0F, 419.0F, uiSheet.frames[24].width, uiSheet.frames[24].height, touchX, touchY) && action == 0 && !confirmOpen && !upgradeDialogOpen && !tradeDialogOpen) {
            menuTouched = true;
            shopButtonPressed[1] = true;
            sound.play(60, false);
        }
        if (shopButtonTimers[2] < 1 && hitTester.contains(522.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && action == 0 && !confirmOpen && !upgradeDialogOpen && !tradeDialogOpen) {
            menuTouched = true;
            shopButtonPressed[2] = true;
            shopTab = 0;
            sound.play(60, false);
        }
        if (shopButtonTimers[3] < 1 && hitTester.contains(703.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && action == 0 && !confirmOpen && !upgradeDialogOpen && !tradeDialogOpen) {
            menuTouched = true;
            shopButtonPressed[3] = true;
            shopTab = 1;
            sound.play(60, false);
        }
        if (shopButtonTimers[55] < 1 && hitTester.contains(613.0F, 370.0F, uiSheet.frames[60].width, uiSheet.frames[60].height, touchX, touchY) && action == 0 && !confirmOpen && !upgradeDialogOpen && !tradeDialogOpen) {
            menuTouched = true;
            shopButtonPressed[55] = true;
            shopTab = 2;
            sound.play(60, false);
        }
        if (shopTab == 0) {
            // Three pages of two rows, four columns and two options per item
            for (int page = 0; page < 3; page++) {
                for (int row = 0; row < 2; row++) {
                    for (int column = 0; column < 4; column++) {
                        for (int option = 0; option < 2; option++) {
                            // Each item button's index is selectedItem + 4, so items use 4 to 51.
                            // That leaves 0 to 3 for the top buttons and 52 to 55 for the dialogs
                            // and the middle tab. For example, page 1, row 1, column 2, option 1
                            // gives 16 + 4 + 8 + 4 + 1 = 33, selectedItem 29 and selectedSlot 14.
                            // Columns are 190 px apart, rows 120 px apart and pages 800 px apart,
                            // and shopScrollX is subtracted so the hit area follows the scroll.
                            if (shopButtonTimers[page * 16 + 4 + row * 8 + column * 2 + option] < 1 && hitTester.contains(-shopScrollX + itemSlotPositions[option + 3][0] + column * 190
                                    + page * 800, itemSlotPositions[option + 3][1] + row * 120, uiSheet.frames[89].width, uiSheet.frames[89].height, touchX, touchY) && !shopScrolling && action == 1
                                    && !confirmOpen && !itemSelected) {
                                shopButtonPressed[page * 16 + 4 + row * 8 + column * 2 + option] = true;
                                selectedItem = page * 16 + row * 8 + column * 2 + option;
                                selectedSlot = page * 8 + row * 4 + column;
                                selectedOption = option;
                                // While itemSelected is true, no other item can be picked. Only
                                // buttons 52 and 53 clear it; button 54 leaves it set.
                                itemSelected = true;
                                menuTouched = true;
                                sound.play(60, false);
                            }
                        }
                    }
                }
            }
            // Dialog types 2 and 3 show one centered button. Types 0 and 1 show two buttons at x
            // 259 and x 409.
            if ((itemDialogType == 2 || itemDialogType == 3) && shopButtonTimers[52] < 1 && hitTester.contains(screenWidth / 2 - uiSheet.frames[78].width / 2, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY)
                    && action == 0 && confirmOpen) {
                shopButtonPressed[52] = true;
                menuTouched = true;
                itemSelected = false;
                sound.play(60, false);
            }
            if (itemDialogType == 1 || itemDialogType == 0) {
                if (shopButtonTimers[53] < 1 && hitTester.contains(259.0F, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && confirmOpen) {
                    shopButtonPressed[53] = true;
                    menuTouched = true;
                    itemSelected = false;
                    sound.play(60, false);
                }
                if (shopButtonTimers[54] < 1 && hitTester.contains(409.0F, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && confirmOpen) {
                    shopButtonPressed[54] = true;
                    menuTouched = true;
                }
            }
        }
        if (shopTab == 1) {
            // Buttons 6 and 7 respond only while tradeDialogOpen is true, and every other trade
            // button only while it is false. The left column is spaced 80 px vertically, and the
            // top row 120 px horizontally.
            if (tradeButtonTimers[0] < 1 && hitTester.contains(53.0F, 116.0F, uiSheet.frames[117].width, uiSheet.frames[118].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[0] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[1] < 1 && hitTester.contains(53.0F, 196.0F, uiSheet.frames[117].width, uiSheet.frames[118].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[1] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[2] < 1 && hitTester.contains(53.0F, 276.0F, uiSheet.frames[117].width, uiSheet.frames[118].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[2] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[3] < 1 && hitTester.contains(396.0F, 124.0F, shopSheet.frames[18].width, shopSheet.frames[18].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[3] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[4] < 1 && hitTester.contains(516.0F, 124.0F, shopSheet.frames[18].width, shopSheet.frames[18].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[4] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[5] < 1 && hitTester.contains(636.0F, 124.0F, shopSheet.frames[18].width, shopSheet.frames[18].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[5] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[6] < 1 && hitTester.contains(259.0F, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[6] = true;
                sound.play(60, false);
            }
            // This button plays sound 1 rather than the usual 60.
            if (tradeButtonTimers[7] < 1 && hitTester.contains(409.0F, 300.0F, uiSheet.frames[80].width, uiSheet.frames[80].height, touchX, touchY) && action == 0 && tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[7] = true;
                sound.play(1, false);
            }
            if (tradeButtonTimers[8] < 1 && hitTester.contains(396.0F, 234.0F, shopSheet.frames[19].width, shopSheet.frames[19].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[8] = true;
                sound.play(60, false);
            }
            if (tradeButtonTimers[9] < 1 && hitTester.contains(576.0F, 234.0F, shopSheet.frames[19].width, shopSheet.frames[19].height, touchX, touchY) && action == 0 && !tradeDialogOpen) {
                menuTouched = true;
                tradeButtonPressed[9] = true;
                sound.play(60, false);
            }
        }
        if (shopTab == 2) {
            // Upgrade buttons are 250 px apart. The second needs progress != 0 and the third needs
            // progress > 1.
            if (upgradeButtonTimers[0] < 1 && hitTester.contains(122.0F, 187.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && !upgradeDialogOpen) {
                menuTouched = true;
                upgradeButtonPressed[0] = true;
                sound.play(60, false);
            }
            if (player.progress != 0 && upgradeButtonTimers[1] < 1 && hitTester.contains(372.0F, 187.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && !upgradeDialogOpen) {
                menuTouched = true;
                upgradeButtonPressed[1] = true;
                sound.play(60, false);
            }
            if (player.progress > 1 && upgradeButtonTimers[2] < 1 && hitTester.contains(622.0F, 187.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && !upgradeDialogOpen) {
                menuTouched = true;
                upgradeButtonPressed[2] = true;
                sound.play(60, false);
            }
            if (upgradeButtonTimers[3] < 1 && hitTester.contains(253.0F, 283.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && !upgradeDialogOpen) {
                menuTouched = true;
                upgradeButtonPressed[3] = true;
                sound.play(60, false);
            }
            if (upgradeButtonTimers[4] < 1 && hitTester.contains(628.0F, 283.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && !upgradeDialogOpen) {
                menuTouched = true;
                upgradeButtonPressed[4] = true;
                sound.play(60, false);
            }
            // Each selectedUpgrade test pairs with its own limit, since && binds tighter than ||.
            // Upgrades 0 to 2 are capped at (progress - selectedUpgrade) / 10 * 10 + 10. For
            // example, progress 23 with upgrade 1 gives 22 / 10 * 10 + 10 = 30, so the button
            // works while upgradeLevels[1] is below 30. Integer division truncates toward zero, so
            // when progress is below selectedUpgrade the cap is 10. Upgrade 3 is limited by
            // slotLevel < 4, upgrade 4 by capacityLevel < 9, and upgrade 5 has no limit.
            if (upgradeButtonTimers[5] < 1 && hitTester.contains(259.0F, 300.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && upgradeDialogOpen && (selectedUpgrade == 0
                    && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 1 && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 5
                    || selectedUpgrade == 2 && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 3 && player.slotLevel < 4 || player.capacityLevel < 9 && selectedUpgrade == 4)) {
                menuTouched = true;
                upgradeButtonPressed[5] = true;
                sound.play(60, false);
            }
            // This button uses the same condition as button 5, so the two must be edited together.
            // It plays no sound.
            if (upgradeButtonTimers[6] < 1 && hitTester.contains(409.0F, 300.0F, uiSheet.frames[79].width, uiSheet.frames[79].height, touchX, touchY) && action == 0 && upgradeDialogOpen && (selectedUpgrade == 0
                    && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 1 && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 5
                    || selectedUpgrade == 2 && (player.progress - selectedUpgrade) / 10 * 10 + 10 > player.upgradeLevels[selectedUpgrade] || selectedUpgrade == 3 && player.slotLevel < 4 || player.capacityLevel < 9 && selectedUpgrade == 4)) {
                menuTouched = true;
                upgradeButtonPressed[6] = true;
            }
            // For upgrades 3 and 4 this centered button is available only at their maximum
            // (slotLevel 4, capacityLevel 9), exactly when buttons 5 and 6 are not.
            if (upgradeButtonTimers[8] < 1 && hitTester.contains(screenWidth / 2 - uiSheet.frames[78].width / 2, 300.0F, uiSheet.frames[78].width, uiSheet.frames[78].height, touchX, touchY) && action == 0 && upgradeDialogOpen
                    && (selectedUpgrade == 0 || selectedUpgrade == 1 || selectedUpgrade == 5 || player.slotLevel == 4 && selectedUpgrade == 3 || selectedUpgrade == 2 || player.capacityLevel == 9 && selectedUpgrade == 4)) {
                menuTouched = true;
                upgradeButtonPressed[8] = true;
                sound.play(60, false);
            }
        }
    }

    private void drawBackground() {
        // Frame 1 is drawn 799.5 px after frame 0, and both move with backgroundScroll. The HUD is
        // drawn between these layers, so it covers the scrolling frames and lies under frame 2.
        // Frame 2 is aligned to the bottom edge of the screen.
        renderer.draw(backgroundSheet, 0, -backgroundScroll, 0.0F);
        renderer.draw(backgroundSheet, 1, -backgroundScroll + 799.5F, 0.0F);
        drawHud(0);
        renderer.draw(backgroundSheet, 2, 0.0F, screenHeight - backgroundSheet.frames[2].height);
    }
}
