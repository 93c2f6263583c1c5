package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * Holds the state of one screen. Its drawing method also applies purchases and enchants.
 */
public class BattleScene {
	int menuMode;
	int frameCounter;
	boolean closing;
	
	final int baseX;
	final int cellHeight;
	
	float scrollOffset;
	float listScroll;
	
	AnimatedSprite anchor;
	SpriteRenderer renderer;
	BattleHeroesView game;
	TextCache textRenderer;
	GameCounters playerData;
	GameTables dataTable;
	EventScheduler controller;
	
	int screenWidth;
	int screenHeight;
	
	int dialogType;
	
	/**
	 * Equals 2*slot + column. It is used as the extraSprite frame and the equipStats and
	 * equipNames index.
	 */
	int selectedItem2;
	
	QuadBatch atlas;
	QuadBatch atlasList[];
	QuadBatch extraSprite;
	
	boolean equipPanelOpen;
	
	final int buttonBase;
	int[][] buttonPositions;
	
	boolean inputLocked;
	/**
	 * Indexed by button: 4..51 are item buttons (4 + 2*slot + column), 52 is the centred close of
	 * dialogs 2 and 3, and 53 and 54 are the left and right buttons of dialogs 0 and 1.
	 */
	boolean animDone[];
	int animFrames[];
	
	final int buttonLeftId;
	
	int enchantRow;
	int enchantColumn;
	
	ValueCodec hitTester;
	/**
	 * Popup states: 0 and 1 are shortfalls, 2 is enchant success, 3 is enchant failure, 4 is
	 * bought, and -1 is none.
	 */
	int equipPopupState;
	int equipPopupTimer;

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
									float padding = (float)(atlas.quads[6].top - (atlas.quads[7].top + (float)numberWidth(playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r]))) / 2.0f;
									renderer.drawFrame(atlas, 7, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800) + padding, buttonPositions[r + 7][1] + j * 120 - 1);
									padding += (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800);
									padding += atlas.quads[7].top;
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
									float padding = (float)(atlas.quads[6].top - (atlas.quads[7].top + (float)numberWidth(playerData.unitTimerGrid[dataTable.slotHeroIds[i * 8 + j * 4 + k]][r]))) / 2.0f;
									renderer.drawFrame(atlas, 7, (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800) + padding, buttonPositions[r + 7][1] + j * 120 - 1);
									padding += (-listScroll + buttonPositions[r + 5][0] + k * 190 + i * 800);
									padding += atlas.quads[7].top;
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
		renderer.drawFrame(atlas, 106, (screenWidth / 2) - atlas.quads[106].top/2, 350f);
		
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
			
			renderer.drawFrame(atlas, 6, atlas.quads[89].top + 207 - atlas.quads[ 6].top + 2, atlas.quads[89].right + 170 - atlas.quads[ 6].right + 2);
			
			// The panel shows the name, badge and stats of selectedItem2 (slot selectedItem2 / 2,
			// column selectedItem2 % 2). Buying and enchanting below change the entry at
			// enchantRow and enchantColumn instead. The two must name the same button for the
			// shown numbers to match what was paid for.
			float padding = (float)(atlas.quads[6].top - (atlas.quads[7].top + (float)numberWidth(playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2]))) / 2.0f;
			renderer.drawFrame(atlas, 7, atlas.quads[89].top + 207 + 2 - atlas.quads[ 6].top + padding, atlas.quads[89].right + 170 - atlas.quads[6].right + 7);
			float tmpw = padding + (atlas.quads[89].top + 207 - atlas.quads[6].top - 1);
			tmpw += atlas.quads[7].top;

			renderer.drawNumber(tmpw, atlas.quads[89].right + 170 - atlas.quads[6].right + 7, playerData.unitTimerGrid[dataTable.slotHeroIds[selectedItem2 / 2]][selectedItem2 % 2], atlas, -1, 0, 0, 48);

			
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
						renderer.drawFrame(atlas, 112, 483 - (fpStar/2) - atlas.quads[112].top, 333);
					}
					if((int)dataTable.equipStats[selectedItem2][15] == 0) {
						float fpStar = renderer.drawNumberScaled(483, 333, (int)dataTable.equipStats[selectedItem2][16], atlas, -1, 0, 20, 91, 0.7f);
						renderer.drawFrame(atlas, 71, 483 - (fpStar/2) - atlas.quads[71].top, 333);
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
									if(tryEnchant(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn], selectedItem2)) {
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
									if(tryEnchant(playerData.unitTimerGrid[dataTable.slotHeroIds[enchantRow]][enchantColumn], selectedItem2)) {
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
					renderer.drawFrame(atlas, 112, 483 - (fpStar/2) - atlas.quads[112].top, 333);
					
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
					renderer.drawFrameGlow(atlas, 78, (screenWidth/2 - atlas.quads[78].top / 2), 300, 1.0f + (0.02f * animFrames[52]));
					if (animFrames[52] == 1) {
						if (!animDone[52]) {
							inputLocked = false;
							equipPanelOpen = false;
							dialogType = -1;
						}
					}
				} else {
					renderer.drawFrame(atlas, 78, (screenWidth/2 - atlas.quads[78].top / 2), 300);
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
					renderer.drawFrameGlow(atlas, 78, (screenWidth/2 - atlas.quads[78].top / 2), 300, 1.0f + (0.02f * animFrames[52]));
					if (animFrames[52] == 1) {
						if (!animDone[52]) {
							equipPanelOpen = false;
							inputLocked = false;
							dialogType = -1;
						}
					}
				} else {
					renderer.drawFrame(atlas, 78, (screenWidth/2 - atlas.quads[78].top / 2), 300);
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
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].top, (screenHeight / 2) - atlas.quads[47].right / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].top - 0.5f, (screenHeight / 2) - atlas.quads[47].right / 2);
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
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].top, (screenHeight / 2) - atlas.quads[47].right / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].top - 0.5f, (screenHeight / 2) - atlas.quads[47].right / 2);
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
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].top, (screenHeight / 2) - atlas.quads[47].right / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].top - 0.5f, (screenHeight / 2) - atlas.quads[47].right / 2);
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
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].top, (screenHeight / 2) - atlas.quads[47].right / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].top - 0.5f, (screenHeight / 2) - atlas.quads[47].right / 2);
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
				renderer.drawFrame(atlas, 47, (screenWidth / 2) - atlas.quads[47].top, (screenHeight / 2) - atlas.quads[47].right / 2);
				renderer.drawFrameFlipped(atlas, 47, (screenWidth / 2) + atlas.quads[47].top - 0.5f, (screenHeight / 2) - atlas.quads[47].right / 2);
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
}
