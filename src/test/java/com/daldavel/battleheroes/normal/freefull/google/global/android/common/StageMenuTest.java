/*
 * Exercises the stage screen's hero, supply, equipment, hub and battle menus by tapping at fixed
 * coordinates. Every test starts from the state after the first battle. afterTheFirstBattle plays
 * offline through a new game, the opening taps and the tutorial battle. It then keeps the stage
 * scene and the player data in fields that each test reads after running frames. Tests that change
 * gold or gems set the value and its encoded display copy together.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daldavel.hub.activity.TabController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The stage screen's menus after the first battle, each from the start, through StartActivity:
 * a new game (offline), the tutorial battle played out to its time limit, then the stage screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StageMenuTest {
	Host host;
	BattleScene stage;
	GameCounters player;

	@Before
	public void afterTheFirstBattle() {
		// Takes the device off the network before the Host is built.
		Host.offline();
		host = new Host().title().newGame(1);
		host.tap(150, 140).frames(15).tap(150, 140).frames(15).tap(400, 430).frames(10);
		// For as long as mode stays 90, plays up to 16 rounds of 62 frames, each followed by a tap
		// at 100,100.
		for (int i = 0; i < 16 && host.game.mode == 90; i++)
			host.frames(62).tap(100, 100);
		// Waits for mode 100 with 200 as the limit given to until, then keeps the battle scene.
		BattleScene2 battle = host.until(100, 200).game.battleScene;
		// Plays the battle in batches of 20 frames, at most 1000 of them, until its popup shows.
		for (int i = 0; i < 1000 && !battle.popupShown; i++)
			host.frames(20);
		// The tap at 510,360 leaves the battle, and until(90, 200) waits for the stage screen's
		// mode 90.
		host.frames(20).tap(510, 360).frames(15).until(90, 200).frames(5);
		stage = host.game.stageScene;
		player = host.game.playerData;
	}

	@Test
	public void theHeroMenuRecruitsLevelsUpEnchantsAndRefusesWithoutGemsOrGold() {
		host.tap(200, 440).frames(20);
		assertEquals(1, stage.frameCounter);
		// Picks hero 3 and presses buy. The refusal shows as buyPopupState 1 with slotDoneFlags[3]
		// still false. Within 120 frames the screen moves on by itself to frameCounter 2 and
		// menuMode 1, the same state the tab bar at 460,30 opens.
		host.tap(600, 124).frames(20).tap(600, 385).frames(20);
		assertEquals(3, stage.selectedHero[1]);
		assertEquals(1, stage.buyPopupState);
		assertFalse(player.slotDoneFlags[3]);
		host.frames(120);
		assertEquals(2, stage.frameCounter);
		assertEquals(1, stage.menuMode);
		host.back().tap(200, 440).frames(20);

		int gold = player.maxCredits;
		// Hero 0 costs gold, and the gold has to drop by exactly unlockCost[0].
		host.tap(100, 124).frames(20).tap(600, 385).frames(120);
		assertTrue(player.slotDoneFlags[0]);
		assertEquals(gold - GameTables.unlockCost[0], player.maxCredits);

		gold = player.maxCredits;
		int level = player.unitLevels[1];
		host.tap(260, 124).frames(20);
		// The level-up price is read from dragOffsetYTarget while the popup is open, before the
		// confirm tap.
		int cost = stage.dragOffsetYTarget;
		host.tap(600, 385).frames(60);
		assertEquals(level + 1, player.unitLevels[1]);
		assertEquals(gold - cost, player.maxCredits);

		gold = player.maxCredits;
		// The first enchant sets unitTimerGrid[1][0] to 1 and costs statBonuses[2][15], cast to
		// int. The second, 120 frames later, costs enchantCosts[1].
		host.tap(210, 380).frames(20).tap(420, 310).frames(20);
		assertEquals(1, player.unitTimerGrid[1][0]);
		assertEquals(gold - (int) GameTables.statBonuses[2][15], player.maxCredits);
		host.frames(120);
		gold = player.maxCredits;
		host.tap(420, 310).frames(20);
		assertEquals(gold - GameTables.enchantCosts[1], player.maxCredits);

		// Hero 5 cannot be bought because gold is below unlockCost[5]. This refusal shows as
		// buyPopupState 2, unlike the 1 seen for hero 3.
		host.frames(120).back().frames(20).tap(260, 264).frames(20).tap(600, 385).frames(20);
		assertEquals(5, stage.selectedHero[1]);
		assertTrue(player.maxCredits < GameTables.unlockCost[5]);
		assertEquals(2, stage.buyPopupState);
		assertFalse(player.slotDoneFlags[5]);
	}

	@Test
	public void theTabBarSellsSuppliesAndEquipmentAndTheBillingRefusesGems() {
		host.tap(460, 30).frames(20);
		assertEquals(2, stage.frameCounter);
		assertEquals(1, stage.menuMode);
		// Buying gems goes through billing, which answers with the toast "BUY_FAILED : not paid"
		// and leaves the gem count, elapsedTicks, at 0.
		host.tap(410, 140).frames(20).tap(420, 310).frames(20);
		assertEquals("BUY_FAILED : not paid", ShadowToast.getTextOfLatestToast());
		assertEquals(0, player.elapsedTicks);
		host.tap(270, 310).frames(20);
		assertFalse(stage.dialogOpen);

		int gold = player.maxCredits;
		// The supply at 140,200 under menuMode 2 costs 500 gold once confirmed, and sets
		// lanePriority[0] to 2.
		host.tap(625, 385).frames(20).tap(140, 200).frames(20);
		assertEquals(2, stage.menuMode);
		assertTrue(stage.showChargePopup);
		host.tap(420, 310).frames(100).tap(270, 310).frames(20);
		assertEquals(2, player.lanePriority[0]);
		assertEquals(gold - 500, player.maxCredits);

		gold = player.maxCredits;
		// Item 2 on the equipment tab charges the same two enchant prices as in the hero menu.
		host.tap(535, 385).frames(20).tap(245, 150).frames(20);
		assertEquals(0, stage.menuMode);
		assertEquals(2, stage.selectedItem2);
		host.tap(420, 310).frames(20);
		assertEquals(1, player.unitTimerGrid[1][0]);
		assertEquals(gold - (int) GameTables.statBonuses[2][15], player.maxCredits);
		gold = player.maxCredits;
		host.frames(120).tap(420, 310).frames(20);
		assertEquals(gold - GameTables.enchantCosts[1], player.maxCredits);

		// A supply refused for want of gold, its cancel tapped on the frame the refusal closes itself
		// (to the cash tab): the screen still takes touches.
		player.maxCredits = 0;
		// Both copies are zeroed so that the supply purchase below takes the refusal path.
		host.game.displayGold = host.game.utils.obfuscateInt(0);
		host.frames(120).back().frames(20).tap(625, 385).frames(20).tap(140, 200).frames(20).tap(420, 310);
		// Steps one frame at a time, for up to 200 frames, until stage.timer passes 100. The
		// cancel tap below then lands as described above.
		for (int i = 0; i < 200 && stage.timer <= 100; i++)
			host.frames(1);
		host.tap(270, 310).frames(20);
		// Cancel leaves menuMode 1, and the tab at 625,385 still switches to menuMode 2.
		assertEquals(1, stage.menuMode);
		host.tap(625, 385).frames(20);
		assertEquals(2, stage.menuMode);
	}

	@Test
	public void anArmorCostsItsGemPrice() {
		// The armor's gem price is read from the table and cast to int.
		int price = (int) GameTables.statBonuses[3][16];
		// With no gems the purchase is refused: equipPopupState becomes 1 and unitTimerGrid[1][1]
		// stays 0.
		host.tap(460, 30).frames(20).tap(535, 385).frames(20).tap(325, 150).frames(20).tap(420, 310).frames(20);
		assertEquals(3, stage.selectedItem2);
		assertEquals(1, stage.equipPopupState);
		assertEquals(0, player.unitTimerGrid[1][1]);
		host.frames(120);

		// Gems, and their encoded copy, for the price and one more.
		player.elapsedTicks = price + 1;
		host.game.displayCrystal = host.game.utils.obfuscateInt(price + 1);
		host.tap(535, 385).frames(20).tap(325, 150).frames(20).tap(420, 310).frames(20);
		// With price + 1 gems, the armor is equipped and exactly 1 gem is left.
		assertEquals(1, player.unitTimerGrid[1][1]);
		assertEquals(1, player.elapsedTicks);
	}

	@Test
	public void theScreensHubButtonOpensTheHub() {
		host.tap(700, 80).frames(20);
		Intent hub = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(TabController.class.getName(), hub.getComponent().getClassName());
		// -1 is the fallback getIntExtra returns when the extra is absent, so 0 proves the tab
		// extra was set.
		assertEquals(0, hub.getIntExtra("tab", -1));
	}

	@Test
	public void aRecruitJoinsTheTeamAndIsSummonedInBattle() {
		// Recruits hero 0 with gold as in the hero menu test, and back returns to frameCounter 0.
		host.tap(200, 440).frames(20).tap(100, 124).frames(20).tap(600, 385).frames(120).back();
		assertTrue(player.slotDoneFlags[0]);
		assertEquals(0, stage.frameCounter);
		// This tap opens the team screen (frameCounter 3). The tap at 200,110 then sets
		// slotTimers[1] to 0.
		host.tap(150, 140).frames(15);
		assertEquals(3, stage.frameCounter);
		host.tap(200, 110).frames(15);
		assertEquals(0, player.slotTimers[1]);
		host.tap(400, 430).frames(15).until(100, 200).frames(140);
		assertEquals(100, host.game.mode);

		BattleScene2 battle = host.game.battleScene;
		int gold = player.maxCredits;
		host.tap(440, 400);
		// Summoning charges getUnitPrice(0, unit 0's level) at once, and laneReady[1] must turn
		// true within 200 batches of 10 frames.
		assertEquals(gold - battle.getUnitPrice(0, player.unitLevels[0]), player.maxCredits);
		for (int i = 0; i < 200 && !player.laneReady[1]; i++)
			host.frames(10);
		assertTrue(player.laneReady[1]);
	}

	@Test
	public void theElementalistLeadsABattleAndItsSkillOutlastsAPause() {
		// Gems, and their encoded copy, for the Elementalist (hero 22, page 3, slot 7).
		player.elapsedTicks = GameTables.unlockCost[22];
		// The encoded copy is built from the value just set, so both hold unlockCost[22].
		host.game.displayCrystal = host.game.utils.obfuscateInt(player.elapsedTicks);
		host.tap(200, 440).frames(20).tap(703, 370).frames(40).tap(430, 264).frames(20).tap(600, 385).frames(120).back();
		assertTrue(player.slotDoneFlags[22]);
		// The team: the leader's slot taken out, the Elementalist's slot tapped into its place.
		host.tap(150, 140).frames(15).tap(261, 98).frames(15).tap(480, 310).frames(15);
		// 46 in slotTimers[0] is the same value the battle's hero unit has to carry as countB.
		assertEquals(46, player.slotTimers[0]);
		host.tap(400, 430).frames(15).until(100, 200).frames(160);
		BattleScene2 battle = host.game.battleScene;
		// The hero is found in unit row 0 at the board's heroIndex.
		UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
		assertEquals(46, hero.countB);
		// Its first skill, then the back key's pause within 30 frames, held for 300 frames.
		host.tap(150, 400).frames(30);
		assertTrue(hero.skillActive[0]);
		// Back opens the pause popup, which stays up for 300 frames. The tap at 290,300 closes it
		// again.
		host.back().frames(300);
		assertTrue(battle.popupShown);
		host.tap(290, 300).frames(100);
		assertFalse(battle.popupShown);
	}
}
