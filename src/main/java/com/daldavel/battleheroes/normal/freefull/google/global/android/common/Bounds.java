/*
 * Stores an integer rectangle by its four edges plus an active flag; copyFrom copies only the
 * edges and leaves active unchanged.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class Bounds {
	boolean active;
	int left = 0;
	int top = 0;
	int right = 0;
	int bottom = 0;

	public void copyFrom(Bounds other) {
		this.left = other.left;
		this.top = other.top;
		this.right = other.right;
		this.bottom = other.bottom;
	}
}
