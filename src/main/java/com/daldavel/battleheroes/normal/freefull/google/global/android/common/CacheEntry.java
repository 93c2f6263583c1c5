/*
 * One rendered string held in the text cache: its lookup key (text, size, colour, style), texture
 * slot and the index of its next chained piece.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class CacheEntry {
	
	boolean visible;
	String text;
	int slot;
	float width;
	int next;
	int[] color;
	int entryStyle;
	
	public CacheEntry() {
		
		color = new int[3];
		
	}
	
	public void copyFrom(CacheEntry src) {
		visible = src.visible;
		text = String.valueOf(src.text);
		slot = src.slot;
		// Colour values are copied into this entry's own array, so the two entries never share it.
		color[0] = src.color[0];
		color[1] = src.color[1];
		color[2] = src.color[2];
		width =  src.width;
		next = src.next;
		entryStyle = src.entryStyle;
	}
	
}
