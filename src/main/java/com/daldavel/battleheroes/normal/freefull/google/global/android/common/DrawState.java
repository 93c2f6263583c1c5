/*
 * Plain holder of frame counters, a draw offset and three flags, with no behaviour.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class DrawState {
	
	int frameIndex;
	int frameCount;
	float offsetX;
	float offsetY;
	boolean active;
	boolean triggered;
	boolean dirty;

	public DrawState() {
		
		
	}
}
