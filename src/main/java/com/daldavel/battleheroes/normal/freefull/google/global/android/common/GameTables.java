package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * The game's data tables, plain static data. Heroes are the unit ids 0-7 (melee), 20-27 (ranged)
 * and 40-47 (magic); a hero's roster slot is (id / 20) * 8 + id % 8, so slots 0-23. Soldiers are
 * types 0-2 (swordsman, bowman, spearman). Stages are 0-49. Texts are per languageIndex (0 ko,
 * 1 en, 2 ja, 3 zh-CN, 4 zh-TW) and are English in every language. Where callers read one table
 * under several names, the extra names are aliases of the same array.
 */
public class GameTables
{
	// ---- ids: slot of a unit id (0-59), unit id of a slot (0-23), hero kind of a unit id
	static final int[] lanePriority = new int[60];
	static int[] statRowIndex = lanePriority, itemSlots = lanePriority, characterIndex = lanePriority, slotOfHero = lanePriority, itemIndexMap = lanePriority, unitGroups = lanePriority, HERO_ORDER = lanePriority;
	static final int[] groupOf = new int[24];
	static int[] heroOfUnit = groupOf, slotHeroIds = groupOf, itemSlotIndex = groupOf, slotItems = groupOf;
	/** 0 melee, 1 ranged, 2 magic; missions match it with the stage weather (stageStats column 21). */
	static final int[] elementOf = new int[60];
	static int[] itemTypes = elementOf, iconIds = elementOf, iconFrames = elementOf;

	// ---- frames: portrait/icon frames by unit id or slot, skill icons [skill][unit id] (48 on: the
	// battle draws the same icon 48 frames earlier while it is pressed or cooling down)
	static final int[] heroFrames = new int[60], heroIconFrames = new int[24], stringIndex = new int[48];
	static final int[][] heroSprites = new int[2][60];
	/** Hero hit effect: first effect frame and frame count, by unit id. */
	static final int[][] coinRanges = new int[60][2];
	static int[][] spawnRanges = coinRanges;
	/** Hero animation by unit id: idle, walk start, walk end, attack start, attack end, hit frame,
	 * skill 0 start/end, skill 1 start/end (-1: the skill is a timed buff without frames). */
	static final int[][] playerFrames = new int[60][10];
	/** Soldier animation by type: idle, walk start, walk end, attack start, attack end, hit frame, death start, death end. */
	static final int[][] enemyFrames = { { 0, 1, 9, 9, 20, 15, 20, 28 }, { 0, 1, 9, 9, 20, 15, 20, 28 }, { 0, 1, 9, 9, 20, 15, 20, 28 } };

	// ---- units
	/** Hero stats by unit id: attack base/growth, range, defense base/growth, hp base/growth, attack
	 * speed base/step, move speed, critical base/growth, skill 0 value/range/cooldown, skill 1
	 * value/range/cooldown, -, -, level cap. Growths multiply per level, steps add. */
	static final float[][] unitStats = new float[60][21];
	static float[][] statTable = unitStats, maxLevels = unitStats, values = unitStats;
	/** Soldier stats by type: attack base/growth, range, -, defense base/growth, hp base/growth, attack speed base/step. */
	static final float[][] soldierStats = { { 12, 1.05F, 40, 0, 5, 1.01F, 120, 1.05F, 1, 0.005F }, { 10, 1.05F, 200, 0, 2, 1.01F, 90, 1.05F, 1, 0.005F }, { 14, 1.05F, 45, 0, 12, 1.01F, 200, 1.05F, 0.9F, 0.005F } };
	/** Equipment by item (slot * 2 + 0 weapon / 1 armor): bonus base/step pairs for bonus types
	 * 1 attack %, 3 defense, 5 hp %, 7 attack speed, 9 critical, 11 move speed, 13 cooldown %;
	 * column 15 the weapon's gold price, 16 the armor's gem price. */
	static final float[][] upgradeTable = new float[48][17];
	static float[][] bonusTable = upgradeTable, equipStats = upgradeTable, statBonuses = upgradeTable;
	/** Summon price in battle of the hero rows n, n + 20, n + 40 (plus a step every 5 levels). */
	static final int[] baseCosts = { 550, 540, 630, 720, 800, 900, 990, 1080 };
	/** Recruit price by slot: gold for slots 0, 2, 5 of each group of eight, gems for the others. */
	static final int[] unitPrices = new int[24];
	static int[] unlockCost = unitPrices;
	/** Gems to break a hero's level cap (up to 99), by slot. */
	static final int[] unitCosts = new int[24];
	static int[] activateCost = unitCosts;
	/** Gold by enchant level (0-20); the battle also charges entry [stage] for a potion. */
	static final int[] upgradeCosts = new int[50];
	static int[] enchantCosts = upgradeCosts;
	/** Enchant success chance in percent by enchant level. */
	static final int[] skipChance = new int[25];
	/** Gold earned in percent by gold bonus level (0-9). */
	static final int[] goldBonusPercents = { 100, 110, 120, 130, 140, 150, 160, 170, 180, 190 };
	/** Gem prices of the supply levels and of the gold bonus levels. */
	static final int[] attackLevelCosts = { 3, 5, 8, 12 }, goldLevelCosts = { 2, 3, 4, 5, 6, 8, 10, 12, 15 };

