/*
 * A rectangle kept as an int left and top corner with a width and height.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

public class Region {
	int left;
	int top;
	int width;
	int height;
}
