package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A new game and its battles, each from the start, through StartActivity, online: a new player's
 * start leads to the hero choice, a saved game's to the stage screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {
	Host host;

	@Before
	public void newGame() {
		host = new Host().title();
	}

	/** The tutorial from the stage screen: stage 1 (tapped twice), the team's start, its 14 steps. */
	private Host tutorialBattle() {
		return tutorialBattle(1);
	}

	/** A new game with the hero of that portrait (0, 1 or 2), through the tutorial to its battle. */
	private Host tutorialBattle(int pick) {
		host.newGame(pick).tap(150, 140).frames(15).tap(150, 140).frames(15);
		assertEquals(3, host.game.stageScene.frameCounter);
		host.tap(400, 430).frames(10);
		assertEquals(4, host.game.stageScene.frameCounter);
		for (int i = 0; i < 16 && host.game.mode == 90; i++)
			host.frames(62).tap(100, 100);
		return host.until(100, 200).frames(140);
	}

	@Test
	public void aNewGameGoesThroughTheHeroChoice() {
		host.tap(600, 60).frames(20).until(30, 100);
		assertEquals(30, host.game.mode);
		assertNotNull(host.dialog());
		host.press(DialogInterface.BUTTON_POSITIVE).tap(400, 130).until(90, 200);
		assertEquals(90, host.game.mode);
		assertEquals(1, host.game.playerData.slotTimers[0]);
		assertTrue(host.game.playerData.slotDoneFlags[1]);
		assertTrue(host.game.playerData.isRunning);
		assertEquals(1000, host.game.playerData.maxCredits);
		assertTrue(new File(host.activity.getFilesDir(), "GameSaveFile").exists());
	}

	@Test
	public void theTutorialLeadsToTheFirstBattle() {
		tutorialBattle();
		assertEquals(100, host.game.mode);
		assertFalse(host.game.playerData.isRunning);
		assertFalse(host.game.battleScene.introState.active);
		assertTrue(host.game.battleScene.board.heroIndex >= 0);
	}

	@Test
	public void inBattleTheHeroMovesSummonsSoldiersAndPauses() {
		BattleScene2 battle = tutorialBattle().game.battleScene;
		UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
		host.frames(80);
		float x = hero.timerA;
		host.hold(780, 380, 60);
		assertTrue(hero.timerA > x + 50);
		x = hero.timerA;
		host.hold(50, 380, 30);
		assertTrue(hero.timerA < x);

		int gold = host.game.playerData.maxCredits;
		int soldiers = battle.board.cooldowns[0];
		host.tap(40, 40);
		assertEquals(gold - battle.board.computeStat(0, host.game.playerData.lanePriority[0]), host.game.playerData.maxCredits);
		assertEquals(soldiers + 1, battle.board.cooldowns[0]);

		host.tap(750, 20).frames(15);
		assertEquals(3, battle.screenState);
		assertTrue(battle.popupShown);
		host.tap(290, 300).frames(15);
		assertFalse(battle.popupShown);
	}

	@Test
	public void eachStartingHeroUsesBothSkillsInBattle() {
		for (int pick = 0; pick < 3; pick++) {
			if (pick > 0) {
				// Offline, the title's start begins a new game with the next hero.
				host.controller.pause().stop().destroy();
				Host.offline();
				host = new Host().title();
			}
			BattleScene2 battle = tutorialBattle(pick).game.battleScene;
			UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
			assertEquals(pick, hero.countB);
			host.frames(20).tap(150, 400).frames(200).tap(250, 400);
			assertTrue(hero.skillCooldowns[1][0] > 0);
			host.frames(200);
			assertTrue(hero.skillCooldowns[0][0] > 0);
		}
	}

	@Test
	public void aLostBattleIsSavedAndReadBackOnTheNextStart() {
		BattleScene2 battle = tutorialBattle().game.battleScene;
		for (int i = 0; i < 300 && !battle.battleEnded; i++)
			host.hold(780, 380, 20);
		assertTrue(battle.heroDefeated);
		host.frames(320);
		assertEquals(2, battle.screenState);
		host.tap(510, 360).frames(15).until(90, 200);
		assertEquals(90, host.game.mode);
		int gold = host.game.playerData.maxCredits;
		assertEquals(0, host.game.playerData.killCount);

		host.controller.pause().stop().destroy();
		host = new Host();
		assertEquals(gold, host.game.playerData.maxCredits);
		assertEquals(1, host.game.playerData.slotTimers[0]);
		assertFalse(host.game.playerData.isRunning);
	}

	@Test
	public void aRevivedHeroIsNotPaidTheBoxesAgainWhenTheBattleEnds() {
		BattleScene2 battle = tutorialBattle().game.battleScene;
		// A crystal for the revive (with its encoded copy) and 50 gold from boxes.
		host.game.playerData.elapsedTicks = 1;
		host.game.displayCrystal = host.game.utils.obfuscateInt(1);
		battle.bonusGold = 50;
		for (int i = 0; i < 300 && !battle.battleEnded; i++)
			host.hold(780, 380, 20);
		int gold = host.game.playerData.maxCredits;
		host.frames(320);
		assertEquals(gold + 50, host.game.playerData.maxCredits);
		host.tap(170, 350).frames(15);
		assertFalse(battle.heroDefeated);
		for (int i = 0; i < 300 && !battle.battleEnded; i++)
			host.hold(780, 380, 20);
		gold = host.game.playerData.maxCredits;
		host.frames(320);
		assertEquals(2, battle.screenState);
		assertEquals(gold, host.game.playerData.maxCredits);
	}

	@Test
	public void theChallengeListHoldsEachLiveEntryOnce() {
		EventScheduler challenges = host.game.stageScene.controller;
		// A full list whose entry 3 was claimed: compacting it frees the last place.
		for (int i = 0; i < 20; i++) {
			challenges.active[i] = true;
			challenges.targets[i] = i + 1;
		}
		challenges.count = 19;
		challenges.active[3] = false;
		challenges.compact();
		assertEquals(18, challenges.count);
		assertFalse(challenges.active[19]);
		assertEquals(20, challenges.targets[18]);
		// An entry past count (a rejected schedule's) sets no rule: of kind 6, it refused every item.
		challenges.count = 0;
		challenges.targets[0] = challenges.targets[1] = 7;
		challenges.kinds[0] = 3;
		challenges.kinds[1] = 6;
		challenges.active[1] = false;
		int item = 0;
		while (host.game.stageScene.dataTable.itemTypes[item] != 0)
			item++;
		assertTrue(challenges.isAllowed(item, 7));
	}

	/**
	 * Plays until the enemy tower is hit (by more than 1), lowers its health to one last hit (and
	 * its encoded copy), plays on to the win and waits for the result popup.
	 */
	private BattleScene2 win() {
		BattleScene2 battle = host.game.battleScene;
		UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
		AnimationState tower = battle.structures.units[3];
		assertEquals(1, tower.frameIndex);
		for (int i = 0; i < 300 && tower.startPos[0] == tower.startPos[1]; i++)
			host.tap(40, 40).hold(hero.positionBuf[0] > hero.positionBuf[1] / 2 ? 780 : 50, 380, 20);
		assertTrue(tower.startPos[0] < tower.startPos[1] - 1);
		tower.startPos[0] = 1;
		tower.velocity[0] = battle.touchHelper.encodeFloat(1);
		for (int i = 0; i < 300 && !battle.battleEnded; i++)
			host.tap(40, 40).hold(780, 380, 5);
		assertFalse(battle.heroDefeated);
		for (int i = 0; i < 400 && battle.screenState != 1; i++)
			host.frames(1);
		return battle;
	}

	@Test
	public void aWonBattleOpensTheNextStageAndIsSavedAndReadBackOnTheNextStart() {
		tutorialBattle();
		BattleScene2 battle = win();
		int gold = host.game.playerData.maxCredits;
		host.frames(300);
		assertEquals(1, battle.screenState);
		assertEquals(battle.starsLeft, host.game.playerData.entryKinds[0]);
		assertTrue(host.game.playerData.maxCredits > gold);
		assertEquals(1, host.game.playerData.killCount);
		assertTrue(host.game.playerData.entryTimes[0] > 0);
		host.tap(510, 360).until(90, 300);
		assertEquals(90, host.game.mode);
		assertEquals(1, host.game.playerData.comboCount);

		gold = host.game.playerData.maxCredits;
		host.controller.pause().stop().destroy();
		host = new Host();
		assertEquals(gold, host.game.playerData.maxCredits);
		assertEquals(1, host.game.playerData.killCount);
		assertEquals(battle.starsLeft, host.game.playerData.entryKinds[0]);

		// The title's start goes on with the saved game on the stage screen, whose taps work: stage
		// 2, open since the win, tapped twice (after the stage's clear banner) shows its team.
		host.title().tap(600, 60).frames(20).press(DialogInterface.BUTTON_POSITIVE).until(90, 200).frames(150);
		assertEquals(1, host.game.playerData.slotTimers[0]);
		assertTrue(host.game.playerData.maxCredits >= gold);
		host.tap(260, 140).frames(15).tap(260, 140).frames(15);
		assertEquals(1, host.game.playerData.comboCount);
		assertEquals(3, host.game.stageScene.frameCounter);
	}

	@Test
	public void aWinOffersADailyChallengeThatPaysOnceItsStageIsWonAsAsked() {
		// Challenges come at random after a win: a fixed seed makes one come, of kind 6 (no second hero).
		host.game.utils.random = new Random(15);
		tutorialBattle();
		// Nine stages cleared, for the counters and their encoded copy: challenges need five or more.
		host.game.playerData.killCount = 9;
		host.game.savedOpenMap = host.game.utils.obfuscateInt(9);
		win();
		host.frames(300).tap(510, 360).until(90, 300).frames(5);
		EventScheduler challenges = host.game.stageScene.controller;
		assertTrue(challenges.pending);
		assertEquals(6, challenges.kinds[0]);
		int stage = challenges.targets[0], reward = challenges.rewards[0];
		int[] button = host.game.stageScene.buttonRects[stage];
		host.frames(400).tap(button[0] + 10, button[1] + 14).frames(15).tap(button[0] + 10, button[1] + 14).frames(15);
		host.tap(400, 430).until(100, 300).frames(140);
		assertEquals(stage, host.game.playerData.comboCount);
		win();
		host.frames(300).tap(510, 360).until(90, 300).frames(5);
		assertTrue(host.game.stageScene.challengeStarted);
		assertEquals(-1, challenges.count);
		int gold = host.game.playerData.maxCredits;
		host.frames(110);
		assertEquals(gold + reward, host.game.playerData.maxCredits);
	}

	@Test
	public void aKilledEnemyHeroDropsABonusBoxThatTapsOpen() {
		// A box drops for one enemy hero killed in five, at random: a fixed seed makes the run repeat.
		host.game.utils.random = new Random(2);
		BattleScene2 battle = tutorialBattle().game.battleScene;
		UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
		for (int i = 0; i < 1000 && battle.bonusBoxes.boxCount == 0; i++) {
			for (int j = 0; j < battle.board.unitCounts[1]; j++) {
				UnitSnapshot enemy = battle.board.units[1][j];
				if (enemy.hasTarget && enemy.positionBuf[0] > 1) {
					// Each enemy hero is left one hit from death (an encoded copy beside it).
					enemy.positionBuf[0] = 1;
					enemy.auxVector[0] = battle.touchHelper.encodeFloat(1);
				}
			}
			host.tap(40, 40).hold(hero.positionBuf[0] > hero.positionBuf[1] / 2 ? 780 : 50, 380, 20);
		}
		// The hits' spark on the enemies is drawn out and ends.
		host.frames(12);
		assertFalse(battle.board.bannerState.dirty);
		SpriteState box = battle.bonusBoxes.boxes[0];
		assertTrue(box.hidden);
		assertEquals(0, battle.bonusGold);
		for (int i = 0; i < 3; i++)
			host.tap(box.speedX - battle.cameraX + 39, 290 + box.speedY + 37).frames(20);
		assertEquals(0, box.indices[0]);
		assertTrue(box.frame > 0);
		assertEquals(box.frame, battle.bonusGold);
		assertEquals(box.frame, battle.bonusBoxes.popups[0].bottom);

		// At most ten popups wait; when the front one ends, the others move up.
		for (int i = 0; i < 10; i++)
			battle.bonusBoxes.setState(box, 30);
		assertEquals(10, battle.bonusBoxes.popupCount);
		host.frames(200);
		assertEquals(9, battle.bonusBoxes.popupCount);
	}

	@Test
	public void aSweepStrikesOnlyInItsFrames() {
		BattleScene2 battle = tutorialBattle().game.battleScene;
		UnitSnapshot hero = battle.board.units[0][battle.board.heroIndex];
		// Pattern 2300 strikes in its sweep, steps 87 to 102, not before it with the last sweep's band.
		for (int i = 0; i < 100 && battle.board.unitCounts[1] == 0; i++)
			host.frames(10);
		UnitSnapshot enemy = battle.board.units[1][0];
		enemy.timerA = hero.timerA + 100;
		enemy.barTimer = 0;
		hero.intSlotS[0] = 2300;
		hero.rangeNear = 0;
		hero.rangeFar = 400;
		hero.velocityY = 50;
		battle.board.effects.runSkillPattern(hero, 0);
		assertEquals(0, enemy.barTimer);
	}

	@Test
	public void theBackKeyInEachMode() {
		host.back();
		assertNotNull(host.dialog());
		host.press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(host.dialog());
		host.tap(580, 130).frames(20).back();
		assertEquals(0, host.game.worldScene.screen);

		host.tap(600, 60).frames(20).until(30, 100).press(DialogInterface.BUTTON_POSITIVE).back();
		assertNotNull(host.dialog());
		host.press(DialogInterface.BUTTON_NEUTRAL).tap(400, 130).until(90, 200).frames(5);
		host.back();
		assertNotNull(host.dialog());
		host.press(DialogInterface.BUTTON_NEUTRAL);

		host.tap(150, 140).frames(15).tap(150, 140).frames(15).tap(400, 430).frames(10);
		for (int i = 0; i < 16 && host.game.mode == 90; i++)
			host.frames(62).tap(100, 100);
		BattleScene2 battle = host.until(100, 200).frames(140).game.battleScene;
		host.back();
		assertEquals(3, battle.screenState);
		host.back();
		assertFalse(battle.popupShown);
		for (int i = 0; i < 300 && !battle.battleEnded; i++)
			host.hold(780, 380, 20);
		host.frames(320).back();
		assertEquals(2, battle.screenState);
		host.tap(510, 360).frames(15).until(90, 200).frames(5);

		host.tap(150, 140).frames(15);
		assertEquals(3, host.game.stageScene.frameCounter);
		host.back();
		assertEquals(0, host.game.stageScene.frameCounter);
		assertEquals(-1, host.game.playerData.slotTimers[6]);
		host.back().until(20, 10);
		assertEquals(20, host.game.mode);
	}

	@Test
	public void aLockPausesTheBattleUntilTheUserIsPresent() {
		BattleScene2 battle = tutorialBattle().game.battleScene;
		KeyguardManager keyguard = (KeyguardManager) host.activity.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		host.controller.pause();
		assertTrue(host.game.paused);
		assertTrue(battle.popupShown);
		host.controller.resume();
		assertTrue(host.game.paused);

		shadowOf(keyguard).setinRestrictedInputMode(false);
		host.activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		host.frames(1);
		assertFalse(host.game.paused);
		host.tap(290, 300).frames(15);
		assertFalse(battle.popupShown);
	}
}