	// ---- stages
	/** By stage: width, -, three enemy archers (x, or 0 for none; attack; hp), own base attack/hp,
	 * enemy base attack/hp, par seconds, gold per second under par, base reward, unit id of the hero
	 * unlocked on clear (-1 none), first and second time limit in seconds, weather 0-2. */
	static final float[][] stageStats = new float[50][22];
	static float[][] formulas = stageStats, levelStats = stageStats, stageSpawns = stageStats;
	/** By stage: spawn pattern (row of spawnIds/reinforceIds), ally and enemy soldier level, seconds
	 * between waves, then for each of six enemy heroes: level (-1 none), unit id, entry second,
	 * respawn seconds. */
	static final int[][] stageTable = new int[50][28];
	static int[][] stageInfo = stageTable, table = stageTable, unitUpgrades = stageTable, levelData = stageTable, levelValues = stageTable;
	/** Soldier types of the six units of a wave, by spawn pattern; reinforceIds for the player side. */
	static final int[][] spawnIds = { { 0, 0, 1, 0, 0, 1 }, { 0, 1, 0, 2, 0, 1 }, { 0, 2, 1, 0, 2, 1 }, { 2, 1, 2, 0, 1, 2 } };
	static final int[][] reinforceIds = { { 0, 0, 1, 0, 0, 1 }, { 0, 1, 0, 0, 2, 1 }, { 0, 2, 1, 2, 0, 1 }, { 2, 1, 0, 2, 1, 2 } };

