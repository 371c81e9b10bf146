/*
 * Robolectric shadows that record, in shared static state, what the app sends to GL uniforms and
 * to the sound pool. The GL shadow uses each uniform name's hashCode as its location and remembers
 * the name for it; glUniform1f then stores the value under that name. Both _play overloads
 * increase one counter. The state is static across tests, so reset must run before each test that
 * reads it.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.media.SoundPool;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app hands to GL and to the sound pool, which Robolectric drops: the last value of each
 * float uniform by name, and the count of sounds played.
 */
public class RecordingShadows {

    /**
     * Last write wins. For example, setting the same uniform twice in one frame leaves only the
     * second value.
     */
    public static final Map<String, Float> uniforms = new HashMap<>();
    public static int soundsPlayed;

    /**
     * Clears the recorded values and the sound count. It leaves GL.names untouched.
     */
    public static void reset() {
        uniforms.clear();
        soundsPlayed = 0;
    }

    @Implements(GLES20.class)
    public static class GL extends ShadowGLES20 {
        /**
         * Reverse map from location to name, filled by glGetUniformLocation.
         */
        private static final Map<Integer, String> names = new HashMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            names.put(name.hashCode(), name);
            // The location depends only on the name and not on the program, so the same name gives
            // the same location in every program.
            return name.hashCode();
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            // A location that glGetUniformLocation never returned is ignored instead of being
            // stored under a null name.
            if (names.containsKey(location)) uniforms.put(names.get(location), x);
        }
    }

    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        /**
         * Both SoundPool play paths are counted. Each returns 1 as a nonzero stream id.
         */
        @Implementation
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
            soundsPlayed++;
            return 1;
        }

        @Implementation
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
            soundsPlayed++;
            return 1;
        }
    }
}
