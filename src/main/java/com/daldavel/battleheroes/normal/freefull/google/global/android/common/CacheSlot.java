/*
 * Pairs one text texture batch with a flag saying whether the slot is occupied.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class CacheSlot {
	
	QuadBatch texture;
	boolean loaded;
	
	public CacheSlot() {
		
		loaded = false;
		
	}
	
}