	// ---- texts [language][...]
	static final String[][] heroNames = L("Knight", "Berserker", "Paladin", "Samurai", "Lancer", "Gladiator", "Guardian", "Warlord", "Archer", "Ranger", "Gunner", "Hunter", "Cannoneer", "Crossbowman", "Slinger", "Sniper", "Wizard", "Priest", "Sorceress", "Shaman", "Druid", "Warlock", "Elementalist", "Sage");
	static String[][] unitNames = heroNames, characterNames = heroNames, slotNames = heroNames, HERO_NAMES = heroNames;
	static final String[][] equipNames = new String[5][];
	/** Skill texts by unit id: skill 0 name and text, skill 1 name and text. */
	static final String[][][] skillTexts = new String[5][][], heroLines = new String[5][][], soldierLines = new String[5][][];
	static String[][][] strings = skillTexts;
	/** Battle screen. */
	static final String[][] texts = L("Our Base", "Enemy Base", "Reward", "Bonus", "Total", "Reward", "Your hero has fallen!", "Leave the battle?", "This battle will be lost.", "Exit", "Enemy reinforcements!", "More enemies are coming!", "The enemy attacks!", "Weather: Sunny", "Weather: Rain", "Weather: Storm", "Revive your hero?", "It costs 1 gem.", "LEVEL UP!", "Your hero grew stronger!");
	/** Challenges: 3 reward prefix, 4-11 names of kinds 0-7, 12-19 their conditions. */
	static final String[][] uiText = L("", "", "", "(Reward ", " Challenge", "Storm Challenge", "Rain Challenge", "Sunny Challenge", "Team Challenge", "Archer Challenge", "Solo Challenge", "Fortress Challenge", "must lead the team.", "Lead with a magic hero.", "Lead with a ranged hero.", "Lead with a melee hero.", "Bring 3 of Paladin, Archer, Hunter, Slinger, Shaman, Warlock.", "Lead with Archer, Crossbowman or Slinger.", "Fight with your leader alone.", "Win before your base is hit.");
	static String[][] messages = uiText;
	static final String[][] missionText = new String[5][];
	static final String[][] timeLabels = L("Next bonus in", " left", "Bonus ready!", "Bonus time!", "Tap to get it.");
	static final String[][] stageTexts = new String[5][];
	static final String[][] rewardLabels = L("Clear Stage ", "Recruit with gold or gems.", "A special hero: recruit with gold.", " to get this hero.");
	static final String[][] slotLabels = L("Melee hero: fights up close.", "Ranged hero: attacks from afar.", "Magic hero: strong skills.");
	static final String[][] localizedStrings = new String[5][];
	/** Tutorial steps. */
	static final String[][] LABELS = L("Welcome, commander!", "This is the stage map.", "Tap a stage to start.", "Check your heroes here.", "Pick your team here.", "Upgrade your soldiers", "in the shop.", "Scroll to see more stages.", "Stars show how well you did.", "Your gold and gems are here.", "Challenges pay bonus gold.", "Check them often.", "Tap here to open", "the options.", "Start the battle here.", "Tap to go on.", "Your leader fights first.", "Summon more in battle.", "Now, to battle!", "(sound, language)", "Good luck!");
	/** Challenge popups: 0 cleared, 1 + 20 around the bonus, 2 failed. */
	static final String[][] STAT_TEXTS = new String[5][];
	/** Shop supplies tab; 8-10 are the soldier names (UNIT_NAMES). */
	static final String[][] supplyTexts = new String[5][];
	static String[][] UNIT_NAMES = supplyTexts;
	static final String[][] loadingTips = L("Heroes level up by defeating enemies.", "Break a hero's level cap with gems to reach level 99.", "Summon more heroes in battle with gold.", "Soldier cards cost gold: upgrade them in the shop.", "Destroy the enemy base to win.", "If your base falls, the battle is lost.", "Finish fast to earn a time bonus.", "Stars are lost as the time runs out.", "Clear a stage first to earn a gem.", "Some stages unlock a new hero.", "Enchanted equipment makes heroes stronger.", "Enchanting can fail at high levels.", "Use a potion to heal your hero.", "Skills need time to recharge.", "Ranged heroes shoot from a distance.", "Melee heroes can take many hits.", "Magic heroes have powerful skills.", "Enemy archers guard later stages.", "Enemy heroes come back after a while.", "Watch the weather of each stage.", "Challenges reward bonus gold.", "A challenge may ask for a certain leader.", "Revive a fallen hero with one gem.", "Bonus boxes drop gold: tap them.", "The gold bonus raises every reward.", "Higher stages pay more gold.", "Enemies get stronger stage by stage.", "Upgrade soldiers to keep up.", "Pick a team of up to six heroes.", "Your leader is always in the battle.", "Drag the map strip to look around.", "Hold the arrows to move your leader.", "Critical hits deal double damage.", "Defense lowers the damage taken.", "Attack speed shortens the time between hits.", "Replay stages to earn more gold.", "Three stars give the best reward.", "Check the ranking on the title screen.", "Gifts arrive in the gift box.");

