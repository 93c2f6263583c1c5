package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * A map of five pages of ten cells, with page arrows, a sliding panel, a bonus countdown and
 * result overlays. Counters such as buttonClicked serve both as animation frames and as action
 * triggers.
 */
public class BattleScene {
    AnimatedSprite anchor;
    final int backId;
    final int baseX;
    final int baseY;
    int[] buttonClicked;
    boolean[] buttonDone;
    boolean clearedFlag;
    boolean closing2;
    int equippedSlot;
    int[][] buttonRects;
    int menuMode;
    int bonusLevel;
    int pulseFrame;
    boolean pulsing;
    int mode;
    boolean armed;
    long[] lastRefreshTimes;
    int shownCount;
    QuadBatch atlas;
    QuadBatch[] buttonSprites;
    EventScheduler controller;
    QuadBatch buttonSheet;
    TextCache textRenderer;
    GameTables dataTable;
    GameCounters playerData;
    QuadBatch backgroundSheet;
    QuadBatch extraSprite;
    SpriteRenderer renderer;
    float flashTimer;
    float scrollOffset;
    int soldierUnlock;
    float scrollX2;
    int slideOffset;
    boolean heroUnlocking;
    BattleHeroesView game;
    ValueCodec hitTester;
    int frameCounter;
    int resultTimer;
    QuadBatch[] atlasList;
    final int buttonBase;
    final int cellHeight;
    final int maxSlots;
    int screenWidth;
    int screenHeight;
    int selectedStage;
    boolean inputLocked;
    int[] scoreTimers;
    QuadBatch cardSheet;
    boolean challengeStarted;
    boolean challengeFailed;

    /**
     * Values come from the decade above killCount, with a per-slot shift. With killCount 23, slots
     * 0, 1 and 2 give 30, 31 and 32, but killCount 21 gives 30, 31 and 22. At killCount 0, slot 1
     * computes -1 / 10, which Java truncates to 0, giving 11. Any other slot returns 0.
     */
    private int getSlotOffset(int i) {
        int i2 = 0;
        switch (i) {
            case 0:
                return ((this.playerData.killCount / 10) * 10) + 10;
            case 1:
                return (((this.playerData.killCount - 1) / 10) * 10) + 11;
            case 2:
                return (((this.playerData.killCount - 2) / 10) * 10) + 12;
            default:
                return i2;
        }
    }

