/*
 * Holds one uploaded texture (atlas), its pixel size and an array of quadCount quads that map
 * regions of it. Set quadCount before allocateQuads, which discards any earlier quads; release
 * deletes the GL texture and empties the batch.
 */
package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import javax.microedition.khronos.opengles.GL10;

public class QuadBatch {
	int quadCount;
	VertexData atlas;
	TextureQuad quads[];
	int height;
	int width;

	public QuadBatch() {
		
		quadCount = 0;
		height = 0;
		width = 0;
	}
	
	public void allocateQuads() {
		int i;
		if (quads != null) {
			for (i = 0; i < quads.length; i++) {
				quads[i].release();
				quads[i] = null;
			}
			quads = null;
		}
		quads = new TextureQuad[quadCount];
		for (i = 0; i < quadCount; i++) {
			quads[i] = new TextureQuad();
		}
	}
	
	public void release(GL10 gl) {
		
		if (atlas != null) {
			gl.glDeleteTextures(1, atlas.bufferHandles, 0);
			atlas.release();
			atlas = null;
		}
		// The loop bound is quadCount, not quads.length, so quadCount must match the allocated
		// array.
		for (int i = 0; i < quadCount; i++) {
			quads[i].release();
			quads[i] = null;
		}
		quads = null;
		quadCount = 0;
	}
}
