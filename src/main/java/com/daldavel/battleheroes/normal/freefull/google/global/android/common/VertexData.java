package com.daldavel.battleheroes.normal.freefull.google.global.android.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A texture name with one quad's vertex and texture-coordinate client arrays. vertices is
 * copied into vertexBuffer by uploadVertices; colors (the texture coordinates) go into
 * colorBuffer. left, top, right, bottom are the texture's bounds in pixels.
 */
public class VertexData {
	float[] vertices = new float[8];
	float[] colors = new float[8];
	int[] bufferHandles = new int[1];
	float left;
	float top;
	float right;
	float bottom;
	FloatBuffer vertexBuffer = newBuffer();
	FloatBuffer colorBuffer;

	private static FloatBuffer newBuffer() {
		ByteBuffer bytes = ByteBuffer.allocateDirect(32);
		bytes.order(ByteOrder.nativeOrder());
		return bytes.asFloatBuffer();
	}

	public void createColorBuffer() {
		colorBuffer = newBuffer();
		putColors(colors);
	}

	public void putColors(float[] values) {
		((Buffer)colorBuffer).rewind();
		colorBuffer.put(values);
		((Buffer)colorBuffer).rewind();
	}

	public void rewindVertexBuffer() {
		((Buffer)vertexBuffer).rewind();
	}

	public void uploadVertices() {
		vertexBuffer.put(vertices);
		((Buffer)vertexBuffer).rewind();
	}

	public void release() {
		vertexBuffer = null;
		colorBuffer = null;
	}
}
