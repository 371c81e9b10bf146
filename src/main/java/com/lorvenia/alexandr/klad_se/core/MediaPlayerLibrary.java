/*
 * Loads asset tracks into numbered MediaPlayer slots, each prepared at once with its own volume
 * and looping, and pauses or resumes the whole set together. The paused flags are shared between
 * pauseAll and resumeAll, so a track that was not playing at pause time stays silent after resume.
 * clear releases every player and resets slots and flags, after which addMedia must fill the slots
 * again.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Music tracks from the assets, one MediaPlayer a slot.
 */
public class MediaPlayerLibrary {

	private final Context context;
	/**
	 * Indexed by the index given to addMedia; a slot stays null until loaded and again after
	 * clear.
	 */
	public MediaPlayer[] mediaPlayers;
	/**
	 * Slots that pauseAll stopped, so resumeAll restarts only those.
	 */
	private final boolean[] paused;

	public MediaPlayerLibrary(Context context, int count) {
		this.context = context;
		mediaPlayers = new MediaPlayer[count];
		paused = new boolean[count];
	}

	public void addMedia(String path, int index, float left, float right, boolean looping) {
		// openFd needs the asset stored uncompressed; otherwise it throws, and the IOException
		// becomes a RuntimeException naming the path.
		try (AssetFileDescriptor afd = context.getAssets().openFd(path)) {
			MediaPlayer player = new MediaPlayer();
			// The descriptor covers the whole package file, so the offset and length pick out this
			// one asset.
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setVolume(left, right);
			player.setLooping(looping);
			// prepare blocks until the track is ready, so start can be called on the slot right
			// away.
			player.prepare();
			mediaPlayers[index] = player;
		} catch (IOException e) {
			throw new RuntimeException("Missing asset: " + path, e);
		}
	}

	public void pauseAll() {
		for (int i = 0; i < mediaPlayers.length; i++) {
			// Unloaded slots and tracks that are already stopped are skipped, so they get no flag.
			if (mediaPlayers[i] != null && mediaPlayers[i].isPlaying()) {
				mediaPlayers[i].pause();
				paused[i] = true;
			}
		}
	}

	public void resumeAll() {
		for (int i = 0; i < mediaPlayers.length; i++) {
			// A flag is only set for a loaded slot and clear resets it, so no null check is needed
			// here.
			if (paused[i]) {
				mediaPlayers[i].start();
				paused[i] = false;
			}
		}
	}

	public void clear() {
		for (int i = 0; i < mediaPlayers.length; i++) {
			if (mediaPlayers[i] != null) mediaPlayers[i].release();
			mediaPlayers[i] = null;
			paused[i] = false;
		}
	}
}
