/*
 * Runs one battle. update() is called once per frame and both advances and draws the battle in
 * this order: background, structures, weather, spawns, units, projectiles and bonus boxes, then
 * camera, HUD, banners, popups and the intro or result animation, so call order is also draw
 * order. Touches arrive through onTouchEvent, which sends them to popup buttons while a popup is
 * up and otherwise to hero movement, bonus-box taps, skill and pause buttons and the card shop.
 * BattleUnitManager, ShotPool, UnitManager and BonusBoxManager are built with this scene, and
 * gold, levels, EXP and stage progress live in the activity's GameCounters and GameTables, with
 * saved copies on the activity refreshed as values change. initialize() must come before
 * loadAsset, because steps 1..4 use spriteLoader and step 13 reads player; the steps must run up
 * to 80 before update(), reset() starts each stage, and release() frees the assets.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import android.graphics.Rect;

import com.flurry.android.FlurryAgent;

/**
 * Fields use default access and are shared with the helper objects that receive this scene. The
 * constructor fixes array sizes, initialize builds the managers and reset rewrites the per-stage
 * values. A field that reset does not touch, such as dragPointerId or hitEffectFrame, keeps its
 * value from the previous battle.
 */
public class BattleScene2
{
    QuadBatch towerTexture;
    QuadBatch iconTexture;
    /**
     * Five tiled background atlases, one per block of ten stages. drawBackground uses comboCount /
     * 10, so stage index 23 tiles entry 2. Step 27 of loadAsset allocates the array and steps
     * 28..32 fill it.
     */
    QuadBatch[] backgroundTextures;
    QuadBatch fireTexture;
    QuadBatch thunderTexture;
    QuadBatch[] rankTextures;
    QuadBatch bottomPanel;
    QuadBatch enemyFaceTexture;
    AnimatedSprite levelUpAnim;
    AnimatedSprite levelPopAnim;
    AnimatedSprite battleAnim;
    /**
     * Twelve effect sprites indexed by party slot, not by unit id. refreshUnitIcons loads only the
     * first slot that holds a given id, so a repeated id leaves its later slot unloaded with
     * setCount 0, which release checks before releasing.
     */
    AnimatedSprite[] unitEffects;
    AnimatedSprite teleportAnim;
    AnimatedSprite towerSideAnim;
    AnimatedSprite towerNormalAnim;
    AnimatedSprite winLoseAnim;
    AnimatedSprite starAnim;
    AnimatedSprite healAnim;
    AnimatedSprite hitMeAnim;
    AnimatedSprite hitEnemyAnim;
    AnimatedSprite weatherUiAnim;
    AnimatedSprite plagueAnim;
    AnimatedSprite goldBoxAnim;
    AnimatedSprite silverBoxAnim;
    /**
     * Created in initialize; loadAsset hands steps 1..4 to it.
     */
    UiRenderer spriteLoader;
    /**
     * Pointer id of the touch that began above the bottom panel, or -1. While it is 0 or more,
     * updateCamera eases at rate 20. onTouchEvent clears it when an event for that pointer arrives
     * with alive set.
     */
    int dragPointerId;
    /**
     * Battle clock in frames, 60 per second. update advances it only after the intro and only
     * while neither a popup nor the result animation is running. It paces spawns, the star timer,
     * the weather start at tick 301 and the clear time shown as mm:ss.
     */
    int elapsedTicks;
    /**
     * Lane 0..2 queued by drawField on the glow frame after a lane card's cooldown ends, or -1.
     * updateSpawns spawns one player unit in that lane if side 0 has fewer than 50 units, and sets
     * it back to -1 on the same frame either way.
     */
    int pendingLane;
    /**
     * Position in the stage's spawnIds row during an enemy burst (enemyWaveActive). After six
     * spawns it returns to 0 and the burst ends.
     */
    int bonusSpawnCount;
    /**
     * Position in the stage's reinforceIds row during an ally reinforcement burst. After three
     * spawns it returns to 0 and the request flags are cleared.
     */
    int reinforceSpawnCount;
    int spawnPhase;
    /**
     * Counts regular wave steps. waveCount % 7 from 1 to 6 picks spawnIds column 0..5. A value of
     * 0 makes updateSpawns wait for the next multiple of stageInfo column 3 seconds, so every
     * seventh step is a pause.
     */
    int waveCount;
    int bonusPhase;
    /**
     * Stars still obtainable, 3 down to 1. drawTimer removes one each time its countdown reads
     * 0:00, and at 1 the next 0:00 ends the battle as time over. The clear screen stores it as the
     * stage's star record.
     */
    int starsLeft;
    long savedTime;
    /**
     * Pulse counter for the star just lost. It rises to 15 while starPulseRising is set, then
     * falls to 0; drawTimer scales the glow by 1 + 0.06 × starPulse, which reaches 1.9 at the
     * peak.
     */
    int starPulse;
    boolean starPulseRising;
    /**
     * Stage x of the split between the left and right movement areas. handleLaneTouch compares the
     * touch x with laneSplitX − targetCameraX. reset sets it to 0.
     */
    float laneSplitX;
    /**
     * Stage position where the tower-reward number floats up in drawBanners; it is drawn at
     * rewardX − cameraX.
     */
    float rewardX;
    float rewardY;
    boolean readyFlag;
    /**
     * Set when the hero falls. It picks the hero-defeated text on the defeat screen and enables
     * the revive button there.
     */
    boolean heroDefeated;
    /**
     * Starts the six-spawn enemy burst in updateSpawns, which clears it when the burst is done.
     */
    boolean enemyWaveActive;
    /**
     * Set by drawTimer when a star is lost. Together with reinforceRequest it starts the
     * three-unit ally burst in updateSpawns.
     */
    boolean reinforceQueued;
    /**
     * Whether the enemy and ally alert banners are showing. When one countdown reaches 0 while the
     * other still has frames, the other is switched on, so the two banners show one after the
     * other.
     */
    boolean enemyAlertActive;
    boolean allyAlertActive;
    /**
     * Countdown and length of the enemy alert banner in frames. updateSpawns sets both to 180 on
     * the first tower-triggered reinforcement.
     */
    int enemyAlertFrames;
    int enemyAlertDuration;
    /**
     * Set once enemyReinforceStep reaches 5. It stops further tower-triggered enemy reinforcements
     * and hides their banner.
     */
    boolean waveLimitReached;
    /**
     * Stage length in pixels, from stageStats column 0. Minimap positions are scaled by 800 /
     * stageWidth, and the camera's left edge is kept between 0 and stageWidth − viewportWidth.
     */
    int stageWidth;
    /**
     * Counts 0..30 once clearAchieved is set and drives the clear popup's change of button from
     * frame 4 to frame 83.
     */
    int endFrames;
    /**
     * Set when the stored best score is below 1 on the clear screen. It shows the first-clear line
     * and is cleared when the player continues.
     */
    boolean firstClearBonus;
    /**
     * Selects which popup update draws while popupShown is true: 1 the clear summary, 2 the defeat
     * summary, 3 the pause menu drawn by drawStageStart. reset sets it to 0.
     */
    int screenState;
    /**
     * Ten touch rectangles indexed by card number. handleShopTap tests 1..9, and drawField places
     * 6..9 on each frame where those cards are drawn.
     */
    Rect[] hitRects;
    int slotCount;
    int menuIndex;
    int scrollIndex;
    /**
     * Set when the last star's countdown runs out. It makes the defeat screen show time over and
     * pay the stage's base gold.
     */
    boolean timeOver;
    /**
     * Set when a clear opens a new stage. When the player continues, comboCount moves to that
     * stage and the flag is cleared.
     */
    boolean nextStageFlag;
    /**
     * Countdown of the ally-request banner, which shows only while player.reinforceRequested is
     * true. Its slide uses a fixed length of 180 frames.
     */
    int allyRequestFrames;
    int allyAlertFrames;
    int allyAlertDuration;
    /**
     * Stored best for this stage, copied from entryTimes on clearState tick 0. Tick 1 can
     * overwrite entryTimes with the new score, so this copy lets the display compare against the
     * old value.
     */
    long bestScore;
    /**
     * Gold spent on cards this battle. It is shown as the third line of the result screens and
     * subtracted from the net total.
     */
    int goldSpent;
    int goldEarned;
    /**
     * Gold and crystals from bonus boxes this battle. The result screens show them and add them to
     * the player's totals on their payout tick.
     */
    int bonusGold;
    int bonusCrystals;
    /**
     * Countdown and length of the level banner, shown while entryActive is set for this stage.
     * When the countdown reaches 0, maxLevelCount rises.
     */
    int levelBannerFrames;
    int levelBannerDuration;
    /**
     * Set to 1 by the clear payout and to 2 by the defeat payout or by choosing exit in the pause
     * menu. reset sets it to 0.
     */
    int resultMode;
    /**
     * Set by a revive. It starts the three-unit ally burst in updateSpawns, which clears it.
     */
    boolean reinforceRequest;
    /**
     * Rolling number shown while the clear score settles digit by digit.
     */
    int score;
    boolean extraFlag;
    public int sceneValue;
    /**
     * Next spawnIds column for tower-triggered enemy reinforcements, which start at stage index
     * 20; the stepping rule is in updateSpawns.
     */
    int enemyReinforceStep;
    /**
     * Hero level and EXP taken at reset. Leaving through the pause menu writes them back, so a
     * quit battle does not keep EXP changes made during it.
     */
    int savedLevel;
    int savedExp;
    /**
     * Weather, from stageStats column 21: 0 fire flyers, 1 the drifting plague cloud, 2 thunder.
     * drawField shows weather only when the value is 0 or more.
     */
    int weatherType;
    /**
     * Random 0..399 extra frames added to the current plague or thunder life; each restart rolls
     * it again.
     */
    int weatherDelay;
    /**
     * While the plague is active, the frames since it started. While it is inactive, a rest
     * countdown from 0..699 that restarts it when it reaches 0.
     */
    int plagueTimer;
    float plagueX;
    int plagueDirection;
    int thunderTimer;
    float thunderX;
    /**
     * Rotates through the three bolt slots; each new bolt uses slot boltSequence % 3.
     */
    int boltSequence;
    /**
     * Thunder drift code: 0, 4 and 7 move right, 1, 5 and 8 move left, and the others hold. It is
     * -1 while the cloud is inactive.
     */
    int thunderMove;
    boolean thunderFlash;
    /**
     * Frames into the current lightning flash; the flash ends at 34.
     */
    int flashTicks;
    int flashKind;
    /**
     * Units on both sides. units[side][i] uses side 0 for the player and 1 for the enemy, with the
     * counts in unitCounts[side] and the hero's index in heroIndex (-1 when there is no hero).
     */
    BattleUnitManager board;
    ShotPool projectiles;
    /**
     * Bases and towers. reset clears it and places one base and one structure per side.
     */
    UnitManager structures;
    /**
     * Bonus boxes on the field. Their rectangles are excluded from movement touches, and tapEnemy
     * handles taps on them.
     */
    BonusBoxManager bonusBoxes;
    /**
     * Player progress from the activity: gold in maxCredits, crystals in elapsedTicks (mirrored to
     * displayCrystal), unit ids in slotTimers (0 the hero, 1..5 the party, 6..11 enemy heroes),
     * plus levels and EXP.
     */
    GameCounters player;
    /**
     * Static tables: stageStats and stageInfo per stage, spawn rows, costs, level caps and
     * localized texts indexed by languageIndex.
     */
    GameTables gameData;
    /**
     * Stage x of the screen's left edge. updateCamera moves it toward targetCameraX, and
     * stage-space draws subtract it.
     */
    float cameraX;
    /**
     * Where the camera is heading. Minimap taps and hero following set it, and it is clamped to
     * 0..stageWidth − viewportWidth.
     */
    float targetCameraX;
    /** The battle's screen, through which SkillPatternHandler maps screen x to stage x. */
    final BattleScene2 screen = this;
    QuadBatch flashTexture;
    QuadBatch backgroundTexture;
    QuadBatch uiTexture;
    QuadBatch[] cardIcons;
    QuadBatch skillIcons;
    QuadBatch[] unitIcons;
    QuadBatch effectTexture;
    final float defaultRate;
    final int stateIdle;
    final int stateWin;
    final int stateLose;
    final int statePause;
    boolean clearAchieved;
    boolean battleEnded;
    boolean popupShown;
    /**
     * Frame numbers of the hero's two skill icons in skillIcons; they are drawn with 48
     * subtracted.
     */
    int[] skillIcon;
    /**
     * Press animation for up to eight buttons: 0 left move, 1 right move, 3 and 4 skills, 5 pause.
     * drawField counts a pressed button up to 7 and back down, and actions fire when the count
     * returns to 1.
     */
    int[] buttonAnim;
    boolean[] buttonPressed;
    /**
     * The same press animation for six popup buttons, advanced by the popup drawing methods.
     */
    int[] popupButtonAnim;
    boolean[] popupButtonPressed;
    int[] slotIndex;
    /**
     * Per card 1..9: [0] is the frames of cooldown left, [1] the full length set by initCardCosts,
     * and [2] a glow countdown from 20 that starts when [0] runs out. The bought unit is spawned
     * during the glow.
     */
    int[][] cardCooldown;
    /**
     * Icon frame per party card; a value of 1 makes handleShopTap refuse the card.
     */
    int[] slotIcon;
    /**
     * Frames between spawns: [0] regular waves, [1] ally bursts, [2] enemy bursts. reset sets all
     * three to 170, and [1] and [2] are rerolled to 100, 140 or 170 after each burst.
     */
    int[] spawnIntervals;
    /**
     * Five party icon positions, 90 px apart, used on both result screens for slots 1..5.
     */
    float[][] resultIconPos;
    /**
     * Star animation stop frames for 1, 2 and 3 stars, indexed by starsLeft − 1.
     */
    int[] starFrameLimits;
    /**
     * Stage reward columns 15, 16 and 17, copied at reset.
     */
    int[] costParams;
    /**
     * Move direction held by pointer 0 and pointer 1: 0 none, 2 left, 1 right. A pointer may not
     * take the direction opposite to the one the other pointer holds.
     */
    int[] laneTouchState;
    /**
     * Set to 1 for each enemy hero slot 0..5 when that hero enters.
     */
    int[] enemyHeroSpawned;
    /**
     * Three fire flyers for weather 0: an active flag, age in frames, stage x, and a random start
     * delay that shifts the fade-out.
     */
    boolean[] flyerActive;
    int[] flyerAge;
    float[] flyerX;
    int[] flyerStart;
    boolean plagueActive;
    boolean thunderActive;
    /**
     * Three falling bolts under the thunder cloud; boltFlip picks the normal or the mirrored
     * frame.
     */
    boolean[] boltActive;
    float[] boltX;
    float[] boltY;
    int[] boltFlip;
    /**
     * Current frame of the hit overlay animation.
     */
    int hitEffectFrame;
    /**
     * When set, the pause menu shows the exit confirmation instead of its normal buttons.
     */
    boolean confirmExit;
    public int autoMode;
    /**
     * Set when a skill button fires. handleButtonTouch ignores all its buttons until drawField
     * sees that button's animation back at 1.
     */
    boolean skillPressed;
    boolean bonusShown;
    /**
     * Per party slot 1..5, whether its unit levelled up on frame 1 of the result animation; a true
     * entry shows the level-up badge.
     */
    boolean[] levelUpShown;
    /**
     * Must be 0 for a skill button to fire.
     */
    public int pendingSkill;
    GameData activity;
    SpriteRenderer renderer;
    TextRenderer textRenderer;
    /**
     * Helper from activity.utils for hit tests, random numbers, array fills and the form in which
     * values are written to the activity's save fields.
     */
    ValueCodec touchHelper;
    /**
     * Design resolution from the activity. The minimap uses 800 directly rather than
     * viewportWidth.
     */
    int viewportWidth;
    int viewportHeight;
    IntroState introState;
    IntroState clearState;
    ResultState resultState;

    /**
     * Sizes every array and copies the renderer, text renderer, helper and design size from the
     * activity. player, gameData and the managers stay null until initialize runs, and the
     * textures stay null until loadAsset loads them.
     */
    public BattleScene2(GameData activity)
    {
        defaultRate = 30.0F;
        stateIdle = 0;
        stateWin = 1;
        stateLose = 2;
        statePause = 3;
        clearAchieved = false;
        battleEnded = false;
        popupShown = false;
        skillIcon = new int[2];
        buttonAnim = new int[8];
        buttonPressed = new boolean[8];
        popupButtonAnim = new int[6];
        popupButtonPressed = new boolean[6];
        slotIndex = new int[60];
        cardCooldown = new int[10][3];
        slotIcon = new int[10];
        spawnIntervals = new int[3];
        resultIconPos = new float[][]{{187.0F, 263.0F}, {277.0F, 263.0F}, {367.0F, 263.0F}, {457.0F, 263.0F}, {547.0F, 263.0F}};
        starFrameLimits = new int[]{29, 59, 89};
        costParams = new int[3];
        laneTouchState = new int[2];
        enemyHeroSpawned = new int[6];
        flyerActive = new boolean[3];
        flyerAge = new int[3];
        flyerX = new float[3];
        flyerStart = new int[3];
        plagueActive = false;
        thunderActive = false;
        boltActive = new boolean[3];
        boltX = new float[3];
        boltY = new float[3];
        boltFlip = new int[3];
        hitEffectFrame = 0;
        confirmExit = false;
        autoMode = 1;
        skillPressed = false;
        bonusShown = false;
        levelUpShown = new boolean[5];
        pendingSkill = 0;
        this.activity = activity;
        renderer = this.activity.renderer;
        textRenderer = this.activity.textRenderer;
        touchHelper = this.activity.utils;
        viewportWidth = this.activity.designWidth;
        viewportHeight = this.activity.designHeight;
        introState = new IntroState();
        clearState = new IntroState();
        resultState = new ResultState();
    }

    /**
     * Down-touch handler for the two skill buttons and the pause button. It does nothing while a
     * skill press is animating or the result animation is running.
     */
    private void handleButtonTouch(float x, float y)
    {
        if (!skillPressed && !resultState.active) {
            int skillState;
            // skillState is -1 only when the selected hero has no state-30 entry and a zero
            // fallSpeed. Any other value blocks both skill buttons.
            if (board.heroIndex > -1) {
                // Calls findEffect with state 30 on the hero; the result decides whether the skill
                // buttons may fire.
                skillState = board.findEffect(board.units[0][board.heroIndex], 30);
                if (skillState < 0 && board.units[0][board.heroIndex].fallSpeed != 0.0F) {
                    skillState = 0;
                }
            } else {
                skillState = -1;
            }
            // A skill fires only when its cooldown skillCooldowns[n][0] has run out and pendingSkill is 0. A
            // unit id must also be in slotTimers[0], and the hero's velocityY must not exceed
            // column 4 of that unit's unitStats row.
            if (board.heroIndex > -1 && buttonAnim[3] == 0 && touchHelper.isPointInRect(112.0F, 370.0F, 97.0F, 70.0F, x, y)
                    && board.units[0][board.heroIndex].skillCooldowns[0][0] <= 0.0F && skillState == -1 && pendingSkill == 0 && player.slotTimers[0] >= 0
                    && board.units[0][board.heroIndex].velocityY <= gameData.unitStats[player.slotTimers[0]][4]) {
                // Skill button 0 is at (112, 370) and measures 97×70. Firing zeroes the hero's
                // delayTicks and starts the button animation; skillPressed then blocks further
                // presses until that animation ends.
                skillPressed = true;
                board.units[0][board.heroIndex].delayTicks = 0;
                buttonPressed[3] = true;
                board.triggerSkill(0, board.heroIndex, 0);
            }
            // Skill button 1 sits 99 px further right. It uses skillCooldowns[1] and triggerSkill
            // slot 1 under the same rules.
            if (board.heroIndex > -1 && buttonAnim[4] == 0 && touchHelper.isPointInRect(211.0F, 370.0F, 97.0F, 70.0F, x, y)
                    && board.units[0][board.heroIndex].skillCooldowns[1][0] <= 0.0F && skillState == -1 && pendingSkill == 0 && player.slotTimers[0] >= 0
                    && board.units[0][board.heroIndex].velocityY <= gameData.unitStats[player.slotTimers[0]][4]) {
                skillPressed = true;
                board.units[0][board.heroIndex].delayTicks = 0;
                buttonPressed[4] = true;
                board.triggerSkill(0, board.heroIndex, 1);
            }
            // Pause button at the top right, active only after the intro and before the battle
            // ends. The music pauses at once, and drawField opens the pause popup (screenState 3)
            // when the press animation comes back to 1.
            if (buttonAnim[5] == 0 && touchHelper.isPointInRect(735.0F, 5.0F, 64.0F, 45.0F, x, y) && !battleEnded && !introState.active) {
                buttonPressed[5] = true;
                if (activity.music != null) {
                    activity.music.pause();
                }
            }
        }
    }

