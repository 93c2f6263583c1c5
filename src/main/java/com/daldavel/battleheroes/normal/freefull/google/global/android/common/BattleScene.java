package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import com.flurry.android.FlurryAgent;

public class BattleScene {
	AnimatedSprite anchor;
	AnimatedSprite[] cardButtons;
	int animFrame;
	/**
	 * Counts from 0 up to 13 in handleTouch. Reaching 13 ends the run.
	 */
	int charge;
	float fadeLevel;
	int heroPopupTimer;
	/**
	 * drawUpgradeUi stores the gold cost of the selected hero's next level here, every frame while
	 * the menu is open.
	 */
	int dragOffsetYTarget;
	/**
	 * -1 none, 0 recruited, 1 not enough gems, 2 not enough gold.
	 */
	int buyPopupState;
	int buyPopupTimer;
	int pendingCount;
	int resultTimer;
	/**
	 * -1 none, 0 not enough gold, 1 not enough gems, 2 enchant success, 3 enchant failure, 4 item
	 * bought.
	 */
	/**
	 * Popup states: 0 and 1 are shortfalls, 2 is enchant success, 3 is enchant failure, 4 is
	 * bought, and -1 is none.
	 */
	int equipPopupState;
	int equipPopupTimer;
    // state
	int timer;
	/**
	 * 0 when idle; counts up from 1 while the not-enough-gems message shows.
	 */
	int gemLackTimer;
	int pendingStage;
	int selectedRow;
	int pendingSlot;
	int lastDamage;
	/**
	 * pendingSlot is -1 when no swap is queued. Otherwise it is the slot that replaces
	 * equippedSlot when the fade ends.
	 */
	int equippedSlot;
	/**
	 * Doubles as the icon fade counter. -1 means settled, and 0 to 19 means fading in, with one
	 * step per frame.
	 */
    /**
     * Reset to 0 when a "not enough" popup closes the screen.
     */
	float scrollOffset;
	int pulseFrame;
	int pageIndex;
	float scrollX;
	float minScroll;
	float scrollX2;
	float maxScroll;
	float listScroll;
	float panelYTarget;
	boolean listLocked;
	/**
	 * horizontal scroll of the hero grid. Each page is drawn 800 pixels right of the previous one,
	 * minus this offset.
	 */
	float bandOffset;
	// 패널 x 위치 (0/800/1600 = 페이지 0/1/2)
	float panelXTarget;
	boolean heroScrolling;
	int shownCount;
	/**
	 * -1 when nothing is selected, 0-2 for gold packs, 3-7 for gem packs.
	 */
	int selectedItem;
	boolean menuOpen;
	boolean resultShown;
	boolean equipPanelOpen;
    /**
     * True while a confirmation popup is open. It also gates the success/failure result
     * processing, so results only animate while this stays true.
     */
	boolean showChargePopup;
	/**
	 * -1 none, 0 buy, 1 enchant, 2 hero not owned, 3 enchant maxed.
	 */
	int dialogType;
	int enchantRow;
	boolean dialogOpen;
	int enchantColumn;
	int animFrame3;
	int cardIndex;
	int glowFrame;
	boolean pulsing;
	// state
    /**
     * Set to 2 when a "not enough" popup closes the screen.
     */
	int frameCounter;
	int startState;
	float flashTimer;
	float buttonOffset;
	boolean buttonExpanding;
	float scrollY;
	float lastTouchY;
	boolean scrolling;
	boolean glowing;
	int fadeFrame;
	int bonusTimer;
	int selectedIndex;
	boolean completed;
	int popupType;
	int heroIndex;
	boolean heroUnlocking;
	boolean closing2;
	int soldierUnlock;
	int slideOffset;
	int playState;
	boolean clearedFlag;
	int penaltyPopupTimer;
	int rewardSize;
	int gachaResultType;
	int stageClearCount;
	// Sprite sheets
	QuadBatch background;
    // layout
	QuadBatch atlas;
	QuadBatch[] atlasList;
	QuadBatch cardSheet;
	QuadBatch[] buttonSprites;
	QuadBatch extraSprite;
	QuadBatch buttonSheet;
	QuadBatch backgroundSheet;
	QuadBatch buttonSprites2;
	final int LEVEL = 0;
	final int TYPE = 1;
	final int TRIGGER = 2;
	final int PRIORITY = 3;
	final int SKILL_ID = 4;
	final int OWNER_TYPE = 0;
	final int SLOT_INDEX = 1;
	final int MIN_TILE = 180 * 1000;
	final int OFFSET = 60 * 180 * 1000;
	int[] levelCaps;
	boolean hasSeenLeader;
	boolean inputBlocked;
    // input
	boolean inputLocked;
	/**
	 * Per-button fade counts, kept in 0..7. A true entry in buttonDone means the count is still
	 * rising.
	 */
	// State arrays
	int[] buttonClicked;
	boolean[] buttonDone;
	int[] scoreTimers;
	int[] buttonTimers;
	boolean[] buttonPressed;
	/**
	 * press animation counter per button, 0 to 7. drawUpgradeUi uses indices 0 to 21.
	 */
	int[] buttonAnim;
	/**
	 * set while a button's counter is climbing. drawUpgradeUi clears it when the counter reaches
	 * 7.
	 */
	boolean[] buttonPressed2;
	/**
	 * Same fade scheme as buttonClicked. These drive the two left buttons while frameCounter is 2.
	 */
	int[] animFrames;
	/**
	 * Indexed by button: 4..51 are item buttons (4 + 2*slot + column), 52 is the centred close of
	 * dialogs 2 and 3, and 53 and 54 are the left and right buttons of dialogs 0 and 1.
	 */
	boolean[] animDone;
	int[] gemText;
	boolean[] pressedButtons;
	// purchase menu infomation
	// animation progress for purchase cards
	int[] cardClicked;
	// whether each item is being interacted with
	boolean[] itemHovered;
	final float dragThreshold = 5.0f;
	int[] pageValues;
	boolean armed;
	long[] lastCheckTimes;
	long[] lastRefreshTimes;
	boolean challengeStarted;
	boolean challengeFailed;
	int[] popupTimers;
	boolean[] popupActive;
	int selectedStage;
	int draggedSlot;
	/**
	 * [0] indexes the per-unit tables (page * 20 + slot) and [1] the per-hero tables (page * 8 +
	 * slot).
	 */
	int[] selectedHero;
	int[][] buttonRects;
	int[][] slotPositions;
	int[][] removeRects;
	/**
	 * x and y of each card slot within one page.
	 */
	int[][] slotPositions2;
	/**
	 * two item icon positions per slot, at slot * 2 and slot * 2 + 1.
	 */
	int[][] iconPositions;
	int[][] rewardRects;
	int[][] buttonPositions;
	float[][] cloudData;
	// components
	GameData game;
	SpriteRenderer renderer;
	TextRenderer textRenderer;
	ValueCodec hitTester;
	GameCounters playerData;
	GameTables dataTable;
	SlotTable heroIndex2;
	EventScheduler controller;
    /**
     * Used to centre popup text and the single close button.
     */
	int screenWidth;
	int screenHeight;
	boolean drawDamage;

	// Constructor receiving game reference for initialization
	public BattleScene(GameData game) {
		this.levelCaps = new int[60];
		this.hasSeenLeader = false;
		this.inputBlocked = false;
		this.inputLocked = false;
		this.buttonClicked = new int[20];
		this.buttonDone = new boolean[20];
		this.scoreTimers = new int[14];
		this.buttonTimers = new int[32];
		this.buttonPressed = new boolean[32];
		this.buttonAnim = new int[22];
		this.buttonPressed2 = new boolean[22];
		this.animFrames = new int[56];
		// 42 + 14 = 56, the same length as animFrames.
		this.animDone = new boolean[42 + 14];
		this.gemText = new int[9];
		this.pressedButtons = new boolean[9];
		this.cardClicked = new int[10];
		this.itemHovered = new boolean[10];
		this.pageValues = new int[16 * 3];
		this.armed = false;
		this.lastCheckTimes = new long[2];
		this.lastRefreshTimes = new long[2];
		this.challengeStarted = false;
		this.challengeFailed = false;
		this.popupTimers = new int[2];
		this.popupActive = new boolean[2];
		this.selectedStage = 0;
		this.draggedSlot = -1;
		this.selectedHero = new int[2];
		this.buttonRects = new int[][] { { 141, 126 }, { 251, 126 }, { 361, 126 }, { 471, 126 }, { 581, 126 },
				{ 141, 226 }, { 251, 226 }, { 361, 226 }, { 471, 226 }, { 581, 226 } };
		this.slotPositions = new int[][] { { 190, 98 }, { 261, 98 }, { 332, 98 }, { 403, 98 }, { 474, 98 },
				{ 545, 98 }, { 190, 167 }, { 261, 167 }, { 332, 167 }, { 403, 167 }, { 474, 167 }, { 545, 167 },
				{ 190, 236 }, { 261, 236 }, { 332, 236 }, { 403, 236 }, { 474, 236 }, { 545, 236 }, { 190, 305 },
				{ 261, 305 }, { 332, 305 }, { 403, 305 }, { 474, 305 }, { 545, 305 } };
		this.removeRects = new int[][] { { 19, 167 }, { 90, 167 }, { 19, 237 }, { 90, 237 }, { 19, 307 }, { 90, 307 },
				{ 641, 167 }, { 712, 167 }, { 641, 237 }, { 712, 237 }, { 641, 307 }, { 712, 307 } };
		this.slotPositions2 = new int[][] { { 70, 104 }, { 240, 104 }, { 410, 104 }, { 580, 104 }, { 70, 244 },
				{ 240, 244 }, { 410, 244 }, { 580, 244 } };
		this.iconPositions = new int[][] { { 142, 140 }, { 177, 140 }, { 312, 140 }, { 347, 140 }, { 482, 140 },
				{ 517, 140 }, { 652, 140 }, { 687, 140 }, { 142, 280 }, { 177, 280 }, { 312, 280 }, { 347, 280 },
				{ 482, 280 }, { 517, 280 }, { 652, 280 }, { 687, 280 } };
		this.rewardRects = new int[][] { { 14, 105 }, { 14, 225 }, { 195, 115 }, { 195, 235 }, { 23, 137 },
				{ 23, 257 }, { 106, 137 }, { 186, 137 }, { 106, 257 }, { 186, 257 } };
		this.buttonPositions = new int[][] { { 20, 97 }, { 133, 112 }, { 28, 103 }, { 41, 137 }, { 121, 137 },
				{ 69, 179 }, { 149, 179 }, { 91, 185 }, { 171, 185 } };
		this.cloudData = new float[3][4];

		this.game = game;
		// These references are read from game here, so game must have them set before this scene
		// is built.
		this.renderer = this.game.renderer;
		this.textRenderer = this.game.textRenderer;
		this.hitTester = this.game.utils;
		this.playerData = this.game.playerData;
		this.dataTable = this.game.gameTables;
		this.heroIndex2 = new SlotTable();
		// The scheduler receives this scene before screenWidth and screenHeight are assigned
		// below.
		this.controller = new EventScheduler(this);
		this.screenWidth = game.designWidth;
		this.screenHeight = game.designHeight;

		this.drawDamage = false;
		this.draggedSlot = 0;
		this.hitTester.fillInts(this.pageValues, 0);
		this.lastCheckTimes[0] = 0L;
		this.lastCheckTimes[1] = 0L;
		this.player = this.playerData;
		this.tables = this.dataTable;
		this.heroButtonTimers = this.buttonAnim;
		this.heroButtonPressed = this.buttonPressed2;
		this.shopButtonTimers = this.animFrames;
		this.shopButtonPressed = this.animDone;
		this.menuButtonTimers = this.buttonClicked;
		this.menuButtonPressed = this.buttonDone;
		this.upgradeButtonTimers = this.gemText;
		this.upgradeButtonPressed = this.pressedButtons;
		this.tradeButtonTimers = this.cardClicked;
		this.tradeButtonPressed = this.itemHovered;
		this.heroSlotPositions = this.slotPositions2;
		this.itemSlotPositions = this.buttonPositions;
		this.gameTables = this.dataTable;
		this.eventScheduler = this.controller;
		this.pressTimer = this.gemText;
		this.buttonsPressed = this.pressedButtons;
		this.pressFade = this.popupTimers;
		this.fadeActive = this.popupActive;
		this.touchPressed = this.popupActive;
		this.view = this.game;
		this.sprite = this.renderer;
		this.text = this.textRenderer;
		this.data = this.playerData;
		this.activity = this.game;
		this.collisionManager = this.hitTester;
		this.gameMgr = this.dataTable;
		this.codec = this.hitTester;
		this.stageFlash = this.scoreTimers;
	}

	/**
	 * Eases scrollX a fifth of the remaining distance toward minScroll on each call and snaps once
	 * within 1 px. Example: scrollX 200 and target 0 give 160, 128, 102.4 and so on. Both branches
	 * use the same formula because the sign of the difference sets the direction.
	 */
	private void smoothScrollX() {
		if (minScroll < scrollX) {
			scrollX -= (scrollX - minScroll) / 5;
			if (Math.abs(scrollX - minScroll) <= 1.0f) {
				scrollX = minScroll;
			}
		} else if (minScroll > scrollX) {
			scrollX -= (scrollX - minScroll) / 5;
			if (Math.abs(scrollX - minScroll) <= 1.0f) {
				scrollX = minScroll;
			}
		}
		// The target is clamped to 0 .. 1599.5 - screenWidth (2400 * 2 / 3 = 1600). With a width
		// of 800 the maximum is 799.5. The clamp runs after the easing step, so a frame that sets
		// an out-of-range target still moves toward it once.
		if (minScroll < 0.0f) {
			minScroll = 0.0f;
		} else if (minScroll + screenWidth > 2400.0f * 2.0f / 3.0f - 0.5f) {
			minScroll = (2400.0f * 2.0f / 3.0f) - 0.5f - screenWidth;
		}
	}

	/**
	 * Same easing as smoothScrollX, but for scrollX2 toward maxScroll, with the target clamped to
	 * 0 .. 4000 - screenWidth.
	 */
	private void smoothScrollY() {
		if (maxScroll < scrollX2) {
			scrollX2 -= (scrollX2 - maxScroll) / 5;
			if (Math.abs(scrollX2 - maxScroll) <= 1.0f) {
				scrollX2 = maxScroll;
			}
		} else if (maxScroll > scrollX2) {
			scrollX2 -= (scrollX2 - maxScroll) / 5;
			if (Math.abs(scrollX2 - maxScroll) <= 1.0f) {
				scrollX2 = maxScroll;
			}
		}
		if (maxScroll < 0.0f) {
			maxScroll = 0.0f;
		} else if (maxScroll + screenWidth > 4000.0f) {
			maxScroll = 4000 - screenWidth;
		}
	}

	/**
	 * Eases listScroll toward panelYTarget and clears listLocked only on the frame it snaps. If
	 * listScroll already equals the target on entry, neither branch runs and listLocked stays as
	 * it was.
	 */
	private void smoothPanelY() {
		if (panelYTarget < listScroll) {
			listScroll -= (listScroll - panelYTarget) / 5;
			if (Math.abs(listScroll - panelYTarget) <= 1.0f) {
				listScroll = panelYTarget;
				listLocked = false;
			}
		} else if (panelYTarget > listScroll) {
			listScroll -= (listScroll - panelYTarget) / 5;
			if (Math.abs(listScroll - panelYTarget) <= 1.0f) {
				listScroll = panelYTarget;
				listLocked = false;
			}
		}
		if (panelYTarget < 0.0f) {
			panelYTarget = 0.0f;
		} else if (panelYTarget + screenWidth > 2400.0f) {
			panelYTarget = 2400 - screenWidth;
		}
	}

	/**
	 * Eases bandOffset toward panelXTarget, clearing heroScrolling on the snap frame. The target is clamped
	 * to 0 .. 2400 - screenWidth afterwards.
	 */
	private void smoothPanelX() {
		if (panelXTarget < bandOffset) {
			bandOffset -= (bandOffset - panelXTarget) / 5;
			if (Math.abs(bandOffset - panelXTarget) <= 1.0f) {
				bandOffset = panelXTarget;
				heroScrolling = false;
			}
		} else if (panelXTarget > bandOffset) {
			bandOffset -= (bandOffset - panelXTarget) / 5;
			if (Math.abs(bandOffset - panelXTarget) <= 1.0f) {
				bandOffset = panelXTarget;
				heroScrolling = false;
			}
		}
		if (panelXTarget < 0.0f) {
			panelXTarget = 0.0f;
		} else if (panelXTarget + screenWidth > 2400.0f) {
			panelXTarget = 2400 - screenWidth;
		}
	}

	/**
	 * Handles the buttons at (445, 12) and (621, 14). Plays sound 60 and locks
	 * input on click.
	 *
	 * @param clickCount touch action code
	 * @param screenX    tapped X position
	 * @param screenY    tapped Y position
	 */
	private void handleItemButtonTouch(int clickCount, float screenX, float screenY) {
		// buttonClicked[k] < 1 gates each button so it fires once per press cycle. Both buttons
		// need no running play and no open panel, popup, dialog or menu.
		if (this.buttonClicked[15] < 1 && this.hitTester.isPointInRect(445.0f, 12.0f, this.atlas.quads[11].width,
				this.atlas.quads[11].height, screenX, screenY) && !this.playerData.isRunning
				&& !this.equipPanelOpen && !this.showChargePopup && !this.dialogOpen && !this.menuOpen && clickCount == 1) {
			this.inputLocked = true;
			this.buttonDone[15] = true;
			this.game.playMusicTrack(60, false);
		}

		if (this.buttonClicked[16] < 1 && this.hitTester.isPointInRect(621.0f, 14.0f, this.atlas.quads[12].width,
				this.atlas.quads[12].height, screenX, screenY) && !this.playerData.isRunning
				&& !this.equipPanelOpen && !this.showChargePopup && !this.dialogOpen && !this.menuOpen && clickCount == 1) {
			this.inputLocked = true;
			this.buttonDone[16] = true;
			this.game.playMusicTrack(60, false);
		}
	}

	/**
	 * Returns the amount for a given tier and stage number.
	 *
	 * @param tier  stage tier (0, 1, or 2)
	 * @param stage stage number
	 * @return amount, or 0 for an unknown tier
	 */
	private int getUpgradeCost(int tier, int stage) {
		int reward = 0;
		switch (tier) {
			case 0:
				// Rewards grow linearly from a base at stage 1. Examples: tier 0 stage 3 gives
				// 700, tier 1 stage 3 gives 900, tier 2 stage 3 gives 1600. Stage is not
				// range-checked, so stage 0 gives base minus one step. Any other tier returns 0.
				reward = ((stage - 1) * 100) + 500;
				break;
			case 1:
				reward = ((stage - 1) * 150) + 600;
				break;
			case 2:
				reward = ((stage - 1) * 300) + 1000;
				break;
		}
		return reward;
	}

	/**
	 * Handles stage selection, page navigation and the other buttons of the map
	 * screen.
	 *
	 * @param clickCount touch action code
	 * @param screenX    tapped X position
	 * @param screenY    tapped Y position
	 */
	private void handleMapTouch(int clickCount, float screenX, float screenY) {
		// All map input is ignored while the scheduler is pending, while a challenge has started
		// or failed, or while the selected entry is active but not done.
		if (this.controller.pending
				|| (this.challengeStarted || this.challengeFailed || (this.playerData.entryActive[this.selectedStage]
						&& !this.playerData.entryDone[this.selectedStage]))) {
			return;
		} else {
			if (this.closing2) {
				// Additional buttons in this mode
				if (this.buttonClicked[19] < 1 && this.hitTester.isPointInRect(735.0f, 91.0f,
						this.backgroundSheet.quads[13].width, this.backgroundSheet.quads[13].height, screenX, screenY)
						&& clickCount == 1 && !this.playerData.isRunning) {
					this.inputLocked = true;
					this.buttonDone[19] = true;
					this.game.playMusicTrack(60, false);
				}
			} else {
				// Stage selection buttons
				for (int i = 0; i < 10; i++) {
					// The global stage number is equippedSlot * 10 + i. A stage is tappable only
					// while it is no higher than killCount. Example: page 1, button 3 is stage 13,
					// which opens once killCount reaches 13.
					if ((this.equippedSlot * 10) + i < this.playerData.killCount + 1 && this.buttonClicked[i] < 1
							&& this.hitTester.isPointInRect(this.buttonRects[i][0], this.buttonRects[i][1],
									this.atlas.quads[2].width, this.atlas.quads[2].height, screenX,
									screenY)
							&& clickCount == 0) {
						this.inputLocked = true;
						// This compares against comboCount before it is overwritten below, so this
						// branch runs only when the already-selected stage is tapped again.
						if (this.playerData.comboCount == (this.equippedSlot * 10) + i) {
							// The table columns come in groups of four from column 4. When a
							// group's first column is above -1, its next column is copied into
							// slotTimers[6] to slotTimers[11].
							if (this.dataTable.table[this.playerData.comboCount][4] > -1) {
								this.playerData.slotTimers[6] = this.dataTable.table[this.playerData.comboCount][5];
							}
							if (this.dataTable.table[this.playerData.comboCount][8] > -1) {
								this.playerData.slotTimers[7] = this.dataTable.table[this.playerData.comboCount][9];
							}
							if (this.dataTable.table[this.playerData.comboCount][12] > -1) {
								this.playerData.slotTimers[8] = this.dataTable.table[this.playerData.comboCount][13];
							}
							if (this.dataTable.table[this.playerData.comboCount][16] > -1) {
								this.playerData.slotTimers[9] = this.dataTable.table[this.playerData.comboCount][17];
							}
							if (this.dataTable.table[this.playerData.comboCount][20] > -1) {
								this.playerData.slotTimers[10] = this.dataTable.table[this.playerData.comboCount][21];
							}
							if (this.dataTable.table[this.playerData.comboCount][24] > -1) {
								this.playerData.slotTimers[11] = this.dataTable.table[this.playerData.comboCount][25];
							}
							// Clears the lock set just above, so input stays open after re-tapping
							// the selected stage.
							this.inputLocked = false;
							this.frameCounter = 3;
							this.flashTimer = 0.0f;
							this.scrollOffset = 0.0f;
						}
						this.buttonDone[i] = true;
						this.game.playMusicTrack(0, false);
						this.playerData.comboCount = (this.equippedSlot * 10) + i;
						this.game.savedNowMap = this.hitTester.obfuscateInt(this.playerData.comboCount);
						if (this.playerData.isRunning) {
							this.animFrame = 0;
						}
					}
				}

				// Previous stage set
				if (this.buttonClicked[10] < 1 && this.scrollX > 0.0f && this.minScroll == this.scrollX
						&& this.hitTester.isPointInRect(15.0f, (this.screenHeight / 2) - (this.atlas.quads[0].height / 2),
								this.atlas.quads[0].width, this.atlas.quads[0].height, screenX,
								screenY)) {
					// Paging is accepted only when the scroll has settled (minScroll == scrollX),
					// so taps during the slide are ignored. One page moves minScroll by 200 and
					// maxScroll by 800.
					this.buttonDone[10] = true;
					this.minScroll = this.scrollX - 200.0f;
					this.maxScroll = this.scrollX2 - 800.0f;
					this.inputLocked = true;
					this.pendingSlot = this.equippedSlot - 1;
					this.game.playMusicTrack(7, false);
				}

				// Next stage set
				if (this.buttonClicked[11] < 1 && this.scrollX < 800.0f && this.minScroll == this.scrollX
						&& this.equippedSlot < this.playerData.killCount / 10
						&& this.hitTester.isPointInRect(
								this.screenWidth - 15 - this.atlas.quads[0].width,
								(this.screenHeight / 2) - (this.atlas.quads[0].height / 2),
								this.atlas.quads[0].width, this.atlas.quads[0].height, screenX,
								screenY)) {
					this.buttonDone[11] = true;
					this.inputLocked = true;
					this.minScroll = this.scrollX + 200.0f;
					this.maxScroll = this.scrollX2 + 800.0f;
					this.pendingSlot = this.equippedSlot + 1;
					this.game.playMusicTrack(7, false);
				}

				// Button at (608, 315), sprite 31
				if (this.buttonClicked[12] < 1 && this.playerData.comboCount > -1
						&& this.hitTester.isPointInRect(608.0f, 315.0f, this.atlas.quads[31].width,
								this.atlas.quads[31].height, screenX, screenY)) {
					this.inputLocked = true;
					this.buttonDone[12] = true;
					this.game.playMusicTrack(60, false);
					if (this.playerData.isRunning) {
						this.animFrame = 0;
					}
				}

				// Button at (177, 419), sprite 24
				if (this.buttonClicked[13] < 1 && this.hitTester.isPointInRect(177.0f, 419.0f,
						this.atlas.quads[24].width, this.atlas.quads[24].height, screenX, screenY)
						&& clickCount == 0 && !this.playerData.isRunning) {
					this.inputLocked = true;
					this.buttonDone[13] = true;
					this.game.playMusicTrack(60, false);
				}

				// Button at (346, 419), sprite 24
				if (this.buttonClicked[14] < 1 && this.hitTester.isPointInRect(346.0f, 419.0f,
						this.atlas.quads[24].width, this.atlas.quads[24].height, screenX, screenY)
						&& clickCount == 0 && !this.playerData.isRunning) {
					this.inputLocked = true;
					this.buttonDone[14] = true;
					this.game.playMusicTrack(60, false);
				}

				// Button at (672, 52), sprite 129
				if (this.pulseFrame < 1 && this.hitTester.isPointInRect(672.0f, 52.0f,
						this.atlas.quads[129].width, this.atlas.quads[129].height, screenX, screenY)
						&& clickCount == 0 && !this.playerData.isRunning) {
					this.inputLocked = true;
					this.pulsing = true;
					this.game.playMusicTrack(60, false);
				}

				// Area at (14, 314) size 298x58
				if (this.buttonClicked[17] < 1 && this.hitTester.isPointInRect(14.0f, 314.0f, 298.0f, 58.0f, screenX,
						screenY) && clickCount == 1 && !this.playerData.isRunning) {
					this.buttonDone[17] = true;
					this.game.playMusicTrack(60, false);
				}

				// Button at (0, 97) with margin
				if (this.buttonClicked[18] < 1
						&& this.hitTester.isPointInRect(0.0f, 97.0f, this.backgroundSheet.quads[0].width + 10,
								this.backgroundSheet.quads[0].height + 10, screenX, screenY)
						&& clickCount == 1 && !this.playerData.isRunning && this.controller.active[0]) {
					// This button also needs controller.active[0], and its hit area is 10 px
					// larger than the sprite in each dimension.
					this.inputLocked = true;
					this.buttonDone[18] = true;
					this.game.playMusicTrack(60, false);
				}
			}
		}
	}

	/**
	 * Sets resource {@code 2131034202} plus the given index on the first card
	 * button.
	 *
	 * @param layoutIndex offset from the base resource ID
	 */
	private void showHeroInfo(int layoutIndex) {
		this.cardButtons[0].load(2131034202 + layoutIndex);
	}

	/**
	 * Handles touch interaction on the 24 character slots, the six remove
	 * buttons and the confirm button.
	 * <p>
	 * Slots with index &lt; 8 map to IDs 6-13, indices 8-15 map to IDs 26-33, and
	 * remaining indices map to IDs 46-53.
	 *
	 * @param clickCount touch action code
	 * @param screenX    tapped X position
	 * @param screenY    tapped Y position
	 */
	private void handleSlotTouch(int clickCount, float screenX, float screenY) {
		// The 24 slots map to IDs 6-13, 26-33 and 46-53. The party entries slotTimers[0..5] store
		// slotId - 6, so they hold 0-7, 20-27 or 40-47, with -1 meaning empty. Example: slot 10
		// gives ID 28, stored as 22.
		int slotId;
		for (int i = 0; i < 24; i++) {
			if (i < 8) {
				slotId = i + 6;
			} else if (i < 16) {
				slotId = (i - 8) + 26;
			} else {
				slotId = (i - 16) + 46;
			}
			// Only slots whose slotDoneFlags entry is set respond to a tap.
			if (this.buttonTimers[i] < 1 && this.hitTester.isPointInRect(this.slotPositions[i][0],
					this.slotPositions[i][1], this.atlasList[0].quads[1].width,
					this.atlasList[0].quads[1].height, screenX, screenY) && clickCount == 0
					&& this.playerData.slotDoneFlags[i]) {
				// A slot already in the party is removed rather than added again. Because this
				// check comes first, the same ID never lands in two entries from this path.
				if (this.playerData.slotTimers[0] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[0] = -1;
				} else if (this.playerData.slotTimers[1] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[1] = -1;
				} else if (this.playerData.slotTimers[2] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[2] = -1;
				} else if (this.playerData.slotTimers[3] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[3] = -1;
				} else if (this.playerData.slotTimers[4] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[4] = -1;
				} else if (this.playerData.slotTimers[5] == slotId - 6) {
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
					this.playerData.slotTimers[5] = -1;
				} else if (this.playerData.slotTimers[0] == -1 || this.playerData.slotTimers[1] == -1
						|| this.playerData.slotTimers[2] == -1 || this.playerData.slotTimers[3] == -1
						|| this.playerData.slotTimers[4] == -1 || this.playerData.slotTimers[5] == -1) {
					// The tap fills the first empty entry and flags buttonPressed[24 + entry].
					// When all six entries are full, the tap does nothing.
					if (this.playerData.slotTimers[0] < 0) {
						this.playerData.slotTimers[0] = slotId - 6;
						this.buttonPressed[24] = true;
					} else if (this.playerData.slotTimers[1] < 0) {
						this.playerData.slotTimers[1] = slotId - 6;
						this.buttonPressed[25] = true;
					} else if (this.playerData.slotTimers[2] < 0) {
						this.playerData.slotTimers[2] = slotId - 6;
						this.buttonPressed[26] = true;
					} else if (this.playerData.slotTimers[3] < 0) {
						this.playerData.slotTimers[3] = slotId - 6;
						this.buttonPressed[27] = true;
					} else if (this.playerData.slotTimers[4] < 0) {
						this.playerData.slotTimers[4] = slotId - 6;
						this.buttonPressed[28] = true;
					} else if (this.playerData.slotTimers[5] < 0) {
						this.playerData.slotTimers[5] = slotId - 6;
						this.buttonPressed[29] = true;
					}
					this.buttonPressed[i] = true;
					this.game.playMusicTrack(13, false);
				}
			}
		}

		// Remove button 1 (index 24)
		if (this.buttonTimers[24] < 1 && this.hitTester.isPointInRect(this.removeRects[0][0],
				this.removeRects[0][1], this.atlasList[0].quads[1].width, this.atlasList[0].quads[1].height,
				screenX, screenY) && this.playerData.slotTimers[0] > -1 && clickCount == 0) {
			// Each remove button only acts on an occupied entry, matching removeRects[k] to
			// slotTimers[k].
			this.playerData.slotTimers[0] = -1;
			this.game.playMusicTrack(14, false);
			if (this.playerData.isRunning) {
				this.animFrame = 0;
			}
		}
		// Remove button 2 (index 25)
		if (this.buttonTimers[25] < 1 && this.hitTester.isPointInRect(this.removeRects[1][0],
				this.removeRects[1][1], this.atlasList[0].quads[1].width,
				this.atlasList[0].quads[1].height, screenX, screenY) && this.playerData.slotTimers[1] > -1
				&& clickCount == 0) {
			this.playerData.slotTimers[1] = -1;
			this.game.playMusicTrack(14, false);
			if (this.playerData.isFirst) {
				this.animFrame = 0;
			}
		}
		// Remove button 3 (index 26)
		if (this.buttonTimers[26] < 1 && this.hitTester.isPointInRect(this.removeRects[2][0],
				this.removeRects[2][1], this.atlasList[0].quads[1].width,
				this.atlasList[0].quads[1].height, screenX, screenY)
				&& this.playerData.slotTimers[2] > -1 && clickCount == 0) {
			this.playerData.slotTimers[2] = -1;
			this.game.playMusicTrack(14, false);
		}
		// Remove button 4 (index 27)
		if (this.buttonTimers[27] < 1 && this.hitTester.isPointInRect(this.removeRects[3][0],
				this.removeRects[3][1], this.atlasList[0].quads[1].width, this.atlasList[0].quads[1].height,
				screenX, screenY) && this.playerData.slotTimers[3] > -1 && clickCount == 0) {
			this.playerData.slotTimers[3] = -1;
			this.game.playMusicTrack(14, false);
		}
		// Remove button 5 (index 28)
		if (this.buttonTimers[28] < 1 && this.hitTester.isPointInRect(this.removeRects[4][0],
				this.removeRects[4][1], this.atlasList[0].quads[1].width, this.atlasList[0].quads[1].height,
				screenX, screenY) && this.playerData.slotTimers[4] > -1 && clickCount == 0) {
			this.playerData.slotTimers[4] = -1;
			this.game.playMusicTrack(14, false);
		}
		// Remove button 6 (index 29)
		if (this.buttonTimers[29] < 1 && this.hitTester.isPointInRect(this.removeRects[5][0],
				this.removeRects[5][1], this.atlasList[0].quads[1].width, this.atlasList[0].quads[1].height,
				screenX, screenY) && this.playerData.slotTimers[5] > -1 && clickCount == 0) {
			this.playerData.slotTimers[5] = -1;
			this.game.playMusicTrack(14, false);
		}
		// Confirm button (index 30)
		if (this.buttonTimers[30] < 1
				&& this.hitTester.isPointInRect((this.screenWidth / 2) - (this.atlas.quads[33].width / 2), 415.0f,
						this.atlas.quads[33].width, this.atlas.quads[33].height, screenX, screenY)
				&& this.playerData.slotTimers[0] > -1 && this.startState == 0 && clickCount == 1) {
			// Starting needs the first party entry filled and startState 0. Setting startState to
			// 1 blocks a second start from repeated taps.
			if (this.playerData.isRunning) {
				this.frameCounter = 4;
				this.animFrame = 0;
				this.charge = 0;
			} else {
				this.buttonPressed[30] = true;
				this.startState = 1;
				// isFirst is cleared only when more than one slot is selected, and the save is
				// written before the sound plays.
				if (countSelected() > 1 && this.playerData.isFirst) {
					this.playerData.isFirst = false;
				}
				this.game.writeSaveFile();
			}
			this.game.playMusicTrack(4, false);
		}
	}

	/**
	 * Draws and updates 3 cloud sprite objects. Each cloud scrolls left based on
	 * its speed value, and respawns at a random position off-screen to the right
	 * once it reaches -28000.
	 *
	 * @param xOffset offset added to the horizontal draw position; at or below
	 *                -10000 nothing is drawn
	 */
	private void drawClouds(int xOffset) {
		// Cloud data per row: [0] x and [1] y, both in hundredths of a pixel, [2] frame offset
		// from frame 3, and [3] speed in hundredths per call.
		for (int i = 0; i < 3; i++) {
			// At xOffset -10000 or below nothing is drawn, but the clouds still move and respawn.
			if (xOffset > -10000) {
				this.renderer.drawFrameCentered(this.background, (int) (3.0f + this.cloudData[i][2]),
						-this.scrollX + (this.cloudData[i][0] / 100.0f) + xOffset, this.cloudData[i][1] / 100.0f, 2.0f);
			}
			this.cloudData[i][0] -= this.cloudData[i][3];
			// -28000 hundredths is -280 px, at which point the cloud is placed again to the right.
			if (this.cloudData[i][0] <= -28000.0f) {
				this.cloudData[i][0] = -this.scrollX + ((this.screenWidth + this.hitTester.randomInt(50)) * 100);
				this.cloudData[i][1] = this.hitTester.randomInt(480) * 100;
				this.cloudData[i][2] = this.hitTester.randomInt(6);
				// The new speed is randomInt(50) + 50 hundredths of a pixel per call.
				this.cloudData[i][3] = this.hitTester.randomInt(50) + 50;
			}
		}
	}

    /**
     * 0-2 is a lane card, 3 the lower-left panel, 4 the lower-right panel, and -1 none. Every
     * popup button that closes the popup sets it back to -1.
     */
    int selectedUpgrade;
    int firstSetting;
    int secondSetting;
    int thirdSetting;
    int fourthSetting;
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
    int[][] heroSlotPositions;
    int[][] itemSlotPositions;
    GameCounters player;
    GameTables tables;