    /**
     * Draws the map for one frame and advances every animation counter. Input actions run from
     * inside the drawing, when a button's release ramp reaches 1.
     */
    private void drawFrame() {
        int i;
        this.mode++;
        // The music roll happens once every 180 frames and never while paused.
        if (this.mode % 180 == 0 && !this.game.paused) {
            if (this.hitTester.randomInt(100) <= 20) {
                this.game.playMusicTrack(5, false);
            }
        }
        // The pulse button uses the same ramp: it climbs to 7 while pulsing, then falls back to 0.
        if (this.pulsing) {
            if (this.pulseFrame < 7) {
                this.pulseFrame++;
                if (this.pulseFrame >= 7) {
                    this.pulsing = false;
                }
            }
        } else if (this.pulseFrame > 0) {
            this.pulseFrame--;
        }
        for (int i2 = 0; i2 < 13; i2++) {
            // Each of buttons 0 to 12 runs a 7-frame ramp. While buttonDone is set, buttonClicked
            // climbs to 7; then buttonDone clears and the count falls back to 0. Actions fire when
            // the count is 1 with buttonDone false, which happens only on the way down, so each
            // press triggers once.
            if (this.buttonDone[i2]) {
                if (this.scoreTimers[i2] < 7) {
                    // Starting one score timer zeroes every other one in columns 0 to 9, so at
                    // most one best-score popup grows at a time.
                    for (int i3 = 0; i3 < 10; i3++) {
                        if (this.scoreTimers[i3] > 0 && i3 != i2) {
                            this.scoreTimers[i3] = 0;
                        }
                    }
                    int[] iArr = this.scoreTimers;
                    iArr[i2] = iArr[i2] + 1;
                }
                if (this.buttonClicked[i2] < 7) {
                    int[] iArr2 = this.buttonClicked;
                    iArr2[i2] = iArr2[i2] + 1;
                    if (this.buttonClicked[i2] >= 7) {
                        this.buttonDone[i2] = false;
                    }
                }
            } else if (this.buttonClicked[i2] > 0) {
                int[] iArr3 = this.buttonClicked;
                iArr3[i2] = iArr3[i2] - 1;
            }
        }
        // Indices 13 to 16 are not animated here. Buttons 17 and 18 ramp the same way but have no
        // score timer.
        for (i = 17; i < 19; i++) {
            if (this.buttonDone[i]) {
                if (this.buttonClicked[i] < 7) {
                    int[] iArr4 = this.buttonClicked;
                    iArr4[i] = iArr4[i] + 1;
                    if (this.buttonClicked[i] >= 7) {
                        this.buttonDone[i] = false;
                    }
                }
            } else if (this.buttonClicked[i] > 0) {
                int[] iArr5 = this.buttonClicked;
                iArr5[i] = iArr5[i] - 1;
            }
        }
        updateHud();
        if (this.equippedSlot > 0) {
            if (this.buttonClicked[10] > 0) {
                // Glow scale is 1 + 0.02 per ramp frame, reaching 1.14 at the peak of 7. Both
                // arrows are centered vertically, 15 pixels in from their edges.
                this.renderer.drawFrameGlowFlipped(this.atlas, 0, this.atlas.quads[0].width + 15, (screenHeight / 2) - (this.atlas.quads[0].height / 2), 1.0f + (((float) this.buttonClicked[10]) * 0.02f));
                if (this.buttonClicked[10] == 1 && !this.buttonDone[10]) {
                    this.inputLocked = false;
                }
            } else {
                this.renderer.drawFrameFlipped(this.atlas, 0, this.atlas.quads[0].width + 15, (screenHeight / 2) - (this.atlas.quads[0].height / 2));
            }
        }
        // Pages unlock ten cells at a time. With killCount 23, killCount / 10 is 2, so the right
        // arrow shows while equippedSlot is 0 or 1. The five pages cap it at 4.
        if (this.equippedSlot < this.playerData.killCount / 10 && this.equippedSlot < 5) {
            if (this.buttonClicked[11] > 0) {
                if (this.buttonClicked[11] == 1 && !this.buttonDone[11]) {
                    this.inputLocked = false;
                }
                this.renderer.drawFrameGlow(this.atlas, 0, (screenWidth - 15) - this.atlas.quads[0].width, (screenHeight / 2) - (this.atlas.quads[0].height / 2), 1.0f + (((float) this.buttonClicked[11]) * 0.02f));
            } else {
                this.renderer.drawFrame(this.atlas, 0, (screenWidth - 15) - this.atlas.quads[0].width, (screenHeight / 2) - (this.atlas.quads[0].height / 2));
            }
        }
        // Five pages of ten cells, with page i placed i * 800 to the right and shifted by
        // scrollX2. Cells with an index above killCount are drawn at half color, and the color
        // reset at the end of each cell undoes it.
        for (i = 0; i < 5; i++) {
            for (int i4 = 0; i4 < 10; i4++) {
                if ((i * 10) + i4 > this.playerData.killCount) {
                    this.renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
                }
                if (this.playerData.comboCount == (i * 10) + i4) {
                    this.renderer.drawFrame(this.atlas, 3, ((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800)), (float) this.buttonRects[i4][1]);
                } else {
                    this.renderer.drawFrame(this.atlas, 2, ((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800)), (float) this.buttonRects[i4][1]);
                }
                // buttonClicked is indexed by column only, so the same column glows on every page.
                // Only the visible page shows it.
                if (this.buttonClicked[i4] > 0) {
                    if (this.buttonClicked[i4] == 1 && !this.buttonDone[i4]) {
                        this.inputLocked = false;
                    }
                    this.renderer.drawFrameGlow(this.atlas, 2, ((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800)), (float) this.buttonRects[i4][1], 1.0f + (((float) this.buttonClicked[i4]) * 0.02f));
                }
                // An index equal to killCount counts as reachable: it is the next cell, not a
                // locked one.
                if ((i * 10) + i4 <= this.playerData.killCount && this.playerData.entryKinds[(i * 10) + i4] != 0) {
                    this.renderer.drawFrame(this.atlas, this.playerData.entryKinds[(i * 10) + i4] + 7, ((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800)), ((float) this.buttonRects[i4][1]) - 3.0f);
                }
                if (((i * 10) + i4 == this.playerData.killCount && this.dataTable.levelStats[this.playerData.killCount][18] > -1.0f) && !this.playerData.slotDoneFlags[this.dataTable.itemIndexMap[(int) this.dataTable.levelStats[this.playerData.killCount][18]]]) {
                    this.renderer.drawFrame(this.atlas, 5, (((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + 42.0f, ((float) this.buttonRects[i4][1]) - 12.0f);
                }
                // Column 21 of levelStats picks an icon. The reachable and locked variants sit
                // three frames apart, at 130 and 133.
                if ((i * 10) + i4 <= this.playerData.killCount) {
                    if (this.dataTable.levelStats[(i * 10) + i4][21] >= 0.0f) {
                        this.renderer.drawFrame(this.atlas, ((int) this.dataTable.levelStats[(i * 10) + i4][21]) + 130, (((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + 27.0f, ((float) this.buttonRects[i4][1]) + 21.0f);
                    }
                } else if (this.dataTable.levelStats[(i * 10) + i4][21] >= 0.0f) {
                    this.renderer.drawFrame(this.atlas, ((int) this.dataTable.levelStats[(i * 10) + i4][21]) + 133, (((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + 27.0f, ((float) this.buttonRects[i4][1]) + 21.0f);
                }
                // Labels are 1-based. The label (frame 35 plus digits) is centered on the cell
                // frame. For label 12, the tens digit frame 49 follows frame 35, and the ones
                // digit frame 50 is pulled 3 pixels back to close the gap.
                int i5 = ((i * 10) + i4) + 1;
                int measureLabel = (this.atlas.quads[35].width + measureLabel(i5)) / 2;
                int width = (this.atlas.quads[2].width / 2) - measureLabel;
                this.renderer.drawFrame(this.atlas, 35, (((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + ((float) width), ((float) this.buttonRects[i4][1]) + 50.0f);
                if (i5 / 10 != 0) {
                    this.renderer.drawFrame(this.atlas, (i5 / 10) + 48, (((((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + ((float) width)) + ((float) this.atlas.quads[35].width)) - 2.0f, (((float) this.buttonRects[i4][1]) + 50.0f) + 1.0f);
                    float f = (((float) width) + (((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800)))) + ((float) this.atlas.quads[35].width);
                    this.renderer.drawFrame(this.atlas, (i5 % 10) + 48, (((float) this.atlas.quads[(i5 / 10) + 48].width) + f) - 3.0f, (((float) this.buttonRects[i4][1]) + 50.0f) + 1.0f);
                } else {
                    this.renderer.drawFrame(this.atlas, (i5 % 10) + 48, ((((-this.scrollX2) + ((float) this.buttonRects[i4][0])) + ((float) (i * 800))) + ((float) width)) + ((float) this.atlas.quads[35].width), (((float) this.buttonRects[i4][1]) + 50.0f) + 1.0f);
                }
                this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
        for (i = 0; i < 20; i++) {
            if (this.controller.active[i] && this.controller.targets[i] != 0) {
                // A controller target t maps to column t % 10 on page t / 10. Target 0 is never
                // marked.
                float f3 = ((-this.scrollX2) + ((float) this.buttonRects[this.controller.targets[i] % 10][0])) - 3.0f;
                this.renderer.drawFrame(this.backgroundSheet, this.game.languageIndex + 8, f3 + ((float) ((this.controller.targets[i] / 10) * 800)), (float) ((this.buttonRects[this.controller.targets[i] % 10][1] + this.atlas.quads[3].height) - 14));
            }
        }
        for (i = 0; i < 5; i++) {
            for (int i5 = 0; i5 < 10; i5++) {
                // Skipping comboCount == -1 keeps the iteration for cell 0 from reading
                // entryTimes[-1] in the next condition.
                if (this.playerData.comboCount == -1) {
                    continue;
                } else {
                    // Cell index minus one equals comboCount here, so this block draws the popup
                    // of the selected cell for columns 0 to 8, using column i5 - 1. The checks
                    // against 9, 19, 29, 39 and 49 must stay ahead of scoreTimers[i5 - 1]. For i5
                    // == 0 only those values can match, and short-circuit evaluation then stops
                    // index -1 from being read.
                    if (this.playerData.comboCount == ((i * 10) + i5) - 1 && this.playerData.entryTimes[((i * 10) + i5) - 1] != 0 && this.playerData.comboCount != 49 && this.playerData.comboCount != 39 && this.playerData.comboCount != 29 && this.playerData.comboCount != 19 && this.playerData.comboCount != 9 && this.scoreTimers[i5 - 1] > 0) {
                        // The popup grows with scoreTimers from 0 to 7. Scale n/7 (0.14285715 is
                        // 1/7) reaches 1.0 at 7, and each step lifts it by (quad 128 height - 25)
                        // / 7. Text size 2n + 4 reaches 18 at the peak.
                        this.renderer.drawFrameScaled(this.atlas, 128, (((((-this.scrollX2) + ((float) this.buttonRects[i5 - 1][0])) + ((float) (i * 800))) + 32.0f) + ((float) (this.scoreTimers[i5 - 1] * 7))) - 49.0f, (float) (((this.buttonRects[i5 - 1][1] + 30) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5 - 1])) - 25), ((float) this.scoreTimers[i5 - 1]) * 0.14285715f);
                        this.textRenderer.setColor(255, 210, 0);
                        this.textRenderer.setTextSize((this.scoreTimers[i5 - 1] * 2) + 4);
                        float f7 = ((((((-this.scrollX2) + ((float) this.buttonRects[i5 - 1][0])) + ((float) (i * 800))) + 32.0f) + 17.0f) + ((float) (this.scoreTimers[i5 - 1] * 3))) - 21.0f;
                        float f2 = (float) (((this.buttonRects[i5 - 1][1] + 40) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5 - 1])) - 25);
                        this.textRenderer.drawText("Best Score", f7, f2, 0);
                        this.textRenderer.setColor(255, 255, 255);
                        String str = new StringBuilder(String.valueOf(this.playerData.entryTimes[((i * 10) + i5) - 1])).toString();
                        f7 = (((((((-this.scrollX2) + ((float) this.buttonRects[i5 - 1][0])) + ((float) (i * 800))) + 32.0f) + ((float) this.atlas.quads[128].width)) - 17.0f) + ((float) (this.scoreTimers[i5 - 1] * 12))) - 84.0f;
                        f2 = (float) (((this.buttonRects[i5 - 1][1] + 56) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5 - 1])) - 25);
                        this.textRenderer.drawText(str, f7, f2, 10);
                    }
                    // The last column of each page (indexes 9, 19, 29, 39, 49) has no following
                    // cell to trigger the block above. It is drawn from its own iteration, using
                    // column i5.
                    if (((49 == (i * 10) + i5 || 39 == (i * 10) + i5 || 29 == (i * 10) + i5 || 19 == (i * 10) + i5) || 9 == (i * 10) + i5) && this.playerData.comboCount == (i * 10) + i5 && this.playerData.entryTimes[(i * 10) + i5] != 0 && this.scoreTimers[i5] > 0) {
                        this.renderer.drawFrameScaled(this.atlas, 128, (((((-this.scrollX2) + ((float) this.buttonRects[i5][0])) + ((float) (i * 800))) + 32.0f) + ((float) (this.scoreTimers[i5] * 7))) - 49.0f, (float) (((this.buttonRects[i5][1] + 30) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5])) - 25), ((float) this.scoreTimers[i5]) * 0.14285715f);
                        this.textRenderer.setColor(255, 210, 0);
                        this.textRenderer.setTextSize((this.scoreTimers[i5] * 2) + 4);
                        float f7 = ((((((-this.scrollX2) + ((float) this.buttonRects[i5][0])) + ((float) (i * 800))) + 32.0f) + 17.0f) + ((float) (this.scoreTimers[i5] * 3))) - 21.0f;
                        float f2 = (float) (((this.buttonRects[i5][1] + 40) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5])) - 25);
                        this.textRenderer.drawText("Best Score", f7, f2, 0);
                        this.textRenderer.setColor(255, 255, 255);
                        String str = new StringBuilder(String.valueOf(this.playerData.entryTimes[(i * 10) + i5])).toString();
                        f7 = (((((((-this.scrollX2) + ((float) this.buttonRects[i5][0])) + ((float) (i * 800))) + 32.0f) + ((float) this.atlas.quads[128].width)) - 17.0f) + ((float) (this.scoreTimers[i5] * 12))) - 84.0f;
                        f2 = (float) (((this.buttonRects[i5][1] + 56) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5])) - 25);
                        this.textRenderer.drawText(str, f7, f2, 10);
                    }
                }
            }
        }
        this.renderer.drawFrame(this.atlas, 31, 608.0f, 315.0f);
        if (this.buttonClicked[12] > 0) {
            this.renderer.drawFrameGlow(this.atlas, 31, 608.0f, 315.0f, 1.0f + (((float) this.buttonClicked[12]) * 0.02f));
            if (this.buttonClicked[12] == 1 && !this.buttonDone[12]) {
                // Release applies up to six upgrades from the comboCount row. For k from 0 to 5,
                // gate column 4 + 4k, when above -1, copies column 5 + 4k into slotTimers[6 + k].
                // comboCount must be a valid row index at this point.
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][4] > -1) {
                    this.playerData.slotTimers[6] = this.dataTable.unitUpgrades[this.playerData.comboCount][5];
                }
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][8] > -1) {
                    this.playerData.slotTimers[7] = this.dataTable.unitUpgrades[this.playerData.comboCount][9];
                }
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][12] > -1) {
                    this.playerData.slotTimers[8] = this.dataTable.unitUpgrades[this.playerData.comboCount][13];
                }
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][16] > -1) {
                    this.playerData.slotTimers[9] = this.dataTable.unitUpgrades[this.playerData.comboCount][17];
                }
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][20] > -1) {
                    this.playerData.slotTimers[10] = this.dataTable.unitUpgrades[this.playerData.comboCount][21];
                }
                if (this.dataTable.unitUpgrades[this.playerData.comboCount][24] > -1) {
                    this.playerData.slotTimers[11] = this.dataTable.unitUpgrades[this.playerData.comboCount][25];
                }
                // Along with frameCounter 3, the release resets flashTimer and scrollOffset. Every
                // release action in this method also clears inputLocked.
                this.frameCounter = 3;
                this.flashTimer = 0.0f;
                this.scrollOffset = 0.0f;
                this.inputLocked = false;
            }
        }
        if (this.pulseFrame > 0) {
            this.renderer.drawFrameGlow(this.atlas, 129, 672.0f, 52.0f, 1.0f + (((float) this.pulseFrame) * 0.02f));
            // The pulse action runs once, on the last decay frame before pulseFrame returns to 0.
            if (this.pulseFrame == 1 && !this.pulsing) {
                this.game.hubSession.d();
                this.inputLocked = false;
            }
        } else {
            this.renderer.drawFrame(this.atlas, 129, 672.0f, 52.0f);
        }
        if (this.armed) {
            this.renderer.drawFrame(this.atlas, 28, 30.0f, 306.0f);
            this.renderer.drawFrameRotatedOffset(this.atlas, 127, 4.0f, 294.0f, this.atlas.quads[127].width / 2, this.atlas.quads[127].height / 2, this.atlas.quads[127].width, this.atlas.quads[127].height, this.shownCount);
            this.shownCount++;
            if (this.buttonClicked[17] > 0) {
                this.renderer.drawFrameGlow(this.atlas, 136, 9.0f, 318.0f, 1.0f + (((float) this.buttonClicked[17]) * 0.02f));
                if (this.buttonClicked[17] == 1 && !this.buttonDone[17]) {
                    // bonusLevel 0 sets frameCounter 1. Levels 1 and 2 both set frameCounter 2 and
                    // differ only in menuMode. Any other value does nothing.
                    switch (this.bonusLevel) {
                        case 0:
                            this.frameCounter = 1;
                            break;
                        case 1:
                            this.frameCounter = 2;
                            this.menuMode = 0;
                            break;
                        case 2:
                            this.frameCounter = 2;
                            this.menuMode = 1;
                            break;
                        default:
                            break;
                    }
                }
            } else {
                this.renderer.drawFrame(this.atlas, 136, 9.0f, 318.0f);
            }
            // Time left until three minutes after the stored time, which is kept split across two longs.
            switch (this.bonusLevel) {
                case 0: {
                    this.textRenderer.setColor(255, 255, 255);
                    this.textRenderer.setTextSize(19);
                    this.textRenderer.drawFitted(this.dataTable.timeLabels[this.game.languageIndex][0], 90.0f, 322.0f, 0, (float) (this.atlas.quads[28].width - 68));
                    this.textRenderer.setColor(255, 198, 0);
                    this.textRenderer.setTextSize(15);
                    // For example, parts 17000 and 12345678 give 1700012345678 ms. With 125000 ms
                    // left, minutes are 2 and seconds 5, shown as "02:05".
                    int i8 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) / 60L);
                    int i5 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) % 60L);
                    String str = i8 < 10 ? "0" + i8 : new StringBuilder(String.valueOf(i8)).toString();
                    String stringBuilder = i5 < 10 ? "0" + i5 : new StringBuilder(String.valueOf(i5)).toString();
                    String str2 = new StringBuilder(String.valueOf(str)).append(":").append(stringBuilder).append(this.dataTable.timeLabels[this.game.languageIndex][1]).toString();
                    this.textRenderer.drawText(str2, 91.0f, 345.0f, 0);
                    break;
                }
                case 1: {
                    // Language 1 gets a two-line label at size 15 instead of a fitted single line.
                    // Its countdown moves down to y 349 to clear the label.
                    if (this.game.languageIndex != 1) {
                        this.textRenderer.setColor(255, 255, 255);
                        this.textRenderer.setTextSize(19);
                        this.textRenderer.drawFitted(this.dataTable.timeLabels[this.game.languageIndex][2], 90.0f, 322.0f, 0, (float) (this.atlas.quads[28].width - 68));
                    } else {
                        this.textRenderer.setColor(255, 255, 255);
                        this.textRenderer.setTextSize(15);
                        this.textRenderer.drawText(this.dataTable.timeLabels[this.game.languageIndex][2], 90.0f, 318.0f, 0);
                        this.textRenderer.drawText(this.dataTable.timeLabels[this.game.languageIndex][4], 90.0f, 333.0f, 0);
                    }
                    this.textRenderer.setColor(255, 198, 0);
                    this.textRenderer.setTextSize(15);
                    int i8 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) / 60L);
                    int i5 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) % 60L);
                    String str;
                    if (i8 < 10) {
                        str = "0" + i8;
                    } else {
                        str = new StringBuilder(String.valueOf(i8)).toString();
                    }
                    String stringBuilder;
                    if (i5 < 10) {
                        stringBuilder = "0" + i5;
                    } else {
                        stringBuilder = new StringBuilder(String.valueOf(i5)).toString();
                    }
                    if (this.game.languageIndex != 1) {
                        String str2 = new StringBuilder(String.valueOf(str)).append(":").append(stringBuilder).append(this.dataTable.timeLabels[this.game.languageIndex][1]).toString();
                        this.textRenderer.drawText(str2, 91.0f, 345.0f, 0);
                        break;
                    }
                    String str2 = new StringBuilder(String.valueOf(str)).append(":").append(stringBuilder).append(this.dataTable.timeLabels[this.game.languageIndex][1]).toString();
                    this.textRenderer.drawText(str2, 91.0f, 349.0f, 0);
                    break;
                }
                case 2: {
                    this.textRenderer.setColor(255, 255, 255);
                    this.textRenderer.setTextSize(19);
                    this.textRenderer.drawFitted(this.dataTable.timeLabels[this.game.languageIndex][3], 90.0f, 322.0f, 0, (float) (this.atlas.quads[28].width - 68));
                    int i8 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) / 60L);
                    int i5 = (int) ((((((this.lastRefreshTimes[1] * 100000000L) + this.lastRefreshTimes[0]) + 180000L) - System.currentTimeMillis()) / 1000L) % 60L);
                    String str;
                    if (i8 < 10) {
                        str = "0" + i8;
                    } else {
                        str = new StringBuilder(String.valueOf(i8)).toString();
                    }
                    String stringBuilder;
                    if (i5 < 10) {
                        stringBuilder = "0" + i5;
                    } else {
                        stringBuilder = new StringBuilder(String.valueOf(i5)).toString();
                    }
                    this.textRenderer.setColor(255, 198, 0);
                    this.textRenderer.setTextSize(15);
                    String str2 = new StringBuilder(String.valueOf(str)).append(":").append(stringBuilder).append(this.dataTable.timeLabels[this.game.languageIndex][1]).toString();
                    this.textRenderer.drawText(str2, 91.0f, 345.0f, 0);
                    break;
                }
                default:
                    break;
            }
        }
        if (this.controller.active[0]) {
            // Panel x is slideOffset * width / 20 - width. At 0 the panel lies fully off the left
            // edge, and at 20 its left edge is at 0. It slides in one twentieth per frame until
            // clearedFlag is set, then slides back out.
            this.renderer.drawFrame(this.backgroundSheet, 0, (float) (((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) - this.backgroundSheet.quads[0].width), 102.0f);
            if (this.buttonClicked[18] > 0) {
                this.renderer.drawFrameGlow(this.backgroundSheet, 1, (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 45) - this.backgroundSheet.quads[0].width), 97.0f, 1.0f + (((float) this.buttonClicked[18]) * 0.02f));
                if (this.buttonClicked[18] == 1 && !this.buttonDone[18]) {
                    this.closing2 = true;
                    this.inputLocked = false;
                    this.clearedFlag = true;
                }
            } else {
                this.renderer.drawFrame(this.backgroundSheet, 1, (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 45) - this.backgroundSheet.quads[0].width), 97.0f);
            }
            this.renderer.drawFrame(this.backgroundSheet, 17, (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 89) - this.backgroundSheet.quads[0].width), 102.0f);
            float f10 = (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 103) - this.backgroundSheet.quads[0].width);
            // controller.count is shown 1-based.
            this.renderer.drawNumberScaled(f10, 110.0f, this.controller.count + 1, this.atlas, -1, 0, 20, 91, 0.6f);
            this.renderer.drawFrame(this.backgroundSheet, this.game.languageIndex + 2, (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 4) - this.backgroundSheet.quads[0].width), 119.0f);
            // count > -1 is checked first so reserved is never indexed with -1.
            if (this.controller.count > -1 && this.controller.reserved[this.controller.count]) {
                this.renderer.drawFrame(this.backgroundSheet, 7, (float) ((((this.slideOffset * this.backgroundSheet.quads[0].width) / 20) + 5) - this.backgroundSheet.quads[0].width), 92.0f);
            }
            if (this.slideOffset < 20 && !this.clearedFlag) {
                this.slideOffset++;
            }
            if (this.slideOffset > 0 && this.clearedFlag) {
                this.slideOffset--;
            }
        }
        if (this.closing2) {
            drawStageList();
        }
        // Only one overlay draws per frame, in this priority order. The stage clear waits until
        // every earlier popup is gone.
        if (this.soldierUnlock > 0) {
            drawSoldierUnlock();
        } else if (this.heroUnlocking) {
            drawHeroUnlock();
        } else if (this.challengeStarted) {
            drawScorePopup();
        } else if (this.challengeFailed) {
            drawPenaltyPopup();
        } else if (this.controller.pending) {
            drawStageHeader();
        } else if (this.playerData.entryActive[this.selectedStage] && !this.playerData.entryDone[this.selectedStage]) {
            drawStageClear();
        } else if (this.playerData.killCount == 4 && !this.playerData.hasLost) {
            this.playerData.hasLost = true;
            this.game.showReviewPrompt();
        }
        // The tutorial draws last so it sits above every overlay.
        if (this.playerData.isRunning) {
            drawTutorial(0);
        }
    }

    /**
     * Shows the clear banner for 141 frames, fading it over frames 121 to 140, then grants the
     * reward.
     */
    private void drawStageClear() {
        if (this.resultTimer == 0) {
            this.game.playMusicTrack(52, false);
        }
        if (this.resultTimer > 120) {
            // At resultTimer 130, f is 0.5; at 140 it reaches 0.
            float f = 1.0f - (((float) (this.resultTimer - 120)) / 20.0f);
            this.renderer.gl10.glColor4f(f, f, f, f);
        }
        this.renderer.drawFrame(this.atlas, 81, (screenWidth / 2) - this.atlas.quads[81].width, 153.0f);
        this.renderer.drawFrameFlipped(this.atlas, 81, (((float) (screenWidth / 2)) + ((float) this.atlas.quads[81].width)) - 0.5f, 153.0f);
        this.textRenderer.setColor(255, 198, 0);
        this.textRenderer.setTextSize(24);
        TextCache textCache = this.textRenderer;
        String str = new StringBuilder(String.valueOf(this.dataTable.stageTexts[this.game.languageIndex][25])).append(getUnitCost(this.selectedStage)).append(this.dataTable.stageTexts[this.game.languageIndex][26]).toString();
        float f2 = (float) (screenWidth / 2);
        textCache.drawText(str, f2, 193.0f, 20);
        this.textRenderer.setColor(255, 18, 0);
        textCache = this.textRenderer;
        str = new StringBuilder(String.valueOf(this.dataTable.stageTexts[this.game.languageIndex][27])).append(this.selectedStage + 1).append(this.dataTable.stageTexts[this.game.languageIndex][28]).toString();
        f2 = (float) (screenWidth / 2);
        textCache.drawText(str, f2, 223.0f, 20);
        // The color is restored so the fade does not carry into later draws.
        this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.resultTimer++;
        // entryDone is set before saving, so drawFrame stops calling this method and the reward is
        // granted only once. The timer resets for the next stage.
        if (this.resultTimer > 140) {
            this.playerData.maxCredits += getUnitCost(this.selectedStage);
            this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
            this.playerData.entryDone[this.selectedStage] = true;
            this.resultTimer = 0;
            this.game.saveProgress();
        }
    }

}
