package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * One placed frame of a FrameSet: position, scale, rotation and pivot, alpha, the atlas frame,
 * a tint (r, g, b, a), an additive colour (r, g, b in 0..255) and additive blending.
 */
public class SpriteInstance
{
	float x;
	float y;
	float scaleX;
	float scaleY;
	float rotation;
	float pivotX;
	float pivotY;
	float alpha;
	int frame;
	float[] tint = new float[4];
	int[] addColor = new int[3];
	boolean additive;
}
