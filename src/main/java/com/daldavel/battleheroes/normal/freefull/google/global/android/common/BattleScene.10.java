package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

// Part of the BattleScene class: the shop's purchase menu with the cash and gem offer panels,
// the confirmation dialog, the not-enough-gems and purchase-done messages.
// drawCenteredSprite() is declared in another part.
public class BattleScene {
	AnimatedSprite animatedSprite;
	BattleHeroesView activity;
	SpriteRenderer renderer;
	TextCache textRenderer;
	ValueCodec collisionManager;
	GameCounters player;
	GameTables gameMgr;
	SlotTable worldMgr;
	EventScheduler soundMgr;

	int bonusLevel;
	/**
	 * -1 when nothing is selected, 0-2 for gold packs, 3-7 for gem packs.
	 */
	int selectedItem;
	boolean dialogOpen;
	/**
	 * 0 when idle; counts up from 1 while the not-enough-gems message shows.
	 */
	int gemLackTimer;
	boolean inputLocked;
	/**
	 * 0 when idle; counts up from 1 while the purchase-done message shows.
	 */
	int purchaseDoneTimer;

	boolean armed;
	// purchase menu infomation
	int[] cardClicked; // animation progress for purchase cards
	boolean[] itemHovered; // whether each item is being interacted with
    QuadBatch atlas;
    QuadBatch backgroundSheet;
	int screenWidth;
	int screenHeight;
	final int cellHeight;

