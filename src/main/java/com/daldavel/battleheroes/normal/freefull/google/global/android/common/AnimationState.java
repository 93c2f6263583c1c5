package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * One tower, archer or leader of UnitManager. frameIndex is the side (0 left, 1 right), frameCount
 * the kind (0 tower, 1 archer, 2 leader), startX/startY the position, startPos the health
 * (current, max), looping marks it dead and finished plays its death, with layer counting those
 * frames. pivotX is the tower sprite frame, pivotY the number of live hit effects in
 * transformMatrix (x, y, effect frame, life). endPos is the shot timer and interval, and velocity,
 * offset, minScale and maxScale hold the encoded copies of startPos, endPos, elapsed and speed.
 */
public class AnimationState {
	int frameIndex;
	int frameCount;
	int currentFrame;
	float startX;
	float startY;
	float[] startPos = new float[2];
	float[] endPos = new float[2];
	float[] tempVector = new float[2];
	float[] velocity = new float[2];
	float[] offset = new float[2];
	float[][] transformMatrix = new float[3][4];
	boolean looping;
	boolean finished;
	boolean paused;
	int layer;
	int pivotX;
	int pivotY;
	int repeatCount;
	float alpha;
	float elapsed;
	float speed;
	float frameTime;
	float minScale;
	float maxScale;
}
