/*
 * Holds the full per-unit state as scalars plus small fixed-size arrays and matrices, and copies
 * one snapshot into another. The constructor allocates each array once, and copyFrom then writes
 * into those existing arrays element by element. After a copy the two snapshots share no arrays,
 * so later changes to one do not show in the other. Every field except isEnabled is copied.
 * remainingSteps lands one below the source's value, so a chain of copies counts that field down.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class UnitSnapshot {
    boolean hasTarget;
    boolean isReady;
    int countA;
    int countB;
    float timerA;
    float timerB;
    float timerC;

    /** Vector of 2 floats. */
    float[] positionBuf = new float[2];

    float ratioI;
    float ratioJ;
    float ratioK;
    float ratioL;
    float ratioM;
    float hitRadius;
    boolean isDirty;
    int pendingCount;
    boolean isRemoved;
    boolean isEnabled;
    int tintType;
    int tintTimer;
    float velocityX;
    float velocityY;
    int widthIndex;
    int remainingSteps;

    /** 9×5 matrix. */
    float[][] matrixA;

    /** 3×4 matrix. */
    float[][] matrixG;

    /** Vector of 2 floats. */
    float[] vectorH;

    /** 2×2 matrix. */
    float[][] skillCooldowns;

    boolean isVisible;
    boolean isActive;
    int targetIndex;
    boolean sweepHit;
    boolean isLocked;
    int stateCode;
    int phase;
    int layer;
    int reserved;

    /** Slot state of size 2. */
    int[] intSlotS;

    /** Slot state of size 2. */
    int[] intSlotT;

    /** Slot state of size 2. */
    int[] intSlotU;

    int variant;

    float scale;

    /** Boolean slot of size 2. */
    boolean[] skillActive;

    boolean shielded;

    /** 2×7 float matrix. */
    float[][] gridZ;

    /** 2×7 float matrix. */
    float[][] gridAa;

    /** 2×7 int grid. */
    int[][] gridAd;

    float fallSpeed;
    float burstTime;
    int dashDir;
    int dashCount;

    /** Vector of 2 floats. */
    float[] velocityBuf;

    int barTimer;
    int delayTicks;
    float rangeNear;
    float rangeFar;
    float bonusCritical;
    float bonusAttack;
    float bonusAttackSpeed;
    float bonusDefense;
    float bonusMoveSpeed;
    boolean talkPending;
    boolean talking;
    int talkTimer;
    int talkDelay;
    int talkFrames;
    int talkLine;

    /** Vector of 2 floats. */
    float[] auxVector;

    float sizeX;
    float encDefense;
    float encCooldown;
    float velocityZ;
    float accelX;
    float accelY;

    /** Vector of 2 floats. */
    float[] extraVector;

    /** 2×2 matrix. */
    float[][] auxMatrix;

    float encBonusAttack;
    float encBonusAttackSpeed;
    float encBonusDefense;
    float encBonusMoveSpeed;

    /** Snapshot slot of size 9. */
    int[] slotStates;

    int slotIndex;
    float slideOffset;
    float offsetY;
    int frameIndex;
    int frameCount;

    /**
     * The sizes set here are the shapes copyFrom relies on. Some of its loops use literal bounds
     * or another array's length, so a resize here must be matched there. Scalars keep Java
     * defaults of 0, 0.0f and false.
     */
    public UnitSnapshot() {
        this.matrixA = new float[9][5];
        this.matrixG = new float[3][4];
        this.vectorH = new float[2];
        this.skillCooldowns = new float[2][2];
        this.intSlotS = new int[2];
        this.intSlotT = new int[2];
        this.intSlotU = new int[2];
        this.gridZ = new float[2][7];
        this.gridAa = new float[2][7];
        this.skillActive = new boolean[2];
        this.gridAd = new int[2][7];
        this.velocityBuf = new float[2];
        this.slotStates = new int[9];
        this.auxVector = new float[2];
        this.extraVector = new float[2];
        this.auxMatrix = new float[2][2];
    }

    /** Copies state from another snapshot; isEnabled is not copied and the step counter is decremented. */
    public void copyFrom(UnitSnapshot src) {
        this.hasTarget = src.hasTarget;
        this.isReady = src.isReady;
        this.countA = src.countA;
        this.countB = src.countB;
        this.isRemoved = src.isRemoved;
        this.pendingCount = src.pendingCount;
        this.timerA = src.timerA;
        this.timerB = src.timerB;
        this.timerC = src.timerC;
        this.positionBuf[0] = src.positionBuf[0];
        this.positionBuf[1] = src.positionBuf[1];
        this.ratioI = src.ratioI;
        this.ratioJ = src.ratioJ;
        this.ratioL = src.ratioL;
        this.ratioK = src.ratioK;
        this.ratioM = src.ratioM;
        this.hitRadius = src.hitRadius;
        this.isDirty = src.isDirty;
        this.tintType = src.tintType;
        this.tintTimer = src.tintTimer;
        this.velocityX = src.velocityX;
        this.velocityY = src.velocityY;
        this.widthIndex = src.widthIndex;
        // Decremented, not copied. A source with remainingSteps 5 yields a copy with 4, and
        // copying that copy yields 3, while the source itself is left unchanged.
        this.remainingSteps = src.remainingSteps - 1;
        // One loop drives two arrays: i runs to slotStates.length, which is 9, and also indexes
        // the 9 rows of matrixA, with its 5 columns written out. If slotStates grew past matrixA's
        // row count the copy would throw; if matrixA grew, its extra rows would be skipped.
        for (int i = 0; i < this.slotStates.length; i++) {
            this.slotStates[i] = src.slotStates[i];
            this.matrixA[i][0] = src.matrixA[i][0];
            this.matrixA[i][1] = src.matrixA[i][1];
            this.matrixA[i][2] = src.matrixA[i][2];
            this.matrixA[i][3] = src.matrixA[i][3];
            this.matrixA[i][4] = src.matrixA[i][4];
        }
        this.slotIndex = src.slotIndex;
        this.slideOffset = src.slideOffset;
        this.offsetY = src.offsetY;
        this.frameIndex = src.frameIndex;
        this.frameCount = src.frameCount;
        // The bounds come from this object's matrixG, 3 by 4, so the copy follows the
        // destination's shape and needs src.matrixG to be at least that large.
        for (int i = 0; i < this.matrixG.length; i++) {
            for (int j = 0; j < this.matrixG[i].length; j++) {
                this.matrixG[i][j] = src.matrixG[i][j];
            }
        }
        this.vectorH[0] = src.vectorH[0];
        this.vectorH[1] = src.vectorH[1];
        this.skillCooldowns[0][0] = src.skillCooldowns[0][0];
        this.skillCooldowns[0][1] = src.skillCooldowns[0][1];
        this.skillCooldowns[1][0] = src.skillCooldowns[1][0];
        this.skillCooldowns[1][1] = src.skillCooldowns[1][1];
        this.isVisible = src.isVisible;
        this.isActive = src.isActive;
        this.targetIndex = src.targetIndex;
        this.sweepHit = src.sweepHit;
        this.isLocked = src.isLocked;
        this.stateCode = src.stateCode;
        this.phase = src.phase;
        this.layer = src.layer;
        this.reserved = src.reserved;
        this.intSlotS[0] = src.intSlotS[0];
        this.intSlotS[1] = src.intSlotS[1];
        this.intSlotT[0] = src.intSlotT[0];
        // intSlotT and intSlotU are copied interleaved. The order has no effect, since every write
        // here reads only from src and never from this object.
        this.intSlotU[0] = src.intSlotU[0];
        this.intSlotT[1] = src.intSlotT[1];
        this.intSlotU[1] = src.intSlotU[1];
        this.variant = src.variant;
        this.scale = src.scale;
        this.skillActive[0] = src.skillActive[0];
        this.skillActive[1] = src.skillActive[1];
        this.shielded = src.shielded;
        // The bounds 2 and 7 are written out and match the constructor sizes of gridZ, gridAa and
        // gridAd. Resizing any of these arrays means changing this loop as well.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 7; j++) {
                this.gridZ[i][j] = src.gridZ[i][j];
                this.gridAa[i][j] = src.gridAa[i][j];
                this.gridAd[i][j] = src.gridAd[i][j];
            }
        }
        this.fallSpeed = src.fallSpeed;
        this.burstTime = src.burstTime;
        this.dashDir = src.dashDir;
        this.dashCount = src.dashCount;
        // velocityBuf, auxVector and extraVector are each copied by the explicit indices 0 and 1,
        // matching their allocated length of 2. A longer array would keep its tail unchanged.
        this.velocityBuf[0] = src.velocityBuf[0];
        this.velocityBuf[1] = src.velocityBuf[1];
        this.barTimer = src.barTimer;
        this.delayTicks = src.delayTicks;
        this.rangeNear = src.rangeNear;
        this.rangeFar = src.rangeFar;
        this.bonusCritical = src.bonusCritical;
        this.bonusAttack = src.bonusAttack;
        this.bonusAttackSpeed = src.bonusAttackSpeed;
        this.bonusDefense = src.bonusDefense;
        this.bonusMoveSpeed = src.bonusMoveSpeed;
        this.talkPending = src.talkPending;
        this.talking = src.talking;
        this.talkLine = src.talkLine;
        this.talkDelay = src.talkDelay;
        this.talkTimer = src.talkTimer;
        this.talkFrames = src.talkFrames;
        this.auxVector[0] = src.auxVector[0];
        this.auxVector[1] = src.auxVector[1];
        this.sizeX = src.sizeX;
        this.encDefense = src.encDefense;
        this.encCooldown = src.encCooldown;
        this.velocityZ = src.velocityZ;
        this.accelX = src.accelX;
        this.accelY = src.accelY;
        this.extraVector[0] = src.extraVector[0];
        this.extraVector[1] = src.extraVector[1];
        // Each element of auxMatrix, like skillCooldowns above, is written out one by one, which
        // fixes both at 2 by 2 to match the constructor.
        this.auxMatrix[0][0] = src.auxMatrix[0][0];
        this.auxMatrix[0][1] = src.auxMatrix[0][1];
        this.auxMatrix[1][0] = src.auxMatrix[1][0];
        this.auxMatrix[1][1] = src.auxMatrix[1][1];
        this.encBonusAttack = src.encBonusAttack;
        this.encBonusAttackSpeed = src.encBonusAttackSpeed;
        this.encBonusDefense = src.encBonusDefense;
        this.encBonusMoveSpeed = src.encBonusMoveSpeed;
    }
}