    /**
     * A button accepts a new press only while its timer entry is below 1. The handler records the
     * press in the matching Pressed flag and plays a sound.
     */
    private void handleHeroMenuTouch(int action, float touchX, float touchY) {
        if (!menuOpen) {
            if (menuButtonTimers[13] < 1 && hitTester.isPointInRect(8.0F, 419.0F, atlas.quads[24].width, atlas.quads[24].height, touchX, touchY) && !menuOpen && action == 0) {
                inputLocked = true;
                menuButtonPressed[13] = true;
                game.playMusicTrack(60, false);
            }
            if (menuButtonTimers[14] < 1 && hitTester.isPointInRect(346.0F, 419.0F, atlas.quads[24].width, atlas.quads[24].height, touchX, touchY) && !menuOpen && action == 0) {
                inputLocked = true;
                menuButtonPressed[14] = true;
                game.playMusicTrack(60, false);
            }
            // Each page tab sets heroScrollTarget to page * 800 (0, 800 or 1600) and heroPage to
            // the same index, and the two must stay in step.
            if (heroButtonTimers[2] < 1 && hitTester.isPointInRect(522.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && !menuOpen && action == 0) {
                heroButtonPressed[2] = true;
                panelXTarget = 0.0F;
                pageIndex = 0;
                game.playMusicTrack(60, false);
            }
            if (heroButtonTimers[3] < 1 && hitTester.isPointInRect(613.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && !menuOpen && action == 0) {
                heroButtonPressed[3] = true;
                panelXTarget = 800.0F;
                pageIndex = 1;
                game.playMusicTrack(60, false);
            }
            if (heroButtonTimers[4] < 1 && hitTester.isPointInRect(703.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && !menuOpen && action == 0) {
                heroButtonPressed[4] = true;
                panelXTarget = 1600.0F;
                pageIndex = 2;
                game.playMusicTrack(60, false);
            }
            // Eight hero slots on each of the three 800-pixel pages
            for (int page = 0; page < 3; page++) {
                // The hit box follows the scroll: slot x plus page * 800 minus heroScrollX. The
                // box also includes the height of uiSheet frame 69 below the hero frame. Slot i
                // uses heroButtonTimers[5 + i]. Slots react only to action 1, and never while
                // heroScrolling or inputBlocked is set.
                if (heroButtonTimers[5] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[0][0] + page * 800, heroSlotPositions[0][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    // Setting heroPopupOpen makes every later slot check in this loop fail, so one
                    // touch opens at most one popup.
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 0;
                    selectedHero[1] = selectedHero[1] + 0;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    // The selection indices are updated before showHeroInfo reads selectedHero[1].
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[6] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[1][0] + page * 800, heroSlotPositions[1][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 1;
                    selectedHero[1] = selectedHero[1] + 1;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[7] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[2][0] + page * 800, heroSlotPositions[2][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 2;
                    selectedHero[1] = selectedHero[1] + 2;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[8] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[3][0] + page * 800, heroSlotPositions[3][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 3;
                    selectedHero[1] = selectedHero[1] + 3;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[9] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[4][0] + page * 800, heroSlotPositions[4][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 4;
                    selectedHero[1] = selectedHero[1] + 4;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[10] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[5][0] + page * 800, heroSlotPositions[5][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 5;
                    selectedHero[1] = selectedHero[1] + 5;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[11] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[6][0] + page * 800, heroSlotPositions[6][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 6;
                    selectedHero[1] = selectedHero[1] + 6;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
                if (heroButtonTimers[12] < 1 && hitTester.isPointInRect(-bandOffset + heroSlotPositions[7][0] + page * 800, heroSlotPositions[7][1], cardSheet.quads[0].width, cardSheet.quads[0].height + atlas.quads[69].height, touchX, touchY) && !menuOpen
                        && action == 1 && !heroScrolling && !inputBlocked) {
                    menuOpen = true;
                    selectedHero[0] = selectedHero[0] + 7;
                    selectedHero[1] = selectedHero[1] + 7;
                    popupScale = 1.0F;
                    cardButtons[0].release();
                    showHeroInfo(selectedHero[1]);
                    game.playMusicTrack(60, false);
                }
            }
        }
        // This block also runs in the same call that just opened the popup. Slots open on action 1
        // while popup buttons need action 0, so the touch that opens the popup cannot also press a
        // popup button.
        if (menuOpen) {
            if (!equipPanelOpen) {
                // There are three popup states. An unlocked, unhired hero can be activated for
                // gems. A hired hero below level 99 can be levelled up for gold. A locked hero can
                // be unlocked.
                if (player.slotDoneFlags[selectedHero[1]]) {
                    if (!player.stageFlags[selectedHero[1]]) {
                        if (heroButtonTimers[13] < 1 && hitTester.isPointInRect(433.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                            heroButtonPressed[13] = true;
                            game.playMusicTrack(60, false);
                        }
                        // While levelUpResult is not -1, further presses of this button are
                        // ignored.
                        if (heroButtonTimers[15] < 1 && hitTester.isPointInRect(583.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && confirmMode == -1) {
                            heroButtonPressed[15] = true;
                            // Only the sound depends on the gem check here: 1 when affordable, 2
                            // when not. No result field is set.
                            if (player.elapsedTicks >= tables.activateCost[selectedHero[1]]) {
                                game.playMusicTrack(1, false);
                            } else {
                                game.playMusicTrack(2, false);
                            }
                        }
                    } else if (player.unitLevels[selectedHero[0]] < 99) {
                        if (heroButtonTimers[13] < 1 && hitTester.isPointInRect(433.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                            heroButtonPressed[13] = true;
                            game.playMusicTrack(60, false);
                        }
                        if (heroButtonTimers[15] < 1 && hitTester.isPointInRect(583.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && confirmMode == -1) {
                            heroButtonPressed[15] = true;
                            // The >= comparison means gold exactly equal to levelUpCost is enough.
                            // levelUpResult 0 means affordable and 1 means short, and levelUpTimer
                            // restarts from 0 either way.
                            if (player.maxCredits >= dragOffsetYTarget) {
                                confirmMode = 0;
                                heroPopupTimer = 0;
                                game.playMusicTrack(1, false);
                            } else {
                                confirmMode = 1;
                                heroPopupTimer = 0;
                                game.playMusicTrack(2, false);
                            }
                        }
                    } else if (heroButtonTimers[13] < 1 && hitTester.isPointInRect(583.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[13] = true;
                        game.playMusicTrack(60, false);
                    }
                    // These two checks sit outside the hired chain. They apply to any unlocked
                    // hero whose level in selectedHero[0] is below column 20 of statTable.
                    if (player.unitLevels[selectedHero[0]] < tables.statTable[selectedHero[0]][20] && heroButtonTimers[13] < 1 && hitTester.isPointInRect(433.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY)
                            && action == 0) {
                        heroButtonPressed[13] = true;
                        game.playMusicTrack(60, false);
                    }
                    if (player.unitLevels[selectedHero[0]] < tables.statTable[selectedHero[0]][20] && heroButtonTimers[15] < 1 && hitTester.isPointInRect(583.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY)
                            && action == 0 && confirmMode == -1) {
                        heroButtonPressed[15] = true;
                        if (player.maxCredits >= dragOffsetYTarget) {
                            confirmMode = 0;
                            heroPopupTimer = 0;
                            game.playMusicTrack(1, false);
                        } else {
                            confirmMode = 1;
                            heroPopupTimer = 0;
                            game.playMusicTrack(2, false);
                        }
                    }
                } else {
                    if (heroButtonTimers[13] < 1 && hitTester.isPointInRect(433.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[13] = true;
                        game.playMusicTrack(60, false);
                    }
                    if (heroButtonTimers[16] < 1 && hitTester.isPointInRect(583.0F, 369.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                        heroButtonPressed[16] = true;
                        // Heroes 0, 2 and 5 of each group of eight are paid in gold, the others in gems
                        if (selectedHero[1] % 8 != 0 && selectedHero[1] % 8 != 2 && selectedHero[1] % 8 != 5) {
                            // unlockResult 0 means affordable, 1 means short of gems and 2 means
                            // short of gold. The same unlockCost entry is compared against
                            // whichever currency applies. For example, hero 10 gives 10 % 8 = 2,
                            // so it is paid in gold.
                            if (player.elapsedTicks >= tables.unlockCost[selectedHero[1]]) {
                                buyPopupState = 0;
                                buyPopupTimer = 0;
                                game.playMusicTrack(1, false);
                            } else {
                                buyPopupState = 1;
                                buyPopupTimer = 0;
                                game.playMusicTrack(2, false);
                            }
                        } else if (player.maxCredits >= tables.unlockCost[selectedHero[1]]) {
                            buyPopupState = 0;
                            buyPopupTimer = 0;
                            game.playMusicTrack(1, false);
                        } else {
                            buyPopupState = 2;
                            buyPopupTimer = 0;
                            game.playMusicTrack(2, false);
                        }
                    }
                }
            }
            // Buttons 17 and 18 act as a pair. Pressing one clears the other's timer and flag, so
            // the other can be pressed again at once.
            if (heroButtonTimers[17] < 1 && hitTester.isPointInRect(199.0F, 367.0F, atlas.quads[89].width, atlas.quads[89].height, touchX, touchY) && action == 0 && !equipPanelOpen) {
                heroButtonPressed[17] = true;
                heroButtonTimers[18] = 0;
                heroButtonPressed[18] = false;
                game.playMusicTrack(0, false);
            }
            if (heroButtonTimers[18] < 1 && hitTester.isPointInRect(274.0F, 367.0F, atlas.quads[89].width, atlas.quads[89].height, touchX, touchY) && action == 0 && !equipPanelOpen) {
                heroButtonPressed[18] = true;
                heroButtonTimers[17] = 0;
                heroButtonPressed[17] = false;
                game.playMusicTrack(0, false);
            }
            if (equipPanelOpen) {
                if (heroButtonTimers[19] < 1 && hitTester.isPointInRect(259.0F, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                    heroButtonPressed[19] = true;
                    game.playMusicTrack(0, false);
                }
                if (heroButtonTimers[20] < 1 && hitTester.isPointInRect(409.0F, 300.0F, atlas.quads[109].width, atlas.quads[109].height, touchX, touchY) && action == 0) {
                    inputLocked = true;
                    heroButtonPressed[20] = true;
                    game.playMusicTrack(0, false);
                }
                // The single button is centered: screenWidth / 2 minus half the frame width. For
                // example, a width of 800 and a frame of 100 give x 350.
                if (heroButtonTimers[21] < 1 && hitTester.isPointInRect(screenWidth / 2 - atlas.quads[78].width / 2, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0) {
                    heroButtonPressed[21] = true;
                    game.playMusicTrack(0, false);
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
    private void drawCenteredSprite() {
        // Frame 108 is one quarter of the panel, and every placement is computed from the screen
        // center, so the panel stays centered at any screen size. The 0.5 terms shift the mirrored
        // copies half a pixel toward the center.
        renderer.drawFrame(atlas, 108, screenWidth / 2 - atlas.quads[108].width, screenHeight / 2 - atlas.quads[108].height);
        renderer.drawFrameFlipped(atlas, 108, screenWidth / 2 + atlas.quads[108].width - 0.5F, screenHeight / 2 - atlas.quads[108].height);
        renderer.drawFrameFlippedY(atlas, 108, screenWidth / 2 - atlas.quads[108].width, screenHeight / 2 - 0.5F, atlas.quads[108].width, atlas.quads[108].height);
        renderer.drawFrameFlippedBoth(atlas, 108, screenWidth / 2 - 0.5F, screenHeight / 2 - 0.5F, atlas.quads[108].width, atlas.quads[108].height);
    }

    /**
     * Shop-wide buttons ignore touches while the confirm, upgrade or trade dialog is open. Tab 0
     * is at x 522 and tab 1 at x 703. Tab 2 sits between them at x 613 and uses index 55.
     */
    private void handleShopTouch(int action, float touchX, float touchY) {
        if (shopButtonTimers[0] < 1 && hitTester.isPointInRect(8.0F, 419.0F, atlas.quads[24].width, atlas.quads[24].height, touchX, touchY) && action == 0 && !equipPanelOpen && !showChargePopup && !dialogOpen) {
            inputLocked = true;
            shopButtonPressed[0] = true;
            game.playMusicTrack(60, false);
        }
        if (shopButtonTimers[1] < 1 && hitTester.isPointInRect(177.0F, 419.0F, atlas.quads[24].width, atlas.quads[24].height, touchX, touchY) && action == 0 && !equipPanelOpen && !showChargePopup && !dialogOpen) {
            inputLocked = true;
            shopButtonPressed[1] = true;
            game.playMusicTrack(60, false);
        }
        if (shopButtonTimers[2] < 1 && hitTester.isPointInRect(522.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && action == 0 && !equipPanelOpen && !showChargePopup && !dialogOpen) {
            inputLocked = true;
            shopButtonPressed[2] = true;
            menuMode = 0;
            game.playMusicTrack(60, false);
        }
        if (shopButtonTimers[3] < 1 && hitTester.isPointInRect(703.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && action == 0 && !equipPanelOpen && !showChargePopup && !dialogOpen) {
            inputLocked = true;
            shopButtonPressed[3] = true;
            menuMode = 1;
            game.playMusicTrack(60, false);
        }
        if (shopButtonTimers[55] < 1 && hitTester.isPointInRect(613.0F, 370.0F, atlas.quads[60].width, atlas.quads[60].height, touchX, touchY) && action == 0 && !equipPanelOpen && !showChargePopup && !dialogOpen) {
            inputLocked = true;
            shopButtonPressed[55] = true;
            menuMode = 2;
            game.playMusicTrack(60, false);
        }
        if (menuMode == 0) {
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
                            if (shopButtonTimers[page * 16 + 4 + row * 8 + column * 2 + option] < 1 && hitTester.isPointInRect(-listScroll + itemSlotPositions[option + 3][0] + column * 190
                                    + page * 800, itemSlotPositions[option + 3][1] + row * 120, atlas.quads[89].width, atlas.quads[89].height, touchX, touchY) && !listLocked && action == 1
                                    && !equipPanelOpen && !closing) {
                                shopButtonPressed[page * 16 + 4 + row * 8 + column * 2 + option] = true;
                                selectedItem2 = page * 16 + row * 8 + column * 2 + option;
                                enchantRow = page * 8 + row * 4 + column;
                                enchantColumn = option;
                                // While itemSelected is true, no other item can be picked. Only
                                // buttons 52 and 53 clear it; button 54 leaves it set.
                                closing = true;
                                inputLocked = true;
                                game.playMusicTrack(60, false);
                            }
                        }
                    }
                }
            }
            // Dialog types 2 and 3 show one centered button. Types 0 and 1 show two buttons at x
            // 259 and x 409.
            if ((dialogType == 2 || dialogType == 3) && shopButtonTimers[52] < 1 && hitTester.isPointInRect(screenWidth / 2 - atlas.quads[78].width / 2, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY)
                    && action == 0 && equipPanelOpen) {
                shopButtonPressed[52] = true;
                inputLocked = true;
                closing = false;
                game.playMusicTrack(60, false);
            }
            if (dialogType == 1 || dialogType == 0) {
                if (shopButtonTimers[53] < 1 && hitTester.isPointInRect(259.0F, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && equipPanelOpen) {
                    shopButtonPressed[53] = true;
                    inputLocked = true;
                    closing = false;
                    game.playMusicTrack(60, false);
                }
                if (shopButtonTimers[54] < 1 && hitTester.isPointInRect(409.0F, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && equipPanelOpen) {
                    shopButtonPressed[54] = true;
                    inputLocked = true;
                }
            }
        }
        if (menuMode == 1) {
            // Buttons 6 and 7 respond only while tradeDialogOpen is true, and every other trade
            // button only while it is false. The left column is spaced 80 px vertically, and the
            // top row 120 px horizontally.
            if (tradeButtonTimers[0] < 1 && hitTester.isPointInRect(53.0F, 116.0F, atlas.quads[117].width, atlas.quads[118].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[0] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[1] < 1 && hitTester.isPointInRect(53.0F, 196.0F, atlas.quads[117].width, atlas.quads[118].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[1] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[2] < 1 && hitTester.isPointInRect(53.0F, 276.0F, atlas.quads[117].width, atlas.quads[118].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[2] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[3] < 1 && hitTester.isPointInRect(396.0F, 124.0F, backgroundSheet.quads[18].width, backgroundSheet.quads[18].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[3] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[4] < 1 && hitTester.isPointInRect(516.0F, 124.0F, backgroundSheet.quads[18].width, backgroundSheet.quads[18].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[4] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[5] < 1 && hitTester.isPointInRect(636.0F, 124.0F, backgroundSheet.quads[18].width, backgroundSheet.quads[18].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[5] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[6] < 1 && hitTester.isPointInRect(259.0F, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[6] = true;
                game.playMusicTrack(60, false);
            }
            // This button plays sound 1 rather than the usual 60.
            if (tradeButtonTimers[7] < 1 && hitTester.isPointInRect(409.0F, 300.0F, atlas.quads[80].width, atlas.quads[80].height, touchX, touchY) && action == 0 && dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[7] = true;
                game.playMusicTrack(1, false);
            }
            if (tradeButtonTimers[8] < 1 && hitTester.isPointInRect(396.0F, 234.0F, backgroundSheet.quads[19].width, backgroundSheet.quads[19].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[8] = true;
                game.playMusicTrack(60, false);
            }
            if (tradeButtonTimers[9] < 1 && hitTester.isPointInRect(576.0F, 234.0F, backgroundSheet.quads[19].width, backgroundSheet.quads[19].height, touchX, touchY) && action == 0 && !dialogOpen) {
                inputLocked = true;
                tradeButtonPressed[9] = true;
                game.playMusicTrack(60, false);
            }
        }
        if (menuMode == 2) {
            // Upgrade buttons are 250 px apart. The second needs progress != 0 and the third needs
            // progress > 1.
            if (upgradeButtonTimers[0] < 1 && hitTester.isPointInRect(122.0F, 187.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && !showChargePopup) {
                inputLocked = true;
                upgradeButtonPressed[0] = true;
                game.playMusicTrack(60, false);
            }
            if (player.killCount != 0 && upgradeButtonTimers[1] < 1 && hitTester.isPointInRect(372.0F, 187.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && !showChargePopup) {
                inputLocked = true;
                upgradeButtonPressed[1] = true;
                game.playMusicTrack(60, false);
            }
            if (player.killCount > 1 && upgradeButtonTimers[2] < 1 && hitTester.isPointInRect(622.0F, 187.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && !showChargePopup) {
                inputLocked = true;
                upgradeButtonPressed[2] = true;
                game.playMusicTrack(60, false);
            }
            if (upgradeButtonTimers[3] < 1 && hitTester.isPointInRect(253.0F, 283.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && !showChargePopup) {
                inputLocked = true;
                upgradeButtonPressed[3] = true;
                game.playMusicTrack(60, false);
            }
            if (upgradeButtonTimers[4] < 1 && hitTester.isPointInRect(628.0F, 283.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && !showChargePopup) {
                inputLocked = true;
                upgradeButtonPressed[4] = true;
                game.playMusicTrack(60, false);
            }
            // Each selectedUpgrade test pairs with its own limit, since && binds tighter than ||.
            // Upgrades 0 to 2 are capped at (progress - selectedUpgrade) / 10 * 10 + 10. For
            // example, progress 23 with upgrade 1 gives 22 / 10 * 10 + 10 = 30, so the button
            // works while upgradeLevels[1] is below 30. Integer division truncates toward zero, so
            // when progress is below selectedUpgrade the cap is 10. Upgrade 3 is limited by
            // slotLevel < 4, upgrade 4 by capacityLevel < 9, and upgrade 5 has no limit.
            if (upgradeButtonTimers[5] < 1 && hitTester.isPointInRect(259.0F, 300.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && showChargePopup && (selectedUpgrade == 0
                    && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 1 && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 5
                    || selectedUpgrade == 2 && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 3 && player.activeCount < 4 || player.bufferCount < 9 && selectedUpgrade == 4)) {
                inputLocked = true;
                upgradeButtonPressed[5] = true;
                game.playMusicTrack(60, false);
            }
            // This button uses the same condition as button 5, so the two must be edited together.
            // It plays no sound.
            if (upgradeButtonTimers[6] < 1 && hitTester.isPointInRect(409.0F, 300.0F, atlas.quads[79].width, atlas.quads[79].height, touchX, touchY) && action == 0 && showChargePopup && (selectedUpgrade == 0
                    && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 1 && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 5
                    || selectedUpgrade == 2 && (player.killCount - selectedUpgrade) / 10 * 10 + 10 > player.lanePriority[selectedUpgrade] || selectedUpgrade == 3 && player.activeCount < 4 || player.bufferCount < 9 && selectedUpgrade == 4)) {
                inputLocked = true;
                upgradeButtonPressed[6] = true;
            }
            // For upgrades 3 and 4 this centered button is available only at their maximum
            // (slotLevel 4, capacityLevel 9), exactly when buttons 5 and 6 are not.
            if (upgradeButtonTimers[8] < 1 && hitTester.isPointInRect(screenWidth / 2 - atlas.quads[78].width / 2, 300.0F, atlas.quads[78].width, atlas.quads[78].height, touchX, touchY) && action == 0 && showChargePopup
                    && (selectedUpgrade == 0 || selectedUpgrade == 1 || selectedUpgrade == 5 || player.activeCount == 4 && selectedUpgrade == 3 || selectedUpgrade == 2 || player.bufferCount == 9 && selectedUpgrade == 4)) {
                inputLocked = true;
                upgradeButtonPressed[8] = true;
                game.playMusicTrack(60, false);
            }
        }
    }

    private void drawBackground() {
        // Frame 1 is drawn 799.5 px after frame 0, and both move with backgroundScroll. The HUD is
        // drawn between these layers, so it covers the scrolling frames and lies under frame 2.
        // Frame 2 is aligned to the bottom edge of the screen.
        renderer.drawFrame(background, 0, -scrollX, 0.0F);
        renderer.drawFrame(background, 1, -scrollX + 799.5F, 0.0F);
        drawClouds(0);
        renderer.drawFrame(background, 2, 0.0F, screenHeight - background.quads[2].height);
    }

	int cellCount;
    /**
     * Set to 1 when a "not enough" popup closes the screen.
     */
	int menuMode;

	int baseX;
	int baseY;

	/**
	 * Advances the button fades, then draws the HUD for the tab in frameCounter (0, 1 or 2). It
	 * switches tab when a pressed button's fade ends. Each tab change resets scrollOffset to 0 so
	 * the title icon fades in again.
	 */
	private void updateHud()
	{
		// 버튼 페이드 애니 (0~7 범위로 부드럽게)
		for (int i = 13; i < 17; i++)
		{
			if (buttonDone[i])
			{
				if (buttonClicked[i] < 7)
				{
					// The action checks below fire only when the count is 1 with the flag cleared,
					// which happens on the way back down. A press takes 6 frames up to 7, then 6
					// frames down to 1, and fires on the last frame before it returns to 0.
					buttonClicked[i]++;
					if (buttonClicked[i] >= 7) buttonDone[i] = false;
				}				
			}
			else if (buttonClicked[i] > 0) buttonClicked[i]--;
		}
		// 버튼 페이드 애니 (0~7 범위로 부드럽게)
		for (int i = 0; i < 2; i++)
		{
			if (animDone[i])
			{
				if (animFrames[i] < 7)
				{
					animFrames[i]++;
					if (animFrames[i] >= 7) animDone[i] = false;
				}	
			}
			else if (animFrames[i] > 0) animFrames[i]--;
		}

		switch (frameCounter)		
		{
			case 0:	
				renderer.drawFrame(atlas, 14, 0, 26);   
				renderer.drawFrame(atlas, 15, 0-4, 24-26);   
				
				// 아이콘 페이드 인 (scrollOffset 0~20)
				if (pendingSlot < 0 && scrollOffset < 0) renderer.drawFrame(atlas, 19+equippedSlot, 80, 24); 
				else
				{
					// scrollOffset 0 to 19 maps to an alpha of 0 to 0.95. For example, 10 gives
					// 0.5. The icon is never drawn at full alpha during the fade. The frame after
					// 19, the static branch draws it untinted.
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					if (pendingSlot < 0) renderer.drawFrame(atlas, 19+equippedSlot, 80, 24);
					else renderer.drawFrame(atlas, 19+pendingSlot, 80, 24); 
					// The color is reset right after the tinted draw so that every later frame in
					// the HUD is drawn at full opacity.
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					// scrollOffset is only ever set to 0 or -1 here and moves in whole steps, so
					// the float equality lands exactly on 20.
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
						// equippedSlot changes only once the fade-in of the new icon has finished,
						// so the old icon shows until then.
						if (pendingSlot != -1)	equippedSlot = pendingSlot;
						pendingSlot = -1;
					}
				}
				
				renderer.drawFrame(atlas, 4, 8, 419); 
				
				renderer.drawFrame(atlas, 30, 7, 381); 
				
				renderer.drawFrame(atlas, 27, 102, 432); 

				if (buttonClicked[13] > 0) 
				{
					// The glow scale grows with the fade count. At the peak of 7 it gives 1.14 for
					// buttons and 0.94 for the 0.8-scaled icon.
					renderer.drawFrameGlow(atlas, 24, 177, 419, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(game.townScene.heroAtlas, GameTables.heroFrames[playerData.slotTimers[0]], 160-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetX, 342-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetY, 0.8f+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 25, 266, 432, 1+(buttonClicked[13]*0.02f)); 
					
					if ((buttonClicked[13] == 1) && (!buttonDone[13])) 
					{
						inputLocked = false;
						
						frameCounter = 1;
						// Any panelXTarget other than 0, 800 or 1600 leaves pageIndex unchanged.
						if (panelXTarget == 0) pageIndex = 0;
						if (panelXTarget == 800) pageIndex = 1;
						if (panelXTarget == 1600) pageIndex = 2;
						scrollOffset = 0;
						showHeroInfo(0);
						
						inputLocked = false;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 177, 419); 
					
					// 첫 슬롯이 비어 있으면 다른 슬롯에 없는 보유 항목으로 채움
					if (playerData.slotTimers[0] < 0)
							for(int i=0;i<24;++i)
								if ((playerData.slotTimers[1] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[2] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[3] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[4] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[5] != GameTables.slotHeroIds[i]) && (playerData.slotDoneFlags[i]))
									playerData.slotTimers[0] = GameTables.slotHeroIds[i];
					// The icon and glow lookups index heroFrames with slotTimers[0]. Only this draw
					// checks that it is not negative.
					if (playerData.slotTimers[0] > -1)  renderer.drawFrameCentered(game.townScene.heroAtlas, GameTables.heroFrames[playerData.slotTimers[0]], 160-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetX, 342-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetY, 0.8f); 
					
					renderer.drawFrame(atlas, 25, 266, 432); 
					
				}

				if (buttonClicked[14] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 346, 419, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 29, 348, 386, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 26, 438, 432, 1+(buttonClicked[14]*0.02f)); 
					
					if ((buttonClicked[14] == 1) && (!buttonDone[14]))
					{
						inputLocked = false;
						
						frameCounter = 2;
						scrollOffset = 0;
					}
					
				}
				else
				{
					renderer.drawFrame(atlas, 24, 346, 419); 
					renderer.drawFrame(atlas, 29, 348, 386); 
					renderer.drawFrame(atlas, 26, 438, 432); 
				}

				break;
				
			case 1:
				renderer.drawFrame(atlas, 14, 0, 26);
				renderer.drawFrame(atlas, 15, 0-4, 24-26); 
				
				// Tabs 1 and 2 have a fixed title frame, so their fade never swaps slots.
				if (scrollOffset < 0) renderer.drawFrame(atlas, 16, 80, 24);
				else
				{
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					renderer.drawFrame(atlas, 16, 80, 24);
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
					}
				}
				
				if (buttonClicked[13] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 8, 419, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 30, 7, 381, 1+(buttonClicked[13]*0.02f)); 
					renderer.drawFrameGlow(atlas, 27, 102, 432, 1+(buttonClicked[13]*0.02f)); 
					
					if ((buttonClicked[13] == 1) && (!buttonDone[13])) 
					{
						inputLocked = false;
						
						frameCounter = 0;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 8, 419);
					renderer.drawFrame(atlas, 30, 7, 381);
					renderer.drawFrame(atlas, 27, 102, 432);
				}
				
				renderer.drawFrame(atlas, 4, 177, 419);
				if (playerData.slotTimers[0] < 0)
						for(int i=0;i<24;++i)
							if ((playerData.slotTimers[1] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[2] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[3] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[4] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[5] != GameTables.slotHeroIds[i]) && (playerData.slotDoneFlags[i]))
								playerData.slotTimers[0] = GameTables.slotHeroIds[i];
				renderer.drawFrameCentered(game.townScene.heroAtlas, GameTables.heroFrames[playerData.slotTimers[0]], 160-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetX, 342-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetY, 0.8f); 
				renderer.drawFrame(atlas, 25, 266, 432); 
				
				if (buttonClicked[14] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 346, 419, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 29, 348, 386, 1+(buttonClicked[14]*0.02f)); 
					renderer.drawFrameGlow(atlas, 26, 438, 432, 1+(buttonClicked[14]*0.02f)); 
					
					if ((buttonClicked[14] == 1) && (!buttonDone[14]))
					{
						inputLocked = false;
						
						frameCounter = 2;
						scrollOffset = 0;
					}
					
				}
				else
				{
					renderer.drawFrame(atlas, 24, 346, 419); 
					renderer.drawFrame(atlas, 29, 348, 386); 
					renderer.drawFrame(atlas, 26, 438, 432); 
				}
				
				break;
				
			case 2:	
				renderer.drawFrame(atlas, 14, 0, 26);  
				renderer.drawFrame(atlas, 15, 0-4, 24-26);
				
				if (scrollOffset < 0) renderer.drawFrame(atlas, 17, 80, 24);
				else
				{
					float glo = scrollOffset / 20.0f;
					renderer.gl10.glColor4f(glo, glo, glo, glo);
					renderer.drawFrame(atlas, 17, 80, 24);
					renderer.gl10.glColor4f(1, 1, 1, 1);
					
					++scrollOffset;
					
					if (scrollOffset == 20)
					{
						scrollOffset = -1;
					}
				}

				// In tab 2 the left two buttons use animFrames instead of buttonClicked[13] and
				// [14]. Presses recorded in buttonClicked do not switch tabs from here.
				if (animFrames[0] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 8, 419, 1+(animFrames[0]*0.02f)); 
					renderer.drawFrameGlow(atlas, 30, 7, 381, 1+(animFrames[0]*0.02f)); 
					renderer.drawFrameGlow(atlas, 27, 102, 432, 1+(animFrames[0]*0.02f)); 
					
					if ((animFrames[0] == 1) && (!animDone[0])) 
					{
						inputLocked = false;
						
						frameCounter = 0;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 8, 419); 
					renderer.drawFrame(atlas, 30, 7, 381);
					renderer.drawFrame(atlas, 27, 102, 432);
				}

				if (animFrames[1] > 0) 
				{
					renderer.drawFrameGlow(atlas, 24, 177, 419, 1+(animFrames[1]*0.02f)); 
					renderer.drawFrameGlow(game.townScene.heroAtlas, GameTables.heroFrames[playerData.slotTimers[0]], 160-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetX, 342-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetY, 0.8f+(animFrames[1]*0.02f)); 
					renderer.drawFrameGlow(atlas, 25, 266, 432, 1+(animFrames[1]*0.02f)); 
					
					if ((animFrames[1] == 1) && (!animDone[1])) 
					{
						inputLocked = false;
						
						frameCounter = 1;
						if (panelXTarget == 0) pageIndex = 0;
						if (panelXTarget == 800) pageIndex = 1;
						if (panelXTarget == 1600) pageIndex = 2;
						scrollOffset = 0;
					}
				}
				else
				{
					renderer.drawFrame(atlas, 24, 177, 419); 
					if (playerData.slotTimers[0] < 0)
							for(int i=0;i<24;++i)
								if ((playerData.slotTimers[1] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[2] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[3] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[4] != GameTables.slotHeroIds[i]) && (playerData.slotTimers[5] != GameTables.slotHeroIds[i]) && (playerData.slotDoneFlags[i]))
									playerData.slotTimers[0] = GameTables.slotHeroIds[i];
					renderer.drawFrameCentered(game.townScene.heroAtlas, GameTables.heroFrames[playerData.slotTimers[0]], 160-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetX, 342-game.townScene.heroAtlas.quads[GameTables.heroFrames[playerData.slotTimers[0]]].offsetY, 0.8f); 
					renderer.drawFrame(atlas, 25, 266, 432); 
				}

				renderer.drawFrame(atlas, 4, 346, 419); 
				renderer.drawFrame(atlas, 29, 348, 386); 
				renderer.drawFrame(atlas, 26, 438, 432); 
				break;
		}

		renderer.drawFrameScaled(atlas, 11, 680-245, 12, 1.1f, 1); 
		renderer.drawFrame(atlas, 12, 477+144, 14);
		// Both top buttons lead to tab 2 and also set menuMode to 1, unlike the tab buttons.
		if (buttonClicked[15] > 0) 
		{
			renderer.drawFrameGlow(atlas, 13, 659-76, 8, 1+(buttonClicked[15]*0.02f)); 
			
			if ((buttonClicked[15] == 1) && (!buttonDone[15])) 
			{
				inputLocked = false;
				
				frameCounter = 2;
				menuMode = 1;
				scrollOffset = 0;
			}
		}
		else renderer.drawFrame(atlas, 13, 659-76, 8); 
		if (buttonClicked[16] > 0)  
		{
			renderer.drawFrameGlow(atlas, 13, 832-76, 8, 1+(buttonClicked[16]*0.02f)); 
			
			if ((buttonClicked[16] == 1) && (!buttonDone[16])) 
			{
				inputLocked = false;
				
				frameCounter = 2;
				menuMode = 1;
				scrollOffset = 0;
			}
		}
		else renderer.drawFrame(atlas, 13, 832-76, 8); 
		
		renderer.drawNumberSpaced(654-74, 26, playerData.maxCredits, atlas, 0xffffffff, 0, 10, 91, 0.7f);
		renderer.drawNumberScaled(829-74, 26, playerData.elapsedTicks, atlas, 0xffffffff, 0, 10, 91, 0.7f);		

	}

	/**
	 * Stage 0 only. Each charge step resets animFrame to 0, so the next step waits until animFrame
	 * passes 60 again. The hit test runs on every stage-0 touch, whatever the charge.
	 */
	private void handleTouch(int touchStage, float fx, float fy)
	{	
		switch (touchStage)
		{
			case 0:
				if (animFrame > 60)
				{
					if (charge == 13)
					{
						// Order matters: isRunning is cleared before the save so the saved state
						// records the stop, and the transition starts last.
						animFrame = 0;
						playerData.isRunning = false;
						game.writeSaveFile();
						game.startTransition(100);
					}
					else if (charge < 13)
					{
						animFrame = 0;
						charge++;
					}
				}
				// The touch area is the size of buttonSheet frame 17, with its corner at (339, 8).
				if (hitTester.isPointInRect(339, 8, buttonSheet.quads[17].width, buttonSheet.quads[17].height, fx, fy))
				{
					glowing = true;
					game.playMusicTrack(60, false);
				}
				
				break;
		}
	}

	/**
	 * Draws two description blocks for slotIndex. The second is 150 pixels below the first.
	 * unitStats columns 12 and 15 hold fractions shown as percentages. The int cast truncates, so
	 * 0.255 shows as 25%. A column value of zero or less omits that percentage.
	 */
	private void drawItemInfo(int slotIndex)
	{
		String infoText = "";
		// 영어일 경우 
		if (game.languageIndex == 1)
		{
			// When languageIndex is 1, each block is one styled string in which the $08/$09 codes
			// switch style inline. Other languages draw separate lines in fixed colors.
			if (GameTables.unitStats[slotIndex][12] > 0)
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				
				// Slot 46 reads columns 12 and 15 the other way round from every other slot, in
				// both blocks.
				if(slotIndex != 46)
				{
					if (slotIndex == 41) this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $09"+"Transformation lasts for 7 seconds."+" "+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 40) this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $09"+" for 3 seconds."+" "+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 2) this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $09"+"$09 for 5 seconds."+" "+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else if (slotIndex == 43) this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $09("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%) $09"+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
					else this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%) $09"+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
				}
				else this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][15] * 100f)+"%) $09"+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
			}
			else 
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				
				this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+" $09"+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
			}
			if (GameTables.unitStats[slotIndex][15] > 0)
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255); 
				
				if(slotIndex != 46)
				    this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][2]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][15] * 100f)+"%) $09"+GameTables.skillTexts[game.languageIndex][slotIndex][3], 414, 312,0,300);				
				else this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][2]+" $08("+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%) $09"+GameTables.skillTexts[game.languageIndex][slotIndex][3], 414, 312,0,300);				
			}
			else 
			{
				this.textRenderer.setTextSize(13);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][2]+" $09"+GameTables.skillTexts[game.languageIndex][slotIndex][3],  414, 312,0,300);				
			}
		}
		// 영어가 아닐 경우 
		else
		{
			this.textRenderer.setTextSize(14);
			this.textRenderer.setColor(255, 255, 255); 
			
			// Slot 20 draws its first block as one styled string with no percentage line.
			if(slotIndex == 20)	this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][0]+"$09"+GameTables.skillTexts[game.languageIndex][slotIndex][1], 414, 162,0,300);
			else 
			{
				this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][0], 414, 162,0);
				if (GameTables.unitStats[slotIndex][12] > 0)
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(255, 255, 0); 
					
					// Yellow lines hold the stat or duration text at y 179, and the cyan-green
					// description moves down 15 pixels to make room. Without a value, the
					// description takes y 179 itself.
					if(slotIndex != 46)
					{
						if(((slotIndex == 41))){if(game.languageIndex == 0) infoText = "$09변신 지속 7초"; if(game.languageIndex == 1) infoText = "$09Transformation lasts for 7 seconds.";   if(game.languageIndex == 2) infoText = "$09変身時間7秒";   if(game.languageIndex == 3) infoText = "$09变身7秒";   if(game.languageIndex == 4) infoText = "$09變身7秒";}
						else if(((slotIndex == 40))){if(game.languageIndex == 0) infoText = "$09 3초 동안"; if(game.languageIndex == 1) infoText = "$09 for 3 seconds";   if(game.languageIndex == 2) infoText = "$09 3秒";   if(game.languageIndex == 3) infoText = "$09 3秒";   if(game.languageIndex == 4) infoText = "$09 3秒";}
						else if(((slotIndex == 2))){if(game.languageIndex == 0) infoText = "$09 5초 동안"; if(game.languageIndex == 1) infoText = "$09 for 5 seconds";   if(game.languageIndex == 2) infoText = "$09 5秒";   if(game.languageIndex == 3) infoText = "$09 5秒";   if(game.languageIndex == 4) infoText = "$09 5秒";}
						else if(((slotIndex == 43))){infoText = "$09"+game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%";} 
						else infoText = game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%";
						this.textRenderer.drawText(infoText, 414, 179, 0);
					}				
					else this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][15] * 100f)+"%", 414, 179, 0);						

					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][1],  414, 179+15, 0);
				}
				else
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][1],  414, 179, 0);
				}
			}
			
			this.textRenderer.setTextSize(14);
			this.textRenderer.setColor(255, 255, 255); 
			// With languageIndex 2, slot 26 puts the percentage inline in the second block's
			// styled title. It always reads column 12 and does not check that it is positive.
			if(game.languageIndex == 2 && slotIndex == 26)
			{
				this.textRenderer.drawStyled(GameTables.skillTexts[game.languageIndex][slotIndex][2]+"$08"+ game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%", 414, 162+150,0,300);
				this.textRenderer.setTextSize(14);
				this.textRenderer.setColor(0, 255, 180);
				this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][3],  414, 179+165, 0);					
			}
			else
			{
				this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][2], 414, 162+150,0);
				if (GameTables.unitStats[slotIndex][15] > 0)
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(255, 255, 0); 
					
					if(slotIndex != 46)
													
					    this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][15] * 100f)+"%", 414, 179+150, 0);
					else this.textRenderer.drawText(game.heroStatNames[game.languageIndex][6]+ " +"+(int)(GameTables.unitStats[slotIndex][12] * 100f)+"%", 414, 179+150, 0);

					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][3],  414, 179+165, 0);
				}
				else
				{
					this.textRenderer.setTextSize(14);
					this.textRenderer.setColor(0, 255, 180);
					this.textRenderer.drawText(GameTables.skillTexts[game.languageIndex][slotIndex][3],  414, 179+150, 0);
				}
			}
		}
	}

	/**
	 * A map of five pages of ten cells, with page arrows, a sliding panel, a bonus countdown and
	 * result overlays. Counters such as buttonClicked serve both as animation frames and as action
	 * triggers.
	 */
    int backId;
    int bonusLevel;
    int mode;
    int buttonBase;
    int cellHeight;
    int maxSlots;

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
                int measureLabel = (this.atlas.quads[35].width + measureNumber(i5)) / 2;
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
                        this.renderer.drawFrameCenteredScaled(this.atlas, 128, (((((-this.scrollX2) + ((float) this.buttonRects[i5 - 1][0])) + ((float) (i * 800))) + 32.0f) + ((float) (this.scoreTimers[i5 - 1] * 7))) - 49.0f, (float) (((this.buttonRects[i5 - 1][1] + 30) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5 - 1])) - 25), ((float) this.scoreTimers[i5 - 1]) * 0.14285715f);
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
                        this.renderer.drawFrameCenteredScaled(this.atlas, 128, (((((-this.scrollX2) + ((float) this.buttonRects[i5][0])) + ((float) (i * 800))) + 32.0f) + ((float) (this.scoreTimers[i5] * 7))) - 49.0f, (float) (((this.buttonRects[i5][1] + 30) - (((this.atlas.quads[128].height - 25) / 7) * this.scoreTimers[i5])) - 25), ((float) this.scoreTimers[i5]) * 0.14285715f);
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
        } else if (this.playerData.killCount == 4 && !this.playerData.reviewPromptShown) {
            this.playerData.reviewPromptShown = true;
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
        String str = new StringBuilder(String.valueOf(this.dataTable.stageTexts[this.game.languageIndex][25])).append(getLevelCost(this.selectedStage)).append(this.dataTable.stageTexts[this.game.languageIndex][26]).toString();
        float f2 = (float) (screenWidth / 2);
        this.textRenderer.drawText(str, f2, 193.0f, 20);
        this.textRenderer.setColor(255, 18, 0);
        str = new StringBuilder(String.valueOf(this.dataTable.stageTexts[this.game.languageIndex][27])).append(this.selectedStage + 1).append(this.dataTable.stageTexts[this.game.languageIndex][28]).toString();
        f2 = (float) (screenWidth / 2);
        this.textRenderer.drawText(str, f2, 223.0f, 20);
        // The color is restored so the fade does not carry into later draws.
        this.renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        this.resultTimer++;
        // entryDone is set before saving, so drawFrame stops calling this method and the reward is
        // granted only once. The timer resets for the next stage.
        if (this.resultTimer > 140) {
            this.playerData.maxCredits += getLevelCost(this.selectedStage);
            this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
            this.playerData.entryDone[this.selectedStage] = true;
            this.resultTimer = 0;
            this.game.writeSaveFile();
        }
    }


	/**
	 * Team selection screen: a 24-unit roster grid, six ally team slots and six enemy team slots,
	 * redrawn once per frame by drawTeamPanel.
	 */

    GameTables gameTables;
    EventScheduler eventScheduler;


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
                this.renderer.drawNumberScaled(this.removeRects[slot][0] + (this.atlas.quads[44].width / 2), this.removeRects[slot][1] + 2, this.gameTables.levelValues[this.playerData.comboCount][(slot - 6) * 4 + 4] + this.playerData.maxLevelCount[this.playerData.comboCount], this.atlas, -1, 0, 20, 91, 0.5f);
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

	/**
	 * state and drawing for the hero upgrade screen. This covers button press counters, the hero grid
	 * scroll, the selected hero and item, and the popup state machines that drawUpgradeUi advances
	 * once per frame.
	 */
	/**
	 * frame index of the card animation in the hero menu. It counts in whole steps of 1.0 so the
	 * exact wrap tests in drawUpgradeUi hit.
	 */
	float popupScale;
	/**
	 * -1 means none. 0 plays the anchor animation and gates the level-up button. 1 is the
	 * can't-upgrade popup.
	 */
	int confirmMode;
	int buttonId;
	boolean closing;
	/**
	 * Equals 2*slot + column. It is used as the extraSprite frame and the equipStats and
	 * equipNames index.
	 */
	/**
	 * selected equipment item as hero * 2 + item column: / 2 gives the hero and % 2 the column in
	 * the unit grids.
	 */
	int selectedItem2;
	float dragOffsetY;


	int buttonLeftId;
	int idSlotCount;

	int[] statGridValues;

	/**
	 * Draws the hero upgrade screen with its hero grid, the hero detail panel, the equipment
	 * panel and their popups, and runs the actions of the buttons whose press animation ended.
	 */
	private void drawUpgradeUi() {
		for (int i = 0; i < 17; i++) {
			if (this.buttonPressed2[i]) {
				// while a button's flag is set, its counter climbs one step per frame up to 7.
				// Then the flag clears and the counter falls back to 0. A pressed button is drawn
				// at scale 1 + 0.02 * counter, at most 1.14. An action testing counter == 1 with
				// the flag clear fires once, on the last frame of the fall. One testing counter ==
				// 1 with the flag set fires on the first frame of the press.
				if (this.buttonAnim[i] < 7) {
					this.buttonAnim[i]++;
					if (this.buttonAnim[i] >= 7) {
						this.buttonPressed2[i] = false;
					}
				}
			} else if (this.buttonAnim[i] > 0) {
				this.buttonAnim[i]--;
			}
		}

		// indices 17 to 21 belong to the equipment panel: 17 and 18 are the two item slots, 19 and
		// 20 the left and right dialog buttons, and 21 the centred close button. They follow the
		// same ramp as the indices below.
		for (int i = 17; i < 22; i++) {
			if (this.buttonPressed2[i]) {
				if (this.buttonAnim[i] < 7) {
					this.buttonAnim[i]++;
					if (this.buttonAnim[i] >= 7) {
						this.buttonPressed2[i] = false;
					}
				}
			} else if (this.buttonAnim[i] > 0) {
				this.buttonAnim[i]--;
			}
		}

		// stretched 100 pixels wider than the screen and shifted left by 50, so it overhangs both
		// edges by 50.
		this.renderer.drawFrameSized(this.atlas, 58, -50.0F, 0.0F, this.screenWidth + 100, this.screenHeight);
		this.updateHud();
		this.textRenderer.setColor(163, 163, 163);
		this.textRenderer.setTextSize(18);
		if (this.buttonAnim[2] > 0) {
			this.renderer.drawFrameGlow(this.atlas, 60, 522.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[2]);
			this.textRenderer.drawZoomed(this.game.weaponTypeNames[this.game.languageIndex][2],
					this.atlas.quads[64].width / 2 + 522, 449.0F, 20, this.buttonAnim[2]);
		} else {
			this.renderer.drawFrame(this.atlas, 60, 522.0F, 370.0F);
			this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][2],
					this.atlas.quads[64].width / 2 + 522, 449.0F, 20);
		}

		if (this.buttonAnim[3] > 0) {
			this.renderer.drawFrameGlow(this.atlas, 62, 613.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[3]);
			this.textRenderer.drawZoomed(this.game.weaponTypeNames[this.game.languageIndex][1],
					this.atlas.quads[64].width / 2 + 613, 449.0F, 20, this.buttonAnim[3]);
		} else {
			this.renderer.drawFrame(this.atlas, 62, 613.0F, 370.0F);
			this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][1],
					this.atlas.quads[64].width / 2 + 613, 449.0F, 20);
		}

		if (this.buttonAnim[4] > 0) {
			this.renderer.drawFrameGlow(this.atlas, 64, 703.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[4]);
			this.textRenderer.drawZoomed(this.game.weaponTypeNames[this.game.languageIndex][0],
					this.atlas.quads[64].width / 2 + 703, 449.0F, 20, this.buttonAnim[4]);
		} else {
			this.renderer.drawFrame(this.atlas, 64, 703.0F, 370.0F);
			this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][0],
					this.atlas.quads[64].width / 2 + 703, 449.0F, 20);
		}

		// pageIndex picks the highlighted tab. While no hero menu is open, the selection resets to
		// the first hero of that page: [0] = page * 20 and [1] = page * 8. The highlight is drawn
		// only once that tab's button has finished its animation.
		switch (this.pageIndex) {
		case 0:
			if (!this.menuOpen) {
				this.selectedHero[0] = 0;
				this.selectedHero[1] = 0;
			}

			if (this.buttonAnim[2] == 0 && !this.buttonPressed2[2]) {
				this.renderer.drawFrame(this.atlas, 59, 522.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][2],
						this.atlas.quads[64].width / 2 + 522, 449.0F, 20);
			}
			break;
		case 1:
			if (!this.menuOpen) {
				this.selectedHero[0] = 20;
				this.selectedHero[1] = 8;
			}

			if (this.buttonAnim[3] == 0 && !this.buttonPressed2[3]) {
				this.renderer.drawFrame(this.atlas, 61, 613.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][1],
						this.atlas.quads[64].width / 2 + 613, 449.0F, 20);
			}
			break;
		case 2:
			if (!this.menuOpen) {
				this.selectedHero[0] = 40;
				this.selectedHero[1] = 16;
			}

			if (this.buttonAnim[4] == 0 && !this.buttonPressed2[4]) {
				this.renderer.drawFrame(this.atlas, 63, 703.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawText(this.game.weaponTypeNames[this.game.languageIndex][0],
						this.atlas.quads[64].width / 2 + 703, 449.0F, 20);
			}
			break;
		default:
			break;
		}

		// hero grid: 3 pages of 8 heroes, each page 800 pixels wide
		for (int page = 0; page < 3; page++) {
			for (int slot = 0; slot < 8; slot++) {
				// two index spaces meet here. heroOwned, cardSheet, unitNames, unitCosts,
				// unitPrices and stageFlags use page * 8 + slot. unitLevels, iconIds, statTable
				// and the unit grids use page * 20 + slot. Slot 3 on page 1 is 11 in the first
				// space and 23 in the second.
				if (this.playerData.slotDoneFlags[page * 8 + slot]) {
					// bandOffset scrolls all three pages together; page 1 starts 800 pixels right
					// of page 0.
					this.renderer.drawFrame(this.cardSheet, page * 8 + slot,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1]);
					// a negative icon id means no badge. Owned heroes use badge quads from 130,
					// locked heroes from 133.
					if (this.dataTable.iconIds[page * 20 + slot] >= 0) {
						this.renderer.drawFrame(this.atlas, this.dataTable.iconIds[page * 20 + slot] + 130,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800 - 7.0F,
								this.slotPositions2[slot][1] - 5);
					}

					this.textRenderer.setColor(255, 204, 0);
					this.textRenderer.setTextSize(14);
					this.textRenderer.drawText("Level . " + this.playerData.unitLevels[page * 20 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 6, 0);
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.setTextSize(14);
					this.textRenderer.drawText(this.dataTable.unitNames[this.game.languageIndex][page * 8 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 21, 0);
					// the footer has four states. Below the level cap in statTable column 20 it
					// shows an exp bar. At the cap, before the stage flag is set, it shows the
					// limit-break price. Once flagged it shows an exp bar again up to level 99. At
					// 99 it shows the max badge.
					if (this.playerData.unitLevels[page * 20 + slot] < this.dataTable.statTable[page * 20 + slot][20]) {
						this.renderer.drawFrame(this.atlas, 65,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.renderer.drawFrame(this.atlas, 66,
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 7);
						// bar width scales with exp over the exp needed: a 100 pixel bar at 30 of
						// 120 exp is 25 pixels. The need in column 1 must not be 0.
						float expBarWidth = this.atlas.quads[67].width
								* this.playerData.unitLevelGrid[page * 20 + slot][0]
								/ this.playerData.unitLevelGrid[page * 20 + slot][1];
						this.renderer.drawRegion(this.atlas, 67,
								-this.bandOffset + this.slotPositions2[slot][0] + 9.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 8,
								0, 0, (int) expBarWidth, this.atlas.quads[67].height);
						this.renderer.drawFrame(this.atlas, 68,
								-this.bandOffset + this.slotPositions2[slot][0] + 126.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(0, 0, 0);
						this.textRenderer.setTextSize(14);
						this.textRenderer.drawText("Next Level",
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 0);
						// remaining exp is the need minus the current exp: 120 - 30 shows 90exp.
						this.textRenderer.drawText(
								(this.playerData.unitLevelGrid[page * 20 + slot][1]
										- this.playerData.unitLevelGrid[page * 20 + slot][0]) + "exp",
								-this.bandOffset + this.slotPositions2[slot][0] + 146.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 10);
					} else if (!this.playerData.stageFlags[page * 8 + slot]) {
						this.renderer.drawFrame(this.backgroundSheet, 21,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.setTextSize(20);
						this.textRenderer.drawText(String.valueOf(this.dataTable.unitCosts[page * 8 + slot]),
								-this.bandOffset + this.slotPositions2[slot][0] + 133.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 10, 10);
					} else if (this.playerData.unitLevels[page * 20 + slot] < 99) {
						this.renderer.drawFrame(this.atlas, 65,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.renderer.drawFrame(this.atlas, 66,
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 7);
						float expBarWidth = this.atlas.quads[67].width
								* this.playerData.unitLevelGrid[page * 20 + slot][0]
								/ this.playerData.unitLevelGrid[page * 20 + slot][1];
						this.renderer.drawRegion(this.atlas, 67,
								-this.bandOffset + this.slotPositions2[slot][0] + 9.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 8,
								0, 0, (int) expBarWidth, this.atlas.quads[67].height);
						this.renderer.drawFrame(this.atlas, 68,
								-this.bandOffset + this.slotPositions2[slot][0] + 126.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(0, 0, 0);
						this.textRenderer.setTextSize(14);
						this.textRenderer.drawText("Next Level",
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 0);
						this.textRenderer.drawText(
								(this.playerData.unitLevelGrid[page * 20 + slot][1]
										- this.playerData.unitLevelGrid[page * 20 + slot][0]) + "exp",
								-this.bandOffset + this.slotPositions2[slot][0] + 146.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 10);
					} else {
						this.renderer.drawFrame(this.atlas, 70,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
					}

					if (this.playerData.unitFlagGrid[page * 20 + slot][0]) {
						this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2,
								-this.bandOffset + this.iconPositions[slot * 2][0] + page * 800,
								this.iconPositions[slot * 2][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
					} else {
						// unowned items are drawn in a dim, translucent tint. glColor4f is global
						// GL state, so it is set back to opaque white right after; otherwise every
						// later quad would stay dimmed.
						this.renderer.gl10.glColor4f(0.2F, 0.2F, 0.2F, 0.3F);
						this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2,
								-this.bandOffset + this.iconPositions[slot * 2][0] + page * 800,
								this.iconPositions[slot * 2][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
						this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
					}

					if (this.playerData.unitFlagGrid[page * 20 + slot][1]) {
						this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2 + 1,
								-this.bandOffset + this.iconPositions[slot * 2 + 1][0] + page * 800,
								this.iconPositions[slot * 2 + 1][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
					} else {
						this.renderer.gl10.glColor4f(0.2F, 0.2F, 0.2F, 0.3F);
						this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2 + 1,
								-this.bandOffset + this.iconPositions[slot * 2 + 1][0] + page * 800,
								this.iconPositions[slot * 2 + 1][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
						this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
					}
				} else {
					// locked cards use frame hero + 24, after the 3 pages of 8 owned frames.
					this.renderer.drawFrame(this.cardSheet, page * 8 + slot + 24,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1]);
					if (this.dataTable.iconIds[page * 20 + slot] >= 0) {
						this.renderer.drawFrame(this.atlas, this.dataTable.iconIds[page * 20 + slot] + 133,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800 - 7.0F,
								this.slotPositions2[slot][1] - 5);
					}

					this.textRenderer.setColor(180, 180, 180);
					this.textRenderer.setTextSize(14);
					this.textRenderer.drawText("Level . " + this.playerData.unitLevels[page * 20 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 6, 0);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.setTextSize(14);
					this.textRenderer.drawText(this.dataTable.unitNames[this.game.languageIndex][page * 8 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 21, 0);
					this.renderer.drawFrame(this.atlas, 69,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.setTextSize(16);
					this.textRenderer.drawText("Unlock",
							-this.bandOffset + this.slotPositions2[slot][0] + 6.0F + page * 800,
							this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 6, 0);
					// slots 0, 2 and 5 of a page are bought with gold, the others with gems
					if (slot != 0 && slot != 2 && slot != 5) {
						// the currency icon is placed from the measured width of the price text,
						// so it stays beside the number whatever its digit count.
						this.renderer.drawFrame(this.atlas, 71,
								-this.bandOffset + this.slotPositions2[slot][0] + 149.0F + page * 800
										- this.textRenderer.measureWidth(
												String.valueOf(this.dataTable.unitPrices[page * 8 + slot]))
										- this.atlas.quads[71].width - 1.0F,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 10);
						this.textRenderer.setColor(0, 255, 216);
						this.textRenderer.drawText(String.valueOf(this.dataTable.unitPrices[page * 8 + slot]),
								-this.bandOffset + this.slotPositions2[slot][0] + 147.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 16, 10);
					} else {
						// gold prices are shown and measured through hitTester.toDisplayValue; gem
						// prices are shown as stored.
						this.renderer.drawFrame(this.atlas, 112,
								-this.bandOffset + this.slotPositions2[slot][0] + 149.0F + page * 800
										- this.textRenderer.measureWidth(String.valueOf(
												this.hitTester.distFormat(this.dataTable.unitPrices[page * 8 + slot])))
										- this.atlas.quads[112].width - 1.0F,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 12);
						this.textRenderer.setColor(255, 242, 23);
						this.textRenderer.drawText(
								String.valueOf(this.hitTester.distFormat(this.dataTable.unitPrices[page * 8 + slot])),
								-this.bandOffset + this.slotPositions2[slot][0] + 147.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 16, 10);
					}

					// both items of a locked hero are drawn dimmed. The tint is reset after the
					// second one.
					this.renderer.gl10.glColor4f(0.2F, 0.2F, 0.2F, 0.3F);
					this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2,
							-this.bandOffset + this.iconPositions[slot * 2][0] + page * 800,
							this.iconPositions[slot * 2][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
					this.renderer.drawQuadTransformed(this.extraSprite, (page * 8 + slot) * 2 + 1,
							-this.bandOffset + this.iconPositions[slot * 2 + 1][0] + page * 800,
							this.iconPositions[slot * 2 + 1][1], 0.5F, 0.5F, 0.0F, 0.0F, 0.0F);
					this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				}
			}
		}

		if (this.menuOpen) {
			// gold cost of the next level: 7 per missing exp point, 70% of it when armed and bonusLevel is 0
			if (this.armed && this.bonusLevel == 0) {
				// 120 missing exp costs 120 * 7 = 840 gold, or 120 * 49 / 10 = 588 with the
				// discount. The multiplications come first, so only the final division truncates:
				// 3 missing exp gives 14. Dividing 7 by 10 first would give 0 in integer
				// arithmetic.
				int expNeeded = this.playerData.unitLevelGrid[this.selectedHero[0]][1]
						- this.playerData.unitLevelGrid[this.selectedHero[0]][0];
				// the cost is recomputed every frame while the menu is open. The level-up button
				// and its price display below read it from this field.
				this.dragOffsetYTarget = expNeeded * 7 * 7 / 10;
			} else {
				int expNeeded = this.playerData.unitLevelGrid[this.selectedHero[0]][1]
						- this.playerData.unitLevelGrid[this.selectedHero[0]][0];
				this.dragOffsetYTarget = expNeeded * 7;
			}

			// the panel is one corner quad drawn four times: plain, mirrored in x, in y, and in
			// both, around the screen centre. The half-pixel offsets make the copies overlap by
			// half a pixel.
			this.renderer.drawFrame(this.atlas, 72,
					this.screenWidth / 2 - this.atlas.quads[72].width,
					this.screenHeight / 2 - this.atlas.quads[72].height);
			this.renderer.drawFrameFlipped(this.atlas, 72,
					this.screenWidth / 2 + this.atlas.quads[72].width - 0.5F,
					this.screenHeight / 2 - this.atlas.quads[72].height);
			this.renderer.drawFrameFlippedY(this.atlas, 72,
					this.screenWidth / 2 - this.atlas.quads[72].width,
					this.screenHeight / 2 - 0.5F,
					this.atlas.quads[72].width, this.atlas.quads[72].height);
			this.renderer.drawFrameFlippedBoth(this.atlas, 72,
					this.screenWidth / 2 - 0.5F,
					this.screenHeight / 2 - 0.5F,
					this.atlas.quads[72].width, this.atlas.quads[72].height);
			this.textRenderer.setTextSize(18);
			this.textRenderer.setColor(93, 33, 3);
			// a hero in slot 5 of a page gets label 3 and the others label 2. A unit matching
			// column 18 of one of the 50 stage rows gets label 1 instead.
			int labelType = this.selectedHero[1] % 8 == 5 ? 3 : 2;
			int stage;
			for (stage = 0; stage < 50; stage++) {
				if (this.selectedHero[0] == this.dataTable.stageSpawns[stage][18]) {
					labelType = 1;
					// stage is incremented before the break so the label shows a 1-based stage
					// number. A match in row 4 prints 5. Without a match the loop ends with stage
					// at 50 and the label stays 2 or 3.
					stage++;
					break;
				}
			}

			// the reward hint is only shown for heroes not yet owned.
			switch (labelType) {
			case 1:
				if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
					this.textRenderer.drawText(this.dataTable.rewardLabels[this.game.languageIndex][0] + stage
							+ this.dataTable.rewardLabels[this.game.languageIndex][3],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			case 2:
				if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
					this.textRenderer.drawText(this.dataTable.rewardLabels[this.game.languageIndex][1],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			case 3:
				if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
					this.textRenderer.drawText(this.dataTable.rewardLabels[this.game.languageIndex][2],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			default:
				break;
			}

			this.renderer.setColor3i(96, 65, 34);
			this.renderer.drawRect(82.0F, 64.0F, 324.0F, 298.0F);
			this.renderer.drawFrame(this.atlas, 90, 128.0F, 178.0F);
			this.renderer.drawAnimation(this.cardButtons[0], 186.0F, 193.0F, (int) this.popupScale);
			// popupScale counts whole frames and wraps back to 1: at 50 on page 0, at 69 on pages
			// 1 and 2. The exact float comparison only works because the value steps by 1.0, so a
			// value already past the limit would keep growing.
			this.popupScale += 1.0F;
			switch (this.pageIndex) {
			case 0:
				if (this.popupScale == 50.0F) {
					this.popupScale = 1.0F;
				}
				break;
			case 1:
			case 2:
				if (this.popupScale == 69.0F) {
					this.popupScale = 1.0F;
				}
				break;
			default:
				break;
			}

			this.renderer.drawFrame(this.atlas, 73, 254.0F, 81.0F);
			this.renderer.drawFrame(this.atlas, 88, 293.0F, 115.0F);
			this.renderer.drawNumberScaled(361.0F, 116.0F, this.playerData.unitLevels[this.selectedHero[0]],
					this.atlas, 0, 0, 20, 48, 1.0F);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.setTextSize(24);
			this.textRenderer.drawText(this.dataTable.unitNames[this.game.languageIndex][this.selectedHero[1]],
					330.0F, 133.0F, 20);

			// six stat rows, 24 pixels apart from y 210, with icon quads 82 to 87 in row order.
			for (int row = 0; row < 6; row++) {
				this.renderer.drawFrame(this.atlas, 74, 91.0F, row * 24 + 210);
				this.textRenderer.setColor(216, 238, 33);
				this.textRenderer.setTextSize(14);
				this.textRenderer.drawText("Next", 276.0F, row * 24 + 216, 0);
				this.renderer.drawFrame(this.atlas, row + 82, 96.0F, row * 24 + 210);
			}

			this.textRenderer.setColor(255, 255, 255);
			// language 2 uses a 13 point font for the stat names; the others use 15.
			if (this.game.languageIndex == 2) {
				this.textRenderer.setTextSize(13);
			} else {
				this.textRenderer.setTextSize(15);
			}

			// the rows pair name 6 with statTable columns 0 and 1, name 3 with 7 and 8, name 2
			// with 10 and 11, name 4 with 5 and 6, name 5 with 3 and 4, and name 1 with column 9.
			// The last argument of each scaleStat call names the same stat.
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][6], 127.0F, 214.0F, 0);
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][3], 127.0F, 238.0F, 0);
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][2], 127.0F, 262.0F, 0);
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][4], 127.0F, 286.0F, 0);
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][5], 127.0F, 310.0F, 0);
			this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][1], 127.0F, 334.0F, 0);
			this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
					this.dataTable.statTable[this.selectedHero[0]][0],
					this.dataTable.statTable[this.selectedHero[0]][1],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 258.0F, 214.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
					this.dataTable.statTable[this.selectedHero[0]][7],
					this.dataTable.statTable[this.selectedHero[0]][8],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 258.0F, 238.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
					this.dataTable.statTable[this.selectedHero[0]][10],
					this.dataTable.statTable[this.selectedHero[0]][11],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 258.0F, 262.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
					this.dataTable.statTable[this.selectedHero[0]][5],
					this.dataTable.statTable[this.selectedHero[0]][6],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 258.0F, 286.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
					this.dataTable.statTable[this.selectedHero[0]][3],
					this.dataTable.statTable[this.selectedHero[0]][4],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 3, true)) + "%", 258.0F, 310.0F, 10);
			this.textRenderer.setColor(0, 255, 255);
			// the last row is column 9 times 10, plus column 11 of an owned item's statBonuses row
			// times 10 when that bonus is positive. The first item (row statRowIndex * 2) wins
			// over the second, and only one bonus is ever added. Cyan marks an added bonus. For
			// example, 1.5 and 0.3 show 18.
			float bonusValue;
			if (this.playerData.unitFlagGrid[this.selectedHero[0]][0]
					&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F > 0.0F) {
				bonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
						+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F;
			} else if (this.playerData.unitFlagGrid[this.selectedHero[0]][1]
					&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F > 0.0F) {
				bonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
						+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F;
			} else {
				this.textRenderer.setColor(255, 255, 255);
				bonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F;
			}

			this.textRenderer.drawText(String.valueOf((int) bonusValue), 258.0F, 334.0F, 10);
			this.textRenderer.setColor(213, 213, 213);
			this.textRenderer.setTextSize(14);
			// the next-level column follows the same cap rule as the grid footer. It shows values
			// for level + 1 below the column 20 cap, and MAX at the cap until the stage flag is
			// set. After that it shows values again up to level 99, and MAX from then on.
			if (this.playerData.unitLevels[this.selectedHero[0]] < this.dataTable.statTable[this.selectedHero[0]][20]) {
				this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
						this.dataTable.statTable[this.selectedHero[0]][0],
						this.dataTable.statTable[this.selectedHero[0]][1],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 388.0F, 216.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
						this.dataTable.statTable[this.selectedHero[0]][7],
						this.dataTable.statTable[this.selectedHero[0]][8],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 388.0F, 240.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
						this.dataTable.statTable[this.selectedHero[0]][10],
						this.dataTable.statTable[this.selectedHero[0]][11],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 388.0F, 264.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
						this.dataTable.statTable[this.selectedHero[0]][5],
						this.dataTable.statTable[this.selectedHero[0]][6],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 388.0F, 288.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
						this.dataTable.statTable[this.selectedHero[0]][3],
						this.dataTable.statTable[this.selectedHero[0]][4],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 3, true)) + "%", 388.0F, 312.0F, 10);
				this.textRenderer.setColor(0, 255, 255);
				float nextBonusValue;
				if (this.playerData.unitFlagGrid[this.selectedHero[0]][0]
						&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F > 0.0F) {
					nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
							+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F;
				} else if (this.playerData.unitFlagGrid[this.selectedHero[0]][1]
						&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F > 0.0F) {
					nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
							+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F;
				} else {
					this.textRenderer.setColor(213, 213, 213);
					nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F;
				}

				this.textRenderer.drawText(String.valueOf((int) nextBonusValue), 388.0F, 336.0F, 10);
				this.textRenderer.setColor(255, 255, 255);
			} else if (this.playerData.unitLevels[this.selectedHero[0]] >= this.dataTable.statTable[this.selectedHero[0]][20]) {
				if (!this.playerData.stageFlags[this.selectedHero[1]]) {
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.drawText("MAX", 388.0F, 216.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 240.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 264.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 288.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 312.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 336.0F, 10);
				} else if (this.playerData.unitLevels[this.selectedHero[0]] < 99) {
					this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
							this.dataTable.statTable[this.selectedHero[0]][0],
							this.dataTable.statTable[this.selectedHero[0]][1],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 388.0F, 216.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
							this.dataTable.statTable[this.selectedHero[0]][7],
							this.dataTable.statTable[this.selectedHero[0]][8],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 388.0F, 240.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
							this.dataTable.statTable[this.selectedHero[0]][10],
							this.dataTable.statTable[this.selectedHero[0]][11],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 388.0F, 264.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawText(String.valueOf((int) this.game.scaleStat(
							this.dataTable.statTable[this.selectedHero[0]][5],
							this.dataTable.statTable[this.selectedHero[0]][6],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 388.0F, 288.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawText(this.game.formatTwoDecimals(this.game.scaleStat(
							this.dataTable.statTable[this.selectedHero[0]][3],
							this.dataTable.statTable[this.selectedHero[0]][4],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 3, true)) + "%", 388.0F, 312.0F, 10);
					this.textRenderer.setColor(0, 255, 255);
					float nextBonusValue;
					if (this.playerData.unitFlagGrid[this.selectedHero[0]][0]
							&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F > 0.0F) {
						nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
								+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2][11] * 10.0F;
					} else if (this.playerData.unitFlagGrid[this.selectedHero[0]][1]
							&& this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F > 0.0F) {
						nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F
								+ this.dataTable.statBonuses[this.dataTable.statRowIndex[this.selectedHero[0]] * 2 + 1][11] * 10.0F;
					} else {
						this.textRenderer.setColor(213, 213, 213);
						nextBonusValue = this.dataTable.statTable[this.selectedHero[0]][9] * 10.0F;
					}

					this.textRenderer.drawText(String.valueOf((int) nextBonusValue), 388.0F, 336.0F, 10);
				} else {
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.drawText("MAX", 388.0F, 216.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 240.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 264.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 288.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 312.0F, 10);
					this.textRenderer.drawText("MAX", 388.0F, 336.0F, 10);
				}
			}

			this.renderer.drawFrame(this.atlas, 75, 80.0F, 365.0F);
			this.renderer.drawFrame(this.atlas, 89, 199.0F, 367.0F);
			this.renderer.drawFrame(this.atlas, 89, 274.0F, 367.0F);
			if (this.playerData.unitFlagGrid[this.selectedHero[0]][0]) {
				this.renderer.drawFrame(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F);
				if (this.buttonAnim[17] > 0) {
					this.renderer.drawFrameGlow(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[17]);
					// fires on the first frame of the press, while buttonPressed2[17] is still
					// set. selectedItem2 = hero * 2 is the hero's first item. The dialog depends
					// on the item level: a hero not owned gets 2, level 0 gets the buy dialog 0,
					// levels 1 to 19 get the enchant dialog 1, and 20 or more get the maxed dialog
					// 3.
					if (this.buttonAnim[17] == 1 && this.buttonPressed2[17]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2;
						this.enchantRow = this.selectedHero[1];
						if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
							this.dialogType = 2;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] == 0) {
							this.dialogType = 0;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] > 0
								&& this.playerData.unitTimerGrid[this.selectedHero[0]][0] < 20) {
							this.dialogType = 1;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] >= 20) {
							this.dialogType = 3;
						}
					}
				}

				this.renderer.drawFrame(this.atlas, 6, 226.0F, 411.0F);
				// the level badge centres the measured number plus quad 7 inside quad 6. With quad
				// 6 60 wide and a 40 wide label, the offset is 10.
				float labelWidth = (float) this.measureNumber(
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][0])
						+ this.atlas.quads[7].width;
				float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
				this.renderer.drawFrame(this.atlas, 7, 226.0F + labelOffset, 416.0F);
				this.renderer.drawNumber(labelOffset + 226.0F + this.atlas.quads[7].width - 3.0F, 416.0F,
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][0],
						this.atlas, -1, 0, 0, 48);
			} else {
				this.renderer.gl10.glColor4f(0.3F, 0.3F, 0.3F, 0.3F);
				this.renderer.drawFrame(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F);
				if (this.buttonAnim[17] > 0) {
					this.renderer.drawFrameGlow(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[17]);
					if (this.buttonAnim[17] == 1 && this.buttonPressed2[17]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2;
						this.enchantRow = this.selectedHero[1];
						if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
							this.dialogType = 2;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] == 0) {
							this.dialogType = 0;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] > 0
								&& this.playerData.unitTimerGrid[this.selectedHero[0]][0] < 20) {
							this.dialogType = 1;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][0] >= 20) {
							this.dialogType = 3;
						}
					}
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			}

			if (this.playerData.unitFlagGrid[this.selectedHero[0]][1]) {
				this.renderer.drawFrame(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F);
				if (this.buttonAnim[18] > 0) {
					this.renderer.drawFrameGlow(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[18]);
					// this branch fires on release, with the flag clear, and also sets
					// enchantColumn to 1, which picks the armor names in the enchant analytics.
					// The dimmed branch below fires on the first frame of the press and leaves
					// enchantColumn as it was.
					if (this.buttonAnim[18] == 1 && !this.buttonPressed2[18]) {
						this.enchantColumn = 1;
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2 + 1;
						this.enchantRow = this.selectedHero[1];
						if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
							this.dialogType = 2;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] == 0) {
							this.dialogType = 0;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] > 0
								&& this.playerData.unitTimerGrid[this.selectedHero[0]][1] < 20) {
							this.dialogType = 1;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] >= 20) {
							this.dialogType = 3;
						}
					}
				}

				this.renderer.drawFrame(this.atlas, 6, 301.0F, 411.0F);
				float labelWidth = (float) this.measureNumber(
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][1])
						+ this.atlas.quads[7].width;
				float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
				this.renderer.drawFrame(this.atlas, 7, 301.0F + labelOffset, 416.0F);
				this.renderer.drawNumber(labelOffset + 301.0F + this.atlas.quads[7].width - 3.0F, 416.0F,
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][1],
						this.atlas, -1, 0, 0, 48);
			} else {
				this.renderer.gl10.glColor4f(0.3F, 0.3F, 0.3F, 0.3F);
				this.renderer.drawFrame(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F);
				if (this.buttonAnim[18] > 0) {
					this.renderer.drawFrameGlow(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[18]);
					if (this.buttonAnim[18] == 1 && this.buttonPressed2[18]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2 + 1;
						this.enchantRow = this.selectedHero[1];
						if (!this.playerData.slotDoneFlags[this.selectedHero[1]]) {
							this.dialogType = 2;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] == 0) {
							this.dialogType = 0;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] > 0
								&& this.playerData.unitTimerGrid[this.selectedHero[0]][1] < 20) {
							this.dialogType = 1;
						} else if (this.playerData.unitTimerGrid[this.selectedHero[0]][1] >= 20) {
							this.dialogType = 3;
						}
					}
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			}

			this.renderer.drawRect(408.0F, 64.0F, 310.0F, 148.0F);
			this.renderer.drawRect(408.0F, 214.0F, 310.0F, 148.0F);
			// portraits for hero indices 0 to 14 (unit index below 27) are frames hero * 2 and
			// hero * 2 + 1 of the first sheet. Later heroes restart at 0 on the second sheet, so
			// hero 15 (unit 27) uses its frames 0 and 1.
			if (this.selectedHero[0] < 27) {
				this.renderer.drawFrame(this.buttonSprites[0], this.selectedHero[1] + this.selectedHero[1], 409.0F, 65.0F);
				this.renderer.drawFrame(this.buttonSprites[0], this.selectedHero[1] + this.selectedHero[1] + 1, 409.0F, 215.0F);
			} else {
				this.renderer.drawFrame(this.buttonSprites[1], this.selectedHero[1] + this.selectedHero[1] - 30, 409.0F, 65.0F);
				this.renderer.drawFrame(this.buttonSprites[1], this.selectedHero[1] + this.selectedHero[1] - 29, 409.0F, 215.0F);
			}

			this.renderer.drawFrame(this.atlas, 76, 601.0F, 66.0F);
			this.renderer.drawFrame(this.atlas, 77, 601.0F, 216.0F);
			this.drawItemInfo(this.selectedHero[0]);
			// owned hero: button 13 goes back and button 15 buys the limit break or the next
			// level. Hero not owned: button 13 goes back and button 16 recruits.
			if (this.playerData.slotDoneFlags[this.selectedHero[1]]) {
				if (this.playerData.unitLevels[this.selectedHero[0]] >= this.dataTable.statTable[this.selectedHero[0]][20]) {
					if (!this.playerData.stageFlags[this.selectedHero[1]]) {
						if (this.buttonAnim[13] > 0) {
							this.renderer.drawFrameGlow(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
							if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
								this.confirmMode = -1;
								this.menuOpen = false;
							}
						} else {
							this.renderer.drawFrame(this.atlas, 78, 433.0F, 369.0F);
						}

						if (this.buttonAnim[15] > 0) {
							this.renderer.drawFrameGlow(this.backgroundSheet, 20, 583.0F, 369.0F,
									1.0F + 0.02F * this.buttonAnim[15]);
							if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15]) {
								// the limit break is paid in gems (elapsedTicks, shown through
								// displayCrystal). It sets the stage flag, restarts exp at 0 and
								// asks getSkillLevelCap for the new need. Each changed value is
								// encoded into its game copy before saveProgress is called.
								if (this.playerData.elapsedTicks >= this.dataTable.unitCosts[this.selectedHero[1]]) {
									this.playerData.elapsedTicks -= this.dataTable.unitCosts[this.selectedHero[1]];
									this.game.displayCrystal = this.hitTester.obfuscateInt(this.playerData.elapsedTicks);
									this.playerData.stageFlags[this.selectedHero[1]] = true;
									this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
									this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.obfuscateInt(
											this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
									this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.expToNextLevel(
											this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
									this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.obfuscateInt(
											this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
									this.game.writeSaveFile();
								} else {
									// not enough gems opens popup 1.
									this.buyPopupState = 1;
								}
							}
						} else {
							this.renderer.drawFrame(this.backgroundSheet, 20, 583.0F, 369.0F);
							this.renderer.drawNumberScaled(655.0F, 402.0F, this.dataTable.unitCosts[this.selectedHero[1]],
									this.atlas, -1, 0, 20, 91, 0.7F);
						}
					} else if (this.playerData.unitLevels[this.selectedHero[0]] < 99) {
						if (this.buttonAnim[13] > 0) {
							this.renderer.drawFrameGlow(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
							if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
								this.confirmMode = -1;
								this.menuOpen = false;
							}
						} else {
							this.renderer.drawFrame(this.atlas, 78, 433.0F, 369.0F);
						}

						if (this.buttonAnim[15] > 0) {
							this.renderer.drawFrameGlow(this.atlas, 79, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[15]);
							// the level-up only applies while confirmMode is 0, and it charges the
							// cost computed above. The transaction is logged with the balance, the
							// cost and the balance afterwards, before anything changes.
							if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15] && this.confirmMode == 0) {
								this.game.shopLogger.addAssetLog("101", "Upgrade_Hero", this.selectedHero[1] + 1001,
										"Hero_LVup_", this.selectedHero[1], this.playerData.maxCredits,
										this.dragOffsetYTarget, this.playerData.maxCredits - this.dragOffsetYTarget);
								this.playerData.unitLevels[this.selectedHero[0]]++;
								// imageCache is never cleared here, so each Flurry event also
								// carries every key put before it.
								this.game.imageCache.put("" + this.selectedHero[0],
										"" + this.playerData.unitLevels[this.selectedHero[0]]);
								FlurryAgent.logEvent("Hero_Upgrade", this.game.imageCache);
								this.game.imageCache.put("Gold", "Hero_Upgrade");
								FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
								this.game.heroLevelSave[this.selectedHero[0]] = this.hitTester.obfuscateInt(
										this.playerData.unitLevels[this.selectedHero[0]]);
								this.playerData.maxCredits -= this.dragOffsetYTarget;
								this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
								// a new level restarts exp at 0, with a fresh need for that level
								// from getSkillLevelCap.
								this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
								this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.obfuscateInt(
										this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
								this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.expToNextLevel(
										this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
								this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.obfuscateInt(
										this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
								this.game.writeSaveFile();
							}
						} else {
							this.renderer.drawFrame(this.atlas, 79, 583.0F, 369.0F);
							float amountWidth = this.renderer.drawNumberSpaced(655.0F, 402.0F, this.dragOffsetYTarget,
									this.atlas, -1, 0, 20, 91, 0.7F);
							this.renderer.drawFrame(this.atlas, 112,
									655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 401.0F);
						}
					} else if (this.buttonAnim[13] > 0) {
						this.renderer.drawFrameGlow(this.atlas, 78, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
						if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
							// at level 99 only the back button is shown, moved to the right-hand
							// position.
							this.menuOpen = false;
						}
					} else {
						this.renderer.drawFrame(this.atlas, 78, 583.0F, 369.0F);
					}
				} else {
					if (this.buttonAnim[13] > 0) {
						this.renderer.drawFrameGlow(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
						if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
							this.confirmMode = -1;
							this.menuOpen = false;
						}
					} else {
						this.renderer.drawFrame(this.atlas, 78, 433.0F, 369.0F);
					}

					if (this.buttonAnim[15] > 0) {
						this.renderer.drawFrameGlow(this.atlas, 79, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[15]);
						if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15] && this.confirmMode == 0) {
							this.game.shopLogger.addAssetLog("101", "Upgrade_Hero", this.selectedHero[1] + 1001,
									"Hero_LVup_", this.selectedHero[1], this.playerData.maxCredits,
									this.dragOffsetYTarget, this.playerData.maxCredits - this.dragOffsetYTarget);
							this.playerData.unitLevels[this.selectedHero[0]]++;
							this.game.imageCache.put("" + this.selectedHero[0],
									"" + this.playerData.unitLevels[this.selectedHero[0]]);
							FlurryAgent.logEvent("Hero_Upgrade", this.game.imageCache);
							this.game.imageCache.put("Gold", "Hero_Upgrade");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.heroLevelSave[this.selectedHero[0]] = this.hitTester.obfuscateInt(
									this.playerData.unitLevels[this.selectedHero[0]]);
							this.playerData.maxCredits -= this.dragOffsetYTarget;
							this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
							this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
							this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.obfuscateInt(
									this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
							this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.expToNextLevel(
									this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
							this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.obfuscateInt(
									this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
							this.game.writeSaveFile();
						}
					} else {
						this.renderer.drawFrame(this.atlas, 79, 583.0F, 369.0F);
						float amountWidth = this.renderer.drawNumberSpaced(655.0F, 402.0F, this.dragOffsetYTarget,
								this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawFrame(this.atlas, 112,
								655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 401.0F);
					}
				}
			} else {
				if (this.buttonAnim[13] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
					if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
						this.buyPopupState = -1;
						this.menuOpen = false;
					}
				} else {
					this.renderer.drawFrame(this.atlas, 78, 433.0F, 369.0F);
				}

				if (this.buttonAnim[16] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 80, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[16]);
					// the recruit only applies while buyPopupState is 0. Ownership is set first so
					// that the count sent to Flurry includes the new hero.
					if (this.buttonAnim[16] == 1 && !this.buttonPressed2[16] && this.buyPopupState == 0) {
						this.playerData.slotDoneFlags[this.selectedHero[1]] = true;
						int ownedCount = 0;
						// counts over all 24 heroes, three pages of eight.
						for (int hero = 0; hero < 24; hero++) {
							if (this.playerData.slotDoneFlags[hero]) {
								ownedCount++;
							}
						}

						this.game.imageCache.put("Count", "" + ownedCount);
						FlurryAgent.logEvent("Hero_Count_Accumulation", this.game.imageCache);
						// slots 0, 2 and 5 of a page cost gold and the others cost gems, matching
						// the grid. Gems are taken from elapsedTicks and shown through
						// displayCrystal; gold is taken from maxCredits and shown through
						// displayGold.
						if (this.selectedHero[1] % 8 != 0 && this.selectedHero[1] % 8 != 2 && this.selectedHero[1] % 8 != 5) {
							this.game.shopLogger.addAssetLog("102", "Buy_Hero", this.selectedHero[1] + 1061,
									"Hero_Buy_", this.selectedHero[1], this.playerData.elapsedTicks,
									this.dataTable.unitPrices[this.selectedHero[1]],
									this.playerData.elapsedTicks - this.dataTable.unitPrices[this.selectedHero[1]]);
							this.game.imageCache.put("Gem", "Hero_Recruit");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.imageCache.put("Gem", "" + this.selectedHero[1]);
							FlurryAgent.logEvent("Hero_Open", this.game.imageCache);
							this.playerData.elapsedTicks -= this.dataTable.unitPrices[this.selectedHero[1]];
							this.game.displayCrystal = this.hitTester.obfuscateInt(this.playerData.elapsedTicks);
						} else {
							this.game.shopLogger.addAssetLog("102", "Buy_Hero", this.selectedHero[1] + 1061,
									"Hero_Buy_", this.selectedHero[1], this.playerData.maxCredits,
									this.dataTable.unitPrices[this.selectedHero[1]],
									this.playerData.maxCredits - this.dataTable.unitPrices[this.selectedHero[1]]);
							this.game.imageCache.put("Gold", "Hero_Recruit");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.imageCache.put("Gold", "" + this.selectedHero[1]);
							FlurryAgent.logEvent("Hero_Open", this.game.imageCache);
							this.playerData.maxCredits -= this.dataTable.unitPrices[this.selectedHero[1]];
							this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
						}
						this.game.writeSaveFile();
					}
				} else {
					this.renderer.drawFrame(this.atlas, 80, 583.0F, 369.0F);
					if (this.selectedHero[1] % 8 != 0 && this.selectedHero[1] % 8 != 2 && this.selectedHero[1] % 8 != 5) {
						float amountWidth = this.renderer.drawNumberScaled(655.0F, 402.0F,
								this.dataTable.unitPrices[this.selectedHero[1]], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawFrame(this.atlas, 71,
								655.0F - amountWidth / 2.0F - this.atlas.quads[71].width, 401.0F);
					} else {
						float amountWidth = this.renderer.drawNumberSpaced(655.0F, 402.0F,
								this.dataTable.unitPrices[this.selectedHero[1]], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawFrame(this.atlas, 112,
								655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 400.0F);
					}
				}
			}

			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.setTextSize(15);
			// only badge ids 0 to 2 have a description; any other id, negative included, draws
			// nothing here.
			switch (this.dataTable.iconIds[this.selectedHero[0]]) {
			case 0:
				this.renderer.drawFrame(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawFitted(this.dataTable.slotLabels[this.game.languageIndex][0],
						277.0F, 73.0F, 0, 125.0F);
				break;
			case 1:
				this.renderer.drawFrame(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawFitted(this.dataTable.slotLabels[this.game.languageIndex][1],
						277.0F, 73.0F, 0, 125.0F);
				break;
			case 2:
				this.renderer.drawFrame(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawFitted(this.dataTable.slotLabels[this.game.languageIndex][2],
						277.0F, 73.0F, 0, 125.0F);
				break;
			default:
				break;
			}

			// confirmMode 0 shows anchor frames 0 to 58 and ends at 59. Mode 1 is the
			// can't-upgrade popup.
			switch (this.confirmMode) {
			case 0:
				this.renderer.drawAnimation(this.anchor, 186.0F, 193.0F, this.heroPopupTimer);
				this.heroPopupTimer++;
				if (this.heroPopupTimer == 59) {
					this.confirmMode = -1;
				}
				break;
			case 1:
				// all popups share one timing: full opacity up to frame 80, then a linear fade to
				// 0 at frame 100 (0.5 at frame 90). After frame 100 the popup closes.
				if (this.heroPopupTimer > 80) {
					float fade = 1.0F - (this.heroPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("\uc5c5\uadf8\ub808\uc774\ub4dc\ud560 \ub3c8\uc774 \uc5c4\uc11c\uc6a9",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("I'm broke! I can't upgrade.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3059\u308b\u304a\u91d1\u304c\u306a\u3044\u3088\u3045\u2026",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u5347\u7ea7\u7528\u7684\u94b1\u4e0d\u591f\u54e6",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u5347\u7d1a\u7528\u7684\u9322\u4e0d\u5920\u54e6",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				// closing the can't-upgrade popup also closes the menu, resets the scroll, and
				// sets frameCounter to 2 and menuMode to 1.
				if (this.heroPopupTimer > 100) {
					this.confirmMode = -1;
					this.heroPopupTimer = 0;
					this.menuOpen = false;
					this.frameCounter = 2;
					this.menuMode = 1;
					this.scrollOffset = 0.0F;
				}

				this.heroPopupTimer++;
				break;
			default:
				break;
			}

			// buyPopupState 0 is the recruited popup, 1 is not enough gems and 2 is not enough
			// gold. These cases never reset buyPopupTimer, so it has to be 0 when a popup is
			// opened, or the popup closes on its first frame.
			switch (this.buyPopupState) {
			case 0: {
				if (this.buyPopupTimer > 80) {
					float fade = 1.0F - (this.buyPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 81, this.screenWidth / 2 - this.atlas.quads[81].width, 153.0F);
				this.renderer.drawFrameFlipped(this.atlas, 81,
						this.screenWidth / 2 + this.atlas.quads[81].width - 0.5F, 153.0F);
				// atlasList[0] portraits are indexed by the unit index [0], offset by 6.
				this.renderer.drawFrame(this.atlasList[0], this.selectedHero[0] + 6, 190.0F, 187.0F);
				this.renderer.drawFrame(this.atlas, 42, 190.0F, 187.0F);
				this.textRenderer.setColor(255, 192, 0);
				this.textRenderer.setTextSize(24);
				this.textRenderer.drawText(
						"[" + this.dataTable.unitNames[this.game.languageIndex][this.selectedHero[1]] + "]",
						281.0F, 197.0F, 0);
				this.textRenderer.setColor(255, 255, 255);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\uc774 \uc601\uc6c5\uc744 \ud50c\ub808\uc774 \ud558\uc2e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
							281.0F, 223.0F, 0);
					break;
				case 1:
					this.textRenderer.drawText("You can play with this Hero.", 281.0F, 223.0F, 0);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u3053\u306e\u82f1\u96c4\u3067\u30d7\u30ec\u30a4\u3067\u304d\u307e\u3059\u3002",
							281.0F, 223.0F, 0);
					break;
				case 3:
					this.textRenderer.drawText("\u53ef\u4ee5\u4f7f\u7528\u6b64\u82f1\u96c4\u3002", 281.0F, 223.0F, 0);
					break;
				case 4:
					this.textRenderer.drawText("\u53ef\u4ee5\u4f7f\u7528\u6b64\u82f1\u96c4\u3002", 281.0F, 223.0F, 0);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				this.buyPopupTimer++;
				if (this.buyPopupTimer > 100) {
					this.buyPopupState = -1;
					this.menuOpen = false;
					// the recruited popup sets frameCounter to 1 and keeps menuMode. The currency
					// popups set frameCounter to 2 and menuMode to 1.
					this.frameCounter = 1;
					this.scrollOffset = 0.0F;
				}
				break;
			}
			case 1:
				if (this.buyPopupTimer > 80) {
					float fade = 1.0F - (this.buyPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Not enough Gem. Buy more Gem.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093!\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046!",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				this.buyPopupTimer++;
				if (this.buyPopupTimer > 100) {
					this.buyPopupState = -1;
					this.menuOpen = false;
					this.frameCounter = 2;
					this.menuMode = 1;
					this.scrollOffset = 0.0F;
				}
				break;
			case 2:
				if (this.buyPopupTimer > 80) {
					float fade = 1.0F - (this.buyPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\uae08\ud654\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. \uae08\ud654\ub97c \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Not enough Gold. Buy more Gold.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u91d1\u8ca8\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u91d1\u8ca8\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u91d1\u5e01\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u91d1\u5e63\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u91d1\u5e63\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				this.buyPopupTimer++;
				if (this.buyPopupTimer > 100) {
					this.buyPopupState = -1;
					this.menuOpen = false;
					this.frameCounter = 2;
					this.menuMode = 1;
					this.scrollOffset = 0.0F;
				}
				break;
			default:
				break;
			}
		}

		// the equipment panel is drawn over the hero menu and can stay open after the menu closes.
		if (this.equipPanelOpen) {
			this.drawCenteredSprite();
			this.textRenderer.setColor(255, 240, 0);
			this.textRenderer.setTextSize(22);
			this.textRenderer.drawText("[" + this.dataTable.equipNames[this.game.languageIndex][this.selectedItem2] + "]",
					this.screenWidth / 2, 128.0F, 20);
			this.renderer.drawFrame(this.atlas, 89, 207.0F, 170.0F);
			this.renderer.drawFrame(this.extraSprite, this.selectedItem2, 207.0F, 170.0F);
			// the level badge sits in the bottom-right corner of the item frame, 2 pixels past its
			// edge.
			this.renderer.drawFrame(this.atlas, 6,
					this.atlas.quads[89].width + 207 - this.atlas.quads[6].width + 2,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 2);
			float labelWidth = (float) this.measureNumber(
					this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2])
					+ this.atlas.quads[7].width;
			float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
			this.renderer.drawFrame(this.atlas, 7,
					this.atlas.quads[89].width + 207 - this.atlas.quads[6].width + labelOffset + 2.0F,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 7);
			this.renderer.drawNumber(
					labelOffset + (this.atlas.quads[89].width + 207 - this.atlas.quads[6].width)
							+ this.atlas.quads[7].width - 1.0F,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 7,
					this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
					this.atlas, -1, 0, 0, 48);
			this.renderer.drawFrame(this.atlas, 74, 294.0F, 165.0F);
			this.renderer.drawFrame(this.atlas, 74, 294.0F, 189.0F);
			this.renderer.drawFrame(this.atlas, 74, 294.0F, 213.0F);
			// one row per stat that the item raises; odd columns hold the base values
			int bonusRow = 0;
			for (int stat = 0; stat < 7; stat++) {
				// statBonuses stores each stat as a column pair, 2k+1 and 2k+2, for k from 0 to 6.
				// Columns 15 and 16 hold the gold and gem prices of the item.
				if (this.dataTable.statBonuses[this.selectedItem2][stat * 2 + 1] > 0.0F) {
					switch (stat * 2 + 1) {
					case 1:
						this.renderer.drawFrame(this.atlas, 82, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][6],
								330.0F, bonusRow * 24 + 169, 0);
						// the current and next values come from the item's enchant level and level
						// + 1. Most stats print as whole percentages.
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][1],
								this.dataTable.statBonuses[this.selectedItem2][2],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								1) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][1],
								this.dataTable.statBonuses[this.selectedItem2][2],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								1) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 3:
						this.renderer.drawFrame(this.atlas, 86, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][5],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][3],
								this.dataTable.statBonuses[this.selectedItem2][4],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								3) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][3],
								this.dataTable.statBonuses[this.selectedItem2][4],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								3) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 5:
						this.renderer.drawFrame(this.atlas, 85, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][4],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][5],
								this.dataTable.statBonuses[this.selectedItem2][6],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								5) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][5],
								this.dataTable.statBonuses[this.selectedItem2][6],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								5) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 7:
						this.renderer.drawFrame(this.atlas, 83, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][3],
								330.0F, bonusRow * 24 + 169, 0);
						// this stat prints with one decimal and no percent sign.
						this.textRenderer.drawText("+" + this.game.formatOneDecimal(this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][7],
								this.dataTable.statBonuses[this.selectedItem2][8],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								7)), 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + this.game.formatOneDecimal(this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][7],
								this.dataTable.statBonuses[this.selectedItem2][8],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								7)), 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 9:
						this.renderer.drawFrame(this.atlas, 84, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][2],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][9],
								this.dataTable.statBonuses[this.selectedItem2][10],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								9) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][9],
								this.dataTable.statBonuses[this.selectedItem2][10],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								9) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 11:
						this.renderer.drawFrame(this.atlas, 87, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][1],
								330.0F, bonusRow * 24 + 169, 0);
						// this stat is scaled by 10 and printed as a whole number without a
						// percent sign, like the last row of the hero panel.
						this.textRenderer.drawText("+" + (int) (this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][11],
								this.dataTable.statBonuses[this.selectedItem2][12],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								11) * 10.0F), 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) (this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][11],
								this.dataTable.statBonuses[this.selectedItem2][12],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								11) * 10.0F), 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 13:
						this.renderer.drawFrame(this.atlas, 82, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setTextSize(16);
						} else {
							this.textRenderer.setTextSize(14);
						}

						this.textRenderer.drawText(this.game.heroStatNames[this.game.languageIndex][0],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][13],
								this.dataTable.statBonuses[this.selectedItem2][14],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								13) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setTextSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawText("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawText("+" + (int) this.game.sumSeries(
								this.dataTable.statBonuses[this.selectedItem2][13],
								this.dataTable.statBonuses[this.selectedItem2][14],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								13) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					default:
						break;
					}
				}
			}

			this.textRenderer.setTextSize(20);
			// dialogType 0 is buy, 1 enchant, 2 hero not owned and 3 enchant maxed. Buttons 19 and
			// 20 serve dialogs 0 and 1; button 21 serves dialogs 2 and 3.
			switch (this.dialogType) {
			case 0:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("\uc7a5\ube44\ub97c \uad6c\uc785\ud558\uba74",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\ud574\ub2f9 \uc601\uc6c5\uc5d0 \uc790\ub3d9\uc73c\ub85c \uc7a5\ucc29\ub429\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawText("This item will be equipped automatically",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("by corresponding Hero when you buy it.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawText("\u88c5\u5099\u3092\u8cb7\u3046\u3068",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\u82f1\u96c4\u306b\u81ea\u52d5\u7684\u306b\u88c5\u7740\u3055\u308c\u307e\u3059\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u8d2d\u4e70\u7684\u88c5\u5907",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u4f1a\u81ea\u52a8\u88c5\u5907\u5230\u8be5\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u8cfc\u8cb7\u7684\u88dd\u5099",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u6703\u81ea\u52d5\u88dd\u5099\u5230\u8a72\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[19] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 78, 259.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[19]);
					if (this.buttonAnim[19] == 1 && !this.buttonPressed2[19]) {
						// every close clears inputLocked together with the panel flags.
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawFrame(this.atlas, 78, 259.0F, 300.0F);
				}

				if (this.buttonAnim[20] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 80, 409.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[20]);
					if (this.buttonAnim[20] == 1 && !this.buttonPressed2[20]) {
						this.inputLocked = false;
						// even items (weapons) cost gold, odd items (armor) cost gems
						if (this.selectedItem2 % 2 == 0) {
							// a purchase takes the item from level 0 to 1 and marks it in
							// unitFlagGrid. dialogType 1 then turns the panel into the enchant
							// dialog for the same item.
							if (this.playerData.maxCredits >= this.dataTable.statBonuses[this.selectedItem2][15]) {
								this.game.shopLogger.addAssetLog("103", "Shop_Equip", this.selectedItem2 + 2001,
										"Equip_Buy_", this.selectedItem2, this.playerData.maxCredits,
										(int) this.dataTable.statBonuses[this.selectedItem2][15],
										(int) (this.playerData.maxCredits - this.dataTable.statBonuses[this.selectedItem2][15]));
								// statBonuses holds floats, so the difference is truncated when it
								// is cast back to the int balance.
								this.playerData.maxCredits = (int) (this.playerData.maxCredits
										- this.dataTable.statBonuses[this.selectedItem2][15]);
								this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
								this.dialogType = 1;
								this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
								this.game.imageCache.put("Open", ""
										+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
								this.game.imageCache.put("Gold", "Equip_Buy_Weapon");
								FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
								this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
										this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								this.game.writeSaveFile();
								// popup 4 confirms the purchase and leaves the panel open. The
								// currency popups 0 and 1 close the panel and the hero menu.
								this.equipPopupState = 4;
							} else {
								// not enough gold opens popup 0.
								this.equipPopupState = 0;
							}
						} else {
							// the gem purchase is logged on every press, before the balance check.
							this.game.shopLogger.addAssetLog("103", "Shop_Equip", this.selectedItem2 + 2001,
									"Equip_Buy_", this.selectedItem2, this.playerData.elapsedTicks,
									(int) this.dataTable.statBonuses[this.selectedItem2][16],
									(int) (this.playerData.elapsedTicks - this.dataTable.statBonuses[this.selectedItem2][16]));
							if (this.playerData.elapsedTicks >= this.dataTable.statBonuses[this.selectedItem2][16]) {
								this.playerData.elapsedTicks = (int) (this.playerData.elapsedTicks
										- this.dataTable.statBonuses[this.selectedItem2][16]);
								this.game.displayCrystal = this.hitTester.obfuscateInt(this.playerData.elapsedTicks);
								this.dialogType = 1;
								this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
								this.game.imageCache.put("Gem", "Equip_Buy_Armor");
								FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
								this.game.imageCache.put("Open", ""
										+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
								this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
										this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								this.game.writeSaveFile();
								this.equipPopupState = 4;
							} else {
								this.equipPopupState = 1;
							}
						}
					}
				} else {
					this.renderer.drawFrame(this.atlas, 80, 409.0F, 300.0F);
					// price column 15 is gold and column 16 is gems. An item with one column at 0
					// shows only the other price; one with both at 0 shows both at the same spot.
					if ((int) this.dataTable.statBonuses[this.selectedItem2][16] == 0) {
						float amountWidth = this.renderer.drawNumberSpaced(483.0F, 333.0F,
								(int) this.dataTable.statBonuses[this.selectedItem2][15], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawFrame(this.atlas, 112,
								483.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 333.0F);
					}

					if ((int) this.dataTable.statBonuses[this.selectedItem2][15] == 0) {
						float amountWidth = this.renderer.drawNumberScaled(483.0F, 333.0F,
								(int) this.dataTable.statBonuses[this.selectedItem2][16], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawFrame(this.atlas, 71,
								483.0F - amountWidth / 2.0F - this.atlas.quads[71].width, 333.0F);
					}
				}
				break;
			case 1:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("\uc544\uc774\ud15c \uac15\ud654 \uc2e4\ud328\uc2dc",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\ud604\uc7ac \uac15\ud654\ub2e8\uacc4\uc5d0\uc11c -1\uc774 \ub429\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawText("Enchant level is reduced by -1 from current",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("enchant level when you fail enchant.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u30a2\u30a4\u30c6\u30e0\u5f37\u5316\u306b\u5931\u6557\u3059\u308b\u3068",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\u73fe\u5728\u306e\u5f37\u5316\u6bb5\u968e\u3088\u308a1\u4e0b\u304c\u308a\u307e\u3059\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u9053\u5177\u5f3a\u5316\u5931\u8d25\u65f6",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u5728\u5f53\u524d\u7684\u5f3a\u5316\u9636\u6bb5\u4e2d-1\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u9053\u5177\u5f37\u5316\u5931\u6557\u6642",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u5728\u7576\u524d\u7684\u5f37\u5316\u968e\u6bb5\u4e2d-1\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[19] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 78, 259.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[19]);
					if (this.buttonAnim[19] == 1 && !this.buttonPressed2[19]) {
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawFrame(this.atlas, 78, 259.0F, 300.0F);
				}

				if (this.buttonAnim[20] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 109, 409.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[20]);
					if (this.buttonAnim[20] == 1 && !this.buttonPressed2[20]) {
						this.inputLocked = false;
						// this log entry is indexed through enchantRow and enchantColumn and is
						// written on every press, before the balance is checked.
						this.game.shopLogger.addAssetLog("104", "Equip_Upgrade",
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.enchantRow]][this.enchantColumn] + 2048,
								"Equip_Upgrade_",
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.enchantRow]][this.enchantColumn] - 1,
								this.playerData.maxCredits,
								this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.enchantRow]][this.enchantColumn]],
								this.playerData.maxCredits
										- this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.enchantRow]][this.enchantColumn]]);
						// both branches charge gold from maxCredits and index the item through
						// selectedItem2. enchantColumn only decides which analytics names (weapon
						// or armor) are logged.
						if (this.enchantColumn == 0) {
							if (this.playerData.maxCredits >= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]]) {
								if (this.rollSkip(
										this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
										this.selectedItem2)) {
									// the cost has to be subtracted before the level goes up,
									// because the index into enchantCosts is the current level. A
									// success at level 5 charges enchantCosts[5] and leaves level
									// 6, which the success popup then shows as (+6).
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
									this.game.imageCache.put("Gold", "Equip_Upgrade_Weapon");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									// reaching level 20 (19 + 1) switches the panel to dialogType
									// 3, the no-more-enchant message. Levels 1 to 19 stay on the
									// enchant dialog, so the enchant button can be pressed again
									// right away.
									if (this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] > 19) {
										this.dialogType = 3;
									}
									this.equipPanelOpen = true;
									this.equipPopupState = 2;
									// the success sound is track 58 and the failure sound is track
									// 59. Track 2 plays when the gold is short.
									this.game.playMusicTrack(58, false);
								} else {
									// a failed roll still charges the full cost of the current
									// level, read before the decrement, and then drops the level
									// by one. Failing at level 5 charges enchantCosts[5] and
									// leaves level 4. The item stays marked in unitFlagGrid either
									// way.
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]--;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Weapon");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
									this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									this.equipPanelOpen = true;
									this.equipPopupState = 3;
									this.game.playMusicTrack(59, false);
								}
								// progress is saved after both success and failure, since both
								// change the balance and the item level.
								this.game.writeSaveFile();
							} else {
								this.game.playMusicTrack(2, false);
								this.equipPopupState = 0;
							}
						} else if (this.enchantColumn == 1) {
							if (this.playerData.maxCredits >= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]]) {
								if (this.rollSkip(
										this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
										this.selectedItem2)) {
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Armor");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
									this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									if (this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] > 19) {
										this.dialogType = 3;
									}
									this.equipPanelOpen = true;
									this.equipPopupState = 2;
									this.game.playMusicTrack(58, false);
								} else {
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.obfuscateInt(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]--;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Armor");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
									this.game.heroItemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.obfuscateInt(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									this.equipPanelOpen = true;
									this.equipPopupState = 3;
									this.game.playMusicTrack(59, false);
								}
								this.game.writeSaveFile();
							} else {
								this.game.playMusicTrack(2, false);
								this.equipPopupState = 0;
							}
						}
					}
				} else {
					this.renderer.drawFrame(this.atlas, 109, 409.0F, 300.0F);
					float amountWidth = this.renderer.drawNumberSpaced(483.0F, 333.0F,
							this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]],
							this.atlas, -1, 0, 20, 91, 0.7F);
					this.renderer.drawFrame(this.atlas, 112,
							483.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 333.0F);
				}
				break;
			case 2:
				this.textRenderer.setColor(255, 40, 40);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\uc774 \uc601\uc6c5\uc758 \uc7a5\ube44\ub97c \uad6c\uc785\ud558\ub824\uba74",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\uc601\uc6c5\uc744 \uba3c\uc800 \ud65c\uc131\ud654 \ud574\uc57c \ud569\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawText("You must activate the Hero first",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("to buy this Hero Item.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u3053\u306e\u82f1\u96c4\u306e\u88c5\u5099\u3092\u8cfc\u5165\u3059\u308b\u306b\u306f",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText(
							"\u5148\u306b\u82f1\u96c4\u3092\u6d3b\u6027\u5316\u3055\u305b\u3066\u304f\u3060\u3055\u3044\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u82e5\u60f3\u591f\u4e70\u6b64\u82f1\u96c4\u7684\u88c5\u5907\uff0c",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u5c31\u9700\u8981\u5148\u6fc0\u6d3b\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u82e5\u60f3\u5920\u8cb7\u6b64\u82f1\u96c4\u7684\u88dd\u5099\uff0c",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawText("\u5c31\u9700\u8981\u5148\u555f\u52d5\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[21] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2,
							300.0F, 1.0F + 0.02F * this.buttonAnim[21]);
					if (this.buttonAnim[21] == 1 && !this.buttonPressed2[21]) {
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawFrame(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2, 300.0F);
				}
				break;
			case 3:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\ub354 \uc774\uc0c1 \uc778\uccb8\ud2b8 \ud560\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, 265.0F, 20);
					break;
				case 1:
					this.textRenderer.drawText("Cannot enchant any more.", this.screenWidth / 2, 265.0F, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u3053\u308c\u4ee5\u4e0a\u3001\u5f37\u5316\u3067\u304d\u307e\u305b\u3093\uff01",
							this.screenWidth / 2, 265.0F, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u7121\u6cd5\u518d\u5f37\u5316\u3002", this.screenWidth / 2, 265.0F, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u7121\u6cd5\u518d\u5f37\u5316\u3002", this.screenWidth / 2, 265.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[21] > 0) {
					this.renderer.drawFrameGlow(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2,
							300.0F, 1.0F + 0.02F * this.buttonAnim[21]);
					if (this.buttonAnim[21] == 1 && !this.buttonPressed2[21]) {
						this.equipPanelOpen = false;
						this.inputLocked = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawFrame(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2, 300.0F);
				}
				break;
			default:
				break;
			}

			// popups 0 and 1 report missing gold or gems and close the panel and the hero menu.
			// Popups 2 (success), 3 (failure) and 4 (bought) only unlock input and leave the panel
			// open for another press.
			switch (this.equipPopupState) {
			case 0:
				if (this.equipPopupTimer > 80) {
					float fade = 1.0F - (this.equipPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\uae08\ud654\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. \uae08\ud654\ub97c \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Not enough Gold. Buy more Gold.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u91d1\u8ca8\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u91d1\u8ca8\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u91d1\u5e01\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u91d1\u5e63\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u91d1\u5e63\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				if (this.equipPopupTimer > 100) {
					this.equipPopupState = -1;
					this.equipPanelOpen = false;
					this.closing = false;
					this.frameCounter = 2;
					this.menuMode = 1;
					this.equipPopupTimer = 0;
					this.scrollOffset = 0.0F;
					this.inputLocked = false;
					this.menuOpen = false;
				}

				// the timer is reset to 0 and then incremented in the same frame, so the next
				// popup starts counting from 1.
				this.equipPopupTimer++;
				break;
			case 1:
				if (this.equipPopupTimer > 80) {
					float fade = 1.0F - (this.equipPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText(
							"\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Not enough Gem. Buy more Gem.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText(
							"\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				if (this.equipPopupTimer > 100) {
					this.equipPopupState = -1;
					this.equipPanelOpen = false;
					this.closing = false;
					this.frameCounter = 2;
					this.menuMode = 1;
					this.equipPopupTimer = 0;
					this.scrollOffset = 0.0F;
					this.inputLocked = false;
					this.menuOpen = false;
				}

				this.equipPopupTimer++;
				break;
			case 2:
				if (this.equipPopupTimer > 80) {
					float fade = 1.0F - (this.equipPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 234, 134);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\uac15\ud654\uc5d0 \uc131\uacf5\ud588\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")Enchant Successful.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\u5f37\u5316\u306b\u6210\u529f\u3057\u307e\u3057\u305f\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\u5f3a\u5316\u6210\u529f\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\u5f37\u5316\u6210\u529f\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				if (this.equipPopupTimer > 100) {
					this.equipPopupState = -1;
					this.equipPopupTimer = 0;
					this.inputLocked = false;
				}

				this.equipPopupTimer++;
				break;
			case 3:
				if (this.equipPopupTimer > 80) {
					float fade = 1.0F - (this.equipPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 0, 0);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("\uac15\ud654\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Enchant failed.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText("\u5f37\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u2026",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u5f3a\u5316\u5931\u8d25\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u5f37\u5316\u5931\u6557\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				if (this.equipPopupTimer > 100) {
					this.equipPopupState = -1;
					this.equipPopupTimer = 0;
					this.inputLocked = false;
				}

				this.equipPopupTimer++;
				break;
			case 4:
				if (this.equipPopupTimer > 80) {
					float fade = 1.0F - (this.equipPopupTimer - 80) / 20.0F;
					this.renderer.gl10.glColor4f(fade, fade, fade, fade);
				}

				this.renderer.drawFrame(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawFrameFlipped(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 234, 134);
				this.textRenderer.setTextSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawText("\uc7a5\ube44\uac00 \uc7a5\ucc29\ub418\uc5c8\uc2b5\ub2c8\ub2e4",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawText("Item equipped.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawText("\u88c5\u7f6e\u3092\u88c5\u7740\u3057\u307e\u3057\u305f\uff01",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawText("\u88c5\u5907\u5df2\u914d\u5907",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawText("\u88dd\u5099\u5df2\u914d\u5099",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				default:
					break;
				}

				this.renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
				if (this.equipPopupTimer > 100) {
					this.equipPopupState = -1;
					this.equipPopupTimer = 0;
					this.inputLocked = false;
				}

				this.equipPopupTimer++;
				break;
			default:
				break;
			}
		}
	}

	// This file holds part of the BattleScene class: the code that draws the menu tab bar,
	// its three tabs and their labels, and dispatches to the active panel.
	// Used here, declared in other parts:
	//   private void updateHud()
	//   private void drawUpgradeScreen()
	//   private void drawPanels()
	//   private void drawPurchaseMenu()

    /**
     * Draws the three-tab menu bar once per frame, then the panel for the current menuMode. Each
     * tab's press animation state, font size and text colour carry over between steps, so the
     * order of steps matters.
     */
    private void drawBar() {
        int i;
        // --- Animation frame tables that drive the tab icon images.
        for (i = 2; i < 4; i++) {
            // A press pulse: while animDone is set the frame climbs to 7, then the flag clears and
            // the frame falls back to 0, 14 calls in all.
            if (this.animDone[i]) { 
                if (this.animFrames[i] < 7) {
                    this.animFrames[i]++;
                    if (this.animFrames[i] >= 7) this.animDone[i] = false;
                }
            }
            else if (this.animFrames[i] > 0) {
                this.animFrames[i]--;
            }
        }
        // Slot 55 runs the same pulse for the middle tab.
        if (this.animDone[55]) { 
            if (this.animFrames[55] < 7) {
                this.animFrames[55]++;
                if (this.animFrames[55] >= 7) this.animDone[55] = false;
            }
        }
        else if (this.animFrames[55] > 0) {
            this.animFrames[55]--;
        }

        
        // The background is drawn 50 px past each side edge, from x -50 with width screenWidth +
        // 100.
        renderer.drawFrameSized(this.atlas, 58, -50, 0, this.screenWidth + 100, this.screenHeight);

        updateHud();
        this.textRenderer.setColor(163, 163, 163);
        
        if (game.languageIndex == 1) {
        	this.textRenderer.setTextSize(14);
        } else {
            this.textRenderer.setTextSize(18);
        }

        // Tab scale is 1 + 0.02 * frame, so at frame 7 it is 1.14. Labels sit at the tab's x plus
        // half its quad width, at y 449.
        if (this.animFrames[2] > 0) {
            // 그려질 그림
        	renderer.drawFrameGlow(this.atlas, 102, 625 - 103 , 370 ,1F + 0.02f * this.animFrames[2]);
        	this.textRenderer.drawZoomed(game.itemCategoryNames[game.languageIndex][2], 625 - 103 + this.atlas.quads[102].width / 2 , 449, textRenderer.ALIGN_CENTER, this.animFrames[2]);
        	// Frame 1 with animDone cleared is the last scaled frame on the way down, so input
        	// unlocks as the tab returns to rest.
        	if ( (this.animFrames[2] == 1) && (!animDone[2]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawFrame(this.atlas, 102, 625 - 103 , 370 );
             this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][2],625 - 103 + this.atlas.quads[102].width / 2 , 449, textRenderer.ALIGN_CENTER);
        }

        // Font size 18 for the middle tab is set here regardless of the size chosen for the left
        // tab.
        this.textRenderer.setTextSize(18);
        if (this.animFrames[55] > 0) {
        	renderer.drawFrameGlow(this.atlas, 114, 625 - 12, 370 ,1F + 0.02f * this.animFrames[55]);
        	this.textRenderer.drawZoomed(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[114].width / 2 , 449, textRenderer.ALIGN_CENTER, this.animFrames[55]);
        	if ( (this.animFrames[55] == 1) && (!animDone[55]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawFrame(this.atlas, 114, 625 - 12, 370);
             this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[114].width / 2 , 449, textRenderer.ALIGN_CENTER );
        }
        
        // Smaller font for language 2
        if (game.languageIndex == 2) {
        	this.textRenderer.setTextSize(14);
        }
        
        if (this.animFrames[3] > 0) {
        	renderer.drawFrameGlow(this.atlas, 104, 625 + 78 , 370 ,1F + 0.02f * this.animFrames[3]);
        	this.textRenderer.drawZoomed(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[104].width / 2 , 449, textRenderer.ALIGN_CENTER, this.animFrames[3]);
        	if ( (this.animFrames[3] == 1) && (!animDone[3]) )
        		inputLocked = false;
        }
        else
        {
             this.renderer.drawFrame(this.atlas, 104, 625 + 78, 370 );
             this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[104].width / 2 , 449, textRenderer.ALIGN_CENTER );
        }

        // The selected tab is redrawn in its highlighted image with a cyan label, but only while
        // its pulse is at rest.
        switch (this.menuMode) {
            case 0:
            	if (game.languageIndex == 1) {
                	this.textRenderer.setTextSize(14);
                } else {
                    this.textRenderer.setTextSize(18);
                }
                if ( (this.animFrames[2] == 0) && (!animDone[2]) )
                {              
                	this.renderer.drawFrame(this.atlas, 101, 625- 103 , 370 );
                	this.textRenderer.setColor(0, 216, 255);
                	this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][2],625 - 103 + this.atlas.quads[64].width / 2 , 449, textRenderer.ALIGN_CENTER);
                }
            	
                break;
            case 1:	
            	if ((this.animFrames[3] == 0)  && (!animDone[3])) 
                {
                    this.renderer.drawFrame(this.atlas, 103, 625+ 78 , 370 );
                    this.textRenderer.setColor(0, 216, 255);
                    this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][1],625 + 78 + this.atlas.quads[64].width / 2 , 449, textRenderer.ALIGN_CENTER );
                }
                break;
            case 2:
            	if ((this.animFrames[55] == 0)  && (!animDone[55])) 
                {
                    this.renderer.drawFrame(this.atlas, 113, 625 - 12,  370);
                    this.textRenderer.setColor(0, 216, 255);
                    this.textRenderer.drawText(game.itemCategoryNames[game.languageIndex][0],625 - 12 + this.atlas.quads[113].width / 2 , 449, textRenderer.ALIGN_CENTER);
                }
                break;
        }
        // A marker image is drawn over the left tab (x 521) or right tab (x 703), only when armed
        // is set.
        if ((this.bonusLevel == 1) && (this.armed)) {
            this.renderer.drawFrame(this.atlas, 136, 521 , 370 );
        }
        if ((this.bonusLevel == 2) && (this.armed)) {
            this.renderer.drawFrame(this.atlas, 136, 703, 370);
        }
        // menuMode values outside 0 to 2 draw no panel.
        switch (this.menuMode) {
        case 0:
            drawUpgradeScreen();
            break;
        case 1:
            drawPurchaseMenu();
            break;
        case 2:
        	onTouch();
            break;
    }
    }

	/**
	 * Holds the state of one screen. Its drawing method also applies purchases and enchants.
	 */

	/**
	 * Draws the item upgrade list and, while equipPanelOpen, the buy and enchant panel and its
	 * result popup. Button presses handled here change credits, item levels and the save file
	 * during drawing, each at most once per press.
	 */
	private void drawUpgradeScreen() {
		int r;
		float n;

		// button press animation: frames grow while pressed and shrink back after release
		for (r = 4; r < 55; ++r) {
			int other;
			// While either dialog button (53 or 54) is in its rising phase, every other button's
			// press is cancelled and its counter set to -1. The increment and decrement below
			// never move -1, so a slot button cannot fire underneath an open dialog, and 53 and 54
			// cancel each other. The cancel repeats on every call while the dialog press lasts.
			for (other = 53; other < 55; ++other) {
				if (other != r && animDone[other]) {
					animDone[r] = false;
					animFrames[r] = -1;
				}
			}
			// Rising phase: the counter climbs one per call up to 7, where animDone clears; the
			// falling phase then counts back to 0. The actions below fire when the counter reads 1
			// with animDone false, which happens exactly once, on the way down. On the way up,
			// frame 1 still has animDone set, so nothing fires then.
			if (animDone[r]) {
				if (animFrames[r] < 7) {
					++animFrames[r];
					if (animFrames[r] >= 7)
						animDone[r] = false;
				}
			} else if (animFrames[r] > 0)
				--animFrames[r];
		}
		// Three pages (i), each 2 rows (j) by 4 columns (k). The slot index i*8 + j*4 + k runs
		// 0..23. Pages are 800 px apart, columns 190 px and rows 120 px, all shifted left by
		// listScroll. For example, page 1, row 1, column 2 is slot 14, drawn 2*190 + 800 = 1180 px
		// right of the base position.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 2; j++) {
				for (int k = 0; k < 4; k++) {
					renderer.drawFrame(atlas, 105, (-listScroll + buttonPositions[0][0] + k * 190 + i * 800), buttonPositions[0][1] + j * 120);
					textRenderer.setTextSize(16);
					// slotDoneFlags sets the look. When set: yellow name, full-colour icon from
					// atlasList[0], and live item buttons. When clear: brown name, dimmed icon
					// from atlasList[1], and buttons that only open the activate-hero notice.
					if(playerData.slotDoneFlags[i * 8 + j * 4 + k]) {
						textRenderer.setColor(255, 216, 0);
						textRenderer.drawText("[" + dataTable.heroNames[game.languageIndex][i * 8 + j * 4 + k] + "]", -listScroll + buttonPositions[1][0] + k * 190 + i * 800, buttonPositions[1][1] + j * 120, 20);
						
						renderer.drawFrameScaled(atlasList[0], dataTable.heroIconFrames[i * 8 + j * 4 + k],  (-listScroll + buttonPositions[2][0] + k * 190 + i * 800) - 14, (buttonPositions[2][1] + j * 120) - 14, 0.5f, 0.5f);
						renderer.drawFrameScaled(atlas, 42, (-listScroll + buttonPositions[2][0] + k * 190 + i * 800) - 14, (buttonPositions[2][1] + j * 120) - 14, 0.5f, 0.5f);
						
						// Two item buttons per slot, r = 0 and 1. The button index i*16 + 4 + j*8
						// + k*2 + r equals 4 + 2*slot + r, covering 4..51 in animFrames. Its
						// extraSprite frame is that number minus 4, and halving that frame gives
						// the slot back while mod 2 gives r. For example, slot 14, r = 1 gives
						// button 33 and sprite 29; 29 / 2 = 14 and 29 % 2 = 1.
						for (r = 0; r < 2; ++r) {
							// unitFlagGrid is set true when the item is bought, and unitTimerGrid
							// holds the level shown on the badge. Both are indexed by
							// slotHeroIds[slot], not by the slot itself.
							if (playerData.unitFlagGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r]) {
								renderer.drawFrame(atlas, 89, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120);
								
								// The glow scale grows by 0.02 per frame, reaching 1.14 at the
								// peak of 7.
								if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] > 0) {
									renderer.drawFrameGlow(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120, 1.0F + (0.02F * animFrames[i * 16 + 4 + j * 8 + k * 2 + r]));
									
									renderer.drawFrame(atlas, 6, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800), buttonPositions[r + 5][1] + j * 120);
									// Centres frame 7 plus the digits inside frame 6: padding =
									// (quads[6].top - quads[7].top - digit width) / 2. For
									// example, 40, 10 and 14 give 8. The number then starts
									// padding + quads[7].top - 3 past the badge x.
									float padding = (atlas.quads[6].width - (atlas.quads[7].width + (float)measureNumber(playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r]))) / 2.0f;
									renderer.drawFrame(atlas, 7, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800) + padding, buttonPositions[r + 7][1] + j * 120 - 1);
									padding += (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800);
									padding += atlas.quads[7].width;
									renderer.drawNumber(padding - 3, buttonPositions[r + 7][1] + j * 120 - 1, playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r], atlas, -1, 0, 0, 48);
									// Fires once, on release. Level 0 opens the buy dialog, 1 to
									// 19 the enchant dialog, and 20 or more the max-level notice.
									// The panel then reads selectedItem2, enchantRow and
									// enchantColumn, which this branch does not set.
									if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] == 1) {
										if (!animDone[i * 16 + 4 + j * 8 + k * 2 + r]) {
											equipPanelOpen = true;
											inputLocked = false;
											if (playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r] == 0) {
												dialogType = 0;
											}
											else if (playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r] > 0 && playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r] < 20) {
												dialogType = 1;
											} else if(playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r] >= 20) {
												dialogType = 3;
											}
										}
									}
								} else {
									renderer.drawFrame(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120);
									
									renderer.drawFrame(atlas, 6, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800), buttonPositions[r + 5][1] + j * 120);
									float padding = (atlas.quads[6].width - (atlas.quads[7].width + (float)measureNumber(playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r]))) / 2.0f;
									renderer.drawFrame(atlas, 7, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800) + padding, buttonPositions[r + 7][1] + j * 120 - 1);
									padding += (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800);
									padding += atlas.quads[7].width;
									renderer.drawNumber(padding - 3, buttonPositions[r + 7][1] + j * 120 - 1, playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r], atlas, -1, 0, 0, 48);
								}
							}
							else {
								renderer.drawFrame(atlas, 111, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120);
								// GL colour state carries over to every later draw, so each tint
								// in this branch is reset to opaque white at its end. Frame 111 is
								// drawn before the tint and so stays untouched.
								renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
								
								if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] > 0) {
									renderer.drawFrameGlow(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120, 1.0F + (0.02F * animFrames[i * 16 + 4 + j * 8 + k * 2 + r]));
									if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] == 1) {
										if (!animDone[i * 16 + 4 + j * 8 + k * 2 + r]) {
											equipPanelOpen = true;
											inputLocked = false;
											dialogType = 0;
										}
									}
								} else {
									// Idle unowned buttons are darkened further than pressed ones
									// (0.1 against 0.5).
									renderer.gl10.glColor4f(0.1f, 0.1f, 0.1f, 0.5f);
									renderer.drawFrame(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120);
								}
								renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
							}
						}
					}
					else {
						if(!playerData.slotDoneFlags[i * 8 + j * 4 + k]) {
						textRenderer.setColor(172, 147, 98);
						textRenderer.drawText("[" + dataTable.heroNames[game.languageIndex][i * 8 + j * 4 + k] + "]", -listScroll + buttonPositions[1][0] + k * 190 + i * 800, buttonPositions[1][1] + j * 120, 20);
						
						renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
						renderer.drawFrameScaled(atlasList[1], dataTable.heroIconFrames[i * 8 + j * 4 + k], (-listScroll + buttonPositions[2][0] + k * 190 + i * 800) - 14, (buttonPositions[2][1] + j * 120) - 14, 0.5f, 0.5f);
						renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						
						for (r = 0; r < 2; ++r) {

							renderer.drawFrame(atlas, 111, -listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800, buttonPositions[r + 3][1] + j * 120);
							renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
							
							if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] > 0) {
								renderer.drawFrameGlow(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120, 1.0F + (0.02F * animFrames[i * 16 + 4 + j * 8 + k * 2 + r]));
								// Locked slots always open dialog 2, whatever the item level.
								if (animFrames[i * 16 + 4 + j * 8 + k * 2 + r] == 1) {
									if (!animDone[i * 16 + 4 + j * 8 + k * 2 + r]) {
										inputLocked = false;
										equipPanelOpen = true;
										dialogType = 2;
									}
								}
							} else {
								renderer.gl10.glColor4f(0.1f, 0.1f, 0.1f, 0.5f);
								renderer.drawFrame(extraSprite, i * 16 + j * 8 + k * 2 + r, (-listScroll + buttonPositions[r + 3][0] + k * 190 + i * 800), buttonPositions[r + 3][1] + j * 120);
							}
							renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						}
					}
					}
				}
			}
		}
		renderer.drawFrame(atlas, 106, (screenWidth / 2) - atlas.quads[106].width/2, 350f);
		
		// scroll bar knob follows the list scroll
		float percent = listScroll / 200f * 25f;
		// The knob moves 25 px per 200 of listScroll from x 251. For example, listScroll 800 (one
		// page) puts it at 351.
		renderer.drawFrame(atlas, 107, percent + 251f, 349);
		

		// Everything below runs only while the panel is open, including the result popup, so
		// closing the panel also stops the popup timer.
		if (equipPanelOpen) {
			drawCenteredSprite();
			textRenderer.setColor(255, 240 , 0);
			textRenderer.setTextSize(22);
			textRenderer.drawText("[" + dataTable.equipNames[game.languageIndex][selectedItem2] + "]", screenWidth / 2, 128, 20);
			
			renderer.drawFrame(atlas, 89, 207, 170);

			renderer.drawFrame(extraSprite, selectedItem2, 207, 170);
			
			renderer.drawFrame(atlas, 6, atlas.quads[89].width + 207 - atlas.quads[ 6].width + 2, atlas.quads[89].height + 170 - atlas.quads[ 6].height + 2);
			
			// The panel shows the name, badge and stats of selectedItem2 (slot selectedItem2 / 2,
			// column selectedItem2 % 2). Buying and enchanting below change the entry at
			// enchantRow and enchantColumn instead. The two must name the same button for the
			// shown numbers to match what was paid for.
			float padding = (atlas.quads[6].width - (atlas.quads[7].width + (float)measureNumber(playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2]))) / 2.0f;
			renderer.drawFrame(atlas, 7, atlas.quads[89].width + 207 + 2 - atlas.quads[ 6].width + padding, atlas.quads[89].height + 170 - atlas.quads[6].height + 7);
			float tmpw = padding + (atlas.quads[89].width + 207 - atlas.quads[6].width - 1);
			tmpw += atlas.quads[7].width;

			renderer.drawNumber(tmpw, atlas.quads[89].height + 170 - atlas.quads[6].height + 7, playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], atlas, -1, 0, 0, 48);

			
			// Three row backgrounds are drawn whatever the number of stat rows.
			renderer.drawFrame(atlas, 74, 294, 165);
			renderer.drawFrame(atlas, 74, 294, 189);
			renderer.drawFrame(atlas, 74, 294, 213);

			// one line per stat the item raises: current value and value after the next enchant
			for (n = 0f, r = 0; r < 7; ++r) {
				// The stat pairs in equipStats[item] sit at entries 1..14. The odd entry is tested
				// here and passed to sumSeries with the next entry and the level. n counts only
				// the rows actually drawn, so rows pack 24 px apart. For example, if only entries
				// 5 and 9 are positive, they land at y 165 and 189.
				if (dataTable.equipStats[selectedItem2][r * 2 + 1] > 0) {
				// Stat names run backwards: entry 1 uses heroStatNames[..][6] and entry 13 uses
				// [0]. Entries 7 and 11 are not percentages: 7 is shown with one decimal, and 11
				// is multiplied by 10 and truncated. The Next column uses level + 1.
				switch (r * 2 + 1) {
					case 1:
						renderer.drawFrame(atlas, 82, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][6], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][1], dataTable.equipStats[selectedItem2][2], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 1) + "%", 460, n * 24 + 170, 10);
						
						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);

						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][1], dataTable.equipStats[selectedItem2][2], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 1) + "%", 595, n * 24 + 170, 10);
						++n;
						break;
					case 3:
						renderer.drawFrame(atlas, 86, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][5], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][3], dataTable.equipStats[selectedItem2][4], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 3) + "%", 460, n * 24 + 170, 10);
						
						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);
						
						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][3], dataTable.equipStats[selectedItem2][4], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 3) + "%", 595, n * 24 + 170, 10);
						++n;
						break;
					case 5:
						renderer.drawFrame(atlas, 85, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][4], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][5], dataTable.equipStats[selectedItem2][6], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 5) + "%", 460, n * 24 + 170, 10);
						
						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);
						
						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][5], dataTable.equipStats[selectedItem2][6], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 5) + "%", 595, n * 24 + 170, 10);
						++n;
						break;
					case 7:
						renderer.drawFrame(atlas, 83, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][3], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + game.formatOneDecimal(game.sumSeries(dataTable.equipStats[selectedItem2][7], dataTable.equipStats[selectedItem2][8], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 7)), 460, n * 24 + 170, 10);
						
						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);

						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + game.formatOneDecimal(game.sumSeries(dataTable.equipStats[selectedItem2][7], dataTable.equipStats[selectedItem2][8], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 7)), 595, n * 24 + 170, 10);
						++n;
						break;
					case 9:
						renderer.drawFrame(atlas, 84, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][2], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][9], dataTable.equipStats[selectedItem2][10], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 9) + "%", 460, n * 24 + 170, 10);

						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);
						
						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][9], dataTable.equipStats[selectedItem2][10], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 9) + "%", 595, n * 24 + 170, 10);
						++n;
						break;
					case 11:
						renderer.drawFrame(atlas, 87, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][1], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) (game.sumSeries(dataTable.equipStats[selectedItem2][11], dataTable.equipStats[selectedItem2][12], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 11) * 10f), 460, n * 24 + 170, 10);

						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);
						
						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) (game.sumSeries(dataTable.equipStats[selectedItem2][11], dataTable.equipStats[selectedItem2][12], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 11) * 10f), 595, n * 24 + 170, 10);
						
						++n;
						break;
					case 13:
						renderer.drawFrame(atlas, 82, 294, n * 24 + 165);
						textRenderer.setColor(255, 255, 255);
						if(game.languageIndex != 2) textRenderer.setTextSize(16);
						else textRenderer.setTextSize(14);
						textRenderer.drawText(game.heroStatNames[game.languageIndex][0], 330, n * 24 + 169, 0);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][13], dataTable.equipStats[selectedItem2][14], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], 13) + "%", 460, n * 24 + 170, 10);
						
						textRenderer.setTextSize(14);
						textRenderer.setColor(216, 238, 33);
						textRenderer.drawText( "Next", 479, n * 24 + 171, 0);
						
						textRenderer.setColor(255, 255, 255);
						textRenderer.drawText("+" + (int) game.sumSeries(dataTable.equipStats[selectedItem2][13], dataTable.equipStats[selectedItem2][14], playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2] + 1, 13) + "%", 595, n * 24 + 170, 10);
						++n;
						break;
					default:
						break;
					}
				}
			}

			textRenderer.setTextSize(20);
			// dialogType 0 is buy, 1 enchant, 2 activate the hero first, 3 max level, and -1
			// closed. Buttons 53 and 54 are the left close and right confirm of dialogs 0 and 1;
			// button 52 is the single centred close of dialogs 2 and 3.
			switch (dialogType) {
			case 0:
				textRenderer.setColor(236, 178, 38);

				switch(game.languageIndex) {
				case 0: textRenderer.drawText( "장비를 구입하면", screenWidth / 2, 255, 20);
					textRenderer.drawText( "해당 영웅에 자동으로 장착됩니다.", screenWidth / 2, 275, 20);
					break;
				case 1: textRenderer.drawText( "This item will be equipped automatically", screenWidth / 2, 255, 20);
					textRenderer.drawText( "by corresponding Hero when you buy it.", screenWidth / 2, 275, 20);
					break;
				case 2: textRenderer.drawText( "装備を買うと", screenWidth / 2, 255, 20);
					textRenderer.drawText( "英雄に自動的に装着されます。", screenWidth / 2, 275, 20);
					break;
				case 3: 
					textRenderer.drawText( "购买的装备", screenWidth / 2, 255, 20);
					textRenderer.drawText( "会自动装备到该英雄。", screenWidth / 2, 275, 20);
					break;
				case 4: textRenderer.drawText( "購買的裝備", screenWidth / 2, 255, 20);
					textRenderer.drawText( "會自動裝備到該英雄。", screenWidth / 2, 275, 20);
					break;
				}
				
				if (animFrames[53] > 0) {
					renderer.drawFrameGlow(atlas, 78, 259, 300, 1.0f + (0.02f * animFrames[53]));
					if (animFrames[53] == 1) {
						if (!animDone[53]) {
							inputLocked = false;
							equipPanelOpen = false;
							dialogType = -1;
						}
					}
				} else
					renderer.drawFrame(atlas, 78, 259, 300);

				if (animFrames[54] > 0) {
					renderer.drawFrameGlow(atlas, 80, 409, 300, 1.0f + (0.02f * animFrames[54]));
					if (animFrames[54] == 1) {
						if (!animDone[54]) {
							inputLocked = false;
							
							// Column 0 is paid from maxCredits at price equipStats[item][15], and
							// column 1 from elapsedTicks at equipStats[item][16]. A shortfall
							// shows popup 0 or 1 respectively, and the panel closes when that
							// popup ends.
							if(enchantColumn == 0) {
								if(playerData.maxCredits >= dataTable.equipStats[selectedItem2][15]) {
									// Logged before the deduction, so the entry records the old
									// balance, the price and the balance after.
									game.shopLogger.addAssetLog("103","Shop_Equip", selectedItem2 + 2001 , "Equip_Buy_", selectedItem2, playerData.maxCredits, (int)dataTable.equipStats[selectedItem2][15], (int)(playerData.maxCredits - dataTable.equipStats[selectedItem2][15]));
									game.playMusicTrack(1, false);
									playerData.maxCredits -= dataTable.equipStats[selectedItem2][15];
									game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
									// dialogType 1 keeps the panel open and turns it into the
									// enchant dialog for the item just bought.
									dialogType = 1;
									
									playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
									playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] += 1;
									
									game.imageCache.put("Open",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
									game.flurryAgent.logEvent("Item_Weapon",game.imageCache);
									game.imageCache.put("Gold","Equip_Buy_Weapon");
									game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
									
									game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
									game.writeSaveFile();
									
									equipPopupState = 4;
								}
								else {
									game.playMusicTrack(2, false);
									equipPopupState = 0;
								}
							}
							else if(enchantColumn == 1) {
								game.shopLogger.addAssetLog("103","Shop_Equip", selectedItem2 + 2001 , "Equip_Buy_", selectedItem2, playerData.elapsedTicks, (int)dataTable.equipStats[selectedItem2][16], (int)(playerData.elapsedTicks - dataTable.equipStats[selectedItem2][16]));
								if(playerData.elapsedTicks >= dataTable.equipStats[selectedItem2][16]) {
									game.playMusicTrack(1, false);
									playerData.elapsedTicks -= dataTable.equipStats[selectedItem2][16];
									game.displayCrystal = hitTester.obfuscateInt(playerData.elapsedTicks);
									dialogType = 1;
									
									playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
									playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] += 1;
									
									game.imageCache.put("Open",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
									game.flurryAgent.logEvent("Item_Equip",game.imageCache);
									game.imageCache.put("Gem","Equip_Buy_Armor");
									game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
									
									game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
									game.writeSaveFile();
									equipPopupState = 4;
								}
								else {
									game.playMusicTrack(2, false);
									equipPopupState = 1;
								}
							}
						}
					}
				} else {
					renderer.drawFrame(atlas, 80, 409, 300);
					// Only a non-zero price is shown: [15] with frame 112 when [16] is 0, or [16]
					// with frame 71 when [15] is 0. The icon sits left of the number at x = 483 -
					// width / 2 - quads[..].top. For example, a 40 px number and quads[112].top of
					// 20 put the icon at 443.
					if((int)dataTable.equipStats[selectedItem2][16] == 0) {
						float fpStar = renderer.drawNumberSpaced(483, 333, (int)dataTable.equipStats[selectedItem2][15], atlas, -1, 0, 20, 91, 0.7f);
						renderer.drawFrame(atlas, 112, 483 - (fpStar/2) - atlas.quads[112].width, 333);
					}
					if((int)dataTable.equipStats[selectedItem2][15] == 0) {
						float fpStar = renderer.drawNumberScaled(483, 333, (int)dataTable.equipStats[selectedItem2][16], atlas, -1, 0, 20, 91, 0.7f);
						renderer.drawFrame(atlas, 71, 483 - (fpStar/2) - atlas.quads[71].width, 333);
					}
				}
				break;
			case 1:
				textRenderer.setColor(236, 178, 38);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText( "아이템 강화 실패시", screenWidth / 2, 255, 20);
					textRenderer.drawText( "현재 강화단계에서 -1이 됩니다.", screenWidth / 2, 275, 20);
					break;
				case 1: textRenderer.drawText( "Enchant level is reduced by -1 from current", screenWidth / 2, 255, 20);
					textRenderer.drawText( "enchant level when you fail enchant.", screenWidth / 2, 275, 20);
					break;
				case 2: textRenderer.drawText( "アイテム強化失敗時", screenWidth / 2, 255, 20);
					textRenderer.drawText( "現在の強化段階より1下がります。", screenWidth / 2, 275, 20);
					break;
				case 3: textRenderer.drawText( "道具强化失败时", screenWidth / 2, 255, 20);
					textRenderer.drawText( "在当前的强化阶段中-1。", screenWidth / 2, 275, 20);
					break;
				case 4: textRenderer.drawText( "道具強化失敗時", screenWidth / 2, 255, 20);
					textRenderer.drawText( "在當前的強化階段中-1。", screenWidth / 2, 275, 20);
					break;
				}
				if (animFrames[53] > 0) {
					renderer.drawFrameGlow(atlas, 78, 259, 300, 1.0f + (0.02f * animFrames[53]));
					if (animFrames[53] == 1) {
						if (!animDone[53]) {
							inputLocked = false;
							equipPanelOpen = false;
							dialogType = -1;
						}
					}
				} else
					renderer.drawFrame(atlas, 78, 259, 300);

				if (animFrames[54] > 0) {
					renderer.drawFrameGlow(atlas, 109, 409, 300, 1.0f + (0.02f * animFrames[54]));
					if (animFrames[54] == 1) {
						if (!animDone[54]) {
							inputLocked = false;
							game.shopLogger.addAssetLog("104","Equip_Upgrade", playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + 2048 , "Equip_Upgrade_", playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] - 1, playerData.maxCredits, dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]], playerData.maxCredits - dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]]);

							if(enchantColumn == 0) {
								// Both columns pay enchants from maxCredits at
								// upgradeCosts[current level]. The charge is taken before the
								// level changes, so it is read at the old level. For example, at
								// level 5, upgradeCosts[5] is charged and the level becomes 6 on
								// success or 4 on failure. Updating the level first would charge
								// the wrong entry.
								if(playerData.maxCredits >= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]]) {
									// tryEnchant gets the current level and selectedItem2. Success
									// shows popup 2 with track 58, failure shows popup 3 with
									// track 59, and the charge is the same either way.
									if(rollSkip(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn], selectedItem2)) {
										playerData.maxCredits -= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]];
										game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
										
										playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
										playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] += 1;
										
										game.imageCache.put("Upgrade",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										game.flurryAgent.logEvent("Item_Weapon",game.imageCache);
										game.imageCache.put("Gold","Equip_Upgrade_Weapon");
										game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
										
										game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										
										equipPanelOpen = true;
										equipPopupState = 2;
										game.playMusicTrack(58, false);
									}
									else {
										playerData.maxCredits -= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]];
										game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
										
										playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
										// A failure at level 1 drops the level to 0. After that,
										// the slot's button opens the buy dialog again (level 0
										// gives dialogType 0).
										playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] -= 1;
										
										game.imageCache.put("Gold","Equip_Upgrade_Weapon");
										game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
										
										game.imageCache.put("Upgrade",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										game.flurryAgent.logEvent("Item_Weapon",game.imageCache);
										
										game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										
										equipPanelOpen = true;
										equipPopupState = 3;
										game.playMusicTrack(59, false);
									}
									// One save covers both outcomes; a shortfall saves nothing.
									game.writeSaveFile();
								}
								else {
									game.playMusicTrack(2, false);
									equipPopupState = 0;
								}
							}
							else if(enchantColumn == 1) {
								if(playerData.maxCredits >= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]]) {
									if(rollSkip(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn], selectedItem2)) {
										playerData.maxCredits -= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]];
										game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
										
										playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
										playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] += 1;
										
										game.imageCache.put("Upgrade",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										game.flurryAgent.logEvent("Item_Equip",game.imageCache);
										game.imageCache.put("Gold","Equip_Upgrade_Armor");
										game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
										
										game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										
										equipPanelOpen = true;
										equipPopupState = 2;
										game.playMusicTrack(58, false);
									}
									else {
										playerData.maxCredits -= dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]];
										game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
										
										playerData.unitFlagGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] = true;
										playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] -= 1;
										
										game.imageCache.put("Upgrade",""+playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										game.flurryAgent.logEvent("Item_Equip",game.imageCache);
										game.imageCache.put("Gold","Equip_Upgrade_Armor");
										game.flurryAgent.logEvent("Resource_Spend",game.imageCache);
										
										game.heroItemLevelSave[dataTable.slotHeroIds[enchantRow]][enchantColumn] =  hitTester.obfuscateInt(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]);
										
										equipPanelOpen = true;
										equipPopupState = 3;
										game.playMusicTrack(59, false);
									}
									game.writeSaveFile();
								}
								else {
									game.playMusicTrack(2, false);
									equipPopupState = 0;
								}
							}
						}
					}
				} else {
					renderer.drawFrame(atlas, 109, 409, 300);

					float fpStar = renderer.drawNumberSpaced(483, 333, dataTable.upgradeCosts[playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn]], atlas, -1, 0, 20, 91, 0.7f);
					renderer.drawFrame(atlas, 112, 483 - (fpStar/2) - atlas.quads[112].width, 333);
					
				}
				break;
			case 2:
				textRenderer.setColor(255, 40, 40);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText( "이 영웅의 장비를 구입하려면", screenWidth / 2, 255, 20);
					textRenderer.drawText( "영웅을 먼저 활성화 해야 합니다.", screenWidth / 2, 275, 20);
					break;
				case 1: textRenderer.drawText( "You must activate the Hero first", screenWidth / 2, 255, 20);
					textRenderer.drawText( "to buy this Hero Item.", screenWidth / 2, 275, 20);
					break;
				case 2: textRenderer.drawText( "この英雄の装備を購入するには", screenWidth / 2, 255, 20);
					textRenderer.drawText( "先に英雄を活性化させてください。", screenWidth / 2, 275, 20);
					break;
				case 3: textRenderer.drawText( "若想够买此英雄的装备，", screenWidth / 2, 255, 20);
					textRenderer.drawText( "就需要先激活英雄。", screenWidth / 2, 275, 20);
					break;
				case 4: textRenderer.drawText( "若想夠買此英雄的裝備，", screenWidth / 2, 255, 20);
					textRenderer.drawText( "就需要先啟動英雄。", screenWidth / 2, 275, 20);
					break;
				}

				if (animFrames[52] > 0) {
					renderer.drawFrameGlow(atlas, 78, (screenWidth/2 - atlas.quads[78].width / 2), 300, 1.0f + (0.02f * animFrames[52]));
					if (animFrames[52] == 1) {
						if (!animDone[52]) {
							inputLocked = false;
							equipPanelOpen = false;
							dialogType = -1;
						}
					}
				} else {
					renderer.drawFrame(atlas, 78, (screenWidth/2 - atlas.quads[78].width / 2), 300);
				}
				break;
			case 3:
				textRenderer.setColor(236, 178, 38);
				
				switch(game.languageIndex) {
				case 0: textRenderer.drawText( "더 이상 인챈트 할수 없습니다.", screenWidth / 2, 265, 20);
					break;
				case 1: textRenderer.drawText( "Cannot enchant any more.", screenWidth / 2, 265, 20);
					break;
				case 2: textRenderer.drawText( "これ以上、強化できません！", screenWidth / 2, 265, 20);
					break;
				case 3: textRenderer.drawText( "無法再強化。", screenWidth / 2, 265, 20);
					break;
				case 4: textRenderer.drawText( "無法再強化。", screenWidth / 2, 265, 20);
					break;
				}
				
				if (animFrames[52] > 0) {
					renderer.drawFrameGlow(atlas, 78, (screenWidth/2 - atlas.quads[78].width / 2), 300, 1.0f + (0.02f * animFrames[52]));
					if (animFrames[52] == 1) {
						if (!animDone[52]) {
							equipPanelOpen = false;
							inputLocked = false;
							dialogType = -1;
						}
					}
				} else {
					renderer.drawFrame(atlas, 78, (screenWidth/2 - atlas.quads[78].width / 2), 300);
				}
				break;
			}
			
			// result popup, fading out after 80 frames and closing after 100
			switch(equipPopupState) {
			// The popup timer is incremented after the reset below, so it is left at 1 and the
			// next popup starts one count in.
			case 0:
				if (equipPopupTimer > 80) {
					// Alpha falls linearly over 20 counts, for example 0.5 at timer 90 and 0 at
					// 100. All four channels are scaled together.
					float alphaVal = 1.f - ((equipPopupTimer - 80) / 20.0f);
					renderer.gl10.glColor4f(alphaVal, alphaVal, alphaVal , alphaVal);
				}
				// Frame 47 is drawn once and again mirrored to its right, overlapping by half a
				// pixel, to build a box centred on screen.
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, (screenHeight / 2) - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, (screenHeight / 2) - atlas.quads[47].height / 2);
				textRenderer.setColor(255, 255, 255);
				textRenderer.setTextSize(24);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText("금화가 부족합니다. 금화를 구매해 주세요.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 1: textRenderer.drawText("Not enough Gold. Buy more Gold.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 2: textRenderer.drawText("金貨が足りません！金貨を購入しましょう。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 3: textRenderer.drawText("金币不足。请购买金币。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 4: textRenderer.drawText("金幣不足。請購買金幣。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				}
				// Resets the tint so the fade does not reach later draws.
				renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				// Shortfall popups also close the panel and switch to menuMode 1 with frameCounter
				// 2 and scrollOffset 0. Popups 2 to 4 leave the panel open.
				if (equipPopupTimer > 100) {
					equipPopupState = -1;
					equipPanelOpen = false;
					closing = false;
					frameCounter = 2;
					menuMode = 1;
					equipPopupTimer = 0;
					scrollOffset = 0.0f;
					inputLocked = false;
				}
				equipPopupTimer++;
				break;
			case 1:
				if (equipPopupTimer > 80) {
					float alphaVal = 1.f - ((equipPopupTimer - 80) / 20.0f);
					renderer.gl10.glColor4f(alphaVal, alphaVal, alphaVal , alphaVal);
				}
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, (screenHeight / 2) - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, (screenHeight / 2) - atlas.quads[47].height / 2);
				textRenderer.setColor(255, 255, 255);
				textRenderer.setTextSize(24);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText("보석이 부족합니다. 보석을 구매해 주세요.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 1: textRenderer.drawText("Not enough Gem. Buy more Gem.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 2: textRenderer.drawText("宝石が足りません！宝石を購入しましょう。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 3: textRenderer.drawText("宝石不足。请购买宝石。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 4: textRenderer.drawText("寶石不足。請購買寶石。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				}
				renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				if (equipPopupTimer > 100) {
					equipPopupState = -1;
					equipPanelOpen = false;
					closing = false;
					frameCounter = 2;
					menuMode = 1;
					equipPopupTimer = 0;
					scrollOffset = 0.0f;
					inputLocked = false;
				}
				equipPopupTimer++;
				break;
			case 2:
				if (equipPopupTimer > 80) {
					float alphaVal = 1.f - ((equipPopupTimer - 80) / 20.0f);
					renderer.gl10.glColor4f(alphaVal, alphaVal, alphaVal , alphaVal);
				}
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, (screenHeight / 2) - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, (screenHeight / 2) - atlas.quads[47].height / 2);
				textRenderer.setColor(255, 234, 134);
				textRenderer.setTextSize(24);
				switch(game.languageIndex) {
				// Shows the level after the change, since the grid was already updated when the
				// popup started.
				case 0: textRenderer.drawText("(+" + playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + ")강화에 성공했습니다.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 1: textRenderer.drawText("(+" + playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + ")Enchant Successed.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 2: textRenderer.drawText("(+" + playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + ")強化に成功しました。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 3: textRenderer.drawText("(+" + playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + ")强化成功。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 4: textRenderer.drawText("(+" + playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn] + ")強化成功。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				}
				renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				if (equipPopupTimer > 100) {
					equipPopupState = -1;
					equipPopupTimer = 0;
					inputLocked = false;
				}
				equipPopupTimer++;
				break;
			case 3:
				if (equipPopupTimer > 80) {
					float alphaVal = 1.f - ((equipPopupTimer - 80) / 20.0f);
					renderer.gl10.glColor4f(alphaVal, alphaVal, alphaVal , alphaVal);
				}
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, (screenHeight / 2) - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, (screenHeight / 2) - atlas.quads[47].height / 2);
				textRenderer.setColor(255, 0, 0);
				textRenderer.setTextSize(24);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText("강화에 실패했습니다.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 1: textRenderer.drawText("Enchant failed.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 2: textRenderer.drawText("強化に失敗しました…", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 3: textRenderer.drawText("强化失败。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 4: textRenderer.drawText("強化失敗。", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				}
				renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				if (equipPopupTimer > 100) {
					equipPopupState = -1;
					equipPopupTimer = 0;
					inputLocked = false;
				}
				equipPopupTimer++;
				break;
			case 4:
				if (equipPopupTimer > 80) {
					float alphaVal = 1.f - ((equipPopupTimer - 80) / 20.0f);
					renderer.gl10.glColor4f(alphaVal, alphaVal, alphaVal , alphaVal);
				}
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, (screenHeight / 2) - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, (screenHeight / 2) - atlas.quads[47].height / 2);
				textRenderer.setColor(255, 234, 134);
				textRenderer.setTextSize(24);
				switch(game.languageIndex) {
				case 0: textRenderer.drawText("장비가 장착되었습니다", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 1: textRenderer.drawText("Item equipped.", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 2: textRenderer.drawText("装置を装着しました！", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 3: textRenderer.drawText("装备已配备", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				case 4: textRenderer.drawText("裝備已配備", (screenWidth / 2), ((screenHeight / 2) - 15), 20);
					break;
				}
				renderer.gl10.glColor4f(1f, 1f, 1f, 1f);
				if (equipPopupTimer > 100) {
					equipPopupState = -1;
					equipPopupTimer = 0;
					inputLocked = false;
				}
				equipPopupTimer++;
				break;
			}
		}
	}

	/**
	 * Upgrade screen. It has three lane cards (selectedUpgrade 0-2) paid with data.maxCredits. It has
	 * two lower panels: 3 is paid from attackLevelCosts and 4 from goldLevelCosts, both with
	 * data.elapsedTicks. It also has a confirmation popup and a result popup, all driven from onTouch
	 * once per frame.
	 */

    boolean showChargeSuccess;
    /**
     * -1 means no result, 0 the success burst, 1 not enough gold (maxCredits) and 2 not enough gem
     * (elapsedTicks).
     */
    int resultPopup;
    int layoutSpacing;
    int layoutMargin;
    int layoutOffset;
    int layoutPadding;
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

    GameData view;
    SpriteRenderer sprite;
    TextRenderer text;
    GameCounters data;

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
            this.sprite.drawFrame(this.atlas, 1, (float) (29 + cardOffset), 97.0f);
            // Card background mirrored (right side)
            this.sprite.drawFrameMirroredY(this.atlas, 1, cardOffset + 271 - 0.5f, 97.0f,
                    this.atlas.quads[1].width, this.atlas.quads[1].height);
            this.sprite.drawFrame(this.atlas, 120, (float) (131 + cardOffset), 107.0f);

            // killCount gates the lanes. At 0 only lane 0 can be bought and at 1 lanes 0 and 1.
            // From 2 on, all three can be bought, and the level-50 check decides between a cost
            // and the max marker.
            if (this.data.killCount == 0) {
                // Only lane 0 can be upgraded
                if (lane == 0) {
                    // While the press animation runs, the button is drawn scaled by 1 + 0.02 ×
                    // pressTimer, for example 1.10 at pressTimer 5.
                    if (this.pressTimer[lane] > 0) {
                        this.sprite.drawFrameGlow(this.atlas, 79,
                                (float) (122 + cardOffset), 187.0f,
                                1.0f + 0.02f * (float) this.pressTimer[lane]);
                        // This is the release edge. pressTimer is 1 only on the last frame of the
                        // countdown, and buttonsPressed is false only while counting down, so the
                        // popup opens once per press.
                        if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                            // isTouched is cleared whenever a button action fires.
                            this.inputLocked = false;
                            this.showChargePopup = true;
                            this.selectedUpgrade = lane;
                        }
                    } else {
                        this.sprite.drawFrame(this.atlas, 79,
                                (float) (122 + cardOffset), 187.0f);
                    }
                    // Upgrade cost
                    float costWidth = this.sprite.drawNumberScaled(cardOffset + 197, 220.0f,
                            getUpgradeCost(lane, this.data.lanePriority[lane]),
                            this.atlas, -1, 0, 20, 91, 0.7f);
                    // Places the icon flush left of a number centred on x 197. For example,
                    // costWidth 60 with a 20 px icon puts it at 197 − 30 − 20 = 147, plus
                    // cardOffset.
                    this.sprite.drawFrame(this.atlas, 112,
                            197.0f - costWidth / 2.0f - this.atlas.quads[112].width + cardOffset,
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
                        stageUnlockLine1 = GameTables.supplyTexts[this.view.languageIndex][3] + lane;
                        stageUnlockLine2 = GameTables.supplyTexts[this.view.languageIndex][4];
                        stageUnlockLine3 = GameTables.supplyTexts[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 186.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 204.0f, 20);
                        this.text.drawText(stageUnlockLine3, textX, 222.0f, 20);
                    } else {
                        stageUnlockLine1 = GameTables.supplyTexts[this.view.languageIndex][3] + lane + GameTables.supplyTexts[this.view.languageIndex][4];
                        stageUnlockLine2 = GameTables.supplyTexts[this.view.languageIndex][5];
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
                        stageUnlockLine1 = GameTables.supplyTexts[this.view.languageIndex][3] + lane;
                        stageUnlockLine2 = GameTables.supplyTexts[this.view.languageIndex][4];
                        stageUnlockLine3 = GameTables.supplyTexts[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 186.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 204.0f, 20);
                        this.text.drawText(stageUnlockLine3, textX, 222.0f, 20);
                    } else {
                        stageUnlockLine1 = GameTables.supplyTexts[this.view.languageIndex][3] + lane + GameTables.supplyTexts[this.view.languageIndex][4];
                        stageUnlockLine2 = GameTables.supplyTexts[this.view.languageIndex][5];
                        this.text.drawText(stageUnlockLine1, textX, 199.0f, 20);
                        this.text.drawText(stageUnlockLine2, textX, 217.0f, 20);
                    }
                } else {
                    // Lanes 0 and 1 get the same button and cost behaviour as lane 0 above.
                    if (this.pressTimer[lane] > 0) {
                        this.sprite.drawFrameGlow(this.atlas, 79,
                                (float) (cardOffset + 122), 187.0f,
                                1.0f + 0.02f * (float) this.pressTimer[lane]);
                        if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                            this.inputLocked = false;
                            this.showChargePopup = true;
                            this.selectedUpgrade = lane;
                        }
                    } else {
                        this.sprite.drawFrame(this.atlas, 79,
                                (float) (cardOffset + 122), 187.0f);
                    }
                    float costWidth = this.sprite.drawNumberScaled(cardOffset + 197, 220.0f,
                            getUpgradeCost(lane, this.data.lanePriority[lane]),
                            this.atlas, -1, 0, 20, 91, 0.7f);
                    this.sprite.drawFrame(this.atlas, 112,
                            197.0f - costWidth / 2.0f - this.atlas.quads[112].width + cardOffset,
                            219.0f);
                }
            } else if (this.data.lanePriority[lane] < 50) {
                // Lane level < 50: upgrade button with cost
                if (this.pressTimer[lane] > 0) {
                    this.sprite.drawFrameGlow(this.atlas, 79,
                            (float) (cardOffset + 122), 187.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                        this.inputLocked = false;
                        this.showChargePopup = true;
                        this.selectedUpgrade = lane;
                    }
                } else {
                    this.sprite.drawFrame(this.atlas, 79,
                            (float) (cardOffset + 122), 187.0f);
                }
                float costWidth = this.sprite.drawNumberSpaced(cardOffset + 197, 220.0f,
                        getUpgradeCost(lane, this.data.lanePriority[lane]),
                        this.atlas, -1, 0, 20, 91, 0.7f);
                this.sprite.drawFrame(this.atlas, 112,
                        197.0f - costWidth / 2.0f - this.atlas.quads[112].width + cardOffset,
                        219.0f);
            } else {
                // Lane level >= 50: button with frame 119 instead of a cost
                if (this.pressTimer[lane] > 0) {
                    this.sprite.drawFrameGlow(this.atlas, 79,
                            (float) (cardOffset + 122), 187.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    // The max marker glows with the same scale as the button behind it, offset 42
                    // px to the right.
                    this.sprite.drawFrameGlow(this.atlas, 119,
                            (float) (cardOffset + 122 + 42), 220.0f,
                            1.0f + 0.02f * (float) this.pressTimer[lane]);
                    if (this.pressTimer[lane] == 1 && !this.buttonsPressed[lane]) {
                        this.inputLocked = false;
                        this.showChargePopup = true;
                        this.selectedUpgrade = lane;
                    }
                } else {
                    this.sprite.drawFrame(this.atlas, 79,
                            (float) (cardOffset + 122), 187.0f);
                    this.sprite.drawFrame(this.atlas, 119,
                            (float) (cardOffset + 122 + 42), 220.0f);
                }
            }

            // Card title area
            this.sprite.drawFrame(this.atlas, 85, (float) (cardOffset + 139), 111.0f);
            this.sprite.drawFrame(this.atlas, 82, (float) (cardOffset + 142), 135.0f);

            // Draw lane-specific stats and info
            switch (lane) {
                case 0:
                    this.sprite.drawFrame(this.atlas, 121, 49.0f, 110.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    // The (int) cast truncates the bonus for display, so 12.7 shows as 12.
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[0][6],
                                    GameTables.soldierStats[0][7], this.data.lanePriority[0], -1, -1, true)).toString(), 202.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[0][0],
                                    GameTables.soldierStats[0][1], this.data.lanePriority[0], -1, -1, true)).toString(), 202.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    // The label, the lane's stat value and its suffix are fitted into 130 px.
                    this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getSpawnCount(0, this.data.lanePriority[0])
                            + GameTables.supplyTexts[this.view.languageIndex][7], 189.0f, 163.0f, 20, 130.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    // languageIndex 1 fits the lane name into 85 px, starting 13 px further left.
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][8],
                                50.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][8],
                                37.0f, 192.0f, 0, 85.0f);
                    }
                    this.text.setColor(255, 220, 0);
                    this.text.setTextSize(17);
                    // Shows lanePriority as is, without the +1 the lower panels add.
                    this.text.drawText("LEVEL " + this.data.lanePriority[0],
                            80.0f, 222.0f, 20);
                    break;
                case 1:
                    this.sprite.drawFrame(this.atlas, 123, 305.0f, 113.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[1][6],
                                    GameTables.soldierStats[1][7], this.data.lanePriority[1], -1, -1, true)).toString(), 452.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[1][0],
                                    GameTables.soldierStats[1][1], this.data.lanePriority[1], -1, -1, true)).toString(), 452.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getSpawnCount(1, this.data.lanePriority[1])
                            + GameTables.supplyTexts[this.view.languageIndex][7], 439.0f, 163.0f, 20, 130.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    // Languages 1, 3 and 4 fit this lane's name into 85 px.
                    if (this.view.languageIndex != 1 && this.view.languageIndex != 3 && this.view.languageIndex != 4) {
                        this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][9],
                                300.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][9],
                                287.0f, 192.0f, 0, 85.0f);
                    }
                    this.text.setColor(255, 220, 0);
                    this.text.setTextSize(17);
                    this.text.drawText("LEVEL " + this.data.lanePriority[1],
                            330.0f, 222.0f, 20);
                    break;
                case 2:
                    this.sprite.drawFrame(this.atlas, 126, 538.0f, 98.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(18);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[2][6],
                                    GameTables.soldierStats[2][7], this.data.lanePriority[2], -1, -1, true)).toString(), 702.0f, 115.0f, 20);
                    this.text.drawText(new StringBuilder()
                            .append((int) this.view.scaleStat(GameTables.soldierStats[2][0],
                                    GameTables.soldierStats[2][1], this.data.lanePriority[2], -1, -1, true)).toString(), 702.0f, 139.0f, 20);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(16);
                    this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][6] + " "
                            + this.view.battleScene.getSpawnCount(2, this.data.lanePriority[2])
                            + GameTables.supplyTexts[this.view.languageIndex][7], 689.0f, 163.0f, 20, 120.0f);
                    this.text.setColor(255, 255, 255);
                    this.text.setTextSize(22);
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][10],
                                550.0f, 192.0f, 0);
                    } else {
                        this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][10],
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
        this.sprite.drawFrame(this.atlas, 125, 29.0f, 267.0f);
        // Mirrored right side
        this.sprite.drawFrameMirroredY(this.atlas, 125, 396.5f, 267.0f,
                this.atlas.quads[125].width, this.atlas.quads[125].height);
        // Frame 122 is also the icon of popup 3 and of its success burst.
        this.sprite.drawFrame(this.atlas, 122, 160.0f, 280.0f);

        // Every language except 1 draws entry 12, activeCount + 1 and entry 13 on one line.
        // Language 1 uses size 14 and splits them over two fitted lines.
        if (this.view.languageIndex != 1) {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(22);
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][11],
                    102.0f, 291.0f, 20, 120.0f);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(18);
            // The level is shown one-based, so activeCount 0 reads as 1.
            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][12]
                    + (this.data.activeCount + 1) + GameTables.supplyTexts[this.view.languageIndex][13],
                    102.0f, 322.0f, 20);
        } else {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(14);
            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][11],
                    102.0f, 291.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(14);
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][12],
                    102.0f, 312.0f, 20, 120.0f);
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][13] + " "
                    + (this.data.activeCount + 1), 102.0f, 328.0f, 20, 120.0f);
        }
        // activeCount 0-3 is buyable and indexes attackLevelCosts. At 4 the max marker is drawn.
        // Above 4 no button is drawn and slot 3 never opens the popup.
        if (this.data.activeCount < 4) {
            if (this.pressTimer[3] > 0) {
                this.sprite.drawFrameGlow(this.atlas, 79,
                        253.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                // Same release-edge trigger as the lane cards, opening popup 3.
                if (this.pressTimer[3] == 1 && !this.buttonsPressed[3]) {
                    this.inputLocked = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 3;
                }
            } else {
                this.sprite.drawFrame(this.atlas, 79, 253.0f, 283.0f);
            }
            // attackLevelCosts needs entries 0-3 for this path.
            float costWidth = this.sprite.drawNumberScaled(325.0f, 316.0f,
                    GameTables.attackLevelCosts[this.data.activeCount], this.atlas, -1, 0, 20, 91, 0.7f);
            this.sprite.drawFrame(this.atlas, 71,
                    325.0f - costWidth / 2.0f - this.atlas.quads[71].width, 315.0f);
        } else if (this.data.activeCount == 4) {
            if (this.pressTimer[3] > 0) {
                this.sprite.drawFrameGlow(this.atlas, 79,
                        253.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                this.sprite.drawFrameGlow(this.atlas, 119,
                        295.0f, 316.0f,
                        1.0f + 0.02f * (float) this.pressTimer[3]);
                if (this.pressTimer[3] == 1 && !this.buttonsPressed[3]) {
                    this.inputLocked = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 3;
                }
            } else {
                this.sprite.drawFrame(this.atlas, 79, 253.0f, 283.0f);
                this.sprite.drawFrame(this.atlas, 119,
                        295.0f, 316.0f);
            }
        }
        this.sprite.drawFrame(this.atlas, 125, 403.0f, 267.0f);
        // Mirrored right side
        this.sprite.drawFrameMirroredY(this.atlas, 125, 770.5f, 267.0f,
                this.atlas.quads[125].width, this.atlas.quads[125].height);
        // Frame 124 is also the icon of popup 4 and of its success burst.
        this.sprite.drawFrame(this.atlas, 124, 548.0f, 280.0f);
        // languageIndex 2 uses size 20 for the title, and the others use 22. Language 1 uses its
        // own layout with entry 24 in front of the percentage.
        if (this.view.languageIndex != 1) {
            this.text.setColor(255, 255, 255);
            if (this.view.languageIndex == 2) {
                this.text.setTextSize(20);
            } else {
                this.text.setTextSize(22);
            }
            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][14],
                    475.0f, 283.0f, 20);
            this.text.setColor(255, 220, 0);
            this.text.setTextSize(17);
            // One-based, like the left panel.
            this.text.drawText("LEVEL " + (this.data.bufferCount + 1),
                    475.0f, 308.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(17);
            // renderer is indexed by bufferCount, 0-9.
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][15]
                    + GameTables.goldBonusPercents[this.data.bufferCount] + "%", 475.0f, 329.0f, 20, 120.0f);
        } else {
            this.text.setColor(255, 255, 255);
            this.text.setTextSize(20);
            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][14],
                    440.0f, 293.0f, 20);
            this.text.setColor(255, 220, 0);
            this.text.setTextSize(15);
            this.text.drawText("LEVEL " + (this.data.bufferCount + 1),
                    502.0f, 297.0f, 20);
            this.text.setColor(174, 255, 0);
            this.text.setTextSize(14);
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][15],
                    475.0f, 313.0f, 20, 120.0f);
            this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][24] + " "
                    + GameTables.goldBonusPercents[this.data.bufferCount] + "%", 475.0f, 329.0f, 20, 120.0f);
        }
        // bufferCount 0-8 is buyable and indexes goldLevelCosts. 9 shows the max marker, and above
        // 9 there is no button.
        if (this.data.bufferCount < 9) {
            if (this.pressTimer[4] > 0) {
                this.sprite.drawFrameGlow(this.atlas, 79,
                        627.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                if (this.pressTimer[4] == 1 && !this.buttonsPressed[4]) {
                    this.inputLocked = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 4;
                }
            } else {
                this.sprite.drawFrame(this.atlas, 79, 627.0f, 283.0f);
            }
            // goldLevelCosts needs entries 0-8 for this path.
            float costWidth = this.sprite.drawNumberScaled(701.0f, 316.0f,
                    GameTables.goldLevelCosts[this.data.bufferCount], this.atlas, -1, 0, 20, 91, 0.7f);
            this.sprite.drawFrame(this.atlas, 71,
                    695.0f - costWidth / 2.0f - this.atlas.quads[112].width, 314.0f);
        } else if (this.data.bufferCount == 9) {
            if (this.pressTimer[4] > 0) {
                this.sprite.drawFrameGlow(this.atlas, 79,
                        627.0f, 283.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                this.sprite.drawFrameGlow(this.atlas, 119,
                        669.0f, 313.0f,
                        1.0f + 0.02f * (float) this.pressTimer[4]);
                if (this.pressTimer[4] == 1 && !this.buttonsPressed[4]) {
                    this.inputLocked = false;
                    this.showChargePopup = true;
                    this.selectedUpgrade = 4;
                }
            } else {
                this.sprite.drawFrame(this.atlas, 79, 627.0f, 283.0f);
                this.sprite.drawFrame(this.atlas, 119,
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
                            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][8],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.atlas, 121, 213.0f, 160.0f);
                            break;
                        case 1:
                            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][9],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.atlas, 123, 213.0f, 160.0f);
                            break;
                        case 2:
                            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][10],
                                    373.0f, 128.0f, 0);
                            this.sprite.drawFrame(this.atlas, 126, 208.0f, 150.0f);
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
                        this.sprite.drawFrame(this.atlas, 74,
                                304.0f, (float) (statRow * 24 + 171));
                        this.text.setTextSize(17);
                        this.text.setColor(216, 238, 33);
                        this.text.drawText("Next",
                                488.0f,
                                (float) (statRow * 24 + 175), 0);
                    }
                    this.sprite.drawFrame(this.atlas, 85, 310.0f, 171.0f);
                    this.sprite.drawFrame(this.atlas, 82, 312.0f, 196.0f);
                    this.text.setTextSize(18);
                    this.text.setColor(255, 255, 255);
                    // Row labels: heroStatNames entries 4 and 6, then supplyTexts entry 6.
                    this.text.drawText(this.view.heroStatNames[this.view.languageIndex][4],
                            339.0f, 174.0f, 0);
                    this.text.drawText(this.view.heroStatNames[this.view.languageIndex][6],
                            339.0f, 198.0f, 0);
                    this.text.drawFitted(GameTables.supplyTexts[this.view.languageIndex][6],
                            318.0f, 222.0f, 0, 120.0f);
                    // Current stat values
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.scaleStat(GameTables.soldierStats[this.selectedUpgrade][6],
                                            GameTables.soldierStats[this.selectedUpgrade][7], this.data.lanePriority[this.selectedUpgrade],
                                            -1, -1, true)).toString(),
                            468.0f, 177.0f, 10);
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.scaleStat(GameTables.soldierStats[this.selectedUpgrade][0],
                                            GameTables.soldierStats[this.selectedUpgrade][1], this.data.lanePriority[this.selectedUpgrade],
                                            -1, -1, true)).toString(),
                            468.0f, 201.0f, 10);
                    this.text.drawText("" + this.view.battleScene.getSpawnCount(this.selectedUpgrade,
                                    this.data.lanePriority[this.selectedUpgrade]),
                            468.0f, 225.0f, 10);
                    // Next level preview values
                    this.text.setTextSize(17);
                    this.text.setColor(213, 213, 213);
                    // Preview of the next level, computed at lanePriority + 1.
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.scaleStat(GameTables.soldierStats[this.selectedUpgrade][6],
                                            GameTables.soldierStats[this.selectedUpgrade][7], (this.data.lanePriority[this.selectedUpgrade] + 1),
                                            -1, -1, true)).toString(),
                            595.0f, 176.0f, 10);
                    this.text.drawText(new StringBuilder()
                                    .append((int) this.view.scaleStat(GameTables.soldierStats[this.selectedUpgrade][0],
                                            GameTables.soldierStats[this.selectedUpgrade][1], (this.data.lanePriority[this.selectedUpgrade] + 1),
                                            -1, -1, true)).toString(),
                            595.0f, 200.0f, 10);
                    this.text.drawText("" + this.view.battleScene.getSpawnCount(this.selectedUpgrade,
                                    this.data.lanePriority[this.selectedUpgrade] + 1),
                            595.0f, 224.0f, 10);
                    // Cancel and confirm buttons while the level cap is not reached
                    if (((this.data.killCount - this.selectedUpgrade) / 10) * 10 + 10 > this.data.lanePriority[this.selectedUpgrade]) {
                        if (this.pressTimer[5] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            // Cancel sets selectedUpgrade to -1 partway through this case. The
                            // code below guards every lanePriority access after this point.
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78, 259.0f, 300.0f);
                        }
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.inputLocked = false;
                                // Affordability is checked before anything changes. On failure
                                // only the sound and resultPopup change.
                                if (this.data.maxCredits >= getUpgradeCost(this.selectedUpgrade,
                                        this.data.lanePriority[this.selectedUpgrade])) {
                                    // Logs the balance before, the cost and the balance after.
                                    // This must run before the deduction because it reads
                                    // maxCredits. The item id is 3001-3003 for lanes 0-2.
                                    this.view.shopLogger.addAssetLog("105", "Shop_Supplies",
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
                                    this.view.displayGold = hitTester.obfuscateInt(this.data.maxCredits);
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
                                            hitTester.obfuscateInt(this.data.lanePriority[this.selectedUpgrade]);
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
                            this.sprite.drawFrame(this.atlas, 79,
                                    409.0f, 300.0f);
                        }
                        // Skips the cost when cancel fired on this same frame and selectedUpgrade
                        // is already -1.
                        if (this.selectedUpgrade >= 0) {
                            float costWidth = this.sprite.drawNumberSpaced(484.0f,
                                    333.0f,
                                    getUpgradeCost(this.selectedUpgrade, this.data.lanePriority[this.selectedUpgrade]),
                                    this.atlas, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.atlas, 112,
                                    484.0f - costWidth / 2.0f
                                            - this.atlas.quads[112].width,
                                    332.0f);
                        }
                    } else if (this.data.lanePriority[this.selectedUpgrade] == 50) {
                        // Max level: only close button
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                    300.0f);
                        }
                    } else if (this.pressTimer[8] > 0) {
                        this.sprite.drawFrameGlow(this.atlas, 78,
                                this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                300.0f,
                                1.0f + 0.02f * (float) this.pressTimer[8]);
                        if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                            this.inputLocked = false;
                            this.selectedUpgrade = -1;
                            this.showChargePopup = false;
                        }
                    } else {
                        this.sprite.drawFrame(this.atlas, 78,
                                this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                300.0f);
                    }
                    // Guards against a close that fired this frame and set selectedUpgrade to -1.
                    if (this.selectedUpgrade > -1) {
                        if (this.data.lanePriority[this.selectedUpgrade] == 50) {
                            this.text.setColor(255, 255, 255);
                            this.text.setTextSize(18);
                            this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][16],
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
                                                    .append(GameTables.supplyTexts[this.view.languageIndex][17])
                                                    .toString(),
                                            400.0f, 252.0f, 20);
                                    // The stage line is shown only when getSlotOffset is below 50.
                                    if (getSlotOffset(this.selectedUpgrade) < 50) {
                                        this.text.drawText("Stage " + getSlotOffset(this.selectedUpgrade)
                                                        + GameTables.supplyTexts[this.view.languageIndex][18],
                                                400.0f, 273.0f, 20);
                                    }
                                    break;
                                case 1:
                                case 3:
                                case 4:
                                    this.text.drawText(new StringBuilder()
                                                    .append(GameTables.supplyTexts[this.view.languageIndex][17])
                                                    .append(((this.data.killCount - this.selectedUpgrade) / 10) * 10 + 10)
                                                    .append(GameTables.supplyTexts[this.view.languageIndex][22])
                                                    .toString(),
                                            400.0f, 252.0f, 20);
                                    if (getSlotOffset(this.selectedUpgrade) < 50) {
                                        this.text.drawText(new StringBuilder()
                                                        .append(GameTables.supplyTexts[this.view.languageIndex][18])
                                                        .append("Stage ")
                                                        .append(getSlotOffset(this.selectedUpgrade))
                                                        .append(GameTables.supplyTexts[this.view.languageIndex][23])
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
                    this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][11],
                            this.screenWidth / 2, 128.0f, 20);
                    this.sprite.drawFrame(this.atlas, 122, 352.0f, 157.0f);
                    this.text.setColor(174, 255, 0);
                    this.text.setTextSize(18);
                    if (this.view.languageIndex != 1) {
                        this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][12]
                                        + (this.data.activeCount + 1)
                                        + GameTables.supplyTexts[this.view.languageIndex][13],
                                this.screenWidth / 2, 228.0f, 20);
                    } else {
                        this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][12]
                                        + GameTables.supplyTexts[this.view.languageIndex][13]
                                        + " " + (this.data.activeCount + 1),
                                this.screenWidth / 2, 228.0f, 20);
                    }
                    this.text.setTextSize(18);
                    this.text.setColor(255, 255, 255);
                    this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][19],
                            this.screenWidth / 2, 253.0f, 20);
                    this.text.drawText(GameTables.supplyTexts[this.view.languageIndex][20],
                            this.screenWidth / 2, 273.0f, 20);
                    // Below 4 the popup offers cancel and confirm. At 4 and above there is only
                    // close, which matches the panel's max state.
                    if (this.data.activeCount < 4) {
                        // Cancel button
                        if (this.pressTimer[5] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78, 259.0f, 300.0f);
                        }
                        // Confirm button
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.inputLocked = false;
                                // Paid from elapsedTicks, the balance shown through displayCrystal
                                // and logged as Gem.
                                if (this.data.elapsedTicks
                                        >= GameTables.attackLevelCosts[this.data.activeCount]) {
                                    // The item id is 3004 + activeCount (3004-3007) and the fifth
                                    // argument is activeCount + 3. It is logged before the
                                    // deduction, so the before and after balances are correct.
                                    this.view.shopLogger
                                            .addAssetLog("105", "Shop_Supplies",
                                                    this.data.activeCount + 3004,
                                                    "Supplies_Buy_", this.data.activeCount + 3,
                                                    this.data.elapsedTicks,
                                                    GameTables.attackLevelCosts[this.data.activeCount],
                                                    this.data.elapsedTicks
                                                            - GameTables.attackLevelCosts[this.data.activeCount]);
                                    this.view.playMusicTrack(1, false);
                                    // Deducted at the current activeCount, before it is
                                    // incremented below.
                                    this.data.elapsedTicks -=
                                            GameTables.attackLevelCosts[this.data.activeCount];
                                    this.view.displayCrystal =
                                            hitTester
                                                    .obfuscateInt(this.data.elapsedTicks);
                                    // Incremented only after the cost was read and deducted, since
                                    // attackLevelCosts is indexed by it.
                                    this.data.activeCount++;
                                    this.view.imageCache.put("Affairs_Attack",
                                            "" + this.data.activeCount);
                                    FlurryAgent.logEvent("Affairs", this.view.imageCache);
                                    this.view.imageCache.put("Gem", "Affairs_Attack");
                                    FlurryAgent.logEvent("Resource_Spend", this.view.imageCache);
                                    this.view.savedDemolishLevel =
                                            hitTester
                                                    .obfuscateInt(this.data.activeCount);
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
                            this.sprite.drawFrame(this.atlas, 79,
                                    409.0f, 300.0f);
                        }
                        // Hidden once cancel has closed the popup on this frame.
                        if (this.showChargePopup) {
                            float costWidth = this.sprite.drawNumberScaled(483.0f,
                                    333.0f,
                                    GameTables.attackLevelCosts[this.data.activeCount],
                                    this.atlas, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.atlas, 71,
                                    483.0f - costWidth / 2.0f
                                            - this.atlas.quads[71].width,
                                    333.0f);
                        }
                    } else {
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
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
                    this.sprite.drawFrame(this.atlas, 124,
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
                                            + GameTables.goldBonusPercents[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            // Below level 9 the next percentage is goldBonusPercents[bufferCount + 1], so
                            // goldBonusPercents needs 10 entries. At 9 the max-level line is shown instead.
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + GameTables.goldBonusPercents[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\ucd5c\uace0 \ub808\ubca8\uc785\ub2c8\ub2e4.", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 1:
                            this.text.drawText("Clear Reward - Gold "
                                            + GameTables.goldBonusPercents[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + GameTables.goldBonusPercents[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("Highest Level.", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 2:
                            this.text.drawText("\u30af\u30ea\u30a2\u5831\u916c\u30b4\u30fc\u30eb\u30c9 "
                                            + GameTables.goldBonusPercents[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + GameTables.goldBonusPercents[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\u6700\u9ad8\u30ec\u30d9\u30eb\u3067\u3059\uff01", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 3:
                            this.text.drawText("\u8fc7\u5173\u5956\u52b1\u91d1\u5e01 "
                                            + GameTables.goldBonusPercents[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + GameTables.goldBonusPercents[this.data.bufferCount + 1]
                                                + "%",
                                        this.screenWidth / 2, 276.0f, 20);
                            } else {
                                this.text.drawText("\u5df2\u8fbe\u6700\u9ad8\u7b49\u7ea7\u3002", this.screenWidth / 2, 276.0f, 20);
                            }
                            break;
                        case 4:
                            this.text.drawText("\u904e\u95dc\u734e\u52f5\u91d1\u5e63 "
                                            + GameTables.goldBonusPercents[this.data.bufferCount] + "%",
                                    this.screenWidth / 2, 254.0f, 20);
                            this.text.setColor(216, 238, 33);
                            if (this.data.bufferCount < 9) {
                                this.text.drawText("NEXT "
                                                + GameTables.goldBonusPercents[this.data.bufferCount + 1]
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
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    259.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[5]);
                            if (this.pressTimer[5] == 1 && !this.buttonsPressed[5]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78, 259.0f, 300.0f);
                        }
                        // Confirm button
                        if (this.pressTimer[6] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 79,
                                    409.0f, 300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[6]);
                            if (this.pressTimer[6] == 1 && !this.buttonsPressed[6]) {
                                this.inputLocked = false;
                                // Paid from elapsedTicks, like popup 3, and the shortfall also
                                // shows the gem message.
                                if (this.data.elapsedTicks
                                        >= GameTables.goldLevelCosts[this.data.bufferCount]) {
                                    this.view.playMusicTrack(1, false);
                                    // The item id is 3008 + bufferCount (3008-3016) and the fifth
                                    // argument is bufferCount + 7, for example 7 at level 0.
                                    this.view.shopLogger
                                            .addAssetLog("105", "Shop_Supplies",
                                                    this.data.bufferCount + 3008,
                                                    "Supplies_Buy_", this.data.bufferCount + 7,
                                                    this.data.elapsedTicks,
                                                    GameTables.goldLevelCosts[this.data.bufferCount],
                                                    this.data.elapsedTicks
                                                            - GameTables.goldLevelCosts[this.data.bufferCount]);
                                    // Deducted at the current bufferCount, before it is
                                    // incremented below.
                                    this.data.elapsedTicks -=
                                            GameTables.goldLevelCosts[this.data.bufferCount];
                                    this.view.displayCrystal =
                                            hitTester
                                                    .obfuscateInt(this.data.elapsedTicks);
                                    // Incremented after the deduction, since goldLevelCosts is
                                    // indexed by it.
                                    this.data.bufferCount++;
                                    this.view.imageCache.put("Affairs_Gold",
                                            "" + this.data.bufferCount);
                                    FlurryAgent.logEvent("Affairs", this.view.imageCache);
                                    this.view.imageCache.put("Gem", "Affairs_Gold");
                                    FlurryAgent.logEvent("Resource_Spend", this.view.imageCache);
                                    this.view.savedClearGoldLevel =
                                            hitTester
                                                    .obfuscateInt(this.data.bufferCount);
                                    this.resultPopup = 0;
                                    this.fadeActive[0] = true;
                                    this.view.writeSaveFile();
                                } else {
                                    this.view.playMusicTrack(2, false);
                                    this.resultPopup = 2;
                                }
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 79,
                                    409.0f, 300.0f);
                        }
                        // Hidden once cancel has closed the popup on this frame.
                        if (this.showChargePopup) {
                            float costWidth = this.sprite.drawNumberScaled(487.0f,
                                    333.0f,
                                    GameTables.goldLevelCosts[this.data.bufferCount],
                                    this.atlas, -1, 0, 20, 91, 0.7f);
                            this.sprite.drawFrame(this.atlas, 71,
                                    481.0f - costWidth / 2.0f
                                            - this.atlas.quads[112].width,
                                    332.0f);
                        }
                    } else {
                        if (this.pressTimer[8] > 0) {
                            this.sprite.drawFrameGlow(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
                                    300.0f,
                                    1.0f + 0.02f * (float) this.pressTimer[8]);
                            if (this.pressTimer[8] == 1 && !this.buttonsPressed[8]) {
                                this.inputLocked = false;
                                this.selectedUpgrade = -1;
                                this.showChargePopup = false;
                            }
                        } else {
                            this.sprite.drawFrame(this.atlas, 78,
                                    this.screenWidth / 2 - this.atlas.quads[78].width / 2,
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
                            this.sprite.drawFrameCenteredBlend(this.atlas, 121, 213.0f, 160.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 1) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 123, 213.0f, 160.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 2) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 126, 208.0f, 150.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 3) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 122, 352.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 4) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 124, 358.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        } else if (this.selectedUpgrade == 5) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 127,
                                    this.screenWidth / 2 - this.atlas.quads[127].width / 2, 161.0f,
                                    1.0f + 0.07f * (float) this.pressFade[0]);
                        }
                        // Restores white so later draws are not tinted.
                        this.sprite.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (this.fadeActive[1]) {
                        float alpha = 1.0f - ((float) this.pressFade[1] / 20.0f);
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                        if (this.selectedUpgrade == 0 || this.selectedUpgrade == 1) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 121,
                                    this.screenWidth / 2 - this.atlas.quads[121].width / 2,
                                    161.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 2) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 122, 352.0f, 157.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 3) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 123, 374.0f, 163.0f,
                                    1.0f + 0.07f * (float) this.pressFade[1]);
                        } else if (this.selectedUpgrade == 4) {
                            this.sprite.drawFrameCenteredBlend(this.atlas, 124, 358.0f, 157.0f,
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
                    this.sprite.drawFrame(this.atlas, 47,
                            this.screenWidth / 2 - this.atlas.quads[47].width,
                            this.screenHeight / 2 - this.atlas.quads[47].height / 2);
                    this.sprite.drawFrameFlipped(this.atlas, 47,
                            this.screenWidth / 2 + this.atlas.quads[47].width - 0.5f,
                            this.screenHeight / 2 - this.atlas.quads[47].height / 2);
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
                    // The input lock of a button pressed meanwhile is released: its animation,
                    // which would release it, runs only while this tab is drawn.
                    if (this.timer > 100) {
                        this.resultPopup = -1;
                        this.selectedUpgrade = -1;
                        this.showChargePopup = false;
                        this.showChargeSuccess = false;
                        this.frameCounter = 2;
                        this.menuMode = 1;
                        this.inputLocked = false;
                        this.timer = 0;
                        this.scrollOffset = 0.0f;
                    }
                    this.timer++;
                    break;
                case 2:
                    // Not enough gems
                    if (this.timer > 80) {
                        float alpha = 1.0f - ((float) (this.timer - 80) / 20.0f);
                        this.sprite.gl10.glColor4f(alpha, alpha, alpha, alpha);
                    }
                    this.sprite.drawFrame(this.atlas, 47,
                            this.screenWidth / 2 - this.atlas.quads[47].width,
                            this.screenHeight / 2 - this.atlas.quads[47].height / 2);
                    this.sprite.drawFrameFlipped(this.atlas, 47,
                            this.screenWidth / 2 + this.atlas.quads[47].width - 0.5f,
                            this.screenHeight / 2 - this.atlas.quads[47].height / 2);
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
                        this.frameCounter = 2;
                        this.menuMode = 1;
                        this.inputLocked = false;
                        this.timer = 0;
                        this.scrollOffset = 0.0f;
                    }
                    this.timer++;
                    break;
                default:
                    break;
            }
        }
    }

	// Part of the BattleScene class: the shop's purchase menu with the cash and gem offer panels,
	// the confirmation dialog, the not-enough-gems and purchase-done messages.
	// drawCenteredSprite() is declared in another part.
	GameData activity;
	ValueCodec collisionManager;
	GameTables gameMgr;

	/**
	 * 0 when idle; counts up from 1 while the purchase-done message shows.
	 */
	int purchaseDoneTimer;

	/**
	 * Draws the shop purchase menu and runs its per-call state: the press animations, the
	 * confirmation dialog, gold purchases paid with gems, and the two timed messages. Every count
	 * below advances once per call.
	 */
	private void drawPurchaseMenu() {
		// Animate card clicks
		for (int i = 0; i < 10; i++) {
			if (itemHovered[i]) {
				// Drop this press if another item is pressed at the same time
				for (int j = 0; j < 8; j++) {
					if (j != i && itemHovered[j]) {
						itemHovered[i] = false;
						cardClicked[i] = -1;
					}
				}
				// Animate the click
				if (cardClicked[i] < 7) {
					cardClicked[i]++;
					if (cardClicked[i] >= 7) {
						itemHovered[i] = false;
					}
				}
			} else if (cardClicked[i] > 0) {
				cardClicked[i]--;
			}
		}

		// A card fires once per press-and-release, on the call where its count has fallen back to
		// 1 with the press flag clear; the next call decrements it to 0. A press released while
		// its count is still 1 drops straight to 0 and does not fire. The scale grows 2% per step,
		// so at the peak count of 7 the sprite is drawn at 1 + 0.02 * 7 = 1.14.
		if (cardClicked[0] > 0) {
			renderer.drawFrameGlow(atlas, 117, 53, 116, 1 + 0.02f * cardClicked[0]);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("200,000", 120, 138, 0);
			renderer.drawFrame(atlas, 71, 267, 136);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("10", 294, 138, 0);
			if (cardClicked[0] == 1 && !itemHovered[0]) {
				selectedItem = 0;
				dialogOpen = true;
				inputLocked = false;
			}
		} else {
			renderer.drawFrame(atlas, 117, 53, 116);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("200,000", 120, 138, 0);
			renderer.drawFrame(atlas, 71, 267, 136);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("10", 294, 138, 0);
		}

		if (cardClicked[1] > 0) {
			renderer.drawFrameGlow(atlas, 117, 53, 196, 1 + 0.02f * cardClicked[1]);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("1,000,000", 120, 218, 0);
			renderer.drawFrame(atlas, 71, 267, 216);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("45", 294, 218, 0);
			if (cardClicked[1] == 1 && !itemHovered[1]) {
				inputLocked = false;
				selectedItem = 1;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(atlas, 117, 53, 196);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("1,000,000", 120, 218, 0);
			renderer.drawFrame(atlas, 71, 267, 216);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("45", 294, 218, 0);
		}

		if (cardClicked[2] > 0) {
			renderer.drawFrameGlow(atlas, 117, 53, 276, 1 + 0.02f * cardClicked[2]);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("2,000,000", 120, 298, 0);
			renderer.drawFrame(atlas, 71, 267, 296);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("80", 294, 298, 0);
			if (cardClicked[2] == 1 && !itemHovered[2]) {
				inputLocked = false;
				selectedItem = 2;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(atlas, 117, 53, 276);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("2,000,000", 120, 298, 0);
			renderer.drawFrame(atlas, 71, 267, 296);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawText("80", 294, 298, 0);
		}

		if (cardClicked[3] > 0) {
			renderer.drawFrameGlow(backgroundSheet, 18, 396, 124, 1 + 0.02f * cardClicked[3]);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("10", 461, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$0.97", 430, 183, 0);
			if (cardClicked[3] == 1 && !itemHovered[3]) {
				inputLocked = false;
				selectedItem = 3;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(backgroundSheet, 18, 396, 124);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("10", 461, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$0.97", 430, 183, 0);
		}

		if (cardClicked[4] > 0) {
			renderer.drawFrameGlow(backgroundSheet, 18, 516, 124, 1 + 0.02f * cardClicked[4]);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("55", 581, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$4.87", 549, 183, 0);
			if (cardClicked[4] == 1 && !itemHovered[4]) {
				selectedItem = 4;
				dialogOpen = true;
				inputLocked = false;
			}
		} else {
			renderer.drawFrame(backgroundSheet, 18, 516, 124);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("55", 581, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$4.87", 549, 183, 0);
		}

		if (cardClicked[5] > 0) {
			renderer.drawFrameGlow(backgroundSheet, 18, 636, 124, 1 + 0.02f * cardClicked[5]);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("120", 692, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$9.70", 662, 183, 0);
			if (cardClicked[5] == 1 && !itemHovered[5]) {
				inputLocked = false;
				selectedItem = 5;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(backgroundSheet, 18, 636, 124);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("120", 692, 144, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$9.70", 662, 183, 0);
		}

		// Card slots 8 and 9 map to selectedItem 6 and 7, because slots 6 and 7 are taken by the
		// dialog buttons.
		if (cardClicked[8] > 0) {
			renderer.drawFrameGlow(backgroundSheet, 19, 396, 234, 1 + 0.02f * cardClicked[8]);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("400", 486, 254, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$29.33", 447, 293, 0);
			if (cardClicked[8] == 1 && !itemHovered[8]) {
				inputLocked = false;
				selectedItem = 6;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(backgroundSheet, 19, 396, 234);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("400", 486, 254, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$29.33", 447, 293, 0);
		}

		if (cardClicked[9] > 0) {
			renderer.drawFrameGlow(backgroundSheet, 19, 576, 234, 1 + 0.02f * cardClicked[9]);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("700", 665, 254, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$49.87", 627, 293, 0);
			if (cardClicked[9] == 1 && !itemHovered[9]) {
				inputLocked = false;
				selectedItem = 7;
				dialogOpen = true;
			}
		} else {
			renderer.drawFrame(backgroundSheet, 19, 576, 234);
			textRenderer.setTextSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawText("700", 665, 254, 0);
			textRenderer.setTextSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawText("$$49.87", 627, 293, 0);
		}

		// Render confirmation dialogs based on selected item
		if (dialogOpen) {
			drawCenteredSprite();
			textRenderer.setColor(255, 240, 0);
			textRenderer.setTextSize(22);

			switch (selectedItem) {
			case 0: // 200,000 gold purchase
			case 1: // 1,000,000 gold purchase
			case 2: // 2,000,000 gold purchase
				// languageIndex 0-4 selects the text. Any other value draws no title, and the
				// other language switches below likewise draw nothing.
				switch (activity.languageIndex) {
				case 0:
					textRenderer.drawText("[\uace8\ub4dc]", screenWidth / 2, 129, 20);
					break;
				case 1:
					textRenderer.drawText("[Gold]", screenWidth / 2, 129, 20);
					break;
				case 2:
					textRenderer.drawText("[\u30b4\u30fc\u30eb\u30c9]", screenWidth / 2, 129, 20);
					break;
				case 3:
					textRenderer.drawText("[\u91d1\u5e01]", screenWidth / 2, 129, 20);
					break;
				case 4:
					textRenderer.drawText("[\u91d1\u5e63]", screenWidth / 2, 129, 20);
					break;
				default:
					break;
				}

				// Centres sprite 116 horizontally. On an 800-wide screen with a 300-wide quad it
				// is drawn at x = 250.
				renderer.drawFrame(atlas, 116, (screenWidth - atlas.quads[116].width)/2, 164);
				if (selectedItem == 0) {
					// 200,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("200,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(18);
					// With armed set and bonusLevel 2, the gold packs give 10% extra, for example
					// 200,000 + 20,000. The amount shown here has to match the amount added on BUY
					// below.
					if (armed && bonusLevel == 2) {
						textRenderer.drawText(gameMgr.localizedStrings[activity.languageIndex][21] + " 20,000", screenWidth / 2, 231, 20);
					}
				} else if (selectedItem == 1) {
					// 1,000,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("1,000,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(18);
					if (armed && bonusLevel == 2) {
						textRenderer.drawText(gameMgr.localizedStrings[activity.languageIndex][21] + " 100,000", screenWidth / 2, 231, 20);
					}
				} else if (selectedItem == 2) {
					// 2,000,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("2,000,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(18);
					if (armed && bonusLevel == 2) {
						textRenderer.drawText(gameMgr.localizedStrings[activity.languageIndex][21] + " 200,000", screenWidth / 2, 231, 20);
					}
				}

				textRenderer.setTextSize(20);
				textRenderer.setColor(255, 170, 40);

				switch (activity.languageIndex) {
				case 0:
									textRenderer.drawText("'BUY'\ub97c \uc120\ud0dd\ud558\uc2dc\uba74 \uad6c\ub9e4\uac00 \uc644\ub8cc \ub429\ub2c8\ub2e4.", screenWidth / 2, 249, 20);
					textRenderer.drawText("\uc815\ub9d0 \uad6c\ub9e4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", screenWidth / 2, 269, 20);
					break;
				case 1:
					textRenderer.drawText("Press 'BUY' to complete the purchase.", screenWidth / 2, 249, 20);
					textRenderer.drawText("Continue with payment?", screenWidth / 2, 269, 20);
					break;
				case 2:
					textRenderer.drawText("'BUY'\u3092\u9078\u629e\u3059\u308b\u3068,\u8cfc\u5165\u304c\u5b8c\u4e86\u3057\u307e\u3059\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u8cfc\u5165\u3092\u5b8c\u4e86\u3057\u307e\u3059\u304b?", screenWidth / 2, 269, 20);
					break;
				case 3:
					textRenderer.drawText("\u9009\u62e9'BUY'\u5373\u53ef\u5b8c\u6210\u8d2d\u4e70\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u771f\u7684\u8981\u8d2d\u4e70\u5417\uff1f", screenWidth / 2, 269, 20);
					break;
					case 4:
					textRenderer.drawText("\u9078\u64c7'BUY'\u5373\u53ef\u5b8c\u6210\u8cfc\u8cb7\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u771f\u7684\u8981\u8cfc\u8cb7\u55ce\uff1f", screenWidth / 2, 269, 20);
					break;
				}
				// Slot 6 is cancel. It resets selectedItem to -1 and closes the dialog.
				if (cardClicked[6] > 0) {
					renderer.drawFrameGlow(atlas, 78, 259, 300, 1 + 0.02f * cardClicked[6]);
					if (cardClicked[6] == 1 && !itemHovered[6]) {
						inputLocked = false;
						selectedItem = -1;
						dialogOpen = false;
					}
				} else {
					renderer.drawFrame(atlas, 78, 259, 300);
				}

				if (cardClicked[7] > 0) {
					renderer.drawFrameGlow(atlas, 80, 409, 300, 1 + 0.02f * cardClicked[7]);
					renderer.drawFrame(atlas, 71, 450, 330);
					if (selectedItem == 0) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("10", 477, 333, 0);
					} else if (selectedItem == 1) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("45", 477, 333, 0);
					} else if (selectedItem == 2) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("80", 477, 333, 0);
					}
					// BUY for the gold packs. The gem price is checked against player.elapsedTicks
					// and taken from it. The log call runs before the deduction, so it records the
					// balance before, the price and the balance after: 25 gems spent on the 10-gem
					// pack logs 25, 10, 15. The logged item id is selectedItem + 4007, so
					// 4007-4009.
					if (cardClicked[7] == 1 && !itemHovered[7]) {
						inputLocked = false;
						// 200,000
						if (selectedItem == 0) {
							if (player.elapsedTicks >= 10) {
								activity.shopLogger.addAssetLog("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 6, player.elapsedTicks, 10, player.elapsedTicks - 10);
								player.elapsedTicks -= 10;

								// displayCrystal and displayGold are re-encoded after every change
								// to the values they mirror. Skipping one leaves the shown amount
								// out of step with the balance.
								activity.displayCrystal = collisionManager.obfuscateInt(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 200000 + 20000;
								} else {
									player.maxCredits += 200000;
								}
								activity.displayGold = collisionManager.obfuscateInt(player.maxCredits);
								purchaseDoneTimer = 1;
							} else {
								// With too few gems nothing is deducted or logged; only the
								// not-enough-gems message is started.
								gemLackTimer = 1;
							}
						}

						// 1,000,000
						if (selectedItem == 1) {
							if (player.elapsedTicks >= 45) {
								activity.shopLogger.addAssetLog("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 7, player.elapsedTicks, 45, player.elapsedTicks - 45);
								player.elapsedTicks -= 45;

								activity.displayCrystal = collisionManager.obfuscateInt(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 1000000 + 100000;
								} else {
									player.maxCredits += 1000000;
								}
								purchaseDoneTimer = 1;
								activity.displayGold = collisionManager.obfuscateInt(player.maxCredits);
							} else {
								gemLackTimer = 1;
							}
						}

						// 2,000,000
						if (selectedItem == 2) {
							if (player.elapsedTicks >= 80) {
								activity.shopLogger.addAssetLog("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 8, player.elapsedTicks, 80, player.elapsedTicks - 80);
								player.elapsedTicks -= 80;

								activity.displayCrystal = collisionManager.obfuscateInt(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 2000000 + 200000;
								} else {
									player.maxCredits += 2000000;
								}
								purchaseDoneTimer = 1;
								activity.displayGold = collisionManager.obfuscateInt(player.maxCredits);
							} else {
								gemLackTimer = 1;
							}
						}

						{
							activity.writeSaveFile();
						}

					}
				} else {
					renderer.drawFrame(atlas, 80, 409, 300);
					renderer.drawFrame(atlas, 71, 447, 330);
					if (selectedItem == 0) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("10", 477, 333, 0);
					} else if (selectedItem == 1) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("45", 477, 333, 0);
					} else if (selectedItem == 2) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setTextSize(20);
						textRenderer.drawText("80", 477, 333, 0);
					}
				}
				break;
			case 3: // Gem packages
			case 4:
			case 5:
			case 6:
			case 7:
				switch (activity.languageIndex) {
				case 0:
					textRenderer.drawText("[\ubcf4\uc11d]", screenWidth / 2, 129, 20);
					break;
				case 1:
					textRenderer.drawText("[Gem]", screenWidth / 2, 129, 20);
					break;
				case 2:
					textRenderer.drawText("[\u5b9d\u77f3]", screenWidth / 2, 129, 20);
					break;
					case 3:
					textRenderer.drawText("[\u5b9d\u77f3]", screenWidth / 2, 129, 20);
					break;
								case 4:
					textRenderer.drawText("[\u5bf6\u77f3]", screenWidth / 2, 129, 20);
					break;
				}

				renderer.drawFrame(atlas, 115, 342, 164);

				if (selectedItem == 3) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText("10\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawText("10 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawText("10\u500b", 403, 180, 0);
						break;
						case 3:
						textRenderer.drawText("10\u5b9d\u77f3", 403, 180, 0);
						break;
											case 4:
						textRenderer.drawText("10\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("$$0.97", screenWidth / 2, 212, 20);

				} else if (selectedItem == 4) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText("55\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawText("55 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawText("55\u500b", 403, 180, 0);
						break;
											case 3:
						textRenderer.drawText("55\u5b9d\u77f3", 403, 180, 0);
						break;
											case 4:
						textRenderer.drawText("55\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("$$4.87", screenWidth / 2, 212, 20);
				} else if (selectedItem == 5) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText("120\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawText("120 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawText("120\u500b", 403, 180, 0);
						break;
					case 3:
						textRenderer.drawText("120\u5b9d\u77f3", 403, 180, 0);
						break;
													case 4:
						textRenderer.drawText("120\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("$$9.70", screenWidth / 2, 212, 20);
				} else if (selectedItem == 6) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText("400\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawText("400 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawText("400\u500b", 403, 180, 0);
						break;
										case 3:
						textRenderer.drawText("400\u5b9d\u77f3", 403, 180, 0);
						break;
										case 4:
						textRenderer.drawText("400\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("$$29.33", screenWidth / 2, 212, 20);
				} else if (selectedItem == 7) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setTextSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText("700\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawText("700 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawText("700\u500b", 403, 180, 0);
						break;
										case 3:
						textRenderer.drawText("700\u5b9d\u77f3", 403, 180, 0);
						break;
										case 4:
						textRenderer.drawText("700\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setTextSize(20);
					textRenderer.drawText("$$48.88", screenWidth / 2, 212, 20);
				}

				String itemName = "";
				// Any selectedItem outside 3-7 leaves itemName empty, so the message has no price
				// in it.
				switch(selectedItem){
											case 3:
						itemName = "$$0.97";
						break;
											case 4:
						itemName = "$$4.87";
						break;
										case 5:
						itemName = "$$9.70";
						break;
										case 6:
						itemName = "$$29.33";
						break;
											case 7:
						itemName = "$$48.88";
						break;
				}
				textRenderer.setColor(255, 170, 40);
				switch (activity.languageIndex) {
				case 0:
					textRenderer.drawText("'BUY'\ub97c \uc120\ud0dd\ud558\uc2dc\uba74 " + itemName + "\uc815\ubcf4 \uc774\uc6a9\ub8cc\uac00", screenWidth / 2, 249, 20);
					textRenderer.drawText("\ubd80\uacfc\ub429\ub2c8\ub2e4. \uc815\ub9d0 \uacb0\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", screenWidth / 2, 269, 20);
					break;
				case 1:
					textRenderer.drawText("When you select 'BUY' " + itemName + " will be charged.", screenWidth / 2, 249, 20);
					textRenderer.drawText("Continue with payment?", screenWidth / 2, 269, 20);
					break;
				case 2:
					textRenderer.drawText("\u300c\u300cBUY\u300d\u3092\u9078\u629e\u3059\u308b\u3068\u3001 " + itemName + "\u304b\u304b\u308a\u307e\u3059\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u8cfc\u5165\u3092\u5b8c\u4e86\u3057\u307e\u3059\u304b\uff1f", screenWidth / 2, 269, 20);
					break;
				case 3:
					textRenderer.drawText("\u9009\u62e9BUY\uff0c\u4f1a\u4ea7\u751f" + itemName + "\u7684\u4fe1\u606f\u8d39\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u771f\u7684\u8981\u8d2d\u4e70\u5417\uff1f", screenWidth / 2, 269, 20);
					break;
								case 4:
					textRenderer.drawText("\u9078\u64c7BUY\uff0c\u6703\u7522\u751f" + itemName + "\u7684\u8cc7\u8a0a\u8cbb\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawText("\u771f\u7684\u8981\u8cfc\u8cb7\u55ce\uff1f", screenWidth / 2, 269, 20);
					break;
				}

				if (cardClicked[6] > 0) {
					renderer.drawFrameGlow(atlas, 78, 259, 300, 1 + 0.02f * cardClicked[6]);
					if (cardClicked[6] == 1 && !itemHovered[6]) {
						selectedItem = -1;
						dialogOpen = false;
						inputLocked = false;

					}
				} else {
					renderer.drawFrame(atlas, 78, 259, 300);
				}

				// inputLocked is cleared on every call while the BUY slot is animating, not only
				// on the call where it fires.
				if (cardClicked[7] > 0) {
					inputLocked = false;
					renderer.drawFrameGlow(atlas, 80, 409, 300, 1 + 0.02f * cardClicked[7]);
					if (selectedItem == 3) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$0.97", 475, 333, 20);
					} else if (selectedItem == 4) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$4.87", 475, 333, 20);
					} else if (selectedItem == 5) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$9.70", 475, 333, 20);
					} else if (selectedItem == 6) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$29.33", 475, 333, 20);
					} else if (selectedItem == 7) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$48.88", 475, 333, 20);
					}

					if (cardClicked[7] == 1 && !itemHovered[7]) {
						// Gem packs 3-7 become purchase indices 0-4. This branch changes no
						// balance and does not close the dialog itself.
						activity.buyCashItem(selectedItem - 3);

					}
				} else {
					renderer.drawFrame(atlas, 80, 409, 300);
					if (selectedItem == 3) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$0.97", 475, 333, 20);
					} else if (selectedItem == 4) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$4.87", 475, 333, 20);
					} else if (selectedItem == 5) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$9.70", 475, 333, 20);
					} else if (selectedItem == 6) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$29.33", 475, 333, 20);
					} else if (selectedItem == 7) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setTextSize(20);
						textRenderer.drawText("$$48.88", 475, 333, 20);
					}
				}
				break;
			}

			// Both messages show while their timer counts up from 1. From 81 on they fade with
			// alpha 1 - (t - 80) / 20, which gives 0.5 at 90 and 0 at 100. The tint is reset to
			// white afterwards because glColor4f state carries over to every later draw.
			if (gemLackTimer > 0) {
				if (gemLackTimer > 80) {
					float fAlpha = 1.0f - (gemLackTimer - 80) / 20f;
					renderer.gl10.glColor4f(fAlpha, fAlpha, fAlpha, fAlpha);
				}

				// The panel is sprite 47 drawn twice: once normally, ending at the screen centre,
				// and once mirrored for the right half.
				renderer.drawFrame(atlas, 47, screenWidth / 2 - atlas.quads[47].width, screenHeight / 2 - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, screenWidth / 2 + atlas.quads[47].width - 0.5f, screenHeight / 2 - atlas.quads[47].height / 2);

				textRenderer.setColor(255, 255, 255);
				textRenderer.setTextSize(24);
				switch (activity.languageIndex) {
					case 0:
										textRenderer.drawText("\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 1:
						textRenderer.drawText("Not enough Gem. Buy more Gem.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 2:
						textRenderer.drawText("\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 3:
						textRenderer.drawText("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 4:
						textRenderer.drawText("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
				}

				renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				// Resetting to -1 before the increment leaves the timer at 0, which stops the
				// message. It is drawn for timer values 1-101.
				if (gemLackTimer > 100) {
					gemLackTimer = -1;
				}
				gemLackTimer++;
			}

			if (purchaseDoneTimer > 0) {
				if (purchaseDoneTimer > 80) {
					float fAlpha = 1.0f - (purchaseDoneTimer - 80) / 20f;
					renderer.gl10.glColor4f(fAlpha, fAlpha, fAlpha, fAlpha);
				}

				renderer.drawFrame(atlas, 47, screenWidth / 2 - atlas.quads[47].width, screenHeight / 2 - atlas.quads[47].height / 2);
				renderer.drawFrameFlipped(atlas, 47, screenWidth / 2 + atlas.quads[47].width - 0.5f, screenHeight / 2 - atlas.quads[47].height / 2);

				textRenderer.setColor(255, 234, 134);
				textRenderer.setTextSize(24);
				// Only gold packs 0-2 have an amount. Any other selectedItem leaves cash blank.
				String cash = "";
				switch (selectedItem) {
				case 0:
					cash = "200,000";
					break;
				case 1:
					cash = "1,000,000";
					break;
				case 2:
					cash = "2,000,000";
					break;
				}

				switch (activity.languageIndex) {
					case 0:
						textRenderer.drawText(cash + "\uace8\ub4dc\ub97c \uad6c\ub9e4\ud558\uc600\uc2b5\ub2c8\ub2e4.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 1:
						textRenderer.drawText(cash + "Gold purchased", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 2:
						textRenderer.drawText(cash + "\u30b4\u30fc\u30eb\u30c9\u3092\u8cfc\u5165\u3057\u307e\u3057\u305f\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 3:
						textRenderer.drawText("\u5df2\u8d2d\u4e70" + cash + "\u91d1\u5e01\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 4:
						textRenderer.drawText("\u5df2\u8cfc\u8cb7" + cash + "\u91d1\u5e63\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
				}

				renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				purchaseDoneTimer++;

				// purchaseDoneTimer is incremented before this check, so the message draws for
				// values 1-100, and input unlocks as it ends.
				if (purchaseDoneTimer > 100) {
					purchaseDoneTimer = 0;
					inputLocked = false;
				}
			}
		}
	}


	/**
	 * Draws the tutorial steps, the bottom buttons and the unlock, score and penalty popups. Every
	 * draw call also advances its own frame counters, so calling one twice in a frame runs its
	 * animation twice as fast.
	 */

    /** 설명 팝업 */
    private void drawStepText()
    {
        // glowFrame rises to 7 while glowing, which then clears itself, and falls back to 0
        // otherwise.
        if (glowing) {
            if (glowFrame < 7) {
                glowFrame++;
                if (glowFrame >= 7) {
                    glowing = false;
                }
            }
        } else {
            if (glowFrame > 0) {
                glowFrame--;
            }
        }

        renderer.drawFrame(buttonSheet, 0, 0.0f, 0.0f);
        // Frames 15 and 16 are overlaid for every language except index 0.
        if (game.languageIndex != 0) {
            renderer.drawFrame(buttonSheet, 15, 121.0f, 326.0f);
            renderer.drawFrame(buttonSheet, 16, 324.0f, 384.0f);
        }

        // One caption per tutorial step. A charge outside 0 to 13 draws no step and does not
        // advance animFrame, but the background and the button below are still drawn.
        switch (charge) {
        case 0:
            renderer.drawFrame(buttonSheet, 1, (screenWidth / 2) - (buttonSheet.quads[1].width / 2), 200.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(26);
            // Cases 0 and 13 center popup frame 1 with integer division: a screen width of 800 and
            // a frame 400 wide put it at x 200. Text is limited to the frame width minus 24.
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][0], screenWidth / 2, 228.0f, 20, buttonSheet.quads[1].width - 24);
            animFrame++;
            break;
        case 1:
            renderer.drawFrame(buttonSheet, 5, 341.0f, 125.0f);
            renderer.drawFrame(buttonSheet, 2, 146.0f, 72.0f);

            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            // Bubble text sits 14 px right of and 13 px below the bubble drawn just above (146,72
            // gives 160,85); a second line goes 20 px lower.
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][1], 160.0f, 85.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][2], 160.0f, 105.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 2:
            renderer.drawFrame(buttonSheet, 5, 341.0f, 125.0f);
            renderer.drawFrame(buttonSheet, 3, 235.0f, 307.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][3], 249.0f, 320.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 3:
            renderer.drawFrame(buttonSheet, 6, 110.0f, 317.0f);
            renderer.drawFrame(buttonSheet, 3, 215.0f, 299.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][4], 229.0f, 312.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 4:
            renderer.drawFrame(buttonSheet, 7, 104.0f, 374.0f);
            renderer.drawFrame(buttonSheet, 2, 191.0f, 319.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][5], 205.0f, 332.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][6], 205.0f, 352.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 5:
            renderer.drawFrame(buttonSheet, 8, 418.0f, 97.0f);
            renderer.drawFrameMirroredY(buttonSheet, 8, 382.0f, 97.0f, buttonSheet.quads[8].width, buttonSheet.quads[8].height);
            renderer.drawFrame(buttonSheet, 3, 150.0f, 303.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][7], 164.0f, 316.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 6:
            renderer.drawFrame(buttonSheet, 8, 418.0f, 97.0f);
            renderer.drawFrameMirroredY(buttonSheet, 8, 382.0f, 97.0f, buttonSheet.quads[8].width, buttonSheet.quads[8].height);
            renderer.drawFrame(buttonSheet, 3, 150.0f, 303.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][8], 164.0f, 316.0f, 0, buttonSheet.quads[3].width - 24);
            animFrame++;
            break;
        case 7:
            renderer.drawFrame(buttonSheet, 9, 626.0f, 300.0f);
            renderer.drawFrame(buttonSheet, 4, 93.0f, 265.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][9], 107.0f, 278.0f, 0, buttonSheet.quads[4].width - 24);
            animFrame++;
            break;
        case 8:
            renderer.drawFrame(buttonSheet, 10, 398.0f, 328.0f);
            renderer.drawFrame(buttonSheet, 2, 293.0f, 273.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][10], 307.0f, 285.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][11], 307.0f, 305.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 9:
            renderer.drawFrame(buttonSheet, 11, 1.0f, 0.0f);
            renderer.drawFrame(buttonSheet, 2, 57.0f, 99.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            if (game.languageIndex != 1) {
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][12], 71.0f, 112.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][13], 71.0f, 132.0f, 0, buttonSheet.quads[2].width - 24);
            } else {
                textRenderer.setTextSize(14);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][12], 71.0f, 107.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][13], 71.0f, 124.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][19], 71.0f, 141.0f, 0, buttonSheet.quads[2].width - 24);
            }
            animFrame++;
            break;
        case 10:
            renderer.drawFrame(buttonSheet, 12, 230.0f, -1.0f);
            if (game.languageIndex != 1) {
                renderer.drawFrame(buttonSheet, 3, 216.0f, 105.0f);
                textRenderer.setColor(255, 255, 255);
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][14], 230.0f, 118.0f, 0, buttonSheet.quads[3].width - 24);
            } else {
                // Language 1 uses bubble 2 instead of 3 to hold the extra line from label 20.
                renderer.drawFrame(buttonSheet, 2, 216.0f, 105.0f);
                textRenderer.setColor(255, 255, 255);
                textRenderer.setTextSize(16);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][14], 230.0f, 118.0f, 0, buttonSheet.quads[2].width - 24);
                textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][20], 230.0f, 138.0f, 0, buttonSheet.quads[2].width - 24);
            }
            animFrame++;
            break;
        case 11:
            renderer.drawFrame(buttonSheet, 13, 0.0f, 424.0f);
            renderer.drawFrame(buttonSheet, 4, 100.0f, 394.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][15], 114.0f, 407.0f, 0, buttonSheet.quads[4].width - 24);
            animFrame++;
            break;
        case 12:
            renderer.drawFrame(buttonSheet, 14, 424.0f, 300.0f);
            renderer.drawFrame(buttonSheet, 2, 125.0f, 245.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(16);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][16], 139.0f, 258.0f, 0, buttonSheet.quads[2].width - 24);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][17], 139.0f, 278.0f, 0, buttonSheet.quads[2].width - 24);
            animFrame++;
            break;
        case 13:
            renderer.drawFrame(buttonSheet, 1, (screenWidth / 2) - (buttonSheet.quads[1].width / 2), 200.0f);
            textRenderer.setColor(255, 255, 255);
            textRenderer.setTextSize(26);
            textRenderer.drawFitted(dataTable.LABELS[game.languageIndex][18], screenWidth / 2, 228.0f, 20, buttonSheet.quads[1].width - 24);
            animFrame++;
            break;
        }

        if (glowFrame > 0) {
            // Scale grows by 0.02 per glow frame, from 1.02 up to 1.14 at glowFrame 7.
            renderer.drawFrameGlow(buttonSheet, 17, 339.0f, 8.0f, 1.0f + (0.02f * (float)glowFrame));
            // Fires once per glow cycle. glowFrame climbs to 7 while glowing, then falls, and only
            // the frame where it drops from 2 to 1 saves, clears isRunning and starts transition
            // 100. The next frame reaches 0 and draws the button plain again.
            if (glowFrame == 1 && !glowing) {
                animFrame = 0;
                playerData.isRunning = false;
                game.writeSaveFile();
                game.startTransition(100);
            }
        } else {
            renderer.drawFrame(buttonSheet, 17, 339.0f, 8.0f);
        }
    }

    /** 비어 있는 슬롯 당겨오기 */
    private void compactSlots()
    {
        // Single forward pass over slots 1 to 5; slot 0 is never moved. A negative value marks an
        // empty slot, and -1 is written back as the empty marker. One gap closes fully in one
        // call, but a run of two empties needs another call: slots 1 to 4 holding [-1, -1, A, B]
        // become [-1, A, B, -1].
        for (int s = 1; s < 5; s++) {
            if ((playerData.slotTimers[s] < 0) && (playerData.slotTimers[s + 1] > -1)) {
                playerData.slotTimers[s] = playerData.slotTimers[s + 1];
                playerData.slotTimers[s + 1] = -1;
            }
        }
    }

    /** 하단 버튼 */
    private void drawBottomButtons()
    {
        // buttonOffset moves from 0 to 30 in steps of 1.5 while expanding, then back to 0; it only
        // spreads the side frames.
        if (buttonExpanding) {
            if (buttonOffset < 30.0f) {
                buttonOffset += 1.5f;
                if (buttonOffset >= 30.0f) {
                    buttonExpanding = false;
                }
            }
        } else {
            if (buttonOffset > 0.0f) {
                buttonOffset -= 1.5f;
            }
        }

        // Only timers 30 and 31 are animated here, so both arrays need at least 32 entries. A
        // press counts up to 20 and clears itself, then the timer counts back to 0.
        for (int i = 30; i < 32; i++) {
            if (buttonPressed[i]) {
                if (buttonTimers[i] < 20) {
                    buttonTimers[i]++;
                    if (buttonTimers[i] >= 20) {
                        buttonPressed[i] = false;
                    }
                }
            } else {
                if (buttonTimers[i] > 0) {
                    buttonTimers[i]--;
                }
            }
        }

        // 희미한 버튼
        if (buttonTimers[30] == 0) {
            renderer.drawFrame(atlas, 32, (screenWidth / 2) - (atlas.quads[32].width / 2), 415.0f);
        }

        // 활성화 버튼
        if (playerData.slotTimers[0] > -1) {
            renderer.drawFrame(atlas, 32, (screenWidth / 2) - (atlas.quads[32].width / 2), 415.0f);
            if (buttonTimers[30] > 0 || buttonTimers[31] > 0) {
                if (buttonPressed[30] || buttonPressed[31]) {
                    float buttonAlpha;
                    if (buttonPressed[30]) {
                        // Alpha fades as the timer rises while the frame grows by 0.07 per step:
                        // at timer 10 alpha is 0.5 and scale 1.7, at 20 alpha is 0 and scale 2.4.
                        buttonAlpha = 1.0f - ((float)buttonTimers[30] / 20.0f);
                        renderer.gl10.glColor4f(buttonAlpha, buttonAlpha, buttonAlpha, buttonAlpha);
                        renderer.drawFrameCenteredBlend(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f, 1.0f + (0.07f * (float)buttonTimers[30]));
                        // Reset to opaque white so later draws are not tinted.
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }
                    if (buttonPressed[31]) {
                        buttonAlpha = 1.0f - ((float)buttonTimers[31] / 20.0f);
                        renderer.gl10.glColor4f(buttonAlpha, buttonAlpha, buttonAlpha, buttonAlpha);
                        renderer.drawFrameCenteredBlend(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f, 1.0f + (0.07f * (float)buttonTimers[31]));
                        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                    }

                    // Chains the second ripple: when the first press is halfway, at timer 10 of
                    // 20, button 31 starts its own press.
                    if (buttonTimers[30] == 10 && buttonPressed[30]) {
                        buttonPressed[31] = true;
                    }
                }

                // Starts transition 100 exactly once, on the frame where timer 31 falls back from
                // 20 to 19 after its press ended. While pressed the timer only rises, so this
                // never fires on the way up.
                if (buttonTimers[31] == 19 && !buttonPressed[31]) {
                    game.startTransition(100);
                }
            } else {
                renderer.drawFrame(atlas, 33, (screenWidth / 2) - (atlas.quads[33].width / 2), 415.0f);
            }

            // A new pulse starts only after the previous one has fully returned. Steps of 1.5 land
            // exactly on 30.0 and back on 0.0, so this equality holds after 20 frames out and 20
            // back.
            if (!buttonExpanding && buttonOffset == 0.0f) {
                buttonExpanding = true;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        } else {
            // With slot 0 empty, the side frames are drawn at half intensity.
            renderer.gl10.glColor4f(0.5f, 0.5f, 0.5f, 0.5f);
        }
        
        // 양쪽 버튼 배경
        renderer.drawFrame(atlas, 34, (screenWidth / 2) - (atlas.quads[33].width / 2) - atlas.quads[34].width - 20 - buttonOffset, 410.0f);
        // Mirrors the left frame. Both sit 20 px plus buttonOffset outside the center button, so
        // they move apart as the offset grows.
        renderer.drawFrameFlipped(atlas, 34, (screenWidth / 2) + (atlas.quads[33].width / 2) + atlas.quads[34].width + 20 + buttonOffset, 410.0f);
        renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /** 영웅 해금 전환 */
    private void drawHeroUnlock()
    {
        float alphaValue;

        if (heroUnlocking) {
            if (buyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            // Fades out over the last 20 frames: alpha is 1 at timer 80, 0.5 at 90 and 0 at 100.
            // The popup closes once the timer passes 100.
            if (buyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(buyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            // Frame 81 is drawn twice around the screen center; the right copy is flipped and
            // overlaps the left by half a pixel.
            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 153.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 153.0f);

            renderer.drawFrame(atlasList[0], heroIndex + 6, 190.0f, 187.0f);
            renderer.drawFrame(atlas, 42, 190.0f, 187.0f);

            textRenderer.setColor(255, 192, 0);
            textRenderer.setTextSize(24);
            textRenderer.drawText("[" + dataTable.HERO_NAMES[game.languageIndex][dataTable.HERO_ORDER[heroIndex]] + "]", 281.0f, 197.0f, 0);

            textRenderer.setColor(255, 255, 255);
            // A languageIndex outside 0 to 4 draws no description line.
            switch (game.languageIndex) {
            case 0:
                textRenderer.drawText("이 영웅을 플레이 하실 수 있습니다.", 281.0f, 223.0f, 0);
                break;
            case 1:
                textRenderer.drawText("You can play with this Hero.", 281.0f, 223.0f, 0);
                break;
            case 2:
                textRenderer.drawText("この英雄でプレイできます。", 281.0f, 223.0f, 0);
                break;
            case 3:
                textRenderer.drawText("可以使用此英雄。", 281.0f, 223.0f, 0);
                break;
            case 4:
                textRenderer.drawText("可以使用此英雄。", 281.0f, 223.0f, 0);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            buyPopupTimer++;
            if (buyPopupTimer > 100) {
                heroUnlocking = false;

                // Marks the hero by its HERO_ORDER slot, so heroIndex must still be valid here. It
                // is cleared to -1 only after the flag, the count and both events have used it.
                playerData.slotDoneFlags[dataTable.HERO_ORDER[heroIndex]] = true;

                int heroCount = 0;
                // Only the first 24 flags are counted for the Count event.
                for (int i = 0; i < 24; i++) {
                    if (playerData.slotDoneFlags[i]) {
                        heroCount++;
                    }
                }
                game.imageCache.put("Count", "" + heroCount);
                game.flurryAgent.logEvent("Hero_Count_Accumulation", game.imageCache);
                game.imageCache.put("Clear", "" + dataTable.HERO_ORDER[heroIndex]);
                game.flurryAgent.logEvent("Hero_Open", game.imageCache);

                heroIndex = -1;
                buyPopupTimer = 0;
                // Saved after the flag is set, so the unlock persists.
                game.writeSaveFile();
            }
        }
    }

    /** 병사 해금 전환 */
    private void drawSoldierUnlock()
    {
        float alphaValue;

        if (soldierUnlock > 0) {
            if (buyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            if (buyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(buyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 153.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 153.0f);

            // A value of 1 shows the first soldier (frame 123, name 9); any other positive value
            // shows the second (frame 126, name 10).
            if (soldierUnlock == 1) {
                renderer.drawFrame(atlas, 129 - 6, 190.0f, 187.0f);
            } else {
                renderer.drawFrame(atlas, 132 - 6, 185.0f, 180.0f);
            }
            textRenderer.setColor(255, 192, 0);
            textRenderer.setTextSize(24);
            if (soldierUnlock == 1) {
                textRenderer.drawText(dataTable.UNIT_NAMES[game.languageIndex][9] + " OPEN!!", 281.0f, 197.0f, 0);
            } else {
                textRenderer.drawText(dataTable.UNIT_NAMES[game.languageIndex][10] + " OPEN!!", 281.0f, 197.0f, 0);
            }

            textRenderer.setColor(255, 255, 255);
            switch (game.languageIndex) {
            case 0:
                textRenderer.drawText("이 병사를 사용할 수 있습니다.", 281.0f, 223.0f, 0);
                break;
            case 1:
                textRenderer.drawText("You can use this Soldier.", 281.0f, 223.0f, 0);
                break;
            case 2:
                textRenderer.drawText("この兵士を使用できます。", 281.0f, 223.0f, 0);
                break;
            case 3:
                textRenderer.drawText("可以使用该士兵。", 281.0f, 223.0f, 0);
                break;
            case 4:
                textRenderer.drawText("可以使用該士兵。", 281.0f, 223.0f, 0);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            buyPopupTimer++;
            if (buyPopupTimer > 100) {
                soldierUnlock = 0;
                game.writeSaveFile();
                buyPopupTimer = 0;
            }
        }
    }

    /** 점수 전환 */
    private void drawScorePopup()
    {
        float alphaValue;

        // playState is the popup's frame counter. The popup shows while it is above 0 and fades
        // over frames 81 to 100.
        if (playState > 0) {
            if (playState == 0) {
                game.playMusicTrack(52, false);
            }
            if (playState > 80) {
                alphaValue = 1.0f - ((float)(playState - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 81, (screenWidth / 2) - atlas.quads[81].width, 140.0f);
            renderer.drawFrameFlipped(atlas, 81, (screenWidth / 2) + atlas.quads[81].width - 0.5f, 140.0f);

            textRenderer.setColor(186, 255, 0);
            textRenderer.setTextSize(24);
            textRenderer.drawText(String.valueOf(controller.label) + dataTable.STAT_TEXTS[game.languageIndex][0],
                    screenWidth / 2, 181.0f, 20);

            textRenderer.setColor(255, 230, 0);
            // Languages 0 and 2 put the bonus value before its text; languages 1, 3 and 4 place it
            // between text 1 and text 20.
            switch (game.languageIndex) {
            case 0:
            case 2:
                textRenderer.drawText(String.valueOf(controller.reward) + dataTable.STAT_TEXTS[game.languageIndex][1],
                        screenWidth / 2, 211.0f, 20);
                break;
            case 1:
            case 3:
            case 4:
                textRenderer.drawText(String.valueOf(dataTable.STAT_TEXTS[game.languageIndex][1]) + controller.reward + dataTable.STAT_TEXTS[game.languageIndex][20],
                        screenWidth / 2, 211.0f, 20);
                break;
            }
            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            playState++;
            if (playState > 100) {
                game.battleScene.resultMode = 0;
                playState = 0;
                challengeStarted = false;
                // Credits are added before encoding, so displayGold reflects the new total; the
                // save follows both.
                playerData.maxCredits += controller.reward;
                game.displayGold = hitTester.obfuscateInt(playerData.maxCredits);
                game.writeSaveFile();
            }
        }
    }

    /** 패널티 전환 */
    private void drawPenaltyPopup()
    {
        float alphaValue;

        // penaltyPopupTimer runs this popup the same way: it shows while positive and fades over
        // its last 20 frames.
        if (penaltyPopupTimer > 0) {
            if (penaltyPopupTimer == 0) {
                game.playMusicTrack(52, false);
            }
            if (penaltyPopupTimer > 80) {
                alphaValue = 1.0f - ((float)(penaltyPopupTimer - 80) / 20.0f);
                renderer.gl10.glColor4f(alphaValue, alphaValue, alphaValue, alphaValue);
            }

            renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].width, 176.0f);
            renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].width - 0.5f, 176.0f);

            textRenderer.setColor(255, 45, 40);
            textRenderer.setTextSize(24);
            textRenderer.drawText(String.valueOf(controller.label) + dataTable.STAT_TEXTS[game.languageIndex][2], screenWidth / 2, 194.0f, 20);

            renderer.gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            penaltyPopupTimer++;
            if (penaltyPopupTimer > 100) {
                game.battleScene.resultMode = 0;
                penaltyPopupTimer = 0;
                challengeFailed = false;
                game.writeSaveFile();
            }
        }
    }

	/**
	 * Holds the state of the stage screen and its challenge list, which reset() reinitialises each
	 * time the screen is entered.
	 */
	int dragIndex;
	int menuState;
	int pressedButton;
	int tickCount;
	boolean dragging;
	int touchX;
	int touchY;
	float scrollTargetY;
	int headerTimer;
	int panelTimer;
	boolean panelOpen;
	int stageCursor;
	QuadBatch menuSheet;
	boolean listPopup;
	int[] stageFlash;
	ValueCodec codec;
    
    /**
     * Draws the banner for entry controller.count for 180 frames, then clears controller.pending.
     */
    private void drawStageHeader()
    {
        float f3;
        // fade in over the first 20 frames, fade out between frames 160 and 180
        if(headerTimer < 20)
        {
            f3 = (float)headerTimer / 20F;
            renderer.gl10.glColor4f(f3, f3, f3, f3);
        }
        if(headerTimer > 160 && headerTimer < 180)
        {
            f3 = 1.0F - (float)(headerTimer - 160) / 20F;
            renderer.gl10.glColor4f(f3, f3, f3, f3);
        }
        // The same quad is drawn twice, the second copy mirrored, so the banner is symmetric about
        // the screen centre.
        renderer.drawFrame(atlas, 81, screenWidth / 2 - atlas.quads[81].width, 141F);
        renderer.drawFrameMirroredY(atlas, 81, screenWidth / 2 + atlas.quads[81].width - 0.5F, 141F, atlas.quads[81].width, atlas.quads[81].height);
        renderer.drawFrame(backgroundSheet, 1, 157F, 170F);
        // The frame is chosen by language, so the sheet needs a frame from 2 onward for each
        // language index.
        renderer.drawFrame(backgroundSheet, game.languageIndex + 2, 155F, 216F);
        textRenderer.setColor(255, 255, 255);
        if(game.languageIndex != 1)
            textRenderer.setTextSize(18);
        else
            textRenderer.setTextSize(16);
        String s3 = "";
        if(controller.hours[controller.count] < 10)
            s3 = s3 + "0" + controller.hours[controller.count];
        else
            s3 = s3 + controller.hours[controller.count];
        s3 = "";
        if(controller.minutes[controller.count] < 10)
            s3 = s3 + "0" + controller.minutes[controller.count];
        else
            s3 = s3 + controller.minutes[controller.count];
        // Months are stored from 0, so 1 is added for display.
        s3 = controller.years[controller.count] + "/" + (controller.months[controller.count] + 1) + "/" + controller.days[controller.count] + " " + controller.hours[controller.count] + ":" + controller.minutes[controller.count];
        textRenderer.drawText(s3, 247F, 180F, 0);
        textRenderer.setColor(255, 198, 0);
        // Targets are 0-based, so target 0 shows as "[STAGE1]".
        s3 = "[STAGE" + (controller.targets[controller.count] + 1) + "]";
        textRenderer.drawText(s3, 417F, 180F, 0);
        textRenderer.setColor(162, 255, 0);
        s3 = "-" + controller.names[controller.count] + "-";
        textRenderer.drawText(s3, 247F, 200F, 0);
        textRenderer.setColor(255, 213, 123);
        // Only the closing parenthesis is added here, so the table entry has to supply the opening
        // one.
        s3 = dataTable.uiText[game.languageIndex][3] + controller.rewards[controller.count] + "Gold)";
        textRenderer.drawText(s3, 247F, 220F, 0);
        // The colour is restored to opaque white so that later draws are not faded.
        renderer.gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        headerTimer++;
        if(headerTimer == 180)
        {
            controller.pending = false;
            headerTimer = 0;
        }
    }
    
   /**
    * Draws the list of up to 20 entries, the close button and the scroll bar. It also closes the
    * list when the close animation ends.
    */
   private void drawStageList()
    {
        if(buttonDone[19])
        {
            if(buttonClicked[19] < 7)
            {
                buttonClicked[19]++;
                if(buttonClicked[19] >= 7)
                    buttonDone[19] = false;
            }
        } else
        if(buttonClicked[19] > 0)
            buttonClicked[19]--;
        renderer.drawFrameScaled(backgroundSheet, 16, screenWidth / 2, 80F, 109F, 1.0F);
        if(buttonClicked[19] > 0)
        {
            // The glow grows 2 percent per step, reaching 1.14 at the peak of 7.
            renderer.drawFrameGlow(backgroundSheet, 13, 737F, 91F, 1.0F + 0.02F * (float)buttonClicked[19]);
            // close button animation finished: hide the list
            if(buttonClicked[19] == 1 && !buttonDone[19])
            {
                closing2 = false;
                clearedFlag = false;
                listPopup = false;
                // All 20 reserved flags, which draw the row marker, are cleared when the list
                // closes.
                for(int i = 0; i < 20; i++)
                    controller.reserved[i] = false;

            }
        } else
        {
            renderer.drawFrame(backgroundSheet, 13, 737F, 91F);
        }
        renderer.drawFrame(backgroundSheet, 1, 44F, 60F);
        renderer.drawFrame(backgroundSheet, game.languageIndex + 2, 3F, 82F);
        // Rows scrolled out of the panel are clipped. The clip must be disabled after the loop,
        // before the scroll bar is drawn.
        renderer.setClip(0.0F, 123F, 732F, 388F);
        // Rows are placed from controller.count rather than from the loop order. The entry at
        // index count sits at the top and older entries fall 90 px lower each. For example, count
        // 5 and j 3 give a row offset of 2 * 90 + 122 = 302, plus scrollY.
        for(int j = 19; j >= 0; j--)
            if(controller.active[j])
            {
                if(controller.reserved[j])
                    renderer.drawFrame(backgroundSheet, 7, 11F, (float)((controller.count - j) * 90 + 122) + scrollY);
                textRenderer.setColor(255, 255, 255);
                // The text size is 18 by default, 16 for language 2 and 15 for language 1.
                if(game.languageIndex != 1 && game.languageIndex != 2)
                    textRenderer.setTextSize(18);
                else
                if(game.languageIndex == 2)
                    textRenderer.setTextSize(16);
                else
                    textRenderer.setTextSize(15);
                String s;
                String s1;
                // Hours and minutes are padded to two digits, so 9:05 shows as "09:05".
                if(controller.hours[j] < 10)
                    s = "0" + controller.hours[j];
                else
                    s = "" + controller.hours[j];
                if(controller.minutes[j] < 10)
                    s1 = "0" + controller.minutes[j];
                else
                    s1 = "" + controller.minutes[j];
                s = controller.years[j] + "/" + (controller.months[j] + 1) + "/" + controller.days[j] + " " + s + ":" + s1;
                float f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                textRenderer.drawText(s, 55F, f3, 0);
                textRenderer.setColor(255, 198, 0);
                s = "[STAGE" + (controller.targets[j] + 1) + "]";
                f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                textRenderer.drawText(s, 216F, f3, 0);
                textRenderer.setColor(162, 255, 0);
                // Kinds 0 to 7 have a label, and kind k above 0 uses uiText entry 4 + k. Any other
                // kind draws no label.
                switch(controller.kinds[j])
                {
                case 0:
                    s = "-" + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + dataTable.uiText[game.languageIndex][4] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 1:
                    s = "-" + dataTable.uiText[game.languageIndex][5] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 2:
                    s = "-" + dataTable.uiText[game.languageIndex][6] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 3:
                    s = "-" + dataTable.uiText[game.languageIndex][7] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 4:
                    s = "-" + dataTable.uiText[game.languageIndex][8] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 5:
                    s = "-" + dataTable.uiText[game.languageIndex][9] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 6:
                    s = "-" + dataTable.uiText[game.languageIndex][10] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;

                case 7:
                    s = "-" + dataTable.uiText[game.languageIndex][11] + "-";
                    f3 = scrollY + (float)((controller.count - j) * 90 + 125);
                    textRenderer.drawText(s, 320F, f3, 0);
                    break;
                }
                textRenderer.setColor(255, 213, 123);
                // Kind k above 0 uses uiText entry 12 + k. Kind 0 shows its line only when
                // slots[j] is not -1.
                switch(controller.kinds[j])
                {
                case 0:
                    if(controller.slots[j] > -1)
                    {
                        s = "- To " + dataTable.characterNames[game.languageIndex][controller.slots[j]] + "$11 " + dataTable.uiText[game.languageIndex][12];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                        textRenderer.drawText(s, 55F, f3, 0);
                    }
                    break;

                case 1:
                    s = dataTable.uiText[game.languageIndex][13];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 2:
                    s = dataTable.uiText[game.languageIndex][14];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 3:
                    s = dataTable.uiText[game.languageIndex][15];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 4:
                    s = dataTable.uiText[game.languageIndex][16];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 5:
                    s = dataTable.uiText[game.languageIndex][17];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 6:
                    s = dataTable.uiText[game.languageIndex][18];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;

                case 7:
                    s = dataTable.uiText[game.languageIndex][19];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 146);
                    textRenderer.drawText(s, 55F, f3, 0);
                    break;
                }
                textRenderer.setColor(255, 213, 123);
                // Mission codes 1, 6 and 9 have the 1-based stage number inserted before a suffix
                // taken from entries 32, 33 and 34. For example, code 6 with target 4 gives
                // missionText[6] + "5" + missionText[33].
                if(controller.codes[j] != 1 && controller.codes[j] != 6 && controller.codes[j] != 9)
                {
                    s = dataTable.missionText[game.languageIndex][controller.codes[j]];
                    f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                    textRenderer.drawStyled(s, 60F, f3, 0, 660);
                } else
                {
                    if(controller.codes[j] == 1)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][32];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                    if(controller.codes[j] == 6)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][33];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                    if(controller.codes[j] == 9)
                    {
                        s = dataTable.missionText[game.languageIndex][controller.codes[j]] + (controller.targets[j] + 1) + dataTable.missionText[game.languageIndex][34];
                        f3 = scrollY + (float)((controller.count - j) * 90 + 167);
                        textRenderer.drawStyled(s, 60F, f3, 0, 660);
                    }
                }
                // A value of -1 in column 5 means there is no source character, so the "From" part
                // is left out.
                if(dataTable.stageInfo[controller.targets[j]][5] > -1)
                {
                    // Only language indices 0 to 4 draw a reward line, and each case uses its own
                    // literal word before the amount.
                    switch(game.languageIndex)
                    {
                    case 0:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\uBCF4\uC0C1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 1:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "Reward" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 2:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u5831\u916C" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 3:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u5956\u52B1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 4:
                        s = "- From " + dataTable.characterNames[game.languageIndex][dataTable.characterIndex[dataTable.stageInfo[controller.targets[j]][5]]] + "$10 (" + "\u734E\u52F5" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;
                    }
                } else
                {
                    switch(game.languageIndex)
                    {
                    case 0:
                        s = "$10 (" + "\uBCF4\uC0C1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 1:
                        s = "$10 (" + "Reward" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 2:
                        s = "$10 (" + "\u5831\u916C" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 3:
                        s = "$10 (" + "\u5956\u52B1" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;

                    case 4:
                        s = "$10 (" + "\u734E\u52F5" + " " + controller.rewards[j] + " Gold)";
                        f3 = scrollY + (float)((controller.count - j) * 90 + 188);
                        textRenderer.drawText(s, 710F, f3, 10);
                        break;
                    }
                }
            }

        renderer.disableClip();
        // scroll bar track and thumb
        renderer.drawFrame(backgroundSheet, 14, 760F, 156F);
        // The thumb moves in proportion to the scroll over (count - 2) * 90 px. With count 4 the
        // range is 180, and scrollY -90 puts the thumb halfway down the track. Overscroll above
        // the top, or a target past the bottom, pins it to that end.
        if(controller.count > 2)
        {
            if(scrollY > 0.0F)
                renderer.drawFrame(backgroundSheet, 15, 760F, 156F);
            else
            if(scrollTargetY < (float)(-((controller.count - 2) * 90)))
                renderer.drawFrame(backgroundSheet, 15, 760F, backgroundSheet.quads[14].height - backgroundSheet.quads[15].height + 156);
            else
                renderer.drawFrame(backgroundSheet, 15, 760F, 156F - (scrollY * (float)(backgroundSheet.quads[14].height - backgroundSheet.quads[15].height)) / (float)((controller.count - 2) * 90));
        } else
        {
            renderer.drawFrame(backgroundSheet, 15, 760F, 156F);
        }
    }
    
    /**
     * Moves scrollY toward scrollTargetY and keeps the target within the scrollable range.
     */
    private void updateScroll()
    {
        // ease the list position toward its target
        if(scrollTargetY < scrollY)
        {
            scrollY -= (scrollY - scrollTargetY) / 5F;
            if(Math.abs(scrollY - scrollTargetY) <= 1.0F)
            {
                scrollY = scrollTargetY;
                scrolling = false;
            }
        } else
        if(scrollTargetY > scrollY)
        {
            // Both branches use the same step: each frame covers one fifth of the remaining
            // distance and snaps once within 1 px. Going from 0 toward -100 gives -20, -36, -48.8
            // and so on.
            scrollY -= (scrollY - scrollTargetY) / 5F;
            if(Math.abs(scrollY - scrollTargetY) <= 1.0F)
            {
                scrollY = scrollTargetY;
                scrolling = false;
            }
        }
        // The target is clamped only after the step, so the list can drift one frame toward an
        // out-of-range target before it is pulled back. The allowed range is from -(count - 2) *
        // 90 up to 0, and with two or fewer entries it is 0.
        if(controller.count <= 2)
            scrollTargetY = 0.0F;
        else
        if(scrollTargetY > 0.0F)
            scrollTargetY = 0.0F;
        else
        if(scrollTargetY < (float)(-((controller.count - 2) * 90)))
            scrollTargetY = -((controller.count - 2) * 90);
    }
    
    /**
     * Resets the screen state, may arm a timed event, settles the challenge tied to the last
     * battle and positions the map.
     */
    public void reset()
    {
        frameCounter = 0;
        animFrame = 0;
        dragIndex = -1;
        playState = 0;
        penaltyPopupTimer = 1;
        startState = 0;
        dragging = false;
        enchantRow = -1;
        selectedItem = -1;
        popupType = -1;
        touchX = 0;
        touchY = 0;
        pressedButton = -1;
        menuState = 0;
        stageCursor = 0;
        headerTimer = 0;
        closing2 = false;
        scrolling = false;
        clearedFlag = false;
        controller.pending = false;
        challengeStarted = false;
        challengeFailed = false;
        // timestamps are kept split into two parts of 100000000 ms; retry at most every three hours
        if(System.currentTimeMillis() > 100000000L * lastCheckTimes[1] + lastCheckTimes[0] + 10800000L)
        {
            if(codec.randomInt(4) == 1)
            {
                if(!armed && playerData.killCount > 2)
                {
                    armed = true;
                    bonusLevel = codec.randomInt(3);
                    lastCheckTimes[0] = System.currentTimeMillis() % 100000000L;
                    lastCheckTimes[1] = System.currentTimeMillis() / 100000000L;
                    lastRefreshTimes[0] = System.currentTimeMillis() % 100000000L;
                    lastRefreshTimes[1] = System.currentTimeMillis() / 100000000L;
                    // Saving right away keeps the armed flag and both timestamps persisted
                    // together.
                    game.writeSaveFile();
                }
            } else
            {
                lastCheckTimes[0] = System.currentTimeMillis() % 100000000L;
                lastCheckTimes[1] = System.currentTimeMillis() / 100000000L;
            }
        }
        // A stage that is an active challenge target settles the challenge instead of scheduling a
        // new one.
        if(controller.isTargetActive(playerData.comboCount))
        {
            if(game.battleScene.resultMode == 1)
            {
                if(controller.claim(playerData.comboCount))
                {
                    challengeStarted = true;
                    playState = 1;
                    game.imageCache.put("Count", "" + controller.total);
                    game.flurryAgent.logEvent("ChallengePlay", game.imageCache);
                    game.writeSaveFile();
                } else
                {
                    challengeFailed = true;
                    penaltyPopupTimer = 1;
                    game.writeSaveFile();
                }
            } else
            if(game.battleScene.resultMode == 2)
            {
                // claim is called for its effect even though its result is ignored here. A result
                // of 2 always counts as a failed challenge.
                controller.claim(playerData.comboCount);
                challengeFailed = true;
                penaltyPopupTimer = 1;
                game.writeSaveFile();
            }
        } else
        if(game.battleScene.resultMode == 1 && !controller.active[19] && codec.randomInt(10) > 6 && controller.schedule())
        {
            controller.pending = true;
            controller.index++;
            game.imageCache.put("Count", "" + controller.index);
            game.flurryAgent.logEvent("Challenge", game.imageCache);
            game.writeSaveFile();
        }
        // The result is cleared so that a later reset does not settle the same battle twice.
        game.battleScene.resultMode = 0;
        // The stage is forced to -1, and savedNowMap holds the encoded form of it. Both must be
        // updated together.
        if(playerData.isRunning)
        {
            playerData.comboCount = -1;
            game.savedNowMap = codec.obfuscateInt(playerData.comboCount);
        }
        // Ten stages form a group. Stage 23 gives group 2, bgScrollX 400, mapScrollX 1600, and
        // flash slot 23 % 10 = 3.
        if(playerData.comboCount == -1)
            equippedSlot = playerData.killCount / 10;
        else
            equippedSlot = playerData.comboCount / 10;
        // Slots 6 through 11 are emptied on every reset, and -1 marks an empty slot.
        playerData.slotTimers[6] = -1;
        playerData.slotTimers[7] = -1;
        playerData.slotTimers[8] = -1;
        playerData.slotTimers[9] = -1;
        playerData.slotTimers[10] = -1;
        playerData.slotTimers[11] = -1;
        tickCount = 0;
        panelTimer = 0;
        panelOpen = false;
        minScroll = equippedSlot * 200;
        maxScroll = equippedSlot * 800;
        for(int i = 0; i < 10; i++)
            stageFlash[i] = 0;

        if(playerData.comboCount != -1)
            stageFlash[playerData.comboCount % 10] = 7;
        // Each hero's second exp field is recomputed from its level and written to the encoded
        // copy in HeroExpSave, keeping the two in step.
        for(int j = 0; j < playerData.unitLevels.length; j++)
        {
            playerData.unitLevelGrid[j][1] = codec.expToNextLevel(playerData.unitLevels[j], j);
            game.heroExpSave[j][1] = codec.obfuscateInt(playerData.unitLevelGrid[j][1]);
        }
    
        for(int k = 0; k < 3; k++)
            cloudData[k][0] = -28000F;
    
        for(int l = 0; l < 10; l++)
        {
            buttonDone[l] = false;
            buttonClicked[l] = 0;
        }
    
    }

	/**
	 * Battle map and menu screen. charge selects the active mode, 0 to 4, and both update and
	 * onTouchEvent branch on it.
	 */

	int menuPage;

	public void onTouchEvent(UnitState s) {
		// Touches are dropped entirely while any popup, unlock, lock or pending count is active,
		// or when s.state is 1 or more.
		if (this.buyPopupState <= -1 && this.equipPopupState <= -1 && !this.heroUnlocking && this.popupType <= -1
				&& !this.inputLocked && this.soldierUnlock <= 0 && this.pendingCount <= 0 && s.state < 1) {
			if (this.frameCounter != 4) {
				handleItemButtonTouch(s.targetId, s.speedX, s.speedY);
			}
			if (this.frameCounter == 0) {
				handleMapTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.frameCounter == 3) {
				handleSlotTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.frameCounter == 1) {
				handleHeroMenuTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.frameCounter == 2) {
				handleShopTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.frameCounter == 4) {
				handleTouch(s.targetId, s.speedX, s.speedY);
			}
			// targetId 0 is a press: it records the start point and turns later events into drags
			// (2). Id 1 clears inputBlocked.
			switch (s.targetId) {

			case 0: {
				s.scale = s.speedY;
				s.hp = s.speedX;
				s.targetId = 2;
				return;
			}
			case 1: {
				this.inputBlocked = false;
				return;
			}
			case 2: {
				// s.hp is refreshed after every drag event, so dragX is movement since the last
				// event. s.scale is only refreshed in the closing2 branch, so elsewhere dragY is
				// measured from the press.
				float dragX = s.hp - s.speedX;
				float dragY = s.scale - s.speedY;
				if (this.closing2) {
					// languageIndex equal to scrollY means the previous page step has settled.
					// Only then can a new 270-unit step start, and only inside the 44–732 by
					// 140–460 area.
					if (Math.abs(s.scale - s.speedY) > 10F
							&& this.scrollTargetY == this.scrollY
							&& s.speedX > 44F
							&& s.speedX < 732F
							&& s.speedY > 140F
							&& s.speedY < 460F
							&& this.frameCounter == 0
							&& !this.scrolling) {
						if (dragY > 0) {
							this.scrollTargetY = this.scrollY - 1.0F * 270.0F;
						} else {
							this.scrollTargetY = this.scrollY + 1.0F * 270.0F;
						}
						this.scrolling = true;
					}
					s.scale = s.speedY;
				} else {
					// Each swipe moves the scroll target one slot (200) and the second range by
					// 800. minScroll == scrollX blocks a new step until the last one has finished.
					// Slots open every 10 kills, so killCount 25 allows moving up to slot 2.
					if (dragX > 20F && this.scrollX < 200 * 4
							&& this.minScroll == this.scrollX
							&& this.equippedSlot < this.playerData.killCount / 10
							&& this.frameCounter == 0) {
						this.minScroll = this.scrollX + 200;
						this.maxScroll = this.scrollX2 + 200 * 4;
						this.pendingSlot = this.equippedSlot + 1;
					} else if (dragX < -20F && this.scrollX > 0
							&& this.minScroll == this.scrollX && this.frameCounter == 0) {
						this.minScroll = this.scrollX - 200;
						this.maxScroll = this.scrollX2 - 200 * 4;
						this.pendingSlot = this.equippedSlot - 1;
					}
					if (Math.abs(s.hp - s.speedX) > 10F
							&& this.panelYTarget == this.listScroll
							&& !this.equipPanelOpen
							&& s.speedY > 76F
							&& s.speedY < 800 / 2 - 60 + 5 * 6
							&& this.frameCounter == 2) {
						if (dragX > 0) {
							this.panelYTarget = 1.0F * 800.0F
									+ this.listScroll;
						} else {
							this.panelYTarget = this.listScroll - 1.0F * 800.0F;
						}
						this.listLocked = true;
					}
					if (Math.abs(s.hp - s.speedX) > 10F
							&& this.panelXTarget == this.bandOffset
							&& !this.menuOpen
							&& s.speedY > 76F
							&& s.speedY < 800 / 2 - 60 + 5 * 6
							&& this.frameCounter == 1) {
						this.heroScrolling = true;
						this.inputBlocked = true;
						// pageIndex stays within 0–2, and buttonPressed2[page + 2] flags the page
						// being entered.
						if (dragX > 0) {
							this.panelXTarget = this.bandOffset + 1.0F * 800.0F;
							if (this.pageIndex == 0) {
								this.buttonPressed2[3] = true;
								this.pageIndex = 1;
								this.game.playMusicTrack(60, false);
							} else if (this.pageIndex == 1) {
								this.buttonPressed2[4] = true;
								this.pageIndex = 2;
								this.game.playMusicTrack(60, false);
							}
						} else {
							this.panelXTarget = this.bandOffset - 1.0F * 800.0F;
							if (this.pageIndex == 2) {
								this.buttonPressed2[3] = true;
								this.pageIndex = 1;
								this.game.playMusicTrack(60, false);
							} else if (this.pageIndex == 1) {
								this.buttonPressed2[2] = true;
								this.pageIndex = 0;
								this.game.playMusicTrack(60, false);
							}
						}
					}
				}
				s.hp = s.speedX;

				return;
			}
			}
		}
	}

	public boolean loadAsset(int index) {
		boolean result = false;

		switch (index) {
		case 0:
			this.background = new QuadBatch();
			this.renderer
					.loadAtlasFromResource(this.background, R.raw.bg_map);
			break;
		case 1:
			this.atlas = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.atlas, R.raw.menu);
			this.uiSprite = this.atlas;
			break;
		case 2:
			this.atlasList = new QuadBatch[2];
			this.atlasList[0] = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.atlasList[0], R.raw.uniticon);
			break;
		case 3:
			// Needs index 2 to have run first, because that case allocates atlasList. Likewise
			// index 6 needs index 5.
			this.atlasList[1] = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.atlasList[1], R.raw.uniticon_gray);
			break;
		case 4:
			this.cardSheet = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.cardSheet, R.raw.unti_up);
			break;
		case 5:
			this.buttonSprites = new QuadBatch[2];
			this.buttonSprites[0] = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.buttonSprites[0],
					R.raw.skillinfo00);
			break;
		case 6:
			this.buttonSprites[1] = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.buttonSprites[1],
					R.raw.skillinfo01);
			break;
		case 7:
			this.extraSprite = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.extraSprite, R.raw.itemicon);
			break;
		case 8:
			this.cardButtons = new AnimatedSprite[1];
			for (int i = 0; i < this.cardButtons.length; i++) {
				this.cardButtons[i] = new AnimatedSprite(this.game);
			}
			break;
		case 9:
			this.buttonSheet = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.buttonSheet, R.raw.tutorial);
			break;
		case 10:
			this.game.townScene.heroAtlas = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.game.townScene.heroAtlas, R.raw.hero_l);
			break;
		case 11:
			this.backgroundSheet = new QuadBatch();
			this.renderer
					.loadAtlasFromResource(this.backgroundSheet, R.raw.mission);
			break;
		case 12:
			this.anchor = new AnimatedSprite(this.game);
			this.anchor.load(R.raw.levelup);
			break;
		case 13:
			this.buttonSprites2 = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.buttonSprites2,
					R.raw.season2_map);
			// the last asset also reports loading as complete
		case 80:
			result = true;
			break;
		default:
			break;
		}

		return result;
	}


	public boolean rollSkip(int level, int index) {
		// Halving the roll range when armed at bonusLevel 1 makes a roll at or under skipChance
		// more likely.
		int threshold = 100;
		if (this.armed && this.bonusLevel == 1) {
			threshold = 50;
		}
		int roll = this.hitTester.randomInt(threshold);
		boolean result;
		// pageValues[index] counts misses. After two misses the next call succeeds regardless of
		// the roll, and any success resets the count.
		if (roll <= this.gameTables.skipChance[level] || this.pageValues[index] == 2) {
			result = true;
			this.pageValues[index] = 0;
		} else {
			result = false;
			this.pageValues[index]++;
		}
		return result;
	}

	/**
	 * Width of n drawn with the digit glyphs at quads 48–57, for n from 0 to 99 only; other values
	 * leave a digit matching no case. A leading zero adds nothing and each digit overlaps by 2, so
	 * n = 7 gives -4 plus the width of quad 55.
	 */
	public int measureNumber(int n) {
		int w = -2;
		int[] digits = new int[] { n / 10, n % 10 };
		for (int i = 0; i < digits.length; i++) {
			if (i == 1) {
				w -= 2;
			}
			switch (digits[i]) {
			case 0:
				if (i != 0)
					w += this.atlas.quads[48].width;
				break;
			case 1:
				w += this.atlas.quads[49].width;
				break;
			case 2:
				w += this.atlas.quads[50].width;
				break;
			case 3:
				w += this.atlas.quads[51].width;
				break;
			case 4:
				w += this.atlas.quads[52].width;
				break;
			case 5:
				w += this.atlas.quads[53].width;
				break;
			case 6:
				w += this.atlas.quads[54].width;
				break;
			case 7:
				w += this.atlas.quads[55].width;
				break;
			case 8:
				w += this.atlas.quads[56].width;
				break;
			case 9:
				w += this.atlas.quads[57].width;
				break;
			}
		}
		return w;
	}

	int buttonRightId;
	int buttonTopId;


	/**
	 * Assumes every asset from loadAsset 0–13 was loaded, since the arrays are dereferenced
	 * without null checks. cardButtons are unloaded only if they hold frames.
	 */
	public void release() {
		this.renderer.bindAtlas(this.background);
		this.background = null;

		this.renderer.bindAtlas(this.atlas);
		this.atlas = null;

		this.renderer.bindAtlas(this.atlasList[0]);
		this.atlasList[0] = null;
		this.renderer.bindAtlas(this.atlasList[1]);
		this.atlasList[1] = null;
		this.atlasList = null;

		this.renderer.bindAtlas(this.cardSheet);
		this.cardSheet = null;

		this.renderer.bindAtlas(this.buttonSprites[0]);
		this.buttonSprites[0] = null;
		this.renderer.bindAtlas(this.buttonSprites[1]);
		this.buttonSprites[1] = null;
		this.buttonSprites = null;

		this.renderer.bindAtlas(this.extraSprite);
		this.extraSprite = null;

		this.renderer.bindAtlas(this.buttonSheet);
		this.buttonSheet = null;

		this.renderer.bindAtlas(this.game.townScene.heroAtlas);
		this.game.townScene.heroAtlas = null;

		for (int i = 0; i < this.cardButtons.length; i++) {
			if (this.cardButtons[i].setCount > 0) {
				this.cardButtons[i].release();
			}
			this.cardButtons[i] = null;
		}

		this.cardButtons = null;

		this.renderer.bindAtlas(this.backgroundSheet);
		this.backgroundSheet = null;

		this.renderer.bindAtlas(this.buttonSprites2);
		this.buttonSprites2 = null;

		this.anchor.release();
		this.anchor = null;
	}

	public void resetState() {
		this.confirmMode = -1;
		this.buyPopupState = -1;
		this.equipPopupState = -1;
		this.popupType = -1;
		this.soldierUnlock = 0;
		this.heroUnlocking = false;

		this.animFrame = 0;
		this.frameCounter = 0;
		this.animFrame3 = 0;
		this.equippedSlot = 0;
		this.pendingSlot = -1;
		this.scrollOffset = 0;

		this.playerData.slotTimers[6] = -1;
		this.playerData.slotTimers[7] = -1;
		this.playerData.slotTimers[8] = -1;
		this.playerData.slotTimers[9] = -1;
		this.playerData.slotTimers[10] = -1;
		this.playerData.slotTimers[11] = -1;

		this.scrollX = 0;
		this.minScroll = 0;
		this.scrollX2 = 0;
		this.maxScroll = 0;

		// heroExpSave holds an encoded copy of each recalculated cost, so both are written in the
		// same pass and must stay in step.
		for (int i = 0; i < this.playerData.unitLevels.length; i++) {
			this.playerData.unitLevelGrid[i][1] = this.hitTester
					.expToNextLevel(this.playerData.unitLevels[i], i);

			this.game.heroExpSave[i][1] = this.hitTester
					.obfuscateInt(this.playerData.unitLevelGrid[i][1]);
		}

		for (int i = 0; i < 3; i++) {
			this.cloudData[i][0] = -28000F;
		}
	}

	public void update() {
		// Mode 4 draws only the step text, without the shared scene. Touch handling likewise skips
		// the item buttons in that mode.
		if (this.frameCounter != 4) {
			this.drawBackground();
		}

		switch (this.frameCounter) {
		case 0:
			this.drawFrame();

			this.smoothScrollX();
			this.smoothScrollY();
			this.updateScroll();
			break;
		case 1:
			this.drawUpgradeUi();

			this.smoothPanelX();
			break;
		case 2:
			this.drawBar();

			this.smoothPanelY();
			break;
		case 3:
			this.drawTeamPanel();
			break;
		case 4:
			drawStepText();
			break;
		default:
			break;
		}
	}

	// Read and written by GameData (back key, dialogs) and Scoreboard.
	boolean tooltipVisible;
	int panelFrame;
	int selectedTab;
	QuadBatch itemIcons;
	QuadBatch uiSprite;

	// GameData's names for the scene's frame, load, release and start calls.
	public void draw() { update(); }
	public boolean loadStep(int index) { return loadAsset(index); }
	public void unload() { release(); }
	public void finishLoading() { resetState(); }

	/**
	 * Tutorial hint while playerData.isRunning: a pulsing glow on what to tap next. 0 is the next
	 * stage on the map, 1 the start button and 2 the second ally slot of the team screen.
	 */
	private void drawTutorial(int step) {
		float pulse = 1.0f + 0.02f * (this.animFrame % 14 < 7 ? this.animFrame % 7 : 7 - this.animFrame % 7);
		switch (step) {
		case 0:
			this.renderer.drawFrameGlow(this.atlas, 2, -this.scrollX2 + this.buttonRects[this.playerData.killCount % 10][0]
					+ (this.playerData.killCount / 10) * 800, this.buttonRects[this.playerData.killCount % 10][1], pulse);
			break;
		case 1:
			this.renderer.drawFrameGlow(this.atlas, 33, this.screenWidth / 2 - this.atlas.quads[33].width / 2, 415.0f, pulse);
			break;
		case 2:
			this.renderer.drawFrameGlow(this.atlas, 42, this.removeRects[1][0], this.removeRects[1][1], pulse);
			break;
		}
		this.animFrame++;
	}
}
