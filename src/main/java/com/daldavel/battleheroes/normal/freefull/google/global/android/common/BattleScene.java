package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class BattleScene {
	AnimatedSprite anchor;
	AnimatedSprite[] cardButtons;
	int animFrame;
	int charge;
	float fadeLevel;
	int heroPopupTimer;
	int dragOffsetYTarget;
	int buyPopupState;
	int buyPopupTimer;
	int pendingCount;
	int resultTimer;
	int equipPopupState;
	int equipPopupTimer;
	int timer;
	int gemLackTimer;
	int pendingStage;
	int selectedRow;
	int pendingSlot;
	int lastDamage;
	int equippedSlot;
	int selectedColumn;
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
	float bandOffset;
	float panelXTarget;
	boolean busy;
	int shownCount;
	int selectedItem;
	boolean menuOpen;
	boolean resultShown;
	boolean equipPanelOpen;
	boolean popupOpen;
	int dialogType;
	int enchantRow;
	boolean dialogOpen;
	int enchantColumn;
	int animFrame3;
	int cardIndex;
	int glowFrame;
	boolean pulsing;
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
	boolean inputLocked;
	// State arrays
	int[] buttonClicked;
	boolean[] buttonDone;
	int[] scoreTimers;
	int[] buttonTimers;
	boolean[] buttonPressed;
	int[] buttonAnim;
	boolean[] buttonPressed2;
	int[] animFrames;
	boolean[] animDone;
	int[] gemText;
	boolean[] pressedButtons;
	int[] cardClicked;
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
	int[] selectedHero;
	int[][] buttonRects;
	int[][] slotPositions;
	int[][] removeRects;
	int[][] slotPositions2;
	int[][] iconPositions;
	int[][] rewardRects;
	int[][] buttonPositions;
	float[][] cloudData;
	BattleHeroesView game;
	SpriteRenderer renderer;
	TextCache textRenderer;
	ValueCodec hitTester;
	GameCounters playerData;
	GameTables dataTable;
	SlotTable heroIndex2;
	EventScheduler controller;
	int screenWidth;
	int screenHeight;
	boolean drawDamage;

	// Constructor receiving game reference for initialization
	public BattleScene(BattleHeroesView game) {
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
	 * Eases bandOffset toward panelXTarget, clearing busy on the snap frame. The target is clamped
	 * to 0 .. 2400 - screenWidth afterwards.
	 */
	private void smoothPanelX() {
		if (panelXTarget < bandOffset) {
			bandOffset -= (bandOffset - panelXTarget) / 5;
			if (Math.abs(bandOffset - panelXTarget) <= 1.0f) {
				bandOffset = panelXTarget;
				busy = false;
			}
		} else if (panelXTarget > bandOffset) {
			bandOffset -= (bandOffset - panelXTarget) / 5;
			if (Math.abs(bandOffset - panelXTarget) <= 1.0f) {
				bandOffset = panelXTarget;
				busy = false;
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
				&& !this.equipPanelOpen && !this.popupOpen && !this.dialogOpen && !this.menuOpen && clickCount == 1) {
			this.inputLocked = true;
			this.buttonDone[15] = true;
			this.game.playMusicTrack(60, false);
		}

		if (this.buttonClicked[16] < 1 && this.hitTester.isPointInRect(621.0f, 14.0f, this.atlas.quads[12].width,
				this.atlas.quads[12].height, screenX, screenY) && !this.playerData.isRunning
				&& !this.equipPanelOpen && !this.popupOpen && !this.dialogOpen && !this.menuOpen && clickCount == 1) {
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
	private int getStageReward(int tier, int stage) {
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
						this.game.stageCode = this.hitTester.obfuscateInt(this.playerData.comboCount);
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
					this.selectedColumn = this.equippedSlot - 1;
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
					this.selectedColumn = this.equippedSlot + 1;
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
	private void setLayoutId(int layoutIndex) {
		this.cardButtons[0].setResource(2131034202 + layoutIndex);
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
}
