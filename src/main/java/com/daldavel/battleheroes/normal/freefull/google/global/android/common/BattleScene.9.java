package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import com.flurry.android.FlurryAgent;

/**
 * Upgrade screen. It has three lane cards (selectedUpgrade 0-2) paid with data.maxCredits. It has
 * two lower panels: 3 is paid from attackLevelCosts and 4 from goldLevelCosts, both with
 * data.elapsedTicks. It also has a confirmation popup and a result popup, all driven from onTouch
 * once per frame.
 */
public class BattleScene {

    NumberFormatter numberFormatter;

    // state
    int timer;
    /**
     * Reset to 0 when a "not enough" popup closes the screen.
     */
    float rerollThreshold;
    /**
     * Set to 1 when a "not enough" popup closes the screen.
     */
    int phase;
    boolean showChargeSuccess;
    /**
     * True while a confirmation popup is open. It also gates the success/failure result
     * processing, so results only animate while this stays true.
     */
    boolean showChargePopup;
    /**
     * Set to 2 when a "not enough" popup closes the screen.
     */
    int sceneIndex;
    /**
     * 0-2 is a lane card, 3 the lower-left panel, 4 the lower-right panel, and -1 none. Every
     * popup button that closes the popup sets it back to -1.
     */
    int selectedUpgrade;
    /**
     * -1 means no result, 0 the success burst, 1 not enough gold (maxCredits) and 2 not enough gem
     * (elapsedTicks).
     */
    int resultPopup;

    // layout
    SpriteSheet mainSpriteSheet;
    SpriteSheet[] spritesList;
    final int layoutSpacing;
    final int layoutMargin;
    final int layoutOffset;
    final int layoutPadding;

    // input
    boolean isTouched;
    /**
     * Slot 1 is set once, halfway through the success burst.
     */
    boolean[] touchPressed;
    /**
     * Per-button press animation, 0-9. Slots 0-4 are the screen buttons, 5 is popup cancel, 6 is
     * popup confirm and 8 is popup close.
     */
    int[] pressTimer;
    /**
     * Cleared by onTouch once the matching pressTimer reaches 9, which starts the countdown that
     * fires the button.
     */
    boolean[] buttonsPressed;
    /**
     * Per-layer result animation counter, 0-20. Slot 0 is the success burst.
     */
    int[] pressFade;
    /**
     * While true, the matching pressFade counts up and the layer is drawn. It clears itself when
     * pressFade reaches 20.
     */
    boolean[] fadeActive;

    BattleHeroesView view;
    SpriteRenderer sprite;
    TextRenderer text;
    SaveManager controller;
    PlayerState data;
    LevelTable table;
    Economy logic;

