package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Battle map and menu screen. charge selects the active mode, 0 to 4, and both update and
 * onTouchEvent branch on it.
 */
public class BattleScene {

	BattleHeroesView game;

	SpriteRenderer renderer;
	TextCache textRenderer;

	ValueCodec hitTester;
	GameCounters playerData;
	GameTables gameTables;

	int charge;

	float scrollX;
	float scrollY;

	int confirmMode;
	int buyPopupState;
	int equipPopupState;
	int popupType;
	int soldierUnlock;
	boolean heroUnlocking;

	AnimatedSprite anchor;

	QuadBatch backgroundSheet;

	int equippedSlot;

	int frameCounter;
	int menuPage;

	public void onTouchEvent(UnitState s) {
		// Touches are dropped entirely while any popup, unlock, lock or pending count is active,
		// or when s.state is 1 or more.
		if (this.buyPopupState <= -1 && this.equipPopupState <= -1 && !this.heroUnlocking && this.popupType <= -1
				&& !this.inputLocked && this.soldierUnlock <= 0 && this.pendingCount <= 0 && s.state < 1) {
			if (this.charge != 4) {
				handleItemButtonTouch(s.targetId, s.speedX, s.speedY);
			}
			if (this.charge == 0) {
				handleMapTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.charge == 3) {
				handleSlotTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.charge == 1) {
				handleStageTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.charge == 2) {
				handleMenuTouch(s.targetId, s.speedX, s.speedY);
			} else if (this.charge == 4) {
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
							&& this.languageIndex == this.scrollY
							&& s.speedX > 44F
							&& s.speedX < 732F
							&& s.speedY > 140F
							&& s.speedY < 460F
							&& this.charge == 0
							&& !this.scrolling) {
						if (dragY > 0) {
							this.languageIndex = this.scrollY - 1.0F * 270.0F;
						} else {
							this.languageIndex = this.scrollY + 1.0F * 270.0F;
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
							&& this.charge == 0) {
						this.minScroll = this.scrollX + 200;
						this.maxScroll = this.scrollX2 + 200 * 4;
						this.pendingSlot = this.equippedSlot + 1;
					} else if (dragX < -20F && this.scrollX > 0
							&& this.minScroll == this.scrollX && this.charge == 0) {
						this.minScroll = this.scrollX - 200;
						this.maxScroll = this.scrollX2 - 200 * 4;
						this.pendingSlot = this.equippedSlot - 1;
					}
					if (Math.abs(s.hp - s.speedX) > 10F
							&& this.panelYTarget == this.listScroll
							&& !this.equipPanelOpen
							&& s.speedY > 76F
							&& s.speedY < 800 / 2 - 60 + 5 * 6
							&& this.charge == 2) {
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
							&& this.charge == 1) {
						this.busy = true;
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
			this.game.heroScreen.heroAtlas = new QuadBatch();
			this.renderer.loadAtlasFromResource(this.game.heroScreen.heroAtlas, R.raw.hero_l);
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

	boolean inputLocked;
	boolean inputBlocked;
	int bonusLevel;
	boolean armed;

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
	public int digitsWidth(int n) {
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

	boolean menuOpen;
	boolean closing2;
	boolean equipPanelOpen;
	boolean listLocked;
	float scrollOffset;
	float listScroll;
	float minScroll;
	float maxScroll;
	float scrollX2;
	float bandOffset;
	float panelXTarget;
	boolean busy;
	boolean scrolling;
	float panelYTarget;
	int pageIndex;
	int pageValues[], pendingCount;
	final int maxSlots;
	AnimatedSprite[] cardButtons;
	final int baseX;
	final int buttonLeftId;
	final int buttonBase;
	final int cellCount;
	final int buttonRightId;
	final int buttonTopId;
	boolean[] buttonPressed2;
	int animFrame, animFrame3;

	QuadBatch buttonSheet;
	float languageIndex;
	int pendingSlot;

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

		this.renderer.bindAtlas(this.game.heroScreen.heroAtlas);
		this.game.heroScreen.heroAtlas = null;

		for (int i = 0; i < this.cardButtons.length; i++) {
			if (this.cardButtons[i].frameCount > 0) {
				this.cardButtons[i].unload();
			}
			this.cardButtons[i] = null;
		}

		this.cardButtons = null;

		this.renderer.bindAtlas(this.backgroundSheet);
		this.backgroundSheet = null;

		this.renderer.bindAtlas(this.buttonSprites2);
		this.buttonSprites2 = null;

		this.anchor.unload();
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
		this.charge = 0;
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
					.calcCost(this.playerData.unitLevels[i], i);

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
		if (this.charge != 4) {
			this.drawScene();
		}

		switch (this.charge) {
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

	QuadBatch atlas, buttonSprites[], extraSprite;

	QuadBatch[] atlasList;
	QuadBatch cardSheet, buttonSprites2;

	QuadBatch background;

	float[][] cloudData;
}