    /**
     * Turns a touch into hero movement for pointers 0 and 1. A left move comes from the field left
     * of laneSplitX − targetCameraX between y 100 and 333, or from the pad at (0, 322, 113×108). A
     * right move comes from the field on the other side, or from the pad at (760, 322, 40×108). A
     * hit sets buttonPressed[0] or [1], records the direction in laneTouchState and calls
     * board.onButton(0).
     */
    private void handleLaneTouch(float x, float y, int pointerId)
    {
        // touching the minimap strip scrolls the camera
        if (y > viewportHeight - uiTexture.quads[13].height * 3 / 4) {
            // Centres the view on the tapped minimap point: screen x 0..800 is scaled to the
            // stage, then half a viewport is subtracted. Example: stageWidth 2400, viewportWidth
            // 800 and x 400 give 1200 − 400 = 800.
            targetCameraX = stageWidth * x / 800.0F - viewportWidth / 2;
            // Keeps the left edge at 0 or more and the right edge inside the stage.
            if (targetCameraX < 0.0F) {
                targetCameraX = 0.0F;
            } else if (targetCameraX + viewportWidth > stageWidth) {
                targetCameraX = stageWidth - viewportWidth;
            }
        }
        int i;
        // With boxes present, a field touch counts only when it misses the box under test, so a
        // tap on a box is left to tapEnemy. The pads at the bottom count regardless of boxes, and
        // the test repeats for each box.
        for (i = 0; i < bonusBoxes.boxCount; i++) {
            firstPointer: {
                if (pointerId == 0) {
                    leftSide: {
                        // Pointer 0 may move left unless pointer 1 holds right. Breaking out of
                        // leftSide skips the pad check once the field has matched.
                        if (laneTouchState[1] != 1) {
                            if (x < laneSplitX - targetCameraX && y > 100.0F && y < 333.0F) {
                                if (!touchHelper.isPointInRect(bonusBoxes.boxes[i].speedX - cameraX, 290.0F + bonusBoxes.boxes[i].speedY,
                                        bonusBoxes.boxes[i].elapsed, bonusBoxes.boxes[i].duration, x, y)) {
                                    laneTouchState[0] = 2;
                                    buttonPressed[0] = true;
                                    board.onButton(0);
                                    break leftSide;
                                }
                            }
                            if (touchHelper.isPointInRect(0.0F, 322.0F, 113.0F, 108.0F, x, y)) {
                                laneTouchState[0] = 2;
                                buttonPressed[0] = true;
                                board.onButton(0);
                            }
                        }
                    }
                    // A right move for pointer 0 needs pointer 1 not to be holding left. A field
                    // match breaks out of firstPointer, which skips the pad check for this box.
                    if (laneTouchState[1] != 2) {
                        if (x > laneSplitX - targetCameraX && y > 100.0F && y < 333.0F) {
                            if (!touchHelper.isPointInRect(bonusBoxes.boxes[i].speedX - cameraX, 290.0F + bonusBoxes.boxes[i].speedY,
                                    bonusBoxes.boxes[i].elapsed, bonusBoxes.boxes[i].duration, x, y)) {
                                buttonPressed[1] = true;
                                laneTouchState[0] = 1;
                                board.onButton(0);
                                break firstPointer;
                            }
                        }
                        if (touchHelper.isPointInRect(760.0F, 322.0F, 40.0F, 108.0F, x, y)) {
                            buttonPressed[1] = true;
                            laneTouchState[0] = 1;
                            board.onButton(0);
                        }
                    }
                }
            }
            // Pointer 1 mirrors pointer 0 and checks laneTouchState[0] for the opposite direction.
            if (pointerId == 1) {
                leftSide: {
                    if (laneTouchState[0] != 1) {
                        if (x < laneSplitX - targetCameraX && y > 100.0F && y < 333.0F) {
                            if (!touchHelper.isPointInRect(bonusBoxes.boxes[i].speedX - cameraX, 290.0F + bonusBoxes.boxes[i].speedY,
                                    bonusBoxes.boxes[i].elapsed, bonusBoxes.boxes[i].duration, x, y)) {
                                laneTouchState[1] = 2;
                                buttonPressed[0] = true;
                                board.onButton(0);
                                break leftSide;
                            }
                        }
                        if (touchHelper.isPointInRect(0.0F, 322.0F, 113.0F, 108.0F, x, y)) {
                            laneTouchState[1] = 2;
                            buttonPressed[0] = true;
                            board.onButton(0);
                        }
                    }
                }
                if (laneTouchState[0] != 2) {
                    rightSide: {
                        if (x > laneSplitX - targetCameraX && y > 100.0F && y < 333.0F) {
                            if (!touchHelper.isPointInRect(bonusBoxes.boxes[i].speedX - cameraX, 290.0F + bonusBoxes.boxes[i].speedY,
                                    bonusBoxes.boxes[i].elapsed, bonusBoxes.boxes[i].duration, x, y)) {
                                break rightSide;
                            }
                        }
                        // continue moves on to the next box when neither the right field nor the
                        // right pad matched. Breaking out of rightSide means the field matched,
                        // and both paths that reach the lines below count as a right move.
                        if (!touchHelper.isPointInRect(760.0F, 322.0F, 40.0F, 108.0F, x, y)) {
                            continue;
                        }
                    }
                    buttonPressed[1] = true;
                    laneTouchState[1] = 1;
                    board.onButton(0);
                }
            }
        }
        // no bonus boxes on the field
        if (i == 0) {
            // The same rules without box exclusion. Each pointer gets both a left check and a
            // right check, each blocked only by the other pointer holding the opposite way.
            if (pointerId == 0) {
                if (laneTouchState[1] != 1 && (x < laneSplitX - targetCameraX && y > 100.0F && y < 333.0F
                        || touchHelper.isPointInRect(0.0F, 322.0F, 113.0F, 108.0F, x, y))) {
                    laneTouchState[0] = 2;
                    buttonPressed[0] = true;
                    board.onButton(0);
                }
                if (laneTouchState[1] != 2 && (x > laneSplitX - targetCameraX && y > 100.0F && y < 333.0F
                        || touchHelper.isPointInRect(760.0F, 322.0F, 40.0F, 108.0F, x, y))) {
                    buttonPressed[1] = true;
                    laneTouchState[0] = 1;
                    board.onButton(0);
                }
            }
            if (pointerId == 1) {
                if (laneTouchState[0] != 1 && (x < laneSplitX - targetCameraX && y > 100.0F && y < 333.0F
                        || touchHelper.isPointInRect(0.0F, 322.0F, 113.0F, 108.0F, x, y))) {
                    laneTouchState[1] = 2;
                    buttonPressed[0] = true;
                    board.onButton(0);
                }
                if (laneTouchState[0] != 2 && (x > laneSplitX - targetCameraX && y > 100.0F && y < 333.0F
                        || touchHelper.isPointInRect(760.0F, 322.0F, 40.0F, 108.0F, x, y))) {
                    buttonPressed[1] = true;
                    laneTouchState[1] = 1;
                    board.onButton(0);
                }
            }
        }
    }