    /**
     * Used to centre popup text and the single close button.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Runs once per frame. It steps the press animations first, then draws the cards, panels and
     * popup. A purchase or close only takes effect from inside this drawing, on the frame a
     * button's release countdown reaches 1.
     */
    private void onTouch() {
        // Animate pressed buttons
        for (int index = 0; index < 9; index++) {
            // A held button counts up to 9 (glow scale 1.18) and then releases itself. An unheld
            // one counts back down to 0. A press therefore always passes through 1 with
            // buttonsPressed false exactly once, on its way down.
            if (this.buttonsPressed[index]) {
                if (this.pressTimer[index] < 9) {
                    this.pressTimer[index]++;
                    // Reaching 9 ends the press without a touch-up, so a long hold fires the same
                    // as a tap.
                    if (this.pressTimer[index] >= 9) {
                        this.buttonsPressed[index] = false;
                    }
                }
            } else if (this.pressTimer[index] > 0) {
                this.pressTimer[index]--;
            }
        }

        // Draw three lane upgrade cards
        for (int lane = 0; lane < 3; lane++) {
            // Cards are 250 px apart: lane 0 at x 29, lane 1 at 279, lane 2 at 529. The stat
            // coordinates in the switch below follow the same stride.
            int cardOffset = lane * 250;

            // Card background body
            this.sprite.drawFrame(this.mainSpriteSheet, 1, (float) (29 + cardOffset), 97.0f);
            // Card background mirrored (right side)
            this.sprite.drawFrameMirroredY(this.mainSpriteSheet, 1, cardOffset + 271 - 0.5f, 97.0f,
                    this.mainSpriteSheet.quads[1].width, this.mainSpriteSheet.quads[1].height);
            this.sprite.drawFrame(this.mainSpriteSheet, 120, (float) (131 + cardOffset), 107.0f);

            // killCount gates the lanes. At 0 only lane 0 can be bought and at 1 lanes 0 and 1.
            // From 2 on, all three can be bought, and the level-50 check decides between a cost
            // and the max marker.
            if (this.data.killCount == 0) {
                // Only lane 0 can be upgraded
                if (lane == 0) {
                    // While the press animation runs, the button is drawn scaled by 1 + 0.02 ×
                    // pressTimer, for example 1.10 at pressTimer 5.
                    if (this.pressTimer[lane] > 0) {
                        this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                                (float) (122 + cardOffset), 187.0f,
                                1.0f + 0.02f * (float) this.pressTimer[lane]);
                        // This is the release edge. pressTimer is 1 only on the last frame of the
                        // countdown, and buttonsPressed is false only while counting down, so the
                        // popup opens once per press.
                        if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                            // isTouched is cleared whenever a button action fires.
                            this.isTouched = false;
                            this.showChargePopup = true;
                            this.selectedUpgrade = lane;
                        }
                    } else {
                        this.sprite.drawFrame(this.mainSpriteSheet, 79,
                                (float) (122 + cardOffset), 187.0f);
                    }
                    // Upgrade cost
                    float costWidth = this.sprite.drawNumberScaled(cardOffset + 197, 220.0f,
                            getUpgradeCost(lane, this.data.lanePriority[lane]),
                            this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                    // Places the icon flush left of a number centred on x 197. For example,
                    // costWidth 60 with a 20 px icon puts it at 197 − 30 − 20 = 147, plus
                    // cardOffset.
                    this.sprite.drawFrame(this.mainSpriteSheet, 112,
                            197.0f - costWidth / 2.0f - this.mainSpriteSheet.quads[112].width + cardOffset,
                            219.0f);
                } else {
                    // Locked lanes: show unlock message
                    this.text.setColor(255, 159, 46);
                    this.text.setTextSize(17);
                    // Lane 1 gives 439 and lane 2 gives 689, the same x as that lane's fitted stat
                    // line in the switch below.
                    float textX = (float) (138 + 301 + (lane - 1) * 250);

                    String stageUnlockLine1;
                    String stageUnlockLine2;
                    String stageUnlockLine3;

                    // languageIndex 2 breaks the unlock message into three lines at y 186/204/222,
                    // with the lane number after row entry 3. Other languages put the number
                    // between entries 3 and 4 and use two lines at y 199/217.
                    if (this.view.languageIndex == 2) {
                        stageUnlockLine1 = BattleHeroesView.loadingSprite[this.view.languageIndex][3] + lane;
                        stageUnlockLine2 = BattleHeroesView.loadingSprite[this.view.languageIndex][4];
                        stageUnlockLine3 = BattleHeroesView.loadingSprite[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 186.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 204.0f, 20);
                        this.text.drawText(stageUnlockLine3, textX, 222.0f, 20);
                    } else {
                        stageUnlockLine1 = BattleHeroesView.loadingSprite[this.view.languageIndex][3] + lane + BattleHeroesView.loadingSprite[this.view.languageIndex][4];
                        stageUnlockLine2 = BattleHeroesView.loadingSprite[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 199.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 217.0f, 20);
                    }
                }
            } else if (this.data.killCount == 1) {
                // Lanes 0 and 1 are available, lane 2 is locked
                if (lane == 2) {
                    this.text.setColor(255, 159, 46);
                    this.text.setTextSize(17);
                    float textX = (float) (138 + 301 + 250);

                    String stageUnlockLine1;
                    String stageUnlockLine2;
                    String stageUnlockLine3;

                    if (this.view.languageIndex == 2) {
                        stageUnlockLine1 = BattleHeroesView.loadingSprite[this.view.languageIndex][3] + lane;
                        stageUnlockLine2 = BattleHeroesView.loadingSprite[this.view.languageIndex][4];
                        stageUnlockLine3 = BattleHeroesView.loadingSprite[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 186.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 204.0f, 20);
                        this.text.drawText(stageUnlockLine3, textX, 222.0f, 20);
                    } else {
                        stageUnlockLine1 = BattleHeroesView.loadingSprite[this.view.languageIndex][3] + lane + BattleHeroesView.loadingSprite[this.view.languageIndex][4];
                        stageUnlockLine2 = BattleHeroesView.loadingSprite[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 199.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 217.0f, 20);
                    }
                } else {
                    // Lanes 0 and 1 get the same button and cost behaviour as lane 0 above.
                    if (this.pressTimer[lane] > 0) {
                        this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                                (float) (cardOffset + 122), 187.0f,
                                1.0f + 0.02f * (float) this.pressTimer[lane]);
                        if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                            this.isTouched = false;
                            this.showChargePopup = true;
                            this.selectedUpgrade = lane;
                        }
                    } else {
                        this.sprite.drawFrame(this.mainSpriteSheet, 79,
                                (float) (cardOffset + 122), 187.0f);
                    }
                    float costWidth = this.sprite.drawNumberScaled(cardOffset + 197, 220.0f,
                            getUpgradeCost(lane, this.data.lanePriority[lane]),
                            this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                    this.sprite.drawFrame(this.mainSpriteSheet, 112,
                            197.0f - costWidth / 2.0f - this.mainSpriteSheet.quads[112].width + cardOffset,
                            219.0f);
                }
            } else if (this.data.lanePriority[lane] < 50) {
                // Lane level < 50: upgrade button with cost
                if (this.pressTimer[lane] > 0) {
                    this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                            (float) (cardOffset + 122), 187.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                        this.isTouched = false;
                        this.showChargePopup = true;
                        this.selectedUpgrade = lane;
                    }
                } else {
                    this.sprite.drawFrame(this.mainSpriteSheet, 79,
                            (float) (cardOffset + 122), 187.0f);
                }
                float costWidth = this.sprite.drawNumberSpaced(cardOffset + 197, 220.0f,
                        getUpgradeCost(lane, this.data.lanePriority[lane]),
                        this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                this.sprite.drawFrame(this.mainSpriteSheet, 112,
                        197.0f - costWidth / 2.0f - this.mainSpriteSheet.quads[112].width + cardOffset,
                        219.0f);
            } else {
                // Lane level >= 50: button with frame 119 instead of a cost
                if (this.pressTimer[lane] > 0) {
                    this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                            (float) (cardOffset + 122), 187.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    // The max marker glows with the same scale as the button behind it, offset 42
                    // px to the right.
                    this.sprite.drawFrameGlow(this.mainSpriteSheet, 119,
                            (float) (cardOffset + 122 + 42), 220.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                        this.isTouched = false;
                        this.showChargePopup = true;
                        this.selectedUpgrade = lane;
                    }
                } else {
                    this.sprite.drawFrame(this.mainSpriteSheet, 79,
                            (float) (cardOffset + 122), 187.0f);
                    this.sprite.drawFrame(this.mainSpriteSheet, 119,
                            (float) (cardOffset + 122 + 42), 220.0f);
                }
            }

            // Card title area
            this.sprite.drawFrame(this.mainSpriteSheet, 85, (float) (cardOffset + 139), 111.0f);
            this.sprite.drawFrame(this.mainSpriteSheet, 82, (float) (cardOffset + 142), 135.0f);

