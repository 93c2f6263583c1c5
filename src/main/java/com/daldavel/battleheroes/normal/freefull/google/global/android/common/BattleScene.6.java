package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import com.flurry.android.FlurryAgent;

/**
 * state and drawing for the hero upgrade screen. This covers button press counters, the hero grid
 * scroll, the selected hero and item, and the popup state machines that drawUpgradeUi advances
 * once per frame.
 */
public class BattleScene {
	AnimatedSprite anchor;
	AnimatedSprite[] cardButtons;
	int animFrame;
	/**
	 * frame index of the card animation in the hero menu. It counts in whole steps of 1.0 so the
	 * exact wrap tests in drawUpgradeUi hit.
	 */
	float animFrame2;
	/**
	 * -1 means none. 0 plays the anchor animation and gates the level-up button. 1 is the
	 * can't-upgrade popup.
	 */
	int confirmMode;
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
	int buttonId;
	/**
	 * -1 none, 0 not enough gold, 1 not enough gems, 2 enchant success, 3 enchant failure, 4 item
	 * bought.
	 */
	int equipPopupState;
	int equipPopupTimer;
	float scrollOffset;
	/**
	 * horizontal scroll of the hero grid. Each page is drawn 800 pixels right of the previous one,
	 * minus this offset.
	 */
	float bandOffset;
	int menuMode;
	int pageIndex;
	boolean menuOpen;
	boolean closing;
	boolean equipPanelOpen;
	/**
	 * selected equipment item as hero * 2 + item column: / 2 gives the hero and % 2 the column in
	 * the unit grids.
	 */
	int selectedItem2;
	/**
	 * -1 none, 0 buy, 1 enchant, 2 hero not owned, 3 enchant maxed.
	 */
	int dialogType;
	int enchantRow;
	int enchantColumn;
	int frameCounter;
	float dragOffsetY;
	int bonusLevel;

	QuadBatch background;
	QuadBatch atlas;
	QuadBatch[] atlasList;
	QuadBatch cardSheet;
	QuadBatch[] buttonSprites;
	QuadBatch extraSprite;
	QuadBatch backgroundSheet;

	final int buttonLeftId;
	final int buttonBase;
	final int cellCount;
	final int idSlotCount;
	final int cellHeight;
	final int baseX;
	final int baseY;
	final int backId;

