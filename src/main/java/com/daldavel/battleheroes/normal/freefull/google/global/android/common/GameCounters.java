/*
 * Holds one game's counters, flags and fixed-size tables in package-visible fields, with
 * lanePriority public. The constructor only allocates the arrays, so every element starts at
 * Java's zero or false. reset() then writes the start-of-game values, such as -1 in slotTimers and
 * slotCounters, 1 in unitLevels and lanePriority, and 1000 in maxCredits. Code reading these
 * fields sees those values only after reset() has been called at least once following
 * construction.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class GameCounters {
    boolean isRunning;
    boolean isFirst;
    boolean isOver;
    boolean[] slotDoneFlags;
    int[] slotTimers;
    boolean[] queueReady;
    boolean[] laneReady;
    int[] slotCounters;
    int[] unitLevels;
    int[][] unitLevelGrid;
    int[] unitCounts;
    int[][] unitTimerGrid;
    boolean[][] unitFlagGrid;
    boolean[] stageFlags;

    /** Lane priority values. */
    public int[] lanePriority;

    boolean hubLoginShown;
    boolean reviewPromptShown;
    boolean isDone;
    int killCount;
    int comboCount;
    int maxCredits;
    int elapsedTicks;
    int[] entryKinds;
    long[] entryTimes;
    int[] maxLevelCount;
    boolean[] entryActive;
    boolean[] entryDone;
    int turnIndex;
    int activeCount;
    int bufferCount;

    /**
     * Equals the length of the five entry arrays, but neither the constructor nor reset() reads
     * it. Both write the literal 50, so changing this value alone resizes nothing.
     */
    final int capacity = 50;

    String[] nameTableG;
    String[] nameTableH;
    String[] nameTableI;
    String[] nameTableJ;
    String[] nameTableK;
    String[] nameTableL;
    String[] nameTableM;
    String[] nameTableN;
    String[] nameTableO;
    int cursorIndex;
    boolean rankingNoticeShown;
    boolean reinforceRequested;

    /**
     * Allocates every array except the name tables, which stay null here and are not touched by
     * reset() either. Setting hubLoginShown and isDone to false only repeats their default values.
     */
    public GameCounters() {
        this.slotDoneFlags = new boolean[24];
        this.slotTimers = new int[12];
        this.queueReady = new boolean[6];
        this.laneReady = new boolean[12];
        this.slotCounters = new int[6];
        this.unitLevels = new int[60];
        this.unitLevelGrid = new int[60][2];
        this.unitCounts = new int[60];
        this.unitTimerGrid = new int[60][2];
        this.unitFlagGrid = new boolean[60][2];
        this.stageFlags = new boolean[24];
        this.lanePriority = new int[3];
        this.hubLoginShown = false;
        this.isDone = false;
        this.entryKinds = new int[50];
        this.entryTimes = new long[50];
        this.maxLevelCount = new int[50];
        this.entryActive = new boolean[50];
        this.entryDone = new boolean[50];
    }

    /**
     * The loop bounds are literals that must match the constructor sizes: 24 for slotDoneFlags and
     * stageFlags, 12 for slotTimers and laneReady, 6 for queueReady and slotCounters, 60 for the
     * unit arrays. hubLoginShown, the name tables and cursorIndex keep their values.
     */
    public void reset() {
        this.isRunning = true;
        this.isFirst = true;
        this.isDone = false;
        this.reviewPromptShown = false;
        this.isOver = false;
        for (int i = 0; i < 24; i++) {
            this.slotDoneFlags[i] = false;
            this.stageFlags[i] = false;
        }
        for (int i = 0; i < 12; i++) {
            // After reset a slot timer reads -1, whereas right after construction it reads 0. Code
            // comparing against -1 therefore depends on reset() having run.
            this.slotTimers[i] = -1;
        }
        for (int i = 0; i < 6; i++) {
            this.queueReady[i] = false;
            this.slotCounters[i] = -1;
        }
        for (int i = 0; i < 12; i++) {
            this.laneReady[i] = false;
        }
        for (int i = 0; i < 60; i++) {
            this.unitLevels[i] = 1;
            for (int j = 0; j < 2; j++) {
                this.unitLevelGrid[i][j] = 0;
                this.unitFlagGrid[i][j] = false;
                this.unitTimerGrid[i][j] = 0;
            }
            this.unitCounts[i] = 0;
        }
        for (int i = 0; i < 3; i++) {
            this.lanePriority[i] = 1;
        }
        // maxCredits and the true flags above are the nonzero scalar start values reset() writes;
        // the constructor leaves maxCredits at 0.
        this.maxCredits = 1000;
        this.elapsedTicks = 0;
        this.killCount = 0;
        this.comboCount = 0;
        for (int i = 0; i < 50; i++) {
            this.entryKinds[i] = 0;
            this.entryTimes[i] = 0;
            this.maxLevelCount[i] = 0;
            this.entryActive[i] = false;
            this.entryDone[i] = false;
        }
        this.turnIndex = 0;
        this.activeCount = 0;
        this.bufferCount = 0;
    }
}