            // Draw lane-specific stats and info
            switch (lane) {
                case 0:
                    this.sprite.drawFrame(this.mainSpriteSheet, 121, 49.0f, 110.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    // The (int) cast truncates the bonus for display, so 12.7 shows as 12.
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[0][6],
                                    BattleHeroesView.utils[0][7], this.data.lanePriority[0], -1, -1, true)).toString(), 202.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[0][0],
                                    BattleHeroesView.utils[0][1], this.data.lanePriority[0], -1, -1, true)).toString(), 202.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    // The label, the lane's stat value and its suffix are fitted into 130 px.
                    this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getStatValue(0, this.data.lanePriority[0])
                            + BattleHeroesView.loadingSprite[this.view.languageIndex][7], 189.0f, 163.0f, 20, 130.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    // languageIndex 1 fits the lane name into 85 px, starting 13 px further left.
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][8],
                                50.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][8],
                                37.0f, 192.0f, 0, 85.0f);
                    }
                    this.text.setColor(255, 220, 0);
                    this.text.setTextSize(17);
                    // Shows lanePriority as is, without the +1 the lower panels add.
                    this.text.drawText("LEVEL " + this.data.lanePriority[0],
                            80.0f, 222.0f, 20);
                    break;
                case 1:
                    this.sprite.drawFrame(this.mainSpriteSheet, 123, 305.0f, 113.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[1][6],
                                    BattleHeroesView.utils[1][7], this.data.lanePriority[1], -1, -1, true)).toString(), 452.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[1][0],
                                    BattleHeroesView.utils[1][1], this.data.lanePriority[1], -1, -1, true)).toString(), 452.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getStatValue(1, this.data.lanePriority[1])
                            + BattleHeroesView.loadingSprite[this.view.languageIndex][7], 439.0f, 163.0f, 20, 130.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    // Languages 1, 3 and 4 fit this lane's name into 85 px.
                    if (this.view.languageIndex != 1 && this.view.languageIndex != 3 && this.view.languageIndex != 4) {
                        this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][9],
                                300.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][9],
                                287.0f, 192.0f, 0, 85.0f);
                    }
                    this.text.setColor(255, 220, 0);
                    this.text.setTextSize(17);
                    this.text.drawText("LEVEL " + this.data.lanePriority[1],
                            330.0f, 222.0f, 20);
                    break;
                case 2:
                    this.sprite.drawFrame(this.mainSpriteSheet, 126, 538.0f, 98.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[2][6],
                                    BattleHeroesView.utils[2][7], this.data.lanePriority[2], -1, -1, true)).toString(), 702.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.computeStatBonus(BattleHeroesView.utils[2][0],
                                    BattleHeroesView.utils[2][1], this.data.lanePriority[2], -1, -1, true)).toString(), 702.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getStatValue(2, this.data.lanePriority[2])
                            + BattleHeroesView.loadingSprite[this.view.languageIndex][7], 689.0f, 163.0f, 20, 120.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][10],
                                550.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][10],
                                537.0f, 192.0f, 0, 85.0f);
                    }
                    this.text.setColor(255, 220, 0);
                    this.text.setTextSize(17);
                    this.text.drawText("LEVEL " + this.data.lanePriority[2],
                            580.0f, 222.0f, 20);
                    break;
                default:
                    break;
            }
        }

        // Left lower panel
        this.sprite.drawFrame(this.mainSpriteSheet, 125, 29.0f, 267.0f);
        // Mirrored right side
        this.sprite.drawFrameMirroredY(this.mainSpriteSheet, 125, 396.5f, 267.0f,
                this.mainSpriteSheet.quads[125].width, this.mainSpriteSheet.quads[125].height);
        // Frame 122 is also the icon of popup 3 and of its success burst.
        this.sprite.drawFrame(this.mainSpriteSheet, 122, 160.0f, 280.0f);

        // Every language except 1 draws entry 12, activeCount + 1 and entry 13 on one line.
        // Language 1 uses size 14 and splits them over two fitted lines.
        if (this.view.languageIndex != 1) {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(22);
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][11],
                    102.0f, 291.0f, 20, 120.0f);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(18);
            // The level is shown one-based, so activeCount 0 reads as 1.
            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][12]
                    + (this.data.activeCount + 1) + BattleHeroesView.loadingSprite[this.view.languageIndex][13],
                    102.0f, 322.0f, 20);
        } else {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(14);
            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][11],
                    102.0f, 291.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(14);
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][12],
                    102.0f, 312.0f, 20, 120.0f);
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][13] + " "
                    + (this.data.activeCount + 1), 102.0f, 328.0f, 20, 120.0f);
        }
        // activeCount 0-3 is buyable and indexes attackLevelCosts. At 4 the max marker is drawn.
        // Above 4 no button is drawn and slot 3 never opens the popup.
        if (this.data.activeCount < 4) {
            if (this.pressTimer[3] > 0) {
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                        253.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                // Same release-edge trigger as the lane cards, opening popup 3.
                if (this.pressTimer[3] == 1 && !this.buttonsPressed[3]) {
                    this.isTouched = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 3;
                }
            } else {
                this.sprite.drawFrame(this.mainSpriteSheet, 79, 253.0f, 283.0f);
            }
            // attackLevelCosts needs entries 0-3 for this path.
            float costWidth = this.sprite.drawNumberScaled(325.0f, 316.0f,
                    BattleHeroesView.attackLevelCosts[this.data.activeCount], this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
            this.sprite.drawFrame(this.mainSpriteSheet, 71,
                    325.0f - costWidth / 2.0f - this.mainSpriteSheet.quads[71].width, 315.0f);
        } else if (this.data.activeCount == 4) {
            if (this.pressTimer[3] > 0) {
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                        253.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 119,
                        295.0f, 316.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                if (this.pressTimer[3] == 1 && !this.buttonsPressed[3]) {
                    this.isTouched = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 3;
                }
            } else {
                this.sprite.drawFrame(this.mainSpriteSheet, 79, 253.0f, 283.0f);
                this.sprite.drawFrame(this.mainSpriteSheet, 119,
                        295.0f, 316.0f);
            }
        }
        this.sprite.drawFrame(this.mainSpriteSheet, 125, 403.0f, 267.0f);
        // Mirrored right side
        this.sprite.drawFrameMirroredY(this.mainSpriteSheet, 125, 770.5f, 267.0f,
                this.mainSpriteSheet.quads[125].width, this.mainSpriteSheet.quads[125].height);
        // Frame 124 is also the icon of popup 4 and of its success burst.
        this.sprite.drawFrame(this.mainSpriteSheet, 124, 548.0f, 280.0f);
        // languageIndex 2 uses size 20 for the title, and the others use 22. Language 1 uses its
        // own layout with entry 24 in front of the percentage.
        if (this.view.languageIndex != 1) {
            this.text.setColor(255, 255, 255);
            if (this.view.languageIndex == 2) {
                this.text.setTextSize(20);
            } else {
                this.text.setTextSize(22);
            }
            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][14],
                    475.0f, 283.0f, 20);
            this.text.setColor(255, 220, 0);
            this.text.setTextSize(17);
            // One-based, like the left panel.
            this.text.drawText("LEVEL " + (this.data.bufferCount + 1),
                    475.0f, 308.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(17);
            // renderer is indexed by bufferCount, 0-9.
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][15]
                    + BattleHeroesView.renderer[this.data.bufferCount] + "%", 475.0f, 329.0f, 20, 120.0f);
        } else {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(20);
            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][14],
                    440.0f, 293.0f, 20);
            this.text.setColor(255, 220, 0);
            this.text.setTextSize(15);
            this.text.drawText("LEVEL " + (this.data.bufferCount + 1),
                    502.0f, 297.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(14);
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][15],
                    475.0f, 313.0f, 20, 120.0f);
            this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][24] + " "
                    + BattleHeroesView.renderer[this.data.bufferCount] + "%", 475.0f, 329.0f, 20, 120.0f);
        }
        // bufferCount 0-8 is buyable and indexes goldLevelCosts. 9 shows the max marker, and above
        // 9 there is no button.
        if (this.data.bufferCount < 9) {
            if (this.pressTimer[4] > 0) {
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                        627.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                if (this.pressTimer[4] == 1 && !this.buttonsPressed[4]) {
                    this.isTouched = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 4;
                }
            } else {
                this.sprite.drawFrame(this.mainSpriteSheet, 79, 627.0f, 283.0f);
            }
            // goldLevelCosts needs entries 0-8 for this path.
            float costWidth = this.sprite.drawNumberScaled(701.0f, 316.0f,
                    BattleHeroesView.goldLevelCosts[this.data.bufferCount], this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
            this.sprite.drawFrame(this.mainSpriteSheet, 71,
                    695.0f - costWidth / 2.0f - this.mainSpriteSheet.quads[112].width, 314.0f);
        } else if (this.data.bufferCount == 9) {
            if (this.pressTimer[4] > 0) {
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                        627.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                this.sprite.drawFrameGlow(this.mainSpriteSheet, 119,
                        669.0f, 313.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                if (this.pressTimer[4] == 1 && !this.buttonsPressed[4]) {
                    this.isTouched = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 4;
                }
            } else {
                this.sprite.drawFrame(this.mainSpriteSheet, 79, 627.0f, 283.0f);
                this.sprite.drawFrame(this.mainSpriteSheet, 119,
                        669.0f, 313.0f);
            }
        }
        // Popup system (confirmation dialogs and result popups)
        if (this.showChargePopup) {
            // Drawn before the popup text and icons so they land on top of it.
            drawCenteredSprite();
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(22);
            // Values other than 0-4, including -1, draw only the background.
            switch (this.selectedUpgrade) {
                case 0:
                case 1:
                case 2:
                    // Upgrade confirmation popup for lanes 0-2
                    switch (this.selectedUpgrade) {
                        case 0:
                            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][8],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.mainSpriteSheet, 121, 213.0f, 160.0f);
                            break;
                        case 1:
                            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][9],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.mainSpriteSheet, 123, 213.0f, 160.0f);
                            break;
                        case 2:
                            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][10],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.mainSpriteSheet, 126, 208.0f, 150.0f);
                            break;
                        default:
                            break;
                    }
                    this.text.setTextSize(18);
                    this.text.setColor(255, 222, 0);
                    // selectedUpgrade is 0-2 in this case, so it can index lanePriority directly.
                    this.text.drawText("LEVEL " + this.data.lanePriority[this.selectedUpgrade],
                            253.0f, 228.0f, 20);
                    // 3 stat rows with "Next" label
                    for (int statRow = 0; statRow < 3; statRow++) {
                        this.sprite.drawFrame(this.mainSpriteSheet, 74,
                                304.0f, (float) (statRow * 24 + 171));
                        this.text.setTextSize(17);
                        this.text.setColor(216, 238, 33);
                        this.text.drawText("Next",
                                488.0f,
                                (float) (statRow * 24 + 175), 0);
                    }
                    this.sprite.drawFrame(this.mainSpriteSheet, 85, 310.0f, 171.0f);
                    this.sprite.drawFrame(this.mainSpriteSheet, 82, 312.0f, 196.0f);
                    this.text.setTextSize(18);
                    this.text.setColor(255, 255, 255);
                    // Row labels: heroStatNames entries 4 and 6, then loadingSprite entry 6.
                    this.text.drawText(this.view.heroStatNames[this.view.languageIndex][4],
                            339.0f, 174.0f, 0);
                    this.text.drawText(this.view.heroStatNames[this.view.languageIndex][6],
                            339.0f, 198.0f, 0);
                    this.text.drawFitted(BattleHeroesView.loadingSprite[this.view.languageIndex][6],
                            318.0f, 222.0f, 0, 120.0f);
                    // Current stat values
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.computeStatBonus(BattleHeroesView.utils[this.selectedUpgrade][6],
                                            BattleHeroesView.utils[this.selectedUpgrade][7], this.data.lanePriority[this.selectedUpgrade],
                                            -1, -1, true)).toString(),
                            468.0f, 177.0f, 10);
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.computeStatBonus(BattleHeroesView.utils[this.selectedUpgrade][0],
                                            BattleHeroesView.utils[this.selectedUpgrade][1], this.data.lanePriority[this.selectedUpgrade],
                                            -1, -1, true)).toString(),
                            468.0f, 201.0f, 10);
                    this.text.drawText("" + this.view.battleScene.getStatValue(this.selectedUpgrade,
                                    this.data.lanePriority[this.selectedUpgrade]),
                            468.0f, 225.0f, 10);
                    // Next level preview values
                    this.text.setTextSize(17);
                    this.text.setColor(213, 213, 213);
                    // Preview of the next level, computed at lanePriority + 1.
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.computeStatBonus(BattleHeroesView.utils[this.selectedUpgrade][6],
                                            BattleHeroesView.utils[this.selectedUpgrade][7], (this.data.lanePriority[this.selectedUpgrade] + 1),
                                            -1, -1, true)).toString(),
                            595.0f, 176.0f, 10);
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.computeStatBonus(BattleHeroesView.utils[this.selectedUpgrade][0],
                                            BattleHeroesView.utils[this.selectedUpgrade][1], (this.data.lanePriority[this.selectedUpgrade] + 1),
                                            -1, -1, true)).toString(),
                            595.0f, 200.0f, 10);
                    this.text.drawText("" + this.view.battleScene.getStatValue(this.selectedUpgrade,
                                    this.data.lanePriority[this.selectedUpgrade] + 1),
                            595.0f, 224.0f, 10);
                    // Cancel and confirm buttons while the level cap is not reached
                    if (((this.data.killCount - this.selectedUpgrade) / 10) * 10 + 10 > this.data.lanePriority[this.selectedUpgrade]) {
                        if (this.pressTimer[5] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            // Cancel sets selectedUpgrade to -1 partway through this case. The
                            // code below guards every lanePriority access after this point.
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78, 259.0f, 300.0f);
                        }
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.isTouched = false;
                                // Affordability is checked before anything changes. On failure
                                // only the sound and resultPopup change.
                                if (this.data.maxCredits >= getUpgradeCost(this.selectedUpgrade,
                                        this.data.lanePriority[this.selectedUpgrade])) {
                                    // Logs the balance before, the cost and the balance after.
                                    // This must run before the deduction because it reads
                                    // maxCredits. The item id is 3001-3003 for lanes 0-2.
                                    this.view.shopLogger.logPurchase("105", "Shop_Supplies",
                                            this.selectedUpgrade + 3001, "Supplies_Buy_", this.selectedUpgrade,
                                            this.data.maxCredits,
                                            getUpgradeCost(this.selectedUpgrade, this.data.lanePriority[this.selectedUpgrade]),
                                            this.data.maxCredits - getUpgradeCost(this.selectedUpgrade, this.data.lanePriority[this.selectedUpgrade]));
                                    this.view.playMusicTrack(1, false);
                                    // The cost is still taken at the old level, because
                                    // lanePriority is only incremented after this. Moving the
                                    // increment earlier would charge the next level's price.
                                    this.data.maxCredits -= getUpgradeCost(this.selectedUpgrade, this.data.lanePriority[this.selectedUpgrade]);
                                    // The displayed gold string is rebuilt from the new balance.
                                    this.view.displayGold = NumberFormatter.format(this.data.maxCredits);
                                    this.data.lanePriority[this.selectedUpgrade]++;
                                    // imageCache is the event parameter map. Nothing here clears
                                    // it, so the Resource_Spend event below also carries this
                                    // Affairs_ entry.
                                    this.view.imageCache.put("Affairs_" + this.selectedUpgrade,
                                            "" + this.data.lanePriority[this.selectedUpgrade]);
                                    FlurryAgent.logEvent("Affairs", this.view.imageCache);
                                    this.view.imageCache.put("Gold", "Affairs_" + this.selectedUpgrade);
                                    FlurryAgent.logEvent("Resource_Spend", this.view.imageCache);
                                    // Stored after the increment, so it holds the new level.
                                    this.view.minionLevelSave[this.selectedUpgrade] =
                                            NumberFormatter.format(this.data.lanePriority[this.selectedUpgrade]);
                                    // Starts the success burst. The popup stays open so the burst
                                    // can play.
                                    this.resultPopup = 0;
                                    this.fadeActive[0] = true;
                                    // Written last, so the save holds the new balance and level
                                    // together.
                                    this.view.writeSaveFile();
                                } else {
                                    this.view.playMusicTrack(2, false);
                                    this.resultPopup = 1;
                                }
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f);
                        }
                        // Skips the cost when cancel fired on this same frame and selectedUpgrade
                        // is already -1.
                        if (this.selectedUpgrade >= 0) {
                            float costWidth = this.sprite.drawNumberSpaced(484.0f,
                                    333.0f,
                                    getUpgradeCost(this.selectedUpgrade, this.data.lanePriority[this.selectedUpgrade]),
                                    this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.mainSpriteSheet, 112,
                                    484.0f - costWidth / 2.0f
                                            - this.mainSpriteSheet.quads[112].width,
                                    332.0f);
                        }
                    } else if (this.data.lanePriority[this.selectedUpgrade] == 50) {
                        // Max level: only close button
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f);
                        }
                    } else if (this.pressTimer[8] > 0) {
                        this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                300.0f,
                                1.0f + 0.02f * (float) this.pressTimer[8]);
                        if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                            this.isTouched = false;
                            this.selectedUpgrade = -1;
                            this.showChargePopup = false;
                        }
                    } else {
                        this.sprite.drawFrame(this.mainSpriteSheet, 78,
                                this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                300.0f);
                    }
                    // Guards against a close that fired this frame and set selectedUpgrade to -1.
                    if (this.selectedUpgrade > -1) {
                        if (this.data.lanePriority[this.selectedUpgrade] == 50) {
                            this.text.setColor(255, 255, 255);
                            this.text.setTextSize(18);
                            this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][16],
                                    400.0f, 262.0f, 20);
                        } else {
                            this.text.setColor(255, 255, 255);
                            this.text.setTextSize(18);
                            // Word order differs by language. 0 and 2 put the cap number before
                            // entry 17. 1, 3 and 4 wrap it between entries 17 and 22, and the
                            // stage line between 18 and 23. Other indices draw no cap text.
                            switch (this.view.languageIndex) {
                                case 0:
                                case 2:
                                    this.text.drawText(new StringBuilder()
                                                    .append(((this.data.killCount - this.selectedUpgrade) / 10) * 10 + 10)
                                                    .append(BattleHeroesView.loadingSprite[this.view.languageIndex][17])
                                                    .toString(),
                                            400.0f, 252.0f, 20);
                                    // The stage line is shown only when getSlotOffset is below 50.
                                    if (getSlotOffset(this.selectedUpgrade) < 50) {
                                        this.text.drawText("Stage " + getSlotOffset(this.selectedUpgrade)
                                                        + BattleHeroesView.loadingSprite[this.view.languageIndex][18],
                                                400.0f, 273.0f, 20);
                                    }
                                    break;
                                case 1:
                                case 3:
                                case 4:
                                    this.text.drawText(new StringBuilder()
                                                    .append(BattleHeroesView.loadingSprite[this.view.languageIndex][17])
                                                    .append(((this.data.killCount - this.selectedUpgrade) / 10) * 10 + 10)
                                                    .append(BattleHeroesView.loadingSprite[this.view.languageIndex][22])
                                                    .toString(),
                                            400.0f, 252.0f, 20);
                                    if (getSlotOffset(this.selectedUpgrade) < 50) {
                                        this.text.drawText(new StringBuilder()
                                                        .append(BattleHeroesView.loadingSprite[this.view.languageIndex][18])
                                                        .append("Stage ")
                                                        .append(getSlotOffset(this.selectedUpgrade))
                                                        .append(BattleHeroesView.loadingSprite[this.view.languageIndex][23])
                                                        .toString(),
                                                400.0f, 273.0f, 20);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case 3:
                    // Confirmation popup for the gem-priced upgrade
                    this.text.setColor(255, 240, 0);
                    this.text.setTextSize(22);
                    // Same title entry as the lower-left panel.
                    this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][11],
                            this.screenWidth / 2, 128.0f, 20);
                    this.sprite.drawFrame(this.mainSpriteSheet, 122, 352.0f, 157.0f);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(18);
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][12]
                                        + (this.data.activeCount + 1)
                                        + BattleHeroesView.loadingSprite[this.view.languageIndex][13],
                                this.screenWidth / 2, 228.0f, 20);
                    } else {
                        this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][12]
                                        + BattleHeroesView.loadingSprite[this.view.languageIndex][13]
                                        + " " + (this.data.activeCount + 1),
                                this.screenWidth / 2, 228.0f, 20);
                    }
                    this.text.setTextSize(18);
                    this.text.setColor(255, 255, 255);
                    this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][19],
                            this.screenWidth / 2, 253.0f, 20);
                    this.text.drawText(BattleHeroesView.loadingSprite[this.view.languageIndex][20],
                            this.screenWidth / 2, 273.0f, 20);
                    // Below 4 the popup offers cancel and confirm. At 4 and above there is only
                    // close, which matches the panel's max state.
                    if (this.data.activeCount < 4) {
                        // Cancel button
                        if (this.pressTimer[5] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78, 259.0f, 300.0f);
                        }
                        // Confirm button
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.isTouched = false;
                                // Paid from elapsedTicks, the balance shown through displayCrystal
                                // and logged as Gem.
                                if (this.data.elapsedTicks
                                        >= BattleHeroesView.attackLevelCosts[this.data.activeCount]) {
                                    // The item id is 3004 + activeCount (3004-3007) and the fifth
                                    // argument is activeCount + 3. It is logged before the
                                    // deduction, so the before and after balances are correct.
                                    this.view.shopLogger
                                            .logPurchase("105", "Shop_Supplies",
                                                    this.data.activeCount + 3004,
                                                    "Supplies_Buy_", this.data.activeCount + 3,
                                                    this.data.elapsedTicks,
                                                    BattleHeroesView.attackLevelCosts[this.data.activeCount],
                                                    this.data.elapsedTicks
                                                            - BattleHeroesView.attackLevelCosts[this.data.activeCount]);
                                    this.view.playMusicTrack(1, false);
                                    // Deducted at the current activeCount, before it is
                                    // incremented below.
                                    this.data.elapsedTicks -=
                                            BattleHeroesView.attackLevelCosts[this.data.activeCount];
                                    this.view.displayCrystal =
                                            NumberFormatter
                                                    .format(this.data.elapsedTicks);
                                    // Incremented only after the cost was read and deducted, since
                                    // attackLevelCosts is indexed by it.
                                    this.data.activeCount++;
                                    this.view.imageCache.put("Affairs_Attack",
                                            "" + this.data.activeCount);
                                    FlurryAgent.logEvent("Affairs", this.view.imageCache);
                                    this.view.imageCache.put("Gem", "Affairs_Attack");
                                    FlurryAgent.logEvent("Resource_Spend", this.view.imageCache);
                                    this.view.savedDemolishLevel =
                                            NumberFormatter
                                                    .format(this.data.activeCount);
                                    this.resultPopup = 0;
                                    this.fadeActive[0] = true;
                                    // Saved after both the balance and the level have changed.
                                    this.view.writeSaveFile();
                                } else {
                                    this.view.playMusicTrack(2, false);
                                    this.resultPopup = 2;
                                }
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f);
                        }
                        // Hidden once cancel has closed the popup on this frame.
                        if (this.showChargePopup) {
                            float costWidth = this.sprite.drawNumberScaled(483.0f,
                                    333.0f,
                                    BattleHeroesView.attackLevelCosts[this.data.activeCount],
                                    this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.mainSpriteSheet, 71,
                                    483.0f - costWidth / 2.0f
                                            - this.mainSpriteSheet.quads[71].width,
                                    333.0f);
                        }
                    } else {
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f);
                        }
                    }
                    break;
                case 4:
                    // Confirmation popup for the clear gold reward upgrade
                    this.text.setColor(255, 240, 0);
                    this.text.setTextSize(22);
                    // Only languageIndex 0-4 have a title here. Any other index draws none.
                    switch (this.view.languageIndex) {
                        case 0:
                            this.text.drawText("[\ubcf4\uc0c1 \uace8\ub4dc]", this.screenWidth / 2, 128.0f, 20);
                            break;
                        case 1:
                            this.text.drawText("[Gold Reward]", this.screenWidth / 2, 128.0f, 20);
                            break;
                        case 2:
                            this.text.drawText("[\u5831\u916c\u30b4\u30fc\u30eb\u30c9]", this.screenWidth / 2, 128.0f, 20);
                            break;
                        case 3:
                            this.text.drawText("[\u5956\u52b1\u91d1\u5e01]", this.screenWidth / 2, 128.0f, 20);
                            break;
                        case 4:
                            this.text.drawText("[\u734e\u52f5\u91d1\u5e63]", this.screenWidth / 2, 128.0f, 20);
                            break;
                        default:
                            break;
                    }
                    this.sprite.drawFrame(this.mainSpriteSheet, 124,
                            358.0f, 157.0f);
                    this.text.setColor(225, 180, 0);
                    this.text.setTextSize(20);
                    this.text.drawText("LEVEL " + (this.data.bufferCount + 1),
                            this.screenWidth / 2, 228.0f, 20);
                    this.text.setTextSize(18);
                    this.text.setColor(255, 255, 255);
                    switch (this.view.languageIndex) {
                        case 0:
                            this.text.drawText("\ud074\ub9ac\uc5b4 \ubcf4\uc0c1 \uace8\ub4dc "
                                            + BattleHeroesView.renderer[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            // Below level 9 the next percentage is renderer[bufferCount + 1], so
                            // renderer needs 10 entries. At 9 the max-level line is shown instead.
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + BattleHeroesView.renderer[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\ucd5c\uace0 \ub808\ubca8\uc785\ub2c8\ub2e4.", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 1:
                            this.text.drawText("Clear Reward - Gold "
                                            + BattleHeroesView.renderer[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + BattleHeroesView.renderer[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("Highest Level.", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 2:
                            this.text.drawText("\u30af\u30ea\u30a2\u5831\u916c\u30b4\u30fc\u30eb\u30c9 "
                                            + BattleHeroesView.renderer[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + BattleHeroesView.renderer[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\u6700\u9ad8\u30ec\u30d9\u30eb\u3067\u3059\uff01", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 3:
                            this.text.drawText("\u8fc7\u5173\u5956\u52b1\u91d1\u5e01 "
                                            + BattleHeroesView.renderer[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + BattleHeroesView.renderer[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\u5df2\u8fbe\u6700\u9ad8\u7b49\u7ea7\u3002", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 4:
                            this.text.drawText("\u904e\u95dc\u734e\u52f5\u91d1\u5e63 "
                                            + BattleHeroesView.renderer[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + BattleHeroesView.renderer[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\u5df2\u9054\u6700\u9ad8\u7b49\u7d1a\u3002", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        default:
                            break;
                    }
                    // Same buyable and max split as the lower-right panel: 0-8 can be bought.
                    if (this.data.bufferCount < 9) {
                        // Cancel button
                        if (this.pressTimer[5] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78, 259.0f, 300.0f);
                        }
                        // Confirm button
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.isTouched = false;
                                // Paid from elapsedTicks, like popup 3, and the shortfall also
                                // shows the gem message.
                                if (this.data.elapsedTicks
                                        >= BattleHeroesView.goldLevelCosts[this.data.bufferCount]) {
                                    this.view.playMusicTrack(1, false);
                                    // The item id is 3008 + bufferCount (3008-3016) and the fifth
                                    // argument is bufferCount + 7, for example 7 at level 0.
                                    this.view.shopLogger
                                            .logPurchase("105", "Shop_Supplies",
                                                    this.data.bufferCount + 3008,
                                                    "Supplies_Buy_", this.data.bufferCount + 7,
                                                    this.data.elapsedTicks,
                                                    BattleHeroesView.goldLevelCosts[this.data.bufferCount],
                                                    this.data.elapsedTicks
                                                            - BattleHeroesView.goldLevelCosts[this.data.bufferCount]);
                                    // Deducted at the current bufferCount, before it is
                                    // incremented below.
                                    this.data.elapsedTicks -=
                                            BattleHeroesView.goldLevelCosts[this.data.bufferCount];
                                    this.view.displayCrystal =
                                            NumberFormatter
                                                    .format(this.data.elapsedTicks);
                                    // Incremented after the deduction, since goldLevelCosts is
                                    // indexed by it.
                                    this.data.bufferCount++;
                                    this.view.imageCache.put("Affairs_Gold",
                                            "" + this.data.bufferCount);
                                    FlurryAgent.logEvent("Affairs", this.view.imageCache);
                                    this.view.imageCache.put("Gem", "Affairs_Gold");
                                    FlurryAgent.logEvent("Resource_Spend", this.view.imageCache);
                                    this.view.savedClearGoldLevel =
                                            NumberFormatter
                                                    .format(this.data.bufferCount);
                                    this.resultPopup = 0;
                                    this.fadeActive[0] = true;
                                    this.view.writeSaveFile();
                                } else {
                                    this.view.playMusicTrack(2, false);
                                    this.resultPopup = 2;
                                }
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 79,
                                    409.0f, 300.0f);
                        }
                        // Hidden once cancel has closed the popup on this frame.
                        if (this.showChargePopup) {
                            float costWidth = this.sprite.drawNumberScaled(487.0f,
                                    333.0f,
                                    BattleHeroesView.goldLevelCosts[this.data.bufferCount],
                                    this.mainSpriteSheet, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.mainSpriteSheet, 71,
                                    481.0f - costWidth / 2.0f
                                            - this.mainSpriteSheet.quads[112].width,
                                    332.0f);
                        }
                    } else {
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.isTouched = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.mainSpriteSheet, 78,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[78].width / 2,
                                    300.0f);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Handle popup fade-in/fade-out animation
            for (int popupLayer = 0; popupLayer < 2; popupLayer++) {
                // Counts up to 20 while active, then back down to 0 with nothing drawn.
                if (this.fadeActive[popupLayer]) {
                    if (this.pressFade[popupLayer] < 20) {
                        this.pressFade[popupLayer]++;
                        if (this.pressFade[popupLayer] >= 20) {
                            this.fadeActive[popupLayer] = false;
                        }
                    }
                } else if (this.pressFade[popupLayer] > 0) {
                    this.pressFade[popupLayer]--;
                }
            }

            // Render result popups
            switch (this.resultPopup) {
                case 0:
                    if (this.fadeActive[0]) {
                        // At pressFade 10 the alpha is 0.5 and the scale 1 + 0.07 × 10 = 1.7. The
                        // last drawn frame, 19, has alpha 0.05 and scale 2.33.
                        float alpha = 1.0f - ((float) this.pressFade[0] / 20.0f);
                        // glColor4f is global GL state, so every channel is scaled to fade the
                        // image and it must be reset afterwards.
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        if (this.selectedUpgrade == 0) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 121, 213.0f, 160.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 1) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 123, 213.0f, 160.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 2) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 126, 208.0f, 150.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 3) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 122, 352.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 4) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 124, 358.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 5) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 127,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[127].width / 2, 161.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        }
                        // Restores white so later draws are not tinted.
                        this.sprite.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (this.fadeActive[1]) {
                        float alpha = 1.0f - ((float) this.pressFade[1] / 20.0f);
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        if (this.selectedUpgrade == 0 || this.selectedUpgrade == 1) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 121,
                                    this.screenWidth / 2 - this.mainSpriteSheet.quads[121].width / 2,
                                    161.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 2) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 122, 352.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 3) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 123, 374.0f, 163.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 4) {
                            this.sprite.drawFrameCenteredBlend(this.mainSpriteSheet, 124, 358.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        }
                        this.sprite.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    // Fires on exactly one frame, halfway up the count.
                    if (this.pressFade[0] == 10
                            && this.fadeActive[0]) {
                        this.touchPressed[1] = true;
                    }
                    // resultPopup stays 0 through the silent countdown and clears only when both
                    // layers are idle and back at 0, about 40 frames after the purchase.
                    if (!this.fadeActive[0]
                            && !this.fadeActive[1]
                            && this.pressFade[0] == 0
                            && this.pressFade[1] == 0) {
                        this.resultPopup = -1;
                    }
                    break;
                case 1:
                    // Not enough gold
                    if (this.timer > 80) {
                        float alpha = 1.0f - ((float) (this.timer - 80) / 20.0f);
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    // Frame 47 is drawn twice, the left copy ending at the screen centre, and
                    // vertically centred.
                    this.sprite.drawFrame(this.mainSpriteSheet, 47,
                            this.screenWidth / 2 - this.mainSpriteSheet.quads[47].width,
                            this.screenHeight / 2 - this.mainSpriteSheet.quads[47].height / 2);
                    this.sprite.drawFrameFlipped(this.mainSpriteSheet, 47,
                            this.screenWidth / 2 + this.mainSpriteSheet.quads[47].width - 0.5f,
                            this.screenHeight / 2 - this.mainSpriteSheet.quads[47].height / 2);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(24);
                    switch (this.view.languageIndex) {
                        case 0:
                            this.text.drawText("\uae08\ud654\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. \uae08\ud654\ub97c \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 1:
                            this.text.drawText("Not enough Gold. Buy more Gold.",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 2:
                            this.text.drawText("\u91d1\u8ca8\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u91d1\u8ca8\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 3:
                            this.text.drawText("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u91d1\u5e01\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 4:
                            this.text.drawText("\u91d1\u5e63\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u91d1\u5e63\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        default:
                            break;
                    }
                    // Reset before the timer check so nothing after this frame is tinted.
                    this.sprite.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    // At timer 101 the popup has already been drawn once more and the whole screen
                    // closes. The timer++ below still runs, so timer leaves this at 1, not 0.
                    if (this.timer > 100) {
                        this.resultPopup = -1;
                        this.selectedUpgrade = -1;
                        this.showChargePopup = false;
                        this.showChargeSuccess = false;
                        this.sceneIndex = 2;
                        this.phase = 1;
                        this.timer = 0;
                        this.rerollThreshold = 0.0f;
                    }
                    this.timer++;
                    break;
                case 2:
                    // Not enough gems
                    if (this.timer > 80) {
                        float alpha = 1.0f - ((float) (this.timer - 80) / 20.0f);
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    this.sprite.drawFrame(this.mainSpriteSheet, 47,
                            this.screenWidth / 2 - this.mainSpriteSheet.quads[47].width,
                            this.screenHeight / 2 - this.mainSpriteSheet.quads[47].height / 2);
                    this.sprite.drawFrameFlipped(this.mainSpriteSheet, 47,
                            this.screenWidth / 2 + this.mainSpriteSheet.quads[47].width - 0.5f,
                            this.screenHeight / 2 - this.mainSpriteSheet.quads[47].height / 2);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(24);
                    switch (this.view.languageIndex) {
                        case 0:
                            this.text.drawText("\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 1:
                            this.text.drawText("Not enough Gem. Buy more Gem.",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 2:
                            this.text.drawText("\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 3:
                            this.text.drawText("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        case 4:
                            this.text.drawText("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002",
                                    this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
                            break;
                        default:
                            break;
                    }
                    this.sprite.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    // Closes the screen the same way as the gold shortfall, with timer also left
                    // at 1.
                    if (this.timer > 100) {
                        this.resultPopup = -1;
                        this.selectedUpgrade = -1;
                        this.showChargePopup = false;
                        this.showChargeSuccess = false;
                        this.sceneIndex = 2;
                        this.phase = 1;
                        this.timer = 0;
                        this.rerollThreshold = 0.0f;
                    }
                    this.timer++;
                    break;
                default:
                    break;
            }
        }
    }
}