	static
	{
		final int[] skillFrames = { 78, 110, -1, -1, 49, 110, 117, 127, 67, 77, 109, 119, 62, 93, 131, 141, 81, 91, 83, 157, 70, 126, 167, 177, 68, 78, 98, 137, 71, 97, 128, 150,
				68, 78, 97, 126, 106, 116, 143, 173, 68, 132, 153, 168, 85, 111, 132, 175, 92, 114, 124, 190, 111, 121, -1, -1, 71, 111, 110, 161, 81, 120, 143, 183,
				91, 101, 137, 167, -1, -1, 106, 116, 69, 79, 137, 147, 69, 118, 128, 166, -1, -1, 118, 128, 86, 131, 178, 188, 69, 102, 124, 134, 69, 100, 118, 133 };
		final int[] levelCaps = { 40, 45, 45, 55, 50, 50, 55, 60 };
		final int[] unlocks = { 1, 20, 40, 3, 21, 41, 4, 23, 43, 6, 24, 44 };
		for (int u = 0; u < 60; u++) {
			int kind = u / 20, k = u % 20 % 8, s = kind * 8 + k;
			lanePriority[u] = heroFrames[u] = s;
			elementOf[u] = kind;
			heroSprites[0][u] = 48 + s * 2;
			heroSprites[1][u] = 48 + s * 2 + 1;
			coinRanges[u][0] = 9 + kind * 2;
			coinRanges[u][1] = 2;
			int[] f = playerFrames[u];
			f[1] = 10;
			f[2] = f[3] = 20;
			f[4] = 48;
			f[5] = 34;
			for (int j = 0; j < 4; j++)
				f[6 + j] = skillFrames[s * 4 + j];
			float[] h = unitStats[u];
			h[0] = (kind == 1 ? 32 : 40) + 4 * k;
			h[2] = kind == 0 ? 70 : kind == 1 ? 260 : 220;
			h[3] = kind == 0 ? 15 : 8;
			h[5] = (kind == 0 ? 900 : 600) + 50 * k;
			h[1] = h[6] = 1.04F;
			h[4] = 1.005F;
			h[7] = 1;
			h[8] = 0.01F;
			h[9] = kind == 0 ? 1.8F : 1.6F;
			h[10] = kind == 1 ? 8 : 5;
			h[11] = 1.01F;
			h[12] = 1.5F + 0.1F * k;
			h[13] = 200;
			h[14] = 600;
			h[15] = 2;
			h[16] = 300;
			h[17] = 900;
			h[20] = levelCaps[k];
		}
		for (int s = 0; s < 24; s++) {
			groupOf[s] = s / 8 * 20 + s % 8;
			heroIconFrames[s] = s;
			unitPrices[s] = s % 8 == 0 || s % 8 == 2 || s % 8 == 5 ? 1500 + 500 * (s / 8) + 100 * (s % 8) : 3 + 2 * (s / 8);
			unitCosts[s] = 5 + 2 * (s / 8);
			for (int r = 0; r < 2; r++) {
				float[] e = upgradeTable[s * 2 + r];
				if (r == 0) {
					e[1] = 5; e[2] = 2; e[9] = 2; e[10] = 0.5F; e[13] = 3; e[14] = 1;
				} else {
					e[3] = 3; e[4] = 1; e[5] = 5; e[6] = 2; e[7] = 0.05F; e[8] = 0.01F;
				}
				if (r == 0)
					e[15] = 600 + 400 * (s / 8) + 100 * (s % 8);
				else
					e[16] = 2 + s / 8;
			}
		}
		for (int i = 0; i < 50; i++) {
			upgradeCosts[i] = 100 + 50 * i;
			if (i < 25)
				skipChance[i] = 100 - 4 * i;
			if (i < 48)
				stringIndex[i] = i;
			float g = (float) Math.pow(1.04, i);
			float[] st = stageStats[i];
			st[0] = 1600 + 20 * i;
			for (int a = 0; a < 3; a++) {
				st[2 + a * 3] = i >= 5 + a * 12 ? st[0] - 520 - 240 * a : 0;
				st[3 + a * 3] = 20 * g;
				st[4 + a * 3] = 600 * g;
			}
			st[11] = 30 * g;
			st[12] = 3000 * g;
			st[13] = 25 * g;
			st[14] = 2500 * g;
			st[19] = 150;
			st[20] = 60;
			st[15] = st[19] + 2 * st[20];
			st[16] = 2 + i / 10;
			st[17] = 400 + 50 * i;
			st[18] = i % 4 == 2 && i < 48 ? unlocks[i / 4] : -1;
			st[21] = i % 3;
			int[] t = stageTable[i];
			t[0] = i * 4 / 50;
			t[1] = t[2] = 1 + i;
			t[3] = 20 - i / 5;
			for (int e = 0; e < 6; e++) {
				boolean on = e <= i / 10;
				t[4 + e * 4] = on ? 1 + i : -1;
				t[5 + e * 4] = on ? groupOf[(i * 5 + e * 7) % 24] : -1;
				t[6 + e * 4] = on ? (i < 3 ? 60 : 20) + 40 * e : -1;
				t[7 + e * 4] = 60;
			}
		}
		String[] lines = { "Follow me!", "Charge!", "For glory!", "Victory is ours!", "I'm here to help!", "Leave it to me!", "Stand together!" };
		String[] shouts = { "Forward!", "Hold the line!", "For the king!", "Here they come!", "Stay close!", "Push on!", "Watch out!", "We can win!" };
		String[] openers = { "Urgent: ", "Request: ", "Help wanted: ", "Notice: " };
		String[] kinds = { "a hero is needed at the front.", "storm clouds gather over the field.", "rain floods the battlefield.", "the sun scorches the plains.", "a strong team is needed.", "sharp eyes are needed.", "a lone hero must hold the line.", "the fortress must stand untouched." };
		String[] equip = new String[48], mission = new String[35], stage = new String[29], bonus = new String[22], popup = new String[21];
		String[][] skills = new String[48][], talk = new String[24][], shout = new String[24][];
		for (int u = 0; u < 48; u++) {
			String name = heroNames[1][lanePriority[u]];
			skills[u] = new String[] { name + " Strike", "Hits the enemies ahead.", name + " Burst", "Deals heavy damage in an area." };
			equip[u] = heroNames[1][u / 2] + (u % 2 == 0 ? " Blade" : " Mail");
		}
		for (int i = 0; i < 24; i++) {
			talk[i] = lines;
			shout[i] = new String[] { "", shouts[i % 8] };
		}
		for (int i = 0; i < 32; i++)
			mission[i] = openers[i % 4] + kinds[i / 4];
		mission[1] = "Request: monsters took Stage ";
		mission[6] = "Help wanted: a storm hits Stage ";
		mission[9] = "Request: rain floods Stage ";
		mission[32] = ". Take it back!";
		mission[33] = mission[34] = ". Clear it!";
		java.util.Arrays.fill(stage, "");
		stage[25] = "You got ";
		stage[26] = " Gold!";
		stage[27] = "Stage ";
		stage[28] = " cleared with 3 stars!";
		java.util.Arrays.fill(bonus, "");
		bonus[21] = "Bonus +";
		java.util.Arrays.fill(popup, "");
		popup[0] = " Challenge Clear!";
		popup[1] = "Reward ";
		popup[2] = " Challenge Failed";
		popup[20] = " Gold";
		String[] supply = { "", "", "", "Clear Stage ", " to", "unlock this soldier.", "Cost", " Gold", "Swordsman", "Bowman", "Spearman", "Supply Crate", "Supply Lv.", "",
				"Gold Bonus", "Gold earned ", "Max level!", "Level cap ", "Clear ", "Buy the next supply level?", "Gems spent cannot be refunded.", "", "", " to raise it", "Gold earned" };
		// Languages 0 and 2 put the number before entries 17 and 18 and the bonus before entry 1.
		String[] supply02 = supply.clone(), popup02 = popup.clone();
		supply02[17] = " is the level cap";
		supply02[18] = ": clear it to raise the cap";
		popup02[1] = " Gold reward";
		for (int l = 0; l < 5; l++) {
			equipNames[l] = equip;
			skillTexts[l] = skills;
			heroLines[l] = talk;
			soldierLines[l] = shout;
			missionText[l] = mission;
			stageTexts[l] = stage;
			localizedStrings[l] = bonus;
			STAT_TEXTS[l] = l % 2 == 0 && l < 3 ? popup02 : popup;
			supplyTexts[l] = l % 2 == 0 && l < 3 ? supply02 : supply;
		}
	}

	/** The same texts for all five languages. */
	private static String[][] L(String... s)
	{
		return new String[][] { s, s, s, s, s };
	}
}
