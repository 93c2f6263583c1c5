package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Decides for a computer-controlled hero whether one of its two skills is worth using now
 * (SkillPatternHandler.findHitLane). Lane n is skill slot n, whose reach is velocityBuf[n].
 * Attack: a live enemy stands ahead within the reach. Defend: a live enemy is within the reach
 * and the hero or an ally within the reach is below half its HP. Rush: a live enemy stands ahead
 * past the hero's attack reach (velocityX) but within the skill's reach.
 */
public class AttackDecider {
    BattleScene2 game;

    public AttackDecider(BattleScene2 game) {
        // The board is read on each check: it does not exist yet when this is built.
        this.game = game;
    }

    public boolean checkLane0Attack(UnitSnapshot unit) {
        return this.enemyAhead(unit, 0.0F, unit.velocityBuf[0]);
    }

    public boolean checkLane1Attack(UnitSnapshot unit) {
        return this.enemyAhead(unit, 0.0F, unit.velocityBuf[1]);
    }

    public boolean checkLane0Defend(UnitSnapshot unit) {
        return this.allyThreatened(unit, unit.velocityBuf[0]);
    }

    public boolean checkLane1Defend(UnitSnapshot unit) {
        return this.allyThreatened(unit, unit.velocityBuf[1]);
    }

    public boolean checkLane0Rush(UnitSnapshot unit) {
        return this.enemyAhead(unit, unit.velocityX, unit.velocityBuf[0]);
    }

    public boolean checkLane1Rush(UnitSnapshot unit) {
        return this.enemyAhead(unit, unit.velocityX, unit.velocityBuf[1]);
    }

    // true when a live enemy stands between near and far ahead of the unit (side 0 faces larger x)
    private boolean enemyAhead(UnitSnapshot unit, float near, float far) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        for (int i = 0; i < this.game.board.unitCounts[enemyLane]; i++) {
            UnitSnapshot enemy = this.game.board.units[enemyLane][i];
            float ahead = unit.widthIndex == 0 ? enemy.timerA - unit.timerA : unit.timerA - enemy.timerA;
            if (enemy.countA != 30 && ahead >= near && ahead <= far) {
                return true;
            }
        }
        return false;
    }

    private boolean allyThreatened(UnitSnapshot unit, float range) {
        int enemyLane = (unit.widthIndex + 1) % 2;
        boolean enemyNear = false;
        for (int i = 0; i < this.game.board.unitCounts[enemyLane]; i++) {
            UnitSnapshot enemy = this.game.board.units[enemyLane][i];
            if (enemy.countA != 30 && Math.abs(enemy.timerA - unit.timerA) <= range) {
                enemyNear = true;
            }
        }
        if (!enemyNear) {
            return false;
        }
        for (int i = 0; i < this.game.board.unitCounts[unit.widthIndex]; i++) {
            UnitSnapshot ally = this.game.board.units[unit.widthIndex][i];
            if (ally.countA != 30 && Math.abs(ally.timerA - unit.timerA) <= range && ally.positionBuf[0] < ally.positionBuf[1] / 2.0F) {
                return true;
            }
        }
        return false;
    }
}