	final int baseX;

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
			renderer.drawSpriteScaled(atlas, 117, 53, 116, 1 + 0.02f * cardClicked[0]);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("200,000", 120, 138, 0);
			renderer.drawSprite(atlas, 71, 267, 136);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("10", 294, 138, 0);
			if (cardClicked[0] == 1 && !itemHovered[0]) {
				selectedItem = 0;
				dialogOpen = true;
				inputLocked = false;
			}
		} else {
			renderer.drawSprite(atlas, 117, 53, 116);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("200,000", 120, 138, 0);
			renderer.drawSprite(atlas, 71, 267, 136);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("10", 294, 138, 0);
		}

		if (cardClicked[1] > 0) {
			renderer.drawSpriteScaled(atlas, 117, 53, 196, 1 + 0.02f * cardClicked[1]);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("1,000,000", 120, 218, 0);
			renderer.drawSprite(atlas, 71, 267, 216);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("45", 294, 218, 0);
			if (cardClicked[1] == 1 && !itemHovered[1]) {
				inputLocked = false;
				selectedItem = 1;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(atlas, 117, 53, 196);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("1,000,000", 120, 218, 0);
			renderer.drawSprite(atlas, 71, 267, 216);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("45", 294, 218, 0);
		}

		if (cardClicked[2] > 0) {
			renderer.drawSpriteScaled(atlas, 117, 53, 276, 1 + 0.02f * cardClicked[2]);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("2,000,000", 120, 298, 0);
			renderer.drawSprite(atlas, 71, 267, 296);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("80", 294, 298, 0);
			if (cardClicked[2] == 1 && !itemHovered[2]) {
				inputLocked = false;
				selectedItem = 2;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(atlas, 117, 53, 276);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("2,000,000", 120, 298, 0);
			renderer.drawSprite(atlas, 71, 267, 296);
			textRenderer.setColor(94, 249, 255);
			textRenderer.drawString("80", 294, 298, 0);
		}

		if (cardClicked[3] > 0) {
			renderer.drawSpriteScaled(backgroundSheet, 18, 396, 124, 1 + 0.02f * cardClicked[3]);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("10", 461, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$0.97", 430, 183, 0);
			if (cardClicked[3] == 1 && !itemHovered[3]) {
				inputLocked = false;
				selectedItem = 3;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(backgroundSheet, 18, 396, 124);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("10", 461, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$0.97", 430, 183, 0);
		}

		if (cardClicked[4] > 0) {
			renderer.drawSpriteScaled(backgroundSheet, 18, 516, 124, 1 + 0.02f * cardClicked[4]);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("55", 581, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$4.87", 549, 183, 0);
			if (cardClicked[4] == 1 && !itemHovered[4]) {
				selectedItem = 4;
				dialogOpen = true;
				inputLocked = false;
			}
		} else {
			renderer.drawSprite(backgroundSheet, 18, 516, 124);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("55", 581, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$4.87", 549, 183, 0);
		}

		if (cardClicked[5] > 0) {
			renderer.drawSpriteScaled(backgroundSheet, 18, 636, 124, 1 + 0.02f * cardClicked[5]);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("120", 692, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$9.70", 662, 183, 0);
			if (cardClicked[5] == 1 && !itemHovered[5]) {
				inputLocked = false;
				selectedItem = 5;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(backgroundSheet, 18, 636, 124);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("120", 692, 144, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$9.70", 662, 183, 0);
		}

		// Card slots 8 and 9 map to selectedItem 6 and 7, because slots 6 and 7 are taken by the
		// dialog buttons.
		if (cardClicked[8] > 0) {
			renderer.drawSpriteScaled(backgroundSheet, 19, 396, 234, 1 + 0.02f * cardClicked[8]);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("400", 486, 254, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$29.33", 447, 293, 0);
			if (cardClicked[8] == 1 && !itemHovered[8]) {
				inputLocked = false;
				selectedItem = 6;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(backgroundSheet, 19, 396, 234);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("400", 486, 254, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$29.33", 447, 293, 0);
		}

		if (cardClicked[9] > 0) {
			renderer.drawSpriteScaled(backgroundSheet, 19, 576, 234, 1 + 0.02f * cardClicked[9]);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("700", 665, 254, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$49.87", 627, 293, 0);
			if (cardClicked[9] == 1 && !itemHovered[9]) {
				inputLocked = false;
				selectedItem = 7;
				dialogOpen = true;
			}
		} else {
			renderer.drawSprite(backgroundSheet, 19, 576, 234);
			textRenderer.setFontSize(26);
			textRenderer.setColor(255, 255, 255);
			textRenderer.drawString("700", 665, 254, 0);
			textRenderer.setFontSize(24);
			textRenderer.setColor(255, 210, 0);
			textRenderer.drawString("$$49.87", 627, 293, 0);
		}

		// Render confirmation dialogs based on selected item
		if (dialogOpen) {
			drawCenteredSprite();
			textRenderer.setColor(255, 240, 0);
			textRenderer.setFontSize(22);

			switch (selectedItem) {
			case 0: // 200,000 gold purchase
			case 1: // 1,000,000 gold purchase
			case 2: // 2,000,000 gold purchase
				// languageIndex 0-4 selects the text. Any other value draws no title, and the
				// other language switches below likewise draw nothing.
				switch (activity.languageIndex) {
				case 0:
					textRenderer.drawString("[\uace8\ub4dc]", screenWidth / 2, 129, 20);
					break;
				case 1:
					textRenderer.drawString("[Gold]", screenWidth / 2, 129, 20);
					break;
				case 2:
					textRenderer.drawString("[\u30b4\u30fc\u30eb\u30c9]", screenWidth / 2, 129, 20);
					break;
				case 3:
					textRenderer.drawString("[\u91d1\u5e01]", screenWidth / 2, 129, 20);
					break;
				case 4:
					textRenderer.drawString("[\u91d1\u5e63]", screenWidth / 2, 129, 20);
					break;
				default:
					break;
				}

				// Centres sprite 116 horizontally. On an 800-wide screen with a 300-wide quad it
				// is drawn at x = 250.
				renderer.drawSprite(atlas, 116, (screenWidth - atlas.quads[116].width)/2, 164);
				if (selectedItem == 0) {
					// 200,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("200,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(18);
					// With armed set and bonusLevel 2, the gold packs give 10% extra, for example
					// 200,000 + 20,000. The amount shown here has to match the amount added on BUY
					// below.
					if (armed && bonusLevel == 2) {
						textRenderer.drawString(gameMgr.localizedStrings[activity.languageIndex][21] + " 20,000", screenWidth / 2, 231, 20);
					}
				} else if (selectedItem == 1) {
					// 1,000,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("1,000,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(18);
					if (armed && bonusLevel == 2) {
						textRenderer.drawString(gameMgr.localizedStrings[activity.languageIndex][21] + " 100,000", screenWidth / 2, 231, 20);
					}
				} else if (selectedItem == 2) {
					// 2,000,000
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("2,000,000", screenWidth / 2, 212, 20);

					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(18);
					if (armed && bonusLevel == 2) {
						textRenderer.drawString(gameMgr.localizedStrings[activity.languageIndex][21] + " 200,000", screenWidth / 2, 231, 20);
					}
				}

				textRenderer.setFontSize(20);
				textRenderer.setColor(255, 170, 40);

				switch (activity.languageIndex) {
				case 0:
									textRenderer.drawString("'BUY'\ub97c \uc120\ud0dd\ud558\uc2dc\uba74 \uad6c\ub9e4\uac00 \uc644\ub8cc \ub429\ub2c8\ub2e4.", screenWidth / 2, 249, 20);
					textRenderer.drawString("\uc815\ub9d0 \uad6c\ub9e4\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", screenWidth / 2, 269, 20);
					break;
				case 1:
					textRenderer.drawString("Press 'BUY' to complete the purchase.", screenWidth / 2, 249, 20);
					textRenderer.drawString("Continue with payment?", screenWidth / 2, 269, 20);
					break;
				case 2:
					textRenderer.drawString("'BUY'\u3092\u9078\u629e\u3059\u308b\u3068,\u8cfc\u5165\u304c\u5b8c\u4e86\u3057\u307e\u3059\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u8cfc\u5165\u3092\u5b8c\u4e86\u3057\u307e\u3059\u304b?", screenWidth / 2, 269, 20);
					break;
				case 3:
					textRenderer.drawString("\u9009\u62e9'BUY'\u5373\u53ef\u5b8c\u6210\u8d2d\u4e70\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u771f\u7684\u8981\u8d2d\u4e70\u5417\uff1f", screenWidth / 2, 269, 20);
					break;
					case 4:
					textRenderer.drawString("\u9078\u64c7'BUY'\u5373\u53ef\u5b8c\u6210\u8cfc\u8cb7\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u771f\u7684\u8981\u8cfc\u8cb7\u55ce\uff1f", screenWidth / 2, 269, 20);
					break;
				}
				// Slot 6 is cancel. It resets selectedItem to -1 and closes the dialog.
				if (cardClicked[6] > 0) {
					renderer.drawSpriteScaled(atlas, 78, 259, 300, 1 + 0.02f * cardClicked[6]);
					if (cardClicked[6] == 1 && !itemHovered[6]) {
						inputLocked = false;
						selectedItem = -1;
						dialogOpen = false;
					}
				} else {
					renderer.drawSprite(atlas, 78, 259, 300);
				}

				if (cardClicked[7] > 0) {
					renderer.drawSpriteScaled(atlas, 80, 409, 300, 1 + 0.02f * cardClicked[7]);
					renderer.drawSprite(atlas, 71, 450, 330);
					if (selectedItem == 0) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("10", 477, 333, 0);
					} else if (selectedItem == 1) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("45", 477, 333, 0);
					} else if (selectedItem == 2) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("80", 477, 333, 0);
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
								activity.shopLogger.logPurchase("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 6, player.elapsedTicks, 10, player.elapsedTicks - 10);
								player.elapsedTicks -= 10;

								// displayCrystal and displayGold are re-encoded after every change
								// to the values they mirror. Skipping one leaves the shown amount
								// out of step with the balance.
								activity.displayCrystal = collisionManager.encode(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 200000 + 20000;
								} else {
									player.maxCredits += 200000;
								}
								activity.displayGold = collisionManager.encode(player.maxCredits);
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
								activity.shopLogger.logPurchase("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 7, player.elapsedTicks, 45, player.elapsedTicks - 45);
								player.elapsedTicks -= 45;

								activity.displayCrystal = collisionManager.encode(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 1000000 + 100000;
								} else {
									player.maxCredits += 1000000;
								}
								purchaseDoneTimer = 1;
								activity.displayGold = collisionManager.encode(player.maxCredits);
							} else {
								gemLackTimer = 1;
							}
						}

						// 2,000,000
						if (selectedItem == 2) {
							if (player.elapsedTicks >= 80) {
								activity.shopLogger.logPurchase("106", "Shop_Cash", selectedItem + 4007, "Cash_Buy_", 8, player.elapsedTicks, 80, player.elapsedTicks - 80);
								player.elapsedTicks -= 80;

								activity.displayCrystal = collisionManager.encode(player.elapsedTicks);
								if (armed && bonusLevel == 2) {
									player.maxCredits += 2000000 + 200000;
								} else {
									player.maxCredits += 2000000;
								}
								purchaseDoneTimer = 1;
								activity.displayGold = collisionManager.encode(player.maxCredits);
							} else {
								gemLackTimer = 1;
							}
						}

						{
							activity.writeSaveFile();
						}

					}
				} else {
					renderer.drawSprite(atlas, 80, 409, 300);
					renderer.drawSprite(atlas, 71, 447, 330);
					if (selectedItem == 0) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("10", 477, 333, 0);
					} else if (selectedItem == 1) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("45", 477, 333, 0);
					} else if (selectedItem == 2) {
						textRenderer.setColor(255, 255, 255);
						textRenderer.setFontSize(20);
						textRenderer.drawString("80", 477, 333, 0);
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
					textRenderer.drawString("[\ubcf4\uc11d]", screenWidth / 2, 129, 20);
					break;
				case 1:
					textRenderer.drawString("[Gem]", screenWidth / 2, 129, 20);
					break;
				case 2:
					textRenderer.drawString("[\u5b9d\u77f3]", screenWidth / 2, 129, 20);
					break;
					case 3:
					textRenderer.drawString("[\u5b9d\u77f3]", screenWidth / 2, 129, 20);
					break;
								case 4:
					textRenderer.drawString("[\u5bf6\u77f3]", screenWidth / 2, 129, 20);
					break;
				}

				renderer.drawSprite(atlas, 115, 342, 164);

				if (selectedItem == 3) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawString("10\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawString("10 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawString("10\u500b", 403, 180, 0);
						break;
						case 3:
						textRenderer.drawString("10\u5b9d\u77f3", 403, 180, 0);
						break;
											case 4:
						textRenderer.drawString("10\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("$$0.97", screenWidth / 2, 212, 20);

				} else if (selectedItem == 4) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawString("55\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawString("55 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawString("55\u500b", 403, 180, 0);
						break;
											case 3:
						textRenderer.drawString("55\u5b9d\u77f3", 403, 180, 0);
						break;
											case 4:
						textRenderer.drawString("55\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("$$4.87", screenWidth / 2, 212, 20);
				} else if (selectedItem == 5) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawString("120\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawString("120 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawString("120\u500b", 403, 180, 0);
						break;
					case 3:
						textRenderer.drawString("120\u5b9d\u77f3", 403, 180, 0);
						break;
													case 4:
						textRenderer.drawString("120\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("$$9.70", screenWidth / 2, 212, 20);
				} else if (selectedItem == 6) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawString("400\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawString("400 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawString("400\u500b", 403, 180, 0);
						break;
										case 3:
						textRenderer.drawString("400\u5b9d\u77f3", 403, 180, 0);
						break;
										case 4:
						textRenderer.drawString("400\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("$$29.33", screenWidth / 2, 212, 20);
				} else if (selectedItem == 7) {
					textRenderer.setColor(255, 255, 255);
					textRenderer.setFontSize(24);
					switch (activity.languageIndex) {
					case 0:
						textRenderer.drawString("700\uac1c", 403, 180, 0);
						break;
					case 1:
						textRenderer.drawString("700 Gems", 403, 180, 0);
						break;
					case 2:
						textRenderer.drawString("700\u500b", 403, 180, 0);
						break;
										case 3:
						textRenderer.drawString("700\u5b9d\u77f3", 403, 180, 0);
						break;
										case 4:
						textRenderer.drawString("700\u5bf6\u77f3", 403, 180, 0);
						break;
					}
					textRenderer.setColor(255, 242, 33);
					textRenderer.setFontSize(20);
					textRenderer.drawString("$$48.88", screenWidth / 2, 212, 20);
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
					textRenderer.drawString("'BUY'\ub97c \uc120\ud0dd\ud558\uc2dc\uba74 " + itemName + "\uc815\ubcf4 \uc774\uc6a9\ub8cc\uac00", screenWidth / 2, 249, 20);
					textRenderer.drawString("\ubd80\uacfc\ub429\ub2c8\ub2e4. \uc815\ub9d0 \uacb0\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?", screenWidth / 2, 269, 20);
					break;
				case 1:
					textRenderer.drawString("When you select 'BUY' " + itemName + " will be charged.", screenWidth / 2, 249, 20);
					textRenderer.drawString("Continue with payment?", screenWidth / 2, 269, 20);
					break;
				case 2:
					textRenderer.drawString("\u300c\u300cBUY\u300d\u3092\u9078\u629e\u3059\u308b\u3068\u3001 " + itemName + "\u304b\u304b\u308a\u307e\u3059\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u8cfc\u5165\u3092\u5b8c\u4e86\u3057\u307e\u3059\u304b\uff1f", screenWidth / 2, 269, 20);
					break;
				case 3:
					textRenderer.drawString("\u9009\u62e9BUY\uff0c\u4f1a\u4ea7\u751f" + itemName + "\u7684\u4fe1\u606f\u8d39\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u771f\u7684\u8981\u8d2d\u4e70\u5417\uff1f", screenWidth / 2, 269, 20);
					break;
								case 4:
					textRenderer.drawString("\u9078\u64c7BUY\uff0c\u6703\u7522\u751f" + itemName + "\u7684\u8cc7\u8a0a\u8cbb\u3002", screenWidth / 2, 249, 20);
					textRenderer.drawString("\u771f\u7684\u8981\u8cfc\u8cb7\u55ce\uff1f", screenWidth / 2, 269, 20);
					break;
				}

				if (cardClicked[6] > 0) {
					renderer.drawSpriteScaled(atlas, 78, 259, 300, 1 + 0.02f * cardClicked[6]);
					if (cardClicked[6] == 1 && !itemHovered[6]) {
						selectedItem = -1;
						dialogOpen = false;
						inputLocked = false;

					}
				} else {
					renderer.drawSprite(atlas, 78, 259, 300);
				}

				// inputLocked is cleared on every call while the BUY slot is animating, not only
				// on the call where it fires.
				if (cardClicked[7] > 0) {
					inputLocked = false;
					renderer.drawSpriteScaled(atlas, 80, 409, 300, 1 + 0.02f * cardClicked[7]);
					if (selectedItem == 3) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$0.97", 475, 333, 20);
					} else if (selectedItem == 4) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$4.87", 475, 333, 20);
					} else if (selectedItem == 5) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$9.70", 475, 333, 20);
					} else if (selectedItem == 6) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$29.33", 475, 333, 20);
					} else if (selectedItem == 7) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$48.88", 475, 333, 20);
					}

					if (cardClicked[7] == 1 && !itemHovered[7]) {
						// Gem packs 3-7 become purchase indices 0-4. This branch changes no
						// balance and does not close the dialog itself.
						activity.purchaseItem(selectedItem - 3);

					}
				} else {
					renderer.drawSprite(atlas, 80, 409, 300);
					if (selectedItem == 3) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$0.97", 475, 333, 20);
					} else if (selectedItem == 4) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$4.87", 475, 333, 20);
					} else if (selectedItem == 5) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$9.70", 475, 333, 20);
					} else if (selectedItem == 6) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$29.33", 475, 333, 20);
					} else if (selectedItem == 7) {
						textRenderer.setColor(255, 242, 33);
						textRenderer.setFontSize(20);
						textRenderer.drawString("$$48.88", 475, 333, 20);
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
				renderer.drawSprite(atlas, 47, screenWidth / 2 - atlas.quads[47].width, screenHeight / 2 - atlas.quads[47].height / 2);
				renderer.drawSpriteMirrored(atlas, 47, screenWidth / 2 + atlas.quads[47].width - 0.5f, screenHeight / 2 - atlas.quads[47].height / 2);

				textRenderer.setColor(255, 255, 255);
				textRenderer.setFontSize(24);
				switch (activity.languageIndex) {
					case 0:
										textRenderer.drawString("\ubcf4\uc11d\uc774 \ubd80\uc871\ud569\ub2c8\ub2e4. \ubcf4\uc11d\uc744 \uad6c\ub9e4\ud574 \uc8fc\uc138\uc694.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 1:
						textRenderer.drawString("Not enough Gem. Buy more Gem.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 2:
						textRenderer.drawString("\u5b9d\u77f3\u304c\u8db3\u308a\u307e\u305b\u3093\uff01\u5b9d\u77f3\u3092\u8cfc\u5165\u3057\u307e\u3057\u3087\u3046\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 3:
						textRenderer.drawString("\u5b9d\u77f3\u4e0d\u8db3\u3002\u8bf7\u8d2d\u4e70\u5b9d\u77f3\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 4:
						textRenderer.drawString("\u5bf6\u77f3\u4e0d\u8db3\u3002\u8acb\u8cfc\u8cb7\u5bf6\u77f3\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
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

				renderer.drawSprite(atlas, 47, screenWidth / 2 - atlas.quads[47].width, screenHeight / 2 - atlas.quads[47].height / 2);
				renderer.drawSpriteMirrored(atlas, 47, screenWidth / 2 + atlas.quads[47].width - 0.5f, screenHeight / 2 - atlas.quads[47].height / 2);

				textRenderer.setColor(255, 234, 134);
				textRenderer.setFontSize(24);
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
						textRenderer.drawString(cash + "\uace8\ub4dc\ub97c \uad6c\ub9e4\ud558\uc600\uc2b5\ub2c8\ub2e4.", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 1:
						textRenderer.drawString(cash + "Gold purchased", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
					case 2:
						textRenderer.drawString(cash + "\u30b4\u30fc\u30eb\u30c9\u3092\u8cfc\u5165\u3057\u307e\u3057\u305f\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 3:
						textRenderer.drawString("\u5df2\u8d2d\u4e70" + cash + "\u91d1\u5e01\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
						break;
										case 4:
						textRenderer.drawString("\u5df2\u8cfc\u8cb7" + cash + "\u91d1\u5e63\u3002", screenWidth / 2, screenHeight/2 - 15, 20);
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

}
