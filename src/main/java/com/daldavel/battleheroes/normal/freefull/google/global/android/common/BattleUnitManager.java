/*
 * Simulates and draws the units of both sides of a battle, one frame at a time, from two pools of
 * 50 UnitSnapshot objects per side. update() runs updateUnit on every live unit of both sides,
 * applies the timed meteor, quake and lightning hazards, draws through drawUnits and
 * drawFloatingNumbers, then removes units flagged isRemoved and draws the reward popups. Damage
 * reaches units through applyDamage, which is called from melee swings (performAttack), projectile
 * hits (checkProjectileHit), effect ticks and the hazards. Status effects live in each unit's
 * slotStates and matrixA rows, managed by addEffect, findEffect and removeAnimation. init must run
 * before any spawn, and the shared scratch fields effectPos and nearestDistance must be written
 * just before the calls that read them.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Runs both sides of a battle, up to 50 units per side in the units array (index 0 is side 0,
 * index 1 is side 1). Its jobs are the per-frame state machine, damage, effects, drawing and
 * removal. Only the first unitCounts entries of each side are live.
 */
public class BattleUnitManager {
    /**
     * Screen y of the ground line. Every draw and hit position adds the unit's timerB to it, so
     * timerB is a small signed depth offset around the ground (spawns give it randomInt(13) - 7 or
     * randomInt(11) - 5), not a screen coordinate.
     */
    final int groundY = 290;
    final int hitFrame = 20;
    BattleScene2 game;
    SpriteRenderer renderer;
    final int attackEnd = 41;
    final int stateAtkAlt = 13;
    final int dieFrame = 30;
    final int stateAttack = 40;
    final int stateEnd = 70;
    /**
     * Set while a type-44 hero's 4400 skill runs (triggerSkill) and cleared when that skill's
     * timer runs out in updateUnit. While set, applyDamage scales every hit by 0.7, whichever side
     * takes the hit.
     */
    boolean slowed;
    /**
     * Reward popups are kept in parallel arrays (goldPopup, damagePopup, popupX, popupY, popupAge,
     * popupValue, popupType), packed in rows 0 to popupCount - 1. removeUnit appends one row for
     * each removed team-1 unit. drawRewardPopups ages the rows and closes the gap when a row
     * reaches 40 frames. goldPopup marks a removed hero and damagePopup a removed soldier.
     */
    boolean[] goldPopup = new boolean[50];
    final int stateAtk = 12;
    final int rangedReach = 31;
    final int stateSkill = 60;
    int fieldWidth;
    final int skillEnd = 62;
    final int stateSkillAlt = 61;
    final int stepAlt = 11;
    final int stateIdle = 0;
    final int maxUnits = 50;
    /**
     * Base enemy level for each side, loaded by init from stageTable columns 1 and 2 of the row
     * for playerData.comboCount. spawnUnit adds levelBase[team] to maxLevelCount for team-1
     * soldiers.
     */
    int[] levelBase = new int[2];
    /**
     * Read when a type-80 effect whose source column equals 1 ticks in updateUnit. It chooses the
     * byPlayer flag passed to applyDamage, and so which floating-number colour and sound the tick
     * gets.
     */
    boolean markByPlayer;
    final int stateSpawn = 50;
    /**
     * Raised by applyDamage when the controlled hero takes a non-silent hit. Nothing in this class
     * clears it.
     */
    boolean playerAttacked;
    final int stateEndAlt = 71;
    final int stateDead = 30;
    /**
     * When set, drawUnits skips drawShadow for every unit but still draws the type-46 ground
     * field.
     */
    boolean hideShadows;
    final int turnFrames = 180;
    final int meleeRange = 40;
    SkillPatternHandler effects;
    ValueCodec random;
    final int spawnAnimEnd = 51;
    final int stateWalkAlt = 11;
    /**
     * Draw-order scratch table with 100 rows, enough for 50 units per side. Each row holds the
     * unit index in its side, its timerB depth and its side (0 or 1). drawUnits refills and sorts
     * it every frame.
     */
    int[][] sortTable = new int[100][3];
    /**
     * Single shared hit-spark record. applyDamage and spawnHitIcons fill it, and drawHitSpark
     * plays it for ten frames. A new hit overwrites the spark still playing.
     */
    DrawState bannerState;
    GameCounters playerData;
    /**
     * Side result of findNearestEnemy: the distance of the unit it picked, or 99999 when none was
     * in reach. performAttack passes it straight to structures.findTarget, so the two calls must
     * stay back to back.
     */
    float nearestDistance;
    /**
     * Index in units[0] of the first unit with isReady set (the controlled hero), or -1 when there
     * is none. removeUnit shifts units down, so findHero recomputes this after every team-0
     * removal and after a controlled spawn.
     */
    int heroIndex;
    boolean[] damagePopup = new boolean[50];
    /**
     * Scratch move-speed bonuses from the two upgrade flags. Each is upgradeTable column 11 times
     * 10, cast to int. They are reset to 0 before each use in addUpgradeProgress and spawnUnitAt.
     */
    int bonusSlot0;
    int bonusSlot1;
    /**
     * Per-type counters for team-0 soldiers, indexed by soldier type 0 to 2. removeUnit lowers the
     * matching counter by one when such a soldier leaves, and never takes it below 0.
     */
    int[] cooldowns = new int[3];
    final int attackStart = 40;
    UnitSnapshot[][] units;
    /**
     * glowActive, glowLevel and glowRising together produce the brightness (0.1 × glowLevel) that
     * drawUnit uses for the controlled hero's glow pass. drawUnit sets glowActive again on every
     * frame that draws the controlled hero, and onButton(2) sets it as well.
     */
    boolean glowActive;
    final int skillStart = 60;
    /**
     * Lightning target rows. Column 0 holds a team-0 unit index and column 1 a team-1 unit index.
     * Both columns share one row counter, so each filled row uses just one of the two columns, and
     * fillInt2D leaves the other column at -1.
     */
    int[][] candidates = new int[20][2];
    GameTables unitData;
    final int stepSize = 10;
    final int stepZero = 0;
    /**
     * Skill-cooldown reductions for the two skill slots, worked out in spawnUnitAt from the
     * upgrade tables and subtracted from the base cooldowns in unitStats columns 14 and 17.
     */
    float[] abilityBonus = new float[2];
    int[] iconIds = new int[6];
    float[] popupX = new float[50];
    float[] popupY = new float[50];
    int popupCount;
    /**
     * Shared impact position. Callers write it just before applyDamage, which reads it to place
     * the floating damage number. If a call to applyDamage is made without first updating
     * effectPos, the number appears wherever the previous hit was.
     */
    float[] effectPos = new float[2];
    final int spawnAnim = 50;
    int[] popupAge = new int[50];
    final int skillMid = 61;
    int[] popupValue = new int[50];
    int[] popupType = new int[50];
    float glowLevel;
    int lastRemovedIndex;
    final int stateHit = 20;
    final int stateWalk = 10;
    boolean glowRising;
    int spareCount;
    /**
     * Up to 150 floating numbers. Each row holds world x, screen y, kind (0 to 3), value and
     * remaining life in frames. addFloatingNumber appends rows and removeFloatingNumber drops row
     * 0.
     */
    float[][] floatingNumbers = new float[150][5];
    int floatingCount;
    int candidateCount;
    int spareCounter;
    int fieldHeight;
    final int stateHitAlt = 21;
    final int periodicEffect = 80;
    /**
     * Live unit count per side. Rows at or above this count in units[team] are spare pooled
     * objects that spawnUnit and spawnUnitAt fill in place.
     */
    public int[] unitCounts = new int[2];

    /**
     * Caches references from the scene and builds the effect handler and hit-spark record. The
     * units array is not allocated here; init must run before any spawn, update or draw call.
     */
    public BattleUnitManager(BattleScene2 gameRef) {
		
		game = gameRef;
		
		renderer = game.renderer;
		random = game.touchHelper;
		playerData = game.player;
		unitData = game.gameData;
		
		fieldWidth = game.viewportWidth;
		fieldHeight = game.viewportHeight;
		
		effects = new SkillPatternHandler(this);
		
		bannerState = new DrawState();
		
	}

    /**
     * Draws a bar under a unit: background frame 28, then part of frame textureID whose width is
     * value / max of the full quad width. For example, value 90 of max 180 with a 60-pixel quad
     * fills 30 pixels. Negative values clamp to an empty bar; values above max are not clamped.
     */
    private void drawGauge(UnitSnapshot unit, int textureID, float value, float max, float yOffset) {
        
        float percent = ((value * game.uiTexture.quads[textureID].width) / max);

        if(percent < 0) {
            percent = 0;
        }
        
        float x = unit.timerA - game.cameraX - game.uiTexture.quads[28].width / 2;
        float y = groundY + unit.timerB + 10 + yOffset;
        
        renderer.drawFrame(game.uiTexture, 28, x, y);
        renderer.drawRegion(game.uiTexture, textureID, x + 1.0f, y + 1.0f, 0, 0, (int)percent, game.uiTexture.quads[textureID].height);
    }

    /**
     * Records a projectile impact icon on the struck unit, with up to 3 active per unit
     * (frameCount < 3), and starts the shared hit spark. Each matrixG row holds x, y, effect id
     * and life in frames. The lives 20, 10 and 15 match the alpha divisors used in drawHitEffect,
     * so each icon fades from full to clear over its lifetime.
     */
    private void spawnHitIcons(UnitSnapshot unit, int idx, float x, float y, boolean isPlayer) {
        
        // Jitters the impact point by randomInt(9) - 4 pixels on each axis. effectPos is also what
        // applyDamage reads next for the damage number.
        effectPos[0] = x - 4.0f + (float)random.randomInt(9);
        effectPos[1] = groundY + y - 4.0f + (float)random.randomInt(9);
        
        if(unit.frameCount < 3) {
            int effectID;
            
            if(idx >= 0) {
                if(isPlayer) {
                    // With a non-negative idx and isPlayer set, the icon id is picked from a range
                    // in unitData.coinRanges[idx], read as a start plus randomInt of the count.
                    effectID = unitData.coinRanges[idx][0] + random.randomInt(unitData.coinRanges[idx][1]);
                    unit.matrixG[unit.frameCount][3] = 20.0f;
                } else {
                    effectID = 6 + random.randomInt(3);
                    unit.matrixG[unit.frameCount][3] = 10.0f;
                }
                
            } else {
                effectID = 3;
                unit.matrixG[unit.frameCount][3] = 15.0f;
            }
            
            // Stores the top-left corner of the icon, so drawing uses the centre of the sprite at
            // the jittered point.
            unit.matrixG[unit.frameCount][0] = effectPos[0] - (float)(game.effectTexture.quads[effectID].width / 2);
            unit.matrixG[unit.frameCount][1] = effectPos[1] - (float)(game.effectTexture.quads[effectID].height / 2);
            unit.matrixG[unit.frameCount][2] = effectID;
            
            bannerState.offsetX = x;
            bannerState.offsetY = y;
            bannerState.frameCount = 0;
            bannerState.dirty = true;
            
            unit.frameCount++;
        }
        
    }

    /**
     * Draws one small icon for each active effect type that has an icon (types 10, 20, 21, 60, 61
     * and 71). Other types, such as stun or mark, are shown only by drawStatusEffects. Icons sit
     * above the bar at height y in rows of three.
     */
    private void drawStatusIcons(UnitSnapshot unit, float y) {
        int iconCount = 0;
        
        int i;
        for (i = 0; i < unit.slotIndex; i++) {
            switch(unit.slotStates[i]) {
                case 10: {
                    iconIds[iconCount] = 116;
                    iconCount++;
                    continue;
                }
                case 20: {
                    iconIds[iconCount] = 114;
                    iconCount++;
                    continue;
                }
                case 21: {
                    iconIds[iconCount] = 111;
                    iconCount++;
                    continue;
                }
                case 60: {
                    iconIds[iconCount] = 115;
                    iconCount++;
                    continue;
                }
                case 61: {
                    iconIds[iconCount] = 112;
                    iconCount++;
                    continue;
                }
                case 71: {
                    iconIds[iconCount] = 110;
                    iconCount++;
                    continue;
                }
            }
        }

        if(iconCount > 0) {
            float startX = 0.0f;
            float startY = 0.0f;
            
            // The first row holds iconCount % 3 icons, or 3 when that is 0, centred on the unit.
            // For example, 5 icons give a first row of 2 and a second row of 3.
            if(iconCount % 3 == 0) {
                startX = unit.timerA - (3 * (game.uiTexture.quads[116].width + 1)) / 2;
            } else {
                startX = unit.timerA - ((iconCount % 3) * (game.uiTexture.quads[116].width + 1)) / 2;
            }
            
            // Lifts the block by one extra row height when there are 4 or more icons, so the last
            // row ends just above the bar.
            startY = y - (1 + (iconCount / 4) ) * (game.uiTexture.quads[116].height + 2) - 5;
            
            for (i = 0; i < iconCount; i++) {
                renderer.drawFrame(game.uiTexture, iconIds[i], startX - game.cameraX, startY);
                startX += (game.uiTexture.quads[116].width + 1);
                
                // Starts a new row when the icons still to draw number exactly three. With 4 icons
                // this happens after the first icon; with 6, after the third.
                if(iconCount - i == 4) {
                    startX = unit.timerA - (3 * (game.uiTexture.quads[116].width + 1)) / 2;
                    startY += game.uiTexture.quads[116].height + 2;
                }
            }
        }
        
    }

    /**
     * Removes hit-icon row idx from matrixG by shifting the later rows up, keeping rows 0 to
     * frameCount - 1 packed. Callers that loop forward must step the index back by one after
     * calling.
     */
    private void removePopup(UnitSnapshot unit, int idx) {
        int i, j;
        for(i = idx; i < unit.frameCount - 1; i++) {
            for(j = 0; j < unit.matrixG[0].length; j++) {
                unit.matrixG[i][j] = unit.matrixG[i + 1][j];
            }
        }
        
        unit.frameCount--;
    }

    /**
     * Removes effect slot idx by shifting later slot types and their matrixA value, duration,
     * frame and source columns up one row. Callers looping forward must re-check the same index.
     */
    private void removeAnimation(UnitSnapshot unit, int idx) {
        
        int i;
        for(i = idx; i < unit.slotIndex - 1; i++) {
            unit.slotStates[i] = unit.slotStates[i + 1];
            unit.matrixA[i][0] = unit.matrixA[i + 1][0];
            unit.matrixA[i][1] = unit.matrixA[i + 1][1];
            unit.matrixA[i][2] = unit.matrixA[i + 1][2];
            unit.matrixA[i][3] = unit.matrixA[i + 1][3];
        }
        
        unit.slotIndex--;
    }

    /**
     * Moves a unit into state code state (stored in countA) and sets its starting animation frame
     * in velocityY. Frame columns from playerFrames (heroes) or enemyFrames (soldiers): 0 for
     * idle, 1 for walk start, 3 for attack start, 6 for soldier death. Hero death starts at 46,
     * and the 40, 41 and 51 sequences start at fixed frames that drawUnit's fade formulas depend
     * on.
     */
    private void setState(UnitSnapshot unit, int state) {
        // an attack cannot start while the attack cooldown is running
        if (state != stateHit || !(unit.ratioL > 0.0f)) {
            unit.countA = state;
            switch(unit.countA) {
                case 0: {
                    if(unit.hasTarget) {
                        unit.velocityY = unitData.playerFrames[unit.countB][0];
                    } else {
                        unit.velocityY = unitData.enemyFrames[unit.countB][0];
                    }
                    
                    break;
                }
                case 10: {
                    if(unit.hasTarget) { 
                        unit.velocityY = unitData.playerFrames[unit.countB][1];
                    } else {
                        unit.velocityY = unitData.enemyFrames[unit.countB][1];
                    }
                    break;
                }
                case 11: {
                    // The retreat state faces the unit back toward its own side: team 0 gets
                    // isLocked set (mirrored drawing) and team 1 gets it cleared.
                    if(unit.widthIndex == 0) {
                        unit.isLocked = true;
                    } else {
                        unit.isLocked = false;
                    }
                    
                    unit.velocityY = unitData.playerFrames[unit.countB][1];
                    
                    break;
                }
                case 20: {
                    unit.delayTicks = 0;
                    int targetIndex = -1;
                    
                    // A hero not under player control first asks effects.findHitLane for a skill
                    // slot. A non-negative result sends the hero to idle and then fires that skill
                    // through triggerSkill instead of a plain attack.
                    if(!unit.isReady && unit.hasTarget) {
                        targetIndex = effects.findHitLane(unit);
                    }
                    
                    if(targetIndex >= 0) {
                        unit.countA = 0;
                        
                        int team = unit.widthIndex;
                        int slot = unit.remainingSteps;
                        
                        triggerSkill(team, slot, targetIndex);
                    } else {
                        
                        if(unit.hasTarget) {
                            unit.velocityY = unitData.playerFrames[unit.countB][3];
                        } else {
                            unit.velocityY = unitData.enemyFrames[unit.countB][3];
                        }
                        
                        // Clears the two one-shot flags: performAttack sets isVisible at the hit
                        // frame, and types 3 and 27 use isActive for their extra swing. Resetting
                        // them here lets each new swing land again.
                        unit.isVisible = false;
                        unit.isActive = false;
                        
                    }
                    break;
                }  
                case 30: {
                    if(unit.hasTarget) {
                        unit.velocityY = 46.0f;
                    } else {
                        unit.velocityY = unitData.enemyFrames[unit.countB][6];
                    }
                    break;
                }
                case 41: {
                    unit.velocityY = 1;
                    break;
                }
                case 40: {
                    // Channel state: frames loop from 97 and phase counts 180 frames down.
                    // updateUnit then chains 40 into 41 and 51 and back to idle.
                    unit.velocityY = 97.0f;
                    unit.phase = 180;
                    break;
                }
                case 51:
                    unit.velocityY = 23.0f;

                    // The 51 sequence places the unit 70 pixels inside its own edge of the stage.
                    // This is the same margin canMove keeps, so the unit cannot reappear outside
                    // the allowed area.
                    if (unit.widthIndex == 0)
                        unit.timerA = 70;
                    else
                        unit.timerA = game.stageWidth - 70;
                    break;
                case 61:
                case 60:
                    // Stores a skill code of slot + type × 100 in the slot. For example, type 41
                    // slot 0 gives 4100 and type 25 slot 1 gives 2501. applyDamage, drawUnit and
                    // updateUnit compare against these codes (100, 101, 400, 2100, 2501, 4100,
                    // 4300, 4400).
                    unit.intSlotS[unit.countA - 60] = (unit.countA - 60)+unit.countB*100;
                    if (unit.isReady)
                        unit.isLocked = false;
                    break;
            }
        }
    }

