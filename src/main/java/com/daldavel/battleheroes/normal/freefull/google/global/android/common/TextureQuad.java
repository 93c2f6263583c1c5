package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

/**
 * One frame of a QuadBatch: its size, anchor offsets, two flags, optional extra data (a bit grid
 * of width x height bits) and its texture coordinates in triangle-strip order.
 */
public class TextureQuad {
	int width;
	int height;
	int offsetX;
	int offsetY;
	int flagA;
	int flagB;
	int dataLength;
	byte[] data;
	float[] uv = new float[8];

	/**
	 * Set dataLength first.
	 */
	public void allocateData() {
		data = new byte[dataLength];
	}

	public void release() {
		data = null;
		uv = null;
	}
}