	int[] levelCaps;
	boolean inputLocked;
	int[] statGridValues;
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
	boolean[] animDone;
	int[] buttonTimers;
	boolean armed;
	/**
	 * [0] indexes the per-unit tables (page * 20 + slot) and [1] the per-hero tables (page * 8 +
	 * slot).
	 */
	int[] selectedHero;
	/**
	 * x and y of each card slot within one page.
	 */
	int[][] slotPositions2;
	/**
	 * two item icon positions per slot, at slot * 2 and slot * 2 + 1.
	 */
	int[][] iconPositions;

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
		this.renderer.drawQuadStretched(this.atlas, 58, -50.0F, 0.0F, this.screenWidth + 100, this.screenHeight);
		this.updateHud();
		this.textRenderer.setColor(163, 163, 163);
		this.textRenderer.setSize(18);
		if (this.buttonAnim[2] > 0) {
			this.renderer.drawQuadScaled(this.atlas, 60, 522.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[2]);
			this.textRenderer.drawStringFaded(this.game.statNames[this.game.languageIndex][2],
					this.atlas.quads[64].width / 2 + 522, 449.0F, 20, this.buttonAnim[2]);
		} else {
			this.renderer.drawQuad(this.atlas, 60, 522.0F, 370.0F);
			this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][2],
					this.atlas.quads[64].width / 2 + 522, 449.0F, 20);
		}

		if (this.buttonAnim[3] > 0) {
			this.renderer.drawQuadScaled(this.atlas, 62, 613.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[3]);
			this.textRenderer.drawStringFaded(this.game.statNames[this.game.languageIndex][1],
					this.atlas.quads[64].width / 2 + 613, 449.0F, 20, this.buttonAnim[3]);
		} else {
			this.renderer.drawQuad(this.atlas, 62, 613.0F, 370.0F);
			this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][1],
					this.atlas.quads[64].width / 2 + 613, 449.0F, 20);
		}

		if (this.buttonAnim[4] > 0) {
			this.renderer.drawQuadScaled(this.atlas, 64, 703.0F, 370.0F, 1.0F + 0.02F * this.buttonAnim[4]);
			this.textRenderer.drawStringFaded(this.game.statNames[this.game.languageIndex][0],
					this.atlas.quads[64].width / 2 + 703, 449.0F, 20, this.buttonAnim[4]);
		} else {
			this.renderer.drawQuad(this.atlas, 64, 703.0F, 370.0F);
			this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][0],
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
				this.renderer.drawQuad(this.atlas, 59, 522.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][2],
						this.atlas.quads[64].width / 2 + 522, 449.0F, 20);
			}
			break;
		case 1:
			if (!this.menuOpen) {
				this.selectedHero[0] = 20;
				this.selectedHero[1] = 8;
			}

			if (this.buttonAnim[3] == 0 && !this.buttonPressed2[3]) {
				this.renderer.drawQuad(this.atlas, 61, 613.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][1],
						this.atlas.quads[64].width / 2 + 613, 449.0F, 20);
			}
			break;
		case 2:
			if (!this.menuOpen) {
				this.selectedHero[0] = 40;
				this.selectedHero[1] = 16;
			}

			if (this.buttonAnim[4] == 0 && !this.buttonPressed2[4]) {
				this.renderer.drawQuad(this.atlas, 63, 703.0F, 370.0F);
				this.textRenderer.setColor(255, 198, 0);
				this.textRenderer.drawString(this.game.statNames[this.game.languageIndex][0],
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
				if (this.playerData.heroOwned[page * 8 + slot]) {
					// bandOffset scrolls all three pages together; page 1 starts 800 pixels right
					// of page 0.
					this.renderer.drawQuad(this.cardSheet, page * 8 + slot,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1]);
					// a negative icon id means no badge. Owned heroes use badge quads from 130,
					// locked heroes from 133.
					if (this.dataTable.iconIds[page * 20 + slot] >= 0) {
						this.renderer.drawQuad(this.atlas, this.dataTable.iconIds[page * 20 + slot] + 130,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800 - 7.0F,
								this.slotPositions2[slot][1] - 5);
					}

					this.textRenderer.setColor(255, 204, 0);
					this.textRenderer.setSize(14);
					this.textRenderer.drawString("Level . " + this.playerData.unitLevels[page * 20 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 6, 0);
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.setSize(14);
					this.textRenderer.drawString(this.dataTable.unitNames[this.game.languageIndex][page * 8 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 21, 0);
					// the footer has four states. Below the level cap in statTable column 20 it
					// shows an exp bar. At the cap, before the stage flag is set, it shows the
					// limit-break price. Once flagged it shows an exp bar again up to level 99. At
					// 99 it shows the max badge.
					if (this.playerData.unitLevels[page * 20 + slot] < this.dataTable.statTable[page * 20 + slot][20]) {
						this.renderer.drawQuad(this.atlas, 65,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.renderer.drawQuad(this.atlas, 66,
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 7);
						// bar width scales with exp over the exp needed: a 100 pixel bar at 30 of
						// 120 exp is 25 pixels. The need in column 1 must not be 0.
						float expBarWidth = this.atlas.quads[67].width
								* this.playerData.unitLevelGrid[page * 20 + slot][0]
								/ this.playerData.unitLevelGrid[page * 20 + slot][1];
						this.renderer.drawQuadClipped(this.atlas, 67,
								-this.bandOffset + this.slotPositions2[slot][0] + 9.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 8,
								0, 0, (int) expBarWidth, this.atlas.quads[67].height);
						this.renderer.drawQuad(this.atlas, 68,
								-this.bandOffset + this.slotPositions2[slot][0] + 126.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(0, 0, 0);
						this.textRenderer.setSize(14);
						this.textRenderer.drawString("Next Level",
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 0);
						// remaining exp is the need minus the current exp: 120 - 30 shows 90exp.
						this.textRenderer.drawString(
								(this.playerData.unitLevelGrid[page * 20 + slot][1]
										- this.playerData.unitLevelGrid[page * 20 + slot][0]) + "exp",
								-this.bandOffset + this.slotPositions2[slot][0] + 146.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 10);
					} else if (!this.playerData.stageFlags[page * 8 + slot]) {
						this.renderer.drawQuad(this.backgroundSheet, 21,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.setSize(20);
						this.textRenderer.drawString(String.valueOf(this.dataTable.unitCosts[page * 8 + slot]),
								-this.bandOffset + this.slotPositions2[slot][0] + 133.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 10, 10);
					} else if (this.playerData.unitLevels[page * 20 + slot] < 99) {
						this.renderer.drawQuad(this.atlas, 65,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.renderer.drawQuad(this.atlas, 66,
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 7);
						float expBarWidth = this.atlas.quads[67].width
								* this.playerData.unitLevelGrid[page * 20 + slot][0]
								/ this.playerData.unitLevelGrid[page * 20 + slot][1];
						this.renderer.drawQuadClipped(this.atlas, 67,
								-this.bandOffset + this.slotPositions2[slot][0] + 9.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 8,
								0, 0, (int) expBarWidth, this.atlas.quads[67].height);
						this.renderer.drawQuad(this.atlas, 68,
								-this.bandOffset + this.slotPositions2[slot][0] + 126.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
						this.textRenderer.setColor(0, 0, 0);
						this.textRenderer.setSize(14);
						this.textRenderer.drawString("Next Level",
								-this.bandOffset + this.slotPositions2[slot][0] + 8.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 0);
						this.textRenderer.drawString(
								(this.playerData.unitLevelGrid[page * 20 + slot][1]
										- this.playerData.unitLevelGrid[page * 20 + slot][0]) + "exp",
								-this.bandOffset + this.slotPositions2[slot][0] + 146.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 18, 10);
					} else {
						this.renderer.drawQuad(this.atlas, 70,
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
					this.renderer.drawQuad(this.cardSheet, page * 8 + slot + 24,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1]);
					if (this.dataTable.iconIds[page * 20 + slot] >= 0) {
						this.renderer.drawQuad(this.atlas, this.dataTable.iconIds[page * 20 + slot] + 133,
								-this.bandOffset + this.slotPositions2[slot][0] + page * 800 - 7.0F,
								this.slotPositions2[slot][1] - 5);
					}

					this.textRenderer.setColor(180, 180, 180);
					this.textRenderer.setSize(14);
					this.textRenderer.drawString("Level . " + this.playerData.unitLevels[page * 20 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 6, 0);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.setSize(14);
					this.textRenderer.drawString(this.dataTable.unitNames[this.game.languageIndex][page * 8 + slot],
							-this.bandOffset + this.slotPositions2[slot][0] + 78.0F + page * 800,
							this.slotPositions2[slot][1] + 21, 0);
					this.renderer.drawQuad(this.atlas, 69,
							-this.bandOffset + this.slotPositions2[slot][0] + page * 800,
							this.slotPositions2[slot][1] + this.cardSheet.quads[0].height);
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.setSize(16);
					this.textRenderer.drawString("Unlock",
							-this.bandOffset + this.slotPositions2[slot][0] + 6.0F + page * 800,
							this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 6, 0);
					// slots 0, 2 and 5 of a page are bought with gold, the others with gems
					if (slot != 0 && slot != 2 && slot != 5) {
						// the currency icon is placed from the measured width of the price text,
						// so it stays beside the number whatever its digit count.
						this.renderer.drawQuad(this.atlas, 71,
								-this.bandOffset + this.slotPositions2[slot][0] + 149.0F + page * 800
										- this.textRenderer.stringWidth(
												String.valueOf(this.dataTable.unitPrices[page * 8 + slot]))
										- this.atlas.quads[71].width - 1.0F,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 10);
						this.textRenderer.setColor(0, 255, 216);
						this.textRenderer.drawString(String.valueOf(this.dataTable.unitPrices[page * 8 + slot]),
								-this.bandOffset + this.slotPositions2[slot][0] + 147.0F + page * 800,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 16, 10);
					} else {
						// gold prices are shown and measured through hitTester.toDisplayValue; gem
						// prices are shown as stored.
						this.renderer.drawQuad(this.atlas, 112,
								-this.bandOffset + this.slotPositions2[slot][0] + 149.0F + page * 800
										- this.textRenderer.stringWidth(String.valueOf(
												this.hitTester.toDisplayValue(this.dataTable.unitPrices[page * 8 + slot])))
										- this.atlas.quads[112].width - 1.0F,
								this.slotPositions2[slot][1] + this.cardSheet.quads[0].height + 12);
						this.textRenderer.setColor(255, 242, 23);
						this.textRenderer.drawString(
								String.valueOf(this.hitTester.toDisplayValue(this.dataTable.unitPrices[page * 8 + slot])),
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
			this.renderer.drawQuad(this.atlas, 72,
					this.screenWidth / 2 - this.atlas.quads[72].width,
					this.screenHeight / 2 - this.atlas.quads[72].height);
			this.renderer.drawQuadMirrored(this.atlas, 72,
					this.screenWidth / 2 + this.atlas.quads[72].width - 0.5F,
					this.screenHeight / 2 - this.atlas.quads[72].height);
			this.renderer.drawQuadMirroredY(this.atlas, 72,
					this.screenWidth / 2 - this.atlas.quads[72].width,
					this.screenHeight / 2 - 0.5F,
					this.atlas.quads[72].width, this.atlas.quads[72].height);
			this.renderer.drawQuadMirroredXY(this.atlas, 72,
					this.screenWidth / 2 - 0.5F,
					this.screenHeight / 2 - 0.5F,
					this.atlas.quads[72].width, this.atlas.quads[72].height);
			this.textRenderer.setSize(18);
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
				if (!this.playerData.heroOwned[this.selectedHero[1]]) {
					this.textRenderer.drawString(this.dataTable.rewardLabels[this.game.languageIndex][0] + stage
							+ this.dataTable.rewardLabels[this.game.languageIndex][3],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			case 2:
				if (!this.playerData.heroOwned[this.selectedHero[1]]) {
					this.textRenderer.drawString(this.dataTable.rewardLabels[this.game.languageIndex][1],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			case 3:
				if (!this.playerData.heroOwned[this.selectedHero[1]]) {
					this.textRenderer.drawString(this.dataTable.rewardLabels[this.game.languageIndex][2],
							this.screenWidth / 2, 44.0F, 20);
				}
				break;
			default:
				break;
			}

			this.renderer.setFillColor(96, 65, 34);
			this.renderer.fillRect(82.0F, 64.0F, 324.0F, 298.0F);
			this.renderer.drawQuad(this.atlas, 90, 128.0F, 178.0F);
			this.renderer.drawAnimation(this.cardButtons[0], 186.0F, 193.0F, (int) this.animFrame2);
			// animFrame2 counts whole frames and wraps back to 1: at 50 on page 0, at 69 on pages
			// 1 and 2. The exact float comparison only works because the value steps by 1.0, so a
			// value already past the limit would keep growing.
			this.animFrame2 += 1.0F;
			switch (this.pageIndex) {
			case 0:
				if (this.animFrame2 == 50.0F) {
					this.animFrame2 = 1.0F;
				}
				break;
			case 1:
			case 2:
				if (this.animFrame2 == 69.0F) {
					this.animFrame2 = 1.0F;
				}
				break;
			default:
				break;
			}

			this.renderer.drawQuad(this.atlas, 73, 254.0F, 81.0F);
			this.renderer.drawQuad(this.atlas, 88, 293.0F, 115.0F);
			this.renderer.drawNumber(361.0F, 116.0F, this.playerData.unitLevels[this.selectedHero[0]],
					this.atlas, 0, 0, 20, 48, 1.0F);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.setSize(24);
			this.textRenderer.drawString(this.dataTable.unitNames[this.game.languageIndex][this.selectedHero[1]],
					330.0F, 133.0F, 20);

			// six stat rows, 24 pixels apart from y 210, with icon quads 82 to 87 in row order.
			for (int row = 0; row < 6; row++) {
				this.renderer.drawQuad(this.atlas, 74, 91.0F, row * 24 + 210);
				this.textRenderer.setColor(216, 238, 33);
				this.textRenderer.setSize(14);
				this.textRenderer.drawString("Next", 276.0F, row * 24 + 216, 0);
				this.renderer.drawQuad(this.atlas, row + 82, 96.0F, row * 24 + 210);
			}

			this.textRenderer.setColor(255, 255, 255);
			// language 2 uses a 13 point font for the stat names; the others use 15.
			if (this.game.languageIndex == 2) {
				this.textRenderer.setSize(13);
			} else {
				this.textRenderer.setSize(15);
			}

			// the rows pair name 6 with statTable columns 0 and 1, name 3 with 7 and 8, name 2
			// with 10 and 11, name 4 with 5 and 6, name 5 with 3 and 4, and name 1 with column 9.
			// The last argument of each computeStatBonus call names the same stat.
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][6], 127.0F, 214.0F, 0);
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][3], 127.0F, 238.0F, 0);
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][2], 127.0F, 262.0F, 0);
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][4], 127.0F, 286.0F, 0);
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][5], 127.0F, 310.0F, 0);
			this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][1], 127.0F, 334.0F, 0);
			this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
					this.dataTable.statTable[this.selectedHero[0]][0],
					this.dataTable.statTable[this.selectedHero[0]][1],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 258.0F, 214.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
					this.dataTable.statTable[this.selectedHero[0]][7],
					this.dataTable.statTable[this.selectedHero[0]][8],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 258.0F, 238.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
					this.dataTable.statTable[this.selectedHero[0]][10],
					this.dataTable.statTable[this.selectedHero[0]][11],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 258.0F, 262.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
					this.dataTable.statTable[this.selectedHero[0]][5],
					this.dataTable.statTable[this.selectedHero[0]][6],
					this.playerData.unitLevels[this.selectedHero[0]],
					this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 258.0F, 286.0F, 10);
			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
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

			this.textRenderer.drawString(String.valueOf((int) bonusValue), 258.0F, 334.0F, 10);
			this.textRenderer.setColor(213, 213, 213);
			this.textRenderer.setSize(14);
			// the next-level column follows the same cap rule as the grid footer. It shows values
			// for level + 1 below the column 20 cap, and MAX at the cap until the stage flag is
			// set. After that it shows values again up to level 99, and MAX from then on.
			if (this.playerData.unitLevels[this.selectedHero[0]] < this.dataTable.statTable[this.selectedHero[0]][20]) {
				this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
						this.dataTable.statTable[this.selectedHero[0]][0],
						this.dataTable.statTable[this.selectedHero[0]][1],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 388.0F, 216.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
						this.dataTable.statTable[this.selectedHero[0]][7],
						this.dataTable.statTable[this.selectedHero[0]][8],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 388.0F, 240.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
						this.dataTable.statTable[this.selectedHero[0]][10],
						this.dataTable.statTable[this.selectedHero[0]][11],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 388.0F, 264.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
						this.dataTable.statTable[this.selectedHero[0]][5],
						this.dataTable.statTable[this.selectedHero[0]][6],
						this.playerData.unitLevels[this.selectedHero[0]] + 1,
						this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 388.0F, 288.0F, 10);
				this.textRenderer.setColor(213, 213, 213);
				this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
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

				this.textRenderer.drawString(String.valueOf((int) nextBonusValue), 388.0F, 336.0F, 10);
				this.textRenderer.setColor(255, 255, 255);
			} else if (this.playerData.unitLevels[this.selectedHero[0]] >= this.dataTable.statTable[this.selectedHero[0]][20]) {
				if (!this.playerData.stageFlags[this.selectedHero[1]]) {
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.drawString("MAX", 388.0F, 216.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 240.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 264.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 288.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 312.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 336.0F, 10);
				} else if (this.playerData.unitLevels[this.selectedHero[0]] < 99) {
					this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
							this.dataTable.statTable[this.selectedHero[0]][0],
							this.dataTable.statTable[this.selectedHero[0]][1],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 1, true)), 388.0F, 216.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
							this.dataTable.statTable[this.selectedHero[0]][7],
							this.dataTable.statTable[this.selectedHero[0]][8],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 7, true)), 388.0F, 240.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
							this.dataTable.statTable[this.selectedHero[0]][10],
							this.dataTable.statTable[this.selectedHero[0]][11],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 9, true)) + "%", 388.0F, 264.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawString(String.valueOf((int) this.game.computeStatBonus(
							this.dataTable.statTable[this.selectedHero[0]][5],
							this.dataTable.statTable[this.selectedHero[0]][6],
							this.playerData.unitLevels[this.selectedHero[0]] + 1,
							this.dataTable.statRowIndex[this.selectedHero[0]] * 2, 5, true)), 388.0F, 288.0F, 10);
					this.textRenderer.setColor(213, 213, 213);
					this.textRenderer.drawString(this.game.formatTwoDecimals(this.game.computeStatBonus(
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

					this.textRenderer.drawString(String.valueOf((int) nextBonusValue), 388.0F, 336.0F, 10);
				} else {
					this.textRenderer.setColor(255, 255, 255);
					this.textRenderer.drawString("MAX", 388.0F, 216.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 240.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 264.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 288.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 312.0F, 10);
					this.textRenderer.drawString("MAX", 388.0F, 336.0F, 10);
				}
			}

			this.renderer.drawQuad(this.atlas, 75, 80.0F, 365.0F);
			this.renderer.drawQuad(this.atlas, 89, 199.0F, 367.0F);
			this.renderer.drawQuad(this.atlas, 89, 274.0F, 367.0F);
			if (this.playerData.unitFlagGrid[this.selectedHero[0]][0]) {
				this.renderer.drawQuad(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F);
				if (this.buttonAnim[17] > 0) {
					this.renderer.drawQuadScaled(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[17]);
					// fires on the first frame of the press, while buttonPressed2[17] is still
					// set. selectedItem2 = hero * 2 is the hero's first item. The dialog depends
					// on the item level: a hero not owned gets 2, level 0 gets the buy dialog 0,
					// levels 1 to 19 get the enchant dialog 1, and 20 or more get the maxed dialog
					// 3.
					if (this.buttonAnim[17] == 1 && this.buttonPressed2[17]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2;
						if (!this.playerData.heroOwned[this.selectedHero[1]]) {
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

				this.renderer.drawQuad(this.atlas, 6, 226.0F, 411.0F);
				// the level badge centres the measured number plus quad 7 inside quad 6. With quad
				// 6 60 wide and a 40 wide label, the offset is 10.
				float labelWidth = (float) this.measureNumber(
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][0])
						+ this.atlas.quads[7].width;
				float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
				this.renderer.drawQuad(this.atlas, 7, 226.0F + labelOffset, 416.0F);
				this.renderer.drawLevelNumber(labelOffset + 226.0F + this.atlas.quads[7].width - 3.0F, 416.0F,
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][0],
						this.atlas, -1, 0, 0, 48);
			} else {
				this.renderer.gl10.glColor4f(0.3F, 0.3F, 0.3F, 0.3F);
				this.renderer.drawQuad(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F);
				if (this.buttonAnim[17] > 0) {
					this.renderer.drawQuadScaled(this.extraSprite, this.selectedHero[1] * 2, 199.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[17]);
					if (this.buttonAnim[17] == 1 && this.buttonPressed2[17]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2;
						if (!this.playerData.heroOwned[this.selectedHero[1]]) {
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
				this.renderer.drawQuad(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F);
				if (this.buttonAnim[18] > 0) {
					this.renderer.drawQuadScaled(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[18]);
					// this branch fires on release, with the flag clear, and also sets
					// enchantColumn to 1, which picks the armor names in the enchant analytics.
					// The dimmed branch below fires on the first frame of the press and leaves
					// enchantColumn as it was.
					if (this.buttonAnim[18] == 1 && !this.buttonPressed2[18]) {
						this.enchantColumn = 1;
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2 + 1;
						if (!this.playerData.heroOwned[this.selectedHero[1]]) {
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

				this.renderer.drawQuad(this.atlas, 6, 301.0F, 411.0F);
				float labelWidth = (float) this.measureNumber(
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][1])
						+ this.atlas.quads[7].width;
				float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
				this.renderer.drawQuad(this.atlas, 7, 301.0F + labelOffset, 416.0F);
				this.renderer.drawLevelNumber(labelOffset + 301.0F + this.atlas.quads[7].width - 3.0F, 416.0F,
						this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedHero[1]]][1],
						this.atlas, -1, 0, 0, 48);
			} else {
				this.renderer.gl10.glColor4f(0.3F, 0.3F, 0.3F, 0.3F);
				this.renderer.drawQuad(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F);
				if (this.buttonAnim[18] > 0) {
					this.renderer.drawQuadScaled(this.extraSprite, this.selectedHero[1] * 2 + 1, 274.0F, 367.0F,
							1.0F + 0.02F * this.buttonAnim[18]);
					if (this.buttonAnim[18] == 1 && this.buttonPressed2[18]) {
						this.equipPanelOpen = true;
						this.selectedItem2 = this.selectedHero[1] * 2 + 1;
						if (!this.playerData.heroOwned[this.selectedHero[1]]) {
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

			this.renderer.fillRect(408.0F, 64.0F, 310.0F, 148.0F);
			this.renderer.fillRect(408.0F, 214.0F, 310.0F, 148.0F);
			// portraits for hero indices 0 to 14 (unit index below 27) are frames hero * 2 and
			// hero * 2 + 1 of the first sheet. Later heroes restart at 0 on the second sheet, so
			// hero 15 (unit 27) uses its frames 0 and 1.
			if (this.selectedHero[0] < 27) {
				this.renderer.drawQuad(this.buttonSprites[0], this.selectedHero[1] + this.selectedHero[1], 409.0F, 65.0F);
				this.renderer.drawQuad(this.buttonSprites[0], this.selectedHero[1] + this.selectedHero[1] + 1, 409.0F, 215.0F);
			} else {
				this.renderer.drawQuad(this.buttonSprites[1], this.selectedHero[1] + this.selectedHero[1] - 30, 409.0F, 65.0F);
				this.renderer.drawQuad(this.buttonSprites[1], this.selectedHero[1] + this.selectedHero[1] - 29, 409.0F, 215.0F);
			}

			this.renderer.drawQuad(this.atlas, 76, 601.0F, 66.0F);
			this.renderer.drawQuad(this.atlas, 77, 601.0F, 216.0F);
			this.drawItemInfo(this.selectedHero[0]);
			// owned hero: button 13 goes back and button 15 buys the limit break or the next
			// level. Hero not owned: button 13 goes back and button 16 recruits.
			if (this.playerData.heroOwned[this.selectedHero[1]]) {
				if (this.playerData.unitLevels[this.selectedHero[0]] >= this.dataTable.statTable[this.selectedHero[0]][20]) {
					if (!this.playerData.stageFlags[this.selectedHero[1]]) {
						if (this.buttonAnim[13] > 0) {
							this.renderer.drawQuadScaled(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
							if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
								this.confirmMode = -1;
								this.menuOpen = false;
							}
						} else {
							this.renderer.drawQuad(this.atlas, 78, 433.0F, 369.0F);
						}

						if (this.buttonAnim[15] > 0) {
							this.renderer.drawQuadScaled(this.backgroundSheet, 20, 583.0F, 369.0F,
									1.0F + 0.02F * this.buttonAnim[15]);
							if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15]) {
								// the limit break is paid in gems (elapsedTicks, shown through
								// displayCrystal). It sets the stage flag, restarts exp at 0 and
								// asks getSkillLevelCap for the new need. Each changed value is
								// encoded into its game copy before saveProgress is called.
								if (this.playerData.elapsedTicks >= this.dataTable.unitCosts[this.selectedHero[1]]) {
									this.playerData.elapsedTicks -= this.dataTable.unitCosts[this.selectedHero[1]];
									this.game.displayCrystal = this.hitTester.encode(this.playerData.elapsedTicks);
									this.playerData.stageFlags[this.selectedHero[1]] = true;
									this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
									this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.encode(
											this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
									this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.getSkillLevelCap(
											this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
									this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.encode(
											this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
									this.game.saveProgress();
								} else {
									// not enough gems opens popup 1.
									this.buyPopupState = 1;
								}
							}
						} else {
							this.renderer.drawQuad(this.backgroundSheet, 20, 583.0F, 369.0F);
							this.renderer.drawNumber(655.0F, 402.0F, this.dataTable.unitCosts[this.selectedHero[1]],
									this.atlas, -1, 0, 20, 91, 0.7F);
						}
					} else if (this.playerData.unitLevels[this.selectedHero[0]] < 99) {
						if (this.buttonAnim[13] > 0) {
							this.renderer.drawQuadScaled(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
							if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
								this.confirmMode = -1;
								this.menuOpen = false;
							}
						} else {
							this.renderer.drawQuad(this.atlas, 78, 433.0F, 369.0F);
						}

						if (this.buttonAnim[15] > 0) {
							this.renderer.drawQuadScaled(this.atlas, 79, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[15]);
							// the level-up only applies while confirmMode is 0, and it charges the
							// cost computed above. The transaction is logged with the balance, the
							// cost and the balance afterwards, before anything changes.
							if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15] && this.confirmMode == 0) {
								this.game.shopLogger.logTransaction("101", "Upgrade_Hero", this.selectedHero[1] + 1001,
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
								this.game.heroLevelSave[this.selectedHero[0]] = this.hitTester.encode(
										this.playerData.unitLevels[this.selectedHero[0]]);
								this.playerData.maxCredits -= this.dragOffsetYTarget;
								this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
								// a new level restarts exp at 0, with a fresh need for that level
								// from getSkillLevelCap.
								this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
								this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.encode(
										this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
								this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.getSkillLevelCap(
										this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
								this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.encode(
										this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
								this.game.saveProgress();
							}
						} else {
							this.renderer.drawQuad(this.atlas, 79, 583.0F, 369.0F);
							float amountWidth = this.renderer.drawGoldAmount(655.0F, 402.0F, this.dragOffsetYTarget,
									this.atlas, -1, 0, 20, 91, 0.7F);
							this.renderer.drawQuad(this.atlas, 112,
									655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 401.0F);
						}
					} else if (this.buttonAnim[13] > 0) {
						this.renderer.drawQuadScaled(this.atlas, 78, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
						if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
							// at level 99 only the back button is shown, moved to the right-hand
							// position.
							this.menuOpen = false;
						}
					} else {
						this.renderer.drawQuad(this.atlas, 78, 583.0F, 369.0F);
					}
				} else {
					if (this.buttonAnim[13] > 0) {
						this.renderer.drawQuadScaled(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
						if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
							this.confirmMode = -1;
							this.menuOpen = false;
						}
					} else {
						this.renderer.drawQuad(this.atlas, 78, 433.0F, 369.0F);
					}

					if (this.buttonAnim[15] > 0) {
						this.renderer.drawQuadScaled(this.atlas, 79, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[15]);
						if (this.buttonAnim[15] == 1 && !this.buttonPressed2[15] && this.confirmMode == 0) {
							this.game.shopLogger.logTransaction("101", "Upgrade_Hero", this.selectedHero[1] + 1001,
									"Hero_LVup_", this.selectedHero[1], this.playerData.maxCredits,
									this.dragOffsetYTarget, this.playerData.maxCredits - this.dragOffsetYTarget);
							this.playerData.unitLevels[this.selectedHero[0]]++;
							this.game.imageCache.put("" + this.selectedHero[0],
									"" + this.playerData.unitLevels[this.selectedHero[0]]);
							FlurryAgent.logEvent("Hero_Upgrade", this.game.imageCache);
							this.game.imageCache.put("Gold", "Hero_Upgrade");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.heroLevelSave[this.selectedHero[0]] = this.hitTester.encode(
									this.playerData.unitLevels[this.selectedHero[0]]);
							this.playerData.maxCredits -= this.dragOffsetYTarget;
							this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
							this.playerData.unitLevelGrid[this.selectedHero[0]][0] = 0;
							this.game.heroExpSave[this.selectedHero[0]][0] = this.hitTester.encode(
									this.playerData.unitLevelGrid[this.selectedHero[0]][0]);
							this.playerData.unitLevelGrid[this.selectedHero[0]][1] = this.hitTester.getSkillLevelCap(
									this.playerData.unitLevels[this.selectedHero[0]], this.selectedHero[0]);
							this.game.heroExpSave[this.selectedHero[0]][1] = this.hitTester.encode(
									this.playerData.unitLevelGrid[this.selectedHero[0]][1]);
							this.game.saveProgress();
						}
					} else {
						this.renderer.drawQuad(this.atlas, 79, 583.0F, 369.0F);
						float amountWidth = this.renderer.drawGoldAmount(655.0F, 402.0F, this.dragOffsetYTarget,
								this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawQuad(this.atlas, 112,
								655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 401.0F);
					}
				}
			} else {
				if (this.buttonAnim[13] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 78, 433.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[13]);
					if (this.buttonAnim[13] == 1 && !this.buttonPressed2[13]) {
						this.buyPopupState = -1;
						this.menuOpen = false;
					}
				} else {
					this.renderer.drawQuad(this.atlas, 78, 433.0F, 369.0F);
				}

				if (this.buttonAnim[16] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 80, 583.0F, 369.0F, 1.0F + 0.02F * this.buttonAnim[16]);
					// the recruit only applies while buyPopupState is 0. Ownership is set first so
					// that the count sent to Flurry includes the new hero.
					if (this.buttonAnim[16] == 1 && !this.buttonPressed2[16] && this.buyPopupState == 0) {
						this.playerData.heroOwned[this.selectedHero[1]] = true;
						int ownedCount = 0;
						// counts over all 24 heroes, three pages of eight.
						for (int hero = 0; hero < 24; hero++) {
							if (this.playerData.heroOwned[hero]) {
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
							this.game.shopLogger.logTransaction("102", "Buy_Hero", this.selectedHero[1] + 1061,
									"Hero_Buy_", this.selectedHero[1], this.playerData.elapsedTicks,
									this.dataTable.unitPrices[this.selectedHero[1]],
									this.playerData.elapsedTicks - this.dataTable.unitPrices[this.selectedHero[1]]);
							this.game.imageCache.put("Gem", "Hero_Recruit");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.imageCache.put("Gem", "" + this.selectedHero[1]);
							FlurryAgent.logEvent("Hero_Open", this.game.imageCache);
							this.playerData.elapsedTicks -= this.dataTable.unitPrices[this.selectedHero[1]];
							this.game.displayCrystal = this.hitTester.encode(this.playerData.elapsedTicks);
						} else {
							this.game.shopLogger.logTransaction("102", "Buy_Hero", this.selectedHero[1] + 1061,
									"Hero_Buy_", this.selectedHero[1], this.playerData.maxCredits,
									this.dataTable.unitPrices[this.selectedHero[1]],
									this.playerData.maxCredits - this.dataTable.unitPrices[this.selectedHero[1]]);
							this.game.imageCache.put("Gold", "Hero_Recruit");
							FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
							this.game.imageCache.put("Gold", "" + this.selectedHero[1]);
							FlurryAgent.logEvent("Hero_Open", this.game.imageCache);
							this.playerData.maxCredits -= this.dataTable.unitPrices[this.selectedHero[1]];
							this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
						}
						this.game.saveProgress();
					}
				} else {
					this.renderer.drawQuad(this.atlas, 80, 583.0F, 369.0F);
					if (this.selectedHero[1] % 8 != 0 && this.selectedHero[1] % 8 != 2 && this.selectedHero[1] % 8 != 5) {
						float amountWidth = this.renderer.drawNumber(655.0F, 402.0F,
								this.dataTable.unitPrices[this.selectedHero[1]], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawQuad(this.atlas, 71,
								655.0F - amountWidth / 2.0F - this.atlas.quads[71].width, 401.0F);
					} else {
						float amountWidth = this.renderer.drawGoldAmount(655.0F, 402.0F,
								this.dataTable.unitPrices[this.selectedHero[1]], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawQuad(this.atlas, 112,
								655.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 400.0F);
					}
				}
			}

			this.textRenderer.setColor(255, 255, 255);
			this.textRenderer.setSize(15);
			// only badge ids 0 to 2 have a description; any other id, negative included, draws
			// nothing here.
			switch (this.dataTable.iconIds[this.selectedHero[0]]) {
			case 0:
				this.renderer.drawQuad(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawStringWrapped(this.dataTable.slotLabels[this.game.languageIndex][0],
						277.0F, 73.0F, 0, 125.0F);
				break;
			case 1:
				this.renderer.drawQuad(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawStringWrapped(this.dataTable.slotLabels[this.game.languageIndex][1],
						277.0F, 73.0F, 0, 125.0F);
				break;
			case 2:
				this.renderer.drawQuad(this.atlas, this.dataTable.iconIds[this.selectedHero[0]] + 130, 251.0F, 68.0F);
				this.textRenderer.drawStringWrapped(this.dataTable.slotLabels[this.game.languageIndex][2],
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("\uc5c5\uadf8\ub808\uc774\ub4dc\ud560 \ub3c8\uc774 \uc5c4\uc11c\uc6a9",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("I'm broke! I can't upgrade.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u30a2\u30c3\u30d7\u30b0\u30ec\u30fc\u30c9\u3059\u308b\u304a\u91d1\u304c\u306a\u3044\u3088\u3045\u2026",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u5347\u7ea7\u7528\u7684\u94b1\u4e0d\u591f\u54e6",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u5347\u7d1a\u7528\u7684\u9322\u4e0d\u5920\u54e6",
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

				this.renderer.drawQuad(this.atlas, 81, this.screenWidth / 2 - this.atlas.quads[81].width, 153.0F);
				this.renderer.drawQuadMirrored(this.atlas, 81,
						this.screenWidth / 2 + this.atlas.quads[81].width - 0.5F, 153.0F);
				// atlasList[0] portraits are indexed by the unit index [0], offset by 6.
				this.renderer.drawQuad(this.atlasList[0], this.selectedHero[0] + 6, 190.0F, 187.0F);
				this.renderer.drawQuad(this.atlas, 42, 190.0F, 187.0F);
				this.textRenderer.setColor(255, 192, 0);
				this.textRenderer.setSize(24);
				this.textRenderer.drawString(
						"[" + this.dataTable.unitNames[this.game.languageIndex][this.selectedHero[1]] + "]",
						281.0F, 197.0F, 0);
				this.textRenderer.setColor(255, 255, 255);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\uc774 \uc601\uc6c5\uc744 \ud50c\ub808\uc774 \ud558\uc2e4 \uc218 \uc788\uc2b5\ub2c8\ub2e4.",
							281.0F, 223.0F, 0);
					break;
				case 1:
					this.textRenderer.drawString("You can play with this Hero.", 281.0F, 223.0F, 0);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u3053\u306e\u82f1\u96c4\u3067\u30d7\u30ec\u30a4\u3067\u304d\u307e\u3059\u3002",
							281.0F, 223.0F, 0);
					break;
				case 3:
					this.textRenderer.drawString("\u53ef\u4ee5\u4f7f\u7528\u6b64\u82f1\u96c4\u3002", 281.0F, 223.0F, 0);
					break;
				case 4:
					this.textRenderer.drawString("\u53ef\u4ee5\u4f7f\u7528\u6b64\u82f1\u96c4\u3002", 281.0F, 223.0F, 0);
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Not enough Gem. Buy more Gem.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093!\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046!",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002",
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\uae08\ud654\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. \uae08\ud654\ub97c \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Not enough Gold. Buy more Gold.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u91d1\u8ca8\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u91d1\u8ca8\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u91d1\u5e01\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u91d1\u5e63\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u91d1\u5e63\u3002",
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
			this.drawPopupBackground();
			this.textRenderer.setColor(255, 240, 0);
			this.textRenderer.setSize(22);
			this.textRenderer.drawString("[" + this.dataTable.equipNames[this.game.languageIndex][this.selectedItem2] + "]",
					this.screenWidth / 2, 128.0F, 20);
			this.renderer.drawQuad(this.atlas, 89, 207.0F, 170.0F);
			this.renderer.drawQuad(this.extraSprite, this.selectedItem2, 207.0F, 170.0F);
			// the level badge sits in the bottom-right corner of the item frame, 2 pixels past its
			// edge.
			this.renderer.drawQuad(this.atlas, 6,
					this.atlas.quads[89].width + 207 - this.atlas.quads[6].width + 2,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 2);
			float labelWidth = (float) this.measureNumber(
					this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2])
					+ this.atlas.quads[7].width;
			float labelOffset = (this.atlas.quads[6].width - labelWidth) / 2.0F;
			this.renderer.drawQuad(this.atlas, 7,
					this.atlas.quads[89].width + 207 - this.atlas.quads[6].width + labelOffset + 2.0F,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 7);
			this.renderer.drawLevelNumber(
					labelOffset + (this.atlas.quads[89].width + 207 - this.atlas.quads[6].width)
							+ this.atlas.quads[7].width - 1.0F,
					this.atlas.quads[89].height + 170 - this.atlas.quads[6].height + 7,
					this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
					this.atlas, -1, 0, 0, 48);
			this.renderer.drawQuad(this.atlas, 74, 294.0F, 165.0F);
			this.renderer.drawQuad(this.atlas, 74, 294.0F, 189.0F);
			this.renderer.drawQuad(this.atlas, 74, 294.0F, 213.0F);
			// one row per stat that the item raises; odd columns hold the base values
			int bonusRow = 0;
			for (int stat = 0; stat < 7; stat++) {
				// statBonuses stores each stat as a column pair, 2k+1 and 2k+2, for k from 0 to 6.
				// Columns 15 and 16 hold the gold and gem prices of the item.
				if (this.dataTable.statBonuses[this.selectedItem2][stat * 2 + 1] > 0.0F) {
					switch (stat * 2 + 1) {
					case 1:
						this.renderer.drawQuad(this.atlas, 82, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][6],
								330.0F, bonusRow * 24 + 169, 0);
						// the current and next values come from the item's enchant level and level
						// + 1. Most stats print as whole percentages.
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][1],
								this.dataTable.statBonuses[this.selectedItem2][2],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								1) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][1],
								this.dataTable.statBonuses[this.selectedItem2][2],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								1) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 3:
						this.renderer.drawQuad(this.atlas, 86, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][5],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][3],
								this.dataTable.statBonuses[this.selectedItem2][4],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								3) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][3],
								this.dataTable.statBonuses[this.selectedItem2][4],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								3) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 5:
						this.renderer.drawQuad(this.atlas, 85, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][4],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][5],
								this.dataTable.statBonuses[this.selectedItem2][6],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								5) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][5],
								this.dataTable.statBonuses[this.selectedItem2][6],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								5) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 7:
						this.renderer.drawQuad(this.atlas, 83, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][3],
								330.0F, bonusRow * 24 + 169, 0);
						// this stat prints with one decimal and no percent sign.
						this.textRenderer.drawString("+" + this.game.formatOneDecimal(this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][7],
								this.dataTable.statBonuses[this.selectedItem2][8],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								7)), 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + this.game.formatOneDecimal(this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][7],
								this.dataTable.statBonuses[this.selectedItem2][8],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								7)), 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 9:
						this.renderer.drawQuad(this.atlas, 84, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][2],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][9],
								this.dataTable.statBonuses[this.selectedItem2][10],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								9) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][9],
								this.dataTable.statBonuses[this.selectedItem2][10],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								9) + "%", 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 11:
						this.renderer.drawQuad(this.atlas, 87, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][1],
								330.0F, bonusRow * 24 + 169, 0);
						// this stat is scaled by 10 and printed as a whole number without a
						// percent sign, like the last row of the hero panel.
						this.textRenderer.drawString("+" + (int) (this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][11],
								this.dataTable.statBonuses[this.selectedItem2][12],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								11) * 10.0F), 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) (this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][11],
								this.dataTable.statBonuses[this.selectedItem2][12],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] + 1,
								11) * 10.0F), 595.0F, bonusRow * 24 + 170, 10);
						bonusRow++;
						break;
					case 13:
						this.renderer.drawQuad(this.atlas, 82, 294.0F, bonusRow * 24 + 165);
						this.textRenderer.setColor(255, 255, 255);
						if (this.game.languageIndex != 2) {
							this.textRenderer.setSize(16);
						} else {
							this.textRenderer.setSize(14);
						}

						this.textRenderer.drawString(this.game.heroStatNames[this.game.languageIndex][0],
								330.0F, bonusRow * 24 + 169, 0);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
								this.dataTable.statBonuses[this.selectedItem2][13],
								this.dataTable.statBonuses[this.selectedItem2][14],
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
								13) + "%", 460.0F, bonusRow * 24 + 170, 10);
						this.textRenderer.setSize(14);
						this.textRenderer.setColor(216, 238, 33);
						this.textRenderer.drawString("Next", 479.0F, bonusRow * 24 + 171, 0);
						this.textRenderer.setColor(255, 255, 255);
						this.textRenderer.drawString("+" + (int) this.game.computeStatBonusSum(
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

			this.textRenderer.setSize(20);
			// dialogType 0 is buy, 1 enchant, 2 hero not owned and 3 enchant maxed. Buttons 19 and
			// 20 serve dialogs 0 and 1; button 21 serves dialogs 2 and 3.
			switch (this.dialogType) {
			case 0:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("\uc7a5\ube44\ub97c \uad6c\uc785\ud558\uba74",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\ud574\ub2f9 \uc601\uc6c5\uc5d0 \uc790\ub3d9\uc73c\ub85c \uc7a5\ucc29\ub429\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawString("This item will be equipped automatically",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("by corresponding Hero when you buy it.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawString("\u88c5\u5099\u3092\u8cb7\u3046\u3068",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\u82f1\u96c4\u306b\u81ea\u52d5\u7684\u306b\u88c5\u7740\u3055\u308c\u307e\u3059\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u8d2d\u4e70\u7684\u88c5\u5907",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u4f1a\u81ea\u52a8\u88c5\u5907\u5230\u8be5\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u8cfc\u8cb7\u7684\u88dd\u5099",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u6703\u81ea\u52d5\u88dd\u5099\u5230\u8a72\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[19] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 78, 259.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[19]);
					if (this.buttonAnim[19] == 1 && !this.buttonPressed2[19]) {
						// every close clears inputLocked together with the panel flags.
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawQuad(this.atlas, 78, 259.0F, 300.0F);
				}

				if (this.buttonAnim[20] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 80, 409.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[20]);
					if (this.buttonAnim[20] == 1 && !this.buttonPressed2[20]) {
						this.inputLocked = false;
						// even items (weapons) cost gold, odd items (armor) cost gems
						if (this.selectedItem2 % 2 == 0) {
							// a purchase takes the item from level 0 to 1 and marks it in
							// unitFlagGrid. dialogType 1 then turns the panel into the enchant
							// dialog for the same item.
							if (this.playerData.maxCredits >= this.dataTable.statBonuses[this.selectedItem2][15]) {
								this.game.shopLogger.logTransaction("103", "Shop_Equip", this.selectedItem2 + 2001,
										"Equip_Buy_", this.selectedItem2, this.playerData.maxCredits,
										(int) this.dataTable.statBonuses[this.selectedItem2][15],
										(int) (this.playerData.maxCredits - this.dataTable.statBonuses[this.selectedItem2][15]));
								// statBonuses holds floats, so the difference is truncated when it
								// is cast back to the int balance.
								this.playerData.maxCredits = (int) (this.playerData.maxCredits
										- this.dataTable.statBonuses[this.selectedItem2][15]);
								this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
								this.dialogType = 1;
								this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
								this.game.imageCache.put("Open", ""
										+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
								this.game.imageCache.put("Gold", "Equip_Buy_Weapon");
								FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
								this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
										this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								this.game.saveProgress();
								// popup 4 confirms the purchase and leaves the panel open. The
								// currency popups 0 and 1 close the panel and the hero menu.
								this.equipPopupState = 4;
							} else {
								// not enough gold opens popup 0.
								this.equipPopupState = 0;
							}
						} else {
							// the gem purchase is logged on every press, before the balance check.
							this.game.shopLogger.logTransaction("103", "Shop_Equip", this.selectedItem2 + 2001,
									"Equip_Buy_", this.selectedItem2, this.playerData.elapsedTicks,
									(int) this.dataTable.statBonuses[this.selectedItem2][16],
									(int) (this.playerData.elapsedTicks - this.dataTable.statBonuses[this.selectedItem2][16]));
							if (this.playerData.elapsedTicks >= this.dataTable.statBonuses[this.selectedItem2][16]) {
								this.playerData.elapsedTicks = (int) (this.playerData.elapsedTicks
										- this.dataTable.statBonuses[this.selectedItem2][16]);
								this.game.displayCrystal = this.hitTester.encode(this.playerData.elapsedTicks);
								this.dialogType = 1;
								this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
								this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
								this.game.imageCache.put("Gem", "Equip_Buy_Armor");
								FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
								this.game.imageCache.put("Open", ""
										+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
								this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
										this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
								this.game.saveProgress();
								this.equipPopupState = 4;
							} else {
								this.equipPopupState = 1;
							}
						}
					}
				} else {
					this.renderer.drawQuad(this.atlas, 80, 409.0F, 300.0F);
					// price column 15 is gold and column 16 is gems. An item with one column at 0
					// shows only the other price; one with both at 0 shows both at the same spot.
					if ((int) this.dataTable.statBonuses[this.selectedItem2][16] == 0) {
						float amountWidth = this.renderer.drawGoldAmount(483.0F, 333.0F,
								(int) this.dataTable.statBonuses[this.selectedItem2][15], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawQuad(this.atlas, 112,
								483.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 333.0F);
					}

					if ((int) this.dataTable.statBonuses[this.selectedItem2][15] == 0) {
						float amountWidth = this.renderer.drawNumber(483.0F, 333.0F,
								(int) this.dataTable.statBonuses[this.selectedItem2][16], this.atlas, -1, 0, 20, 91, 0.7F);
						this.renderer.drawQuad(this.atlas, 71,
								483.0F - amountWidth / 2.0F - this.atlas.quads[71].width, 333.0F);
					}
				}
				break;
			case 1:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("\uc544\uc774\ud15c \uac15\ud654 \uc2e4\ud328\uc2dc",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\ud604\uc7ac \uac15\ud654\ub2e8\uacc4\uc5d0\uc11c -1\uc774 \ub429\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawString("Enchant level is reduced by -1 from current",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("enchant level when you fail enchant.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u30a2\u30a4\u30c6\u30e0\u5f37\u5316\u306b\u5931\u6557\u3059\u308b\u3068",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\u73fe\u5728\u306e\u5f37\u5316\u6bb5\u968e\u3088\u308a1\u4e0b\u304c\u308a\u307e\u3059\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u9053\u5177\u5f3a\u5316\u5931\u8d25\u65f6",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u5728\u5f53\u524d\u7684\u5f3a\u5316\u9636\u6bb5\u4e2d-1\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u9053\u5177\u5f37\u5316\u5931\u6557\u6642",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u5728\u7576\u524d\u7684\u5f37\u5316\u968e\u6bb5\u4e2d-1\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[19] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 78, 259.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[19]);
					if (this.buttonAnim[19] == 1 && !this.buttonPressed2[19]) {
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawQuad(this.atlas, 78, 259.0F, 300.0F);
				}

				if (this.buttonAnim[20] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 109, 409.0F, 300.0F, 1.0F + 0.02F * this.buttonAnim[20]);
					if (this.buttonAnim[20] == 1 && !this.buttonPressed2[20]) {
						this.inputLocked = false;
						// this log entry is indexed through enchantRow and enchantColumn and is
						// written on every press, before the balance is checked.
						this.game.shopLogger.logTransaction("104", "Equip_Upgrade",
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
								if (this.rollEnchantSuccess(
										this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
										this.selectedItem2)) {
									// the cost has to be subtracted before the level goes up,
									// because the index into enchantCosts is the current level. A
									// success at level 5 charges enchantCosts[5] and leaves level
									// 6, which the success popup then shows as (+6).
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
									this.game.imageCache.put("Gold", "Equip_Upgrade_Weapon");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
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
									this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]--;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Weapon");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Weapon", this.game.imageCache);
									this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									this.equipPanelOpen = true;
									this.equipPopupState = 3;
									this.game.playMusicTrack(59, false);
								}
								// progress is saved after both success and failure, since both
								// change the balance and the item level.
								this.game.saveProgress();
							} else {
								this.game.playMusicTrack(2, false);
								this.equipPopupState = 0;
							}
						} else if (this.enchantColumn == 1) {
							if (this.playerData.maxCredits >= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]]) {
								if (this.rollEnchantSuccess(
										this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2],
										this.selectedItem2)) {
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]++;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Armor");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
									this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									if (this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] > 19) {
										this.dialogType = 3;
									}
									this.equipPanelOpen = true;
									this.equipPopupState = 2;
									this.game.playMusicTrack(58, false);
								} else {
									this.playerData.maxCredits -= this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]];
									this.game.displayGold = this.hitTester.encode(this.playerData.maxCredits);
									this.playerData.unitFlagGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] = true;
									this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]--;
									this.game.imageCache.put("Gold", "Equip_Upgrade_Armor");
									FlurryAgent.logEvent("Resource_Spend", this.game.imageCache);
									this.game.imageCache.put("Upgrade", ""
											+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									FlurryAgent.logEvent("Item_Equip", this.game.imageCache);
									this.game.itemLevelSave[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2] =
											this.hitTester.encode(this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]);
									this.equipPanelOpen = true;
									this.equipPopupState = 3;
									this.game.playMusicTrack(59, false);
								}
								this.game.saveProgress();
							} else {
								this.game.playMusicTrack(2, false);
								this.equipPopupState = 0;
							}
						}
					}
				} else {
					this.renderer.drawQuad(this.atlas, 109, 409.0F, 300.0F);
					float amountWidth = this.renderer.drawGoldAmount(483.0F, 333.0F,
							this.dataTable.enchantCosts[this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]],
							this.atlas, -1, 0, 20, 91, 0.7F);
					this.renderer.drawQuad(this.atlas, 112,
							483.0F - amountWidth / 2.0F - this.atlas.quads[112].width, 333.0F);
				}
				break;
			case 2:
				this.textRenderer.setColor(255, 40, 40);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\uc774 \uc601\uc6c5\uc758 \uc7a5\ube44\ub97c \uad6c\uc785\ud558\ub824\uba74",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\uc601\uc6c5\uc744 \uba3c\uc800 \ud65c\uc131\ud654 \ud574\uc57c \ud569\ub2c8\ub2e4.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 1:
					this.textRenderer.drawString("You must activate the Hero first",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("to buy this Hero Item.",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u3053\u306e\u82f1\u96c4\u306e\u88c5\u5099\u3092\u8cfc\u5165\u3059\u308b\u306b\u306f",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString(
							"\u5148\u306b\u82f1\u96c4\u3092\u6d3b\u6027\u5316\u3055\u305b\u3066\u304f\u3060\u3055\u3044\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u82e5\u60f3\u591f\u4e70\u6b64\u82f1\u96c4\u7684\u88c5\u5907\uff0c",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u5c31\u9700\u8981\u5148\u6fc0\u6d3b\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u82e5\u60f3\u5920\u8cb7\u6b64\u82f1\u96c4\u7684\u88dd\u5099\uff0c",
							this.screenWidth / 2, 255.0F, 20);
					this.textRenderer.drawString("\u5c31\u9700\u8981\u5148\u555f\u52d5\u82f1\u96c4\u3002",
							this.screenWidth / 2, 275.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[21] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2,
							300.0F, 1.0F + 0.02F * this.buttonAnim[21]);
					if (this.buttonAnim[21] == 1 && !this.buttonPressed2[21]) {
						this.inputLocked = false;
						this.equipPanelOpen = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawQuad(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2, 300.0F);
				}
				break;
			case 3:
				this.textRenderer.setColor(236, 178, 38);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\ub354 \uc774\uc0c1 \uc778\uccb8\ud2b8 \ud560\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, 265.0F, 20);
					break;
				case 1:
					this.textRenderer.drawString("Cannot enchant any more.", this.screenWidth / 2, 265.0F, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u3053\u308c\u4ee5\u4e0a\u3001\u5f37\u5316\u3067\u304d\u307e\u305b\u3093\uff01",
							this.screenWidth / 2, 265.0F, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u7121\u6cd5\u518d\u5f37\u5316\u3002", this.screenWidth / 2, 265.0F, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u7121\u6cd5\u518d\u5f37\u5316\u3002", this.screenWidth / 2, 265.0F, 20);
					break;
				default:
					break;
				}

				if (this.buttonAnim[21] > 0) {
					this.renderer.drawQuadScaled(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2,
							300.0F, 1.0F + 0.02F * this.buttonAnim[21]);
					if (this.buttonAnim[21] == 1 && !this.buttonPressed2[21]) {
						this.equipPanelOpen = false;
						this.inputLocked = false;
						this.dialogType = -1;
					}
				} else {
					this.renderer.drawQuad(this.atlas, 78, this.screenWidth / 2 - this.atlas.quads[78].width / 2, 300.0F);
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\uae08\ud654\uac00 \ubd80\uc871\ud569\ub2c8\ub2e4. \uae08\ud654\ub97c \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Not enough Gold. Buy more Gold.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u91d1\u8ca8\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u91d1\u8ca8\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u91d1\u5e01\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u91d1\u5e01\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u91d1\u5e63\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u91d1\u5e63\u3002",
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 255, 255);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString(
							"\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Not enough Gem. Buy more Gem.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString(
							"\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002",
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 234, 134);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\uac15\ud654\uc5d0 \uc131\uacf5\ud588\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")Enchant Successful.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\u5f37\u5316\u306b\u6210\u529f\u3057\u307e\u3057\u305f\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("(+"
							+ this.playerData.unitTimerGrid[this.dataTable.itemSlotIndex[this.selectedItem2 / 2]][this.selectedItem2 % 2]
							+ ")\u5f3a\u5316\u6210\u529f\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("(+"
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 0, 0);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("\uac15\ud654\uc5d0 \uc2e4\ud328\ud588\uc2b5\ub2c8\ub2e4.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Enchant failed.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString("\u5f37\u5316\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u2026",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u5f3a\u5316\u5931\u8d25\u3002",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u5f37\u5316\u5931\u6557\u3002",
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

				this.renderer.drawQuad(this.atlas, 47,
						this.screenWidth / 2 - this.atlas.quads[47].width,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.renderer.drawQuadMirrored(this.atlas, 47,
						this.screenWidth / 2 + this.atlas.quads[47].width - 0.5F,
						this.screenHeight / 2 - this.atlas.quads[47].height / 2);
				this.textRenderer.setColor(255, 234, 134);
				this.textRenderer.setSize(24);
				switch (this.game.languageIndex) {
				case 0:
					this.textRenderer.drawString("\uc7a5\ube44\uac00 \uc7a5\ucc29\ub418\uc5c8\uc2b5\ub2c8\ub2e4",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 1:
					this.textRenderer.drawString("Item equipped.",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 2:
					this.textRenderer.drawString("\u88c5\u7f6e\u3092\u88c5\u7740\u3057\u307e\u3057\u305f\uff01",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 3:
					this.textRenderer.drawString("\u88c5\u5907\u5df2\u914d\u5907",
							this.screenWidth / 2, this.screenHeight / 2 - 15, 20);
					break;
				case 4:
					this.textRenderer.drawString("\u88dd\u5099\u5df2\u914d\u5099",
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
}
