/*
 * Wraps a direct float buffer in native byte order that holds x,y pairs for glVertexAttribPointer.
 * Point n sits at floats 2n and 2n+1.
 */
package com.lorvenia.alexandr.klad_se.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Float2DBuffer {
	
	private FloatBuffer floatBuf;
	private int count;
	
	public Float2DBuffer(int n) {
		count = n;
		// Each point takes two 4-byte floats, so 8 points need 64 bytes.
		floatBuf =  ByteBuffer.allocateDirect(n * 2 * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	public Float2DBuffer(float[] bufFloat) {
		// An array of odd length leaves its last float out of the count.
		count = bufFloat.length / 2;

		floatBuf = ByteBuffer.allocateDirect(bufFloat.length * 4).
				order(ByteOrder.nativeOrder()).asFloatBuffer();
		floatBuf.put(bufFloat);
	}

	
	public void clear() {
		// Resets only the position and the limit; the stored floats remain.
		floatBuf.clear();
	}
	
	public void setPoint(float x, float y, int n) {
		floatBuf.put(n * 2, x);
		floatBuf.put(n * 2 + 1, y);
	}
	
	public FloatBuffer getBuffer(int offset) {
		// The offset counts floats, not points.
		floatBuf.position(offset);
		return floatBuf;
	}
	
	public int getCount() {
		return count;
	}
	
	
	public float getX(int n) {
		return floatBuf.get(n * 2);
	}
	
	public float getY(int n) {
		return floatBuf.get((n * 2) + 1);
	}
}
