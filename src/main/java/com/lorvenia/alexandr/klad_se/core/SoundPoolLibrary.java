/*
 * Loads short asset sounds into one SoundPool and maps each caller id to the id the pool returns.
 * The count sets both the pool's stream limit and the number of id slots. pauseAll and resumeAll
 * act on every stream at once, and clear releases the pool, so the object cannot play again
 * afterwards.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.lorvenia.alexandr.klad_se.game.GS;

import java.io.IOException;

/**
 * Short sounds from the assets, played by the id given to addSound; silent while GS.SOUND is off.
 */
public class SoundPoolLibrary {

	private final Context context;
	private final SoundPool soundPool;
	private final int[] soundIds;

	public SoundPoolLibrary(Context context, int count) {
		this.context = context;
		soundPool = new SoundPool.Builder().setMaxStreams(count).build();
		soundIds = new int[count];
	}

	public void addSound(String path, int id) {
		try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
			// Loading is asynchronous; a play before it finishes produces no sound.
			soundIds[id] = soundPool.load(afd, 1);
		} catch (IOException e) {
			throw new RuntimeException("Missing asset: " + path, e);
		}
	}

	public void play(int id) {
		// Both channels at full volume, priority 0, no loop (plays once), normal rate.
		if (GS.SOUND) soundPool.play(soundIds[id], 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void pauseAll() {
		soundPool.autoPause();
	}

	public void resumeAll() {
		soundPool.autoResume();
	}

	public void clear() {
		soundPool.release();
	}
}
