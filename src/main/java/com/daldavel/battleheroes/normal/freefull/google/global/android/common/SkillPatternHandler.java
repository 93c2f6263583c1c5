/*
 * Runs the per-call skill patterns of battle units and draws their effects. runSkillPattern
 * dispatches on the id in a unit's intSlotS slot to one private step; most steps fire sounds,
 * strikes or state changes only on a call where the unit's velocityY equals set values. Strikes
 * read the unit's position timerA and side widthIndex, scan the opposing row of the battle
 * manager's units and unitCounts, and pass damage of ratioI times a vectorH entry to
 * spawnHitEffect and applyDamage. Init steps write a slot's id, equal intSlotT and intSlotU
 * values, positions in gridZ and counters in gridAd; the public render methods read the same
 * cells, taking intSlotU minus intSlotT as elapsed. findHitLane separately picks which of a unit's
 * two skills may start, and state is shared through the unit, the manager's flags and the
 * renderer's color, mode and tint.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class SkillPatternHandler {
    /**
     * Battle manager whose units, unitCounts, bannerState, markByPlayer and hideShadows these
     * patterns read and write; the constructor also takes the stage, codec and renderer from it,
     * so all of them belong to one battle.
     */
    BattleUnitManager battle;
    /**
     * Stage taken from battle.game. It supplies cameraX for screen positions, stageWidth for the
     * right margin, slotIndex and unitEffects to find each unit's sprite sheet, popupShown to
     * pause motion, screen for the dash bound and activity for sounds.
     */
    BattleScene2 stage;
    /**
     * Codec shared with the battle manager; used here only for randomInt when setting fallSpeed
     * and for encodeFloat when initLaunchSeq stores bonusAttack.
     */
    ValueCodec random;
    /**
     * Renderer shared with the battle manager, so the color set through gl10, the mode and
     * tintDisabled written here stay set for whatever draws next; that is why each tinted draw
     * below restores glColor4f to white afterwards.
     */
    SpriteRenderer renderer;
    /**
     * Built once per handler from the stage; findHitLane asks it whether a unit's lane 0 or lane 1
     * skill can start.
     */
    AttackDecider hitChecker;

    /**
     * battle must be assigned first because the next three lines read from it; a null manager
     * throws when battle.game is read.
     */
    public SkillPatternHandler(BattleUnitManager battleMngr) {
        this.battle = battleMngr;
        // stage, random and renderer are references to the manager's own objects, not copies, so
        // changes made through them are seen by the manager.
        this.stage = this.battle.game;
        this.random = this.battle.random;
        this.renderer = this.battle.renderer;
        // The decider is given the stage only; findHitLane is its only user in this class.
        this.hitChecker = new AttackDecider(this.stage);
    }

    /**
     * Strike that fires only on the call where velocityY is exactly 169: sound 34 plays and every
     * enemy within 250 ahead takes ratioI times vectorH[1]. Side 0 at timerA 500 reaches 500 to
     * 750, side 1 at 500 reaches 250 to 500.
     */
    private void applyForwardSweep(UnitSnapshot unit) {
        // (widthIndex + 1) % 2 maps 0 to 1 and 1 to 0, picking the opposing side's row in units
        // and unitCounts; every strike in this class that names enemyLane uses this mapping.
        int enemyLane = (unit.widthIndex + 1) % 2;
        // velocityY is compared with ==, so the strike happens only if some call sees exactly
        // 169.0; a value that steps past it without landing on it skips the strike for that run.
        if (unit.velocityY == 169.0F) {
            this.stage.activity.playMusicTrack(34, false);
            // Scans the opposing row from index 0 to unitCounts[enemyLane] minus 1 in array order;
            // entries past the count are not read, and a count of 0 means no strike at all.
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                // units in state 30 are never hit
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // Side 0 reaches toward higher timerA and side 1 toward lower. Both ends are
                // inclusive, so an enemy exactly at timerA or exactly 250 ahead is struck.
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 250.0F) {
                    // The same product is recomputed for each target; vectorH[1] is read at the
                    // moment of the strike, so a change to it between calls changes later strikes.
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        // Raised before applyDamage and only when the striking unit's isReady is
                        // true; nothing in this class clears it.
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // This area call is inside the loop, so it runs once per struck enemy: three
                    // enemies in reach give three identical calls, and an empty reach gives none.
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 250.0F, 40, unit.vectorH[1], 120.0F, unit.isReady);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 250.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 250.0F, 40, unit.vectorH[1], 120.0F, unit.isReady);
                }
            }
        }
    }

    /**
     * At velocityY 70 plays sound 27, makes one area call with range 200, then strikes every enemy
     * within 200 ahead for ratioI times vectorH[0]. With timerA 300, side 0 reaches 300 to 500 and
     * side 1 reaches 100 to 300.
     */
    private void applyBurst200(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 70.0F) {
            this.stage.activity.playMusicTrack(27, false);
            // Unlike the sweeps, the area call comes before the loop and runs once per strike
            // call, whether or not any enemy is in reach.
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 200.0F, 60, unit.vectorH[0], 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 200.0F) {
                    // vectorH[0] here, where the sweeps use vectorH[1]; the same index feeds the
                    // area call above.
                    float damage = unit.ratioI * unit.vectorH[0];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 200.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[0];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Two-step pattern: sound 29 on the call where velocityY is 100, then at 129 sound 34 and a
     * strike of ratioI times vectorH[1] on every enemy within 300 ahead. Values in between do
     * nothing here, so the wind-up lasts as many calls as velocityY takes to go from 100 to 129.
     */
    private void applyLaserSweep(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 100.0F) {
            this.stage.activity.playMusicTrack(29, false);
        }
        if (unit.velocityY == 129.0F) {
            this.stage.activity.playMusicTrack(34, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 300.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // Area call per struck enemy with 30 where applyForwardSweep passes 40; its
                    // range argument matches the strike reach of 300.
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 300.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 300.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 300.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
                }
            }
        }
    }

    /**
     * Three strikes at velocityY 73, 80 and 89, each with sound 33 and damage vectorH[0] times
     * ratioI, with reach growing 300, 330, then 360. Side 0 at timerA 400 reaches 400 to 760 on
     * the third strike.
     */
    private void applyDualStrike(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        // Computed on every call before the velocityY test, though only the three strike calls use
        // it.
        float damage = unit.vectorH[0] * unit.ratioI;
        if (unit.velocityY == 73.0F || unit.velocityY == 80.0F || unit.velocityY == 89.0F) {
            this.stage.activity.playMusicTrack(33, false);
            float blowRange;
            // The int cast drops any fraction, but the test above already demands exactly 73, 80
            // or 89, so the cases only ever see those three values.
            switch ((int) unit.velocityY) {
                case 73:
                    blowRange = 300.0F;
                    break;
                case 80:
                    blowRange = 330.0F;
                    break;
                case 89:
                    blowRange = 360.0F;
                    break;
                default:
                    blowRange = 300.0F;
                    break;
            }
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + blowRange) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - blowRange
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Two strikes at velocityY 130 and 142 with sound 36, each hitting every enemy within 300
     * ahead for ratioI times vectorH[1] and making one area call per struck enemy.
     */
    private void applyDoubleWave(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 130.0F || unit.velocityY == 142.0F) {
            this.stage.activity.playMusicTrack(36, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 300.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // Same per-target area call as the other sweeps but with 180 as the last float
                    // argument, where most calls here pass 120.
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 300.0F, 40, unit.vectorH[1], 180.0F, unit.isReady);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 300.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 300.0F, 40, unit.vectorH[1], 180.0F, unit.isReady);
                }
            }
        }
    }

    /**
     * Moves the unit away from its facing by 150 / 18, about 8.33 per call, so 18 calls cover 150.
     * Each call also raises skillActive[0] and starts a new animation.
     */
    private void advanceCharge(UnitSnapshot unit) {
        // 150 / 18 is float division, about 8.333, taken afresh each call; there is no velocityY
        // test on the move, so it happens on every call made with id 2000.
        float step = 150.0F / 18.0F;
        unit.skillActive[0] = true;
        if (unit.velocityY == 70.0F) {
            this.stage.activity.playMusicTrack(29, false);
        }
        // Side 0 moves toward lower timerA and side 1 toward higher, the opposite of the direction
        // their strikes reach.
        if (unit.widthIndex == 0) {
            unit.timerA -= step;
            // Clamps at the 70 margin: timerA 75 less 8.333 gives 66.67, which becomes 70, and
            // later calls keep it there.
            if (unit.timerA <= 70.0F) {
                unit.timerA = 70.0F;
            }
        } else {
            unit.timerA = step + unit.timerA;
            // The right margin is stageWidth minus 70; with stageWidth 1280 the unit stops at
            // 1210.
            if (unit.timerA >= this.stage.stageWidth - 70) {
                unit.timerA = this.stage.stageWidth - 70;
            }
        }
        // Not gated by velocityY, so one effect request is made per call; isReady is passed for
        // both boolean parameters.
        this.battle.addEffect(unit, 21, 1.5F, 240.0F, unit.isReady, unit.isReady);
    }

    /**
     * Moving strike window. At velocityY 99 rangeNear and rangeFar are reset to 0 and 10 with no
     * strike; every later call adds 9 to both and strikes enemies between timerA plus rangeNear
     * and timerA plus rangeFar (mirrored for side 1) for vectorH[1] times ratioI. The window stays
     * 10 wide and moves 9 per call, 9 to 19, then 18 to 28, so an enemy at offset 18 or 19 is
     * struck on two calls.
     */
    private void sweepGrowingRange(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.vectorH[1] * unit.ratioI;
        // Raised on every call, including calls that neither reset the window nor strike.
        unit.skillActive[1] = true;
        if (unit.velocityY == 99.0F) {
            unit.rangeNear = 0.0F;
            unit.rangeFar = 10.0F;
        } else if (unit.velocityY > 99.0F) {
            unit.rangeNear += 9.0F;
            unit.rangeFar = 9.0F + unit.rangeFar;
        }
        // Sound 35 marks velocityY 118 in the middle of the sweep and does not touch the window.
        if (unit.velocityY == 118.0F) {
            this.stage.activity.playMusicTrack(35, false);
        }
        if (unit.velocityY > 99.0F) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // Measured from the current timerA, so if the unit moves during the sweep the
                // window moves with it.
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA + unit.rangeNear
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + unit.rangeFar) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - unit.rangeFar
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA - unit.rangeNear) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 108 saves timerA in gridZ[0][0], moves the unit 150 away from its facing (down
     * for side 0, up for side 1) with the 70 margins as bounds, and rewrites slot 0 as id 2100
     * with both timers 15 and skillActive[0] raised. Side 0 at 180 saves 180 and lands on 70,
     * since 30 is under the margin.
     */
    private void setupAimSkip(UnitSnapshot unit) {
        if (unit.velocityY == 108.0F) {
            if (unit.widthIndex == 0) {
                // The saved value is the position before the jump, so later readers of gridZ[0][0]
                // see where the unit started, not where it landed.
                unit.gridZ[0][0] = unit.timerA;
                unit.timerA -= 150.0F;
                if (unit.timerA <= 70.0F) {
                    unit.timerA = 70.0F;
                }
            } else {
                unit.gridZ[0][0] = unit.timerA;
                unit.timerA = 150.0F + unit.timerA;
                if (unit.timerA >= this.stage.stageWidth - 70) {
                    unit.timerA = this.stage.stageWidth - 70;
                }
            }
            // variant is set to 0 before being used as the index, so the id always lands in
            // intSlotS[0]; it is the same id 2100 this method is reached by.
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 2100;
            // Equal values make intSlotU minus intSlotT start at 0, which the render methods read
            // as elapsed.
            unit.intSlotT[0] = 15;
            unit.intSlotU[0] = 15;
            unit.skillActive[0] = true;
        }
    }

    /**
     * Three strikes at velocityY 145, 155 and 165 with sound 37, each reaching 400 ahead for
     * ratioI times vectorH[1] and making one area call per struck enemy.
     */
    private void applyQuadWave(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 145.0F || unit.velocityY == 155.0F || unit.velocityY == 165.0F) {
            this.stage.activity.playMusicTrack(37, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // The area call gets vectorH[1] plus 1, while the direct strike uses
                    // vectorH[1] unchanged.
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 400.0F, 40, unit.vectorH[1] + 1.0F, 120.0F, unit.isReady);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 400.0F, 40, unit.vectorH[1] + 1.0F, 120.0F, unit.isReady);
                }
            }
        }
    }

    /**
     * Remembers a spot and strikes a band away from it: at velocityY 70 gridZ[0][0] takes timerA,
     * and at 110, 117 and 124 every enemy from 130 to 280 beyond that spot (before it for side 1)
     * takes ratioI times vectorH[0]. With the spot at 500, side 0 strikes 630 to 780 and side 1
     * strikes 220 to 370, wherever the unit is by then.
     */
    private void applyDelayedSpread(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        // If no call sees exactly 70, the band is measured from whatever gridZ[0][0] held before,
        // a cell several other patterns also write.
        if (unit.velocityY == 70.0F) {
            unit.gridZ[0][0] = unit.timerA;
        }
        // Sound 35 plays at 93, 102 and 110, so at 110 it shares the call with the first strike.
        if (unit.velocityY == 93.0F || unit.velocityY == 102.0F || unit.velocityY == 110.0F) {
            this.stage.activity.playMusicTrack(35, false);
        }
        if (unit.velocityY == 110.0F || unit.velocityY == 117.0F || unit.velocityY == 124.0F) {
            // Fixed here rather than grown, overwriting whatever a sweeping pattern left in
            // rangeNear and rangeFar.
            unit.rangeNear = 130.0F;
            unit.rangeFar = 280.0F;
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0] + unit.rangeNear
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0] + unit.rangeFar) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0] - unit.rangeFar
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0] - unit.rangeNear) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Sound 38 at velocityY 155, then at 160 a strike on every enemy within 200 ahead for ratioI
     * times vectorH[1], an area call per struck enemy, and a push of 42 away from the unit. Side 0
     * at 300 strikes an enemy at 450 and moves it to 492.
     */
    private void applyPullPush(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 155.0F) {
            this.stage.activity.playMusicTrack(38, false);
        }
        if (unit.velocityY == 160.0F) {
            // Each enemy is tested once per call on its position before the push, so a pushed
            // enemy cannot be struck a second time in the same call.
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 200.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 200.0F, 50, unit.vectorH[1], 120.0F, unit.isReady);
                    // The shove is applied directly rather than through canMove.
                    this.battle.units[enemyLane][i].timerA += 42.0F;
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 200.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 200.0F, 50, unit.vectorH[1], 120.0F, unit.isReady);
                    this.battle.units[enemyLane][i].timerA -= 42.0F;
                }
            }
        }
    }

    /**
     * Expanding band: at velocityY 87 it is set to 0 to 10 and sound 39 plays; each call above 87
     * up to 102 moves the near edge to the old far edge and adds 26 to the far edge. Every call
     * from 87 to below 103 strikes the band, so with whole steps the bands are 0 to 10, 10 to 36,
     * 36 to 62, up to 374 to 400 at 102; an enemy exactly on a shared edge is struck on both
     * calls.
     */
    private void sweepExpandingRange(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        // vectorH[0] times ratioI, computed on every call whether or not the band strikes.
        float damage = unit.vectorH[0] * unit.ratioI;
        if (unit.velocityY == 87.0F) {
            unit.rangeNear = 0.0F;
            unit.rangeFar = 10.0F;
            this.stage.activity.playMusicTrack(39, false);
        } else if (unit.velocityY > 87.0F && unit.velocityY <= 102.0F) {
            unit.rangeNear = unit.rangeFar;
            unit.rangeFar = 26.0F + unit.rangeFar;
        }
        if (unit.velocityY >= 87.0F && unit.velocityY < 103.0F) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA + unit.rangeNear
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + unit.rangeFar) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - unit.rangeFar
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA - unit.rangeNear) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Sound 35 at velocityY 134, then at 167 sound 38 and a strike on every enemy within 400 ahead
     * for ratioI times vectorH[1], with no area call.
     */
    private void applyLateBurst(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        if (unit.velocityY == 134.0F) {
            this.stage.activity.playMusicTrack(35, false);
        }
        if (unit.velocityY == 167.0F) {
            this.stage.activity.playMusicTrack(38, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Three equal strikes at velocityY 94, 100 and 106 with sound 50, each reaching 400 ahead for
     * ratioI times vectorH[0]; no area call.
     */
    private void applyTripleBurst(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        if (unit.velocityY == 94.0F || unit.velocityY == 100.0F || unit.velocityY == 106.0F) {
            this.stage.activity.playMusicTrack(50, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 126 records timerA in gridZ[1][0] and plays sound 29; at 182 plays sound 39 and
     * strikes enemies from 100 to 450 beyond the recorded spot (before it for side 1) for ratioI
     * times vectorH[1]. A recorded 600 gives 700 to 1050 for side 0 and 150 to 500 for side 1,
     * sparing enemies within 100 of the spot.
     */
    private void applyMarkedStrike(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        if (unit.velocityY == 126.0F) {
            // The strike uses this recorded spot, not the unit's position at 182, so moves in
            // between do not shift it.
            unit.gridZ[1][0] = unit.timerA;
            this.stage.activity.playMusicTrack(29, false);
        }
        if (unit.velocityY == 182.0F) {
            this.stage.activity.playMusicTrack(39, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] + 100.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + 450.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - 450.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] - 100.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 113 rewrites slot 0 as id 2500 with both timers 40, sets gridZ[0][0] to 20,
     * clears gridAd[0][0], raises skillActive[0] and plays sound 40; any other velocityY leaves
     * the unit untouched.
     */
    private void initSpecialA(UnitSnapshot unit) {
        if (unit.velocityY == 113.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 2500;
            unit.intSlotT[0] = 40;
            unit.intSlotU[0] = 40;
            // A plain 20 rather than a stage position; other patterns store positions in the same
            // cell, so a reader must know which pattern wrote it.
            unit.gridZ[0][0] = 20.0F;
            unit.gridAd[0][0] = 0;
            unit.skillActive[0] = true;
            this.stage.activity.playMusicTrack(40, false);
        }
    }

    /**
     * Draws one frame per call from the unit's sheet at its own position, using gridAd[1][0] as
     * the frame index and advancing it. Frames 0 to 134 go on consecutive calls; after that a
     * frame is drawn, and the index advanced, only on calls where intSlotU[1] minus intSlotT[1] is
     * at least 171, so the index sits at 135 with nothing drawn until then.
     */
    private void spawnProjectiles(UnitSnapshot unit) {
        // slotIndex maps the unit's countB to an entry of unitEffects; every draw in this class
        // finds the unit's sheet through this lookup.
        int effectNo = this.stage.slotIndex[unit.countB];
        if (unit.gridAd[1][0] < 135) {
            // isLocked is set by runSkillPattern just before this runs, false for side 0 and true
            // otherwise, so side 1 draws mirrored; y is timerC plus 290, the baseline every draw
            // here uses.
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[1][0]);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[1][0]);
            }
            unit.gridAd[1][0]++;
        } else if (unit.intSlotU[1] - unit.intSlotT[1] >= 171) {
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[1][0]);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[1][0]);
            }
            unit.gridAd[1][0]++;
        }
    }

    /**
     * Sound at velocityY 73. At 103 it rearms slot 0's timers to 600 and raises skillActive[0] without
     * changing the slot's pattern id.
     */
    private void initRaiseSkip(UnitSnapshot unit) {
        if (unit.velocityY == 73.0F) {
            this.stage.activity.playMusicTrack(32, false);
        }
        // Unlike the other init steps, this one leaves variant as it is and writes only the timers
        // and the flag.
        if (unit.velocityY == 103.0F) {
            unit.intSlotT[0] = 600;
            unit.intSlotU[0] = 600;
            unit.skillActive[0] = true;
        }
    }

    /**
     * Backs off and fires: from velocityY 112 to 142 the unit moves 5 per call away from its
     * facing within the 70 margins; sounds play at 113 and 129; from 131 to below 153 frames 199
     * to 220 are drawn at the unit; and at 140 every enemy within 400 ahead takes ratioI times
     * vectorH[1] with an area call per struck enemy.
     */
    private void applyRetreatBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 113.0F) {
            this.stage.activity.playMusicTrack(29, false);
        }
        if (unit.velocityY == 129.0F) {
            this.stage.activity.playMusicTrack(41, false);
        }
        // With whole steps that is 31 calls of 5, a retreat of up to 155 before the margin stops
        // it.
        if (unit.velocityY >= 112.0F && unit.velocityY <= 142.0F) {
            if (unit.widthIndex == 0) {
                unit.timerA -= 5.0F;
                if (unit.timerA < 70.0F) {
                    unit.timerA = 70.0F;
                }
            } else {
                unit.timerA += 5.0F;
                if (unit.timerA > this.stage.stageWidth - 70) {
                    unit.timerA = this.stage.stageWidth - 70;
                }
            }
        }
        if (unit.velocityY >= 131.0F) {
            if (unit.velocityY < 153.0F) {
                int effectNo = this.stage.slotIndex[unit.countB];
                // The frame follows velocityY: 131 draws 199, 140 draws 208 and 152 draws 220; the
                // cast drops any fraction, so 131.5 also draws 199.
                int frame = (int) (unit.velocityY - 131.0F) + 199;
                if (unit.isLocked) {
                    this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                            290.0F + unit.timerC, frame);
                } else {
                    this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                            290.0F + unit.timerC, frame);
                }
            }
            // The strike measures from timerA after this call's retreat step, since the move comes
            // first.
            if (unit.velocityY == 140.0F) {
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                        float damage = unit.ratioI * unit.vectorH[1];
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.hitUnitsInRange(enemyLane, unit.timerA, 400.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
                    } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                        float damage = unit.ratioI * unit.vectorH[1];
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.hitUnitsInRange(enemyLane, unit.timerA, 400.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
                    }
                }
            }
        }
    }

    /**
     * Retreats 5 per call while velocityY is 83 to 112, within the 70 margins, and at 88, 95 and
     * 102 plays sound 43 and strikes a single enemy within 400 ahead for ratioI times vectorH[0].
     */
    private void applyRetreatStrikes(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        if (unit.velocityY >= 83.0F && unit.velocityY <= 112.0F) {
            if (unit.widthIndex == 0) {
                unit.timerA -= 5.0F;
                if (unit.timerA < 70.0F) {
                    unit.timerA = 70.0F;
                }
            } else {
                unit.timerA += 5.0F;
                if (unit.timerA > this.stage.stageWidth - 70) {
                    unit.timerA = this.stage.stageWidth - 70;
                }
            }
        }
        if (unit.velocityY == 88.0F || unit.velocityY == 95.0F || unit.velocityY == 102.0F) {
            this.stage.activity.playMusicTrack(43, false);
            // The enemy struck is the lowest index that passes the tests, not the nearest one; the
            // return comes after this call's move, so it skips nothing else.
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // only the first unit in reach is hit
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    return;
                }
                if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    return;
                }
            }
        }
    }

    /**
     * Six single-target strikes at velocityY 145, 151, 157, 163, 169 and 175, each with sound 42
     * and ratioI times vectorH[1] on the lowest-index enemy within 400 ahead; no movement.
     */
    private void applyRapidStrikes(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        if (unit.velocityY == 145.0F || unit.velocityY == 151.0F || unit.velocityY == 157.0F
                || unit.velocityY == 163.0F || unit.velocityY == 169.0F || unit.velocityY == 175.0F) {
            this.stage.activity.playMusicTrack(42, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // only the first unit in reach is hit
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    return;
                }
                if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    return;
                }
            }
        }
    }

    /**
     * At velocityY 93 rewrites slot 0 as id 4000 with both timers 180, raises skillActive[0] and
     * plays sound 45; runSkillPattern then calls renderPulseAura while that flag is set.
     */
    private void initPulseAura(UnitSnapshot unit) {
        if (unit.velocityY == 93.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 4000;
            unit.intSlotT[0] = 180;
            unit.intSlotU[0] = 180;
            unit.skillActive[0] = true;
            this.stage.activity.playMusicTrack(45, false);
        }
    }

    /**
     * Sound 46 at velocityY 139, 149 and 159; at 148 rewrites slot 1 as id 4001 with both timers
     * 100 and sets three entries k of 0, 1 and 2: gridZ[1][k] at the unit's timerA, gridAa[1][k]
     * at 200 and gridAd[1][k] at 1. These are the positions, heights and live flags
     * renderThrownBlades reads for its three blades.
     */
    private void initTripleLane(UnitSnapshot unit) {
        if (unit.velocityY == 139.0F || unit.velocityY == 149.0F || unit.velocityY == 159.0F) {
            this.stage.activity.playMusicTrack(46, false);
        }
        if (unit.velocityY == 148.0F) {
            unit.variant = 1;
            unit.intSlotS[1] = 4001;
            unit.skillActive[1] = true;
            unit.intSlotT[1] = 100;
            unit.intSlotU[1] = 100;
            unit.gridZ[1][0] = unit.timerA;
            unit.gridZ[1][1] = unit.timerA;
            unit.gridZ[1][2] = unit.timerA;
            unit.gridAa[1][0] = 200.0F;
            unit.gridAa[1][1] = 200.0F;
            unit.gridAa[1][2] = 200.0F;
            unit.gridAd[1][0] = 1;
            unit.gridAd[1][1] = 1;
            unit.gridAd[1][2] = 1;
        }
    }

    /**
     * Handler for id 4100; that id's only effect is the isLocked write in runSkillPattern.
     */
    private void doNothing(UnitSnapshot unit) {
    }

    /**
     * Strike whose damage comes from the stage's game data instead of vectorH: ratioI times
     * gameData.values[41][15]. At velocityY 108 sound 45 plays and enemies within 700 ahead are
     * struck; skillActive[1] and the area call with range 700, 12 and 0 run on every call.
     */
    private void applyGroundShock(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        unit.skillActive[1] = true;
        if (unit.velocityY == 108.0F) {
            this.stage.activity.playMusicTrack(45, false);
        }
        // Read on every call, so values must have index 41 with at least 16 entries, or the index
        // throws even on calls that strike nothing.
        float damage = unit.ratioI * this.stage.gameData.values[41][15];
        for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
            if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                    && this.battle.units[enemyLane][i].timerA <= unit.timerA + 700.0F) {
                if (unit.velocityY == 108.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 700.0F
                    && this.battle.units[enemyLane][i].timerA <= unit.timerA && unit.velocityY == 108.0F) {
                this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                if (unit.isReady) {
                    this.battle.bannerState.triggered = true;
                }
                this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
            }
        }
        // Outside both the velocityY test and the loop, so it runs once on each call made with id
        // 4101.
        this.battle.hitUnitsInRange(enemyLane, unit.timerA, 700.0F, 12, 0.0F, 120.0F, unit.isReady);
    }

    /**
     * Every call sets markByPlayer and calls hitUnitsInRange 400 around the unit; there is no direct
     * strike.
     */
    private void applyOrbitBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 71.0F) {
            this.stage.activity.playMusicTrack(44, false);
        }
        // The area call below gets this already multiplied value, where most area calls in this
        // class pass a raw vectorH entry.
        float damage = unit.ratioI * unit.vectorH[0];
        // markByPlayer lives on the battle manager and follows isReady, so the last unit to run this
        // pattern decides it.
        if (unit.isReady) {
            this.battle.markByPlayer = true;
        } else {
            this.battle.markByPlayer = false;
        }
        this.battle.hitUnitsInRange(enemyLane, unit.timerA, 400.0F, 80, damage, 180.0F, unit.isReady);
    }

    /**
     * Draws one frame of the unit's sheet centred on the unit, scaled by xAdd and yAdd with a ramp
     * from the slot's timers. While elapsed (intSlotU minus intSlotT) is below 10 the scale is
     * elapsed tenths of the target: elapsed 5 with xAdd 1.6 gives 0.8. Otherwise, while intSlotT
     * is below 10, it is intSlotT tenths: intSlotT 4 gives 0.64. Between the two the full xAdd and
     * yAdd apply.
     */
    private void applyBurstArc(UnitSnapshot unit, int slot, int frame, float xAdd, float yAdd) {
        // scale in during the first 10 ticks and out during the last 10
        if (unit.intSlotT[slot] > unit.intSlotU[slot] - 10) {
            // Elapsed 0 gives a zero scale, so the first call after setup draws the frame at no
            // size.
            int distanceDelta = unit.intSlotU[slot] - unit.intSlotT[slot];
            xAdd = xAdd / 10.0F * distanceDelta;
            yAdd = yAdd / 10.0F * distanceDelta;
        } else if (unit.intSlotT[slot] < 10) {
            int distanceDelta = unit.intSlotT[slot];
            xAdd = xAdd / 10.0F * distanceDelta;
            yAdd = yAdd / 10.0F * distanceDelta;
        }
        // Centering uses the unscaled quad width and height, so the offset is half the full frame
        // whatever scale is drawn.
        float px = unit.timerA - this.stage.cameraX
                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[frame].width / 2;
        float py = 290.0F + unit.timerC
                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[frame].height / 2;
        this.renderer.drawFrameScaled(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, frame, px, py, xAdd, yAdd);
    }

    /**
     * At velocityY 139 rewrites slot 1 as id 4201 with both timers 95, raises skillActive[1],
     * plays sound 28 and puts gridZ[1][0] 300 ahead of the unit: timerA 400 gives 700 for side 0
     * and 100 for side 1. A widthIndex other than 0 or 1 leaves gridZ[1][0] as it was.
     */
    private void initSideSpawn(UnitSnapshot unit) {
        if (unit.velocityY == 139.0F) {
            unit.variant = 1;
            unit.intSlotS[unit.variant] = 4201;
            unit.intSlotT[1] = 95;
            unit.intSlotU[1] = 95;
            unit.skillActive[1] = true;
            if (unit.widthIndex == 0) {
                unit.gridZ[1][0] = unit.timerA + 300.0F;
            } else if (unit.widthIndex == 1) {
                unit.gridZ[1][0] = unit.timerA - 300.0F;
            }
            this.stage.activity.playMusicTrack(28, false);
        }
    }

    /**
     * Sound 45 at velocityY 71; at 110 rewrites slot 0 as id 4300 with both timers 300, raises
     * skillActive[0] and copies ratioI into bonusAttack and its encoded twin.
     */
    private void initLaunchSeq(UnitSnapshot unit) {
        if (unit.velocityY == 71.0F) {
            this.stage.activity.playMusicTrack(45, false);
        }
        if (unit.velocityY == 110.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 4300;
            unit.intSlotT[0] = 300;
            unit.intSlotU[0] = 300;
            unit.skillActive[0] = true;
            // bonusAttack takes ratioI as it stands now.
            unit.bonusAttack = unit.ratioI;
            // encBonusAttack is derived from bonusAttack through the ValueCodec, so the two must be
            // updated together.
            unit.encBonusAttack = this.random.encodeFloat(unit.bonusAttack);
        }
    }

    /**
     * Sound 47 at velocityY 130, 140 and 150, each followed 8 later by a strike at 138, 148 and
     * 158 on every enemy within 400 ahead for ratioI times vectorH[1].
     */
    private void applyCrossStrike(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        if (unit.velocityY == 130.0F || unit.velocityY == 140.0F || unit.velocityY == 150.0F) {
            this.stage.activity.playMusicTrack(47, false);
        }
        if (unit.velocityY == 138.0F || unit.velocityY == 148.0F || unit.velocityY == 158.0F) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Same frame stepping as spawnProjectiles but on slot 0: gridAd[0][0] indexes frames 0 to 80
     * on consecutive calls, and later frames only on calls where intSlotU[0] minus intSlotT[0] is
     * at least 170.
     */
    private void spawnRippleShots(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        if (unit.gridAd[0][0] < 81) {
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[0][0]);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[0][0]);
            }
            unit.gridAd[0][0]++;
        } else if (unit.intSlotU[0] - unit.intSlotT[0] >= 170) {
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[0][0]);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, unit.gridAd[0][0]);
            }
            unit.gridAd[0][0]++;
        }
        // Clears the renderer's mode whenever elapsed on slot 0 is 0 or less.
        if (unit.intSlotU[0] - unit.intSlotT[0] <= 0) {
            // mode lives on the renderer shared with the battle manager, so -1 stays set for later
            // draws until something else writes it.
            this.renderer.mode = -1;
        }
    }

    /**
     * Single strike at velocityY 120 with sound 49 on every enemy within 450 ahead for ratioI
     * times vectorH[1]; no area call.
     */
    private void applyLongBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        if (unit.velocityY == 120.0F) {
            this.stage.activity.playMusicTrack(49, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 450.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 450.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Sound 45 at velocityY 88, then at 123 sound 34, one area call with range 350 and the
     * multiplied damage, and a strike on every enemy within 350 ahead for ratioI times vectorH[0].
     */
    private void applyAreaBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        if (unit.velocityY == 88.0F) {
            this.stage.activity.playMusicTrack(45, false);
        }
        if (unit.velocityY == 123.0F) {
            this.stage.activity.playMusicTrack(34, false);
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 350.0F, 30, damage, 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 350.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 350.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 180 rewrites slot 1 as id 4501 with both timers 60, raises skillActive[1] and
     * places seven points ahead of the unit at offsets 100, 300, 50, 150, 350, 250 and 200 in
     * gridZ[1][0] to [6]. The order is not by distance: index 2 is the nearest and index 4 the
     * farthest, the two ends of renderFanBurst's strike band.
     */
    private void initRadialSpread(UnitSnapshot unit) {
        if (unit.velocityY == 180.0F) {
            unit.variant = 1;
            unit.intSlotS[unit.variant] = 4501;
            unit.intSlotT[1] = 60;
            unit.intSlotU[1] = 60;
            unit.skillActive[1] = true;
            if (unit.widthIndex == 0) {
                unit.gridZ[1][0] = unit.timerA + 100.0F;
                unit.gridZ[1][1] = unit.timerA + 300.0F;
                unit.gridZ[1][2] = unit.timerA + 50.0F;
                unit.gridZ[1][3] = unit.timerA + 150.0F;
                unit.gridZ[1][4] = unit.timerA + 350.0F;
                unit.gridZ[1][5] = unit.timerA + 250.0F;
                unit.gridZ[1][6] = unit.timerA + 200.0F;
            } else if (unit.widthIndex == 1) {
                unit.gridZ[1][0] = unit.timerA - 100.0F;
                unit.gridZ[1][1] = unit.timerA - 300.0F;
                unit.gridZ[1][2] = unit.timerA - 50.0F;
                unit.gridZ[1][3] = unit.timerA - 150.0F;
                unit.gridZ[1][4] = unit.timerA - 350.0F;
                unit.gridZ[1][5] = unit.timerA - 250.0F;
                unit.gridZ[1][6] = unit.timerA - 200.0F;
            }
            // One counter per point, all seven cleared, so gridAd[1] must have at least seven
            // entries.
            for (int i = 0; i < 7; i++) {
                unit.gridAd[1][i] = 0;
            }
        }
    }

    /**
     * Sound 49 at velocityY 71; at 94 rewrites slot 0 as id 4600 with both timers 300, stores
     * timerA in gridZ[0][0] and raises skillActive[0]. The stored value is a float copy, so later
     * changes to timerA do not move it.
     */
    private void initSideGlow(UnitSnapshot unit) {
        if (unit.velocityY == 71.0F) {
            this.stage.activity.playMusicTrack(49, false);
        }
        if (unit.velocityY == 94.0F) {
            unit.variant = 0;
            unit.intSlotS[0] = 4600;
            unit.intSlotT[0] = 300;
            unit.intSlotU[0] = 300;
            unit.gridZ[0][0] = unit.timerA;
            unit.skillActive[0] = true;
        }
    }

    /**
     * At velocityY 126 rewrites slot 1 as id 4601 with both timers 44 and places five points ahead
     * at offsets 150, 50, 250, 350 and 200 in gridZ[1][0] to [4]; index 1 is the nearest and index
     * 3 the farthest, the two ends of renderSwingTrail's strike band. No sound plays here.
     */
    private void initScatterShots(UnitSnapshot unit) {
        if (unit.velocityY == 126.0F) {
            unit.variant = 1;
            unit.intSlotS[1] = 4601;
            unit.intSlotT[1] = 44;
            unit.intSlotU[1] = 44;
            if (unit.widthIndex == 0) {
                unit.gridZ[1][0] = unit.timerA + 150.0F;
                unit.gridZ[1][1] = unit.timerA + 50.0F;
                unit.gridZ[1][2] = unit.timerA + 250.0F;
                unit.gridZ[1][3] = unit.timerA + 350.0F;
                unit.gridZ[1][4] = unit.timerA + 200.0F;
            } else if (unit.widthIndex == 1) {
                unit.gridZ[1][0] = unit.timerA - 150.0F;
                unit.gridZ[1][1] = unit.timerA - 50.0F;
                unit.gridZ[1][2] = unit.timerA - 250.0F;
                unit.gridZ[1][3] = unit.timerA - 350.0F;
                unit.gridZ[1][4] = unit.timerA - 200.0F;
            }
            // Seven counters are cleared for five points, so gridAd[1] needs at least seven
            // entries and entries 5 and 6 are reset too.
            for (int i = 0; i < 7; i++) {
                unit.gridAd[1][i] = 0;
            }
            unit.skillActive[1] = true;
        }
    }

    /**
     * Sound 49 at velocityY 71; at 92 rewrites slot 0 as id 4700 with both timers 190, clears
     * gridAd[0][0], puts gridZ[0][0] 50 ahead of the unit and stores the width of frame 0 of the
     * unit's sheet in gridZ[0][1]. renderDriftingCloud reads those two cells as a position and a
     * reach.
     */
    private void initFollowShot(UnitSnapshot unit) {
        if (unit.velocityY == 71.0F) {
            this.stage.activity.playMusicTrack(49, false);
        }
        if (unit.velocityY == 92.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 4700;
            unit.intSlotT[0] = 190;
            unit.intSlotU[0] = 190;
            unit.gridAd[0][0] = 0;
            if (unit.widthIndex == 0) {
                unit.gridZ[0][0] = unit.timerA + 50.0F;
            } else {
                unit.gridZ[0][0] = unit.timerA - 50.0F;
            }
            // The width is taken once at setup; a later change to the sheet does not alter the
            // stored reach.
            unit.gridZ[0][1] = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[0].width;
            unit.skillActive[0] = true;
        }
    }

    /**
     * Sound 27 at velocityY 120; at 125 one area call with range 370, then a strike on every enemy
     * within 370 ahead for ratioI times vectorH[1] that also sets each struck enemy's fallSpeed to
     * -25 minus randomInt(10).
     */
    private void applyBurstArcSpin(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 120.0F) {
            this.stage.activity.playMusicTrack(27, false);
        }
        if (unit.velocityY == 125.0F) {
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 370.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 370.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    // fallSpeed on each struck enemy is replaced, not adjusted.
                    this.battle.units[enemyLane][i].fallSpeed = -25 - this.random.randomInt(10);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 370.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    this.battle.units[enemyLane][i].fallSpeed = -25 - this.random.randomInt(10);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Three pulls at velocityY 91, 98 and 103: enemies within velocityBuf[0] plus 70 ahead take
     * vectorH[0] times ratioI and move toward the unit by 50, 40 and 30 when canMove allows. With
     * velocityBuf[0] 130 the reach is 200, and at 91 a side 0 unit at 400 strikes an enemy at 560
     * and moves it to 510.
     */
    private void applyLaneHold(UnitSnapshot unit) {
        // The reach follows velocityBuf[0] as it is on each strike call, so it can differ between
        // the three pulls.
        float rowRange = unit.velocityBuf[0] + 70.0F;
        int enemyLane = (unit.widthIndex + 1) % 2;
        float totalDamage = unit.vectorH[0] * unit.ratioI;
        // Raised on every call, including calls that neither sound nor strike.
        unit.skillActive[0] = true;
        float rangeAdd;
        // Any other velocityY gives rangeAdd 0; only the three strike values are used below, and
        // each has its own case.
        switch ((int) unit.velocityY) {
            case 91:
                rangeAdd = 50.0F;
                break;
            case 98:
                rangeAdd = 40.0F;
                break;
            case 103:
                rangeAdd = 30.0F;
                break;
            default:
                rangeAdd = 0.0F;
                break;
        }
        // Sound 27 plays at 80 and again on each of the three strike calls.
        if (unit.velocityY == 80.0F) {
            this.stage.activity.playMusicTrack(27, false);
        }
        if (unit.velocityY == 91.0F || unit.velocityY == 98.0F || unit.velocityY == 103.0F) {
            this.stage.activity.playMusicTrack(27, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + rowRange) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                    // canMove receives the signed move. A target it refuses still takes the
                    // damage but stays put.
                    if (this.battle.canMove(this.battle.units[enemyLane][i], -rangeAdd)) {
                        this.battle.units[enemyLane][i].timerA -= rangeAdd;
                    }
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - rowRange
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                    if (this.battle.canMove(this.battle.units[enemyLane][i], rangeAdd)) {
                        this.battle.units[enemyLane][i].timerA += rangeAdd;
                    }
                }
            }
        }
    }

    /**
     * Runs for id 1 together with applyBurstArc. Every call sends the unit's own lane, not the
     * enemy lane, to hitUnitsInRange with range velocityBuf[1], 21 and 0.5. When intSlotT[1] is a
     * multiple of 40, including 0, every enemy within velocityBuf[1] on either side of the unit
     * takes ratioI times vectorH[1], and each one struck raises the unit's own layer by half that
     * damage.
     */
    private void updateChargeBeam(UnitSnapshot unit) {
        float range = unit.velocityBuf[1];
        this.battle.hitUnitsInRange(unit.widthIndex, unit.timerA, range, 21, 0.5F, 120.0F, unit.isReady);
        // The test reads intSlotT alone, so if it stays on one multiple of 40 across calls the
        // strike repeats on each of them.
        if (unit.intSlotT[1] % 40 == 0) {
            int enemyLane = (unit.widthIndex + 1) % 2;
            float damage = unit.ratioI * unit.vectorH[1];
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                // Both sides of the unit count here, unlike the forward-only strikes elsewhere in
                // this class.
                if (this.battle.units[enemyLane][i].countA != 30
                        && this.battle.units[enemyLane][i].timerA >= unit.timerA - range
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + range) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // The sum is cast after adding, so each fraction is dropped: two strikes of 25
                    // on layer 10 give 22, then 34.
                    unit.layer = (int) (unit.layer + damage * 0.5F);
                }
            }
        }
    }

    /**
     * Sound at velocityY 51. At 102 one area call, then a strike reaching 100 ahead. skillActive[0] is
     * raised on every call.
     */
    private void applyCloseBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        unit.skillActive[0] = true;
        if (unit.velocityY == 51.0F) {
            this.stage.activity.playMusicTrack(29, false);
        }
        if (unit.velocityY == 102.0F) {
            this.stage.activity.playMusicTrack(30, false);
            // The area call gets the damage already multiplied by ratioI, as in applyAreaBlast.
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 100.0F, 30, damage, 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 100.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 100.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 119 rewrites slot 1 as id 101 with both timers 240, stores timerA in
     * gridZ[1][0], clears gridAd[1][0] and raises skillActive[1]; no sound plays.
     */
    private void initLingerShot(UnitSnapshot unit) {
        if (unit.velocityY == 119.0F) {
            unit.variant = 1;
            unit.intSlotS[unit.variant] = 101;
            unit.intSlotT[1] = 240;
            unit.intSlotU[1] = 240;
            unit.gridZ[1][0] = unit.timerA;
            unit.gridAd[1][0] = 0;
            unit.skillActive[1] = true;
        }
    }

    /**
     * At velocityY 69 rewrites slot 0 as id 200 with both timers 300, raises skillActive[0] and
     * plays sound 32.
     */
    private void initRapidFire(UnitSnapshot unit) {
        if (unit.velocityY == 69.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 200;
            unit.intSlotT[0] = 300;
            unit.intSlotU[0] = 300;
            unit.skillActive[0] = true;
            this.stage.activity.playMusicTrack(32, false);
        }
    }

    /**
     * Strike at velocityY 111 whose reach is the width of frame 10 of the unit's sheet. skillActive[1]
     * is raised on every call.
     */
    private void applyTimedStrike(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        // Read on every call, even when velocityY is not 111, so the unit's sheet must have a quad
        // at index 10.
        float frameWidth = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[10].width;
        unit.skillActive[1] = true;
        if (unit.velocityY == 111.0F) {
            this.stage.activity.playMusicTrack(30, false);
            // The area call's range is the same frame width used as the strike reach.
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, frameWidth, 30, unit.vectorH[1], 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + frameWidth) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - frameWidth
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Three dashes by velocityY: up to 64, above 64 up to 74, and above 74 up to 85. Each moves
     * the unit 3 per call and ends on its last value with sound 33 and a strike on every enemy
     * within 100 ahead for ratioI times vectorH[0], pushing struck enemies away by 42, 27 and 33
     * in turn. Above 85 nothing happens.
     */
    private void applyDashStrikes(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        if (unit.velocityY <= 64.0F) {
            if (unit.widthIndex == 0) {
                // Side 0 steps forward 3 only while the result stays below
                // stage.screen.toStageX(40.0F), otherwise back 3, so near that value it
                // alternates: with 600, 598 goes to 595, then 598, then 595. Side 1 always steps 3
                // toward lower timerA, its forward direction.
                if (unit.timerA + 3.0F < this.stage.screen.toStageX(40.0F)) {
                    unit.timerA += 3.0F;
                } else {
                    unit.timerA -= 3.0F;
                }
            } else {
                unit.timerA -= 3.0F;
            }
            // The strike measures from the position after this call's step.
            if (unit.velocityY == 64.0F) {
                this.stage.activity.playMusicTrack(33, false);
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA + 100.0F) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        // First dash knockback is 42, applied directly rather than through
                        // canMove.
                        this.battle.units[enemyLane][i].timerA += 42.0F;
                    } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 100.0F
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.units[enemyLane][i].timerA -= 42.0F;
                    }
                }
            }
        } else if (unit.velocityY <= 74.0F) {
            if (unit.widthIndex == 0) {
                if (unit.timerA + 3.0F < this.stage.screen.toStageX(40.0F)) {
                    unit.timerA += 3.0F;
                } else {
                    unit.timerA -= 3.0F;
                }
            } else {
                unit.timerA -= 3.0F;
            }
            // Second dash striking at exactly 74, with the same stepping rule as the first.
            if (unit.velocityY == 74.0F) {
                this.stage.activity.playMusicTrack(33, false);
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA + 100.0F) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        // 27 here and 33 in the third dash, against 42 in the first.
                        this.battle.units[enemyLane][i].timerA += 27.0F;
                    } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 100.0F
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.units[enemyLane][i].timerA -= 27.0F;
                    }
                }
            }
        } else if (unit.velocityY <= 85.0F) {
            if (unit.widthIndex == 0) {
                if (unit.timerA + 3.0F < this.stage.screen.toStageX(40.0F)) {
                    unit.timerA += 3.0F;
                } else {
                    unit.timerA -= 3.0F;
                }
            } else {
                unit.timerA -= 3.0F;
            }
            if (unit.velocityY == 85.0F) {
                this.stage.activity.playMusicTrack(33, false);
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA + 100.0F) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.units[enemyLane][i].timerA += 33.0F;
                    } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 100.0F
                            && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                        this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                        if (unit.isReady) {
                            this.battle.bannerState.triggered = true;
                        }
                        this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        this.battle.units[enemyLane][i].timerA -= 33.0F;
                    }
                }
            }
        }
    }

    /**
     * Strike at velocityY 133 reaching 150 ahead. Struck enemies also get a new fallSpeed.
     */
    private void applyKnockupBlast(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 133.0F) {
            this.stage.activity.playMusicTrack(27, false);
            // One area call with range 150 before the loop; each struck enemy's fallSpeed is
            // written before its applyDamage call.
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 150.0F, 30, unit.vectorH[1], 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 150.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    // fallSpeed on each struck enemy is replaced, not adjusted.
                    this.battle.units[enemyLane][i].fallSpeed = -25 - this.random.randomInt(10);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 150.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    this.battle.units[enemyLane][i].fallSpeed = -25 - this.random.randomInt(10);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * At velocityY 83 rewrites slot 0 as id 400 with both timers 180, clears gridAd[0][0], raises
     * skillActive[0] and plays sound 28.
     */
    private void initBeamSkill(UnitSnapshot unit) {
        if (unit.velocityY == 83.0F) {
            unit.variant = 0;
            unit.intSlotS[unit.variant] = 400;
            unit.intSlotT[0] = 180;
            unit.intSlotU[0] = 180;
            unit.gridAd[0][0] = 0;
            unit.skillActive[0] = true;
            this.stage.activity.playMusicTrack(28, false);
        }
    }

    /**
     * Holds hideShadows from velocityY 85 to 149 and strikes at 113, reaching 300 ahead.
     */
    private void applyHighBurst(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.velocityY == 85.0F) {
            // Stays set until this method sees 149. Leaving the pattern before then leaves
            // hideShadows set.
            this.battle.hideShadows = true;
        }
        if (unit.velocityY == 149.0F) {
            this.battle.hideShadows = false;
        }
        if (unit.velocityY == 113.0F) {
            this.stage.activity.playMusicTrack(27, false);
            // One area call with range 300 and 60 before the strike loop, whether or not any enemy
            // is in reach.
            this.battle.hitUnitsInRange(enemyLane, unit.timerA, 300.0F, 60, unit.vectorH[1], 120.0F, unit.isReady);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 300.0F) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 300.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Three strikes at velocityY 72, 95 and 118, each with sound 30 on every enemy within 200
     * ahead for ratioI times vectorH[0]; only the third adds an area call, once per struck enemy,
     * passing that multiplied damage.
     */
    private void applyDoubleLane(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float totalDamage = unit.ratioI * unit.vectorH[0];
        if (unit.velocityY == 72.0F) {
            this.stage.activity.playMusicTrack(30, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 200.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 200.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                }
            }
            // Ends the call after the first strike; the later two are tested only when velocityY
            // is not 72.
            return;
        }
        if (unit.velocityY == 95.0F) {
            this.stage.activity.playMusicTrack(30, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 200.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 200.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                }
            }
        } else if (unit.velocityY == 118.0F) {
            this.stage.activity.playMusicTrack(30, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.timerA
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA + 200.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 200.0F, 30, totalDamage, 120.0F, unit.isReady);
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.timerA - 200.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.timerA) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], totalDamage, unit.isReady, unit.hitRadius, false);
                    this.battle.hitUnitsInRange(enemyLane, unit.timerA, 200.0F, 30, totalDamage, 120.0F, unit.isReady);
                }
            }
        }
    }

    /**
     * Picks which of the unit's two skills may start: 0, 1, or -1 for neither. A lane qualifies
     * when skillCooldowns[lane][0] is 0 or less and the AttackDecider check for the unit's countB
     * group passes. The largest group tries checkLane0Attack then checkLane1Attack; countB 2, 4,
     * 20, 21, 27, 40 and 44 try checkLane0Defend then checkLane1Rush; 26 and 41 try lane 1 first
     * with checkLane1Defend, then checkLane0Rush. Any other countB gives -1.
     */
    public int findHitLane(UnitSnapshot unit) {
        // no lane is chosen in states 60 and 61
        if (unit.countA == 60 || unit.countA == 61) {
            return -1;
        }
        // The switch runs up to twice on unchanged input; the first check that passes returns at
        // once.
        for (int pass = 0; pass < 2; pass++) {
            switch (unit.countB) {
                case 0:
                case 1:
                case 3:
                case 5:
                case 6:
                case 7:
                case 22:
                case 23:
                case 24:
                case 25:
                case 42:
                case 43:
                case 45:
                case 46:
                case 47:
                    // The cooldown test comes first, so the decider is not called for a lane still
                    // cooling down.
                    if (unit.skillCooldowns[0][0] <= 0.0F && this.hitChecker.checkLane0Attack(unit)) {
                        return 0;
                    }
                    if (unit.skillCooldowns[1][0] <= 0.0F && this.hitChecker.checkLane1Attack(unit)) {
                        return 1;
                    }
                    break;
                case 2:
                case 4:
                case 20:
                case 21:
                case 27:
                case 40:
                case 44:
                    if (unit.skillCooldowns[0][0] <= 0.0F && this.hitChecker.checkLane0Defend(unit)) {
                        return 0;
                    }
                    if (unit.skillCooldowns[1][0] <= 0.0F && this.hitChecker.checkLane1Rush(unit)) {
                        return 1;
                    }
                    break;
                case 26:
                case 41:
                    if (unit.skillCooldowns[1][0] <= 0.0F && this.hitChecker.checkLane1Defend(unit)) {
                        return 1;
                    }
                    if (unit.skillCooldowns[0][0] <= 0.0F && this.hitChecker.checkLane0Rush(unit)) {
                        return 0;
                    }
                    break;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Entry point for one slot of a unit. Several init steps write a new id, fresh intSlotT and
     * intSlotU values and a skillActive entry into slot 0 or 1, handing the unit on to the next
     * pattern. An id not listed does nothing beyond the isLocked update.
     */
    public void runSkillPattern(UnitSnapshot unit, int slot) {
        // Rewritten on every call from widthIndex, false for side 0 and true for any other value;
        // the mirrored draws here and the public render methods that read isLocked use it.
        if (unit.widthIndex == 0) {
            unit.isLocked = false;
        } else {
            unit.isLocked = true;
        }
        // Dispatch reads this slot's id, but the init steps write fixed cells, slot 0 for ids
        // ending in 00 and slot 1 for ids ending in 01, and each writes back the same id it was
        // reached by.
        switch (unit.intSlotS[slot]) {
            case 0:
                applyLaneHold(unit);
                break;
            case 1:
                updateChargeBeam(unit);
                // Frame 2 of the sheet, scaled toward 3.0 by 2.0 with the ramp driven by slot 1's
                // timers.
                applyBurstArc(unit, 1, 2, 3.0F, 2.0F);
                break;
            case 100:
                applyCloseBlast(unit);
                break;
            case 101:
                initLingerShot(unit);
                break;
            case 200:
                initRapidFire(unit);
                // initRapidFire raises skillActive[0] at velocityY 69, so the arc is drawn from that
                // same call on.
                if (unit.skillActive[0]) {
                    // Slot 0's timers drive the ramp for frame 12, toward 1.6 by 1.2.
                    applyBurstArc(unit, 0, 12, 1.6F, 1.2F);
                }
                break;
            case 201:
                applyTimedStrike(unit);
                break;
            case 300:
                applyDashStrikes(unit);
                break;
            case 301:
                applyKnockupBlast(unit);
                break;
            case 400:
                initBeamSkill(unit);
                break;
            case 401:
                applyHighBurst(unit);
                break;
            case 500:
                applyDoubleLane(unit);
                break;
            case 501:
                applyForwardSweep(unit);
                break;
            case 600:
                applyBurst200(unit);
                break;
            case 601:
                applyLaserSweep(unit);
                break;
            case 700:
                applyDualStrike(unit);
                break;
            case 701:
                applyDoubleWave(unit);
                break;
            case 2000:
                advanceCharge(unit);
                break;
            case 2001:
                sweepGrowingRange(unit);
                break;
            case 2100:
                setupAimSkip(unit);
                break;
            case 2101:
                applyQuadWave(unit);
                break;
            case 2200:
                applyDelayedSpread(unit);
                break;
            case 2201:
                applyPullPush(unit);
                break;
            case 2300:
                sweepExpandingRange(unit);
                break;
            case 2301:
                applyLateBurst(unit);
                break;
            case 2400:
                applyTripleBurst(unit);
                break;
            case 2401:
                applyMarkedStrike(unit);
                break;
            case 2500:
                initSpecialA(unit);
                break;
            case 2501:
                spawnProjectiles(unit);
                break;
            case 2600:
                initRaiseSkip(unit);
                break;
            case 2601:
                applyRetreatBlast(unit);
                break;
            case 2700:
                applyRetreatStrikes(unit);
                break;
            case 2701:
                applyRapidStrikes(unit);
                break;
            case 4000:
                initPulseAura(unit);
                // initPulseAura raises skillActive[0] at velocityY 93, so the aura starts drawing and
                // hitting on that call.
                if (unit.skillActive[0]) {
                    renderPulseAura(unit);
                }
                break;
            case 4001:
                initTripleLane(unit);
                break;
            case 4100:
                doNothing(unit);
                break;
            case 4101:
                applyGroundShock(unit);
                break;
            case 4200:
                applyOrbitBlast(unit);
                break;
            case 4201:
                initSideSpawn(unit);
                break;
            case 4300:
                initLaunchSeq(unit);
                break;
            case 4301:
                applyCrossStrike(unit);
                break;
            case 4400:
                spawnRippleShots(unit);
                break;
            case 4401:
                applyLongBlast(unit);
                break;
            case 4500:
                applyAreaBlast(unit);
                break;
            case 4501:
                initRadialSpread(unit);
                break;
            case 4600:
                initSideGlow(unit);
                break;
            case 4601:
                initScatterShots(unit);
                break;
            case 4700:
                initFollowShot(unit);
                break;
            case 4701:
                applyBurstArcSpin(unit);
                break;
            default:
                break;
        }
    }

    /**
     * Three-phase beam on slot 1, anchored at gridZ[1][0] and timed by elapsed, intSlotU[1] minus
     * intSlotT[1]. Elapsed 0 to 82 plays frames 157 to 239 and strikes at set points; 83 to 226
     * loops frames 242 to 248 while the beam slides 2 per call and strikes every tenth counted
     * call; above 226 it loops frames 249 to 263 at the final offset with no strikes.
     */
    public void renderBeamSweep(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int enemyLane = (unit.widthIndex + 1) % 2;
        if (unit.intSlotU[1] - unit.intSlotT[1] < 83) {
            // Held at 0 through the first phase, so the sliding phase starts from the anchor
            // whatever an earlier run left.
            unit.slideOffset = 0.0F;
            // Below 83 the modulo never wraps, so the frame is 157 plus elapsed: elapsed 0 is
            // frame 157, when sound 31 plays, and elapsed 57 is frame 214.
            int frame = (unit.intSlotU[1] - unit.intSlotT[1]) % 84 + 157;
            if (frame == 157) {
                this.stage.activity.playMusicTrack(31, false);
            }
            if (unit.widthIndex == 1) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            }
            // At frame 214 the band runs from the anchor to the anchor plus quad 4's width; the
            // three rounds re-test that same band, so the damage per enemy is three times ratioI
            // times vectorH[1].
            if (frame == 214) {
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    // each unit in the beam is hit three times
                    for (int hit = 1; hit < 4; hit++) {
                        if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0]
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0]
                                        + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width) {
                            float damage = unit.ratioI * unit.vectorH[1];
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0]
                                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0]) {
                            float damage = unit.ratioI * unit.vectorH[1];
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        }
                    }
                }
                // gridAd[1][0] restarts at 0 to count calls for the shifted strikes; the return
                // skips the shifted step on this call.
                unit.gridAd[1][0] = 0;
                return;
            }
            if (frame > 214) {
                // The band moves 4.2 per counted call; strikes come at counts 0, 10 and 20,
                // elapsed 58, 68 and 78 with one call per elapsed value, with shifts 0, 42 and 84.
                float shift = 4.2F * unit.gridAd[1][0];
                if (unit.gridAd[1][0] % 10 == 0) {
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA == 30) {
                            continue;
                        }
                        for (int hit = 1; hit < 4; hit++) {
                            if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] + shift
                                    && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0]
                                            + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width + shift) {
                                float damage = unit.ratioI * unit.vectorH[1];
                                this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                                if (unit.isReady) {
                                    this.battle.bannerState.triggered = true;
                                }
                                this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0]
                                    - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width - shift
                                    && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] - shift) {
                                float damage = unit.ratioI * unit.vectorH[1];
                                this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                                if (unit.isReady) {
                                    this.battle.bannerState.triggered = true;
                                }
                                this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            }
                        }
                    }
                }
                unit.gridAd[1][0]++;
            }
        } else if (unit.intSlotU[1] - unit.intSlotT[1] > 226) {
            int frame = (unit.intSlotU[1] - unit.intSlotT[1]) % 15 + 249;
            if (unit.widthIndex == 1) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo],
                        unit.gridZ[1][0] - this.stage.cameraX - unit.slideOffset, unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo],
                        unit.gridZ[1][0] - this.stage.cameraX + unit.slideOffset, unit.timerC + 290.0F, frame);
            }
        } else if (unit.intSlotU[1] - unit.intSlotT[1] > 82 && unit.intSlotU[1] - unit.intSlotT[1] < 227) {
            int frame = (unit.intSlotU[1] - unit.intSlotT[1]) % 7 + 242;
            if (unit.widthIndex == 1) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo],
                        unit.gridZ[1][0] - this.stage.cameraX - unit.slideOffset, unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo],
                        unit.gridZ[1][0] - this.stage.cameraX + unit.slideOffset, unit.timerC + 290.0F, frame);
            }
            // The counter carries on from the first phase: with one call per elapsed value it
            // becomes 26 at elapsed 83, so this phase's first strike comes at 30, elapsed 87.
            unit.gridAd[1][0]++;
            float hitStart;
            // hitStart uses slideOffset before this call's growth: the anchor plus slideOffset
            // plus 105 plus a third of quad 4's width, mirrored for side 1; the band then spans
            // quad 4's width beyond it.
            if (unit.widthIndex == 1) {
                hitStart = unit.gridZ[1][0] - unit.slideOffset - 105.0F
                        - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width / 3;
            } else {
                hitStart = unit.gridZ[1][0] + unit.slideOffset + 105.0F
                        + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width / 3;
            }
            unit.slideOffset += 2.0F;
            // Tested after this call's increment, so the strikes fall on counts 30, 40 and so on.
            if (unit.gridAd[1][0] % 10 == 0) {
                for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                    if (this.battle.units[enemyLane][i].countA == 30) {
                        continue;
                    }
                    for (int hit = 1; hit < 4; hit++) {
                        if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= hitStart
                                && this.battle.units[enemyLane][i].timerA <= this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width
                                        + hitStart) {
                            float damage = unit.ratioI * unit.vectorH[1];
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= hitStart
                                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[4].width
                                && this.battle.units[enemyLane][i].timerA <= hitStart) {
                            float damage = unit.ratioI * unit.vectorH[1];
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the unit's looping aura and buffs nearby allies. Each call draws frame 125 plus
     * elapsed on slot 0 modulo 44, so 125 to 168, and sends the unit's own lane to hitUnitsInRange
     * with the radius, 61, vectorH[0] and 10. When intSlotT[0] is a multiple of 20, allies within
     * the radius other than countA 30 gain layer.
     */
    public void renderSupportAura(UnitSnapshot unit) {
        // Quad 12's width times 1.6, halved: a 200 wide quad gives a radius of 160 on each side.
        float radius = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[12].width * 1.6F / 2.0F;
        int effectNo = this.stage.slotIndex[unit.countB];
        int frame = (unit.intSlotU[0] - unit.intSlotT[0]) % 44 + 125;
        if (unit.isLocked) {
            this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                    unit.timerC + 290.0F, frame);
        } else {
            this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                    unit.timerC + 290.0F, frame);
        }
        this.battle.hitUnitsInRange(unit.widthIndex, unit.timerA, radius, 61, unit.vectorH[0], 10.0F, unit.isReady);
        if (unit.intSlotT[0] % 20 == 0) {
            float boost = unit.vectorH[0] * unit.ratioI;
            // raises the layer of allies within the aura
            for (int i = 0; i < this.battle.unitCounts[unit.widthIndex]; i++) {
                if (this.battle.units[unit.widthIndex][i].countA != 30
                        && this.battle.units[unit.widthIndex][i].timerA >= unit.timerA - radius
                        && this.battle.units[unit.widthIndex][i].timerA <= unit.timerA + radius) {
                    UnitSnapshot ally = this.battle.units[unit.widthIndex][i];
                    // layer is an int and the sum is cast after adding: boost 7 gives 0.4 times 7,
                    // 2.8, so layer 10 becomes 12.
                    ally.layer = (int) (ally.layer + boost * 0.4F);
                }
            }
        }
    }

    /**
     * Ten-call fade of frame 151 at the unit. At the end it clears shielded and zeroes
     * gridAd[0][0] so the next fade starts opaque.
     */
    public void renderFadeOut(UnitSnapshot unit) {
        if (unit.gridAd[0][0] < 10) {
            int effectNo = this.stage.slotIndex[unit.countB];
            // Alpha falls 1.0, 0.9 and so on to 0.1 over the ten calls, applied to all four color
            // channels.
            float alpha = 1.0F - unit.gridAd[0][0] / 10.0F;
            this.renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, 151);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, 151);
            }
            // Restores white, because the color stays set on the shared renderer for whatever
            // draws next.
            this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            unit.gridAd[0][0]++;
            if (unit.gridAd[0][0] == 10) {
                unit.gridAd[0][0] = 0;
                unit.shielded = false;
            }
        }
    }

    /**
     * Growing, fading ring at the spot in gridZ[0][0], timed by elapsed on slot 0. Scale is 1 plus
     * elapsed over 15 and alpha 1 minus elapsed over 15: elapsed 0 draws full size and opaque, 6
     * draws at 1.4 with alpha 0.6, and 15 at double size with alpha 0. On the call where elapsed
     * is exactly 2, sound 29 plays and enemies from the spot out to quad 2's width ahead are
     * struck for ratioI times vectorH[0] and pushed 42 further.
     */
    public void renderShockwave(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        // The int difference is widened to float, so the divisions by 15 keep their fractions.
        float elapsed = unit.intSlotU[0] - unit.intSlotT[0];
        float scaleX = 1.0F + elapsed / 15.0F;
        float scaleY = 1.0F + elapsed / 15.0F;
        // Side 0 shifts the frame left by half the quad width and side 1 right by half, mirroring
        // the two sides around the spot.
        float px = unit.widthIndex == 0
                ? unit.gridZ[0][0] - this.stage.cameraX - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width / 2
                : unit.gridZ[0][0] - this.stage.cameraX + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width / 2;
        // The frame is raised from the baseline by its full height less 20.
        float py = 290.0F + unit.timerC - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].height + 20.0F;
        float alpha = 1.0F - elapsed / 15.0F;
        this.renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
        this.renderer.drawFrameScaled(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 2, px, py, scaleX, scaleY);
        this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        float reach = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width;
        // Same as elapsed equal to 2, so the strike fires once per run unless intSlotT sits at
        // that value for more than one call.
        if (unit.intSlotU[0] - 2 == unit.intSlotT[0]) {
            this.stage.activity.playMusicTrack(29, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0]
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0] + reach) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    // Targets are pushed 42 further from the anchor, applied directly rather than
                    // through canMove.
                    this.battle.units[enemyLane][i].timerA += 42.0F;
                } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0] - reach
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0]) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.units[enemyLane][i].timerA -= 42.0F;
                }
            }
        }
    }

    /**
     * Wave travelling away from the unit: gridZ[0][0] is its offset from timerA, growing 10 per
     * call while no popup is shown, and gridAd[0][0] counts those steps. Each call strikes every
     * enemy behind the wave's leading edge once, tracked by the enemy's sweepHit flag, for ratioI
     * times vectorH[0]. With a quad 2 width of 100, side 0 at 500 has its edge at 550, and ten
     * steps later at 650.
     */
    public void renderSlidingWave(UnitSnapshot unit) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[0];
        float px;
        if (unit.widthIndex == 0) {
            px = unit.timerA - this.stage.cameraX
                    - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width / 2 + unit.gridZ[0][0];
        } else {
            // Side 1 adds one full width back, which places its frame mirrored on the other side
            // of the unit.
            px = unit.timerA - this.stage.cameraX
                    - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width / 2 - unit.gridZ[0][0]
                    + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width;
        }
        float py = 290.0F + unit.timerC
                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].height / 2 - 40.0F;
        float reach = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].width;
        if (unit.widthIndex == 0) {
            this.renderer.drawFrame(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 2, px, py);
        } else {
            this.renderer.drawFrameMirroredY(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 2, px, py, reach,
                    this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[2].height);
        }
        for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
            if (this.battle.units[enemyLane][i].countA == 30) {
                continue;
            }
            // each unit is hit once per pass of the wave
            if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA <= this.stage.cameraX + px + reach) {
                if (!this.battle.units[enemyLane][i].sweepHit) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                    this.battle.units[enemyLane][i].sweepHit = true;
                }
            } else if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= this.stage.cameraX + px - reach
                    && !this.battle.units[enemyLane][i].sweepHit) {
                this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                if (unit.isReady) {
                    this.battle.bannerState.triggered = true;
                }
                this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                this.battle.units[enemyLane][i].sweepHit = true;
            }
        }
        // Clearing at 39 lets a later pass strike the same enemies again; the clear covers every
        // enemy in the lane, whichever pattern marked it.
        if (unit.gridAd[0][0] == 39) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                this.battle.units[enemyLane][i].sweepHit = false;
            }
        }
        // A popup pauses the travel and the count, but drawing and strikes still run.
        if (!this.stage.popupShown) {
            unit.gridZ[0][0] += 10.0F;
            unit.gridAd[0][0]++;
        }
    }

    /**
     * Draws the unit's looping effect chosen by countA: countA 0 or 10, or 20 with velocityY below
     * 46, loops frames 156 to 174 by elapsed on slot 0 modulo 19; countA 20 with velocityY 46 or
     * more loops 175 to 197 by modulo 23. Other countA values draw nothing, and mirroring follows
     * widthIndex, not isLocked.
     */
    public void renderLoopEffect(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        if (unit.countA == 0 || unit.countA == 10 || (unit.countA == 20 && unit.velocityY < 46.0F)) {
            int frame = (unit.intSlotU[0] - unit.intSlotT[0]) % 19 + 156;
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            }
        } else if (unit.countA == 20 && unit.velocityY >= 46.0F) {
            int frame = (unit.intSlotU[0] - unit.intSlotT[0]) % 23 + 175;
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            }
        }
    }

    /**
     * Aura for id 4000, drawn through applyBurstArc with frame 1 of slot 0 growing in over the
     * first ten elapsed values and shrinking over the last ten intSlotT values. Every call sends
     * the unit's own lane to hitUnitsInRange with the half width, 71 and vectorH[0] minus 1; when
     * intSlotT[0] is a multiple of 20, allies within that width other than countA 30 gain 0.4
     * times vectorH[0] times ratioI in layer, truncated after adding.
     */
    public void renderPulseAura(UnitSnapshot unit) {
        // Quad 1's width times 0.8: a width of 150 gives 120 on each side of the unit.
        float width = this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[1].width * 1.6F / 2.0F;
        this.battle.hitUnitsInRange(unit.widthIndex, unit.timerA, width, 71, unit.vectorH[0] - 1.0F, 120.0F, unit.isReady);
        this.applyBurstArc(unit, 0, 1, 1.6F, 1.2F);
        if (unit.intSlotT[0] % 20 == 0) {
            float ratioAdd = unit.vectorH[0] * unit.ratioI;
            for (int i = 0; i < this.battle.unitCounts[unit.widthIndex]; i++) {
                if (this.battle.units[unit.widthIndex][i].countA != 30
                        && this.battle.units[unit.widthIndex][i].timerA >= unit.timerA - width
                        && this.battle.units[unit.widthIndex][i].timerA <= unit.timerA + width) {
                    UnitSnapshot ally = this.battle.units[unit.widthIndex][i];
                    ally.layer = (int) (ally.layer + ratioAdd * 0.4F);
                }
            }
        }
    }

    /**
     * Three blades on slot 1's timeline, each live while its gridAd[1][k] is 1: blade 0 for
     * elapsed below 60, blade 1 from 11 to 69 and blade 2 from 21 to 79. A live blade draws frame
     * 0 at x gridZ[1][k] and y gridAa[1][k]; without a popup it moves 5 forward, its y rises 0.9,
     * 1.0 or 0.8 per call, and any enemy within half of quad 0's width of it takes ratioI times
     * vectorH[1], which sets the flag to 0.
     */
    public void renderThrownBlades(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        // Left false on the shared renderer after this method returns.
        this.renderer.tintDisabled = false;
        if (unit.intSlotU[1] - unit.intSlotT[1] < 60 && unit.gridAd[1][0] == 1) {
            this.renderer.drawFrame(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 0,
                    unit.gridZ[1][0] - this.stage.cameraX, unit.gridAa[1][0]);
            // While a popup is shown a live blade is still drawn but neither moves nor strikes.
            if (!this.stage.popupShown) {
                if (unit.widthIndex == 0) {
                    // The hit test uses the position after this call's move: side 0 thrown from
                    // 400 is tested at 405 on its first call.
                    unit.gridZ[1][0] = unit.gridZ[1][0] + 5.0F;
                    unit.gridAa[1][0] = unit.gridAa[1][0] + 0.9F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            // The loop goes on after the flag drops, so every enemy in reach on
                            // this call is struck; the blade stops drawing from the next call.
                            unit.gridAd[1][0] = 0;
                        }
                    }
                }
                if (unit.widthIndex == 1) {
                    unit.gridZ[1][0] = unit.gridZ[1][0] - 5.0F;
                    unit.gridAa[1][0] = unit.gridAa[1][0] + 0.9F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            unit.gridAd[1][0] = 0;
                        }
                    }
                }
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 10 && unit.intSlotU[1] - unit.intSlotT[1] < 70 && unit.gridAd[1][1] == 1) {
            this.renderer.drawFrame(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 0,
                    unit.gridZ[1][1] - this.stage.cameraX, unit.gridAa[1][1]);
            if (!this.stage.popupShown) {
                if (unit.widthIndex == 0) {
                    unit.gridZ[1][1] = unit.gridZ[1][1] + 5.0F;
                    unit.gridAa[1][1] = unit.gridAa[1][1] + 1.0F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][1] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][1] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            unit.gridAd[1][1] = 0;
                        }
                    }
                }
                if (unit.widthIndex == 1) {
                    unit.gridZ[1][1] = unit.gridZ[1][1] - 5.0F;
                    unit.gridAa[1][1] = unit.gridAa[1][1] + 1.0F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][1] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][1] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            unit.gridAd[1][1] = 0;
                        }
                    }
                }
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 20 && unit.intSlotU[1] - unit.intSlotT[1] < 80 && unit.gridAd[1][2] == 1) {
            this.renderer.drawFrame(this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas, 0,
                    unit.gridZ[1][2] - this.stage.cameraX, unit.gridAa[1][2]);
            if (!this.stage.popupShown) {
                if (unit.widthIndex == 0) {
                    unit.gridZ[1][2] = unit.gridZ[1][2] + 5.0F;
                    unit.gridAa[1][2] = unit.gridAa[1][2] + 0.8F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][2] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][2] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            unit.gridAd[1][2] = 0;
                        }
                    }
                }
                if (unit.widthIndex == 1) {
                    unit.gridZ[1][2] = unit.gridZ[1][2] - 5.0F;
                    unit.gridAa[1][2] = unit.gridAa[1][2] + 0.8F;
                    for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                        if (this.battle.units[enemyLane][i].countA != 30
                                && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][2] + this.stage.unitEffects[effectNo].atlas.quads[0].width / 2
                                && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][2] - this.stage.unitEffects[effectNo].atlas.quads[0].width / 2) {
                            this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                            if (unit.isReady) {
                                this.battle.bannerState.triggered = true;
                            }
                            this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                            unit.gridAd[1][2] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws one of two short animations by slot 0's timers. Elapsed 1 to 16 plays frames 72 to 87,
     * as the modulo 17 never wraps there. Elapsed above intSlotU minus 18 is the same as intSlotT
     * below 18, and then frames 89 to 106 loop by elapsed modulo 18: intSlotU 300 and intSlotT 10
     * give elapsed 290 and frame 91. Elapsed 0 draws nothing unless intSlotT is also below 18.
     */
    public void renderSplit(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        if (unit.intSlotU[0] - unit.intSlotT[0] > 0 && unit.intSlotU[0] - unit.intSlotT[0] < 17) {
            int frame = (unit.intSlotU[0] - unit.intSlotT[0]) % 17 + 71;
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            }
        } else if (unit.intSlotU[0] - unit.intSlotT[0] > unit.intSlotU[0] - 18) {
            int frame = (unit.intSlotU[0] - unit.intSlotT[0]) % 18 + 89;
            if (unit.isLocked) {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            } else {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.timerA - this.stage.cameraX,
                        unit.timerC + 290.0F, frame);
            }
        }
    }

    /**
     * Column at gridZ[1][0] drawing frames 168 to 262 by elapsed on slot 1 modulo 95. Every call
     * drags enemies within 400 on either side toward it by a fortieth of their distance, and at
     * frame 255 sound 27 plays and enemies within 400 either side take vectorH[1] times ratioI.
     * The frame sits 175 below the anchor for side 0 and 175 above it, mirrored, for side 1.
     */
    public void renderColumn(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.vectorH[1] * unit.ratioI;
        int frame = (unit.intSlotU[1] - unit.intSlotT[1]) % 95 + 168;
        if (unit.widthIndex == 0) {
            this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - 175.0F - this.stage.cameraX,
                    unit.timerC + 290.0F, frame);
        } else if (unit.widthIndex == 1) {
            this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][0] + 175.0F - this.stage.cameraX,
                    unit.timerC + 290.0F, frame);
        }
        // pull nearby enemies towards the column
        for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
            if (this.battle.units[enemyLane][i].countA == 30) {
                continue;
            }
            // The pull ignores widthIndex and popupShown: an enemy 200 above the anchor moves 5
            // toward it and one 40 above moves 1, so the step shrinks as it closes and the clamp
            // keeps it from crossing.
            if (this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0]
                    && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + 400.0F) {
                // Only units that canMove allows are dragged. The test is made with the size of
                // the step.
                if (this.battle.canMove(this.battle.units[enemyLane][i],
                        (this.battle.units[enemyLane][i].timerA - unit.gridZ[1][0]) / 40.0F)) {
                    this.battle.units[enemyLane][i].timerA -= (this.battle.units[enemyLane][i].timerA - unit.gridZ[1][0]) / 40.0F;
                    if (this.battle.units[enemyLane][i].timerA < unit.gridZ[1][0]) {
                        this.battle.units[enemyLane][i].timerA = unit.gridZ[1][0];
                    }
                }
            } else if (this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - 400.0F
                    && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0]
                    && this.battle.canMove(this.battle.units[enemyLane][i],
                            (unit.gridZ[1][0] - this.battle.units[enemyLane][i].timerA) / 40.0F)) {
                this.battle.units[enemyLane][i].timerA += (unit.gridZ[1][0] - this.battle.units[enemyLane][i].timerA) / 40.0F;
                if (this.battle.units[enemyLane][i].timerA > unit.gridZ[1][0]) {
                    this.battle.units[enemyLane][i].timerA = unit.gridZ[1][0];
                }
            }
        }
        // Frame 255 is elapsed 87 within each cycle of 95, so a run long enough strikes at 87,
        // 182, 277 and so on.
        if (frame == 255) {
            this.stage.activity.playMusicTrack(27, false);
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // Both side branches test the same window, so the strike does not depend on
                // facing.
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
                if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[1][0] - 400.0F
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[1][0] + 400.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Seven bursts on slot 1 staggered by 5: burst k draws while elapsed is above 5k (burst 0 from
     * the start) and below 28 plus 5k, using frame 182 plus gridAd[1][k], with sound 48 when that
     * counter is 2. At elapsed 25, 40 and 55 every enemy in the band from point 2 less half of
     * quad 4's width to point 4 plus half of it takes ratioI times vectorH[1].
     */
    public void renderFanBurst(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        // other is the opposing row, the same mapping as enemyLane elsewhere.
        int other = (unit.widthIndex + 1) % 2;
        if (unit.intSlotU[1] - unit.intSlotT[1] < 28) {
            int animFrame = unit.gridAd[1][0] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            // Counters advance only without a popup, so a paused burst redraws the same frame.
            if (!this.stage.popupShown) {
                unit.gridAd[1][0]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 5 && unit.intSlotU[1] - unit.intSlotT[1] < 33) {
            int animFrame = unit.gridAd[1][1] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][1] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][1] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][1]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 10 && unit.intSlotU[1] - unit.intSlotT[1] < 38) {
            int animFrame = unit.gridAd[1][2] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][2] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][2] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][2]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 15 && unit.intSlotU[1] - unit.intSlotT[1] < 43) {
            int animFrame = unit.gridAd[1][3] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][3] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][3] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][3]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 20 && unit.intSlotU[1] - unit.intSlotT[1] < 48) {
            int animFrame = unit.gridAd[1][4] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][4] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][4] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][4]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 25 && unit.intSlotU[1] - unit.intSlotT[1] < 53) {
            int animFrame = unit.gridAd[1][5] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][5] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][5] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][5]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 30 && unit.intSlotU[1] - unit.intSlotT[1] < 58) {
            int animFrame = unit.gridAd[1][6] + 182;
            if (animFrame == 184) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][6] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][6] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][6]++;
            }
        }
        // Runs on every call with gridZ[1][4] as its third argument, then 10, vectorH[1] and 120.
        this.battle.hitUnitsInRange(other, unit.timerA, unit.gridZ[1][4], 10, unit.vectorH[1], 120.0F, unit.isReady);
        if (unit.intSlotU[1] - unit.intSlotT[1] == 25 || unit.intSlotU[1] - unit.intSlotT[1] == 40
                || unit.intSlotU[1] - unit.intSlotT[1] == 55) {
            for (int i = 0; i < this.battle.unitCounts[other]; i++) {
                if (this.battle.units[other][i].countA == 30) {
                    continue;
                }
                // With initRadialSpread's points, side 0 at timerA 300 and a quad 4 width of 80
                // gets a band of 310 to 690; side 1 uses the mirror, from point 4 less half the
                // width up to point 2 plus half.
                if (unit.widthIndex == 0
                        && this.battle.units[other][i].timerA >= unit.gridZ[1][2] - this.stage.unitEffects[effectNo].atlas.quads[4].width / 2
                        && this.battle.units[other][i].timerA <= unit.gridZ[1][4] + this.stage.unitEffects[effectNo].atlas.quads[4].width / 2) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[other][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[other][i], damage, unit.isReady, unit.hitRadius, false);
                }
                if (unit.widthIndex == 1
                        && this.battle.units[other][i].timerA <= unit.gridZ[1][2] + this.stage.unitEffects[effectNo].atlas.quads[4].width / 2
                        && this.battle.units[other][i].timerA >= unit.gridZ[1][4] - this.stage.unitEffects[effectNo].atlas.quads[4].width / 2) {
                    float damage = unit.ratioI * unit.vectorH[1];
                    this.battle.spawnHitEffect(this.battle.units[other][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[other][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Fixed field at gridZ[0][0]: frame 196 is drawn on every call, and when intSlotT[0] is a
     * multiple of 60, including 0, enemies between the spot and quad 9's width ahead take
     * vectorH[0] times ratioI. Side 1's band reaches a further 60: with width 200 and spot 800,
     * side 0 covers 800 to 1000 and side 1 covers 540 to 800.
     */
    public void renderGroundField(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.vectorH[0] * unit.ratioI;
        if (unit.widthIndex == 0) {
            this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                    unit.timerC + 290.0F, 196);
        } else {
            this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                    unit.timerC + 290.0F, 196);
        }
        if (unit.intSlotT[0] % 60 == 0) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0]
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0]
                                + this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[9].width) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
                if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0]
                        && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0]
                                - this.stage.unitEffects[this.stage.slotIndex[unit.countB]].atlas.quads[9].width - 60.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Five trail pieces on slot 1 staggered by 5: piece k draws while elapsed is above 5k (piece 0
     * from the start) and below 23 plus 5k, with frame 171 plus gridAd[1][k] and sound 48 when
     * that counter is 1. At elapsed 14, 26 and 38 every enemy from point 1 less quad 0's full
     * width to point 3 plus it takes ratioI times vectorH[1]; with initScatterShots' points and
     * width 60, side 0 at 300 gets 290 to 710.
     */
    public void renderSwingTrail(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int other = (unit.widthIndex + 1) % 2;
        float damage = unit.ratioI * unit.vectorH[1];
        // Cleared on the shared renderer and left cleared after this method.
        this.renderer.tintDisabled = false;
        if (unit.intSlotU[1] - unit.intSlotT[1] < 23) {
            int animFrame = unit.gridAd[1][0] + 171;
            if (animFrame == 172) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            // As in renderFanBurst, a pause holds the counters and so the frame.
            if (!this.stage.popupShown) {
                unit.gridAd[1][0]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 5 && unit.intSlotU[1] - unit.intSlotT[1] < 28) {
            int animFrame = unit.gridAd[1][1] + 171;
            if (animFrame == 172) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][1] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][1] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][1]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 10 && unit.intSlotU[1] - unit.intSlotT[1] < 33) {
            int animFrame = unit.gridAd[1][2] + 171;
            if (animFrame == 172) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][2] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][2] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][2]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 15 && unit.intSlotU[1] - unit.intSlotT[1] < 38) {
            int animFrame = unit.gridAd[1][3] + 171;
            if (animFrame == 172) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][3] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][3] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][3]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] > 20 && unit.intSlotU[1] - unit.intSlotT[1] < 43) {
            int animFrame = unit.gridAd[1][4] + 171;
            if (animFrame == 172) {
                this.stage.activity.playMusicTrack(48, false);
            }
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[1][4] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[1][4] - this.stage.cameraX,
                        unit.timerC + 290.0F, animFrame);
            }
            if (!this.stage.popupShown) {
                unit.gridAd[1][4]++;
            }
        }
        if (unit.intSlotU[1] - unit.intSlotT[1] == 14 || unit.intSlotU[1] - unit.intSlotT[1] == 26
                || unit.intSlotU[1] - unit.intSlotT[1] == 38) {
            for (int i = 0; i < this.battle.unitCounts[other]; i++) {
                if (this.battle.units[other][i].countA == 30) {
                    continue;
                }
                if (unit.widthIndex == 0
                        && this.battle.units[other][i].timerA >= unit.gridZ[1][1] - this.stage.unitEffects[effectNo].atlas.quads[0].width
                        && this.battle.units[other][i].timerA <= unit.gridZ[1][3] + this.stage.unitEffects[effectNo].atlas.quads[0].width) {
                    this.battle.spawnHitEffect(this.battle.units[other][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[other][i], damage, unit.isReady, unit.hitRadius, false);
                }
                if (unit.widthIndex == 1
                        && this.battle.units[other][i].timerA <= unit.gridZ[1][1] + this.stage.unitEffects[effectNo].atlas.quads[0].width
                        && this.battle.units[other][i].timerA >= unit.gridZ[1][3] - this.stage.unitEffects[effectNo].atlas.quads[0].width) {
                    this.battle.spawnHitEffect(this.battle.units[other][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[other][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }

    /**
     * Cloud at gridZ[0][0] drawn with frame 158 and drifting 0.8 per call, up for side 0 and down
     * for side 1, unless a popup is shown. When intSlotT[0] is a multiple of 40, including 0,
     * enemies from the cloud out to gridZ[0][1] ahead take vectorH[0] times ratioI; side 1's band
     * reaches a further 50.
     */
    public void renderDriftingCloud(UnitSnapshot unit) {
        int effectNo = this.stage.slotIndex[unit.countB];
        int enemyLane = (unit.widthIndex + 1) % 2;
        float damage = unit.vectorH[0] * unit.ratioI;
        // Elapsed below intSlotU minus 10 is the same as intSlotT above 10; from 10 down the cloud
        // fades by gridAd[0][0], alpha 1.0 on the first such call, 0.5 on the sixth and 0.1 on the
        // tenth.
        if (unit.intSlotU[0] - unit.intSlotT[0] < unit.intSlotU[0] - 10) {
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, 158);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, 158);
            }
        } else {
            // fade out during the last 10 ticks
            float alpha = 1.0F - unit.gridAd[0][0] / 10.0F;
            this.renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            if (unit.widthIndex == 0) {
                this.renderer.drawAnimation(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, 158);
            } else {
                this.renderer.drawAnimationMirrored(this.stage.unitEffects[effectNo], unit.gridZ[0][0] - this.stage.cameraX,
                        unit.timerC + 290.0F, 158);
            }
            // Restores white so the fade does not carry into later draws on the shared renderer.
            this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            unit.gridAd[0][0]++;
        }
        if (!this.stage.popupShown) {
            if (unit.widthIndex == 0) {
                unit.gridZ[0][0] += 0.8F;
            } else {
                unit.gridZ[0][0] -= 0.8F;
            }
        }
        if (unit.intSlotT[0] % 40 == 0) {
            for (int i = 0; i < this.battle.unitCounts[enemyLane]; i++) {
                if (this.battle.units[enemyLane][i].countA == 30) {
                    continue;
                }
                // The band is measured from the cloud's position after this call's drift, so it
                // follows the cloud rather than the unit.
                if (unit.widthIndex == 0 && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0]
                        && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0] + unit.gridZ[0][1]) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
                if (unit.widthIndex == 1 && this.battle.units[enemyLane][i].timerA <= unit.gridZ[0][0]
                        && this.battle.units[enemyLane][i].timerA >= unit.gridZ[0][0] - unit.gridZ[0][1] - 50.0F) {
                    this.battle.spawnHitEffect(this.battle.units[enemyLane][i], unit);
                    if (unit.isReady) {
                        this.battle.bannerState.triggered = true;
                    }
                    this.battle.applyDamage(this.battle.units[enemyLane][i], damage, unit.isReady, unit.hitRadius, false);
                }
            }
        }
    }
}
