package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Team selection screen: a 24-unit roster grid, six ally team slots and six enemy team slots,
 * redrawn once per frame by drawTeamPanel.
 */
public class BattleScene {
    int[] buttonTimers;
    boolean[] buttonPressed;

    int[][] slotPositions;
    final int baseX;
    final int baseY;

    int bonusTimer;

    float flashTimer;

    float scrollOffset;

    int[][] removeRects;

    boolean completed;

    AnimatedSprite anchor;

    BattleHeroesView game;
    SpriteRenderer renderer;
    TextCache textRenderer;

    int screenWidth;

    GameTables gameTables;
    GameCounters playerData;
    EventScheduler eventScheduler;

    QuadBatch atlas;
    QuadBatch[] atlasList;
    QuadBatch background;

    /**
     * Draws one frame and also advances every animation counter it uses, so it must run exactly
     * once per frame. Indices 0-23 of buttonTimers belong to roster cells; 24-29 belong to ally
     * team slots 0-5.
     */
    private void drawTeamPanel() {
        // A pressed button counts up to 7 and then releases itself, then counts back down to 0.
        // Its glow scale peaks at 1 + 0.02 * 7 = 1.14.
        for (int i = 0; i < 30; i++) {
            if (this.buttonPressed[i]) {
                if (this.buttonTimers[i] < 7) {
                    this.buttonTimers[i]++;
                    if (this.buttonTimers[i] >= 7) {
                        this.buttonPressed[i] = false;
                    }
                }
            } else if (this.buttonTimers[i] > 0) {
                this.buttonTimers[i]--;
            }
        }

        updateHud();

        this.renderer.drawFrame(this.atlas, 14, 0.0f, 26.0f);

        // The flash tint stays on the GL colour only until the next glColor4f reset. flashTimer 10
        // gives a blend of 0.5.
        if (this.flashTimer > -1.0f) {
            float blend = this.flashTimer / 20.0f;

            this.renderer.gl10.glColor4f(blend, blend, blend, blend);
        }

        // A negative scrollOffset means frame 18 is fully shown. Otherwise it fades in over 20
        // frames and then parks at -1. The == 20 test is only reached if scrollOffset starts at a
        // whole number no higher than 19.
        if (this.scrollOffset < 0.0f) {
            this.renderer.drawFrame(this.atlas, 18, 80.0f, 24.0f);
        } else {
            float blend = this.scrollOffset / 20.0f;

            this.renderer.gl10.glColor4f(blend, blend, blend, blend);
            this.renderer.drawFrame(this.atlas, 18, 80.0f, 24.0f);
            this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            this.scrollOffset += 1.0f;

            if (this.scrollOffset == 20.0f) {
                this.scrollOffset = -1.0f;
            }
        }

        this.renderer.drawFrameSized(this.atlas, 37, 0.0f, 60.0f, this.screenWidth, this.atlas.quads[37].height);
        this.renderer.drawFrame(this.atlas, 36, 0.0f, 72.0f);
        this.renderer.drawFrame(this.atlas, 36, 87.5f, 72.0f);
        this.renderer.drawFrame(this.atlas, 39, 175.0f, 72.0f);
        this.renderer.drawFrame(this.atlas, 38, 626.5f, 72.0f);
        this.renderer.drawFrame(this.atlas, 38, 713.0f, 72.0f);
        this.renderer.drawFrame(this.atlas, 40, 625.0f, 72.0f);

        for (int j = 0; j < 8; j++) {
            this.renderer.drawFrame(this.atlasList[1], j + 6, this.slotPositions[j][0], this.slotPositions[j][1]);

            this.renderer.drawFrame(this.atlasList[1], j + 26, this.slotPositions[j + 8][0], this.slotPositions[j + 8][1]);

            this.renderer.drawFrame(this.atlasList[1], j + 46, this.slotPositions[j + 16][0], this.slotPositions[j + 16][1]);
        }

        // bonusTimer swings 0 to 10 and back, and completed holds the direction. It drives a pulse
        // scale of 1.00 to 1.10.
        if (this.bonusTimer < 10 && !this.completed) {
            this.bonusTimer++;
            if (this.bonusTimer == 10) {
                this.completed = true;
            }
        } else if (this.bonusTimer > 0 && this.completed) {
            this.bonusTimer--;
            if (this.bonusTimer == 0) {
                this.completed = false;
            }
        }

        // Roster cell k maps to atlas frame and unit index (frame - 6) in three blocks of eight.
        // For example, k = 9 gives frame 27 and unit 21, and k = 16 gives frame 46 and unit 40.
        for (int k = 0; k < 24; k++) {
            int frame;

            if (k < 8) {
                frame = k + 6;
            } else if (k < 16) {
                frame = (k - 8) + 26;
            } else {
                frame = (k - 16) + 46;
            }

            if (this.playerData.slotDoneFlags[k]) {
                // True when all six ally slots are filled and this unit is not in any of them.
                // Such a unit cannot join, so it is dimmed to 0.2.
                if (this.playerData.slotTimers[0] > -1 && this.playerData.slotTimers[1] > -1 && this.playerData.slotTimers[2] > -1 && this.playerData.slotTimers[3] > -1 && this.playerData.slotTimers[4] > -1 && this.playerData.slotTimers[5] > -1 && this.playerData.slotTimers[0] != frame - 6 && this.playerData.slotTimers[1] != frame - 6 && this.playerData.slotTimers[2] != frame - 6 && this.playerData.slotTimers[3] != frame - 6 && this.playerData.slotTimers[4] != frame - 6 && this.playerData.slotTimers[5] != frame - 6) {
                    this.renderer.gl10.glColor4f(0.2f, 0.2f, 0.2f, 0.2f);
                    this.renderer.drawFrame(this.atlasList[0], frame, this.slotPositions[k][0], this.slotPositions[k][1]);
                    this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    this.renderer.drawFrame(this.atlasList[0], frame, this.slotPositions[k][0], this.slotPositions[k][1]);
                }

                this.renderer.drawFrame(this.atlas, 42, this.slotPositions[k][0], this.slotPositions[k][1]);

                // Outlines the unit if it already sits in team slot l. Slot 0 uses frame 43 and
                // the other slots use a tinted frame 42. The outline is skipped while the cell's
                // press animation runs.
                for (int l = 0; l < 6; l++) {
                    if (this.playerData.slotTimers[l] == frame - 6 && this.buttonTimers[k] == 0) {
                        if (l == 0) {
                            this.renderer.drawFrame(this.atlas, 43, this.slotPositions[k][0], this.slotPositions[k][1]);
                        } else {
                            this.renderer.gl10.glColor4f(0.0f, 1.0f, 0.9411765f, 1.0f);
                            this.renderer.drawFrame(this.atlas, 42, this.slotPositions[k][0], this.slotPositions[k][1]);
                            this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                        }
                    }
                }

                // A unit that the scheduler allows for the current comboCount, and that is not
                // already on the team, pulses with bonusTimer.
                if (this.eventScheduler.isTargetActive(this.playerData.comboCount) && this.eventScheduler.isAllowed(frame - 6, this.playerData.comboCount) && this.playerData.slotTimers[0] != frame - 6 && this.playerData.slotTimers[1] != frame - 6 && this.playerData.slotTimers[2] != frame - 6 && this.playerData.slotTimers[3] != frame - 6 && this.playerData.slotTimers[4] != frame - 6 && this.playerData.slotTimers[5] != frame - 6) {
                    this.renderer.drawFrameCenteredBlend(this.atlasList[0], frame, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.01f * this.bonusTimer));
                    this.renderer.drawFrameCenteredBlend(this.atlas, 42, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.01f * this.bonusTimer));
                    this.renderer.drawFrameCenteredBlend(this.atlas, 44, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.01f * this.bonusTimer));
                }

