package com.lorvenia.alexandr.klad_se.core;

import android.os.SystemClock;

/**
 * Frame time in seconds, averaged over the last frames and kept between MIN and MAX so that a
 * stall does not throw the game forward.
 */
public class SmoothedDeltaTime {

	private static final int FRAMES = 10;
	private static final float MIN = 0.001f, MAX = 0.1f;

	private final float[] history = new float[FRAMES];
	private int count, item;
	private long last = SystemClock.uptimeMillis();

	public synchronized void setLast() {
		last = SystemClock.uptimeMillis();
		count = 0;
		item = 0;
	}

	public synchronized float getDeltaTime() {
		long now = SystemClock.uptimeMillis();
		float delta = Math.max(MIN, Math.min(MAX, (now - last) / 1000.0f));
		last = now;

		history[item] = delta;
		item = (item + 1) % FRAMES;
		if (count < FRAMES) count++;

		float sum = 0;
		for (int i = 0; i < count; i++) sum += history[i];
		return sum / count;
	}
}
