/*
 * Keeps up to 20 challenge events in parallel arrays that share one index, with count pointing at
 * the last used entry (-1 when empty). schedule() rolls a new event's kind, filters it by the
 * player's killCount, stamps the current time, and picks a target, label and reward; any rejection
 * rolls the entry back. claim() and isAllowed() look up the events whose target equals a given
 * value and test the player's equipment against the rule for each kind. compact() removes the
 * first inactive entry by shifting the later ones down. claim() and isAllowed() check the same
 * item lists for each kind, so a change to one needs the same change in the other.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import java.util.Calendar;

public class EventScheduler {

	/**
	 * Set together with active when an event is created, cleared on most rollbacks, and carried
	 * along by compact().
	 */
	boolean reserved[];
	/**
	 * True while an event is live; claim() clears it and compact() removes the first entry where
	 * it is false.
	 */
	boolean active[];
	
	/**
	 * Local time when the event was created, with months in Calendar's zero-based form.
	 */
	int years[];
	int months[];
	int days[];
	int hours[];
	int minutes[];
	
	/**
	 * The value that claim() and isAllowed() match against their current argument; it is built
	 * from killCount plus a random offset.
	 */
	int targets[];
	/**
	 * Event kind 0-7, which selects the condition checked in claim() and isAllowed().
	 */
	int kinds[];
	String names[];
	/**
	 * kind * 4 plus a roll from randomInt(4).
	 */
	int codes[];
	int rewards[];
	/**
	 * Item slot chosen for kind 0 events; -1 means none, and isAllowed() then rejects every value
	 * for that event.
	 */
	int slots[];
	
	/**
	 * Index of the last filled entry, -1 when empty; schedule() increments it first and undoes the
	 * increment on every rejection.
	 */
	int count;
	/**
	 * True once schedule() has committed an entry, and reset on rollback.
	 */
	boolean pending;
	BattleScene context;
	/**
	 * Label of the last event that claim() matched, left for the caller to read.
	 */
	String label;
	
	int index;
	int total;
	
	/**
	 * Reward of the last event that claim() matched.
	 */
	int reward;
	
	public EventScheduler(BattleScene battleScene)
	{
		reserved = new boolean[20];
		active = new boolean[20];
		
		years = new int[20];
		months = new int[20];
		days = new int[20];
		hours = new int[20];
		minutes = new int[20];
		
		targets = new int[20];
		kinds = new int[20];
		names = new String[20];
		codes = new int[20];
		rewards = new int[20];
		slots = new int[20];
		
		context = battleScene;
		pending = false;
		count = -1;
		index = 0;
		total = 0;
		reward = 0;
		
		// active needs no fill because Java starts boolean arrays at false; slots starts at -1 so
		// that entries other than kind 0 read as having no slot.
		context.hitTester.fillBooleans(reserved, false);
		context.hitTester.fillInts(targets, 0);
		context.hitTester.fillInts(rewards, 0);
		context.hitTester.fillInts(slots, -1);
	}
	
	@SuppressWarnings("incomplete-switch")
	public boolean schedule()
	{
		boolean result = false;
		// This local index hides the field; its roll picks the kind below, while offset and factor
		// feed the target and the reward.
		int index = context.hitTester.randomInt(20);
		int offset = context.hitTester.randomInt(9);
		int factor = context.hitTester.randomInt(3);
		Calendar calendar = Calendar.getInstance();
		
		// Claim the next entry up front; at 20 the list is full and the increment is undone.
		count++;
		if (count == 20)
		{
			count--;
			return false;
		}
		// compact() lowers count even when the list is empty (-1 becomes -2), so the increment
		// above can leave count below 0, and it is clamped here.
		if (count < 0)
			count = 0;
		
		// weighted roll of the event kind
		switch (index)
		{
			// Rolls 0-3 give kind 0, 14-16 give kind 6 and 17-19 give kind 7; every other kind
			// gets two values, for example a roll of 9 gives kind 3.
			case 0: case 1: case 2: case 3:
				kinds[count] = 0; break;
			case 4: case 5: 
				kinds[count] = 1; break;
			case 6: case 7: 
				kinds[count] = 2; break;
			case 8: case 9: 
				kinds[count] = 3; break;
			case 10: case 11: 
				kinds[count] = 4; break;
			case 12: case 13: 
				kinds[count] = 5; break;
			case 14: case 15: case 16: 
				kinds[count] = 6; break;
			case 17: case 18: case 19: 
				kinds[count] = 7; break;
		}
		
		// only kinds allowed at the player's current level are kept
		if (context.playerData.killCount < 5)
		{
			// Below 5 kills no event is created at all.
			count--;
			return false;
		}
		// Each band allows the previous band's kinds plus one more: 0, 4 and 5 below 8 kills, then
		// 1, 6, 7, 2 and finally 3 below 25; from 25 kills up every kind passes.
		if (context.playerData.killCount < 8)
		{
			if (kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}	
		}
		else if (context.playerData.killCount < 9)
		{
			if (kinds[count] != 1 && kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}	
		}
		else if (context.playerData.killCount < 15)
		{
			if (kinds[count] != 6 && kinds[count] != 1 && kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}
		}
		else if (context.playerData.killCount < 20)
		{
			if (kinds[count] != 7 && kinds[count] != 6 && kinds[count] != 1 && kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}	
		}
		else if (context.playerData.killCount < 21)
		{
			if (kinds[count] != 7 && kinds[count] != 2 && kinds[count] != 6 && kinds[count] != 1 && kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}	
		}
		else if (context.playerData.killCount < 25)
		{
			if (kinds[count] != 3 && kinds[count] != 7 && kinds[count] != 2 && kinds[count] != 6 && kinds[count] != 1 && kinds[count] != 5 && kinds[count] != 0 && kinds[count] != 4)
			{
				count--;
				return false;
			}	
		}
		
		// The time comes from the Calendar read on entry and is stored only once the kind has
		// passed the filter.
		years[count] = calendar.get(Calendar.YEAR);
		months[count] = calendar.get(Calendar.MONTH);
		days[count] = calendar.get(Calendar.DAY_OF_MONTH);
		hours[count] = calendar.get(Calendar.HOUR_OF_DAY);
		minutes[count] = calendar.get(Calendar.MINUTE);
		
		pending = true;
		active[count] = true;
		reserved[count] = true;
		// For example, kind 3 with a roll of 2 gives code 14.
		codes[count] = kinds[count] * 4 + context.hitTester.randomInt(4);

		int tries;
		switch (kinds[count])
		{
			case 0:
			
				// The target sits near killCount: above 9 kills it is killCount - 9 + offset (12
				// kills with offset 4 gives 7), otherwise killCount minus half the offset.
				if (context.playerData.killCount > 9)
					targets[count] = context.playerData.killCount - 9 + offset;
				else
					targets[count] = context.playerData.killCount - offset / 2;
				
				// The target is raised to at least 3, then moved up one if column 5 of that row is
				// -1, since that column indexes itemSlots for the label below.
				if (targets[count] < 3) targets[count] = 3;
				if (context.dataTable.levelData[targets[count]][5] == -1)
					targets[count]++;
				
				// One time in five the event asks for a slot whose done flag is false and retries
				// random slots; otherwise it picks a slot that is already done.
				if (context.hitTester.randomInt(5) == 0)
				{
					while (true)
					{
						int slot = context.hitTester.randomInt(24);
						if (context.playerData.slotDoneFlags[slot] == false)
						{
							slots[count] = slot;
							break;
						}
						
						int compAmount = 0;
						for (int i = 0; i < 24; i++)
							if (context.playerData.slotDoneFlags[i] == true) compAmount++;
						
						// With all 24 slots done there is no undone slot, so the entry is rolled
						// back instead of looping again.
						if (compAmount == 24)
						{
							pending = false;
							active[count] = false;
							reserved[count] = false;
							count--;
							return false;
						}
					}
				}
				else
				{
					while (true)
					{
						int slot = context.hitTester.randomInt(24);
						if (context.playerData.slotDoneFlags[slot] == true)
						{
							slots[count] = slot;
							break;
						}
					}
				}
				
				// The label is the slot name of the target row's item followed by message 4, in
				// the current language.
				names[count] = context.dataTable.slotNames[context.game.languageIndex][context.dataTable.itemSlots[context.dataTable.levelData[targets[count]][5]]] 
					+ context.dataTable.messages[context.game.languageIndex][4];
				
				// The reward is column 17 of formulas row target/10*10+9, times factor + 3; target
				// 17 reads row 19.
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 3);
				
				break;
				
			case 1:
				
				tries = 0;
				// The target is accepted only if column 21 of formulas for its row is 2.0; after
				// 10 failed checks the entry is dropped and pending is cleared.
				while (true)
				{
					if (context.playerData.killCount > 9)
					{
						if (context.dataTable.formulas[context.playerData.killCount - 9 + offset][21] == 2.0f)
						{
							targets[count] = context.playerData.killCount - 9 + offset;
							break;
						}
					}
					else
					{
						if (context.dataTable.formulas[context.playerData.killCount - offset / 2][21] == 2.0f)
						{
							targets[count] = context.playerData.killCount - offset / 2;
							break;
						}
					}
					tries++;
					if (tries == 10)
					{
						active[count] = false;
						count--;
						pending = false;
						return false;
					}
				}
				
				names[count] = context.dataTable.messages[context.game.languageIndex][5];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 3);
				
				break;
				
			case 2:
				
				tries = 0;
				// Same as kind 1, but column 21 must be 1.0 and the reward multiplier is factor +
				// 4.
				while (true)
				{
					if (context.playerData.killCount > 9)
					{
						if (context.dataTable.formulas[context.playerData.killCount - 9 + offset][21] == 1.0f)
						{
							targets[count] = context.playerData.killCount - 9 + offset;
							break;
						}
					}
					else
					{
						if (context.dataTable.formulas[context.playerData.killCount - offset / 2][21] == 1.0f)
						{
							targets[count] = context.playerData.killCount - offset / 2;
							break;
						}
					}
					tries++;
					if (tries == 10)
					{
						active[count] = false;
						count--;
						pending = false;
						return false;
					}
				}
				
				names[count] = context.dataTable.messages[context.game.languageIndex][6];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 4);
				
				break;
				
			case 3:

				tries = 0;
				// Same as kind 1, but column 21 must be 0.0 and the reward multiplier is factor +
				// 4.
				while (true)
				{
					if (context.playerData.killCount > 9)
					{
						if (context.dataTable.formulas[context.playerData.killCount - 9 + offset][21] == 0.0f)
						{
							targets[count] = context.playerData.killCount - 9 + offset;
							break;
						}
					}
					else
					{
						if (context.dataTable.formulas[context.playerData.killCount - offset / 2][21] == 0.0f)
						{
							targets[count] = context.playerData.killCount - offset / 2;
							break;
						}
					}
					tries++;
					if (tries == 10)
					{
						pending = false;
						active[count] = false;
						count--;
						return false;
					}
				}
				
				names[count] = context.dataTable.messages[context.game.languageIndex][7];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 4);
				
				break;
				
			case 4:
				
				// Below 10 kills this also subtracts 9, so the value often falls under 3 and the
				// clamp sets it to 3 (8 kills with offset 6 gives 8 - 9 + 3 = 2, raised to 3).
				if (context.playerData.killCount > 9)
					targets[count] = context.playerData.killCount - 9 + offset;
				else
					targets[count] = context.playerData.killCount - 9 + offset / 2;
				
				if (targets[count] < 3) targets[count] = 3;
				names[count] = context.dataTable.messages[context.game.languageIndex][8];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 3);

				break;
				
			case 5:
				
				// Kinds 5, 6 and 7 target the same way as kind 4; only the label message and the
				// reward multiplier differ.
				if (context.playerData.killCount > 9)
					targets[count] = context.playerData.killCount - 9 + offset;
				else
					targets[count] = context.playerData.killCount - 9 + offset / 2;
				
				if (targets[count] < 3) targets[count] = 3;
				names[count] = context.dataTable.messages[context.game.languageIndex][9];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 3);
				
				break;
				
			case 6:
				
				if (context.playerData.killCount > 9)
					targets[count] = context.playerData.killCount - 9 + offset;
				else
					targets[count] = context.playerData.killCount - 9 + offset / 2;
				
				if (targets[count] < 3) targets[count] = 3;
				names[count] = context.dataTable.messages[context.game.languageIndex][10];
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 4);
				
				break;
				
			case 7:
				
				if (context.playerData.killCount > 9)
					targets[count] = context.playerData.killCount - 9 + offset;
				else
					targets[count] = context.playerData.killCount - 9 + offset / 2;
				
				if (targets[count] < 3) targets[count] = 3;
				names[count] = context.dataTable.messages[context.game.languageIndex][11];
				// Kind 7 has the largest multiplier, factor + 5.
				rewards[count] = (int)(context.dataTable.formulas[targets[count] / 10 * 10 + 9][17]) * (factor + 5);

				break;
		}
		
		// An event whose target equals the current killCount is discarded; otherwise it is kept
		// only if none of entries 0..count-1 has the same target.
		if (targets[count] != context.playerData.killCount)
		{
			for (int i = 0; i < count; i++)
				if (targets[i] == targets[count])
				{
					pending = false;
					active[count] = false;
					reserved[count] = false;
					count--;
					return false;
				}

			return true;
		}
		else
		{
			// Rolled back, then falls through to return false.
			active[count] = false;
			reserved[count] = false;
			pending = false;
			count--;
		}
		
		return result;
	}
	
	/**
	 * Settles every event whose target equals current: each match is deactivated, its reward and
	 * label are copied into the fields, and its kind's condition is tested on
	 * playerData.slotTimers. The first match whose condition holds is compacted and true is
	 * returned; a match that fails is compacted too and the loop goes on, so the result is false
	 * when no condition held.
	 */
	@SuppressWarnings("incomplete-switch")
	public boolean claim(int current)
	{
		boolean result = false;
		int equipment = 0;
		
		for (int i = 0; i <= count; i++)
		{
			if (current == targets[i])
			{
				switch (kinds[i])
				{
					case 0:
						
						active[i] = false;
						reward = rewards[i];
						// The label is rebuilt only when selectedIndex > -1; otherwise the
						// previous label stays.
						if (context.selectedIndex > -1) label = context.dataTable.slotNames[context.game.languageIndex][
						     context.dataTable.itemSlots[context.dataTable.levelData[targets[i]][5]]] 
						    + context.dataTable.messages[context.game.languageIndex][4];
						// Succeeds when the item in slotTimers[0] belongs to the slot that the
						// event picked.
						if (slots[i] == context.dataTable.itemSlots[context.playerData.slotTimers[0]])
						{
							compact();
							return true;
						}
						
						break;
						
					case 1:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][5];
						// Kinds 1, 2 and 3 need the item in slotTimers[0] to have item type 2, 1
						// and 0 respectively.
						if (context.dataTable.itemTypes[context.playerData.slotTimers[0]] == 2)
						{
							compact();
							return true;
						}
						
						break;
						
					case 2:

						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][6];
						if (context.dataTable.itemTypes[context.playerData.slotTimers[0]] == 1)
						{
							compact();
							return true;
						}
						
						break;
						
					case 3:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][7];
						if (context.dataTable.itemTypes[context.playerData.slotTimers[0]] == 0)
						{
							compact();
							return true;
						}
						
						break;
						
					case 4:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][8];
						// Counts how many of the first six slotTimers hold an item from the list
						// that isAllowed() accepts for kind 4; three or more succeed.
						for (int j = 0; j < 6; j++)
						{
							if (context.playerData.slotTimers[j] == 2
							|| 	context.playerData.slotTimers[j] == 20
							|| 	context.playerData.slotTimers[j] == 23
							 ||	context.playerData.slotTimers[j] == 26
							 ||	context.playerData.slotTimers[j] == 43
							  || context.playerData.slotTimers[j] == 45)
								equipment++;
						}
						
						if (equipment > 2)
						{
							compact();
							return true;
						}
						
						break;
						
					case 5:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][9];
						// These are the same three items that isAllowed() accepts for kind 5.
						if (context.playerData.slotTimers[0] == 20
						 || context.playerData.slotTimers[0] == 25
						 || context.playerData.slotTimers[0] == 26)	
						{
							compact();
							return true;
						}
						
						break;
					
					case 6:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][10];
						// Succeeds when slotTimers[1] is negative.
						if (context.playerData.slotTimers[1] < 0)
						{
							compact();
							return true;
						}
						
						break;
						
					case 7:
						
						active[i] = false;
						reward = rewards[i];
						label = context.dataTable.messages[context.game.languageIndex][11];
						
						// This succeeds if any structure of side 0, kind 0 (the player's tower)
						// still has startPos[0] (hp) equal to startPos[1] (max hp).
						for (int j = 0; j < context.game.battleScene.structures.unitCount; j++)
						{
							if (context.game.battleScene.structures.units[j].frameIndex == 0 && context.game.battleScene.structures.units[j].frameCount == 0)
								if (context.game.battleScene.structures.units[j].startPos[0] == context.game.battleScene.structures.units[j].startPos[1])
								{
									compact();
									return true;
								}
						}
						
						break;
				}
				
				// the matched event is consumed whether or not its condition was met
				compact();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns false if any event targeting current rejects value: kind 0 wants the item at its
	 * chosen slot, kinds 1-3 want an item type, kinds 4 and 5 want items from fixed lists, and
	 * kinds 6 and 7 reject everything. With no event on current, every value is allowed.
	 */
	public boolean isAllowed(int value, int current)
	{		
		for (int i = 0; i <= count; i++)
		{
			if (current == targets[i])
			{
				switch (kinds[i])
				{
					case 0:
						if (slots[i] == -1 || context.dataTable.slotItems[slots[i]] != value) return false;
						break;
						
					case 1:
						if (context.dataTable.itemTypes[value] != 2) return false;
						break;
					case 2:
						if (context.dataTable.itemTypes[value] != 1) return false;
						break;
					case 3:
						if (context.dataTable.itemTypes[value] != 0) return false;
						break;
					case 4:
						if (value != 2
						&& 	value != 20
						&& 	value != 23
						 && value != 26
						 && value != 43
						  && value != 45) return false;
						break;
					case 5:
						if (value != 20
						 && value != 25
						 && value != 26) return false;
						break;
					case 6:
						return false;
					case 7:
						return false;
				}
			}
		}
		
		return true;
	}
	
	public void compact()
	{
		// Removes only the first inactive entry per call: the later entries shift down one, the
		// last slot is marked inactive and count drops by one. With no inactive entry, nothing
		// changes.
		for (int i = 0; i < 20; i++)
		{
			if (active[i] == false)
			{
				for (int j = i; j < 20 - 1; j++)
				{
					reserved[j] = reserved[j + 1];
					active[j] = active[j + 1];
					
					years[j] = years[j + 1];
					months[j] = months[j + 1];
					days[j] = days[j + 1];
					hours[j] = hours[j + 1];
					minutes[j] = minutes[j + 1];
					
					targets[j] = targets[j + 1];
					kinds[j] = kinds[j + 1];
					names[j] = names[j + 1];
					codes[j] = codes[j + 1];
					rewards[j] = rewards[j + 1];
					slots[j] = slots[j + 1];
				}
				// Slot 19 keeps its old data but is marked inactive, so a later call can find it.
				active[20 - 1] = false;
								
				count--;
				break;
			}
		}
	}
	
	/**
	 * Scans all 20 slots regardless of count; a target of 0 is never reported as active.
	 */
	public boolean isTargetActive(int target)
	{
		for (int i = 0; i < 20; i++)
		{
			if (target == targets[i] && active[i] == true && target != 0)
				return true;
		}
		
		return false;
	}
	
}