    /**
     * Hands out experience for the removal of team-1 unit idx1: each team-0 hero gains that unit's
     * level (stateCode) times idx2, which removeUnit passes as 10 for a hero and 1 for a soldier.
     * Killing a level-12 hero therefore gives 120. Only the controlled hero levels up here. Other
     * heroes on team 0 add to playerData.unitCounts, and soldiers get nothing.
     */
    private void addUpgradeProgress(int idx1, int idx2) {
        
        for(int i = 0; i < unitCounts[0]; i++) {
            if(units[0][i].isReady) {
                
                // Normal levelling applies below the per-type cap in unitStats column 20. Past the
                // cap, the else-if branch allows levelling up to 99 only when the stageFlags entry
                // for the hero's lanePriority is set.
                if(playerData.unitLevels[units[0][i].countB] < unitData.unitStats[units[0][i].countB][20]) {
                    playerData.unitLevelGrid[units[0][i].countB][0] += units[1][idx1].stateCode * idx2;
                    game.activity.heroExpSave[units[0][i].countB][0] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][0]);
                
                    // At most one level is gained per call, since this is an if rather than a
                    // loop. Experience left above a second threshold waits for the next award.
                    if(playerData.unitLevels[units[0][i].countB] < unitData.unitStats[units[0][i].countB][20] && playerData.unitLevelGrid[units[0][i].countB][0] >= playerData.unitLevelGrid[units[0][i].countB][1] && units[0][i].isReady) {
                        game.activity.playMusicTrack(51, false);
                        playerData.unitLevels[units[0][i].countB]++;
                        
                        game.activity.heroLevelSave[units[0][i].countB] = random.obfuscateInt(playerData.unitLevels[units[0][i].countB]);
                        
                        // Carries extra experience over: with 130 points against a 100-point
                        // threshold, 30 remain. The new threshold then comes from expToNextLevel
                        // for the new level, and every change is copied into the save fields.
                        playerData.unitLevelGrid[units[0][i].countB][0] -= playerData.unitLevelGrid[units[0][i].countB][1];
                        game.activity.heroExpSave[units[0][i].countB][0] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][0]);
                        playerData.unitLevelGrid[units[0][i].countB][1] = random.expToNextLevel(playerData.unitLevels[units[0][i].countB], units[0][i].countB);
                        game.activity.heroExpSave[units[0][i].countB][1] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][1]);
                        units[0][i].stateCode = playerData.unitLevels[units[0][i].countB];
                        
                        // Recomputes every stat at the new level through scaleStat. Setting
                        // positionBuf[0] to positionBuf[1] below refills current HP to the new
                        // maximum.
                        units[0][i].ratioI = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][0], unitData.unitStats[units[0][i].countB][1], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 1, true);
                        units[0][i].velocityX = unitData.unitStats[units[0][i].countB][2];
                        units[0][i].ratioJ = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][3], unitData.unitStats[units[0][i].countB][4], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 3, true);
                        units[0][i].positionBuf[1] = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][5], unitData.unitStats[units[0][i].countB][6], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 5, true);
                        units[0][i].positionBuf[0] = units[0][i].positionBuf[1];
                        
                        if(units[0][i].isReady) {
                            game.activity.savedHp = random.obfuscateInt((int)units[0][i].positionBuf[1]);
                        }
                        
                        units[0][i].ratioK = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][7], unitData.unitStats[units[0][i].countB][8], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 7, true);
                        
                        bonusSlot0 = 0;
                        bonusSlot1 = 0;
                        // Move speed (ratioM) is the base from unitStats column 9 plus bonusSlot0
                        // and bonusSlot1, each present only when the matching upgrade flag of the
                        // hero's group is set.
                        if(playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[units[0][i].countB]]][0]) {
                            bonusSlot0 = (int) unitData.upgradeTable[unitData.lanePriority[units[0][i].countB] * 2][11] * 10;
                        }
                        
                        if(playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[units[0][i].countB]]][1]) {
                            bonusSlot1 = (int) unitData.upgradeTable[unitData.lanePriority[units[0][i].countB] * 2 + 1][11] * 10;
                        }
                        
                        units[0][i].ratioM = (unitData.unitStats[units[0][i].countB][9]) + bonusSlot0 + bonusSlot1;
                        units[0][i].hitRadius = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][10], unitData.unitStats[units[0][i].countB][11], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 9, true);
                        
                        // Starts the 120-frame level-up display in drawUnit, which counts
                        // pendingCount up and clears isDirty at 120. initAnimTimers then refreshes
                        // the encoded copies so that restoreValues does not bring back the old
                        // stats.
                        units[0][i].isDirty = true;
                        units[0][i].pendingCount = 0;
                        
                        initAnimTimers(units[0][i]);
                    }
                } else if(playerData.stageFlags[unitData.lanePriority[units[0][i].countB]] && playerData.unitLevels[units[0][i].countB] < 99) {
                    playerData.unitLevelGrid[units[0][i].countB][0] += units[1][idx1].stateCode * idx2;
                    game.activity.heroExpSave[units[0][i].countB][0] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][0]);
                    
                    if(playerData.unitLevelGrid[units[0][i].countB][0] >= playerData.unitLevelGrid[units[0][i].countB][1] && units[0][i].isReady) {
                        game.activity.playMusicTrack(51, false);
                        playerData.unitLevels[units[0][i].countB]++;
                        
                        game.activity.heroLevelSave[units[0][i].countB] = random.obfuscateInt(playerData.unitLevels[units[0][i].countB]);
                        
                        playerData.unitLevelGrid[units[0][i].countB][0] -= playerData.unitLevelGrid[units[0][i].countB][1];
                        game.activity.heroExpSave[units[0][i].countB][0] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][0]);
                        playerData.unitLevelGrid[units[0][i].countB][1] = random.expToNextLevel(playerData.unitLevels[units[0][i].countB], units[0][i].countB);
                        game.activity.heroExpSave[units[0][i].countB][1] = random.obfuscateInt(playerData.unitLevelGrid[units[0][i].countB][1]);
                        units[0][i].stateCode = playerData.unitLevels[units[0][i].countB];
                        
                        units[0][i].ratioI = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][0], unitData.unitStats[units[0][i].countB][1], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 1, true);
                        units[0][i].velocityX = unitData.unitStats[units[0][i].countB][2];
                        units[0][i].ratioJ = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][3], unitData.unitStats[units[0][i].countB][4], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 3, true);
                        units[0][i].positionBuf[1] = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][5], unitData.unitStats[units[0][i].countB][6], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 5, true);
                        units[0][i].positionBuf[0] = units[0][i].positionBuf[1];
                        
                        units[0][i].ratioK = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][7], unitData.unitStats[units[0][i].countB][8], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 7, true);
                        
                        bonusSlot0 = 0;
                        bonusSlot1 = 0;
                        if(playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[units[0][i].countB]]][0]) {
                            bonusSlot0 = (int) unitData.upgradeTable[unitData.lanePriority[units[0][i].countB] * 2][11] * 10;
                        }
                        
                        if(playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[units[0][i].countB]]][1]) {
                            bonusSlot1 = (int) unitData.upgradeTable[unitData.lanePriority[units[0][i].countB] * 2 + 1][11] * 10;
                        }
                        
                        units[0][i].ratioM = (unitData.unitStats[units[0][i].countB][9]) + bonusSlot0 + bonusSlot1;
                        units[0][i].hitRadius = game.activity.scaleStat(unitData.unitStats[units[0][i].countB][10], unitData.unitStats[units[0][i].countB][11], units[0][i].stateCode,  unitData.lanePriority[units[0][i].countB] * 2 , 9, true);
                        
                        units[0][i].isDirty = true;
                        units[0][i].pendingCount = 0;
                        
                        initAnimTimers(units[0][i]);
                    }
                }
                
            } else {
                
                // Heroes that are not player-controlled only bank experience in
                // playerData.unitCounts, under the same cap rules as the controlled hero. Soldiers
                // (hasTarget clear) are skipped.
                if(units[0][i].hasTarget) {
                    if(playerData.unitLevels[units[0][i].countB] < unitData.unitStats[units[0][i].countB][20]) {
                        playerData.unitCounts[units[0][i].countB] += units[1][idx1].stateCode * idx2;
                        game.activity.heroGetExpSave[units[0][i].countB] = random.obfuscateInt(playerData.unitCounts[units[0][i].countB]);
                    } else if(playerData.stageFlags[unitData.lanePriority[units[0][i].countB]] == true) {
                        if(playerData.unitLevels[units[0][i].countB] < 99) {
                            playerData.unitCounts[units[0][i].countB] += units[1][idx1].stateCode * idx2;
                            game.activity.heroGetExpSave[units[0][i].countB] = random.obfuscateInt(playerData.unitCounts[units[0][i].countB]);
                        }
                    }
                }
                
            }
        }
        
    }

    /**
     * Draws effect frame 0 under the unit, centred on its feet. Soldiers use scale 1, heroes 1.5,
     * and the hero types listed below use 2 or 3.
     */
    private void drawShadow(UnitSnapshot unit) {
        float scale = 1.0f;
        if (unit.hasTarget) {
            scale = 1.5f;
            switch (unit.countB) {
                case 1:
                case 4:
                case 5:
                case 6:
                case 24:
                case 44:
                    scale = 3.0f;
                    break;
                case 7:
                case 22:
                    scale = 2.0f;
                    break;
                default:
                    break;
            }
        }
        float width = game.effectTexture.quads[0].width * scale;
        float height = game.effectTexture.quads[0].height * scale;
        float x = unit.timerA - game.cameraX - width / 2.0f;
        float y = groundY + unit.timerB - height / 2.0f;
        renderer.drawFrameSized(game.effectTexture, 0, x, y, width, height);
    }

    /**
     * Removes unit index from a side and applies every consequence of the removal: gold,
     * experience and a popup for team-1 removals, the end of the battle when the controlled hero
     * goes, and lane flags for heroes. The unit's fields must be read before the shift at the end
     * overwrites them.
     */
    private void removeUnit(int team, int index) {
        if (team == 1) {
            if (units[team][index].hasTarget) {
                // A team-1 hero gives getUnitPrice / 10 × 5 gold in integer steps. For example, a
                // price of 125 gives 12 × 5 = 60.
                playerData.maxCredits += game.getUnitPrice(units[team][index].countB, units[team][index].stateCode) / 10 * 5;
                game.activity.displayGold = random.obfuscateInt(playerData.maxCredits);
                game.goldEarned += game.getUnitPrice(units[team][index].countB, units[team][index].stateCode) / 10 * 5;
                addUpgradeProgress(index, 10);
                // One in five removed enemy heroes, on average, drops a bonus box at their
                // position (when randomInt(5) returns 1).
                if (random.randomInt(5) == 1) {
                    game.bonusBoxes.spawn(units[team][index].timerA, units[team][index].timerB);
                }
                goldPopup[popupCount] = true;
                damagePopup[popupCount] = false;
                popupX[popupCount] = units[team][index].timerA;
                popupY[popupCount] = units[team][index].timerB;
            } else {
                // A team-1 soldier gives computeStat × 5 / 10 gold. For example, type 1 at level
                // 25 gives 190 × 5 / 10 = 95.
                playerData.maxCredits += computeStat(units[team][index].countB, units[team][index].stateCode) * 5 / 10;
                game.activity.displayGold = random.obfuscateInt(playerData.maxCredits);
                game.goldEarned += computeStat(units[team][index].countB, units[team][index].stateCode) * 5 / 10;
                addUpgradeProgress(index, 1);
                damagePopup[popupCount] = true;
                goldPopup[popupCount] = false;
                popupX[popupCount] = units[team][index].timerA;
                popupY[popupCount] = units[team][index].timerB;
            }
            popupValue[popupCount] = units[team][index].stateCode;
            popupType[popupCount] = units[team][index].countB;
            lastRemovedIndex = index;
            popupCount++;
        }
        if (team == 0 && !units[team][index].hasTarget && cooldowns[units[team][index].countB] > 0) {
            cooldowns[units[team][index].countB]--;
        }
        // Losing the controlled hero ends the battle and starts the result sequence at phase 0,
        // frame 0. applyDamage and addFloatingNumber check resultState.active and stop changing HP
        // or adding numbers once it is set.
        if (units[team][index].isReady) {
            game.heroDefeated = true;
            game.resultState.active = true;
            game.battleEnded = true;
            game.resultState.phase = 0;
            game.resultState.frame = 0;
        }
        // Clears each of lane flags 1 to 5 whose slotTimers entry matches the removed player
        // hero's type.
        if (team == 0 && units[team][index].hasTarget) {
            if (units[team][index].countB == playerData.slotTimers[1]) {
                playerData.laneReady[1] = false;
            }
            if (units[team][index].countB == playerData.slotTimers[2]) {
                playerData.laneReady[2] = false;
            }
            if (units[team][index].countB == playerData.slotTimers[3]) {
                playerData.laneReady[3] = false;
            }
            if (units[team][index].countB == playerData.slotTimers[4]) {
                playerData.laneReady[4] = false;
            }
            if (units[team][index].countB == playerData.slotTimers[5]) {
                playerData.laneReady[5] = false;
            }
        }
        // For an enemy hero, only the first matching entry among slotTimers 6 to 11 is cleared.
        // Its slotCounters entry restarts from a stageTable column times 60 (columns 7, 11, 15,
        // 19, 23 and 27).
        if (team == 1 && units[team][index].hasTarget) {
            if (units[team][index].countB == playerData.slotTimers[6]) {
                playerData.laneReady[6] = false;
                playerData.slotCounters[0] = unitData.stageTable[playerData.comboCount][7] * 60;
            } else if (units[1][index].countB == playerData.slotTimers[7]) {
                playerData.laneReady[7] = false;
                playerData.slotCounters[1] = unitData.stageTable[playerData.comboCount][11] * 60;
            } else if (units[1][index].countB == playerData.slotTimers[8]) {
                playerData.laneReady[8] = false;
                playerData.slotCounters[2] = unitData.stageTable[playerData.comboCount][15] * 60;
            } else if (units[1][index].countB == playerData.slotTimers[9]) {
                playerData.laneReady[9] = false;
                playerData.slotCounters[3] = unitData.stageTable[playerData.comboCount][19] * 60;
            } else if (units[1][index].countB == playerData.slotTimers[10]) {
                playerData.laneReady[10] = false;
                playerData.slotCounters[4] = unitData.stageTable[playerData.comboCount][23] * 60;
            } else if (units[1][index].countB == playerData.slotTimers[11]) {
                playerData.laneReady[11] = false;
                playerData.slotCounters[5] = unitData.stageTable[playerData.comboCount][27] * 60;
            }
        }
        // Closes the gap by copying each later unit into the slot before it, so every later unit's
        // index drops by one. The caller in update steps its loop index back to match.
        for (; index < unitCounts[team] - 1; index++) {
            units[team][index].copyFrom(units[team][index + 1]);
        }
        unitCounts[team]--;
        if (team == 0) {
            findHero();
        }
    }

    /**
     * Draws the health bar and status icons, and takes one frame off barTimer. A dying unit (state
     * 30) gets no bar and its timer resets. Soldiers get a bar only while barTimer is positive
     * (see drawUnit). applyDamage sets it to 70, so the bar shows at full opacity for 50 frames
     * and fades during the last 20.
     */
    private void drawHpBar(UnitSnapshot unit) {
        if (unit.countA == 30) {
            unit.barTimer = 0;
        } else {
            if (!unit.hasTarget && unit.barTimer < 20) {
                float alpha = 0.05f * unit.barTimer;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            float y;
            if (unit.hasTarget) {
                float x = unit.timerA - game.cameraX - game.uiTexture.quads[25].width / 2;
                // Hero type 1 during its slot-0 skill state draws its bar pinned near the bottom
                // of the screen, not above the body.
                if (unit.countB == 1 && unit.countA == 60) {
                    y = fieldHeight - game.uiTexture.quads[25].height - 2.0f;
                } else {
                    y = groundY + unit.timerB - game.unitEffects[game.slotIndex[unit.countB]].minY - 2.0f
                            - game.uiTexture.quads[25].height;
                }
                if (unit.isReady) {
                    // Fill width is the full quad width times current HP over maximum HP. For
                    // example, 250 of 1000 HP on an 80-pixel quad fills 20 pixels. A negative
                    // result clamps to 0.
                    float fill = game.uiTexture.quads[23].width * unit.positionBuf[0] / unit.positionBuf[1];
                    float clamped = fill < 0.0f ? 0.0f : fill;
                    renderer.drawFrame(game.uiTexture, 25, x, y);
                    renderer.drawRegion(game.uiTexture, 23, 3.0f + x, 23.0f + y, 0, 0, (int) clamped, game.uiTexture.quads[23].height);
                    renderer.drawNumberScaled(30.0f + x, 9.0f + y, unit.stateCode, game.uiTexture, 0, 0, 20, 118, 0.5f);
                } else {
                    float fill = game.uiTexture.quads[23].width * unit.positionBuf[0] / unit.positionBuf[1];
                    if (fill < 0.0f) {
                        fill = 0.0f;
                    }
                    // Enemy heroes use different frame art by side: frames 21 and 23 for team 0,
                    // frames 0 and 24 for team 1. The hero's level is printed on top at half
                    // scale.
                    if (unit.widthIndex == 0) {
                        renderer.drawFrame(game.uiTexture, 21, x, y);
                        renderer.drawRegion(game.uiTexture, 23, 3.0f + x, 22.0f + y, 0, 0, (int) fill, game.uiTexture.quads[23].height);
                    } else {
                        renderer.drawFrame(game.uiTexture, 0, x, y);
                        renderer.drawRegion(game.uiTexture, 24, 3.0f + x, 22.0f + y, 0, 0, (int) fill, game.uiTexture.quads[23].height);
                    }
                    renderer.drawNumberScaled(30.0f + x, 8.0f + y, unit.stateCode, game.uiTexture, 0, 0, 20, 118, 0.5f);
                }
            } else {
                float fill = game.uiTexture.quads[26].width * unit.positionBuf[0] / unit.positionBuf[1];
                if (fill < 0.0f) {
                    fill = 0.0f;
                }
                float x = unit.timerA - game.cameraX - game.uiTexture.quads[22].width / 2;
                y = groundY + unit.timerB - 82.0f;
                renderer.drawFrame(game.uiTexture, 22, x, y);
                if (unit.widthIndex == 0) {
                    renderer.drawRegion(game.uiTexture, 26, x + 1.0f, y + 1.0f, 0, 0, (int) fill, game.uiTexture.quads[26].height);
                } else {
                    renderer.drawRegion(game.uiTexture, 27, x + 1.0f, y + 1.0f, 0, 0, (int) fill, game.uiTexture.quads[26].height);
                }
            }
            drawStatusIcons(unit, y);
            // Resets the colour that the soldier fade above set, so later draws are not dimmed.
            if (!unit.hasTarget && unit.barTimer < 20) {
                renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
            unit.barTimer--;
        }
    }

    /**
     * Draws, moves and expires the floating damage numbers. Numbers off screen by more than 50
     * pixels are not drawn, but they still move and age. Kinds 0 and 1 are hits by the player side
     * (1 is critical) and use digit frame 128. Kinds 2 and 3 are hits on the controlled hero and
     * use frame 118.
     */
    private void drawFloatingNumbers() {
        int digitsFrame = 118;
        float scale = 1.0f;
        for (int i = 0; i < floatingCount; i++) {
            if (floatingNumbers[i][0] - game.cameraX > -50.0f && floatingNumbers[i][0] - game.cameraX < fieldWidth + 50) {
                float alpha;
                // Alpha stays at 1 until the last 20 of the 40 frames, then falls linearly. With
                // 10 frames left, alpha is 0.5.
                if (floatingNumbers[i][4] > 20.0f) {
                    alpha = 1.0f;
                } else {
                    alpha = floatingNumbers[i][4] / 20.0f;
                }
                switch ((int) floatingNumbers[i][2]) {
                    case 0:
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        digitsFrame = 128;
                        scale = 1.0f;
                        break;
                    case 1:
                        renderer.gl10.glColor4f(alpha, alpha, 0.0f, alpha);
                        digitsFrame = 128;
                        scale = 1.2f;
                        break;
                    case 2:
                        renderer.gl10.glColor4f(alpha, 0.0f, 0.0f, alpha);
                        digitsFrame = 118;
                        scale = 1.0f;
                        break;
                    case 3:
                        renderer.gl10.glColor4f(alpha / 2.0f, 0.0f, alpha, alpha);
                        digitsFrame = 118;
                        scale = 1.2f;
                        break;
                    default:
                        break;
                }
                renderer.drawNumberScaled(floatingNumbers[i][0] - game.cameraX, floatingNumbers[i][1], (int) floatingNumbers[i][3],
                        game.uiTexture, 0, 0, 20, digitsFrame, scale);
                renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
            // Movement and ageing stop while popupShown is set, so numbers stay in place during a
            // popup.
            if (!game.popupShown) {
                // critical numbers rise faster
                if (floatingNumbers[i][2] % 2.0f == 1.0f) {
                    floatingNumbers[i][1] -= 1.5f;
                } else {
                    floatingNumbers[i][1] -= 1.0f;
                }
                // removeFloatingNumber drops row 0, the oldest entry. Every entry starts at 40 and
                // loses one per frame, so the oldest entry expires first. The i-- step then
                // re-checks the row that shifted into this position.
                if ((floatingNumbers[i][4] -= 1.0f) <= 0.0f) {
                    removeFloatingNumber();
                    i--;
                }
            }
        }
    }

    /**
     * Draws the animated overlays for stun (30), burn (40), freeze (50), shield (12) and mark
     * (80), advancing each overlay's frame in matrixA column 2. The method also switches a unit
     * with no HP left into the dying state. This happens while drawing, so a unit whose HP reached
     * 0 outside applyDamage still dies on its next draw.
     */
    private void drawStatusEffects(UnitSnapshot unit) {
        float x = unit.timerA - game.cameraX;
        int spriteId = game.slotIndex[unit.countB];
        if (unit.countA != 30) {
            if (unit.positionBuf[0] <= 0.0f) {
                setState(unit, 30);
            }
            float y;
            if (unit.hasTarget) {
                // Hero overlays anchor at the sprite's anchor point, mirrored to the left when the
                // hero faces left (isLocked set).
                if (unit.isLocked) {
                    x = unit.timerA - game.cameraX - game.unitEffects[spriteId].anchorX;
                } else {
                    x = unit.timerA - game.cameraX + game.unitEffects[spriteId].anchorX;
                }
                y = groundY + unit.timerB + game.unitEffects[spriteId].anchorY + 15.0f;
                if (unit.countB == 1) {
                    y -= 20.0f;
                }
            } else {
                y = groundY + unit.timerB - 60.0f;
            }
            int stun = findEffect(unit, 30);
            if (stun >= 0) {
                int frame = (int) unit.matrixA[stun][2];
                if (unit.countB == 26 && unit.hasTarget) {
                    renderer.drawAnimFrame(game.rankTextures[1], frame, x, y - 130.0f);
                } else {
                    renderer.drawAnimFrame(game.rankTextures[1], frame, x, y);
                }
                // Frame counters wrap at the texture's quad count, so the animation loops for as
                // long as the effect lasts.
                unit.matrixA[stun][2] = (unit.matrixA[stun][2] + 1.0f) % game.rankTextures[1].quadCount;
            }
            int burn = findEffect(unit, 40);
            if (burn >= 0) {
                int frame = (int) unit.matrixA[burn][2];
                renderer.drawAnimFrame(game.rankTextures[0], frame, x, y);
                unit.matrixA[burn][2] = (unit.matrixA[burn][2] + 1.0f) % game.rankTextures[0].quadCount;
            }
            int freeze = findEffect(unit, 50);
            if (freeze >= 0) {
                if (unit.hasTarget) {
                    // For heroes, the freeze overlay is centred vertically on the sprite's anchor
                    // height.
                    y += (game.unitEffects[spriteId].anchorHeight - game.rankTextures[2].quads[20].height) / 2.0f;
                }
                int frame = (int) unit.matrixA[freeze][2];
                renderer.drawAnimFrame(game.rankTextures[2], frame, x, y);
                unit.matrixA[freeze][2] = (unit.matrixA[freeze][2] + 1.0f) % game.rankTextures[2].quadCount;
            }
            int shield = findEffect(unit, 12);
            if (shield >= 0) {
                x = unit.timerA - game.cameraX;
                y = groundY + unit.timerB + 5.0f;
                int frame = (int) unit.matrixA[shield][2];
                // For the shield, column 2 is a size offset between 0 and 0.1, not a frame number.
                // The sprite is drawn at vertical scale 1 - offset, anchored at its bottom edge,
                // so it breathes between 90 and 100 percent height.
                float grow = 1.0f - unit.matrixA[shield][2];
                renderer.drawFrameScaled(game.unitEffects[game.slotIndex[41]].atlas, 2,
                        x - game.unitEffects[game.slotIndex[41]].atlas.quads[2].width / 2,
                        y - game.unitEffects[game.slotIndex[41]].atlas.quads[2].height * grow, 1.0f, grow);
                // pulse between 0 and 0.1
                if (unit.matrixA[shield][4] == 0.0f) {
                    unit.matrixA[shield][2] += 0.01f;
                    if (unit.matrixA[shield][2] >= 0.1) {
                        unit.matrixA[shield][4] = 1.0f;
                    }
                } else {
                    unit.matrixA[shield][2] -= 0.01f;
                    if (unit.matrixA[shield][2] <= 0.0f) {
                        unit.matrixA[shield][4] = 0.0f;
                    }
                }
            }
            int mark = findEffect(unit, 80);
            if (mark >= 0) {
                // The mark uses animation frames 152 to 167 of the slot-42 sprite set, cycling
                // every 16 frames. Type 26 raises the mark by a further 120 pixels.
                int frame = (int) unit.matrixA[mark][2] % 16 + 152;
                float markY = y - 70.0f;
                if (unit.countB == 26) {
                    markY -= 120.0f;
                }
                if (unit.isLocked) {
                    renderer.drawAnimationMirrored(game.unitEffects[game.slotIndex[42]], x,
                            markY + game.unitEffects[game.slotIndex[42]].atlas.quads[9].height, frame);
                } else {
                    renderer.drawAnimation(game.unitEffects[game.slotIndex[42]], x,
                            markY + game.unitEffects[game.slotIndex[42]].atlas.quads[9].height, frame);
                }
                unit.matrixA[mark][2] += 1.0f;
            }
        }
    }

    private void removeFloatingNumber() {
        for (int i = 0; i < floatingCount - 1; i++) {
            for (int j = 0; j < floatingNumbers[0].length; j++) {
                floatingNumbers[i][j] = floatingNumbers[i + 1][j];
            }
        }
        floatingCount--;
    }

    /**
     * Draws one unit and its attached visuals: body, tint, skill overlays, the controlled hero's
     * glow, sequence and skill gauges, level-up banner, bar, hit icons, status overlays and
     * speech. Units more than 100 pixels off either screen edge skip the body and overlays, but
     * their hit icons and speech timers still age.
     */
    private void drawUnit(UnitSnapshot unit) {
        if (unit.timerA - game.cameraX > -100.0f && unit.timerA - game.cameraX < fieldWidth + 100) {
            if (unit.hasTarget) {
                int spriteId = game.slotIndex[unit.countB];
                int frame = (int) unit.velocityY;
                // In the dying, channel and fade states, the body is held at frame 0 and velocityY
                // instead drives the teleportAnim drawn further down.
                if (unit.countA == 30 || unit.countA == 40 || unit.countA == 50 || unit.countA == 41 || unit.countA == 51) {
                    frame = 0;
                }
                // Fade formulas rely on the start frames from setState. State 50 starts at 69
                // (from spawnAtUnit) and reaches full alpha at 89. Dying starts at 46, is clear at
                // 66 and is removed at 67. State 41 fades out over frames 1 to 21, and state 51
                // fades in over 23 to 43.
                if (unit.countA == 50) {
                    float alpha = (unit.velocityY - 69.0f) * 0.05f;
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, alpha);
                } else if (unit.countA == 30) {
                    float alpha = 1.0f - (unit.velocityY - 46.0f) * 0.05f;
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, alpha);
                } else if (unit.countA == 41) {
                    float alpha = 1.0f - (unit.velocityY - 1.0f) * 0.05f;
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, alpha);
                } else if (unit.countA == 51) {
                    float alpha = (unit.velocityY - 23.0f) * 0.05f;
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, alpha);
                }
                // tintTimer comes from the hazards: type 0 is orange for 30 frames (meteor), type
                // 1 is yellow for 90 (quake), type 2 is dark for 90 (lightning). On the last tint
                // frame, the type resets to -1.
                if (unit.tintTimer > 0) {
                    switch (unit.tintType) {
                        case 0:
                            renderer.gl10.glColor4f(1.0f, 0.7f, 0.0f, 1.0f);
                            break;
                        case 1:
                            renderer.gl10.glColor4f(1.0f, 1.0f, 0.5f, 1.0f);
                            break;
                        case 2:
                            renderer.gl10.glColor4f(0.2f, 0.2f, 0.2f, 1.0f);
                            break;
                        default:
                            break;
                    }
                    unit.tintTimer--;
                    if (unit.tintTimer == 0) {
                        unit.tintType = -1;
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                }
                // intSlotU minus intSlotT is the number of frames elapsed since the skill
                // started. The 2501 overlay shows only between 10 and 169 elapsed frames. The 4400
                // overlay shows only between 11 and 169 elapsed frames.
                if (unit.intSlotS[unit.variant] == 2501 && unit.intSlotU[1] - unit.intSlotT[1] < 170
                        && unit.intSlotU[1] - unit.intSlotT[1] > 9 || unit.intSlotS[unit.variant] == 4300
                        || unit.intSlotS[unit.variant] == 4400 && unit.intSlotU[0] - unit.intSlotT[0] < 170
                        && unit.intSlotU[0] - unit.intSlotT[0] > 10) {
                    // Overlay pass. For codes other than 4400, the body is drawn once normally and
                    // then again with additive blending (GL_ONE, GL_ONE) in orange. Code 4400
                    // instead sets renderer.mode and draws once in black. Normal blending (GL_ONE,
                    // GL_ONE_MINUS_SRC_ALPHA) is restored afterwards.
                    renderer.tintDisabled = true;
                    if (unit.intSlotS[unit.variant] != 4400) {
                        if (unit.isLocked) {
                            renderer.drawAnimationMirrored(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                        } else {
                            renderer.drawAnimation(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                        }
                        renderer.gl10.glColor4f(0.8f, 0.3f, 0.0f, 1.0f);
                        renderer.gl10.glBlendFunc(1, 1);
                    } else if (unit.intSlotS[unit.variant] == 4400) {
                        renderer.mode = 4400;
                        renderer.gl10.glColor4f(0.0f, 0.0f, 0.0f, 1.0f);
                    }
                    if (unit.isLocked) {
                        renderer.drawAnimationMirrored(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                    } else {
                        renderer.drawAnimation(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                    }
                    if (unit.intSlotS[unit.variant] != 4400) {
                        renderer.gl10.glBlendFunc(1, 771);
                    }
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    renderer.tintDisabled = false;
                } else if (unit.intSlotS[unit.variant] != 2501 && unit.intSlotS[unit.variant] != 4400) {
                    renderer.mode = -1;
                    // This swaps atlas frame 4 for 3 in the shared sprite frame set, not the unit, so every
                    // unit drawing that frame sees the change. The block below restores frame 4 for
                    // the last 18 frames of the skill, and also when hero 41 has no skill active.
                    if (unit.intSlotS[unit.variant] == 4100 && unit.intSlotU[0] - unit.intSlotT[0] > 17
                            && unit.intSlotU[0] - unit.intSlotT[0] < unit.intSlotU[0] - 18) {
                        for (int i = 0; i < game.unitEffects[spriteId].sets[frame].count; i++) {
                            if (game.unitEffects[spriteId].sets[frame].instances[i].frame == 4) {
                                game.unitEffects[spriteId].sets[frame].instances[i].frame = 3;
                            }
                        }
                    }
                    if (unit.intSlotS[unit.variant] == 4100 && unit.intSlotU[0] - unit.intSlotT[0] >= unit.intSlotU[0] - 18
                            || unit.countB == 41 && unit.intSlotS[unit.variant] == -1) {
                        for (int i = 0; i < game.unitEffects[spriteId].sets[frame].count; i++) {
                            if (game.unitEffects[spriteId].sets[frame].instances[i].frame == 3) {
                                game.unitEffects[spriteId].sets[frame].instances[i].frame = 4;
                            }
                        }
                    }
                    if (unit.isLocked) {
                        renderer.drawAnimationMirrored(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                    } else {
                        renderer.drawAnimation(game.unitEffects[spriteId], unit.timerA - game.cameraX, groundY + unit.timerB, frame);
                    }
                }
                renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                // The glow climbs by 1 per frame up to 5. It then swings between 5 and 10 in steps
                // of 0.1 for as long as readyFlag stays set. Once glowActive is off, it decays by
                // 0.5 per frame to 0.
                if (glowActive) {
                    if (glowLevel == 4.0f) {
                        glowRising = true;
                    }
                    if (glowLevel > 4.0f) {
                        if (glowRising) {
                            glowLevel += 0.1f;
                            if (glowLevel >= 10.0f) {
                                glowRising = false;
                            }
                        } else {
                            glowLevel -= 0.1f;
                            if (glowLevel <= 5.0f) {
                                if (game.readyFlag) {
                                    glowRising = true;
                                } else {
                                    glowActive = false;
                                }
                            }
                        }
                    } else {
                        glowLevel += 1.0f;
                    }
                } else if (glowLevel > 0.0f) {
                    glowLevel -= 0.5f;
                    if (glowLevel < 0.0f) {
                        glowLevel = 0.0f;
                    }
                }
                // While the controlled hero is drawn, glowActive and readyFlag are set again each
                // frame, which keeps the glow cycle above swinging. Colour is reset afterwards so
                // the glow tint does not leak into later draws.
                if (unit.isReady) {
                    glowActive = true;
                    game.readyFlag = true;
                    renderer.gl10.glColor4f(0.1f * glowLevel, 0.1f * glowLevel, 0.1f * glowLevel, 0.1f * glowLevel);
                    drawHeroGlow(unit);
                    renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                }
                if (unit.countA == 30 || unit.countA == 40 || unit.countA == 50 || unit.countA == 41 || unit.countA == 51) {
                    if (unit.countA != 40) {
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    renderer.drawAnimation(game.teleportAnim, unit.timerA - game.cameraX, groundY + unit.timerB, (int) unit.velocityY);
                }
                // During the channel state, the gauge empties as phase counts down from 180 to 0.
                if (unit.countA == 40) {
                    drawGauge(unit, 29, unit.phase, 180.0f, 0.0f);
                }
                // For the listed hero types, a skill-duration gauge shows remaining frames
                // (intSlotT) over total frames (intSlotU). It sits 8 pixels lower than the channel
                // gauge.
                if (unit.skillActive[0]) {
                    switch (unit.countB) {
                        case 2:
                        case 4:
                        case 26:
                        case 40:
                        case 41:
                        case 43:
                        case 44:
                        case 46:
                            drawGauge(unit, 65, unit.intSlotT[0], unit.intSlotU[0], 8.0f);
                            break;
                        default:
                            break;
                    }
                }
                if (unit.skillActive[1] && (unit.countB == 0 || unit.countB == 25)) {
                    drawGauge(unit, 65, unit.intSlotT[1], unit.intSlotU[1], 8.0f);
                }
                // Level-up display, timed by pendingCount: levelUpAnim plays at the hero for
                // frames 0 to 58, and levelPopAnim plays at the screen origin for frames 0 to 119.
                // The hero name and the new level are printed except during frames 18 to 26 and
                // from frame 98 on.
                if (unit.isDirty) {
                    if (unit.pendingCount < 59) {
                        renderer.drawAnimation(game.levelUpAnim, unit.timerA - game.cameraX, groundY + unit.timerB, unit.pendingCount);
                    }
                    if (unit.pendingCount < 120) {
                        renderer.drawAnimation(game.levelPopAnim, 0.0f, 0.0f, unit.pendingCount);
                        if ((unit.pendingCount < 18 || unit.pendingCount >= 27) && unit.pendingCount < 98) {
                            game.textRenderer.setColor(255, 210, 0);
                            game.textRenderer.setTextSize(18);
                            game.textRenderer.drawText(game.gameData.heroNames[game.activity.languageIndex][game.gameData.lanePriority[unit.countB]],
                                    fieldWidth / 2, 57.0f, 20);
                            game.textRenderer.setTextSize(22);
                            game.textRenderer.drawText("LEVEL " + unit.stateCode, fieldWidth / 2, 76.0f, 20);
                        }
                    }
                    unit.pendingCount++;
                    if (unit.pendingCount == 120) {
                        unit.isDirty = false;
                    }
                }
            } else {
                if (unit.tintTimer > 0) {
                    switch (unit.tintType) {
                        case 0:
                            renderer.gl10.glColor4f(1.0f, 0.7f, 0.0f, 1.0f);
                            break;
                        case 1:
                            renderer.gl10.glColor4f(1.0f, 1.0f, 0.5f, 1.0f);
                            break;
                        case 2:
                            renderer.gl10.glColor4f(0.2f, 0.2f, 0.2f, 1.0f);
                            break;
                        default:
                            break;
                    }
                    unit.tintTimer--;
                    if (unit.tintTimer == 0) {
                        unit.tintType = -1;
                    }
                }
                // Soldier art index is side × 3 + type, so the soldier types 0 to 2 of each side
                // map to six unitIcons entries. Team 1 is drawn flipped.
                int animId = unit.widthIndex * 3 + unit.countB;
                if (unit.widthIndex == 0) {
                    renderer.drawAnimFrame(game.unitIcons[animId], (int) unit.velocityY, unit.timerA - game.cameraX, groundY + unit.timerB);
                } else {
                    renderer.drawFrameFlipped(game.unitIcons[animId], (int) unit.velocityY, unit.timerA - game.cameraX, groundY + unit.timerB);
                }
                renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
            if (unit.hasTarget || unit.barTimer > 0) {
                drawHpBar(unit);
            }
        }
        // Hit icons add light to what lies below them (blend GL_ONE, GL_ONE), fading with their
        // remaining life. Life decreases only while no popup is shown. Expired rows are removed in
        // place, and the index steps back to re-check the shifted row.
        if (unit.frameCount > 0) {
            renderer.gl10.glBlendFunc(1, 1);
            for (int i = 0; i < unit.frameCount; i++) {
                if (unit.timerA - game.cameraX > -100.0f && unit.timerA - game.cameraX < fieldWidth + 100) {
                    drawHitEffect((int) unit.matrixG[i][2], unit.matrixG[i][0], unit.matrixG[i][1], unit.matrixG[i][3]);
                }
                if (!game.popupShown && (unit.matrixG[i][3] -= 1.0f) <= 0.0f) {
                    removePopup(unit, i);
                    i--;
                }
            }
            renderer.gl10.glBlendFunc(1, 771);
        }
        if (unit.timerA - game.cameraX > -100.0f && unit.timerA - game.cameraX < fieldWidth + 100) {
            drawStatusEffects(unit);
        }
        if (unit.talking && unit.talkFrames > 0) {
            if (unit.hasTarget) {
                float y = groundY + unit.timerB - 100.0f;
                if (unit.countB == 1) {
                    y -= 20.0f;
                }
                if (unit.widthIndex == 0) {
                    if (unit.isReady) {
                        if (game.resultState.active) {
                            game.textRenderer.drawBubble(unit.timerA - game.cameraX, y, 200,
                                    unitData.heroLines[game.activity.languageIndex][unitData.lanePriority[unit.countB]][3]);
                        } else {
                            if (unit.talkFrames == 180) {
                                unit.talkLine = game.touchHelper.randomInt(3);
                            }
                            game.textRenderer.drawBubble(unit.timerA - game.cameraX, y, 200,
                                    unitData.heroLines[game.activity.languageIndex][unitData.lanePriority[unit.countB]][unit.talkLine]);
                        }
                    } else {
                        if (unit.talkFrames == 180) {
                            unit.talkLine = game.touchHelper.randomInt(3) + 4;
                        }
                        game.textRenderer.drawBubble(unit.timerA - game.cameraX, y, 200,
                                unitData.heroLines[game.activity.languageIndex][unitData.lanePriority[unit.countB]][unit.talkLine]);
                    }
                } else {
                    renderer.drawLabel(game.enemyFaceTexture, unit.countB, unit.talkFrames);
                }
            } else {
                float y = groundY + unit.timerB - 60.0f;
                if (unit.talkFrames == 180) {
                    unit.talkLine = game.touchHelper.randomInt(24);
                }
                game.textRenderer.drawBubble(unit.timerA - game.cameraX, y, 200, unitData.soldierLines[game.activity.languageIndex][unit.talkLine][1]);
            }
        }
        // talkFrames counts down every frame, even for units off screen, so speech cannot stay
        // open while a unit is out of view.
        if (--unit.talkFrames <= 0) {
            unit.talking = false;
        }
    }

    /**
     * Draws all live units of both sides in depth order. The first pass draws the type-46 ground
     * fields and all shadows, so no shadow is drawn over a body. The second pass draws each body
     * followed by the skill effects for its type.
     */
    void drawUnits() {
        int total = unitCounts[0] + unitCounts[1];
        for (int i = 0; i < unitCounts[0]; i++) {
            sortTable[i][0] = i;
            sortTable[i][1] = (int) units[0][i].timerB;
            sortTable[i][2] = 0;
        }
        for (int i = 0; i < unitCounts[1]; i++) {
            sortTable[unitCounts[0] + i][0] = i;
            sortTable[unitCounts[0] + i][1] = (int) units[1][i].timerB;
            sortTable[unitCounts[0] + i][2] = 1;
        }
        // sort by depth so units further back are drawn first
        for (int i = 0; i < total; i++) {
            for (int j = i; j < total; j++) {
                if (sortTable[i][1] > sortTable[j][1]) {
                    for (int k = 0; k < 3; k++) {
                        int swap = sortTable[i][k];
                        sortTable[i][k] = sortTable[j][k];
                        sortTable[j][k] = swap;
                    }
                }
            }
        }
        for (int i = 0; i < total; i++) {
            UnitSnapshot unit = units[sortTable[i][2]][sortTable[i][0]];
            if (unit.hasTarget && unit.countB == 46 && unit.skillActive[0]) {
                effects.renderGroundField(unit);
            }
            if (!hideShadows) {
                drawShadow(unit);
            }
        }
        for (int i = 0; i < total; i++) {
            UnitSnapshot unit = units[sortTable[i][2]][sortTable[i][0]];
            drawUnit(unit);
            // delayTicks passes 180 only after 180 frames without being hit (applyDamage resets it
            // for heroes) and without starting an attack (setState 20 resets it). The heal aura
            // and its regeneration start from that point.
            if (unit.hasTarget && unit.delayTicks > 180) {
                drawHealAura(unit);
            }
            if (unit.hasTarget && unit.countB == 1 && unit.skillActive[1]) {
                effects.renderBeamSweep(unit);
            }
            if (unit.hasTarget && unit.countB == 2 && unit.skillActive[0]) {
                effects.renderSupportAura(unit);
            }
            if (unit.hasTarget && unit.countB == 4 && unit.skillActive[0] && unit.shielded) {
                effects.renderFadeOut(unit);
            }
            if (unit.hasTarget && unit.countB == 21 && unit.skillActive[0]) {
                effects.renderShockwave(unit);
            }
            if (unit.hasTarget && unit.countB == 25 && unit.skillActive[0]) {
                effects.renderSlidingWave(unit);
            }
            if (unit.hasTarget && unit.countB == 26 && unit.skillActive[0]) {
                effects.renderLoopEffect(unit);
            }
            if (unit.hasTarget && unit.countB == 40 && unit.skillActive[1]) {
                effects.renderThrownBlades(unit);
            }
            if (unit.hasTarget && unit.countB == 41 && unit.skillActive[0]) {
                effects.renderSplit(unit);
            }
            if (unit.hasTarget && unit.countB == 42 && unit.skillActive[1]) {
                effects.renderColumn(unit);
            }
            if (unit.hasTarget && unit.countB == 45 && unit.skillActive[1]) {
                effects.renderFanBurst(unit);
            }
            if (unit.hasTarget && unit.countB == 46 && unit.skillActive[1]) {
                effects.renderSwingTrail(unit);
            }
            if (unit.hasTarget && unit.countB == 47 && unit.skillActive[0]) {
                effects.renderDriftingCloud(unit);
            }
        }
    }

    /**
     * Delivers one attack at the hit frame. Ranged hero types launch a typed projectile from a
     * height suited to their sprite and return. All other units hit the nearest unit in reach or,
     * in preference, a structure found within that same distance. isVisible is set first so that
     * state 20 does not deal the hit again on later frames.
     */
    private void performAttack(UnitSnapshot unit) {
        float damage = unit.ratioI + unit.bonusAttack;
        int enemyTeam = (unit.widthIndex + 1) % 2;
        unit.isVisible = true;
        // A frozen attacker (effect 50) deals a negative damage value, which applyDamage turns
        // into a zero hit. The hit still plays its icons and sounds.
        if (findEffect(unit, 50) >= 0) {
            damage = -1.0f;
        }
        int rage = findEffect(unit, 71);
        if (rage >= 0) {
            // Rage adds (value + 1) × damage on top of the base. For example, base 100 with value
            // 0.5 gives 150 + 100 = 250.
            damage = (unit.matrixA[rage][0] + 1.0f) * damage + damage;
        }
        if (unit.hasTarget) {
            switch (unit.countB) {
                case 20:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 23.0f, unit.velocityX, 2);
                    return;
                case 21:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 27.0f, unit.velocityX, 3);
                    return;
                case 22:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 29.0f, unit.velocityX, 4);
                    return;
                case 23:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 31.0f, unit.velocityX, 5);
                    return;
                case 24:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 55.0f, unit.velocityX, 6);
                    return;
                case 25:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 33.0f, unit.velocityX, 7);
                    return;
                case 26:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 38.0f, unit.velocityX, 8);
                    // Type 26 fires a second projectile (kind 17) while its slot-0 skill code is
                    // set, placed 40 pixels behind the unit on its own side.
                    if (unit.intSlotS[0] != -1) {
                        if (unit.widthIndex == 0) {
                            game.projectiles.launch(unit, damage, unit.timerA - 40.0f, unit.timerB - 99.0f, unit.velocityX, 17);
                            return;
                        }
                        game.projectiles.launch(unit, damage, 40.0f + unit.timerA, unit.timerB - 99.0f, unit.velocityX, 17);
                    }
                    return;
                case 40:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 23.0f, unit.velocityX, 9);
                    return;
                case 41:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 23.0f, unit.velocityX, 10);
                    return;
                case 42:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 23.0f, unit.velocityX, 11);
                    return;
                case 43:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 23.0f, unit.velocityX, 12);
                    return;
                case 44:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 53.0f, unit.velocityX, 13);
                    return;
                case 45:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 37.0f, unit.velocityX, 14);
                    return;
                case 46:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 27.0f, unit.velocityX, 15);
                    return;
                case 47:
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 26.0f, unit.velocityX, 16);
                    return;
                default:
                    break;
            }
        }
        unit.targetIndex = findNearestEnemy(unit);
        // Structures are searched within nearestDistance from the unit search just above. A
        // structure found there takes the target index, so a tower in reach is hit in place of the
        // unit.
        int towerIndex = game.structures.findTarget(unit, nearestDistance);
        boolean hitsUnit;
        if (towerIndex >= 0) {
            unit.targetIndex = towerIndex;
            hitsUnit = false;
        } else {
            hitsUnit = true;
        }
        if (unit.targetIndex >= 0) {
            if (hitsUnit) {
                // A soldier of type 1 throws projectile kind 0 with a horizontal offset to its
                // target instead of striking in place. All other melee hits land at once.
                if (!unit.hasTarget && unit.countB == 1) {
                    game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 24.0f,
                            units[enemyTeam][unit.targetIndex].timerA - unit.timerA, 0);
                } else {
                    spawnHitEffect(units[enemyTeam][unit.targetIndex], unit);
                    bannerState.triggered = false;
                    applyDamage(units[enemyTeam][unit.targetIndex], damage, unit.isReady, unit.hitRadius, false);
                }
            } else {
                if (unit.hasTarget) {
                    game.structures.units[unit.targetIndex].paused = true;
                } else {
                    game.structures.units[unit.targetIndex].paused = false;
                    if (unit.countB == 1) {
                        game.projectiles.launch(unit, damage, unit.timerA, unit.timerB - 24.0f,
                                game.structures.units[unit.targetIndex].startX - unit.timerA, 0);
                        return;
                    }
                }
                // Structure frameIndex 0 appears to mark the structure's side: its hit point is
                // placed on the attacker's near side by stepping velocityX pixels in direction -1
                // or +1 from the attacker.
                int direction;
                if (game.structures.units[unit.targetIndex].frameIndex == 0) {
                    direction = -1;
                } else {
                    direction = 1;
                }
                // For a type-27 hero, the impact point is kept on the tower: when the reach point
                // falls outside the tower's width, a random x across the tower is used (5 pixels
                // in from each edge).
                if (unit.hasTarget && unit.countB == 27) {
                    float halfWidth;
                    if (game.structures.units[unit.targetIndex].frameCount == 0) {
                        halfWidth = game.towerTexture.quads[0].width / 2;
                    } else {
                        halfWidth = game.towerTexture.quads[1].width / 2;
                    }
                    if (unit.timerA + unit.velocityX * direction >= game.structures.units[unit.targetIndex].startX - halfWidth
                            && unit.timerA + unit.velocityX * direction <= game.structures.units[unit.targetIndex].startX + halfWidth) {
                        game.structures.addHitEffect(game.structures.units[unit.targetIndex], unit.timerA + direction * unit.velocityX,
                                game.structures.units[unit.targetIndex].startY - random.randomInt(30) - 20.0f, unit, 0, false);
                    } else {
                        game.structures.addHitEffect(game.structures.units[unit.targetIndex],
                                game.structures.units[unit.targetIndex].startX - halfWidth + 5.0f + random.randomInt((int) halfWidth * 2 - 10),
                                game.structures.units[unit.targetIndex].startY - random.randomInt(30) - 20.0f, unit, 0, false);
                    }
                } else {
                    game.structures.addHitEffect(game.structures.units[unit.targetIndex], unit.timerA + direction * unit.velocityX,
                            game.structures.units[unit.targetIndex].startY - random.randomInt(30) - 20.0f, unit, 0, false);
                }
                game.structures.applyDamage(game.structures.units[unit.targetIndex], damage, unit.isReady);
            }
        }
    }

    /**
     * Returns the index of the enemy unit this unit can reach, or -1 when there is none. A unit
     * counts as in reach when its distance is less than its body radius (20 for heroes, 15 for
     * soldiers) plus the attacker's reach in velocityX. For example, reach 31 against a soldier
     * means within 46 pixels. Dying units are skipped. The chosen distance, or 99999 when none is
     * found, is left in nearestDistance.
     */
    private int findNearestEnemy(UnitSnapshot unit) {
        int enemyTeam = (unit.widthIndex + 1) % 2;
        int found = -1;
        float bestDistance = 99999.0f;
        float bestDepth = 0.0f;
        for (int i = 0; i < unitCounts[enemyTeam]; i++) {
            if (units[enemyTeam][i].countA != 30) {
                float distance = Math.abs(unit.timerA - units[enemyTeam][i].timerA);
                float bodyRadius = units[enemyTeam][i].hasTarget ? 20.0f : 15.0f;
                // among nearly equal distances prefer the unit further in front
                if (Math.abs(distance - bestDistance) <= 5.0f) {
                    if (units[enemyTeam][i].timerB > bestDepth) {
                        bestDepth = units[enemyTeam][i].timerB;
                        bestDistance = distance;
                        found = i;
                    }
                } else if (distance < bodyRadius + unit.velocityX && distance < bestDistance) {
                    bestDepth = units[enemyTeam][i].timerB;
                    bestDistance = distance;
                    found = i;
                }
            }
        }
        nearestDistance = bestDistance;
        return found;
    }

    /**
     * Picks the first unit on side 0 with isReady set. Only spawnUnitAt with controlled true sets
     * isReady, so there is normally at most one such unit.
     */
    private void findHero() {
        heroIndex = -1;
        for (int i = 0; i < unitCounts[0]; i++) {
            if (units[0][i].isReady) {
                heroIndex = i;
                break;
            }
        }
    }

    /**
     * Reports whether another unit on the same side is in the dying state. remainingSteps is
     * compared so the unit does not count itself.
     */
    private boolean hasDeadAlly(UnitSnapshot unit) {
        boolean found = false;
        for (int i = 0; i < unitCounts[unit.widthIndex]; i++) {
            if (units[unit.widthIndex][i].countA == 30 && units[unit.widthIndex][i].remainingSteps != unit.remainingSteps) {
                found = true;
                break;
            }
        }
        return found;
    }

    // true when a computer-controlled hero stands in front of all its allies and towers
    private boolean shouldRetreat(UnitSnapshot unit) {
        boolean retreat = false;
        // Retreat is considered only for a hero not under player control that still has HP, is not
        // in a skill state and has no skill timer running.
        if (unit.countA != 60 && unit.countA != 61 && unit.countA != 62 && unit.intSlotT[0] <= 0 && unit.intSlotT[1] <= 0
                && !(unit.positionBuf[0] <= 0.0f) && unit.hasTarget && !unit.isReady) {
            for (int i = 0; i < unitCounts[unit.widthIndex]; i++) {
                if (unit.widthIndex == 0
                        ? unit.remainingSteps != units[unit.widthIndex][i].remainingSteps
                                && units[unit.widthIndex][i].timerA + units[unit.widthIndex][i].velocityX > unit.timerA
                        : unit.widthIndex == 1 && unit.remainingSteps != units[unit.widthIndex][i].remainingSteps
                                && units[unit.widthIndex][i].timerA - units[unit.widthIndex][i].velocityX < unit.timerA
                                && units[unit.widthIndex][i].countA != 30) {
                    return retreat;
                }
            }
            for (int i = 0; i < game.structures.unitCount; i++) {
                if (game.structures.units[i].frameIndex == unit.widthIndex && !game.structures.units[i].looping
                        && (unit.widthIndex == 0 && game.structures.units[i].startX > unit.timerA
                                || unit.widthIndex == 1 && game.structures.units[i].startX < unit.timerA)) {
                    return retreat;
                }
            }
            // Below combo 10, a hero with nobody in front of it retreats only when randomInt(5)
            // returns 1. From combo 10 on, it always retreats.
            if (playerData.comboCount < 10 && random.randomInt(5) == 1 || playerData.comboCount >= 10) {
                retreat = true;
            }
            return retreat;
        }
        return retreat;
    }

    /**
     * Advances one unit by one frame. Nothing runs while popupShown is set. The order is: skill
     * timers and their cleanup, attack and skill cooldowns, healing, the airborne bounce, stun,
     * effect ticks, retreat, speech, auto-attack, the state machine, effect durations and finally
     * the time since the last hit. Airborne and stunned units return early, which pauses
     * everything after that point for the frame.
     */
    private void updateUnit(UnitSnapshot unit) {
        int effectIndex = 0;
        if (!game.popupShown) {
            for (int slot = 0; slot < 2; slot++) {
                // Expiry undoes what triggerSkill granted for each code: crit bonus for 2501, the
                // four stat bonuses for 4100, attack for 4300, the global slow for 4400 and the
                // shield flag for 400. Then the slot's skill data is cleared. Each bonus change
                // also updates its encoded copy so restoreValues agrees.
                if (unit.intSlotT[slot] > 0 && unit.skillActive[slot]) {
                    effects.runSkillPattern(unit, slot);
                    if (!game.popupShown && --unit.intSlotT[slot] <= 0) {
                        if (unit.intSlotS[slot] == 2501) {
                            unit.bonusCritical = 0.0f;
                        }
                        if (unit.intSlotS[slot] == 4100) {
                            unit.bonusAttack = 0.0f;
                            unit.encBonusAttack = random.encodeFloat(unit.bonusAttack);
                            unit.bonusAttackSpeed = 0.0f;
                            unit.encBonusAttackSpeed = random.encodeFloat(unit.bonusAttackSpeed);
                            unit.bonusDefense = 0.0f;
                            unit.encBonusDefense = random.encodeFloat(unit.bonusDefense);
                            unit.bonusMoveSpeed = 0.0f;
                            unit.encBonusMoveSpeed = random.encodeFloat(unit.bonusMoveSpeed);
                        }
                        if (unit.intSlotS[slot] == 4300) {
                            unit.bonusAttack = 0.0f;
                            unit.encBonusAttack = random.encodeFloat(unit.bonusAttack);
                        }
                        if (unit.intSlotS[slot] == 4400) {
                            slowed = false;
                        }
                        if (unit.intSlotS[slot] == 400) {
                            unit.shielded = false;
                        }
                        unit.intSlotS[slot] = -1;
                        unit.skillActive[slot] = false;
                        random.fillFloats(unit.gridZ[slot], 0.0f);
                        random.fillFloats(unit.gridAa[slot], 0.0f);
                        random.fillInts(unit.gridAd[slot], 0);
                    }
                }
            }
            // ratioL is the attack cooldown that state 20 sets to 40 / ratioK when a swing ends.
            // For example, attack speed 2 waits 20 frames before setState lets a new attack begin.
            if (unit.ratioL > 0.0f) {
                unit.ratioL -= 1.0f;
                if (unit.ratioL <= 0.0f) {
                    unit.ratioL = 0.0f;
                }
                unit.encCooldown = random.encodeFloat(unit.ratioL);
            }
            for (int slot = 0; slot < 2; slot++) {
                if (unit.skillCooldowns[slot][0] > 0.0f) {
                    unit.skillCooldowns[slot][0] -= 1.0f;
                    unit.auxMatrix[slot][0] = random.encodeFloat(unit.skillCooldowns[slot][0]);
                }
            }
            // layer is a pool of pending healing, set by drawHealAura to 2 percent of max HP.
            // While the pool is above 5, one fifth of it (integer division) is healed per frame;
            // below that, 1 per frame. For example, a pool of 50 heals 10, then 8, then 6.
            // Reaching max HP empties the pool.
            if (unit.layer > 0) {
                float step;
                if (unit.layer > 5) {
                    step = unit.layer / 5;
                } else {
                    step = 1.0f;
                }
                unit.layer = (int) (unit.layer - step);
                unit.positionBuf[0] = step + unit.positionBuf[0];
                if (unit.positionBuf[0] >= unit.positionBuf[1]) {
                    unit.layer = 0;
                    unit.positionBuf[0] = unit.positionBuf[1];
                }
                unit.auxVector[0] = random.encodeFloat(unit.positionBuf[0]);
            }
            // knocked into the air: bounce back to the ground before doing anything else
            if (unit.fallSpeed != 0.0f) {
                if (unit.countA != 0) {
                    setState(unit, 0);
                }
                unit.timerB += unit.fallSpeed;
                // While rising (negative fallSpeed), speed shrinks by a factor of 1.3 each frame.
                // Once it is weaker than -0.5, it flips to a small fall that grows by 1.3 per
                // frame until the unit lands at timerB 0. For example, -10 goes to -7.69, then
                // -5.92 and so on.
                if (unit.fallSpeed < 0.0f) {
                    unit.fallSpeed /= 1.3f;
                    if (unit.fallSpeed > -0.5f) {
                        unit.fallSpeed = -unit.fallSpeed;
                    }
                    return;
                }
                unit.fallSpeed *= 1.3f;
                if (unit.timerB >= 0.0f) {
                    unit.timerB = 0.0f;
                    unit.fallSpeed = 0.0f;
                }
                return;
            }
            if (unit.countA != 30) {
                // A stunned unit is held in idle at frame 0. The stun counts down its own duration
                // here, and the early return stops every other effect and timer for this frame.
                int stun = findEffect(unit, 30);
                if (stun >= 0) {
                    unit.countA = 0;
                    unit.velocityY = 0.0f;
                    if ((unit.matrixA[stun][1] -= 1.0f) <= 0.0f) {
                        removeAnimation(unit, stun);
                    }
                    return;
                }
                int burn = findEffect(unit, 40);
                // Burn ticks when its remaining duration modulo 60 equals 1. A 300-frame burn
                // therefore ticks at 241, 181, 121, 61 and 1, five times in all. Each tick removes
                // value percent of max HP: value 2 on 1000 HP deals 20 before defence. effectPos
                // is set first so the number appears above the unit.
                if (burn >= 0 && unit.matrixA[burn][1] % 60.0f == 1.0f) {
                    effectPos[0] = unit.timerA;
                    effectPos[1] = groundY + unit.timerB - 50.0f;
                    int tick = (int) (unit.positionBuf[1] / 100.0f * unit.matrixA[burn][0]);
                    if (unit.matrixA[burn][3] == 0.0f) {
                        applyDamage(unit, tick, false, 0.0f, false);
                    } else {
                        applyDamage(unit, tick, true, 0.0f, false);
                    }
                }
                int mark = findEffect(unit, 80);
                // Mark ticks on the same 60-frame rhythm as burn but deals its flat value. Source
                // column 1 takes its byPlayer flag from markByPlayer; sources 0 and 2 pass true.
                if (mark >= 0 && unit.matrixA[mark][1] % 60.0f == 1.0f) {
                    effectPos[0] = unit.timerA;
                    effectPos[1] = groundY + unit.timerB - 50.0f;
                    if (unit.matrixA[mark][3] == 1.0f) {
                        if (markByPlayer) {
                            applyDamage(unit, unit.matrixA[mark][0], true, 0.0f, false);
                        } else {
                            applyDamage(unit, unit.matrixA[mark][0], false, 0.0f, false);
                        }
                    } else {
                        applyDamage(unit, unit.matrixA[mark][0], true, 0.0f, false);
                    }
                }
            }
            if (hasDeadAlly(unit) && shouldRetreat(unit) && unit.countA != 11) {
                setState(unit, 11);
            }
            if (unit.countA != 30 && unit.talkPending) {
                // Speech starts when the 600-frame countdown reaches the unit's random talkDelay,
                // and the pending flag clears when the countdown ends. spawnUnit gives this to
                // about 5 percent of soldiers.
                if (unit.talkTimer == unit.talkDelay) {
                    unit.talking = true;
                    unit.talkFrames = 180;
                }
                if (--unit.talkTimer <= 0) {
                    unit.talkPending = false;
                }
            }
            if (unit.isReady) {
                autoAttack(unit);
            }
            switch (unit.countA) {
                // State 0 (idle). A unit not under player control attacks the nearest unit in
                // reach, otherwise any structure found at unlimited distance, and otherwise starts
                // walking. The controlled hero just stands; in auto mode, a pending skill request
                // (1 or 2) fires slot 0 or 1.
                case 0:
                    if (!unit.isReady) {
                        unit.targetIndex = findNearestEnemy(unit);
                        if (unit.targetIndex >= 0) {
                            setState(unit, 20);
                            break;
                        }
                        unit.targetIndex = game.structures.findTarget(unit, 99999.0f);
                        if (unit.targetIndex >= 0) {
                            setState(unit, 20);
                            break;
                        }
                        setState(unit, 10);
                        break;
                    }
                    unit.velocityY = 0.0f;
                    if (game.autoMode > 0 && game.pendingSkill > 0) {
                        if (game.pendingSkill == 1) {
                            triggerSkill(0, heroIndex, 0);
                        }
                        if (game.pendingSkill == 2) {
                            triggerSkill(0, heroIndex, 1);
                        }
                    }
                    break;
                case 10: {
                    // Walk speed is ratioM plus bonusMoveSpeed, multiplied by any haste (10),
                    // shield (12) and slow (13) factors. The animation advances speed / ratioM
                    // frames per tick, so the step rate follows the same multiplier. With ratioM 2
                    // and haste 1.5, the unit moves 3 pixels and 1.5 frames per tick.
                    float speed = unit.ratioM + unit.bonusMoveSpeed;
                    int haste = findEffect(unit, 10);
                    if (haste >= 0) {
                        speed *= unit.matrixA[haste][0];
                    }
                    int shield = findEffect(unit, 12);
                    if (shield >= 0) {
                        speed *= unit.matrixA[shield][0];
                    }
                    int slow = findEffect(unit, 13);
                    if (slow >= 0) {
                        speed *= unit.matrixA[slow][0];
                    }
                    unit.velocityY += speed / unit.ratioM;
                    if (unit.isReady) {
                        // The controlled hero moves only while a direction button is held. Its
                        // facing (isLocked) and laneSplitX follow it even when canMove blocks the
                        // step.
                        if (game.buttonPressed[0]) {
                            if (canMove(unit, -speed)) {
                                unit.timerA -= speed;
                            }
                            unit.isLocked = true;
                            game.laneSplitX = unit.timerA;
                        }
                        if (game.buttonPressed[1]) {
                            if (canMove(unit, speed)) {
                                unit.timerA = speed + unit.timerA;
                            }
                            unit.isLocked = false;
                            game.laneSplitX = unit.timerA;
                        }
                    } else {
                        if (unit.widthIndex == 0 && canMove(unit, speed)) {
                            unit.timerA += speed;
                        }
                        if (unit.widthIndex == 1 && canMove(unit, -speed)) {
                            unit.timerA -= speed;
                        }
                    }
                    if (unit.hasTarget) {
                        // The walk cycle loops: once the frame reaches the end column 2, it steps
                        // back by (end - start). Any overshoot is kept, so fractional frame
                        // advances stay smooth.
                        if (unit.velocityY >= unitData.playerFrames[unit.countB][2]) {
                            unit.velocityY -= (float) (unitData.playerFrames[unit.countB][2] - unitData.playerFrames[unit.countB][1]);
                        }
                    } else if (unit.velocityY >= unitData.enemyFrames[unit.countB][2]) {
                        unit.velocityY -= (float) (unitData.enemyFrames[unit.countB][2] - unitData.enemyFrames[unit.countB][1]);
                    }
                    // While walking, structures in reach are checked before units, which is the
                    // opposite order from state 0.
                    if (!unit.isReady) {
                        unit.targetIndex = game.structures.findTarget(unit, 99999.0f);
                        if (unit.targetIndex >= 0) {
                            setState(unit, 20);
                        } else {
                            unit.targetIndex = findNearestEnemy(unit);
                            if (unit.targetIndex >= 0) {
                                setState(unit, 20);
                            }
                        }
                    }
                    if (game.autoMode > 0 && game.pendingSkill > 0) {
                        if (game.pendingSkill == 1) {
                            triggerSkill(0, heroIndex, 0);
                        }
                        if (game.pendingSkill == 2) {
                            triggerSkill(0, heroIndex, 1);
                        }
                    }
                    break;
                }
                case 11: {
                    float speed = unit.ratioM + unit.bonusMoveSpeed;
                    int haste = findEffect(unit, 10);
                    if (haste >= 0) {
                        speed *= unit.matrixA[haste][0];
                    }
                    int shield = findEffect(unit, 12);
                    if (shield >= 0) {
                        speed *= unit.matrixA[shield][0];
                    }
                    int slow = findEffect(unit, 13);
                    if (slow >= 0) {
                        speed *= unit.matrixA[slow][0];
                    }
                    unit.velocityY += speed / unit.ratioM;
                    // A retreating hero backs toward its own edge and stops 70 pixels inside it.
                    if (!unit.isReady) {
                        if (unit.widthIndex == 0) {
                            if (unit.timerA > 70.0f) {
                                unit.timerA -= speed;
                            }
                        } else if (unit.timerA < game.stageWidth - 70) {
                            unit.timerA = speed + unit.timerA;
                        }
                    }
                    if (unit.hasTarget) {
                        if (unit.velocityY >= unitData.playerFrames[unit.countB][2]) {
                            unit.velocityY -= (float) (unitData.playerFrames[unit.countB][2] - unitData.playerFrames[unit.countB][1]);
                        }
                    } else if (unit.velocityY >= unitData.enemyFrames[unit.countB][2]) {
                        unit.velocityY -= (float) (unitData.enemyFrames[unit.countB][2] - unitData.enemyFrames[unit.countB][1]);
                    }
                    // Retreat ends once shouldRetreat returns false. Below combo 10, this is
                    // checked only on ticks divisible by 200. On ending, the hero flips its facing
                    // and goes idle.
                    if (!unit.isReady && (playerData.comboCount < 10 && game.elapsedTicks % 200 == 0 || playerData.comboCount >= 10)
                            && !shouldRetreat(unit)) {
                        if (unit.isLocked) {
                            unit.isLocked = false;
                        } else {
                            unit.isLocked = true;
                        }
                        setState(unit, 0);
                    }
                    break;
                }
                case 20: {
                    // Attack speed (ratioK plus bonus) sets how many animation frames pass per
                    // tick. Slow-attack (20) multiplies it, and fast-attack (21) multiplies it by
                    // (value + 1).
                    float attackSpeed = unit.ratioK + unit.bonusAttackSpeed;
                    int slowAttack = findEffect(unit, 20);
                    if (slowAttack >= 0) {
                        attackSpeed *= unit.matrixA[slowAttack][0];
                    }
                    int fastAttack = findEffect(unit, 21);
                    unit.velocityY = (fastAttack >= 0 ? attackSpeed * (unit.matrixA[fastAttack][0] + 1.0f) : attackSpeed) + unit.velocityY;
                    if (game.autoMode > 0 && game.pendingSkill > 0) {
                        if (game.pendingSkill == 1) {
                            triggerSkill(0, heroIndex, 0);
                        }
                        if (game.pendingSkill == 2) {
                            triggerSkill(0, heroIndex, 1);
                        }
                    }
                    int hitAt;
                    int endAt;
                    if (unit.hasTarget) {
                        hitAt = unitData.playerFrames[unit.countB][5];
                        endAt = unitData.playerFrames[unit.countB][4];
                    } else {
                        hitAt = unitData.enemyFrames[unit.countB][5];
                        endAt = unitData.enemyFrames[unit.countB][4];
                    }
                    if (unit.widthIndex == 0) {
                        unit.isLocked = false;
                    } else {
                        unit.isLocked = true;
                    }
                    // The hit lands once, on the first tick the frame reaches hitAt (column 5);
                    // performAttack then sets isVisible. Types 3 and 27 also have a second swing
                    // at frames 45 and 47, kept to one hit by isActive.
                    if (!unit.isVisible && unit.velocityY >= hitAt) {
                        if (unit.hasTarget) {
                            switch (unit.countB) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    game.activity.playMusicTrack(7, false);
                                    break;
                                case 20:
                                case 21:
                                case 24:
                                case 25:
                                case 26:
                                    game.activity.playMusicTrack(8, false);
                                    break;
                                case 22:
                                case 23:
                                    game.activity.playMusicTrack(10, false);
                                    break;
                                case 27:
                                    game.activity.playMusicTrack(9, false);
                                    break;
                                case 40:
                                case 41:
                                case 42:
                                case 43:
                                case 44:
                                case 45:
                                case 46:
                                case 47:
                                    game.activity.playMusicTrack(11, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        performAttack(unit);
                    } else if (unit.countB == 3 && !unit.isActive && unit.velocityY >= 45.0f) {
                        game.activity.playMusicTrack(7, false);
                        performAttack(unit);
                        unit.isActive = true;
                    } else if (unit.countB == 27 && !unit.isActive && unit.velocityY >= 47.0f) {
                        game.activity.playMusicTrack(9, false);
                        performAttack(unit);
                        unit.isActive = true;
                    }
                    // At the end frame (column 4), the cooldown becomes 40 / ratioK and the unit
                    // retreats or goes idle. State 0 then decides the next attack.
                    if (unit.velocityY >= endAt) {
                        unit.ratioL = 40.0f / unit.ratioK;
                        unit.encCooldown = random.encodeFloat(unit.ratioL);
                        if (shouldRetreat(unit) && unit.countA != 11) {
                            setState(unit, 11);
                            break;
                        }
                        setState(unit, 0);
                    }
                    break;
                }
                case 30: {
                    // The dying animation ends at frame 67 for heroes or at enemyFrames column 7
                    // for soldiers. isRemoved is only a flag: update removes the unit after
                    // drawing, so its last frame is still shown.
                    int lastFrame = unit.hasTarget ? 67 : unitData.enemyFrames[unit.countB][7];
                    if ((unit.velocityY += 1.0f) >= lastFrame) {
                        unit.isRemoved = true;
                    }
                    break;
                }
                case 40:
                    // Channel: frames loop over 97 to 127 while phase counts 180 ticks down, then
                    // the unit fades out (41), is placed at its own base (51) and fades back in to
                    // idle.
                    if ((unit.velocityY += 1.0f) > 127.0f) {
                        unit.velocityY = 97.0f;
                    }
                    if (--unit.phase <= 0) {
                        setState(unit, 41);
                    }
                    break;
                case 41:
                    if ((unit.velocityY += 1.0f) > 21.0f) {
                        setState(unit, 51);
                    }
                    break;
                case 50:
                    if ((unit.velocityY += 1.0f) > 90.0f) {
                        setState(unit, 0);
                    }
                    break;
                case 51:
                    if ((unit.velocityY += 1.0f) > 44.0f) {
                        setState(unit, 0);
                    }
                    break;
                case 60:
                case 61:
                    // Skill states run their pattern only while the hero has HP. At zero HP they
                    // stop advancing until drawStatusEffects switches the unit to the dying state.
                    if (unit.hasTarget && unit.positionBuf[0] > 0.0f) {
                        effects.runSkillPattern(unit, unit.countA - 60);
                        int currentSkill = unit.intSlotS[0];
                        // Only hero 1 dashes during a skill. Each time its frame reaches 96 it
                        // rewinds to replay the dash frames and uses up one dashCount. The
                        // controlled hero moves only in the direction last set through
                        // onButton, at twice its base speed.
                        if (unit.dashCount > 0) {
                            switch (unit.countB) {
                                case 1:
                                    if (unit.velocityY >= 96.0f) {
                                        if (unit.dashCount <= 5) {
                                            unit.velocityY = unit.dashCount + 87;
                                        } else {
                                            unit.velocityY = 92.0f;
                                        }
                                        unit.dashCount--;
                                    }
                                    if (!unit.isReady) {
                                        if (unit.widthIndex == 0) {
                                            if (canMove(unit, unit.ratioM * 2.0f)) {
                                                unit.timerA += unit.ratioM * 2.0f;
                                            }
                                            break;
                                        }
                                        if (canMove(unit, -unit.ratioM * 2.0f)) {
                                            unit.timerA -= unit.ratioM * 2.0f;
                                        }
                                        break;
                                    }
                                    if (unit.dashDir != 0) {
                                        if (canMove(unit, unit.dashDir * unit.ratioM * 2.0f)) {
                                            unit.timerA += unit.dashDir * unit.ratioM * 2.0f;
                                        }
                                        if (unit.dashDir < 0) {
                                            unit.isLocked = true;
                                        } else {
                                            unit.isLocked = false;
                                        }
                                        unit.dashDir = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The skill ends when the frame reaches the end frame stored by
                        // triggerSkill in frameIndex. Slots whose timer has already run out are
                        // cleared then; slots with time left keep running through the timer loop
                        // at the top.
                        if ((unit.velocityY += 1.0f) >= unit.frameIndex) {
                            if (unit.skillActive[0] && unit.intSlotT[0] <= 0) {
                                unit.skillActive[0] = false;
                                unit.intSlotS[0] = -1;
                            }
                            if (unit.skillActive[1] && unit.intSlotT[1] <= 0) {
                                unit.skillActive[1] = false;
                                unit.intSlotS[1] = -1;
                            }
                            setState(unit, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Every effect except stun (handled above) loses one frame of duration here and is
            // removed at 0. The index steps back because removeAnimation shifts the slots.
            for (; effectIndex < unit.slotIndex; effectIndex++) {
                if ((unit.matrixA[effectIndex][1] -= 1.0f) <= 0.0f) {
                    removeAnimation(unit, effectIndex);
                    effectIndex--;
                }
            }
            // Frames since the hero was last hit or last began an attack. drawUnits shows the heal
            // aura once this passes 180.
            unit.delayTicks++;
            return;
        }
    }

    private void drawHeroGlow(UnitSnapshot unit) {}

    /**
     * Turret version of findNearestEnemy: the turret's side is its frameIndex, its reach is
     * frameTime, and body radii are 40 for heroes and 31 for soldiers. Unlike findNearestEnemy, it
     * does not write nearestDistance.
     */
    public int findTarget(AnimationState turret) {
        int enemyTeam = (turret.frameIndex + 1) % 2;
        int found = -1;
        float bestDistance = 99999.0f;
        float bestDepth = 0.0f;
        for (int i = 0; i < unitCounts[enemyTeam]; i++) {
            if (units[enemyTeam][i].countA != 30) {
                float distance = Math.abs(turret.startX - units[enemyTeam][i].timerA);
                float bodyRadius = units[enemyTeam][i].hasTarget ? 40.0f : 31.0f;
                if (Math.abs(distance - bestDistance) <= 5.0f) {
                    if (units[enemyTeam][i].timerB > bestDepth) {
                        bestDepth = units[enemyTeam][i].timerB;
                        bestDistance = distance;
                        found = i;
                    }
                } else if (distance < bodyRadius + turret.frameTime && distance < bestDistance) {
                    bestDepth = units[enemyTeam][i].timerB;
                    bestDistance = distance;
                    found = i;
                }
            }
        }
        return found;
    }

    /**
     * Applies one hit and returns the HP removed as an int, or -1 when no HP changed (result
     * screen showing, an immune skill or the type-4 shield). critRate is a percent chance: 15
     * means randomInt(10000) < 1500. Callers set effectPos first because the floating number is
     * placed there.
     */
    public int applyDamage(UnitSnapshot unit, float damage, boolean byPlayer, float critRate, boolean silent) {
        int dealt;
        if (game.resultState.active) {
            dealt = -1;
        } else {
            boolean critical;
            if (random.randomInt(10000) < 100.0f * critRate) {
                critical = true;
            } else {
                critical = false;
            }
            // The roll spreads around damage by about 10 percent: 100 gives 91 + randomInt(20). A
            // critical hit rolls on twice the damage: 181 + randomInt(40).
            float rolled = critical
                    ? 2.0f * damage - 2.0f * damage / 10.0f + random.randomInt((int) (2.0f * damage / 5.0f)) + 1.0f
                    : damage - damage / 10.0f + random.randomInt((int) (damage / 5.0f)) + 1.0f;
            unit.barTimer = 70;
            // Defence is a fraction: (ratioJ + bonusDefense) / 100. Weaken (60) removes its value
            // as a share of that and harden (61) adds one. For example, 30 defence with weaken 0.5
            // becomes 0.15, so a roll of 100 deals 85 (or 59.5 while slowed).
            float defense = (unit.ratioJ + unit.bonusDefense) / 100.0f;
            int weaken = findEffect(unit, 60);
            if (weaken >= 0) {
                defense -= unit.matrixA[weaken][0] * defense;
            }
            int harden = findEffect(unit, 61);
            float totalDefense = harden >= 0 ? defense + unit.matrixA[harden][0] * defense : defense;
            unit.encDefense = random.encodeFloat(unit.ratioJ);
            float result = rolled * (1.0f - totalDefense);
            if (slowed) {
                result *= 0.7f;
            }
            // Type 21 with code 2100 and no slot-0 skill active, or type 1 with code 101 during
            // its slot-1 skill, takes no damage. If stunned at that moment, the slot-0 skill is
            // cancelled.
            if (unit.countB == 21 && unit.intSlotS[unit.variant] == 2100 && !unit.skillActive[0]
                    || unit.countB == 1 && unit.intSlotS[unit.variant] == 101 && unit.skillActive[1]) {
                if (findEffect(unit, 30) >= 0) {
                    unit.skillActive[0] = false;
                    unit.intSlotS[0] = -1;
                }
                dealt = -1;
            } else {
                // Every hit deals at least 1, except a negative damage value (a frozen attacker),
                // which becomes exactly 0. The 0 is applied after the minimum, so it wins.
                if (result <= 1.0f) {
                    result = 1.0f;
                }
                if (damage < 0.0f) {
                    result = 0.0f;
                }
                if (unit.hasTarget) {
                    // A type-4 hero in its 400 skill absorbs the hit completely and raises
                    // shielded, which drawUnits uses to show the fade effect. The return skips the
                    // sound, number and death check.
                    if (unit.countB == 4 && unit.intSlotS[unit.variant] == 400 && unit.skillActive[0]) {
                        if (!unit.shielded) {
                            unit.shielded = true;
                        }
                        return -1;
                    }
                    if (unit.countB == 1 && unit.intSlotS[unit.variant] == 100) {
                        result = 0.0f;
                    }
                }
                if (!game.resultState.active) {
                    unit.positionBuf[0] -= result;
                    unit.auxVector[0] = random.encodeFloat(unit.positionBuf[0]);
                }
                // Silent hits (from the hazards) use quieter playSound calls instead of the track
                // calls that normal hits use.
                if (!silent) {
                    if (byPlayer) {
                        game.activity.playMusicTrack(12, false);
                    } else {
                        game.activity.playMusicTrack(random.randomInt(3) + 15, false);
                    }
                } else if (unit.isReady) {
                    game.activity.playSound(12, 0.7f, 1.0f, false);
                } else {
                    game.activity.playSound(random.randomInt(3) + 15, 0.4f, 1.0f, false);
                }
                if (unit.hasTarget) {
                    unit.delayTicks = 0;
                }
                // Type 1 in code 100 shows no number. Other hits show one only if dealt by the
                // player side (kinds 0 and 1) or taken by the controlled hero (kinds 2 and 3).
                // Hits between other units stay unmarked.
                if (unit.countB != 1 || unit.intSlotS[unit.variant] != 100) {
                    if (byPlayer) {
                        if (!silent) {
                            bannerState.frameIndex = random.randomInt(2);
                            bannerState.offsetX = unit.timerA - game.cameraX;
                            bannerState.offsetY = groundY + unit.timerB;
                            bannerState.active = critical;
                            bannerState.frameCount = 0;
                            bannerState.dirty = true;
                        }
                        if (critical) {
                            addFloatingNumber(result, effectPos[0], effectPos[1], 1);
                        } else {
                            addFloatingNumber(result, effectPos[0], effectPos[1], 0);
                        }
                    } else if (unit.isReady) {
                        if (critical) {
                            addFloatingNumber(result, effectPos[0], effectPos[1], 3);
                        } else {
                            addFloatingNumber(result, effectPos[0], effectPos[1], 2);
                        }
                    }
                }
                if (unit.isReady && !silent) {
                    playerAttacked = true;
                    // Restarts the screen hit effect for the controlled hero, unless it is still
                    // in its first 10 frames.
                    if (game.hitEffectFrame > 10) {
                        game.hitEffectFrame = 0;
                    }
                }
                // Zero HP starts the dying state at once. A surviving hero may retreat instead,
                // subject to shouldRetreat's chance and checks.
                if (unit.positionBuf[0] <= 0.0f) {
                    setState(unit, 30);
                } else if (unit.hasTarget && shouldRetreat(unit) && unit.countA != 11) {
                    setState(unit, 11);
                }
                dealt = (int) result;
            }
        }
        return dealt;
    }

    /**
     * Returns the slot index of the first active effect of effectType, or -1. Slots hold one
     * effect per type because addEffect refreshes an existing slot of the same type.
     */
    public int findEffect(UnitSnapshot unit, int effectType) {
        int i;
        for (i = 0; i < unit.slotIndex; i++) {
            if (unit.slotStates[i] == effectType) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    /**
     * Both sides get 50 unit objects up front, and spawning reuses the slot at unitCounts. release
     * discards them, so init must run again before any further use.
     */
    public void init() {
        units = new UnitSnapshot[2][50];
        for (int i = 0; i < 50; i++) {
            units[0][i] = new UnitSnapshot();
            units[1][i] = new UnitSnapshot();
        }
        unitCounts[1] = 0;
        unitCounts[0] = 0;
        // Enemy level bases come from the stage table row for the current combo count, so
        // playerData.comboCount must be set before init.
        levelBase[0] = unitData.stageTable[playerData.comboCount][1];
        levelBase[1] = unitData.stageTable[playerData.comboCount][2];
        floatingCount = 0;
    }

    /**
     * Appends a floating number 30 pixels above y with 40 frames of life. While the result screen
     * shows, the row is written but the count is not advanced, so the next call overwrites it.
     */
    public void addFloatingNumber(float value, float x, float y, int kind) {
        floatingNumbers[floatingCount][0] = x;
        floatingNumbers[floatingCount][1] = y - 30.0f;
        floatingNumbers[floatingCount][2] = kind;
        floatingNumbers[floatingCount][3] = value;
        floatingNumbers[floatingCount][4] = 40.0f;
        if (!game.resultState.active) {
            floatingCount++;
        }
    }

    /**
     * Handles the controlled hero's buttons: 0 walk (for hero 1 during a busy state, it only
     * records a dash direction), 1 stop walking, 2 attack from idle, walk or channel, which also
     * cancels the channel, and 3 start the channel from idle. With no controlled hero (heroIndex
     * -1), every button is ignored.
     */
    public void onButton(int action) {
        if (heroIndex >= 0) {
            switch (action) {
                case 0:
                    if (units[0][heroIndex].countA != 0 && units[0][heroIndex].countA != 40) {
                        if (units[0][heroIndex].countB == 1) {
                            if (game.buttonPressed[0]) {
                                units[0][heroIndex].dashDir = -1;
                            }
                            if (game.buttonPressed[1]) {
                                units[0][heroIndex].dashDir = 1;
                            }
                        }
                        break;
                    }
                    // extraFlag records a manual walk. autoAttack leaves the hero alone until it
                    // is idle again.
                    game.extraFlag = true;
                    setState(units[0][heroIndex], 10);
                    break;
                case 1:
                    if (units[0][heroIndex].countA == 10) {
                        setState(units[0][heroIndex], 0);
                    }
                    break;
                case 2:
                    if (units[0][heroIndex].countA != 0 && units[0][heroIndex].countA != 10 && units[0][heroIndex].countA != 40) {
                        break;
                    }
                    setState(units[0][heroIndex], 20);
                    units[0][heroIndex].isLocked = false;
                    glowActive = true;
                    break;
                case 3:
                    if (units[0][heroIndex].countA == 0) {
                        setState(units[0][heroIndex], 40);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws one hit icon faded by its remaining life. Kind 3 is full at 15 frames, kinds 6 to 8 at
     * 10, and other kinds at 20, matching the lives set when the icons are spawned. Kinds 11 and
     * 12 spin by life × 5. Other kinds grow as they fade, from scale 0.8 at full alpha to 1.8 at
     * zero.
     */
    public void drawHitEffect(int kind, float x, float y, float life) {
        float alpha;
        if (kind == 3) {
            alpha = 1.0f * life / 15.0f;
        } else if (kind >= 6 && kind <= 8) {
            alpha = 0.1f * life;
        } else {
            alpha = 1.0f * life / 20.0f;
        }
        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
        switch (kind) {
            case 6:
            case 7:
            case 8:
                renderer.drawFrame(game.effectTexture, kind, x - game.cameraX, y);
                break;
            case 11:
            case 12:
                renderer.drawFrameRotatedAt(game.effectTexture, kind, x - game.cameraX, y, game.effectTexture.quads[kind].width / 2,
                        game.effectTexture.quads[kind].height / 2, life * 5.0f);
                break;
            default: {
                float scale = 0.8f + (1.0f - alpha);
                renderer.drawFrameCenteredScaled(game.effectTexture, kind, x - game.cameraX, y, scale);
                break;
            }
        }
        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Gives an effect to every live unit of team whose x lies within radius of centerX, edges
     * included. Each target's own isReady is passed as fromPlayer, so effects on the controlled
     * hero are tagged with source 1.
     */
    public void hitUnitsInRange(int team, float centerX, float radius, int effectType, float value, float duration, boolean special) {
        for (int i = 0; i < unitCounts[team]; i++) {
            if (units[team][i].timerA >= centerX - radius && units[team][i].timerA <= centerX + radius) {
                addEffect(units[team][i], effectType, value, duration, units[team][i].isReady, special);
            }
        }
    }

    /**
     * Fills the next pooled slot of a side with a soldier (hasTarget clear) of type 0 to 2, or
     * does nothing when the side already has 50. Player soldiers take their level from
     * playerData.lanePriority[type]. Enemy soldiers take levelBase plus the combo's maxLevelCount.
     * Both are capped at 99.
     */
    public void spawnUnit(int team, int type) {
        if (unitCounts[team] < maxUnits) {
            UnitSnapshot unit = units[team][unitCounts[team]];
            unit.tintType = -1;
            unit.tintTimer = 0;
            unit.hasTarget = false;
            unit.countB = type;
            unit.countA = 0;
            unit.sweepHit = false;
            unit.frameCount = 0;
            // remainingSteps records the slot the soldier spawned in. Other code compares it to
            // tell units of a side apart.
            unit.remainingSteps = unitCounts[team];
            unit.isEnabled = false;
            if (team == 0) {
                unit.stateCode = playerData.lanePriority[type];
            } else {
                unit.stateCode = levelBase[team] + playerData.maxLevelCount[playerData.comboCount];
            }
            if (unit.stateCode > 99) {
                unit.stateCode = 99;
            }
            unit.ratioI = game.activity.scaleStat(unitData.soldierStats[type][0], unitData.soldierStats[type][1], unit.stateCode, -1, -1, false);
            unit.velocityX = unitData.soldierStats[type][2];
            unit.ratioJ = game.activity.scaleStat(unitData.soldierStats[type][4], unitData.soldierStats[type][5], unit.stateCode, -1, -1, false);
            unit.positionBuf[0] = unit.positionBuf[1] = game.activity.scaleStat(unitData.soldierStats[type][6], unitData.soldierStats[type][7],
                    unit.stateCode, -1, -1, false);
            unit.ratioK = game.activity.scaleStat(unitData.soldierStats[type][8], unitData.soldierStats[type][9], unit.stateCode, -1, -2, false);
            unit.ratioM = 1.8f;
            unit.hitRadius = 0.0f;
            unit.bonusAttack = 0.0f;
            unit.bonusAttackSpeed = 0.0f;
            unit.bonusDefense = 0.0f;
            unit.bonusCritical = 0.0f;
            unit.bonusMoveSpeed = 0.0f;
            if (team == 0) {
                // Soldiers start 50 pixels outside their own edge of the stage and walk in. Move
                // speed is a fixed 1.8.
                unit.timerA = -50.0f;
            } else {
                unit.timerA = game.stageWidth + 50;
            }
            unit.fallSpeed = 0.0f;
            unit.timerC = unit.timerB = random.randomInt(13) - 7;
            unit.velocityY = 0.0f;
            unit.widthIndex = team;
            unit.isReady = false;
            unit.slotIndex = 0;
            unit.barTimer = 0;
            unit.isRemoved = false;
            unit.intSlotT[0] = 0;
            unit.intSlotT[1] = 0;
            unit.intSlotS[1] = -1;
            unit.intSlotS[0] = -1;
            unitCounts[team]++;
            unit.vectorH[1] = 0.0f;
            unit.vectorH[0] = 0.0f;
            unit.skillCooldowns[1][1] = 0.0f;
            unit.skillCooldowns[1][0] = 0.0f;
            unit.skillCooldowns[0][1] = 0.0f;
            unit.skillCooldowns[0][0] = 0.0f;
            unit.reserved = -1;
            if (team == 0) {
                unit.isLocked = false;
            } else {
                unit.isLocked = true;
            }
            // About one soldier in twenty (randomInt(100) < 5) gets a speech line, timed to start
            // at a random point of the 600-frame countdown in updateUnit.
            if (random.randomInt(100) < 5) {
                unit.talkPending = true;
            } else {
                unit.talkPending = false;
            }
            unit.talking = false;
            unit.talkFrames = 0;
            unit.talkDelay = random.randomInt(600);
            unit.talkTimer = 600;
            initAnimTimers(unit);
        }
    }

    /**
     * Fires skill slot 0 or 1 of the unit at index, restarting that slot's cooldown and clearing
     * any pending request. With index -1 (no controlled hero), nothing happens. Types with a skill
     * animation (playerFrames column slot × 2 + 6 is non-negative) enter state 60 + slot. The four
     * other handled types get an instant timed buff instead.
     */
    public void triggerSkill(int team, int index, int slot) {
        if (index >= 0) {
            UnitSnapshot unit = units[team][index];
            unit.skillCooldowns[slot][0] = unit.skillCooldowns[slot][1];
            unit.auxMatrix[slot][0] = random.encodeFloat(unit.skillCooldowns[slot][0]);
            game.pendingSkill = 0;
            if (unitData.playerFrames[unit.countB][slot * 2 + 6] >= 0) {
                // Hero 1's slot-0 skill allows 10 dash loops (see the dash handling in
                // updateUnit). Every other animated skill allows none.
                if (unit.countB == 1 && slot == 0) {
                    unit.dashCount = 10;
                } else {
                    unit.dashCount = 0;
                }
                unit.dashDir = 0;
                setState(unit, slot + 60);
                // Start and end frames of the skill animation come from playerFrames columns slot
                // × 2 + 6 and + 7. The end frame is kept in frameIndex for updateUnit's end check.
                unit.velocityY = unitData.playerFrames[unit.countB][slot * 2 + 6];
                unit.frameIndex = unitData.playerFrames[unit.countB][slot * 2 + 6 + 1];
            } else {
                switch (unit.countB) {
                    case 0: {
                        unit.variant = 1;
                        unit.intSlotS[unit.variant] = 1;
                        unit.skillActive[1] = true;
                        unit.intSlotT[1] = 180;
                        unit.intSlotU[1] = 180;
                        game.activity.playMusicTrack(28, false);
                        break;
                    }
                    case 25: {
                        unit.variant = 1;
                        unit.intSlotS[unit.variant] = 2501;
                        unit.intSlotT[1] = 180;
                        unit.intSlotU[1] = 180;
                        unit.gridAd[1][0] = 126;
                        unit.gridAa[1][0] = unit.timerB;
                        unit.skillActive[1] = true;
                        unit.bonusCritical = unit.hitRadius * 0.3f;
                        game.activity.playMusicTrack(28, false);
                        break;
                    }
                    case 41: {
                        unit.variant = 0;
                        unit.intSlotS[unit.variant] = 4100;
                        unit.intSlotT[0] = 420;
                        unit.intSlotU[0] = 420;
                        unit.skillActive[0] = true;
                        // Type 41 gains 150 percent more attack, 20 percent more attack speed, 50
                        // percent more defence and 0.3 move speed for 420 frames. Each value's
                        // encoded copy is updated with it.
                        unit.bonusAttack = unit.ratioI * 1.5f;
                        unit.encBonusAttack = random.encodeFloat(unit.bonusAttack);
                        unit.bonusAttackSpeed = unit.ratioK * 0.2f;
                        unit.encBonusAttackSpeed = random.encodeFloat(unit.bonusAttackSpeed);
                        unit.bonusDefense = unit.ratioJ * 0.5f;
                        unit.encBonusDefense = random.encodeFloat(unit.bonusDefense);
                        unit.bonusMoveSpeed = 0.3f;
                        unit.encBonusMoveSpeed = random.encodeFloat(unit.bonusMoveSpeed);
                        game.activity.playMusicTrack(44, false);
                        break;
                    }
                    case 44: {
                        unit.variant = 0;
                        unit.intSlotS[unit.variant] = 4400;
                        unit.intSlotT[0] = 180;
                        unit.intSlotU[0] = 180;
                        unit.gridAd[0][0] = 70;
                        unit.skillActive[0] = true;
                        slowed = true;
                        game.activity.playMusicTrack(36, false);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Fills the next pooled slot with a hero (hasTarget set), or does nothing at 50 units. A
     * controlled hero (isReady) fades in at x 82, or 122 when announced. Other heroes start idle
     * at their own stage edge. Enemy levels come from stageTable column 4 plus maxLevelCount, and
     * player levels from playerData.unitLevels. Both are capped at 99.
     */
    public void spawnUnitAt(int team, int type, boolean controlled, boolean announce) {
        if (unitCounts[team] < maxUnits) {
            UnitSnapshot unit = units[team][unitCounts[team]];
            abilityBonus[0] = 0.0f;
            abilityBonus[1] = 0.0f;
            unit.hasTarget = true;
            unit.countB = type;
            if (controlled) {
                unit.countA = 50;
                if (announce) {
                    unit.timerA = 122.0f;
                } else {
                    unit.timerA = 82.0f;
                }
            } else {
                unit.countA = 0;
                if (team == 0) {
                    unit.timerA = 0.0f;
                } else {
                    unit.timerA = game.stageWidth;
                }
            }
            if (controlled) {
                game.laneSplitX = unit.timerA;
            }
            boolean playerSide;
            if (team == 0) {
                playerSide = true;
            } else {
                playerSide = false;
            }
            unit.tintType = -1;
            unit.tintTimer = 0;
            unit.isEnabled = false;
            unit.sweepHit = false;
            unit.frameCount = 0;
            unit.remainingSteps = unitCounts[team];
            unit.fallSpeed = 0.0f;
            if (team == 1) {
                unit.stateCode = unitData.stageTable[playerData.comboCount][4] + playerData.maxLevelCount[playerData.comboCount];
            } else {
                unit.stateCode = playerData.unitLevels[type];
            }
            if (unit.stateCode > 99) {
                unit.stateCode = 99;
            }
            unit.ratioI = game.activity.scaleStat(unitData.unitStats[type][0], unitData.unitStats[type][1], unit.stateCode,
                    unitData.lanePriority[type] * 2, 1, playerSide);
            unit.velocityX = unitData.unitStats[type][2];
            unit.ratioJ = game.activity.scaleStat(unitData.unitStats[type][3], unitData.unitStats[type][4], unit.stateCode,
                    unitData.lanePriority[type] * 2, 3, playerSide);
            unit.positionBuf[0] = unit.positionBuf[1] = game.activity.scaleStat(unitData.unitStats[type][5], unitData.unitStats[type][6],
                    unit.stateCode, unitData.lanePriority[type] * 2, 5, playerSide);
            if (controlled) {
                game.activity.savedHp = random.obfuscateInt((int) unit.positionBuf[1]);
            }
            unit.ratioK = game.activity.scaleStat(unitData.unitStats[type][7], unitData.unitStats[type][8], unit.stateCode,
                    unitData.lanePriority[type] * 2, 7, playerSide);
            bonusSlot0 = 0;
            bonusSlot1 = 0;
            // Only player heroes (team 0) receive the upgrade move-speed bonuses.
            if (playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[type]]][0] && team == 0) {
                bonusSlot0 = (int) unitData.upgradeTable[unitData.lanePriority[type] * 2][11] * 10;
            }
            if (playerData.unitFlagGrid[unitData.groupOf[unitData.lanePriority[type]]][1] && team == 0) {
                bonusSlot1 = (int) unitData.upgradeTable[unitData.lanePriority[type] * 2 + 1][11] * 10;
            }
            unit.ratioM = unitData.unitStats[type][9] + bonusSlot0 + bonusSlot1;
            unit.hitRadius = game.activity.scaleStat(unitData.unitStats[type][10], unitData.unitStats[type][11], unit.stateCode,
                    unitData.lanePriority[type] * 2, 9, playerSide);
            unit.bonusAttack = 0.0f;
            unit.bonusAttackSpeed = 0.0f;
            unit.bonusDefense = 0.0f;
            unit.bonusCritical = 0.0f;
            unit.bonusMoveSpeed = 0.0f;
            unit.timerC = unit.timerB = random.randomInt(11) - 5;
            unit.widthIndex = team;
            unit.isReady = controlled;
            if (unit.isReady) {
                // A controlled hero starts at frame 69, the first frame of its 50 fade-in.
                // drawUnit's alpha formula (velocityY - 69) × 0.05 depends on this value.
                unit.velocityY = 69.0f;
            } else {
                unit.velocityY = 0.0f;
            }
            unit.velocityBuf[0] = unitData.unitStats[unit.countB][13];
            unit.velocityBuf[1] = unitData.unitStats[unit.countB][16];
            switch (unit.countB) {
                case 0:
                    unit.velocityBuf[1] = game.unitEffects[game.slotIndex[unit.countB]].atlas.quads[2].width * 3 / 2;
                    break;
                default:
                    break;
            }
            unit.slotIndex = 0;
            unit.barTimer = 0;
            unit.isRemoved = false;
            unit.intSlotT[0] = 0;
            unit.intSlotT[1] = 0;
            unit.intSlotS[1] = -1;
            unit.intSlotS[0] = -1;
            unitCounts[team]++;
            unit.vectorH[0] = unitData.unitStats[type][12];
            unit.vectorH[1] = unitData.unitStats[type][15];
            // Both skill cooldowns start at 0, so a new hero can use its skills at once. The full
            // lengths, set below, apply only after the first use.
            unit.skillCooldowns[0][0] = 0.0f;
            unit.skillCooldowns[1][0] = 0.0f;
            // Skill-cooldown reductions use sumSeries over the upgrade level, as a percent of the
            // base cooldowns in unitStats columns 14 and 17. When both upgrade flags are set, the
            // second block overwrites the first.
            if (playerData.unitFlagGrid[unit.countB][0] && unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2][13] > 0.0f) {
                abilityBonus[0] = unitData.unitStats[type][14]
                        * (game.activity.sumSeries(unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2][13],
                                unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2][14],
                                playerData.unitTimerGrid[unit.countB][0], 13) / 100.0f);
                abilityBonus[1] = unitData.unitStats[type][17]
                        * (game.activity.sumSeries(unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2][13],
                                unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2][14],
                                playerData.unitTimerGrid[unit.countB][0], 13) / 100.0f);
            }
            if (playerData.unitFlagGrid[unit.countB][1] && unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2 + 1][13] > 0.0f) {
                abilityBonus[0] = unitData.unitStats[type][14]
                        * (game.activity.sumSeries(unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2 + 1][13],
                                unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2 + 1][14],
                                playerData.unitTimerGrid[unit.countB][1], 13) / 100.0f);
                abilityBonus[1] = unitData.unitStats[type][17]
                        * (game.activity.sumSeries(unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2 + 1][13],
                                unitData.upgradeTable[unitData.lanePriority[unit.countB] * 2 + 1][14],
                                playerData.unitTimerGrid[unit.countB][1], 13) / 100.0f);
            }
            // hero 46 has its two skill cooldowns swapped
            if (unit.countB != 46) {
                unit.skillCooldowns[0][1] = unitData.unitStats[type][14] - abilityBonus[0];
                unit.skillCooldowns[1][1] = unitData.unitStats[type][17] - abilityBonus[1];
            } else {
                unit.skillCooldowns[1][1] = unitData.unitStats[type][14] - abilityBonus[0];
                unit.skillCooldowns[0][1] = unitData.unitStats[type][17] - abilityBonus[1];
            }
            unit.skillActive[0] = false;
            unit.skillActive[1] = false;
            unit.shielded = false;
            unit.reserved = -1;
            if (team == 0) {
                unit.isLocked = false;
            } else {
                unit.isLocked = true;
            }
            unit.talking = announce;
            unit.talkFrames = 180;
            unit.talkDelay = 0;
            unit.talkTimer = 0;
            if (controlled) {
                findHero();
            }
        }
    }

    /**
     * Plays the heal animation, with frames cycling every 59 ticks after the 180-tick delay. Every
     * 60 ticks, it refills the healing pool with 2 percent of max HP: 20 for a 1000-HP hero.
     * updateUnit then heals from that pool.
     */
    public void drawHealAura(UnitSnapshot unit) {
        int frame = (unit.delayTicks - 180) % 59;
        renderer.drawAnimation(game.healAnim, unit.timerA - game.cameraX, groundY + unit.timerB, frame);
        if (unit.delayTicks % 60 == 0) {
            unit.layer = (int) (unit.positionBuf[1] * 0.02f);
        }
    }

    /**
     * Adds or refreshes a status effect. An effect type already present reuses its slot, with
     * value, duration and frame reset. Otherwise the effect takes the next free slot. When every
     * slot is used, the request is dropped. Column 3 records the source: 2 for special, 1 for
     * fromPlayer, otherwise 0.
     */
    public void addEffect(UnitSnapshot unit, int effectType, float value, float duration, boolean fromPlayer, boolean special) {
        int slot = unit.slotIndex;
        if (unit.slotIndex < unit.slotStates.length) {
            // reuse the slot of an effect of the same type
            for (int i = 0; i < unit.slotIndex; i++) {
                if (unit.slotStates[i] == effectType) {
                    int last = unit.slotIndex;
                    slot = i;
                    i = last;
                }
            }
            unit.slotStates[slot] = effectType;
            unit.matrixA[slot][0] = value;
            unit.matrixA[slot][1] = duration;
            unit.matrixA[slot][2] = 0.0f;
            unit.matrixA[slot][4] = 0.0f;
            if (special) {
                unit.matrixA[slot][3] = 2.0f;
            } else if (fromPlayer) {
                unit.matrixA[slot][3] = 1.0f;
            } else {
                unit.matrixA[slot][3] = 0.0f;
            }
            if (slot >= unit.slotIndex) {
                unit.slotIndex++;
            }
            return;
        }
    }

    /**
     * Records a melee impact icon on the target (at most 3 at once), like spawnHitIcons. It
     * jitters the point and writes effectPos, which performAttack's following applyDamage uses for
     * the damage number.
     */
    public void spawnHitEffect(UnitSnapshot target, UnitSnapshot attacker) {
        effectPos[0] = target.timerA - 10.0f + random.randomInt(21);
        effectPos[1] = groundY + target.timerB - 50.0f + random.randomInt(40);
        if (target.frameCount < 3) {
            int effectID;
            if (attacker.hasTarget) {
                effectID = unitData.coinRanges[attacker.countB][0] + random.randomInt(unitData.coinRanges[attacker.countB][1]);
                target.matrixG[target.frameCount][3] = 20.0f;
            } else {
                effectID = random.randomInt(3) + 6;
                target.matrixG[target.frameCount][3] = 10.0f;
            }
            target.matrixG[target.frameCount][0] = effectPos[0] - game.effectTexture.quads[effectID].width / 2;
            target.matrixG[target.frameCount][1] = effectPos[1] - game.effectTexture.quads[effectID].height / 2;
            target.matrixG[target.frameCount][2] = effectID;
            target.frameCount++;
        }
    }

    /**
     * Tests one projectile against every live enemy of the side that fired it (shot.layer). Heroes
     * are hit within 40 pixels of a point 48 above their feet, soldiers within 31 of a point 36
     * above. A non-piercing shot (visible clear) sets flipped and stops at its first hit. A
     * piercing shot damages each unit only once.
     */
    public void checkProjectileHit(Snapshot shot) {
        int enemyTeam = (shot.layer + 1) % 2;
        float hitX = shot.x;
        float hitY;
        if (shot.frame == 5) {
            hitY = shot.y + 10.0f;
        } else {
            hitY = shot.y;
        }
        if (shot.layer == 1) {
            switch (shot.frame) {
                case 0:
                case 1:
                    break;
                default:
                    // Team-1 projectiles (other than kinds 0 and 1) are measured from their
                    // sprite's leading edge, one sprite width to the left of x.
                    hitX = shot.x - game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width;
                    break;
            }
        }
        for (int i = 0; i < unitCounts[enemyTeam]; i++) {
            if (units[enemyTeam][i].countA != 30) {
                if (units[enemyTeam][i].hasTarget) {
                    float unitX = units[enemyTeam][i].timerA;
                    float unitY = units[enemyTeam][i].timerB - 48.0f;
                    if (random.distance(unitX, unitY, hitX, hitY) < 40.0f) {
                        if (shot.visible) {
                            // A piercing shot damages each unit only once, keyed by team.
                            // Meeting a unit it already hit ends the scan for this frame.
                            if (shot.team == units[enemyTeam][i].reserved) {
                                return;
                            }
                            units[enemyTeam][i].reserved = shot.team;
                        }
                        // Before the impact icon is placed, hitX is pulled back along the shot's
                        // path by 20 to 40 percent of the sprite width, depending on kind and
                        // target.
                        if (shot.frame != 9 && shot.frame != 10) {
                            if (shot.frame > 9 && shot.frame != 11 && shot.frame != 12 && shot.frame != 14 && shot.frame != 16) {
                                if (shot.layer == 0) {
                                    hitX -= game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.3f;
                                } else {
                                    hitX += game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.3f;
                                }
                            }
                        } else if (shot.layer == 0) {
                            hitX -= game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2f;
                        } else {
                            hitX += game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2f;
                        }
                        spawnHitIcons(units[enemyTeam][i], shot.state, hitX, hitY, shot.dead);
                        bannerState.triggered = false;
                        applyDamage(units[enemyTeam][i], shot.damage, shot.active, shot.offsetY, false);
                        if (!shot.visible) {
                            shot.flipped = true;
                            return;
                        }
                    }
                } else {
                    float unitX = units[enemyTeam][i].timerA;
                    float unitY = units[enemyTeam][i].timerB - 36.0f;
                    if (random.distance(unitX, unitY, hitX, hitY) < 31.0f) {
                        if (shot.visible) {
                            if (shot.team == units[enemyTeam][i].reserved) {
                                return;
                            }
                            units[enemyTeam][i].reserved = shot.team;
                        }
                        if (shot.frame != 9 && shot.frame != 10) {
                            if (shot.frame > 9 && shot.frame != 11 && shot.frame != 12 && shot.frame != 14 && shot.frame != 16) {
                                if (shot.layer == 0) {
                                    hitX -= game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.4f;
                                } else {
                                    hitX += game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.4f;
                                }
                            }
                        } else if (shot.layer == 0) {
                            hitX -= game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2f;
                        } else {
                            hitX += game.unitEffects[shot.cells[0]].atlas.quads[shot.cells[1]].width * 0.2f;
                        }
                        spawnHitIcons(units[enemyTeam][i], shot.state, hitX, hitY, shot.dead);
                        bannerState.triggered = false;
                        applyDamage(units[enemyTeam][i], shot.damage, shot.active, shot.offsetY, false);
                        if (!shot.visible) {
                            shot.flipped = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns whether the unit may move step pixels. Half-widths are 15 for soldiers and 40 to 43
     * for heroes, depending on type. Each move must keep the body 70 pixels inside the stage edges
     * and, moving right, short of structures.getFrontDistance. It must also avoid overlapping any
     * enemy body, dying ones included. Allies never block.
     */
    public boolean canMove(UnitSnapshot unit, float step) {
        boolean allowed = false;
        int enemyTeam = (unit.widthIndex + 1) % 2;
        float halfWidth;
        if (unit.hasTarget) {
            if (unit.countB != 1 && unit.countB != 24) {
                if (unit.countB != 4 && unit.countB != 5 && unit.countB != 6) {
                    halfWidth = 40.0f;
                } else {
                    halfWidth = 43.0f;
                }
            } else {
                halfWidth = 41.0f;
            }
        } else {
            halfWidth = 15.0f;
        }
        // Each edge test applies only to steps in its own direction, so a unit already past a
        // limit can still move back out of it.
        if ((!(step < 0.0f) || !(unit.timerA + step - halfWidth < 70.0f))
                && (!(step > 0.0f) || !(unit.timerA + step + halfWidth > game.stageWidth - 70))
                && (!(step > 0.0f) || !(unit.timerA + step > game.structures.getFrontDistance(halfWidth)))) {
            for (int i = 0; i < unitCounts[enemyTeam]; i++) {
                float otherHalfWidth;
                if (units[enemyTeam][i].hasTarget) {
                    if (units[enemyTeam][i].countB != 1 && units[enemyTeam][i].countB != 24) {
                        if (units[enemyTeam][i].countB != 4 && units[enemyTeam][i].countB != 5 && units[enemyTeam][i].countB != 6) {
                            otherHalfWidth = 40.0f;
                        } else {
                            otherHalfWidth = 43.0f;
                        }
                    } else {
                        otherHalfWidth = 41.0f;
                    }
                } else {
                    otherHalfWidth = 15.0f;
                }
                if (unit.timerA + step + halfWidth > units[enemyTeam][i].timerA - otherHalfWidth
                        && unit.timerA + step - halfWidth < otherHalfWidth + units[enemyTeam][i].timerA) {
                    return allowed;
                }
            }
            return true;
        }
        return allowed;
    }

    /**
     * Drops every pooled unit. Any spawn, update or draw after this fails until init runs again.
     */
    public void release() {
        for (int i = 0; i < 50; i++) {
            units[0][i] = null;
            units[1][i] = null;
        }
        units = null;
    }

    /**
     * Meteor hit for flyer index: any live unit in a 130-pixel band from flyerX gets an orange
     * tint. Heroes lose 5 percent of max HP unless their element is 0, in which case they lose
     * nothing and their tint is cleared. Soldiers lose 2.5 percent. Hero 1 during its slot-0 skill
     * is skipped, as is any unit whose tintTimer is exactly 90.
     */
    public void applyMeteor(int index) {
        for (int i = 0; i < 50; i++) {
            if (i < unitCounts[0] && (units[0][i].hasTarget ? 40 : 31) + units[0][i].timerA > game.flyerX[index]
                    && units[0][i].timerA < game.flyerX[index] + 130.0f
                    && (units[0][i].countB != 1 || !units[0][i].skillActive[0]) && units[0][i].tintTimer != 90) {
                units[0][i].tintType = 0;
                units[0][i].tintTimer = 30;
                effectPos[0] = units[0][i].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[0][i].timerB - 50.0f + random.randomInt(40);
                if (units[0][i].hasTarget) {
                    if (unitData.elementOf[units[0][i].countB] != 0) {
                        applyDamage(units[0][i], units[0][i].positionBuf[1] / 20.0f, true, 0.0f, true);
                    } else {
                        units[0][i].tintType = -1;
                    }
                } else {
                    applyDamage(units[0][i], units[0][i].positionBuf[1] / 40.0f, true, 0.0f, true);
                }
            }
            if (i < unitCounts[1] && (units[1][i].hasTarget ? 40 : 31) + units[1][i].timerA > game.flyerX[index]
                    && units[1][i].timerA < game.flyerX[index] + 130.0f
                    && (units[1][i].countB != 1 || !units[1][i].skillActive[0]) && units[1][i].tintTimer != 90) {
                units[1][i].tintType = 0;
                units[1][i].tintTimer = 30;
                effectPos[0] = units[1][i].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[1][i].timerB - 50.0f + random.randomInt(40);
                if (units[1][i].hasTarget) {
                    if (unitData.elementOf[units[1][i].countB] != 0) {
                        applyDamage(units[1][i], units[1][i].positionBuf[1] / 20.0f, true, 0.0f, true);
                    } else {
                        units[1][i].tintType = -1;
                    }
                } else {
                    applyDamage(units[1][i], units[1][i].positionBuf[1] / 40.0f, true, 0.0f, true);
                }
            }
        }
    }

    /**
     * Draws the reward popups, which rise one pixel per frame of age. A hero popup shows
     * getUnitPrice / 10 × 5 and starts 90 pixels above the unit; a soldier popup shows computeStat
     * × 5 / 10 and starts 30 above. Each number has icon frame 55 to its left. The popup fades
     * during its last 20 of 40 frames, and then the later rows shift down one place.
     */
    public void drawRewardPopups(int unusedTeam, int unusedIndex) {
        for (int i = 0; i < popupCount; i++) {
            if (goldPopup[i] || damagePopup[i]) {
                if (20 < popupAge[i]) {
                    float alpha = 1.0f - (popupAge[i] - 20) / 20.0f;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                if (goldPopup[i]) {
                    renderer.drawNumberScaled(popupX[i] - game.cameraX, groundY + popupY[i] - popupAge[i] - 90.0f,
                            game.getUnitPrice(popupType[i], popupValue[i]) / 10 * 5, game.uiTexture, -1, 0, 0, 118, 0.7f);
                    renderer.drawFrame(game.uiTexture, 55, popupX[i] - game.cameraX - game.uiTexture.quads[55].width,
                            groundY + popupY[i] - popupAge[i] - 90.0f - 3.0f);
                } else {
                    renderer.drawNumberScaled(popupX[i] - game.cameraX, groundY + popupY[i] - popupAge[i] - 30.0f,
                            computeStat(popupType[i], popupValue[i]) * 5 / 10, game.uiTexture, -1, 0, 0, 118, 0.7f);
                    renderer.drawFrame(game.uiTexture, 55, popupX[i] - game.cameraX - game.uiTexture.quads[55].width,
                            groundY + popupY[i] - popupAge[i] - 30.0f - 3.0f);
                }
                popupAge[i]++;
                if (popupAge[i] == 40) {
                    popupAge[i] = 0;
                    goldPopup[i] = false;
                    popupValue[i] = 0;
                    popupType[i] = 0;
                    popupCount--;
                    for (i = 0; i < popupCount; i++) {
                        popupAge[i] = popupAge[i + 1];
                        goldPopup[i] = goldPopup[i + 1];
                        damagePopup[i] = damagePopup[i + 1];
                        popupX[i] = popupX[i + 1];
                        popupY[i] = popupY[i + 1];
                        popupValue[i] = popupValue[i + 1];
                        popupType[i] = popupType[i + 1];
                    }
                    popupAge[popupCount] = 0;
                }
                renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            }
        }
    }

    /**
     * In auto mode 1, presses attack for the controlled hero whenever an enemy unit is in reach or
     * any structure is found. It does nothing after a manual walk until the hero is idle again
     * (extraFlag). It is called only for the unit with isReady set, so heroIndex points at it.
     */
    public void autoAttack(UnitSnapshot unit) {
        if (game.autoMode == 1) {
            if (units[0][heroIndex].countA == 0) {
                game.extraFlag = false;
            }
            if (!game.extraFlag) {
                unit.targetIndex = findNearestEnemy(unit);
                if (unit.targetIndex >= 0) {
                    onButton(2);
                } else {
                    unit.targetIndex = game.structures.findTarget(unit, 99999.0f);
                    if (unit.targetIndex >= 0) {
                        onButton(2);
                    }
                }
            }
        }
    }

    /**
     * Gold base for a soldier by type and 10-level band. For example, type 1 at level 25 gives (24
     * / 10) × 60 + 70 = 190, and type 0 at level 1 gives 50. Types beyond 2 give 0.
     */
    public int computeStat(int type, int level) {
        int reward;
        switch (type) {
            case 0:
                reward = (level - 1) / 10 * 50 + 50;
                break;
            case 1:
                reward = (level - 1) / 10 * 60 + 70;
                break;
            case 2:
                reward = (level - 1) / 10 * 70 + 100;
                break;
            default:
                reward = 0;
                break;
        }
        return reward;
    }

    /**
     * Plays the shared hit spark for ten frames (frameCount 0 to 9) from the hitEnemyAnim frame
     * set. Critical hits use frames from 20 on, and the two normal variants start at 10 or 0. Any
     * attack clears triggered, which lets a pending spark show.
     */
    public void drawHitSpark() {
        if (bannerState.dirty && !bannerState.triggered) {
            if (bannerState.active) {
                renderer.drawAnimation(game.hitEnemyAnim, bannerState.offsetX, bannerState.offsetY - 30.0f, bannerState.frameCount + 20);
            } else if (bannerState.frameIndex == 0) {
                renderer.drawAnimation(game.hitEnemyAnim, bannerState.offsetX, bannerState.offsetY - 30.0f, bannerState.frameCount + 10);
            } else {
                renderer.drawAnimation(game.hitEnemyAnim, bannerState.offsetX, bannerState.offsetY - 30.0f, bannerState.frameCount);
            }
            if (bannerState.frameCount > 8) {
                bannerState.dirty = false;
                bannerState.frameCount = 0;
            }
            bannerState.frameCount++;
        }
    }

    /**
     * Writes encoded copies of every combat stat, HP and cooldown into their matching fields.
     * restoreValues reads them back, so this must run after any bulk stat change, such as a spawn
     * or level-up.
     */
    public void initAnimTimers(UnitSnapshot unit) {
        for (int i = 0; i < 2; i++) {
            unit.auxVector[i] = random.encodeFloat(unit.positionBuf[i]);
            unit.extraVector[i] = random.encodeFloat(unit.vectorH[i]);
            for (int j = 0; j < 2; j++) {
                unit.auxMatrix[i][j] = random.encodeFloat(unit.skillCooldowns[i][j]);
            }
        }
        unit.sizeX = random.encodeFloat(unit.ratioI);
        unit.encDefense = random.encodeFloat(unit.ratioJ);
        unit.encCooldown = random.encodeFloat(unit.ratioL);
        unit.velocityZ = random.encodeFloat(unit.ratioK);
        unit.accelX = random.encodeFloat(unit.ratioM);
        unit.accelY = random.encodeFloat(unit.hitRadius);
        unit.encBonusAttack = random.encodeFloat(unit.bonusAttack);
        unit.encBonusAttackSpeed = random.encodeFloat(unit.bonusAttackSpeed);
        unit.encBonusDefense = random.encodeFloat(unit.bonusDefense);
        unit.encBonusMoveSpeed = random.encodeFloat(unit.bonusMoveSpeed);
    }

    /**
     * Vertical aim point for projectiles: 40 above the feet for heroes and 33 for soldiers.
     */
    public float getHitY(int team, int index) {
        return units[team][index].hasTarget ? units[team][index].timerB - 40.0f : units[team][index].timerB - 33.0f;
    }

    /**
     * Quake hit around plagueX, from 171 pixels before it to 141 after. Heroes lose 3 percent of
     * max HP unless their element is 1. Soldiers lose 1.5 percent. Every unit in the area gets a
     * yellow tint for 90 frames, which is cleared for immune heroes.
     */
    public void applyQuake() {
        for (int i = 0; i < 50; i++) {
            if (i < unitCounts[0] && (units[0][i].hasTarget ? 40 : 31) + units[0][i].timerA > game.plagueX - 171.0f
                    && units[0][i].timerA < game.plagueX + 141.0f) {
                units[0][i].tintType = 1;
                units[0][i].tintTimer = 90;
                effectPos[0] = units[0][i].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[0][i].timerB - 50.0f + random.randomInt(40);
                if (units[0][i].hasTarget) {
                    if (unitData.elementOf[units[0][i].countB] != 1) {
                        applyDamage(units[0][i], units[0][i].positionBuf[1] * 3.0f / 100.0f, true, 0.0f, true);
                    } else {
                        units[0][i].tintType = -1;
                    }
                } else {
                    applyDamage(units[0][i], units[0][i].positionBuf[1] * 3.0f / 200.0f, true, 0.0f, true);
                }
            }
            if (i < unitCounts[1] && (units[1][i].hasTarget ? 40 : 31) + units[1][i].timerA > game.plagueX - 171.0f
                    && units[1][i].timerA < game.plagueX + 141.0f) {
                units[1][i].tintType = 1;
                units[1][i].tintTimer = 90;
                effectPos[0] = units[1][i].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[1][i].timerB - 50.0f + random.randomInt(40);
                if (units[1][i].hasTarget) {
                    if (unitData.elementOf[units[1][i].countB] != 1) {
                        applyDamage(units[1][i], units[1][i].positionBuf[1] * 3.0f / 100.0f, true, 0.0f, true);
                    } else {
                        units[1][i].tintType = -1;
                    }
                } else {
                    applyDamage(units[1][i], units[1][i].positionBuf[1] * 3.0f / 200.0f, true, 0.0f, true);
                }
            }
        }
    }

    /**
     * Sets every stat tracked by initAnimTimers from its encoded copy through decodeFloat, which
     * also receives the current value.
     */
    public void restoreValues(UnitSnapshot unit) {
        for (int i = 0; i < 2; i++) {
            unit.positionBuf[i] = random.decodeFloat(unit.auxVector[i], unit.positionBuf[i]);
            unit.vectorH[i] = random.decodeFloat(unit.extraVector[i], unit.vectorH[i]);
            for (int j = 0; j < 2; j++) {
                unit.skillCooldowns[i][j] = random.decodeFloat(unit.auxMatrix[i][j], unit.skillCooldowns[i][j]);
            }
        }
        unit.ratioI = random.decodeFloat(unit.sizeX, unit.ratioI);
        unit.ratioJ = random.decodeFloat(unit.encDefense, unit.ratioJ);
        unit.ratioL = random.decodeFloat(unit.encCooldown, unit.ratioL);
        unit.ratioK = random.decodeFloat(unit.velocityZ, unit.ratioK);
        unit.ratioM = random.decodeFloat(unit.accelX, unit.ratioM);
        unit.hitRadius = random.decodeFloat(unit.accelY, unit.hitRadius);
        unit.bonusAttack = random.decodeFloat(unit.encBonusAttack, unit.bonusAttack);
        unit.bonusAttackSpeed = random.decodeFloat(unit.encBonusAttackSpeed, unit.bonusAttackSpeed);
        unit.bonusDefense = random.decodeFloat(unit.encBonusDefense, unit.bonusDefense);
        unit.bonusMoveSpeed = random.decodeFloat(unit.encBonusMoveSpeed, unit.bonusMoveSpeed);
    }

    /**
     * Lightning strikes one random unit among up to 20 inside the bolt's texture width, trimmed by
     * 60 pixels at each end. Heroes lose 20 percent of max HP unless their element is 2. Soldiers
     * lose 10 percent. The struck unit is tinted dark for 90 frames.
     */
    public void applyLightning() {
        candidateCount = 0;
        random.fillInt2D(candidates, -1);
        for (int i = 0; i < 50; i++) {
            if (i < unitCounts[0] && (units[0][i].hasTarget ? 40 : 31) + units[0][i].timerA > game.thunderX + 60.0f
                    && units[0][i].timerA < game.thunderX + (game.thunderTexture.quads[3].width - 60)) {
                if (candidateCount < 20) {
                    candidates[candidateCount][0] = i;
                }
                candidateCount++;
            }
            if (i < unitCounts[1] && (units[1][i].hasTarget ? 40 : 31) + units[1][i].timerA > game.thunderX + 60.0f
                    && units[1][i].timerA < game.thunderX + (game.thunderTexture.quads[3].width - 60)) {
                if (candidateCount < 20) {
                    candidates[candidateCount][1] = i;
                }
                candidateCount++;
            }
        }
        // only the first 20 candidates are stored
        int pick = random.randomInt(candidateCount < 20 ? candidateCount : 20);
        if (candidateCount != 0) {
            // Each candidate row has just one filled column, so testing the team-1 column first
            // still picks exactly the unit stored in that row.
            if (candidates[pick][1] >= 0) {
                effectPos[0] = units[1][candidates[pick][1]].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[1][candidates[pick][1]].timerB - 50.0f + random.randomInt(40);
                units[1][candidates[pick][1]].tintType = 2;
                units[1][candidates[pick][1]].tintTimer = 90;
                if (units[1][candidates[pick][1]].hasTarget) {
                    if (unitData.elementOf[units[1][candidates[pick][1]].countB] != 2) {
                        applyDamage(units[1][candidates[pick][1]], units[1][candidates[pick][1]].positionBuf[1] / 5.0f, true, 0.0f, true);
                    } else {
                        units[1][candidates[pick][1]].tintType = -1;
                    }
                } else {
                    applyDamage(units[1][candidates[pick][1]], units[1][candidates[pick][1]].positionBuf[1] / 10.0f, true, 0.0f, true);
                }
            } else if (candidates[pick][0] >= 0) {
                effectPos[0] = units[0][candidates[pick][0]].timerA - 10.0f + random.randomInt(21);
                effectPos[1] = groundY + units[0][candidates[pick][0]].timerB - 50.0f + random.randomInt(40);
                units[0][candidates[pick][0]].tintType = 2;
                units[0][candidates[pick][0]].tintTimer = 90;
                if (units[0][candidates[pick][0]].hasTarget) {
                    if (unitData.elementOf[units[0][candidates[pick][0]].countB] != 2) {
                        applyDamage(units[0][candidates[pick][0]], units[0][candidates[pick][0]].positionBuf[1] / 5.0f, true, 0.0f, true);
                    } else {
                        units[0][candidates[pick][0]].tintType = -1;
                    }
                } else {
                    applyDamage(units[0][candidates[pick][0]], units[0][candidates[pick][0]].positionBuf[1] / 10.0f, true, 0.0f, true);
                }
            }
        }
    }

    /**
     * One frame of the battle. All unit logic runs before any drawing, and removals run after it,
     * so a dying unit's last frame is still drawn. Hazards fire on 60-tick boundaries: meteors
     * only while the flyer's age is between 100 and its start plus 600, and lightning on the flash
     * tick 5.
     */
    public void update() {
        int enemyIndex = 0;
        // Updates alternate between the sides by index, so a unit on side 0 acts just before the
        // unit at the same index on side 1. The loop stops once both counts are passed.
        for (int i = 0; i < 50; i++) {
            if (i < unitCounts[0]) {
                updateUnit(units[0][i]);
            }
            if (i < unitCounts[1]) {
                updateUnit(units[1][i]);
            }
            if (i >= unitCounts[0] && i >= unitCounts[1]) {
                break;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (game.flyerActive[i] && game.elapsedTicks % 60 == 0 && game.flyerAge[i] > 100
                    && game.flyerAge[i] < game.flyerStart[i] + 600) {
                applyMeteor(i);
            }
        }
        if (game.plagueActive && game.elapsedTicks % 60 == 0) {
            applyQuake();
        }
        if (game.thunderActive && game.flashTicks == 5) {
            applyLightning();
        }
        drawUnits();
        drawFloatingNumbers();
        // removeUnit shifts later units down, so the loop index steps back to check the unit that
        // moved into this slot.
        for (int i = 0; i < unitCounts[0]; i++) {
            if (units[0][i].isRemoved) {
                removeUnit(0, i);
                i--;
            }
        }
        for (; enemyIndex < unitCounts[1]; enemyIndex++) {
            if (units[1][enemyIndex].isRemoved) {
                removeUnit(1, enemyIndex);
                enemyIndex--;
            }
        }
        drawRewardPopups(1, lastRemovedIndex);
    }
}
