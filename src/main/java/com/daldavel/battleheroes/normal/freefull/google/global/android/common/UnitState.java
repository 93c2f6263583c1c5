package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * One touch record: targetId is 0 down, 1 up, 2 move and -1 none; speedX, speedY are the touch
 * x, y in 800x480 design units; alive is set once released; state is the pointer index. hp and
 * scale (last x, y), downX and handleSwipeY1 (last y) are scratch fields of the scenes.
 */
public class UnitState {
	int targetId;
	float speedX;
	float speedY;
	boolean alive;
	int state;
	float hp;
	float scale;
	float downX;
	float handleSwipeY1;
}