    /**
     * Draws one row of the enemy-hero respawn list at the right edge: the hero's face (frame id +
     * 2) mirrored and dimmed to about 59% grey, a frame over it, then the seconds left at about
     * 85% grey. Row n sits n icon-heights below y 61, so only waiting heroes take up rows.
     */
    private void drawUnitBar(int index, int row, int seconds)
    {
        renderer.gl10.glColor4f(0.5882353F, 0.5882353F, 0.5882353F, 1.0F);
        renderer.drawFrameFlipped(iconTexture, player.slotTimers[index + 6] + 2, 800.0F, iconTexture.quads[0].height * row + 1 + 60);
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        renderer.drawFrameFlipped(iconTexture, 1, 800.0F, iconTexture.quads[0].height * row + 1 + 60);
        renderer.gl10.glColor4f(0.84705883F, 0.84705883F, 0.84705883F, 1.0F);
        renderer.drawNumberScaled(779.0F, iconTexture.quads[0].height * row + 1 + 71, seconds, uiTexture, -1, 0, 20, 118, 0.7F);
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Buys the card under a down touch. Cards 1..5 are party units, 6 acts on the hero, and 7..9
     * are lane soldiers. Nothing is bought during the intro or the result animation.
     */
    private void handleShopTap(float x, float y)
    {
        int selected = -1;
        if (!introState.active && !resultState.active) {
            int i = 1;
            // Finds the first card whose rectangle holds the touch and stops there even if that
            // card cannot be bought, so a card behind it is never tried.
            while (i < 10) {
                if (!touchHelper.containsPoint(hitRects[i], x, y)) {
                    i++;
                    continue;
                }
                // Buy rules: the card is not disabled (slotIcon 1) and not cooling down. Card 6
                // needs upgradeCosts gold, a hero on the field and positionBuf[0] different from
                // positionBuf[1]. Cards 7..9 need their computeStat price and a bought count below
                // getSpawnCount. Cards 1..5 that hold a unit need its price and laneReady false;
                // laneReady is set when that unit is spawned.
                if (slotIcon[i] != 1 && cardCooldown[i][0] <= 0
                        && (i != 6 || player.maxCredits >= gameData.upgradeCosts[player.comboCount] && board.heroIndex >= 0)
                        && (i != 6 || board.units[0][board.heroIndex].positionBuf[0] != board.units[0][board.heroIndex].positionBuf[1])
                        && (i <= 6 || player.maxCredits >= board.computeStat(i - 7, player.lanePriority[i - 7])
                                && board.cooldowns[i - 7] < getSpawnCount(i - 7, player.lanePriority[i - 7]))
                        && (player.slotTimers[i] <= -1 || i >= 6
                                || player.maxCredits >= getUnitPrice(player.slotTimers[i], player.unitLevels[player.slotTimers[i]]) && !player.laneReady[i])) {
                    // Restarting the cooldown is what later deploys the purchase: drawField counts
                    // it down, then spawns a party unit at glow 20 or queues pendingLane for a
                    // lane card at glow 19.
                    cardCooldown[i][0] = cardCooldown[i][1];
                    selected = i;
                }
                break;
            }
            // Charges the price: maxCredits falls, goldSpent rises by the same amount for the
            // result screen, the gold save copy is refreshed and a purchase sound plays. Cards
            // 1..5 check gold and laneReady again before charging.
            switch (selected) {
                case 1:
                    if (player.maxCredits >= getUnitPrice(player.slotTimers[1], player.unitLevels[player.slotTimers[1]]) && !player.laneReady[1]) {
                        player.maxCredits -= getUnitPrice(player.slotTimers[1], player.unitLevels[player.slotTimers[1]]);
                        goldSpent += getUnitPrice(player.slotTimers[1], player.unitLevels[player.slotTimers[1]]);
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        activity.playMusicTrack(22, false);
                    }
                    return;
                case 2:
                    if (player.maxCredits >= getUnitPrice(player.slotTimers[2], player.unitLevels[player.slotTimers[2]]) && !player.laneReady[2]) {
                        player.maxCredits -= getUnitPrice(player.slotTimers[2], player.unitLevels[player.slotTimers[2]]);
                        goldSpent += getUnitPrice(player.slotTimers[2], player.unitLevels[player.slotTimers[2]]);
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        activity.playMusicTrack(22, false);
                    }
                    return;
                case 3:
                    if (player.maxCredits >= getUnitPrice(player.slotTimers[3], player.unitLevels[player.slotTimers[3]]) && !player.laneReady[3]) {
                        player.maxCredits -= getUnitPrice(player.slotTimers[3], player.unitLevels[player.slotTimers[3]]);
                        goldSpent += getUnitPrice(player.slotTimers[3], player.unitLevels[player.slotTimers[3]]);
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        activity.playMusicTrack(22, false);
                    }
                    return;
                case 4:
                    if (player.maxCredits >= getUnitPrice(player.slotTimers[4], player.unitLevels[player.slotTimers[4]]) && !player.laneReady[4]) {
                        player.maxCredits -= getUnitPrice(player.slotTimers[4], player.unitLevels[player.slotTimers[4]]);
                        goldSpent += getUnitPrice(player.slotTimers[4], player.unitLevels[player.slotTimers[4]]);
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        activity.playMusicTrack(22, false);
                    }
                    return;
                case 5:
                    if (player.maxCredits >= getUnitPrice(player.slotTimers[5], player.unitLevels[player.slotTimers[5]]) && !player.laneReady[5]) {
                        player.maxCredits -= getUnitPrice(player.slotTimers[5], player.unitLevels[player.slotTimers[5]]);
                        goldSpent += getUnitPrice(player.slotTimers[5], player.unitLevels[player.slotTimers[5]]);
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        activity.playMusicTrack(22, false);
                    }
                    return;
                case 6:
                    // Card 6 charges upgradeCosts only while positionBuf[0] is below
                    // positionBuf[1]. It then sets the hero's layer to 30% of positionBuf[1],
                    // truncated; for example, 800 gives 240.
                    if (board.units[0][board.heroIndex].positionBuf[0] < board.units[0][board.heroIndex].positionBuf[1]) {
                        player.maxCredits -= gameData.upgradeCosts[player.comboCount];
                        goldSpent += gameData.upgradeCosts[player.comboCount];
                        activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                        board.units[0][board.heroIndex].layer = (int) (board.units[0][board.heroIndex].positionBuf[1] * 0.3F);
                        activity.playMusicTrack(19, false);
                    }
                    return;
                case 7:
                    player.maxCredits -= board.computeStat(0, player.lanePriority[0]);
                    goldSpent += board.computeStat(0, player.lanePriority[0]);
                    activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                    // board.cooldowns[lane] counts the soldiers bought for that lane.
                    // getSpawnCount caps it, and drawField shows it as count/limit.
                    board.cooldowns[0]++;
                    activity.playMusicTrack(22, false);
                    return;
                case 8:
                    player.maxCredits -= board.computeStat(1, player.lanePriority[1]);
                    goldSpent += board.computeStat(1, player.lanePriority[1]);
                    activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                    board.cooldowns[1]++;
                    activity.playMusicTrack(22, false);
                    return;
                case 9:
                    player.maxCredits -= board.computeStat(2, player.lanePriority[2]);
                    goldSpent += board.computeStat(2, player.lanePriority[2]);
                    activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                    board.cooldowns[2]++;
                    activity.playMusicTrack(22, false);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * A down touch on a bonus box with indices[0] left puts it in state 20 and uses one hit; types 30
     * and 40 do not react. Only the first box that qualifies is hit per touch.
     */
    private void tapEnemy(int action, float x, float y)
    {
        // A box's rectangle has its left edge at speedX − cameraX, its top at 290 + speedY, width
        // elapsed and height duration.
        for (int i = 0; i < bonusBoxes.boxCount; i++) {
            if (touchHelper.isPointInRect(bonusBoxes.boxes[i].speedX - cameraX, 290.0F + bonusBoxes.boxes[i].speedY,
                    bonusBoxes.boxes[i].elapsed, bonusBoxes.boxes[i].duration, x, y) && bonusBoxes.boxes[i].indices[0] > 0) {
                if (bonusBoxes.boxes[i].typeId != 30 && bonusBoxes.boxes[i].typeId != 40 && action == 0) {
                    bonusBoxes.setState(bonusBoxes.boxes[i], 20);
                    bonusBoxes.boxes[i].indices[0]--;
                    return;
                }
            }
        }
    }

    /**
     * Handles popup button presses from a touch with targetId 0, which marks a new touch. A button
     * whose press animation is above 0 ignores taps, and the popup methods act when that animation
     * returns to 1.
     */
    private void handleUiInput(UnitState touch)
    {
        switch (screenState) {
            case 1:
            case 2:
                // Result screens accept taps only after clearState passes tick 15. Button 0 at
                // (496, 342) continues. Button 1 at (155, 342) is the revive button and needs at
                // least one crystal (player.elapsedTicks).
                if (clearState.ticks > 15 && popupButtonAnim[0] < 1
                        && touchHelper.isPointInRect(496.0F, 342.0F, uiTexture.quads[83].width, uiTexture.quads[83].height, touch.speedX, touch.speedY)
                        && touch.targetId == 0) {
                    popupButtonPressed[0] = true;
                    activity.playMusicTrack(0, false);
                }
                if (clearState.ticks > 15 && popupButtonAnim[1] < 1
                        && touchHelper.isPointInRect(155.0F, 342.0F, uiTexture.quads[165].width, uiTexture.quads[165].height, touch.speedX, touch.speedY)
                        && touch.targetId == 0 && player.elapsedTicks > 0) {
                    popupButtonPressed[1] = true;
                    activity.playMusicTrack(0, false);
                }
                break;
            // Pause menu. Without confirmExit, buttons 1, 3 and 4 at x 272, 367 and 462 are
            // resume, exit and sound. With confirmExit, buttons 2 and 5 at x 312 and 422 are
            // cancel and leave. drawStageStart carries out each choice.
            case 3:
                if (!confirmExit) {
                    if (popupButtonAnim[1] < 1 && touchHelper.isPointInRect(272.0F, 278.0F, uiTexture.quads[36].width, uiTexture.quads[36].height, touch.speedX, touch.speedY)
                            && touch.targetId == 0) {
                        popupButtonPressed[1] = true;
                        activity.playMusicTrack(60, false);
                        // Resume restarts the music that the pause button paused.
                        if (activity.music != null) {
                            activity.music.start();
                        }
                    }
                    if (popupButtonAnim[3] < 1 && touchHelper.isPointInRect(367.0F, 278.0F, uiTexture.quads[36].width, uiTexture.quads[36].height, touch.speedX, touch.speedY)
                            && touch.targetId == 0) {
                        popupButtonPressed[3] = true;
                        activity.playMusicTrack(60, false);
                    }
                    if (popupButtonAnim[4] < 1 && touchHelper.isPointInRect(462.0F, 278.0F, uiTexture.quads[36].width, uiTexture.quads[36].height, touch.speedX, touch.speedY)
                            && touch.targetId == 0) {
                        popupButtonPressed[4] = true;
                    }
                } else {
                    if (popupButtonAnim[2] < 1 && touchHelper.isPointInRect(312.0F, 278.0F, uiTexture.quads[164].width, uiTexture.quads[164].height, touch.speedX, touch.speedY)
                            && touch.targetId == 0) {
                        activity.playMusicTrack(60, false);
                        popupButtonPressed[2] = true;
                    }
                    if (popupButtonAnim[5] < 1 && touchHelper.isPointInRect(422.0F, 278.0F, uiTexture.quads[163].width, uiTexture.quads[163].height, touch.speedX, touch.speedY)
                            && touch.targetId == 0) {
                        activity.playMusicTrack(60, false);
                        popupButtonPressed[5] = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gold for a clear. It is base column 17 plus column 16 gold for each second under column 15's
     * limit. With 2 or 3 stars the time part gains a further stars/10 share, and finally
     * maxLevelCount tenths of the total are added. Example: base 300, limit 120, rate 2, 100 s and
     * 3 stars give 300 + 40 + 12 = 352; with maxLevelCount 1, 352 + 35 = 387. Over the time limit
     * the time part goes negative.
     */
    private int clearReward(int seconds, int stars)
    {
        int reward;
        if (stars > 1) {
            reward = (int) gameData.stageStats[player.comboCount][17]
                    + ((int) gameData.stageStats[player.comboCount][15] - seconds) * (int) gameData.stageStats[player.comboCount][16]
                    + ((int) gameData.stageStats[player.comboCount][15] - seconds) * (int) gameData.stageStats[player.comboCount][16] * stars / 10;
        } else {
            reward = (int) gameData.stageStats[player.comboCount][17]
                    + ((int) gameData.stageStats[player.comboCount][15] - seconds) * (int) gameData.stageStats[player.comboCount][16];
        }
        return reward + player.maxLevelCount[player.comboCount] * reward / 10;
    }

    /**
     * Draws a cooldown overlay. The grey icon from cardIcons[1] covers only the part still
     * cooling: a strip anchored at the bottom whose height is the icon height × frames left / full
     * length, with the whole seconds left in yellow. Example: a 60 px icon with 500 of 1000 frames
     * left gets a 30 px strip showing "8".
     */
    private void drawUnitCard(int card)
    {
        float panelTop = viewportHeight - bottomPanel.quads[0].height + 39;
        int icon;
        float cardX;
        float cardY;
        // Card positions: hero card 6 follows the lane cards shown (x 87, 162 or 237 for killCount
        // 0, 1 or 2+), lane cards 7..9 sit at 12 + 75 per card, and party cards 1..5 at 412 + 70
        // per card on the bottom row.
        if (card == 6) {
            icon = 2;
            cardX = player.killCount == 0 ? 87.0F : player.killCount == 1 ? 162.0F : 237.0F;
            cardY = 9.0F;
        } else if (card >= 7) {
            icon = card - 4;
            cardX = (card - 7) * 75 + 12;
            cardY = 9.0F;
        } else {
            icon = slotIcon[card];
            cardX = (card - 1) * 70 + 412;
            cardY = 341.0F;
        }
        if (card < 6) {
            int fill = cardIcons[1].quads[icon].height * cardCooldown[card][0] / cardCooldown[card][1];
            int top = cardIcons[1].quads[icon].height - fill;
            int seconds = cardCooldown[card][0] / 60;
            renderer.drawRegion(cardIcons[1], icon, cardX, top + cardY, 0, top, cardIcons[1].quads[icon].width, fill);
            renderer.gl10.glColor4f(1.0F, 1.0F, 0.0F, 1.0F);
            renderer.drawNumberScaled(cardIcons[1].quads[icon].width / 2 + cardX, 22.0F + cardY, seconds, uiTexture, 0, 0, 20, 118, 1.0F);
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        } else {
            // Top-row cards leave their bottom 27 px out of the overlay, so the strip ends 27 px
            // above the icon's bottom edge.
            int fill = (cardIcons[1].quads[icon].height - 27) * cardCooldown[card][0] / cardCooldown[card][1];
            int top = cardIcons[1].quads[icon].height - 27 - fill;
            int seconds = cardCooldown[card][0] / 60;
            renderer.drawRegion(cardIcons[1], icon, cardX, top + cardY, 0, top, cardIcons[1].quads[icon].width, fill);
            renderer.gl10.glColor4f(1.0F, 1.0F, 0.0F, 1.0F);
            renderer.drawNumberScaled(cardIcons[1].quads[icon].width / 2 + cardX, 22.0F + cardY, seconds, uiTexture, 0, 0, 20, 118, 1.0F);
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Flash when a card's cooldown ends. cardCooldown[card][2] counts 20 down to 0, and the scale
     * grows 0.5% per step to 1.05 at 10 and 11, then shrinks. Example: glow 15 gives 1 + 6 × 0.005
     * = 1.03.
     */
    private void drawCardGlow(int card)
    {
        float cardY = 9.0F;
        float scale;
        if (cardCooldown[card][2] > 10) {
            scale = 1.0F + (21 - cardCooldown[card][2]) * 0.005F;
        } else {
            scale = 1.0F + cardCooldown[card][2] * 0.005F;
        }
        int icon;
        float cardX;
        if (card == 6) {
            cardX = player.killCount == 0 ? 87.0F : player.killCount == 1 ? 162.0F : 237.0F;
            icon = 2;
        } else if (card >= 7) {
            icon = card - 4;
            cardX = (card - 7) * 75 + 12;
        } else {
            icon = slotIcon[card];
            cardX = (card - 1) * 70 + 412;
            cardY = 341.0F;
        }
        renderer.drawFrameCenteredScaled(cardIcons[0], icon, cardX, cardY, scale);
        renderer.drawFrameCenteredScaled(uiTexture, 2, cardX, cardY, scale);
        // The icon and frame are drawn a second time with additive blending (GL_ONE, GL_ONE) at
        // brightness glow × 0.05, which dims as the glow counts down. Blending then returns to
        // GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
        renderer.gl10.glBlendFunc(1, 1);
        float glow = cardCooldown[card][2] * 0.05F;
        renderer.gl10.glColor4f(glow, glow, glow, glow);
        renderer.drawFrameCenteredScaled(cardIcons[0], icon, cardX, cardY, scale);
        renderer.drawFrameCenteredScaled(uiTexture, 2, cardX, cardY, scale);
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        renderer.gl10.glBlendFunc(1, 771);
    }

    /**
     * Sets full cooldown lengths in frames. Party cards use the last digit of the unit id, 1000 +
     * 100 × digit, so id 23 waits 1300 frames, about 22 s. Digits 8 and 9, and empty slots (−1 %
     * 10 is −1), keep the 0 that reset left. Card 6 waits 1000 frames; lane cards 7, 8 and 9 wait
     * 300, 400 and 700.
     */
    private void initCardCosts()
    {
        for (int i = 1; i < 6; i++) {
            switch (player.slotTimers[i] % 10) {
                case 0:
                    cardCooldown[i][1] = 1000;
                    break;
                case 1:
                    cardCooldown[i][1] = 1100;
                    break;
                case 2:
                    cardCooldown[i][1] = 1200;
                    break;
                case 3:
                    cardCooldown[i][1] = 1300;
                    break;
                case 4:
                    cardCooldown[i][1] = 1400;
                    break;
                case 5:
                    cardCooldown[i][1] = 1500;
                    break;
                case 6:
                    cardCooldown[i][1] = 1600;
                    break;
                case 7:
                    cardCooldown[i][1] = 1700;
                    break;
                default:
                    break;
            }
        }
        cardCooldown[6][1] = 1000;
        cardCooldown[7][1] = 300;
        cardCooldown[8][1] = 400;
        cardCooldown[9][1] = 700;
    }

    /**
     * slotIndex maps each of the 60 unit ids to the first of the 12 slots holding it, or -1.
     * An id in two slots loads its effect only once, into the first slot. Ids below 20, 20..39,
     * and 40 and up load from three resource ranges, offset by the id's place in its group.
     */
    private void refreshUnitIcons()
    {
        // slotIndex must be cleared first because it still holds the previous battle's mapping.
        touchHelper.fillInts(slotIndex, -1);
        for (int i = 0; i < 12; i++) {
            // A slot is loaded only if it holds a unit whose id has not appeared in an earlier
            // slot.
            if (player.slotTimers[i] >= 0 && slotIndex[player.slotTimers[i]] < 0) {
                slotIndex[player.slotTimers[i]] = i;
                if (player.slotTimers[i] < 20) {
                    unitEffects[i].load(2131034202 + player.slotTimers[i]);
                } else if (player.slotTimers[i] < 40) {
                    unitEffects[i].load(2131034210 + (player.slotTimers[i] - 20));
                } else {
                    unitEffects[i].load(2131034218 + (player.slotTimers[i] - 40));
                }
                unitEffects[i].computeBounds(0);
            }
        }
    }

    /**
     * Tiles the background of the current ten-stage block across the screen. It starts at −cameraX
     * and steps by the tile width minus 1, so neighbouring tiles overlap by a pixel. Example: 512
     * px tiles with cameraX 300 are drawn at −300, 211 and 722. Stage indexes 50 and above draw
     * nothing.
     */
    private void drawBackground()
    {
        switch (player.comboCount / 10) {
            case 0:
                for (int offsetX = -(int) cameraX; offsetX < viewportWidth; offsetX += backgroundTextures[0].quads[0].width - 1) {
                    renderer.drawFrame(backgroundTextures[0], 0, offsetX, 0.0F);
                }
                break;
            case 1:
                for (int offsetX = -(int) cameraX; offsetX < viewportWidth; offsetX += backgroundTextures[1].quads[0].width - 1) {
                    renderer.drawFrame(backgroundTextures[1], 0, offsetX, 0.0F);
                }
                break;
            case 2:
                for (int offsetX = -(int) cameraX; offsetX < viewportWidth; offsetX += backgroundTextures[2].quads[0].width - 1) {
                    renderer.drawFrame(backgroundTextures[2], 0, offsetX, 0.0F);
                }
                break;
            case 3:
                for (int offsetX = -(int) cameraX; offsetX < viewportWidth; offsetX += backgroundTextures[3].quads[0].width - 1) {
                    renderer.drawFrame(backgroundTextures[3], 0, offsetX, 0.0F);
                }
                break;
            case 4:
                for (int offsetX = -(int) cameraX; offsetX < viewportWidth; offsetX += backgroundTextures[4].quads[0].width - 1) {
                    renderer.drawFrame(backgroundTextures[4], 0, offsetX, 0.0F);
                }
                break;
            default:
                break;
        }
    }

    // minimap along the bottom edge
    private void drawHud()
    {
        // Stage x maps onto the 800 px minimap as x / stageWidth × 800, so a unit at 1200 on a
        // 2400 stage sits at 400.
        int enemyIndex = 0;
        for (int i = 0; i < 3; i++) {
            // Flyer markers fade in over their first 100 frames and fade out over the 100 frames
            // after age passes start + 600. The colour set here applies to the marker drawn just
            // below.
            if (flyerAge[0] > flyerStart[0] + 600 && i == 0 || flyerAge[1] > flyerStart[1] + 600 && i == 1 || flyerAge[2] > flyerStart[2] + 600 && i == 2) {
                float alpha;
                if (i == 0) {
                    alpha = 1.0F - 0.01F * (flyerAge[i] - 600 - flyerStart[0]);
                } else if (i == 1) {
                    alpha = 1.0F - 0.01F * (flyerAge[i] - 600 - flyerStart[1]);
                } else {
                    alpha = 1.0F - 0.01F * (flyerAge[i] - 600 - flyerStart[2]);
                }
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            if (flyerAge[i] < 100) {
                float alpha = 0.01F * flyerAge[i];
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            if (flyerActive[i]) {
                renderer.drawFrame(uiTexture, 71, flyerX[i] / stageWidth * 800.0F, 439.0F);
            }
        }
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // The plague marker fades in over its first 200 frames and fades out over 200 frames once
        // its timer passes weatherDelay + 1100. Unlike the other markers, it is centred on its x.
        if (plagueActive) {
            if (plagueTimer > weatherDelay + 1100) {
                float alpha = 1.0F - 0.005F * (plagueTimer - 1100 - weatherDelay);
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            if (plagueTimer < 200) {
                float alpha = 0.005F * plagueTimer;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            renderer.drawFrame(uiTexture, 73, plagueX / stageWidth * 800.0F - uiTexture.quads[73].width / 2, 437.0F);
        }
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // The thunder marker fades in over 100 frames and fades out over 100 frames starting at
        // weatherDelay + 1200.
        if (thunderActive) {
            if (thunderTimer > weatherDelay + 1200) {
                float alpha = 1.0F - 0.01F * (thunderTimer - 1200 - weatherDelay);
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            if (thunderTimer < 100) {
                float alpha = 0.01F * thunderTimer;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            renderer.drawFrame(uiTexture, 82, thunderX / stageWidth * 800.0F, 433.0F);
        }
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // Markers are drawn for structures with frameCount 1 that are not looping; frameIndex 0
        // uses frame 19 and any other frameIndex uses frame 20.
        for (int i = 0; i < structures.unitCount; i++) {
            if (structures.units[i].frameCount != 0 && structures.units[i].frameCount == 1 && !structures.units[i].looping) {
                if (structures.units[i].frameIndex == 0) {
                    renderer.drawFrame(uiTexture, 19, structures.units[i].startX / stageWidth * 800.0F, 440.0F);
                } else {
                    renderer.drawFrame(uiTexture, 20, structures.units[i].startX / stageWidth * 800.0F, 440.0F);
                }
            }
        }
        // A player unit without a target shows a plain dot (frame 14); one with a target shows its
        // face icon countB + 2 under ring frame 0. The face is mirrored by drawing it flipped and
        // shifting it right by its width. When isReady is set, isLocked decides the mirroring;
        // otherwise countA 11 does.
        for (int i = 0; i < board.unitCounts[0]; i++) {
            if (!board.units[0][i].hasTarget) {
                renderer.drawFrame(uiTexture, 14, board.units[0][i].timerA / stageWidth * 800.0F, 445.0F);
            } else {
                if (board.units[0][i].isReady) {
                    if (board.units[0][i].isLocked) {
                        renderer.drawFrameFlipped(iconTexture, board.units[0][i].countB + 2,
                                board.units[0][i].timerA / stageWidth * 800.0F + iconTexture.quads[board.units[0][i].countB + 2].width, 437.0F);
                    } else {
                        renderer.drawFrame(iconTexture, board.units[0][i].countB + 2, board.units[0][i].timerA / stageWidth * 800.0F, 437.0F);
                    }
                } else {
                    if (board.units[0][i].countA == 11) {
                        renderer.drawFrameFlipped(iconTexture, board.units[0][i].countB + 2,
                                board.units[0][i].timerA / stageWidth * 800.0F + iconTexture.quads[board.units[0][i].countB + 2].width, 437.0F);
                    } else {
                        renderer.drawFrame(iconTexture, board.units[0][i].countB + 2, board.units[0][i].timerA / stageWidth * 800.0F, 437.0F);
                    }
                }
                renderer.drawFrame(iconTexture, 0, board.units[0][i].timerA / stageWidth * 800.0F, 437.0F);
            }
        }
        // Enemy units use dot frame 15 and ring frame 1. Their face is mirrored except in countA
        // 11, the reverse of the player side.
        for (; enemyIndex < board.unitCounts[1]; enemyIndex++) {
            if (!board.units[1][enemyIndex].hasTarget) {
                renderer.drawFrame(uiTexture, 15, board.units[1][enemyIndex].timerA / stageWidth * 800.0F, 445.0F);
            } else {
                if (board.units[1][enemyIndex].countA == 11) {
                    renderer.drawFrame(iconTexture, board.units[1][enemyIndex].countB + 2, board.units[1][enemyIndex].timerA / stageWidth * 800.0F, 437.0F);
                } else {
                    renderer.drawFrameFlipped(iconTexture, board.units[1][enemyIndex].countB + 2,
                            board.units[1][enemyIndex].timerA / stageWidth * 800.0F + iconTexture.quads[board.units[1][enemyIndex].countB + 2].width, 437.0F);
                }
                renderer.drawFrame(iconTexture, 1, board.units[1][enemyIndex].timerA / stageWidth * 800.0F, 437.0F);
            }
        }
        // Brackets 32 and 33 mark the visible part: the left one at cameraX, and the right one
        // ending at cameraX + 800 minus its width.
        renderer.drawFrame(uiTexture, 32, cameraX / stageWidth * 800.0F, 437.0F);
        renderer.drawFrame(uiTexture, 33, (cameraX + 800.0F) / stageWidth * 800.0F - uiTexture.quads[33].width, 437.0F);
    }

    /**
     * Shows the victory sequence in two stages. While resultState.active is set it plays
     * winLoseAnim frames 0..179, grants party EXP from frame 1, then holds 120 frames and opens
     * the clear popup (screenState 1). With the popup up it draws the summary from
     * clearState.ticks, which paces the rolling score, the gold lines and the EXP labels, and it
     * pays out and saves on tick 1.
     */
    private void drawClearResult()
    {
        // Popup button animations: a pressed button counts up to 7 and releases, and an idle one
        // counts back down to 0.
        for (int i = 0; i < popupButtonPressed.length; i++) {
            if (popupButtonPressed[i]) {
                if (popupButtonAnim[i] < 7) {
                    popupButtonAnim[i]++;
                    if (popupButtonAnim[i] >= 7) {
                        popupButtonPressed[i] = false;
                    }
                }
            } else if (popupButtonAnim[i] > 0) {
                popupButtonAnim[i]--;
            }
        }
        if (!resultState.active) {
            // Clear time from the battle clock at 60 ticks per second: 4000 ticks are 66 s, shown
            // as 01:06.
            int minutes = elapsedTicks / 60 / 60;
            int seconds = elapsedTicks / 60 % 60;
            String minuteText = minutes < 10 ? "0" + minutes : "" + minutes;
            String secondText = seconds < 10 ? "0" + seconds : "" + seconds;
            renderer.drawFrameSized(uiTexture, 50, -80.0F, -48.0F, viewportWidth + 100, viewportHeight + 100);
            renderer.drawFrameSized(uiTexture, 34, 141.0F, 71.0F, 519.0F, 337.0F);
            renderer.drawFrame(uiTexture, 101, 180.0F, 141.0F);
            if (bonusGold > 0 || bonusCrystals > 0) {
                renderer.drawFrame(uiTexture, 54, 296.0F, 412.0F);
                renderer.drawFrame(uiTexture, 53, 298.0F, 414.0F);
                if (bonusGold > 0 && bonusCrystals > 0) {
                    renderer.drawFrame(uiTexture, 60, 389.0F, 417.0F);
                    renderer.drawNumberScaled(424.0F, 421.0F, bonusCrystals, uiTexture, -1, 0, 0, 118, 0.7F);
                    renderer.drawFrame(uiTexture, 55, 388.0F, 439.0F);
                    renderer.drawNumberScaled(424.0F, 445.0F, bonusGold, uiTexture, -1, 0, 0, 118, 0.7F);
                } else if (bonusGold > 0) {
                    renderer.drawFrame(uiTexture, 55, 388.0F, 428.0F);
                    renderer.drawNumberScaled(424.0F, 433.0F, bonusGold, uiTexture, -1, 0, 0, 118, 0.7F);
                } else {
                    renderer.drawFrame(uiTexture, 60, 389.0F, 429.0F);
                    renderer.drawNumberScaled(424.0F, 433.0F, bonusCrystals, uiTexture, -1, 0, 0, 118, 0.7F);
                }
            }
            renderer.drawFrame(uiTexture, 76, viewportWidth / 2 - uiTexture.quads[76].width / 2, 12.0F);
            // The star animation is drawn at its current frame; frames 18, 48 and 78 below each
            // play one sound per star.
            renderer.drawAnimation(starAnim, 0.0F, -54.0F, clearState.frame);
            for (int i = 0; i < 5; i++) {
                if (player.slotTimers[i + 1] > -1) {
                    renderer.drawFrame(cardIcons[0], player.slotTimers[i + 1] + 6, resultIconPos[i][0], resultIconPos[i][1]);
                } else {
                    renderer.drawFrame(cardIcons[0], 1, resultIconPos[i][0], resultIconPos[i][1]);
                }
                renderer.drawFrame(uiTexture, 2, resultIconPos[i][0], resultIconPos[i][1]);
            }
            if (clearState.frame == 18) {
                activity.playMusicTrack(53, false);
            } else if (clearState.frame == 48) {
                activity.playMusicTrack(54, false);
            } else if (clearState.frame == 78) {
                activity.playMusicTrack(55, false);
            }
            // Until the star animation reaches the frame for the stars earned (29, 59 or 89) the
            // method returns here. clearState.ticks therefore stays at 0, and nothing below is
            // drawn or paid yet.
            if (clearState.frame < starFrameLimits[starsLeft - 1]) {
                clearState.frame++;
                return;
            }
            textRenderer.setTextSize(15);
            textRenderer.setColor(0, 176, 189);
            textRenderer.drawText("Clear Time  " + minuteText + ":" + secondText, 344.0F, 125.0F, 0);
            // reward is clearReward applied to whole seconds; the score shown is 5 × reward.
            float reward = clearReward(elapsedTicks / 60, starsLeft);
            // gold = reward × goldBonusPercents[bufferCount] / 100. Example: reward 360 with goldBonusPercents 120
            // gives 432.
            int gold = (int) ((gameData.goldBonusPercents[player.bufferCount] - 100.0F) / 100.0F * reward + reward);
            int digitFill;
            int step;
            // The digit count of 5 × reward picks where the rolling number starts (100000..199999
            // for six digits, otherwise 1000..1999) and picks digitFill, the all-ones number added
            // each frame to keep unsettled digits spinning.
            if (5.0F * reward / 100000.0F >= 1.0F) {
                if (clearState.ticks == 0) {
                    score = touchHelper.randomInt(100000) + 100000;
                }
                digitFill = 111111;
                step = 1;
            } else if (5.0F * reward / 10000.0F >= 1.0F) {
                if (clearState.ticks == 0) {
                    score = touchHelper.randomInt(1000) + 1000;
                }
                digitFill = 11111;
                step = 1;
            } else {
                if (clearState.ticks == 0) {
                    score = touchHelper.randomInt(1000) + 1000;
                }
                digitFill = 1111;
                step = 1;
            }
            // digits settle one by one from the right while the score rolls
            switch (clearState.ticks / 3 - 3) {
                case 1:
                    step = 10;
                    break;
                case 2:
                    step = 100;
                    break;
                case 3:
                    step = 1000;
                    break;
                case 4:
                    step = 10000;
                    break;
                case 5:
                    step = 100000;
                    break;
                case 6:
                    step = 1000000;
                    break;
                default:
                    break;
            }
            // After tick 27 every digit has settled.
            if (clearState.ticks > 27) {
                step = 1000000;
            }
            // Each frame adds digitFill (minus step / 10 once a digit has settled), drops the
            // digits below step and copies in the true low digits of 5 × reward. Example: target
            // 23450 at tick 12 gives step 10, so the ones digit reads 0 while the higher digits
            // keep rolling.
            if (5.0F * reward > step) {
                if (step != 1) {
                    score += digitFill - step / 10;
                } else {
                    score += digitFill;
                }
                score -= score % step;
                score = (int) (score + 5.0F * reward % step);
            }
            // Stops the rolling number from gaining a digit: above 9 × digitFill (99999 for five
            // digits) it drops by the next power of ten.
            if (score > digitFill * 9) {
                if (digitFill > 100000) {
                    score -= 1000000;
                } else if (digitFill > 10000) {
                    score -= 100000;
                } else if (digitFill > 1000) {
                    score -= 10000;
                }
            }
            textRenderer.setTextSize(27);
            textRenderer.setColor(255, 255, 255);
            textRenderer.drawText("Score", 190.0F, 160.0F, 0);
            textRenderer.setTextSize(42);
            textRenderer.setColor(255, 255, 255);
            // Once step passes 5 × reward every digit has settled, and the exact score is drawn.
            if (5.0F * reward > step) {
                textRenderer.drawText("" + score, 407.0F, 155.0F, 10);
            } else {
                textRenderer.drawText("" + (int) (5.0F * reward), 407.0F, 155.0F, 10);
            }
            // Takes the snapshot before tick 1 can store a new best in entryTimes.
            if (clearState.ticks == 0) {
                bestScore = player.entryTimes[player.comboCount];
            }
            // From tick 30 on, a new record shows the old best until tick 50 while the new value
            // zooms in over ticks 40..60 and then stays. Otherwise the old best stays on screen.
            if (clearState.ticks > 30) {
                if (bestScore < (int) (5.0F * reward)) {
                    if (clearState.ticks < 50) {
                        textRenderer.setTextSize(16);
                        textRenderer.setColor(215, 255, 57);
                        textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                        textRenderer.setTextSize(20);
                        textRenderer.setColor(215, 255, 57);
                        float alpha = 50.0F - clearState.ticks * 0.05F;
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        textRenderer.drawText("" + bestScore, 395.0F, 212.0F, 10);
                        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    if (clearState.ticks >= 40 && clearState.ticks <= 60) {
                        if (clearState.ticks >= 50) {
                            textRenderer.setTextSize(16);
                            textRenderer.setColor(215, 255, 57);
                            textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                        }
                        float alpha = clearState.ticks - 4.0F;
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        textRenderer.setTextSize(20);
                        textRenderer.setColor(215, 255, 57);
                        textRenderer.drawZoomed("" + (int) (5.0F * reward), 395.0F, 212.0F, 10, 60 - clearState.ticks);
                        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                    if (clearState.ticks > 60) {
                        textRenderer.setTextSize(16);
                        textRenderer.setColor(215, 255, 57);
                        textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                        textRenderer.setTextSize(20);
                        textRenderer.drawText("" + (int) (5.0F * reward), 395.0F, 212.0F, 10);
                    }
                } else {
                    textRenderer.setTextSize(16);
                    textRenderer.setColor(215, 255, 57);
                    textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                    textRenderer.setTextSize(20);
                    textRenderer.drawText("" + bestScore, 395.0F, 212.0F, 10);
                }
            } else {
                textRenderer.setTextSize(16);
                textRenderer.setColor(215, 255, 57);
                textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                textRenderer.setTextSize(20);
                textRenderer.drawText("" + bestScore, 395.0F, 212.0F, 10);
            }
            // A stored best below 1 means the stage had never been cleared; the same test on tick
            // 1 grants one crystal.
            if (bestScore < 1L) {
                firstClearBonus = true;
            }
            if (firstClearBonus) {
                textRenderer.setTextSize(16);
                textRenderer.setColor(255, 180, 0);
                textRenderer.drawText("Stage First Clear Bonus  ", 188.0F, 364.0F, 0);
                renderer.drawFrame(uiTexture, 41, 373.0F, 361.0F);
            }
            if (activity.languageIndex != 1) {
                textRenderer.setTextSize(18);
            } else {
                textRenderer.setTextSize(14);
            }
            textRenderer.setColor(255, 180, 0);
            textRenderer.drawFitted(gameData.texts[activity.languageIndex][2], 432.0F, 143.0F, 0, 90.0F);
            textRenderer.drawFitted(gameData.texts[activity.languageIndex][3], 432.0F, 163.0F, 0, 90.0F);
            textRenderer.drawFitted(gameData.texts[activity.languageIndex][4], 432.0F, 183.0F, 0, 90.0F);
            int rewardWidth;
            // The lines appear in turn: the clear reward at tick 71, earned gold at 81, spent gold
            // at 91 and the net total at 101, each showing 0 before then. The gold sign is placed
            // left of each number using the width that the number draw returns.
            if (clearState.ticks > 70) {
                rewardWidth = renderer.drawNumberScaled(597.0F, 143.0F, gold, uiTexture, 0, 0, 10, 118, 0.6F);
            } else {
                rewardWidth = renderer.drawNumberScaled(597.0F, 143.0F, 0, uiTexture, 0, 0, 10, 118, 0.6F);
            }
            renderer.drawFrame(uiTexture, 30, 597 - rewardWidth - uiTexture.quads[30].width - 3, 143.0F);
            int earnedWidth;
            if (clearState.ticks > 80) {
                earnedWidth = renderer.drawNumberScaled(597.0F, 163.0F, goldEarned, uiTexture, 0, 0, 10, 118, 0.6F);
            } else {
                earnedWidth = renderer.drawNumberScaled(597.0F, 163.0F, 0, uiTexture, 0, 0, 10, 118, 0.6F);
            }
            renderer.drawFrame(uiTexture, 30, 597 - earnedWidth - uiTexture.quads[30].width - 3, 163.0F);
            int spentWidth;
            if (clearState.ticks > 90) {
                spentWidth = renderer.drawNumberScaled(597.0F, 183.0F, goldSpent, uiTexture, 0, 0, 10, 118, 0.6F);
            } else {
                spentWidth = renderer.drawNumberScaled(597.0F, 183.0F, 0, uiTexture, 0, 0, 10, 118, 0.6F);
            }
            renderer.drawFrame(uiTexture, 30, 597 - spentWidth - uiTexture.quads[30].width - 3, 183.0F);
            renderer.drawFrame(uiTexture, 102, 426.0F, 206.0F);
            // The net gold is earned + reward − spent. A negative total is drawn as its magnitude
            // behind a minus frame (103) and the gold icon.
            if (goldEarned + gold - goldSpent < 0) {
                int totalWidth;
                if (clearState.ticks > 100) {
                    totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, -(goldEarned + gold - goldSpent), uiTexture, 0, 0, 10, 118, 0.8F);
                } else {
                    totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, 0, uiTexture, 0, 0, 10, 118, 0.8F);
                }
                renderer.drawFrame(uiTexture, 103, 598 - totalWidth - uiTexture.quads[103].width - 3, 215.0F);
                renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[103].width - uiTexture.quads[55].width - 6, 213.0F);
            } else {
                int totalWidth;
                if (clearState.ticks > 100) {
                    totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, goldEarned + gold - goldSpent, uiTexture, 0, 0, 10, 118, 0.8F);
                } else {
                    totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, 0, uiTexture, 0, 0, 10, 118, 0.8F);
                }
                renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[55].width - 3, 213.0F);
            }
            // EXP labels for slots 1..5 appear 15 ticks apart starting at tick 111. The loop stops
            // at the first empty slot, and clearAchieved is set 15 ticks after that slot's turn;
            // with three units that is from tick 171.
            int slot = 1;
            while (slot < 6) {
                if (player.slotTimers[slot] != -1) {
                    if (clearState.ticks > (slot - 1) * 15 + 110) {
                        textRenderer.setColor(255, 255, 255);
                        textRenderer.setTextSize(14);
                        // The label is unitCounts × 0.2 truncated, the same amount the result
                        // animation added; unitCounts 37 shows +7EXP.
                        textRenderer.drawText("+" + (int) (player.unitCounts[player.slotTimers[slot]] * 0.2F) + "EXP", (slot - 1) * 90 + 222, 329.0F, 20);
                        if (levelUpShown[slot - 1]) {
                            // For four ticks the level-up badge fades in (alpha 0.6 to 0.9) while
                            // rising from y 284 to 263, then it rests at 256.
                            if (clearState.ticks < (slot - 1) * 15 + 110 + 5) {
                                float alpha = (clearState.ticks - ((slot - 1) * 15 + 110) + 5) / 10.0F;
                                float rise = (clearState.ticks - ((slot - 1) * 15 + 110) + 5) * 7;
                                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                                renderer.drawFrame(uiTexture, 42, (slot - 1) * 90 + 186, 326.0F - rise);
                                renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                            } else {
                                renderer.drawFrame(uiTexture, 42, (slot - 1) * 90 + 186, 256.0F);
                            }
                        }
                    }
                    slot++;
                    continue;
                }
                if (clearState.ticks > (slot - 1) * 15 + 110 + 15) {
                    clearAchieved = true;
                }
                break;
            }
            // Tick 185 completes the screen whatever the party size.
            if (clearState.ticks == 185) {
                clearAchieved = true;
            }
            // The payout happens on tick 1, so it runs once per result screen.
            if (clearState.ticks == 1) {
                // Keeps the higher star count for each stage and logs the new count through
                // FlurryAgent, with imageCache as the parameter map.
                if (player.entryKinds[player.comboCount] < starsLeft) {
                    player.entryKinds[player.comboCount] = starsLeft;
                    activity.imageCache.put("" + (player.comboCount + 1), "Star" + player.entryKinds[player.comboCount]);
                    FlurryAgent.logEvent("Stage_Star", activity.imageCache);
                }
                // With three stars the stage becomes the selected stage on the map. entryActive is
                // set while stageInfo column 2 plus maxLevelCount stays below 99; it makes the
                // next battle on this stage show the level banner, after which maxLevelCount
                // rises.
                if (player.entryKinds[player.comboCount] == 3) {
                    activity.stageScene.selectedStage = player.comboCount;
                    if (gameData.stageInfo[player.comboCount][2] + player.maxLevelCount[player.comboCount] < 99) {
                        player.entryActive[player.comboCount] = true;
                    }
                }
                // The reward gold is added before the save at the end of this block.
                player.maxCredits += gold;
                activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                // Unlocks and records are processed only while killCount is 49 or less.
                if (player.killCount <= 49) {
                    // stageStats column 18 names a hero that this stage unlocks. If it is set and
                    // its group's slotDoneFlags entry is false, the stage scene shows the unlock.
                    if (gameData.stageStats[player.comboCount][18] > -1.0F
                            && !player.slotDoneFlags[gameData.unitGroups[(int) gameData.stageStats[player.comboCount][18]]]) {
                        activity.stageScene.heroUnlocking = true;
                        activity.stageScene.heroIndex = (int) gameData.stageStats[player.comboCount][18];
                        activity.stageScene.buyPopupTimer = 0;
                    }
                    // On a first clear it logs the asset event, stores the score as the best and
                    // adds one crystal.
                    if (player.entryTimes[player.comboCount] < 1L) {
                        activity.shopLogger.addAssetLog("107", "Stage_Bonus", player.comboCount + 5001, "Stage_Clear_", player.comboCount,
                                player.elapsedTicks, 1, player.elapsedTicks + 1);
                        player.entryTimes[player.comboCount] = (long) (5.0F * reward);
                        activity.bestScoreSave[player.comboCount] = touchHelper.obfuscateInt((int) player.entryTimes[player.comboCount]);
                        player.elapsedTicks++;
                        activity.displayCrystal = touchHelper.obfuscateInt(player.elapsedTicks);
                    }
                    // Later clears only raise the stored best.
                    if (player.entryTimes[player.comboCount] < 5.0F * reward) {
                        player.entryTimes[player.comboCount] = (long) (5.0F * reward);
                        activity.bestScoreSave[player.comboCount] = touchHelper.obfuscateInt((int) player.entryTimes[player.comboCount]);
                    }
                    // Clearing the newest open stage (comboCount equal to killCount) opens the
                    // next one, except at stage index 49. Stage indexes 0 and 1 also announce
                    // soldier unlock 1 or 2, which are the lane cards drawField shows once
                    // killCount reaches 1 or 2.
                    if (player.comboCount == player.killCount && player.comboCount != 49) {
                        if (player.killCount == 0 || player.killCount == 1) {
                            activity.stageScene.soldierUnlock = player.killCount + 1;
                            activity.stageScene.buyPopupTimer = 0;
                        }
                        player.killCount++;
                        activity.imageCache.put("count", "" + player.killCount);
                        FlurryAgent.logEvent("Stage_Count", activity.imageCache);
                        activity.savedOpenMap = touchHelper.obfuscateInt(player.killCount);
                        nextStageFlag = true;
                    }
                }
                // Bonus-box crystals and gold are added, and the save is written.
                resultMode = 1;
                player.elapsedTicks += bonusCrystals;
                activity.displayCrystal = touchHelper.obfuscateInt(player.elapsedTicks);
                player.maxCredits += bonusGold;
                activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                activity.writeSaveFile();
            }
            // endFrames runs from 0 to 30 after completion. Button frame 4 slides left and fades
            // over frames 0..19; from 20 to 30, frame 83 slides from x 546 to 496 while its alpha
            // rises from 0.5 to 1.
            if (clearAchieved && endFrames < 30) {
                endFrames++;
            }
            if (popupButtonAnim[0] > 0) {
                if (endFrames < 20) {
                    float alpha = (20 - endFrames) / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    renderer.drawFrameGlow(uiTexture, 4, 496 - endFrames * 5, 342.0F, 1.0F + 0.02F * popupButtonAnim[0]);
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                } else if (endFrames > 10) {
                    float alpha = (endFrames - 10) / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    renderer.drawFrameGlow(uiTexture, 83, 596 - (endFrames - 10) * 5, 342.0F, 1.0F + 0.02F * popupButtonAnim[0]);
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
                // A first tap before completion jumps ahead by setting clearAchieved and tick 200,
                // which reveals everything. A tap after completion moves to the newly opened
                // stage, if any, and starts transition 90.
                if (popupButtonAnim[0] == 1 && !popupButtonPressed[0]) {
                    if (!clearAchieved) {
                        clearAchieved = true;
                        clearState.ticks = 200;
                    } else {
                        firstClearBonus = false;
                        if (nextStageFlag) {
                            player.comboCount = player.killCount;
                            activity.savedNowMap = touchHelper.obfuscateInt(player.comboCount);
                            nextStageFlag = false;
                        }
                        activity.startTransition(90);
                    }
                }
            } else if (endFrames < 20) {
                float alpha = (20 - endFrames) / 20.0F;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                renderer.drawFrame(uiTexture, 4, 496 - endFrames * 5, 342.0F);
                renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            } else if (endFrames > 10) {
                float alpha = (endFrames - 10) / 20.0F;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                renderer.drawFrame(uiTexture, 83, 596 - (endFrames - 10) * 5, 342.0F);
                renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            }
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // Incremented only after the star animation has finished, so the tick thresholds above
            // count from that point.
            clearState.ticks++;
            return;
        }
        // The first animation frame stops the music and plays the victory track.
        if (resultState.frame == 0) {
            if (activity.music != null) {
                activity.music.stop();
            }
            activity.playMusicTrack(25, false);
        }
        renderer.drawAnimation(winLoseAnim, 0.0F, 0.0F, resultState.frame);
        if (resultState.frame < 180) {
            resultState.frame++;
            // EXP for party slots 1..5, stopping at the first empty slot. Units at their cap get
            // none; the cap is maxLevels column 20, or 99 once stageFlags is set. On frame 1 each
            // unit gains its unitCounts entry (zeroed in reset) × 0.2.
            for (int i = 1; i < 6 && player.slotTimers[i] >= 0; i++) {
                if (player.unitLevels[player.slotTimers[i]] < gameData.maxLevels[player.slotTimers[i]][20]
                        || player.stageFlags[gameData.unitGroups[player.slotTimers[i]]] && player.unitLevels[player.slotTimers[i]] < 99) {
                    // Example: 80 of 100 EXP with unitCounts 150 gives 80 + 30 = 110 ≥ 100, so EXP
                    // becomes 10, the level rises, levelUpShown flags the badge, and the new
                    // requirement comes from expToNextLevel.
                    if (resultState.frame == 1 && player.unitLevelGrid[player.slotTimers[i]][0] + player.unitCounts[player.slotTimers[i]] * 0.2F
                            >= player.unitLevelGrid[player.slotTimers[i]][1]) {
                        player.unitLevelGrid[player.slotTimers[i]][0] = (int) (player.unitLevelGrid[player.slotTimers[i]][0]
                                + player.unitCounts[player.slotTimers[i]] * 0.2F - player.unitLevelGrid[player.slotTimers[i]][1]);
                        activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                        player.unitLevels[player.slotTimers[i]]++;
                        activity.heroLevelSave[player.slotTimers[i]] = touchHelper.obfuscateInt(player.unitLevels[player.slotTimers[i]]);
                        levelUpShown[i - 1] = true;
                        player.unitLevelGrid[player.slotTimers[i]][1] = touchHelper.expToNextLevel(player.unitLevels[player.slotTimers[i]], player.slotTimers[i]);
                        activity.heroExpSave[player.slotTimers[i]][1] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][1]);
                    } else if (resultState.frame == 1 && player.unitLevelGrid[player.slotTimers[i]][0] + player.unitCounts[player.slotTimers[i]] * 0.2F
                            < player.unitLevelGrid[player.slotTimers[i]][1]) {
                        player.unitLevelGrid[player.slotTimers[i]][0] = (int) (player.unitLevelGrid[player.slotTimers[i]][0]
                                + player.unitCounts[player.slotTimers[i]] * 0.2F);
                        activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                    }
                    // Runs on every animation frame, so EXP still above the requirement after
                    // frame 1 gains one more level per frame until it fits. Example: 30 of 100
                    // plus 250 leaves 180 at level + 1 on frame 1; if that level needs 120, frame
                    // 2 leaves 60 at level + 2. The cap check above is repeated on each frame.
                    if (player.unitLevelGrid[player.slotTimers[i]][0] >= player.unitLevelGrid[player.slotTimers[i]][1]) {
                        player.unitLevelGrid[player.slotTimers[i]][0] = player.unitLevelGrid[player.slotTimers[i]][0] - player.unitLevelGrid[player.slotTimers[i]][1];
                        activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                        player.unitLevels[player.slotTimers[i]]++;
                        activity.heroLevelSave[player.slotTimers[i]] = touchHelper.obfuscateInt(player.unitLevels[player.slotTimers[i]]);
                        player.unitLevelGrid[player.slotTimers[i]][1] = touchHelper.expToNextLevel(player.unitLevels[player.slotTimers[i]], player.slotTimers[i]);
                        activity.heroExpSave[player.slotTimers[i]][1] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][1]);
                    }
                }
            }
            return;
        }
        // Holds the last frame for 120 frames, about 2 s, before opening the clear popup.
        if (resultState.frame >= 180) {
            resultState.frame = 180;
            resultState.holdFrames++;
            if (resultState.holdFrames == 120) {
                resultState.active = false;
                popupShown = true;
                screenState = 1;
            }
        }
    }

    /**
     * Defeat counterpart of drawClearResult. While resultState.active is set it plays winLoseAnim
     * from frame 181, grants party EXP the same way, then opens the defeat popup (screenState 2).
     * The popup names the cause, pays the stage's base gold only for time over, and offers a
     * revive for one crystal when the hero fell.
     */
    private void drawDefeat()
    {
        for (int i = 0; i < popupButtonPressed.length; i++) {
            if (popupButtonPressed[i]) {
                if (popupButtonAnim[i] < 7) {
                    popupButtonAnim[i]++;
                    if (popupButtonAnim[i] >= 7) {
                        popupButtonPressed[i] = false;
                    }
                }
            } else if (popupButtonAnim[i] > 0) {
                popupButtonAnim[i]--;
            }
        }
        if (!resultState.active) {
            int minutes = elapsedTicks / 60 / 60;
            int seconds = elapsedTicks / 60 % 60;
            String minuteText = minutes < 10 ? "0" + minutes : "" + minutes;
            String secondText = seconds < 10 ? "0" + seconds : "" + seconds;
            renderer.drawFrameSized(uiTexture, 50, -80.0F, -48.0F, viewportWidth + 100, viewportHeight + 100);
            renderer.drawFrameSized(uiTexture, 34, 141.0F, 71.0F, 519.0F, 337.0F);
            renderer.drawFrame(uiTexture, 101, 180.0F, 141.0F);
            if (bonusGold > 0 || bonusCrystals > 0) {
                renderer.drawFrame(uiTexture, 54, 296.0F, 412.0F);
                renderer.drawFrame(uiTexture, 53, 298.0F, 414.0F);
                if (bonusGold > 0 && bonusCrystals > 0) {
                    renderer.drawFrame(uiTexture, 60, 389.0F, 417.0F);
                    renderer.drawNumberScaled(424.0F, 421.0F, bonusCrystals, uiTexture, -1, 0, 0, 118, 0.7F);
                    renderer.drawFrame(uiTexture, 55, 388.0F, 439.0F);
                    renderer.drawNumberScaled(424.0F, 445.0F, bonusGold, uiTexture, -1, 0, 0, 118, 0.7F);
                } else if (bonusGold > 0) {
                    renderer.drawFrame(uiTexture, 55, 388.0F, 428.0F);
                    renderer.drawNumberScaled(424.0F, 433.0F, bonusGold, uiTexture, -1, 0, 0, 118, 0.7F);
                } else {
                    renderer.drawFrame(uiTexture, 60, 389.0F, 429.0F);
                    renderer.drawNumberScaled(424.0F, 433.0F, bonusCrystals, uiTexture, -1, 0, 0, 118, 0.7F);
                }
            }
            for (int i = 0; i < 5; i++) {
                if (player.slotTimers[i + 1] > -1) {
                    renderer.drawFrame(cardIcons[0], player.slotTimers[i + 1] + 6, resultIconPos[i][0], resultIconPos[i][1]);
                } else {
                    renderer.drawFrame(cardIcons[0], 1, resultIconPos[i][0], resultIconPos[i][1]);
                }
                renderer.drawFrame(uiTexture, 2, resultIconPos[i][0], resultIconPos[i][1]);
            }
            renderer.drawFrame(uiTexture, 92, 190.0F, 76.0F);
            // The cause is checked in order: time over first, then a fallen hero, otherwise the
            // base was lost.
            if (timeOver) {
                textRenderer.setTextSize(20);
                textRenderer.setColor(80, 209, 171);
                textRenderer.drawText("TIME OVER!", 372.0F, 90.0F, 0);
            } else if (heroDefeated) {
                textRenderer.setTextSize(20);
                textRenderer.setColor(80, 209, 171);
                textRenderer.drawText(gameData.texts[activity.languageIndex][6], 372.0F, 90.0F, 0);
            } else {
                textRenderer.setTextSize(20);
                textRenderer.setColor(80, 209, 171);
                switch (activity.languageIndex) {
                    case 0:
                        textRenderer.drawText("\uae30\uc9c0\uac00 \uc810\ub839\ub2f9\ud588\uc2b5\ub2c8\ub2e4.", 372.0F, 90.0F, 0);
                        break;
                    case 1:
                        textRenderer.drawText("Base has been overtaken.", 372.0F, 90.0F, 0);
                        break;
                    case 2:
                        textRenderer.drawText("\u57fa\u5730\u304c\u5360\u9818\u3055\u308c\u307e\u3057\u305f\uff01", 372.0F, 90.0F, 0);
                        break;
                    case 3:
                        textRenderer.drawText("\u57fa\u5730\u88ab\u5360\u9886\u3002", 372.0F, 90.0F, 0);
                        break;
                    case 4:
                        textRenderer.drawText("\u57fa\u5730\u88ab\u4f54\u9818\u3002", 372.0F, 90.0F, 0);
                        break;
                    default:
                        break;
                }
            }
            textRenderer.setTextSize(15);
            textRenderer.setColor(0, 176, 189);
            textRenderer.drawText("Play Time  " + minuteText + ":" + secondText, 373.0F, 117.0F, 0);
            textRenderer.setTextSize(27);
            textRenderer.setColor(255, 255, 255);
            textRenderer.drawText("Score", 200.0F, 160.0F, 0);
            textRenderer.setTextSize(42);
            textRenderer.setColor(255, 255, 255);
            textRenderer.drawText("0", 397.0F, 155.0F, 10);
            // A negative stored best is shown as 0.
            if (player.entryTimes[player.comboCount] < 0L) {
                textRenderer.setTextSize(16);
                textRenderer.setColor(215, 255, 57);
                textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                textRenderer.setTextSize(20);
                textRenderer.drawText("0", 395.0F, 212.0F, 10);
            } else {
                textRenderer.setTextSize(16);
                textRenderer.setColor(215, 255, 57);
                textRenderer.drawText("Best Score  ", 199.0F, 212.0F, 0);
                textRenderer.setTextSize(20);
                textRenderer.drawText("" + player.entryTimes[player.comboCount], 395.0F, 212.0F, 10);
            }
            if (activity.languageIndex != 1) {
                textRenderer.setTextSize(18);
            } else {
                textRenderer.setTextSize(14);
            }
            textRenderer.setColor(255, 180, 0);
            textRenderer.drawText(gameData.texts[activity.languageIndex][5], 432.0F, 143.0F, 0);
            textRenderer.drawFitted(gameData.texts[activity.languageIndex][3], 432.0F, 163.0F, 0, 90.0F);
            textRenderer.drawFitted(gameData.texts[activity.languageIndex][4], 432.0F, 183.0F, 0, 90.0F);
            int rewardWidth;
            // The reward line is the stage's base gold (column 17) only on time over; otherwise it
            // is 0.
            if (timeOver) {
                rewardWidth = renderer.drawNumberScaled(597.0F, 143.0F, (int) gameData.stageStats[player.comboCount][17], uiTexture, 0, 0, 10, 118, 0.6F);
            } else {
                rewardWidth = renderer.drawNumberScaled(597.0F, 143.0F, 0, uiTexture, 0, 0, 10, 118, 0.6F);
            }
            renderer.drawFrame(uiTexture, 30, 597 - rewardWidth - uiTexture.quads[30].width - 3, 143.0F);
            int earnedWidth = renderer.drawNumberScaled(597.0F, 163.0F, goldEarned, uiTexture, 0, 0, 10, 118, 0.6F);
            renderer.drawFrame(uiTexture, 30, 597 - earnedWidth - uiTexture.quads[30].width - 3, 163.0F);
            int spentWidth = renderer.drawNumberScaled(597.0F, 183.0F, goldSpent, uiTexture, 0, 0, 10, 118, 0.6F);
            renderer.drawFrame(uiTexture, 30, 597 - spentWidth - uiTexture.quads[30].width - 3, 183.0F);
            renderer.drawFrame(uiTexture, 102, 426.0F, 206.0F);
            if (timeOver) {
                if ((int) gameData.stageStats[player.comboCount][17] + goldEarned - goldSpent < 0) {
                    int totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, -((int) gameData.stageStats[player.comboCount][17] + goldEarned - goldSpent),
                            uiTexture, 0, 0, 10, 118, 0.8F);
                    renderer.drawFrame(uiTexture, 103, 598 - totalWidth - uiTexture.quads[103].width - 3, 215.0F);
                    renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[103].width - uiTexture.quads[55].width - 6, 213.0F);
                } else {
                    int totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, (int) gameData.stageStats[player.comboCount][17] + goldEarned - goldSpent,
                            uiTexture, 0, 0, 10, 118, 0.8F);
                    renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[55].width - 3, 213.0F);
                }
            } else if (goldEarned - goldSpent < 0) {
                int totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, -(goldEarned - goldSpent), uiTexture, 0, 0, 10, 118, 0.8F);
                renderer.drawFrame(uiTexture, 103, 598 - totalWidth - uiTexture.quads[103].width - 3, 215.0F);
                renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[103].width - uiTexture.quads[55].width - 6, 213.0F);
            } else {
                int totalWidth = renderer.drawNumberScaled(598.0F, 216.0F, goldEarned - goldSpent, uiTexture, 0, 0, 10, 118, 0.8F);
                renderer.drawFrame(uiTexture, 55, 598 - totalWidth - uiTexture.quads[55].width - 3, 213.0F);
            }
            // Pays out on tick 1: base gold for time over, then the box rewards, then the save.
            if (clearState.ticks == 1) {
                if (timeOver) {
                    player.maxCredits = (int) (player.maxCredits + gameData.stageStats[player.comboCount][17]);
                } else {
                    player.maxCredits += 0;
                }
                resultMode = 2;
                player.elapsedTicks += bonusCrystals;
                activity.displayCrystal = touchHelper.obfuscateInt(player.elapsedTicks);
                player.maxCredits += bonusGold;
                activity.displayGold = touchHelper.obfuscateInt(player.maxCredits);
                activity.writeSaveFile();
            }
            // Button 0 leaves through transition 90 when its press animation comes back to 1.
            if (popupButtonAnim[0] > 0) {
                renderer.drawFrameGlow(uiTexture, 83, 496.0F, 342.0F, 1.0F + 0.02F * popupButtonAnim[0]);
                if (popupButtonAnim[0] == 1 && !popupButtonPressed[0]) {
                    activity.startTransition(90);
                }
            } else {
                renderer.drawFrame(uiTexture, 83, 496.0F, 342.0F);
            }
            // revive the hero for one crystal
            if (heroDefeated && player.elapsedTicks > 0) {
                if (popupButtonAnim[1] > 0) {
                    renderer.drawFrameGlow(uiTexture, 165, 155.0F, 330.0F, 1.0F + 0.02F * popupButtonAnim[1]);
                    if (popupButtonAnim[1] == 1 && !popupButtonPressed[1]) {
                        // Revive: spends one crystal, clears the end-of-battle and popup flags,
                        // respawns the hero as at the end of the intro, marks laneReady[0], queues
                        // an ally burst through reinforceRequest and saves.
                        player.elapsedTicks--;
                        activity.displayCrystal = touchHelper.obfuscateInt(player.elapsedTicks);
                        battleEnded = false;
                        resultState.active = false;
                        popupShown = false;
                        resultState.frame = 0;
                        resultState.holdFrames = 0;
                        // Set to -1 because the increment at the end of this method brings it to
                        // 0. A later result screen then starts again from tick 0 and repeats its
                        // tick-0 and tick-1 steps, including the payout, so the box rewards and the
                        // EXP already paid start again from 0.
                        clearState.ticks = -1;
                        bonusGold = 0;
                        bonusCrystals = 0;
                        touchHelper.fillInts(player.unitCounts, 0);
                        for (int i = 0; i < 60; i++) {
                            activity.heroGetExpSave[i] = touchHelper.obfuscateInt(player.unitCounts[i]);
                        }
                        board.spawnUnitAt(0, player.slotTimers[0], true, true);
                        player.laneReady[0] = true;
                        heroDefeated = false;
                        reinforceRequest = true;
                        activity.writeSaveFile();
                    }
                } else {
                    renderer.drawFrame(uiTexture, 165, 155.0F, 330.0F);
                }
                textRenderer.setTextSize(16);
                textRenderer.setColor(40, 247, 255);
                textRenderer.drawText(gameData.texts[activity.languageIndex][16], 170.0F, 345.0F, 0);
                textRenderer.setColor(255, 255, 255);
                textRenderer.drawText(gameData.texts[activity.languageIndex][17], 170.0F, 365.0F, 0);
                renderer.drawFrame(uiTexture, 60, 363.0F, 343.0F);
                textRenderer.setColor(40, 247, 255);
                textRenderer.drawText("" + player.elapsedTicks, uiTexture.quads[60].width / 2 + 363, 367.0F, 20);
            }
            clearState.ticks++;
            return;
        }
        if (resultState.frame == 0) {
            if (activity.music != null) {
                activity.music.stop();
            }
            activity.playMusicTrack(26, false);
        }
        // Offset 181 selects the defeat half of winLoseAnim.
        renderer.drawAnimation(winLoseAnim, 0.0F, 0.0F, resultState.frame + 181);
        if (resultState.frame < 180) {
            resultState.frame++;
            // Same EXP rule as the victory animation: capped units are skipped, frame 1 adds
            // unitCounts × 0.2, and leftover EXP gains one level per frame.
            for (int i = 1; i < 6 && player.slotTimers[i] >= 0; i++) {
                if (player.unitLevels[player.slotTimers[i]] >= gameData.maxLevels[player.slotTimers[i]][20]
                        && (!player.stageFlags[gameData.unitGroups[player.slotTimers[i]]] || player.unitLevels[player.slotTimers[i]] >= 99)) {
                    continue;
                }
                if (resultState.frame == 1 && player.unitLevelGrid[player.slotTimers[i]][0] + player.unitCounts[player.slotTimers[i]] * 0.2F
                        >= player.unitLevelGrid[player.slotTimers[i]][1]) {
                    player.unitLevelGrid[player.slotTimers[i]][0] = (int) (player.unitLevelGrid[player.slotTimers[i]][0]
                            + player.unitCounts[player.slotTimers[i]] * 0.2F - player.unitLevelGrid[player.slotTimers[i]][1]);
                    activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                    player.unitLevels[player.slotTimers[i]]++;
                    activity.heroLevelSave[player.slotTimers[i]] = touchHelper.obfuscateInt(player.unitLevels[player.slotTimers[i]]);
                    levelUpShown[i - 1] = true;
                    player.unitLevelGrid[player.slotTimers[i]][1] = touchHelper.expToNextLevel(player.unitLevels[player.slotTimers[i]], player.slotTimers[i]);
                    activity.heroExpSave[player.slotTimers[i]][1] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][1]);
                } else if (resultState.frame == 1 && player.unitLevelGrid[player.slotTimers[i]][0] + player.unitCounts[player.slotTimers[i]] * 0.2F
                        < player.unitLevelGrid[player.slotTimers[i]][1]) {
                    player.unitLevelGrid[player.slotTimers[i]][0] = (int) (player.unitLevelGrid[player.slotTimers[i]][0]
                            + player.unitCounts[player.slotTimers[i]] * 0.2F);
                    activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                }
                if (player.unitLevelGrid[player.slotTimers[i]][0] >= player.unitLevelGrid[player.slotTimers[i]][1]) {
                    player.unitLevelGrid[player.slotTimers[i]][0] = player.unitLevelGrid[player.slotTimers[i]][0] - player.unitLevelGrid[player.slotTimers[i]][1];
                    activity.heroExpSave[player.slotTimers[i]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][0]);
                    player.unitLevels[player.slotTimers[i]]++;
                    activity.heroLevelSave[player.slotTimers[i]] = touchHelper.obfuscateInt(player.unitLevels[player.slotTimers[i]]);
                    player.unitLevelGrid[player.slotTimers[i]][1] = touchHelper.expToNextLevel(player.unitLevels[player.slotTimers[i]], player.slotTimers[i]);
                    activity.heroExpSave[player.slotTimers[i]][1] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[i]][1]);
                }
            }
            return;
        }
        // Holds the last frame for 120 frames, then opens the defeat popup.
        resultState.frame = 180;
        resultState.holdFrames++;
        if (resultState.holdFrames == 120) {
            resultState.active = false;
            popupShown = true;
            screenState = 2;
        }
    }

    /**
     * Pause popup. Its button loop starts at 1, leaving popupButtonAnim[0] to the result screens.
     * Without confirmExit it shows the stage number with resume (1), exit (3) and a sound toggle
     * (4); with confirmExit it shows cancel (2) and leave (5).
     */
    private void drawStageStart()
    {
        for (int i = 1; i < popupButtonAnim.length; i++) {
            if (popupButtonPressed[i]) {
                if (popupButtonAnim[i] < 7) {
                    popupButtonAnim[i]++;
                    if (popupButtonAnim[i] >= 7) {
                        popupButtonPressed[i] = false;
                    }
                }
            } else if (popupButtonAnim[i] > 0) {
                popupButtonAnim[i]--;
            }
        }
        renderer.drawFrameSized(uiTexture, 50, -80.0F, -48.0F, viewportWidth + 100, viewportHeight + 100);
        renderer.drawFrame(uiTexture, 34, viewportWidth / 2 - uiTexture.quads[34].width / 2, viewportHeight / 2 - uiTexture.quads[34].height / 2);
        // Texts 7..9 are the lines of the exit confirmation.
        if (confirmExit) {
            textRenderer.setColor(0, 240, 255);
            textRenderer.setTextSize(18);
            textRenderer.drawText(gameData.texts[activity.languageIndex][7], viewportWidth / 2, 169.0F, 20);
            textRenderer.drawText(gameData.texts[activity.languageIndex][8], viewportWidth / 2, 189.0F, 20);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(22);
            textRenderer.drawText(gameData.texts[activity.languageIndex][9], viewportWidth / 2, 230.0F, 20);
            renderer.drawFrame(uiTexture, 164, 312.0F, 278.0F);
            if (popupButtonAnim[2] > 0) {
                renderer.drawFrameGlow(uiTexture, 164, 312.0F, 278.0F, popupButtonAnim[2] * 0.02F + 1.0F);
                // Cancel returns to the normal menu.
                if (popupButtonAnim[2] == 1 && !popupButtonPressed[2]) {
                    confirmExit = false;
                }
            }
            renderer.drawFrame(uiTexture, 163, 422.0F, 278.0F);
            if (popupButtonAnim[5] > 0) {
                renderer.drawFrameGlow(uiTexture, 163, 422.0F, 278.0F, popupButtonAnim[5] * 0.02F + 1.0F);
                if (popupButtonAnim[5] == 1 && !popupButtonPressed[5]) {
                    // leaving the stage restores the hero's level and experience
                    player.unitLevels[player.slotTimers[0]] = savedLevel;
                    player.unitLevelGrid[player.slotTimers[0]][0] = savedExp;
                    activity.heroExpSave[player.slotTimers[0]][0] = touchHelper.obfuscateInt(player.unitLevelGrid[player.slotTimers[0]][0]);
                    activity.heroLevelSave[player.slotTimers[0]] = touchHelper.obfuscateInt(player.unitLevels[player.slotTimers[0]]);
                    activity.startTransition(90);
                }
            }
        } else {
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(28);
            textRenderer.drawText("STAGE " + (player.comboCount + 1), viewportWidth / 2, 169.0F, 20);
            renderer.drawFrame(uiTexture, 78, viewportWidth / 2 - uiTexture.quads[78].width / 2, 217.0F);
            renderer.drawFrame(uiTexture, 36, 272.0F, 278.0F);
            // Resume closes the popup and restarts the current track at volume 0.4.
            if (popupButtonAnim[1] > 0) {
                renderer.drawFrameGlow(uiTexture, 36, 272.0F, 278.0F, popupButtonAnim[1] * 0.02F + 1.0F);
                if (popupButtonAnim[1] == 1 && !popupButtonPressed[1]) {
                    popupShown = false;
                    screenState = 0;
                    activity.playMusicAtVolume(activity.currentTrack, 0.4F);
                }
            }
            renderer.drawFrame(uiTexture, 38, 367.0F, 278.0F);
            if (popupButtonAnim[3] > 0) {
                renderer.drawFrameGlow(uiTexture, 38, 367.0F, 278.0F, popupButtonAnim[3] * 0.02F + 1.0F);
                if (popupButtonAnim[3] == 1 && !popupButtonPressed[3]) {
                    // resultMode is set to 2 as soon as exit is chosen, before the player
                    // confirms.
                    resultMode = 2;
                    confirmExit = true;
                }
            }
            // Sound toggle: soundOption flips between 0 and 1 (frames 39 and 40), the options are
            // written, and switching to 0 restarts the current track.
            if (popupButtonAnim[4] > 0) {
                renderer.drawFrameGlow(uiTexture, activity.soundOption + 39, 462.0F, 278.0F, popupButtonAnim[4] * 0.02F + 1.0F);
                if (popupButtonAnim[4] == 1 && !popupButtonPressed[4]) {
                    activity.soundOption = (activity.soundOption + 1) % 2;
                    activity.writeOptions();
                    if (activity.soundOption == 0) {
                        activity.playMusicTrack(activity.currentTrack, true);
                    }
                }
            } else {
                renderer.drawFrame(uiTexture, activity.soundOption + 39, 462.0F, 278.0F);
            }
        }
    }

    /**
     * Draws up to four top banners, each driven by its own countdown: the level banner
     * (entryActive), the enemy alert, the ally request and the ally alert. Each slides in over its
     * first 20 frames at 22 px per frame, holds with text, then fades over its last 20 frames. The
     * countdowns stop while a popup is shown.
     */
    private void drawBanners()
    {
        if (player.entryActive[player.comboCount]) {
            // Slide-in: with viewportWidth 800 and a length of 180 frames, frame 170 puts the
            // banner at 800 − 220 − 172 = 408.
            if (levelBannerFrames > levelBannerDuration - 20) {
                int slideX = viewportWidth - (levelBannerDuration - levelBannerFrames) * 22;
                renderer.drawFrame(uiTexture, 61, slideX - 172, 74.0F);
                renderer.drawFrame(uiTexture, 63, slideX + 206, 44.0F);
            } else if (levelBannerFrames > 20) {
                // Plays a sound on frame 159, the second frame of the hold phase when the length
                // is 180.
                if (levelBannerFrames == 159) {
                    activity.playMusicTrack(61, false);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 63, 550.0F, 44.0F);
                textRenderer.setColor(255, 218, 48);
                textRenderer.setTextSize(22);
                textRenderer.drawText(gameData.texts[activity.languageIndex][18], 245.0F, 84.0F, 0);
                if (levelBannerFrames < levelBannerDuration - 40) {
                    renderer.drawFrameFlipped(uiTexture, 77, uiTexture.quads[77].width + 418, 21.0F);
                    textRenderer.setColor(0, 0, 0);
                    textRenderer.setTextSize(16);
                    textRenderer.drawFitted(gameData.texts[activity.languageIndex][19], 430.0F, 32.0F, 0, 140.0F);
                }
            } else {
                // Fades out over the last 20 frames with alpha = frames / 20.
                if (levelBannerFrames <= 20) {
                    float alpha = levelBannerFrames / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 63, 550.0F, 44.0F);
                if (levelBannerFrames < 20) {
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            if (!popupShown) {
                levelBannerFrames--;
                // When the level banner ends, this stage's maxLevelCount rises by one (clearReward
                // then pays another tenth) and the banner is switched off.
                if (levelBannerFrames == 0) {
                    player.maxLevelCount[player.comboCount]++;
                    player.entryActive[player.comboCount] = false;
                }
            }
        }
        // Shown while its countdown runs with enemyAlertActive set, and also while tower-triggered
        // reinforcements run (enemyReinforceStep above 0) until waveLimitReached is set.
        if (enemyAlertFrames >= 0 && enemyAlertActive || enemyReinforceStep > 0 && !waveLimitReached) {
            if (enemyAlertFrames > enemyAlertDuration - 20) {
                int slideX = viewportWidth - (enemyAlertDuration - enemyAlertFrames) * 22;
                renderer.drawFrame(uiTexture, 61, slideX - 172, 74.0F);
                renderer.drawFrame(uiTexture, 63, slideX + 206, 44.0F);
            } else if (enemyAlertFrames > 20) {
                if (enemyAlertFrames == 159) {
                    activity.playMusicTrack(61, false);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 63, 550.0F, 44.0F);
                textRenderer.setColor(255, 48, 48);
                textRenderer.setTextSize(24);
                switch (activity.languageIndex) {
                    case 0:
                        textRenderer.drawText("\uc801\uc758 \uc9c0\uc6d0\uad70\uc774 \ub3c4\ucc29\ud588\uc2b5\ub2c8\ub2e4!!!", 255.0F, 84.0F, 0);
                        break;
                    case 1:
                        textRenderer.setTextSize(18);
                        textRenderer.drawText("Enemy's reinforcement has arrived!", 235.0F, 84.0F, 0);
                        break;
                    case 2:
                        textRenderer.drawText("\u6575\u306e\u5897\u63f4\u8ecd\u304c\u5230\u7740\u3057\u307e\u3057\u305f\uff01", 255.0F, 84.0F, 0);
                        break;
                    case 3:
                        textRenderer.drawText("\u654c\u519b\u7684\u652f\u63f4\u519b\u5230\u8fbe\uff01\uff01", 255.0F, 84.0F, 0);
                        break;
                    case 4:
                        textRenderer.drawText("\u6575\u8ecd\u7684\u652f\u63f4\u8ecd\u5230\u9054\uff01\uff01", 255.0F, 84.0F, 0);
                        break;
                    default:
                        break;
                }
                if (enemyAlertFrames < enemyAlertDuration - 40) {
                    renderer.drawFrameFlipped(uiTexture, 77, uiTexture.quads[77].width + 418, 21.0F);
                    textRenderer.setColor(0, 0, 0);
                    textRenderer.setTextSize(18);
                    // During tower reinforcements, one of texts 10..12 is picked at random on the
                    // frame at duration − 41; every other frame shows text 10.
                    if (enemyReinforceStep > 0) {
                        int line;
                        if (enemyAlertFrames == enemyAlertDuration - 41) {
                            line = touchHelper.randomInt(3);
                        } else {
                            line = 0;
                        }
                        if (line == 0) {
                            textRenderer.drawText(gameData.texts[activity.languageIndex][10], 434.0F, 32.0F, 0);
                        } else if (line == 1) {
                            textRenderer.drawText(gameData.texts[activity.languageIndex][11], 434.0F, 32.0F, 0);
                        } else {
                            textRenderer.drawText(gameData.texts[activity.languageIndex][12], 434.0F, 32.0F, 0);
                        }
                    } else {
                        switch (activity.languageIndex) {
                            case 0:
                                textRenderer.drawText("\ud3ec\ud0d1\uc774 \ubb34\ub108\uc84c\ub2e4!!", 434.0F, 32.0F, 0);
                                break;
                            case 1:
                                textRenderer.setTextSize(14);
                                textRenderer.drawText("Tower has collapsed!", 430.0F, 32.0F, 0);
                                break;
                            case 2:
                                textRenderer.drawText("\u5927\u7832\u5854\u304c\u5d29\u308c\u305f\uff01", 434.0F, 32.0F, 0);
                                break;
                            case 3:
                                textRenderer.drawText("\u70ae\u5854\u88ab\u6467\u6bc1\uff01\uff01", 434.0F, 32.0F, 0);
                                break;
                            case 4:
                                textRenderer.drawText("\u70ae\u5854\u88ab\u6467\u6bc0\uff01\uff01", 434.0F, 32.0F, 0);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                if (enemyAlertFrames <= 20) {
                    float alpha = enemyAlertFrames / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 63, 550.0F, 44.0F);
                if (enemyAlertFrames < 20) {
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            if (!popupShown) {
                enemyAlertFrames--;
                // Handover: when this countdown hits 0 while the ally alert still has frames, the
                // ally alert becomes active.
                if (allyAlertFrames > 0 && enemyAlertFrames == 0) {
                    allyAlertActive = true;
                }
                if (enemyAlertFrames == 0) {
                    enemyAlertActive = false;
                }
            }
            // reward text floating up from the destroyed tower
            if (enemyAlertFrames > enemyAlertDuration - 50) {
                if (enemyAlertDuration - 30 > enemyAlertFrames) {
                    float alpha = (enemyAlertFrames - (enemyAlertDuration - 50)) / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                // Half the stage's base gold floats up 1 px per frame over the first 50 frames. It
                // is opaque for about the first 30 and fades over the last 20.
                renderer.drawNumberScaled(-cameraX + rewardX, 290.0F + rewardY + enemyAlertFrames - 140.0F - 30.0F,
                        (int) gameData.stageStats[player.comboCount][17] / 2, uiTexture, -1, 0, 0, 118, 0.7F);
                renderer.drawFrame(uiTexture, 55, rewardX - cameraX - uiTexture.quads[55].width, 290.0F + rewardY + enemyAlertFrames - 140.0F - 33.0F);
                renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
        // The ally-request banner, shown while player.reinforceRequested is set; it slides over a
        // fixed 180 frames.
        if (allyRequestFrames > 0 && player.reinforceRequested) {
            if (allyRequestFrames > 160) {
                // Slides in from the left: frame 170 places it at −width + 220 + 172.
                int slideX = -uiTexture.quads[61].width + (180 - allyRequestFrames) * 22;
                renderer.drawFrame(uiTexture, 61, slideX + 172, 74.0F);
                renderer.drawFrame(uiTexture, 62, slideX + 175, 44.0F);
            } else if (allyRequestFrames > 20) {
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 62, 175.0F, 44.0F);
                textRenderer.setColor(205, 248, 0);
                textRenderer.setTextSize(24);
                switch (activity.languageIndex) {
                    case 0:
                        textRenderer.drawText("\uc544\uad70 \uc99d\uc6d0\uc744 \uc694\uccad\ud588\uc2b5\ub2c8\ub2e4.", 255.0F, 84.0F, 0);
                        break;
                    case 1:
                        textRenderer.drawText("Ally reinforcement is requested.", 255.0F, 84.0F, 0);
                        break;
                    case 2:
                        textRenderer.drawText("\u5473\u65b9\u306b\u5897\u63f4\u3092\u8981\u8acb\u3057\u307e\u3057\u305f\uff01", 255.0F, 84.0F, 0);
                        break;
                    case 3:
                        textRenderer.drawText("\u6211\u519b\u8bf7\u6c42\u589e\u63f4\u3002", 255.0F, 84.0F, 0);
                        break;
                    case 4:
                        textRenderer.drawText("\u6211\u8ecd\u8acb\u6c42\u589e\u63f4\u3002", 255.0F, 84.0F, 0);
                        break;
                    default:
                        break;
                }
                if (allyRequestFrames < 140) {
                    renderer.drawFrame(uiTexture, 77, 222.0F, 21.0F);
                    textRenderer.setColor(0, 0, 0);
                    textRenderer.setTextSize(18);
                    switch (activity.languageIndex) {
                        case 0:
                            textRenderer.drawText("\uc6b0\ub9ac\uac00 \ub3c4\uc640\uc904\uac8c!", 240.0F, 32.0F, 0);
                            break;
                        case 1:
                            textRenderer.drawText("We'll help!", 240.0F, 32.0F, 0);
                            break;
                        case 2:
                            textRenderer.drawText("\u52a9\u3051\u3066\u3042\u3052\u308b\uff01", 240.0F, 32.0F, 0);
                            break;
                        case 3:
                            textRenderer.drawText("\u6211\u4eec\u6765\u5e2e\u4f60\uff01", 240.0F, 32.0F, 0);
                            break;
                        case 4:
                            textRenderer.drawText("\u6211\u5011\u4f86\u5e6b\u4f60\uff01", 240.0F, 32.0F, 0);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (allyRequestFrames <= 20) {
                    float alpha = allyRequestFrames / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 62, 175.0F, 44.0F);
                if (allyRequestFrames < 20) {
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            if (!popupShown) {
                allyRequestFrames--;
            }
        }
        if (allyAlertFrames >= 0 && allyAlertActive) {
            if (allyAlertFrames > allyAlertDuration - 20) {
                int slideX = -uiTexture.quads[61].width + (allyAlertDuration - allyAlertFrames) * 22;
                renderer.drawFrame(uiTexture, 61, slideX + 172, 74.0F);
                renderer.drawFrame(uiTexture, 62, slideX + 175, 44.0F);
            } else if (allyAlertFrames > 20) {
                if (allyAlertFrames == 159) {
                    activity.playMusicTrack(61, false);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 62, 175.0F, 44.0F);
                textRenderer.setColor(205, 248, 0);
                textRenderer.setTextSize(24);
                switch (activity.languageIndex) {
                    case 0:
                        textRenderer.drawText("\uc544\uad70\uc5d0\uc11c \uc9c0\uc6d0\uad70\uc744 \ubcf4\ub0c8\uc2b5\ub2c8\ub2e4.", 255.0F, 84.0F, 0);
                        break;
                    case 1:
                        textRenderer.setTextSize(20);
                        textRenderer.drawText("Ally forces has sent a reinforcement.", 255.0F, 84.0F, 0);
                        break;
                    case 2:
                        textRenderer.drawText("\u5473\u65b9\u304c\u652f\u63f4\u8ecd\u3092\u9001\u308a\u307e\u3057\u305f\uff01", 255.0F, 84.0F, 0);
                        break;
                    case 3:
                        textRenderer.drawText("\u5411\u6211\u519b\u6d3e\u51fa\u4e86\u652f\u63f4\u519b\u3002", 255.0F, 84.0F, 0);
                        break;
                    case 4:
                        textRenderer.drawText("\u5411\u6211\u8ecd\u6d3e\u51fa\u4e86\u652f\u63f4\u8ecd\u3002", 255.0F, 84.0F, 0);
                        break;
                    default:
                        break;
                }
                if (allyAlertFrames < allyAlertDuration - 40) {
                    renderer.drawFrame(uiTexture, 77, 222.0F, 21.0F);
                    textRenderer.setColor(0, 0, 0);
                    textRenderer.setTextSize(18);
                    switch (activity.languageIndex) {
                        case 0:
                            textRenderer.drawText("\uc2b9\ub9ac\ub97c \uc704\ud574!!!", 250.0F, 32.0F, 0);
                            break;
                        case 1:
                            textRenderer.drawText("For Victory!", 250.0F, 32.0F, 0);
                            break;
                        case 2:
                            textRenderer.drawText("\u52dd\u5229\u306e\u305f\u3081\u306b\uff01", 250.0F, 32.0F, 0);
                            break;
                        case 3:
                            textRenderer.drawText("\u4e3a\u4e86\u80dc\u5229\uff01\uff01\uff01", 250.0F, 32.0F, 0);
                            break;
                        case 4:
                            textRenderer.drawText("\u70ba\u4e86\u52dd\u5229\uff01\uff01\uff01", 250.0F, 32.0F, 0);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (allyAlertFrames <= 20) {
                    float alpha = allyAlertFrames / 20.0F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                renderer.drawFrame(uiTexture, 61, 172.0F, 74.0F);
                renderer.drawFrame(uiTexture, 62, 175.0F, 44.0F);
                if (allyAlertFrames < 20) {
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            if (!popupShown) {
                allyAlertFrames--;
                // Handover back: when the ally alert ends while the enemy alert still has frames,
                // the enemy alert becomes active.
                if (enemyAlertFrames > 0 && allyAlertFrames == 0) {
                    enemyAlertActive = true;
                }
                if (allyAlertFrames == 0) {
                    allyAlertActive = false;
                }
            }
        }
    }

    /**
     * Per-tick spawning, skipped while a popup is shown. Each side is capped at 50 units
     * (unitCounts); a spawn over the cap is skipped, but its counter still advances.
     */
    private void updateSpawns()
    {
        if (!popupShown) {
            // Enemy burst: every spawnIntervals[2] frames one unit comes from the stage's spawnIds
            // row, six in all, then a new random interval is chosen and the burst ends.
            if (enemyWaveActive && elapsedTicks % spawnIntervals[2] == 0) {
                if (board.unitCounts[1] < 50) {
                    try {
                        // An exception from the spawn is ignored, and the counter still advances.
                        board.spawnUnit(1, gameData.spawnIds[gameData.stageInfo[player.comboCount][0]][bonusSpawnCount]);
                    } catch (Exception ignored) {
                    }
                }
                bonusSpawnCount++;
                if (bonusSpawnCount == 6) {
                    switch (touchHelper.randomInt(3)) {
                        case 0:
                            spawnIntervals[2] = 100;
                            break;
                        case 1:
                            spawnIntervals[2] = 140;
                            break;
                        case 2:
                            spawnIntervals[2] = 170;
                            break;
                        default:
                            break;
                    }
                    bonusSpawnCount = 0;
                    enemyWaveActive = false;
                }
            }
            // from stage 21 on a damaged enemy base calls reinforcements
            if (player.comboCount > 19) {
                for (int i = 0; i < structures.unitCount; i++) {
                    // Fires every 100 frames while a structure with frameCount 0 and frameIndex 1
                    // has startPos[0] below 60% of startPos[1]. The first firing starts a
                    // 180-frame enemy alert.
                    if (structures.units[i].frameCount == 0 && structures.units[i].frameIndex == 1
                            && structures.units[i].startPos[0] < structures.units[i].startPos[1] * 3.0F / 5.0F && elapsedTicks % 100 == 0 && !waveLimitReached) {
                        if (enemyReinforceStep == 0) {
                            enemyAlertDuration = 180;
                            enemyAlertFrames = 180;
                        }
                        if (board.unitCounts[1] < 50) {
                            board.spawnUnit(1, gameData.spawnIds[gameData.stageInfo[player.comboCount][0]][enemyReinforceStep]);
                        }
                        // enemyReinforceStep walks the spawnIds row one entry per firing and jumps
                        // to 4 after entry r + 2 (r + 1 when r is 2), where r is stageInfo column
                        // 0; reaching 5 ends the reinforcements. Example: with r 0 it spawns
                        // entries 0, 1 and 2, then the jump and the increment give 5.
                        if (gameData.stageInfo[player.comboCount][0] != 2) {
                            if (gameData.stageInfo[player.comboCount][0] + 2 == enemyReinforceStep) {
                                enemyReinforceStep = 4;
                            }
                        } else if (gameData.stageInfo[player.comboCount][0] + 1 == enemyReinforceStep) {
                            enemyReinforceStep = 4;
                        }
                        enemyReinforceStep++;
                        if (enemyReinforceStep == 5) {
                            waveLimitReached = true;
                        }
                    }
                }
            }
            // A lane card's queued unit spawns here, or is dropped when side 0 already has 50
            // units.
            if (pendingLane >= 0) {
                if (board.unitCounts[0] < 50) {
                    board.spawnUnit(0, pendingLane);
                }
                pendingLane = -1;
            }
            // Ally burst: three units from reinforceIds, one every spawnIntervals[1] frames. Each
            // id also indexes board.cooldowns, so these units count toward that lane's purchase
            // cap.
            if ((reinforceQueued || reinforceRequest) && elapsedTicks % spawnIntervals[1] == 0) {
                if (board.unitCounts[0] < 50) {
                    try {
                        board.spawnUnit(0, gameData.reinforceIds[gameData.stageInfo[player.comboCount][0]][reinforceSpawnCount]);
                        board.cooldowns[gameData.reinforceIds[gameData.stageInfo[player.comboCount][0]][reinforceSpawnCount]]++;
                    } catch (Exception ignored) {
                    }
                }
                reinforceSpawnCount++;
                if (reinforceSpawnCount == 3) {
                    switch (touchHelper.randomInt(3)) {
                        case 0:
                            spawnIntervals[1] = 100;
                            break;
                        case 1:
                            spawnIntervals[1] = 140;
                            break;
                        case 2:
                            spawnIntervals[1] = 170;
                            break;
                        default:
                            break;
                    }
                    reinforceRequest = false;
                    reinforceSpawnCount = 0;
                    reinforceQueued = false;
                    player.reinforceRequested = false;
                }
            }
            // At tick 75, waveCount moves from 0 to 1, which ends the initial pause step.
            if (elapsedTicks == 75) {
                waveCount++;
            }
            // Regular waves: while waveCount % 7 is 1..6, a unit spawns every spawnIntervals[0]
            // frames from spawnIds column waveCount % 7 − 1. At 0 the only event is the next
            // multiple of stageInfo column 3 seconds, which just advances waveCount. Example: an
            // interval of 170 gives spawns at ticks 170, 340 ... 1020, then the pause.
            if (elapsedTicks != 0 && (elapsedTicks % spawnIntervals[0] == 0 && waveCount % 7 != 0
                    || elapsedTicks % (gameData.stageInfo[player.comboCount][3] * 60) == 0 && waveCount % 7 == 0)) {
                if (waveCount % 7 > 0) {
                    if (board.unitCounts[1] < 50) {
                        try {
                            board.spawnUnit(1, gameData.spawnIds[gameData.stageInfo[player.comboCount][0]][waveCount % 7 - 1]);
                        } catch (Exception ignored) {
                            switch (touchHelper.randomInt(3)) {
                                case 0:
                                    spawnIntervals[0] = 100;
                                    break;
                                case 1:
                                    spawnIntervals[0] = 140;
                                    break;
                                case 2:
                                    spawnIntervals[0] = 170;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // During the first 700 frames, each wave spawn also sends an ally from
                    // reinforceIds, which is counted in cooldowns.
                    if (elapsedTicks < 700) {
                        try {
                            board.spawnUnit(0, gameData.reinforceIds[gameData.stageInfo[player.comboCount][0]][waveCount % 7 - 1]);
                            board.cooldowns[gameData.reinforceIds[gameData.stageInfo[player.comboCount][0]][waveCount % 7 - 1]]++;
                        } catch (Exception ignored) {
                        }
                    }
                }
                waveCount++;
            }
            if (board.unitCounts[1] < 50) {
                for (int i = 0; i < 6; i++) {
                    // Enemy heroes 0..5 (slots 6..11) enter once, in the second given by stageInfo
                    // column i × 4 + 6 (columns 6, 10, 14 ...). laneReady and queueReady prevent a
                    // repeat within that second, and later returns are left to updateCooldowns.
                    if (player.slotTimers[i + 6] > -1 && elapsedTicks / 60 == gameData.stageInfo[player.comboCount][i * 4 + 6]
                            && !player.laneReady[i + 6] && !player.queueReady[i]) {
                        board.spawnUnitAt(1, player.slotTimers[i + 6], false, true);
                        player.laneReady[i + 6] = true;
                        player.queueReady[i] = true;
                        enemyHeroSpawned[i] = 1;
                    }
                }
            }
        }
    }

    /**
     * Respawn queue for enemy heroes that have entered (queueReady) and are off the field
     * (laneReady false). slotCounters counts frames, each waiting hero gets a row from
     * drawUnitBar, and when its counter drops below 0 the hero respawns. A counter of 600 first
     * shows 9 s and respawns the hero 601 frames later.
     */
    private void updateCooldowns()
    {
        if (!popupShown) {
            int row = 0;
            for (int i = 0; i < 6; i++) {
                if (player.slotCounters[i] >= 0 && !player.laneReady[i + 6] && player.queueReady[i]) {
                    if (--player.slotCounters[i] <= -1) {
                        board.spawnUnitAt(1, player.slotTimers[i + 6], false, false);
                        player.laneReady[i + 6] = true;
                        enemyHeroSpawned[i] = 1;
                    } else {
                        drawUnitBar(i, row, player.slotCounters[i] / 60);
                        row++;
                    }
                }
            }
        }
    }

    /**
     * Eases cameraX toward targetCameraX by gap / rate each frame and snaps once within 1 px. The
     * rate is 5 while the hero has countA 41 or 51, 20 while a drag is active, and otherwise 30,
     * lowered to 3600 / gap for gaps over 120. Example: a gap of 300 gives rate 12 and a first
     * step of 25 px.
     */
    private void updateCamera()
    {
        float rate = 30.0F;
        chooseRate: {
            if (board.heroIndex >= 0) {
                if (board.units[0][board.heroIndex].countA == 51) {
                    rate = 5.0F;
                    break chooseRate;
                }
                if (board.units[0][board.heroIndex].countA == 41) {
                    rate = 5.0F;
                    break chooseRate;
                }
            }
            if (dragPointerId >= 0) {
                rate = 20.0F;
            } else if (Math.abs(targetCameraX - cameraX) > 120.0F) {
                rate = 3600.0F / Math.abs(targetCameraX - cameraX);
            }
        }
        // Both branches subtract (cameraX − target) / rate, which moves toward the target from
        // either side.
        if (targetCameraX < cameraX) {
            cameraX -= (cameraX - targetCameraX) / rate;
            if (Math.abs(cameraX - targetCameraX) <= 1.0F) {
                cameraX = targetCameraX;
            }
        } else if (targetCameraX > cameraX) {
            cameraX -= (cameraX - targetCameraX) / rate;
            if (Math.abs(cameraX - targetCameraX) <= 1.0F) {
                cameraX = targetCameraX;
            }
        }
        // follow the hero in these states
        if (board.heroIndex > -1 && (board.units[0][board.heroIndex].countA == 10 || board.units[0][board.heroIndex].countA == 50
                || board.units[0][board.heroIndex].countA == 41 || board.units[0][board.heroIndex].countA == 51
                || board.units[0][board.heroIndex].countA == 30
                || board.units[0][board.heroIndex].countB == 1 && board.units[0][board.heroIndex].countA == 60)) {
            if (!battleEnded) {
                // Centres the hero: the target is the hero's x minus half the viewport, or 0 near
                // the left edge; the clamp below handles the right edge. Following stops once the
                // battle ends.
                if (board.units[0][board.heroIndex].timerA < viewportWidth / 2) {
                    targetCameraX = 0.0F;
                } else {
                    targetCameraX = board.units[0][board.heroIndex].timerA - viewportWidth / 2;
                }
            }
        }
        // The clamp runs after following, so the next frame's easing always aims inside the stage.
        if (targetCameraX < 0.0F) {
            targetCameraX = 0.0F;
        } else if (targetCameraX + viewportWidth > stageWidth) {
            targetCameraX = stageWidth - viewportWidth;
        }
    }

    /**
     * Star timer. The first stage lasts stageStats column 19 seconds for 3 stars, and the next two
     * last column 20 seconds each; remaining holds the whole seconds left in the current stage. At
     * 0:00 a star is lost, with a pulse and an ally reinforcement, or at the last star the battle
     * ends as time over. Example: column 19 of 90 at tick 3000 gives (5400 − 3000) / 60 = 40 s,
     * shown as 00:40.
     */
    private void drawTimer()
    {
        // Pulse for the star just lost: it counts up to 15 and back down.
        if (starPulseRising) {
            if (starPulse < 15) {
                starPulse++;
                if (starPulse >= 15) {
                    starPulseRising = false;
                }
            }
        } else if (starPulse > 0) {
            starPulse--;
        }
        // Star frames sit at x 485, 460 and 435 for stars 1..3; a lost star glows at its place
        // while the pulse runs.
        renderer.drawFrame(uiTexture, 80, 485.0F, 307.0F);
        if (starsLeft == 3) {
            renderer.drawFrame(uiTexture, 80, 460.0F, 307.0F);
            renderer.drawFrame(uiTexture, 80, 435.0F, 307.0F);
        } else if (starsLeft == 2) {
            renderer.drawFrame(uiTexture, 80, 460.0F, 307.0F);
            if (starPulse > 0) {
                renderer.drawFrameGlow(uiTexture, 80, 435.0F, 307.0F, 1.0F + 0.06F * starPulse);
            }
        } else if (starPulse > 0) {
            renderer.drawFrameGlow(uiTexture, 80, 460.0F, 307.0F, 1.0F + 0.06F * starPulse);
        }
        if (starsLeft > 0) {
            int remaining;
            if (elapsedTicks == 0) {
                remaining = (int) gameData.stageStats[player.comboCount][19];
            } else if (starsLeft == 3) {
                remaining = ((int) gameData.stageStats[player.comboCount][19] * 60 - elapsedTicks) / 60;
            } else if (starsLeft == 2) {
                remaining = ((int) gameData.stageStats[player.comboCount][20] * 60 - (elapsedTicks - (int) gameData.stageStats[player.comboCount][19] * 60)) / 60;
            } else {
                remaining = ((int) gameData.stageStats[player.comboCount][20] * 60
                        - (elapsedTicks - (int) gameData.stageStats[player.comboCount][19] * 60 - (int) gameData.stageStats[player.comboCount][20] * 60)) / 60;
            }
            int minutes = remaining / 60;
            int seconds = remaining % 60;
            if (starsLeft == 3) {
                // The bar shrinks with the time left: remaining × frame width / stage length, so
                // 40 of 90 s on a 150 px frame gives 66 px.
                float barWidth = remaining * uiTexture.quads[81].width / gameData.stageStats[player.comboCount][19];
                renderer.drawRegion(uiTexture, 81, 518.0F, 308.0F, 0, 0, (int) barWidth, uiTexture.quads[81].height);
            } else if (starsLeft == 2) {
                float barWidth = remaining * uiTexture.quads[81].width / gameData.stageStats[player.comboCount][20];
                renderer.drawRegion(uiTexture, 81, 518.0F, 308.0F, 0, 0, (int) barWidth, uiTexture.quads[81].height);
            } else {
                float barWidth = remaining * uiTexture.quads[81].width / gameData.stageStats[player.comboCount][20];
                renderer.drawRegion(uiTexture, 81, 518.0F, 308.0F, 0, 0, (int) barWidth, uiTexture.quads[81].height);
            }
            // Leading zero: the minutes are drawn first, and a 0 is placed to their left using the
            // returned width; the seconds do the same on the right side.
            if (minutes < 10) {
                int width = renderer.drawNumberScaled(568.0F, 317.0F, minutes, uiTexture, 0, 0, 10, 118, 0.7F);
                renderer.drawNumberScaled(568 - width, 317.0F, 0, uiTexture, 0, 0, 10, 118, 0.7F);
            } else {
                renderer.drawNumberScaled(568.0F, 317.0F, minutes, uiTexture, 0, 0, 10, 118, 0.7F);
            }
            renderer.drawFrameCentered(uiTexture, 105, 566.0F, 313.0F, 0.7F);
            if (seconds < 10) {
                int width = renderer.drawNumberScaled(573.0F, 317.0F, 0, uiTexture, 0, 0, 0, 118, 0.7F);
                renderer.drawNumberScaled(width + 573, 317.0F, seconds, uiTexture, 0, 0, 0, 118, 0.7F);
            } else {
                renderer.drawNumberScaled(573.0F, 317.0F, seconds, uiTexture, 0, 0, 0, 118, 0.7F);
            }
            if (minutes == 0 && seconds == 0) {
                // Losing a star starts the ally burst (reinforceQueued) and a 180-frame ally
                // alert, which shows at once only if no enemy alert is up.
                if (starsLeft > 1) {
                    starsLeft--;
                    starPulseRising = true;
                    reinforceQueued = true;
                    allyAlertDuration = 180;
                    allyAlertFrames = 180;
                    if (!enemyAlertActive) {
                        allyAlertActive = true;
                    }
                } else if (!timeOver) {
                    // Time over: result phase 0 plays the defeat animation.
                    timeOver = true;
                    battleEnded = true;
                    resultState.active = true;
                    resultState.phase = 0;
                    resultState.frame = 0;
                }
            }
        }
    }

    /**
     * Draws the bottom panel and HUD each frame and also runs the state the HUD shows: button
     * animations, card cooldowns whose end spawns bought units, the top cards' hit rects, the
     * hero's bars, the star timer, the weather name and the target panel.
     */
    private void drawField()
    {
        int fillHeight = 0;
        int fillTop = 0;
        renderer.drawFrame(bottomPanel, 0, 0.0F, viewportHeight - bottomPanel.quads[0].height);
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // Weather icon: intro frames 30 × type + 1..29 during ticks 61..89, then a 60-frame loop
        // from frame 90 + 60 × type after tick 90. Example: type 2 loops frames 210..269.
        if (elapsedTicks > 60 && elapsedTicks < 90 && weatherType >= 0) {
            renderer.drawAnimation(weatherUiAnim, 0.0F, 0.0F, elapsedTicks - 60 + weatherType * 30);
        }
        if (elapsedTicks > 90 && weatherType >= 0) {
            renderer.drawAnimation(weatherUiAnim, 0.0F, 0.0F, (elapsedTicks - 90) % 60 + (weatherType * 60 + 90));
        }
        // Button animations freeze while a popup is open.
        if (!popupShown) {
            // Covers buttons 0..6. Buttons 3 and up release themselves at 7, while 0 and 1 stay
            // pressed for as long as touches keep setting them.
            for (int i = 0; i < buttonPressed.length - 1; i++) {
                if (buttonPressed[i]) {
                    if (buttonAnim[i] < 7) {
                        buttonAnim[i]++;
                        if (i >= 3 && buttonAnim[i] >= 7) {
                            buttonPressed[i] = false;
                        }
                    }
                } else if (buttonAnim[i] > 0) {
                    buttonAnim[i]--;
                }
            }
        }
        int skillState;
        if (board.heroIndex > -1) {
            skillState = board.findEffect(board.units[0][board.heroIndex], 30);
            if (skillState < 0 && board.units[0][board.heroIndex].fallSpeed != 0.0F) {
                skillState = 0;
            }
        } else {
            skillState = -1;
        }
        // Skill cooldown overlay height = icon height × skillCooldowns[n][0] / skillCooldowns[n][1], with whole
        // seconds (60 ticks each) printed over it.
        if (board.heroIndex > -1) {
            fillHeight = (int) (skillIcons.quads[skillIcon[0]].height * board.units[0][board.heroIndex].skillCooldowns[0][0]
                    / board.units[0][board.heroIndex].skillCooldowns[0][1]);
            fillTop = skillIcons.quads[skillIcon[0]].height - fillHeight;
        }
        if (buttonAnim[3] > 0) {
            renderer.drawFrameGlow(skillIcons, skillIcon[0] - 48, 112.0F, 380.0F, 1.0F + 0.03F * buttonAnim[3]);
            // When skill button 0's animation falls back to 1, skillPressed is cleared and button
            // input works again.
            if (buttonAnim[3] == 1 && !buttonPressed[3]) {
                skillPressed = false;
            }
        } else if (board.heroIndex > -1 && board.units[0][board.heroIndex].skillCooldowns[0][0] > 0.0F) {
            renderer.drawRegion(skillIcons, skillIcon[0] - 48, 112.0F, fillTop + 380, 0, fillTop, skillIcons.quads[skillIcon[0]].width, fillHeight);
            renderer.drawNumberScaled(161.0F, 392.0F, (int) board.units[0][board.heroIndex].skillCooldowns[0][0] / 60, uiTexture, -1, 0, 20, 118, 0.7F);
        } else if (skillState >= 0) {
            renderer.drawFrame(skillIcons, skillIcon[0] - 48, 112.0F, 380.0F);
        }
        if (board.heroIndex > -1) {
            fillHeight = (int) (skillIcons.quads[skillIcon[0]].height * board.units[0][board.heroIndex].skillCooldowns[1][0]
                    / board.units[0][board.heroIndex].skillCooldowns[1][1]);
            fillTop = skillIcons.quads[skillIcon[0]].height - fillHeight;
        }
        if (buttonAnim[4] > 0) {
            renderer.drawFrameGlow(skillIcons, skillIcon[1] - 48, 211.0F, 380.0F, 1.0F + 0.03F * buttonAnim[4]);
            if (buttonAnim[4] == 1 && !buttonPressed[4]) {
                skillPressed = false;
            }
        } else if (board.heroIndex > -1 && board.units[0][board.heroIndex].skillCooldowns[1][0] > 0.0F) {
            renderer.drawRegion(skillIcons, skillIcon[1] - 48, 211.0F, fillTop + 380, 0, fillTop, skillIcons.quads[skillIcon[1]].width, fillHeight);
            renderer.drawNumberScaled(262.0F, 392.0F, (int) board.units[0][board.heroIndex].skillCooldowns[1][0] / 60, uiTexture, -1, 0, 20, 118, 0.7F);
        } else if (skillState >= 0) {
            renderer.drawFrame(skillIcons, skillIcon[1] - 48, 211.0F, 380.0F);
        }
        if (buttonAnim[5] > 0) {
            renderer.drawFrameGlow(uiTexture, 10, 735.0F, 5.0F, 1.0F + 0.03F * buttonAnim[5]);
            // Opens the pause popup when the animation comes back to 1, unless the battle ended in
            // the meantime.
            if (buttonAnim[5] == 1 && !buttonPressed[5] && !battleEnded) {
                screenState = 3;
                popupShown = true;
            }
        } else {
            renderer.drawFrame(uiTexture, 10, 735.0F, 5.0F);
        }
        // A hero with countA 10 and no move pressed this frame gets onButton(1). The move flags
        // are then cleared, so a move lasts only while touch events keep setting them.
        if (board.heroIndex >= 0) {
            if (board.units[0][board.heroIndex].countA == 10 && !buttonPressed[0] && !buttonPressed[1]) {
                board.onButton(1);
            }
        }
        buttonPressed[1] = false;
        buttonPressed[0] = false;
        // Top row: lane card 7 is always shown, 8 from killCount 1 and 9 from killCount 2; each
        // card sets its hit rect as it is drawn.
        renderer.drawFrame(cardIcons[0], 3, 12.0F, 9.0F);
        touchHelper.setRect(hitRects[7], 12, 9, cardIcons[0].quads[3].width, cardIcons[0].quads[3].height);
        if (player.killCount != 0) {
            renderer.drawFrame(cardIcons[0], 4, 87.0F, 9.0F);
            touchHelper.setRect(hitRects[8], 87, 9, cardIcons[0].quads[4].width, cardIcons[0].quads[4].height);
        }
        if (player.killCount > 1) {
            renderer.drawFrame(cardIcons[0], 5, 162.0F, 9.0F);
            touchHelper.setRect(hitRects[9], 162, 9, cardIcons[0].quads[5].width, cardIcons[0].quads[5].height);
        }
        // A lane card is greyed with frame 74 when it cannot be afforded or its lane is at its
        // cap.
        for (int i = 7; i < 10; i++) {
            if (player.maxCredits < board.computeStat(i - 7, player.lanePriority[i - 7])
                    || board.cooldowns[i - 7] >= getSpawnCount(i - 7, player.lanePriority[i - 7])) {
                if (player.killCount == 0) {
                    if (i == 7) {
                        renderer.drawFrame(cardIcons[1], i - 4, (i - 7) * 75 + 12, 9.0F);
                        renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 12, 9.0F);
                    }
                } else if (player.killCount == 1) {
                    if (i != 9) {
                        renderer.drawFrame(cardIcons[1], i - 4, (i - 7) * 75 + 12, 9.0F);
                        renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 12, 9.0F);
                    }
                } else {
                    renderer.drawFrame(cardIcons[1], i - 4, (i - 7) * 75 + 12, 9.0F);
                    renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 12, 9.0F);
                }
            }
        }
        // Card 6 follows the last lane card shown.
        if (player.killCount == 0) {
            renderer.drawFrame(cardIcons[0], 2, 87.0F, 9.0F);
            touchHelper.setRect(hitRects[6], 87, 9, cardIcons[0].quads[2].width, cardIcons[0].quads[2].height);
        } else if (player.killCount == 1) {
            renderer.drawFrame(cardIcons[0], 2, 162.0F, 9.0F);
            touchHelper.setRect(hitRects[6], 162, 9, cardIcons[0].quads[2].width, cardIcons[0].quads[2].height);
        } else {
            renderer.drawFrame(cardIcons[0], 2, 237.0F, 9.0F);
            touchHelper.setRect(hitRects[6], 237, 9, cardIcons[0].quads[2].width, cardIcons[0].quads[2].height);
        }
        if (player.maxCredits < gameData.upgradeCosts[player.comboCount] || board.heroIndex < 0) {
            if (player.killCount == 0) {
                renderer.drawFrame(cardIcons[1], 2, 87.0F, 9.0F);
            } else if (player.killCount == 1) {
                renderer.drawFrame(cardIcons[1], 2, 162.0F, 9.0F);
            } else {
                renderer.drawFrame(cardIcons[1], 2, 237.0F, 9.0F);
            }
        }
        // Party cards are greyed when they cannot be afforded or their unit is on the field; each
        // card shows its level and price.
        for (int i = 1; i < 6; i++) {
            if (player.slotTimers[i] > -1) {
                if (player.maxCredits < getUnitPrice(player.slotTimers[i], player.unitLevels[player.slotTimers[i]]) || player.laneReady[i]) {
                    renderer.drawFrame(cardIcons[1], slotIcon[i], (i - 1) * 70 + 412, 340.0F);
                    renderer.drawFrame(uiTexture, 2, (i - 1) * 70 + 412, 341.0F);
                    renderer.drawFrame(uiTexture, 74, (i - 1) * 70 + 413, 342.0F);
                }
                renderer.drawFrame(uiTexture, 74, (i - 1) * 70 + 413, 342.0F);
                renderer.drawNumberScaled((i - 1) * 70 + 422, 345.0F, player.unitLevels[player.slotTimers[i]], uiTexture, -1, 0, 20, 118, 0.5F);
                renderer.drawFrame(uiTexture, 55, (i - 1) * 70 + 416, 402.0F);
                renderer.drawNumberScaled((i - 1) * 70 + 418 + uiTexture.quads[55].width - 6, 405.0F,
                        getUnitPrice(player.slotTimers[i], player.unitLevels[player.slotTimers[i]]), uiTexture, -1, 0, 0, 118, 0.7F);
            }
        }
        // Cooldown loop. Cards 6..9 cool down whether or not their unit is on the field; the end
        // starts a 20-frame glow, and at glow 19 a lane card queues pendingLane for updateSpawns.
        // Cards 1..5 cool down only while their unit is not on the field, and spawn it at glow 20.
        // The counters pause while a popup is open.
        for (int i = 1; i < 10; i++) {
            if (i >= 6) {
                if (cardCooldown[i][0] > 0) {
                    drawUnitCard(i);
                    if (!popupShown && --cardCooldown[i][0] <= 0) {
                        cardCooldown[i][2] = 20;
                    }
                } else if (cardCooldown[i][2] > 0) {
                    if (i != 6 && cardCooldown[i][2] == 19) {
                        pendingLane = i - 7;
                    }
                    drawCardGlow(i);
                    if (!popupShown) {
                        cardCooldown[i][2]--;
                    }
                }
            } else if (!player.laneReady[i]) {
                if (cardCooldown[i][0] > 0) {
                    drawUnitCard(i);
                    if (!popupShown && --cardCooldown[i][0] <= 0) {
                        cardCooldown[i][2] = 20;
                    }
                } else if (cardCooldown[i][2] > 0) {
                    // Spawns the party unit on the first glow frame and sets laneReady, which
                    // blocks buying this card again until that flag clears.
                    if (cardCooldown[i][2] == 20) {
                        board.spawnUnitAt(0, player.slotTimers[i], false, true);
                        player.laneReady[i] = true;
                    }
                    drawCardGlow(i);
                    if (!popupShown) {
                        cardCooldown[i][2]--;
                    }
                }
            }
        }
        // Frames, levels and prices are drawn again on top of the cooldown overlays.
        for (int i = 1; i < 6; i++) {
            renderer.drawFrame(uiTexture, 2, (i - 1) * 70 + 412, 341.0F);
            if (player.slotTimers[i] > -1) {
                renderer.drawFrame(uiTexture, 74, (i - 1) * 70 + 413, 342.0F);
                renderer.drawNumberScaled((i - 1) * 70 + 422, 345.0F, player.unitLevels[player.slotTimers[i]], uiTexture, -1, 0, 20, 118, 0.5F);
                renderer.drawFrame(uiTexture, 55, (i - 1) * 70 + 416, 402.0F);
                renderer.drawNumberScaled((i - 1) * 70 + 418 + uiTexture.quads[55].width - 6, 405.0F,
                        getUnitPrice(player.slotTimers[i], player.unitLevels[player.slotTimers[i]]), uiTexture, -1, 0, 0, 118, 0.7F);
            }
        }
        // Current gold, at the right.
        renderer.drawNumberSpaced(778.0F, 317.0F, player.maxCredits, uiTexture, 0, 0, 10, 118, 0.7F);
        // For each lane card: level, price, and the count/limit of soldiers bought against
        // getSpawnCount, with frame 151 over the counter when the card cannot be afforded or the
        // lane is full.
        for (int i = 7; i < 10; i++) {
            if (player.killCount == 0) {
                if (i == 7) {
                    renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 13, 10.0F);
                    renderer.drawNumberScaled((i - 7) * 75 + 23, 13.0F, player.lanePriority[i - 7], uiTexture, -1, 0, 20, 118, 0.5F);
                    renderer.drawFrame(uiTexture, 55, (i - 7) * 75 + 16, 74.0F);
                    renderer.drawNumberScaled((i - 7) * 75 + 42 + uiTexture.quads[55].width - 14, 78.0F,
                            board.computeStat(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 118, 0.7F);
                    renderer.drawFrame(uiTexture, 150, (i - 7) * 75 + 33, 58.0F);
                    if (player.maxCredits < board.computeStat(i - 7, player.lanePriority[i - 7])
                            || board.cooldowns[i - 7] >= getSpawnCount(i - 7, player.lanePriority[i - 7])) {
                        renderer.drawFrame(uiTexture, 151, (i - 7) * 75 + 33, 58.0F);
                    }
                    int countWidth = renderer.drawNumberScaled((i - 7) * 75 + 41, 61.0F, board.cooldowns[i - 7], uiTexture, -1, 0, 20, 153, 1.0F);
                    renderer.drawFrame(uiTexture, 152, (i - 7) * 75 + 46, 61.0F);
                    int limitOffset = countWidth + (uiTexture.quads[152].width + 3);
                    renderer.drawNumberScaled((i - 7) * 75 + 56, 61.0F, getSpawnCount(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 153, 1.0F);
                }
            } else if (player.killCount == 1) {
                if (i != 9) {
                    renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 13, 10.0F);
                    renderer.drawNumberScaled((i - 7) * 75 + 23, 13.0F, player.lanePriority[i - 7], uiTexture, -1, 0, 20, 118, 0.5F);
                    renderer.drawFrame(uiTexture, 55, (i - 7) * 75 + 16, 74.0F);
                    renderer.drawNumberScaled((i - 7) * 75 + 42 + uiTexture.quads[55].width - 14, 78.0F,
                            board.computeStat(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 118, 0.7F);
                    renderer.drawFrame(uiTexture, 150, (i - 7) * 75 + 33, 58.0F);
                    if (player.maxCredits < board.computeStat(i - 7, player.lanePriority[i - 7])
                            || board.cooldowns[i - 7] >= getSpawnCount(i - 7, player.lanePriority[i - 7])) {
                        renderer.drawFrame(uiTexture, 151, (i - 7) * 75 + 33, 58.0F);
                    }
                    int countWidth = renderer.drawNumberScaled((i - 7) * 75 + 41, 61.0F, board.cooldowns[i - 7], uiTexture, -1, 0, 20, 153, 1.0F);
                    renderer.drawFrame(uiTexture, 152, (i - 7) * 75 + 46, 61.0F);
                    int limitOffset = countWidth + (uiTexture.quads[152].width + 3);
                    renderer.drawNumberScaled((i - 7) * 75 + 56, 61.0F, getSpawnCount(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 153, 1.0F);
                }
            } else {
                renderer.drawFrame(uiTexture, 74, (i - 7) * 75 + 13, 10.0F);
                renderer.drawNumberScaled((i - 7) * 75 + 23, 13.0F, player.lanePriority[i - 7], uiTexture, -1, 0, 20, 118, 0.5F);
                renderer.drawFrame(uiTexture, 55, (i - 7) * 75 + 16, 74.0F);
                renderer.drawNumberScaled((i - 7) * 75 + 42 + uiTexture.quads[55].width - 14, 78.0F,
                        board.computeStat(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 118, 0.7F);
                renderer.drawFrame(uiTexture, 150, (i - 7) * 75 + 33, 58.0F);
                if (player.maxCredits < board.computeStat(i - 7, player.lanePriority[i - 7])
                        || board.cooldowns[i - 7] >= getSpawnCount(i - 7, player.lanePriority[i - 7])) {
                    renderer.drawFrame(uiTexture, 151, (i - 7) * 75 + 33, 58.0F);
                }
                int countWidth = renderer.drawNumberScaled((i - 7) * 75 + 41, 61.0F, board.cooldowns[i - 7], uiTexture, -1, 0, 20, 153, 1.0F);
                renderer.drawFrame(uiTexture, 152, (i - 7) * 75 + 46, 61.0F);
                int limitOffset = countWidth + (uiTexture.quads[152].width + 3);
                renderer.drawNumberScaled((i - 7) * 75 + 56, 61.0F, getSpawnCount(i - 7, player.lanePriority[i - 7]), uiTexture, -1, 0, 20, 153, 1.0F);
            }
        }
        // Price of card 6, drawn under it.
        if (player.killCount == 0) {
            renderer.drawFrame(uiTexture, 55, 91.0F, 74.0F);
            renderer.drawNumberScaled(uiTexture.quads[55].width + 117 - 14, 78.0F, gameData.upgradeCosts[player.comboCount], uiTexture, -1, 0, 20, 118, 0.7F);
        } else if (player.killCount == 1) {
            renderer.drawFrame(uiTexture, 55, 166.0F, 74.0F);
            renderer.drawNumberScaled(uiTexture.quads[55].width + 192 - 14, 78.0F, gameData.upgradeCosts[player.comboCount], uiTexture, -1, 0, 20, 118, 0.7F);
        } else {
            renderer.drawFrame(uiTexture, 55, 241.0F, 74.0F);
            renderer.drawNumberScaled(uiTexture.quads[55].width + 267 - 14, 78.0F, gameData.upgradeCosts[player.comboCount], uiTexture, -1, 0, 20, 118, 0.7F);
        }
        textRenderer.setTextSize(16);
        // unitNames index: ids below 20 are used as they are, 20..39 minus 12, and 40 and up minus
        // 24; id 25 uses 13 and id 45 uses 21.
        int nameIndex = player.slotTimers[0] < 20 ? player.slotTimers[0] : player.slotTimers[0] < 40 ? player.slotTimers[0] - 12 : player.slotTimers[0] - 24;
        textRenderer.setColor(255, 255, 255);
        textRenderer.drawText(gameData.unitNames[activity.languageIndex][nameIndex] + " Lv." + player.unitLevels[player.slotTimers[0]], 123.0F, 328.0F, 0);
        if (board.heroIndex > -1) {
            if (board.units[0][board.heroIndex].positionBuf[0] > 0.0F) {
                renderer.drawNumberScaled(257.0F, 350.0F, (int) board.units[0][board.heroIndex].positionBuf[0], uiTexture, -1, 0, 0, 118, 0.5F);
                // Bar width = frame width × positionBuf[0] / positionBuf[1]; 300 of 1200 on a 100
                // px frame gives 25 px.
                float hpWidth = uiTexture.quads[9].width * board.units[0][board.heroIndex].positionBuf[0] / board.units[0][board.heroIndex].positionBuf[1];
                renderer.drawRegion(uiTexture, 9, 121.0F, 349.0F, 0, 0, (int) hpWidth, uiTexture.quads[9].height);
            } else {
                renderer.drawNumberScaled(257.0F, 350.0F, 0, uiTexture, -1, 0, 0, 118, 0.5F);
            }
        } else {
            renderer.drawNumberScaled(257.0F, 350.0F, 0, uiTexture, -1, 0, 0, 118, 0.5F);
        }
        renderer.drawFrame(uiTexture, 93, 123.0F, 349.0F);
        renderer.gl10.glColor4f(0.50980395F, 0.93333334F, 0.13725491F, 1.0F);
        // Shows EXP still needed for the next level. At the cap it shows "Max"; the cap is
        // maxLevels column 20, or 99 once stageFlags is set for the unit's group.
        if (player.unitLevels[player.slotTimers[0]] < gameData.maxLevels[player.slotTimers[0]][20]) {
            renderer.drawNumberScaled(257.0F, 367.0F, player.unitLevelGrid[player.slotTimers[0]][1] - player.unitLevelGrid[player.slotTimers[0]][0],
                    uiTexture, -1, 0, 0, 118, 0.5F);
        } else if (!player.stageFlags[gameData.unitGroups[player.slotTimers[0]]]) {
            textRenderer.drawText("Max", 257.0F, 367.0F, 0);
        } else if (player.unitLevels[player.slotTimers[0]] < 99) {
            renderer.drawNumberScaled(257.0F, 367.0F, player.unitLevelGrid[player.slotTimers[0]][1] - player.unitLevelGrid[player.slotTimers[0]][0],
                    uiTexture, -1, 0, 0, 118, 0.5F);
        } else {
            textRenderer.drawText("Max", 257.0F, 367.0F, 0);
        }
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        // EXP bar width = frame width × EXP / requirement; the bar is 0 when the level equals the
        // column 20 cap exactly.
        float expWidth = player.unitLevels[player.slotTimers[0]] != gameData.maxLevels[player.slotTimers[0]][20]
                ? uiTexture.quads[95].width * player.unitLevelGrid[player.slotTimers[0]][0] / player.unitLevelGrid[player.slotTimers[0]][1] : 0.0F;
        renderer.drawRegion(uiTexture, 95, 121.0F, 369.0F, 0, 0, (int) expWidth, uiTexture.quads[95].height);
        renderer.drawFrame(uiTexture, 35, 122.0F, 368.0F);
        drawTimer();
        textRenderer.setColor(0, 0, 0);
        textRenderer.setTextSize(16);
        // After tick 150 the weather name (texts 13..15) is drawn twice: a black outline, then
        // white text.
        if (elapsedTicks > 150) {
            switch (weatherType) {
                case 0:
                    textRenderer.drawOutlined(gameData.texts[activity.languageIndex][13], 358.0F, 390.0F, 20);
                    textRenderer.setColor(255, 255, 255);
                    textRenderer.setTextSize(16);
                    textRenderer.drawText(gameData.texts[activity.languageIndex][13], 358.0F, 390.0F, 20);
                    break;
                case 1:
                    textRenderer.drawOutlined(gameData.texts[activity.languageIndex][14], 358.0F, 390.0F, 20);
                    textRenderer.setColor(255, 255, 255);
                    textRenderer.setTextSize(16);
                    textRenderer.drawText(gameData.texts[activity.languageIndex][14], 358.0F, 390.0F, 20);
                    break;
                case 2:
                    textRenderer.drawOutlined(gameData.texts[activity.languageIndex][15], 358.0F, 390.0F, 20);
                    textRenderer.setColor(255, 255, 255);
                    textRenderer.setTextSize(16);
                    textRenderer.drawText(gameData.texts[activity.languageIndex][15], 358.0F, 390.0F, 20);
                    break;
                default:
                    break;
            }
        }
        // Target info panel for the structure that UnitManager reported last.
        drawTargetInfo(structures.lastSide, structures.lastHealth[0], structures.lastHealth[1]);
    }

    /**
     * Fire flyers after tick 300. An inactive slot is restarted at once with a random start delay
     * of 0..399, age 0 and x = 400 + randomInt(stageWidth − 1050). Each slot ages by 1 per frame
     * and retires once its age passes start + 700. Stage indexes ending in 7 use slot 0 only.
     */
    private void updateFlyers()
    {
        int thirdReady = -1;
        if (!popupShown && elapsedTicks > 300) {
            int secondReady = -1;
            int firstReady = -1;
            for (int i = 0; i < 3; i++) {
                if (!flyerActive[i]) {
                    if (i == 0) {
                        flyerStart[0] = touchHelper.randomInt(400);
                        firstReady = 0;
                    } else if (i == 1) {
                        flyerStart[1] = touchHelper.randomInt(400);
                        secondReady = 0;
                    } else {
                        flyerStart[2] = touchHelper.randomInt(400);
                        thirdReady = 0;
                    }
                }
                if (firstReady == 0 && i == 0 || secondReady == 0 && i == 1 || thirdReady == 0 && i == 2) {
                    flyerActive[i] = true;
                    flyerAge[i] = 0;
                    flyerX[i] = touchHelper.randomInt(stageWidth - 1050) + 400;
                }
                flyerAge[i]++;
                // On those stages the loop stops after slot 0.
                if (player.comboCount % 10 == 7) {
                    break;
                }
            }
            for (int i = 0; i < 3; i++) {
                if (flyerActive[i] && (flyerAge[0] > flyerStart[0] + 700 && i == 0 || flyerAge[1] > flyerStart[1] + 700 && i == 1
                        || flyerAge[2] > flyerStart[2] + 700 && i == 2)) {
                    flyerActive[i] = false;
                }
                if (player.comboCount % 10 == 7) {
                    return;
                }
            }
        }
    }

    /**
     * Draws active flyers as fireTexture frame age % 30 at scale 2. They fade in over 100 frames
     * and fade out over the 100 frames after start + 600.
     */
    private void drawFlyers()
    {
        if (elapsedTicks > 300) {
            for (int i = 0; i < 3; i++) {
                if (flyerActive[i]) {
                    if (flyerAge[0] > flyerStart[0] + 600 && i == 0 || flyerAge[1] > flyerStart[1] + 600 && i == 1
                            || flyerAge[2] > flyerStart[2] + 600 && i == 2) {
                        float alpha;
                        if (i == 0) {
                            alpha = 1.0F - (flyerAge[i] - 600 - flyerStart[0]) * 0.01F;
                        } else if (i == 1) {
                            alpha = 1.0F - (flyerAge[i] - 600 - flyerStart[1]) * 0.01F;
                        } else {
                            alpha = 1.0F - (flyerAge[i] - 600 - flyerStart[2]) * 0.01F;
                        }
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    if (flyerAge[i] < 100) {
                        float alpha = flyerAge[i] * 0.01F;
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    renderer.drawFrameCentered(fireTexture, flyerAge[i] % 30, flyerX[i] - cameraX, 225.0F, 2.0F);
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        }
    }

    /**
     * Plague cloud for weather 1. It starts at tick 301 and lives weatherDelay + 1300 frames,
     * drifting 1 px every 3 frames in a random direction. It then rests randomInt(700) frames
     * while plagueTimer counts down, and restarts at x = 500 + randomInt(stageWidth − 1000).
     */
    private void updateMovingBanner()
    {
        if (!popupShown && elapsedTicks > 300) {
            // Because of the short-circuit &&, plagueTimer-- runs only while the cloud is
            // inactive; the restart happens when the timer was 0.
            if (!plagueActive && elapsedTicks == 301 || !plagueActive && plagueTimer-- == 0) {
                plagueActive = true;
                plagueTimer = 0;
                plagueX = touchHelper.randomInt(stageWidth - 1000) + 500;
                plagueDirection = touchHelper.randomInt(2);
                weatherDelay = touchHelper.randomInt(400);
            }
            // While resting, plagueDirection is −1, so nothing moves.
            if (plagueTimer % 3 == 0) {
                switch (plagueDirection) {
                    case 0:
                        plagueX += 1.0F;
                        break;
                    case 1:
                        plagueX -= 1.0F;
                        break;
                    default:
                        break;
                }
            }
            if (plagueActive) {
                if (plagueTimer > weatherDelay + 1300) {
                    plagueActive = false;
                    plagueTimer = touchHelper.randomInt(700);
                    plagueDirection = -1;
                }
                plagueTimer++;
            }
        }
    }

    private void drawMovingBanner()
    {
        if (elapsedTicks > 300 && plagueActive) {
            // Draws animation frame plagueTimer % 60 at y 270.
            renderer.drawAnimation(plagueAnim, plagueX - cameraX, 270.0F, plagueTimer % 60);
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Thunder cloud for weather 2, with the same start and rest cycle as the plague but lasting
     * weatherDelay + 1350 frames. Every 180 frames after frame 100 it may arm a flash (1 chance in
     * 2) and rerolls its drift code. Every 36 frames it drops the next of three bolts from y 110.
     * A flash lasts 34 frames and then rerolls the drift.
     */
    private void updateThunder()
    {
        if (!popupShown && elapsedTicks > 300) {
            if (!thunderActive && elapsedTicks == 301 || !thunderActive && thunderTimer-- == 0) {
                thunderActive = true;
                thunderTimer = 0;
                thunderX = touchHelper.randomInt(stageWidth - 800) + 400;
                thunderMove = touchHelper.randomInt(2);
                weatherDelay = touchHelper.randomInt(400);
                thunderFlash = false;
                flashTicks = 0;
            }
            if (thunderActive) {
                // Drift codes 0..9 give a 3 in 10 chance each of moving right or left, and 4 in 10
                // of holding.
                if (thunderTimer % 180 == 0 && thunderTimer > 100) {
                    if (touchHelper.randomInt(2) == 0) {
                        thunderFlash = true;
                    }
                    thunderMove = touchHelper.randomInt(10);
                }
                if (thunderTimer % 3 == 0) {
                    switch (thunderMove) {
                        case 0:
                        case 4:
                        case 7:
                            thunderX += 1.0F;
                            break;
                        case 1:
                        case 5:
                        case 8:
                            thunderX -= 1.0F;
                            break;
                        default:
                            break;
                    }
                    // Bolts start only before weatherDelay + 1150, but their position is reset
                    // regardless.
                    if (thunderTimer % 36 == 0) {
                        switch (boltSequence % 3) {
                            case 0:
                                if (thunderTimer < weatherDelay + 1150) {
                                    boltActive[0] = true;
                                }
                                boltX[0] = thunderX;
                                boltFlip[0] = touchHelper.randomInt(2);
                                boltY[0] = 110.0F;
                                break;
                            case 1:
                                if (thunderTimer < weatherDelay + 1150) {
                                    boltActive[1] = true;
                                }
                                boltFlip[1] = touchHelper.randomInt(2);
                                boltX[1] = thunderX;
                                boltY[1] = 110.0F;
                                break;
                            case 2:
                                if (thunderTimer < weatherDelay + 1150) {
                                    boltActive[2] = true;
                                }
                                boltFlip[2] = touchHelper.randomInt(2);
                                boltX[2] = thunderX;
                                boltY[2] = 110.0F;
                                break;
                            default:
                                break;
                        }
                        boltSequence++;
                    }
                }
                // Each active bolt falls 2.5 px per frame and is switched off at y 240, 52 frames
                // after it starts.
                for (int i = 0; i < 3; i++) {
                    if (boltY[i] < 240.0F) {
                        if (boltActive[i]) {
                            boltY[i] = (float) (boltY[i] + 2.5);
                        }
                    } else {
                        boltActive[i] = false;
                    }
                }
                if (thunderTimer < weatherDelay + 1200 && thunderFlash) {
                    flashTicks++;
                    if (flashTicks == 34) {
                        thunderFlash = false;
                        thunderMove = touchHelper.randomInt(10);
                        flashTicks = 0;
                    }
                }
                // Retiring parks the bolts off screen at −100 and rolls the rest time.
                if (thunderTimer > weatherDelay + 1350) {
                    thunderActive = false;
                    thunderFlash = false;
                    flashTicks = 0;
                    thunderTimer = touchHelper.randomInt(700);
                    thunderMove = -1;
                    for (int i = 0; i < 3; i++) {
                        boltY[i] = -100.0F;
                        boltX[i] = -100.0F;
                        boltActive[i] = false;
                    }
                }
                thunderTimer++;
            }
        }
    }

    private void drawThunder()
    {
        if (elapsedTicks > 300) {
            if (thunderActive) {
                // Fades like its minimap marker: in over 100 frames, and out after weatherDelay +
                // 1200.
                if (thunderTimer > weatherDelay + 1200) {
                    float alpha = 1.0F - (thunderTimer - 1200 - weatherDelay) * 0.01F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                if (thunderTimer < 100) {
                    float alpha = thunderTimer * 0.01F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                renderer.drawFrame(thunderTexture, 3, thunderX - cameraX, 260.0F);
                for (int i = 0; i < 3; i++) {
                    if (boltY[i] < 240.0F && boltActive[i]) {
                        // Bolts are clipped to the top 275 px. The mirrored variant is placed 172
                        // px in instead of 55.
                        renderer.setClip(0.0F, 0.0F, 800.0F, 275.0F);
                        if (boltY[i] > 200.0F) {
                            float alpha = 1.0F - (boltY[i] - 220.0F) * 0.0F;
                            renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        }
                        if (boltFlip[i] == 0) {
                            renderer.drawFrame(thunderTexture, 2, boltX[i] - cameraX + 55.0F, boltY[i]);
                        } else {
                            renderer.drawFrameMirroredY(thunderTexture, 2, boltX[i] - cameraX + 172.0F, boltY[i], 117.0F, 69.0F);
                        }
                        renderer.disableClip();
                        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                    }
                }
                if (thunderTimer > weatherDelay + 1200) {
                    float alpha = 1.0F - (thunderTimer - 1200 - weatherDelay) * 0.01F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                if (thunderTimer < 100) {
                    float alpha = thunderTimer * 0.01F;
                    renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                }
                // The cloud top (frame 0) is drawn over the bolts. During a flash it adds frame 1
                // and a strike frame, 4 or 5, picked by the parity of thunderTimer on flash tick
                // 3; the flash fades from tick 4 on by 0.033 per tick.
                renderer.drawFrame(thunderTexture, 0, thunderX - cameraX, 13.0F);
                if (thunderTimer < weatherDelay + 1200 && thunderFlash) {
                    if (flashTicks == 3) {
                        flashKind = thunderTimer % 2;
                    }
                    if (flashTicks > 3) {
                        float alpha = 1.0F - 0.033F * (flashTicks - 3);
                        renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    renderer.drawFrame(thunderTexture, 1, thunderX - cameraX, 13.0F);
                    if (flashKind == 0) {
                        renderer.drawFrame(thunderTexture, 4, thunderX - cameraX + 43.0F, 120.0F);
                    } else {
                        renderer.drawFrame(thunderTexture, 5, thunderX - cameraX + 87.0F, 116.0F);
                    }
                    renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Plays the 21-frame hit overlay while board.playerAttacked is set, then clears the flag.
     */
    private void drawHitEffect()
    {
        if (board.playerAttacked) {
            if (hitEffectFrame < 21) {
                renderer.drawAnimation(hitMeAnim, 0.0F, 0.0F, hitEffectFrame);
            } else {
                board.playerAttacked = false;
            }
            hitEffectFrame++;
        }
    }

    /**
     * Card price by unit kind: ids 0..7, 20..27 and 40..47 share a row per kind. The price is a
     * base cost plus one step every 5 levels, with a fixed price at one level per kind. Example:
     * kind 2 at level 12 costs baseCosts[2] + (11 / 5) × 70 = base + 140, and 1260 at level 45.
     * Other ids cost 0.
     */
    public int getUnitPrice(int unitId, int level)
    {
        int price = 0;
        switch (unitId) {
            case 0:
            case 20:
            case 40:
                price = level == 40 ? 950 : gameData.baseCosts[0] + (level - 1) / 5 * 50;
                break;
            case 1:
            case 21:
            case 41:
                price = level == 45 ? 1080 : gameData.baseCosts[1] + (level - 1) / 5 * 60;
                break;
            case 2:
            case 22:
            case 42:
                price = level == 45 ? 1260 : gameData.baseCosts[2] + (level - 1) / 5 * 70;
                break;
            case 3:
            case 23:
            case 43:
                price = level == 55 ? 1600 : gameData.baseCosts[3] + (level - 1) / 5 * 80;
                break;
            case 4:
            case 24:
            case 44:
                price = level == 50 ? 1700 : gameData.baseCosts[4] + (level - 1) / 5 * 90;
                break;
            case 5:
            case 25:
            case 45:
                price = level == 50 ? 1900 : gameData.baseCosts[5] + (level - 1) / 5 * 100;
                break;
            case 6:
            case 26:
            case 46:
                price = level == 55 ? 2200 : gameData.baseCosts[6] + (level - 1) / 5 * 110;
                break;
            case 7:
            case 27:
            case 47:
                price = level == 60 ? 2520 : gameData.baseCosts[7] + (level - 1) / 5 * 120;
                break;
            default:
                break;
        }
        return price;
    }

    /**
     * Builds the managers before reset(), which uses board, bonusBoxes, projectiles and structures
     * and reads player and gameData.
     */
    public void initialize()
    {
        spriteLoader = new UiRenderer(this);
        player = activity.playerData;
        gameData = activity.gameTables;
        board = new BattleUnitManager(this);
        projectiles = new ShotPool(this);
        structures = new UnitManager(this);
        bonusBoxes = new BonusBoxManager(this);
        // Ten hit rects, indexed by card number.
        hitRects = new Rect[10];
        for (int i = 0; i < hitRects.length; i++) {
            hitRects[i] = new Rect();
        }
        // reset needs the managers and tables set above.
        reset();
    }

    /**
     * Info panel for structures.lastSide. Side 0 shows texts[0]; any other side shows texts[1].
     * focusTimer drops once per drawn frame: the last 30 frames fade at 0.033 per frame, and at 0
     * lastSide becomes -1.
     */
    public void drawTargetInfo(int side, float hp, float maxHp)
    {
        if (structures.lastSide >= 0) {
            // While lastHealth[0] is 0 the timer is set back to 40 each frame, so the panel stays
            // up without fading.
            if (structures.lastHealth[0] == 0.0F) {
                structures.focusTimer = 40;
            }
            if (structures.focusTimer < 30) {
                float alpha = 0.033F * structures.focusTimer;
                renderer.gl10.glColor4f(alpha, alpha, alpha, alpha);
            }
            renderer.drawFrame(uiTexture, 3, 494.0F, 6.0F);
            if (side == 0) {
                renderer.drawFrame(uiTexture, 11, 496.0F, 9.0F);
            } else {
                renderer.drawFrame(uiTexture, 12, 496.0F, 9.0F);
            }
            // Integer bar width from truncated values, floored at 0: 350 of 1000 on a 120 px frame
            // gives 42.
            int barWidth = uiTexture.quads[64].width * (int) hp / (int) maxHp;
            int clampedWidth = barWidth < 0 ? 0 : barWidth;
            renderer.drawRegion(uiTexture, 64, 551.0F, 33.0F, 0, 0, clampedWidth, uiTexture.quads[64].height);
            renderer.drawFrame(uiTexture, 93, 553.0F, 32.0F);
            textRenderer.setColor(255, 255, 255);
            if (activity.languageIndex != 1) {
                textRenderer.setTextSize(17);
            } else {
                textRenderer.setTextSize(15);
            }
            if (side == 0) {
                textRenderer.drawText(gameData.texts[activity.languageIndex][0], 552.0F, 14.0F, 0);
                textRenderer.setColor(251, 203, 0);
                if (activity.languageIndex != 1) {
                    textRenderer.setTextSize(16);
                } else {
                    textRenderer.setTextSize(14);
                }
                textRenderer.drawText("Lv. " + (player.comboCount + 1), 622.0F, 14.0F, 0);
            } else {
                textRenderer.drawText(gameData.texts[activity.languageIndex][1], 552.0F, 14.0F, 0);
                textRenderer.setColor(251, 203, 0);
                if (activity.languageIndex != 1) {
                    textRenderer.setTextSize(16);
                } else {
                    textRenderer.setTextSize(14);
                }
                textRenderer.drawText("Lv. " + (player.comboCount + 1), 642.0F, 14.0F, 0);
            }
            renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            structures.focusTimer--;
            if (structures.focusTimer == 0) {
                structures.lastSide = -1;
            }
        }
    }

    /** The stage x under screen x: the screen shows the stage from cameraX on. */
    float toStageX(float x)
    {
        return cameraX + x;
    }

    /**
     * Single entry point for touch events; touch.state is the pointer id, and targetId 0 marks an
     * event not yet handled. With a popup up, only popup buttons react. Otherwise movement is
     * checked on every event until the battle ends. A new event also runs box taps, skill and
     * pause buttons and the shop, may start a drag, and is marked 2 so it is handled once. An
     * event with alive set ends that pointer's move and drag.
     */
    public void onTouchEvent(UnitState touch)
    {
        if (popupShown) {
            handleUiInput(touch);
            if (touch.targetId == 0) {
                touch.targetId = 2;
            }
        } else {
            if (!battleEnded) {
                handleLaneTouch(touch.speedX, touch.speedY, touch.state);
            }
            switch (touch.targetId) {
                case 0:
                    tapEnemy(touch.targetId, touch.speedX, touch.speedY);
                    handleButtonTouch(touch.speedX, touch.speedY);
                    handleShopTap(touch.speedX, touch.speedY);
                    // A drag starts only above the bottom panel; downX keeps the start x.
                    if (touch.speedY < viewportHeight - bottomPanel.quads[0].height) {
                        dragPointerId = touch.state;
                        touch.downX = touch.speedX;
                    }
                    touch.targetId = 2;
                    break;
                default:
                    break;
            }
            if (touch.alive) {
                if (touch.state == 0) {
                    laneTouchState[0] = 0;
                }
                if (touch.state == 1) {
                    laneTouchState[1] = 0;
                }
                if (touch.state == dragPointerId) {
                    dragPointerId = -1;
                }
            }
        }
    }

    /**
     * Incremental loading, one step per call. The caller keeps calling with a rising step until
     * true comes back at step 80; steps 40..79 do nothing. Arrays are allocated one step before
     * they are filled: cardIcons at 0 for step 5, unitIcons at 5 for 6..11,
     * backgroundTextures at 27 for 28..32.
     */
    public boolean loadAsset(int step)
    {
        boolean done = false;
        switch (step) {
            case 0:
                backgroundTexture = new QuadBatch();
                renderer.loadAtlasFromResource(backgroundTexture, R.raw.back);
                cardIcons = new QuadBatch[2];
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                // Steps 1..4 go to spriteLoader, which initialize creates, so initialize must run
                // before these steps.
                spriteLoader.loadResources(step);
                break;
            case 5:
                cardIcons[1] = new QuadBatch();
                renderer.loadAtlasFromResource(cardIcons[1], R.raw.uniticon_gray);
                unitIcons = new QuadBatch[6];
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                unitIcons[step - 6] = new QuadBatch();
                // Six atlases from consecutive resource ids, one per step, stored at index step −
                // 6.
                renderer.loadAtlasFromResource(unitIcons[step - 6], 2131034500 + (step - 6));
                break;
            case 12:
                effectTexture = new QuadBatch();
                renderer.loadAtlasFromResource(effectTexture, R.raw.effectimg);
                break;
            case 13:
                unitEffects = new AnimatedSprite[12];
                for (int i = 0; i < unitEffects.length; i++) {
                    unitEffects[i] = new AnimatedSprite(activity);
                }
                // Needs unitEffects from just above and player.slotTimers, which initialize sets.
                refreshUnitIcons();
                break;
            case 14:
                teleportAnim = new AnimatedSprite(activity);
                teleportAnim.load(R.raw.teleport);
                break;
            case 15:
                rankTextures = new QuadBatch[3];
                for (int i = 0; i < rankTextures.length; i++) {
                    rankTextures[i] = new QuadBatch();
                    renderer.loadAtlasFromResource(rankTextures[i], 2131034196 + i);
                }
                break;
            case 16:
                towerTexture = new QuadBatch();
                renderer.loadAtlasFromResource(towerTexture, R.raw.tower);
                break;
            case 17:
                towerSideAnim = new AnimatedSprite(activity);
                towerSideAnim.load(R.raw.tower_s_b);
                break;
            case 18:
                towerNormalAnim = new AnimatedSprite(activity);
                towerNormalAnim.load(R.raw.tower_n_b);
                break;
            case 19:
                iconTexture = new QuadBatch();
                renderer.loadAtlasFromResource(iconTexture, R.raw.icon);
                break;
            case 20:
                battleAnim = new AnimatedSprite(activity);
                battleAnim.load(R.raw.battle);
                break;
            case 21:
                winLoseAnim = new AnimatedSprite(activity);
                winLoseAnim.load(R.raw.wid_lose);
                break;
            case 22:
                starAnim = new AnimatedSprite(activity);
                starAnim.load(R.raw.star);
                break;
            case 23:
                levelUpAnim = new AnimatedSprite(activity);
                levelUpAnim.load(R.raw.levelup);
                break;
            case 24:
                levelPopAnim = new AnimatedSprite(activity);
                levelPopAnim.load(R.raw.levelpop);
                break;
            case 25:
                goldBoxAnim = new AnimatedSprite(activity);
                goldBoxAnim.load(R.raw.goldbox);
                break;
            case 26:
                silverBoxAnim = new AnimatedSprite(activity);
                silverBoxAnim.load(R.raw.silverbox);
                break;
            case 27:
                enemyFaceTexture = new QuadBatch();
                renderer.loadAtlasFromResource(enemyFaceTexture, R.raw.enemyface);
                backgroundTextures = new QuadBatch[5];
                break;
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                backgroundTextures[step - 28] = new QuadBatch();
                renderer.loadAtlasFromResource(backgroundTextures[step - 28], 2131034117 + (step - 28));
                break;
            case 33:
                hitMeAnim = new AnimatedSprite(activity);
                hitMeAnim.load(R.raw.hit_me);
                break;
            case 34:
                fireTexture = new QuadBatch();
                renderer.loadAtlasFromResource(fireTexture, R.raw.c_fire);
                break;
            case 35:
                plagueAnim = new AnimatedSprite(activity);
                plagueAnim.load(R.raw.c_plague);
                break;
            case 36:
                thunderTexture = new QuadBatch();
                renderer.loadAtlasFromResource(thunderTexture, R.raw.c_thunder);
                break;
            case 37:
                weatherUiAnim = new AnimatedSprite(activity);
                weatherUiAnim.load(R.raw.c_ui);
                break;
            case 38:
                hitEnemyAnim = new AnimatedSprite(activity);
                hitEnemyAnim.load(R.raw.hit_enemy);
                break;
            case 39:
                healAnim = new AnimatedSprite(activity);
                healAnim.load(R.raw.heal);
                break;
            case 80:
                done = true;
                break;
            default:
                break;
        }
        return done;
    }

    /**
     * Cap on soldiers bought per lane. Lanes 0 and 1 allow 3 plus one per 10 levels, and lane 2
     * allows 2 plus one per 10 levels; for lanes 0 and 1, levels 1..10 give 3 and 11..20 give 4.
     * Any other lane gives 0.
     */
    public int getSpawnCount(int lane, int level)
    {
        int maxUnits = 0;
        switch (lane) {
            case 0:
                maxUnits = (level - 1) / 10 + 3;
                break;
            case 1:
                maxUnits = (level - 1) / 10 + 3;
                break;
            case 2:
                maxUnits = (level - 1) / 10 + 2;
                break;
            default:
                break;
        }
        return maxUnits;
    }

    /**
     * Puts the scene at the start of stage player.comboCount. It clears flags, timers, weather and
     * counters, reads the stage width, weather and reward columns from stageStats, reinitialises
     * the managers, places bases and structures, and sets card cooldown lengths. It also snapshots
     * the hero's level and EXP in case the player quits later.
     */
    public void reset()
    {
        battleEnded = false;
        popupShown = false;
        screenState = 0;
        menuIndex = 0;
        board.glowActive = false;
        board.glowLevel = 0.0F;
        board.glowRising = false;
        readyFlag = false;
        reinforceRequest = false;
        // With the intro active, update plays 135 frames of battleAnim before spawning the hero
        // and starting the clock.
        introState.active = true;
        introState.ticks = 0;
        introState.frame = 0;
        clearState.active = false;
        clearState.ticks = 0;
        clearState.frame = 0;
        resultState.active = false;
        resultState.phase = 0;
        resultState.frame = 0;
        resultState.holdFrames = 0;
        heroDefeated = false;
        endFrames = 0;
        clearAchieved = false;
        confirmExit = false;
        timeOver = false;
        cameraX = 0.0F;
        targetCameraX = 0.0F;
        spawnPhase = 0;
        waveCount = 0;
        elapsedTicks = 0;
        // The level banner lasts 180 frames when entryActive is set.
        levelBannerFrames = 180;
        levelBannerDuration = 180;
        starsLeft = 3;
        // The stage width must be set before the structures below are placed relative to it.
        setStageWidth((int) gameData.stageStats[player.comboCount][0]);
        scrollIndex = 0;
        pendingLane = -1;
        laneSplitX = 0.0F;
        bonusSpawnCount = 0;
        enemyWaveActive = false;
        firstClearBonus = false;
        nextStageFlag = false;
        resultMode = 0;
        weatherDelay = 0;
        // Negative values mean no weather.
        weatherType = (int) gameData.stageStats[player.comboCount][21];
        touchHelper.fillInts(flyerAge, 0);
        touchHelper.fillBooleans(flyerActive, false);
        touchHelper.fillInts(flyerStart, 0);
        plagueActive = false;
        plagueDirection = -1;
        plagueTimer = 0;
        plagueX = 0.0F;
        thunderFlash = false;
        thunderActive = false;
        thunderTimer = 0;
        thunderX = 0.0F;
        thunderMove = -1;
        touchHelper.fillFloats(boltX, -100.0F);
        touchHelper.fillFloats(boltY, -100.0F);
        touchHelper.fillInts(boltFlip, -100);
        touchHelper.fillBooleans(boltActive, false);
        boltSequence = 0;
        flashTicks = 0;
        flashKind = 0;
        bonusPhase = 0;
        reinforceSpawnCount = 0;
        reinforceQueued = false;
        enemyAlertActive = false;
        allyAlertActive = false;
        extraFlag = false;
        enemyAlertFrames = 0;
        enemyAlertDuration = 0;
        allyAlertFrames = 0;
        allyRequestFrames = 0;
        allyAlertDuration = 0;
        bonusGold = 0;
        bonusCrystals = 0;
        costParams[0] = (int) gameData.stageStats[player.comboCount][15];
        costParams[1] = (int) gameData.stageStats[player.comboCount][16];
        costParams[2] = (int) gameData.stageStats[player.comboCount][17];
        board.init();
        bonusBoxes.init();
        projectiles.count = 0;
        structures.unitCount = 0;
        waveLimitReached = false;
        enemyReinforceStep = 0;
        goldEarned = 0;
        goldSpent = 0;
        score = 0;
        // All three spawn intervals start at 170 frames.
        touchHelper.fillInts(spawnIntervals, 170);
        slotCount = 5;
        // This snapshot is restored when the player quits from the pause menu.
        savedLevel = player.unitLevels[player.slotTimers[0]];
        savedExp = player.unitLevelGrid[player.slotTimers[0]][0];
        board.spareCounter = 0;
        structures.pendingCount = 0;
        touchHelper.fillInts(buttonAnim, 0);
        touchHelper.fillInt2D(cardCooldown, 0);
        // unitCounts, the value the result screens turn into EXP at × 0.2, starts each battle at 0.
        // Its save mirror is refreshed for all 60 ids.
        touchHelper.fillInts(player.unitCounts, 0);
        touchHelper.fillInts(player.slotCounters, -1);
        touchHelper.fillBooleans(player.queueReady, false);
        touchHelper.fillBooleans(player.laneReady, false);
        touchHelper.fillBooleans(levelUpShown, false);
        touchHelper.fillInts(enemyHeroSpawned, 0);
        touchHelper.fillInts(board.cooldowns, 0);
        touchHelper.fillInts(laneTouchState, 0);
        for (int i = 0; i < 60; i++) {
            activity.heroGetExpSave[i] = touchHelper.obfuscateInt(player.unitCounts[i]);
        }
        // Side 0 is at the left and side 1 at the right: leaders 70 px in from each end, units 280
        // px in. spawnArcher adds enemy entries for stageStats columns 2, 5 and 8 when those
        // values exceed 1, passing 0, 1 and 2 as the index.
        structures.spawnLeader(70.0F, 0);
        structures.spawnLeader(stageWidth - 70, 1);
        structures.spawnUnit(280.0F, 0, player.comboCount);
        structures.spawnUnit(stageWidth - 280, 1, player.comboCount);
        if (gameData.stageStats[player.comboCount][2] > 1.0F) {
            structures.spawnArcher(1, gameData.stageStats[player.comboCount][2], 1, player.comboCount, 0);
        }
        if (gameData.stageStats[player.comboCount][5] > 1.0F) {
            structures.spawnArcher(1, gameData.stageStats[player.comboCount][5], 1, player.comboCount, 1);
        }
        if (gameData.stageStats[player.comboCount][8] > 1.0F) {
            structures.spawnArcher(1, gameData.stageStats[player.comboCount][8], 1, player.comboCount, 2);
        }
        // Must come after the fillInt2D above, which zeroed the full lengths that initCardCosts
        // does not set.
        initCardCosts();
    }

    public void setStageWidth(int width)
    {
        this.stageWidth = width;
    }

    /**
     * Frees what loadAsset loaded. Every field is used without a null check, so all of them must
     * have been loaded. The one exception is unit effects that were never loaded (setCount 0),
     * which are skipped.
     */
    public void release()
    {
        renderer.bindAtlas(backgroundTexture);
        backgroundTexture = null;
        renderer.bindAtlas(uiTexture);
        uiTexture = null;
        renderer.bindAtlas(cardIcons[0]);
        cardIcons[0] = null;
        renderer.bindAtlas(cardIcons[1]);
        cardIcons[1] = null;
        cardIcons = null;
        renderer.bindAtlas(skillIcons);
        skillIcons = null;
        for (int i = 0; i < unitIcons.length; i++) {
            renderer.bindAtlas(unitIcons[i]);
            unitIcons[i] = null;
        }
        unitIcons = null;
        renderer.bindAtlas(flashTexture);
        flashTexture = null;
        renderer.bindAtlas(bottomPanel);
        bottomPanel = null;
        renderer.bindAtlas(effectTexture);
        effectTexture = null;
        for (int i = 0; i < unitEffects.length; i++) {
            if (unitEffects[i].setCount > 0) {
                unitEffects[i].release();
            }
            unitEffects[i] = null;
        }
        unitEffects = null;
        teleportAnim.release();
        teleportAnim = null;
        for (int i = 0; i < rankTextures.length; i++) {
            renderer.bindAtlas(rankTextures[i]);
            rankTextures[i] = null;
        }
        rankTextures = null;
        renderer.bindAtlas(towerTexture);
        towerTexture = null;
        towerSideAnim.release();
        towerSideAnim = null;
        towerNormalAnim.release();
        towerNormalAnim = null;
        renderer.bindAtlas(iconTexture);
        iconTexture = null;
        battleAnim.release();
        battleAnim = null;
        winLoseAnim.release();
        winLoseAnim = null;
        starAnim.release();
        starAnim = null;
        levelUpAnim.release();
        levelUpAnim = null;
        levelPopAnim.release();
        levelPopAnim = null;
        goldBoxAnim.release();
        goldBoxAnim = null;
        silverBoxAnim.release();
        silverBoxAnim = null;
        renderer.bindAtlas(enemyFaceTexture);
        enemyFaceTexture = null;
        // Five atlases, matching loadAsset steps 28..32.
        for (int i = 0; i < 5; i++) {
            renderer.bindAtlas(backgroundTextures[i]);
            backgroundTextures[i] = null;
        }
        backgroundTextures = null;
        healAnim.release();
        healAnim = null;
        hitEnemyAnim.release();
        hitEnemyAnim = null;
        weatherUiAnim.release();
        weatherUiAnim = null;
        renderer.bindAtlas(thunderTexture);
        thunderTexture = null;
        plagueAnim.release();
        plagueAnim = null;
        renderer.bindAtlas(fireTexture);
        fireTexture = null;
        hitMeAnim.release();
        hitMeAnim = null;
    }

    /**
     * Frame driver that draws and updates in one pass, so call order is draw order. During the
     * intro nothing spawns and the clock stays at 0, so the weather, which waits for tick 301,
     * stays idle too.
     */
    public void update()
    {
        drawBackground();
        structures.updateAll();
        // Plague and thunder update and draw behind the units.
        switch (weatherType) {
            case 1:
                updateMovingBanner();
                drawMovingBanner();
                break;
            case 2:
                updateThunder();
                drawThunder();
                break;
            default:
                break;
        }
        if (!introState.active) {
            updateSpawns();
            board.update();
            if (weatherType == 0) {
                updateFlyers();
                drawFlyers();
            }
            projectiles.updateAll();
            bonusBoxes.updateAll();
            // The clock pauses under popups and result animations, which also stops the star
            // timer.
            if (!popupShown && !resultState.active) {
                elapsedTicks++;
            }
        }
        // Camera and HUD come after the world, so they draw on top.
        updateCamera();
        drawHitEffect();
        board.drawHitSpark();
        drawField();
        drawHud();
        // Banners are hidden during the intro and the victory animation (phase 1).
        if (!introState.active && resultState.phase != 1) {
            drawBanners();
        }
        // Popup screens, selected by screenState.
        if (popupShown) {
            switch (screenState) {
                case 1:
                    drawClearResult();
                    break;
                case 2:
                    drawDefeat();
                    break;
                case 3:
                    drawStageStart();
                    break;
                default:
                    break;
            }
        }
        // Drawn after the popups, so the respawn rows appear on top of them.
        updateCooldowns();
        // Intro: track 6 plays on frame 0, then 135 frames of battleAnim raised 200 px, then the
        // hero spawns and the battle starts.
        if (introState.active) {
            if (introState.frame == 0) {
                activity.playMusicTrack(6, false);
            }
            renderer.drawAnimation(battleAnim, 0.0F, -200.0F, introState.frame);
            if (introState.frame < 134) {
                introState.frame++;
            } else {
                board.spawnUnitAt(0, player.slotTimers[0], true, true);
                introState.active = false;
            }
        }
        // Result animation: phase 0 is defeat and 1 is victory. When it ends it sets popupShown
        // and screenState, so the popup branch above takes over.
        if (resultState.active) {
            switch (resultState.phase) {
                case 0:
                    drawDefeat();
                    break;
                case 1:
                    drawClearResult();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Progress of the win or lose animation: active while it plays, phase 0 for defeat or 1 for
     * victory, frame from 0 to 180, and holdFrames counting the 120-frame hold.
     */
    class ResultState
    {
        boolean active;
        int phase;
        int frame;
        int holdFrames;
    }

    /**
     * Used twice: introState uses active and frame for the opening animation, and clearState uses
     * ticks and frame to pace the result popups.
     */
    class IntroState
    {
        boolean active;
        int frame;
        int ticks;
    }
}