                if (this.buttonTimers[k] > 0) {
                    this.renderer.drawFrameGlow(this.atlasList[0], frame, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.02f * this.buttonTimers[k]));
                    this.renderer.drawFrameGlow(this.atlas, 42, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.02f * this.buttonTimers[k]));
                    this.renderer.drawFrameGlow(this.atlas, 44, this.slotPositions[k][0], this.slotPositions[k][1], 1.0f + (0.02f * this.buttonTimers[k]));

                    this.renderer.drawNumberScaled(this.slotPositions[k][0] + (this.atlas.quads[44].width / 2), this.slotPositions[k][1] + 2, this.playerData.unitLevels[frame - 6], this.atlas, -1, 0, 20, 91, 0.5f);
                } else {
                    this.renderer.drawFrame(this.atlas, 44, this.slotPositions[k][0], this.slotPositions[k][1]);

                    this.renderer.drawNumberScaled(this.slotPositions[k][0] + (this.atlas.quads[44].width / 2), this.slotPositions[k][1] + 2, this.playerData.unitLevels[frame - 6], this.atlas, -1, 0, 20, 91, 0.5f);
                }

                if (this.playerData.slotTimers[0] > -1 && this.playerData.slotTimers[1] > -1 && this.playerData.slotTimers[2] > -1 && this.playerData.slotTimers[3] > -1 && this.playerData.slotTimers[4] > -1 && this.playerData.slotTimers[5] > -1 && this.playerData.slotTimers[0] != frame - 6 && this.playerData.slotTimers[1] != frame - 6 && this.playerData.slotTimers[2] != frame - 6 && this.playerData.slotTimers[3] != frame - 6 && this.playerData.slotTimers[4] != frame - 6 && this.playerData.slotTimers[5] != frame - 6) {
                    // The +133 icon set is used for units that cannot be added: locked, or the
                    // team is full without them. Otherwise the +130 set is used.
                    if (this.gameTables.iconFrames[frame - 6] > -1) {
                        this.renderer.drawFrame(this.atlas, this.gameTables.iconFrames[frame - 6] + 133, this.slotPositions[k][0] + 45, this.slotPositions[k][1] - 5);
                    }
                } else if (this.gameTables.iconFrames[frame - 6] > -1) {
                    this.renderer.drawFrame(this.atlas, this.gameTables.iconFrames[frame - 6] + 130, this.slotPositions[k][0] + 45, this.slotPositions[k][1] - 5);
                }
            } else if (this.gameTables.iconFrames[frame - 6] > -1) {
                this.renderer.drawFrame(this.atlas, this.gameTables.iconFrames[frame - 6] + 133, this.slotPositions[k][0] + 45, this.slotPositions[k][1] - 5);
            }
        }

        this.textRenderer.setTextSize(18);
        this.textRenderer.setColor(255, 255, 255);

        this.renderer.drawFrame(this.atlas, 41, 10.0f, 98.0f);
        this.renderer.drawFrame(this.atlas, 41, 633.0f, 98.0f);

        // Only language indexes 0-4 draw the team labels. Any other index leaves them blank.
        switch (this.game.languageIndex) {
            case 0:
                this.textRenderer.drawText("아군 팀", 75.0f, 120.0f, 0);
                this.textRenderer.drawText("적군 팀", 696.0f, 120.0f, 0);
                break;

            case 1:
                this.textRenderer.drawText("Ally", 78.0f, 120.0f, 0);
                this.textRenderer.drawText("Enemy", 696.0f, 120.0f, 0);
                break;

            case 2:
                // Size 18 must be restored before the enemy label so both labels match in the
                // other languages.
                this.textRenderer.setTextSize(16);
                this.textRenderer.drawText("味方チーム", 70.0f, 120.0f, 0);
                this.textRenderer.setTextSize(18);
                this.textRenderer.drawText("敵チーム", 696.0f, 120.0f, 0);
                break;

            case 3:
                this.textRenderer.drawText("我军", 75.0f, 120.0f, 0);
                this.textRenderer.drawText("敌军", 696.0f, 120.0f, 0);
                break;

            case 4:
                this.textRenderer.drawText("我軍", 75.0f, 120.0f, 0);
                this.textRenderer.drawText("敵軍", 696.0f, 120.0f, 0);
                break;
        }

        // Team slots 0-5 are allies and 6-11 are enemies. A slotTimers value of -1 marks an empty
        // slot; otherwise it is a unit index.
        for (int slot = 0; slot < 12; slot++) {
            this.renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
            this.renderer.drawFrame(this.atlasList[1], 1, this.removeRects[slot][0], this.removeRects[slot][1]);
            this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            // While an ally slot's press animation runs, its plain image is skipped because the
            // glow pass below draws it instead.
            if (slot < 6 && this.playerData.slotTimers[slot] > -1 && this.buttonTimers[slot + 24] == 0) {
                this.renderer.drawFrame(this.atlasList[0], this.playerData.slotTimers[slot] + 6, this.removeRects[slot][0], this.removeRects[slot][1]);
            } else if (slot > 5 && this.playerData.slotTimers[slot] > -1) {
                // Enemy units are drawn mirrored. The x passed is the rect's left edge plus the
                // frame's width.
                this.renderer.drawFrameFlipped(this.atlasList[0], this.playerData.slotTimers[slot] + 6, this.removeRects[slot][0] + this.atlasList[0].quads[this.playerData.slotTimers[slot] + 6].width, this.removeRects[slot][1]);
            }

            if (slot == 0) {
                this.renderer.drawFrame(this.atlas, 43, this.removeRects[slot][0], this.removeRects[slot][1]);
            } else if (slot < 6) {
                this.renderer.gl10.glColor4f(0.0f, 1.0f, 0.9411765f, 1.0f);
                this.renderer.drawFrame(this.atlas, 42, this.removeRects[slot][0], this.removeRects[slot][1]);
                this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            } else {
                this.renderer.gl10.glColor4f(1.0f, 0.36078432f, 0.0f, 1.0f);
                this.renderer.drawFrame(this.atlas, 42, this.removeRects[slot][0], this.removeRects[slot][1]);
                this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }

            if (slot < 6 && this.buttonTimers[slot + 24] > 0 && this.playerData.slotTimers[slot] >= 0) {
                this.renderer.drawFrameGlow(this.atlasList[0], this.playerData.slotTimers[slot] + 6, this.removeRects[slot][0], this.removeRects[slot][1], 1.0f + (0.02f * this.buttonTimers[slot + 24]));
                if (slot == 0) {
                    this.renderer.drawFrameGlow(this.atlas, 43, this.removeRects[slot][0], this.removeRects[slot][1], 1.0f + (0.02f * this.buttonTimers[slot + 24]));
                } else {
                    this.renderer.gl10.glColor4f(0.0f, 1.0f, 0.9411765f, 1.0f);
                    this.renderer.drawFrameGlow(this.atlas, 42, this.removeRects[slot][0], this.removeRects[slot][1], 1.0f + (0.02f * this.buttonTimers[slot + 24]));
                    this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                }
                this.renderer.drawFrameGlow(this.atlas, 44, this.removeRects[slot][0], this.removeRects[slot][1], 1.0f + (0.02f * this.buttonTimers[slot + 24]));

                this.renderer.drawNumberScaled(this.removeRects[slot][0] + (this.atlas.quads[44].width / 2), this.removeRects[slot][1] + 2, this.playerData.unitLevels[this.playerData.slotTimers[slot]], this.atlas, -1, 0, 20, 91, 0.5f);
            }

            if (slot < 6 && this.playerData.slotTimers[slot] > -1) {
                this.renderer.drawFrame(this.atlas, 44, this.removeRects[slot][0], this.removeRects[slot][1]);

                this.renderer.drawNumberScaled(this.removeRects[slot][0] + (this.atlas.quads[44].width / 2), this.removeRects[slot][1] + 2, this.playerData.unitLevels[this.playerData.slotTimers[slot]], this.atlas, -1, 0, 20, 91, 0.5f);
            } else if (slot > 5 && this.playerData.slotTimers[slot] > -1) {
                this.renderer.drawFrame(this.atlas, 44, this.removeRects[slot][0], this.removeRects[slot][1]);

                // Enemy level comes from the table row for comboCount plus that entry's score. For
                // example, slot 7 reads column (7 - 6) * 4 + 4 = 8.
                this.renderer.drawNumberScaled(this.removeRects[slot][0] + (this.atlas.quads[44].width / 2), this.removeRects[slot][1] + 2, this.gameTables.levelValues[this.playerData.comboCount][(slot - 6) * 4 + 4] + this.playerData.entryScores[this.playerData.comboCount], this.atlas, -1, 0, 20, 91, 0.5f);
            }

            if (this.playerData.slotTimers[slot] > -1 && this.gameTables.iconFrames[this.playerData.slotTimers[slot]] > -1) {
                this.renderer.drawFrame(this.atlas, this.gameTables.iconFrames[this.playerData.slotTimers[slot]] + 130, this.removeRects[slot][0] + 45, this.removeRects[slot][1] - 5);
            }
        }

        // The flash counter advances only after every draw above has used this frame's value. It
        // runs 0 to 19 and then returns to -1, which means off.
        if (this.flashTimer > -1.0f) {
            this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            this.flashTimer++;
            if (this.flashTimer == 20.0f) {
                this.flashTimer = -1.0f;
            }
        }

        this.renderer.drawFrame(this.atlas, 15, -4.0f, -2.0f);

        drawBottomButtons();

        // Slots are compacted after drawing, so any gap left this frame is first seen closed on
        // the next frame.
        compactSlots();

        if (this.playerData.isRunning) {
            drawTutorial(1);
        }

        // The second tutorial step appears only once more than one roster unit is unlocked.
        if (countSelected() > 1 && this.playerData.isFirst) {
            drawTutorial(2);
        }
    }

    /**
     * Counts roster cells whose slotDoneFlags entry is set, from 0 to 24.
     */
    private int countSelected() {
        int count = 0;
        for (int i = 0; i < 24; i++) {
            if (this.playerData.slotDoneFlags[i]) {
                count++;
            }
        }
        return count;
    }
}
