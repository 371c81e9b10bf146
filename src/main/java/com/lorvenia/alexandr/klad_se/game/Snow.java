package com.lorvenia.alexandr.klad_se.game;

import android.graphics.Bitmap;

/**
 * Flakes of three kinds falling through an area and starting again at its top.
 */
public class Snow extends Stars {

    public Snow(float width, float height, float size, Bitmap s0, Bitmap s1, Bitmap s2) {
        super(width, height, size, s0, s1, s2);
    }

    @Override
    public void update(float dt) {
        for (int i = 0; i < x.length; i++) {
            phase[i] += dt;
            // Each flake falls at its own speed, one to two sizes a second, and sways a little.
            y[i] += size * (1.0f + (i % 3) / 2.0f) * dt;
            x[i] = Math.max(0, Math.min(width - size, x[i] + (float) Math.sin(phase[i]) * size * dt));
            if (y[i] > height - size) {
                y[i] = 0;
                x[i] = random.nextFloat() * (width - size);
            }
        }
        place();
    }
}
