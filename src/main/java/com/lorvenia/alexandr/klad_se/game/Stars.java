/*
 * Makes a fixed set of sprites cycling through three bitmaps, each with a random offset that keeps
 * it inside the area and a random phase. setPosition finds the area's top-left corner from a
 * Layout and place puts every sprite at that corner plus its offset. update here only changes
 * brightness with a sine of the phase; a subclass can move the offsets and call place.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.graphics.Bitmap;

import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

import java.util.Random;

/**
 * Small sprites of three kinds scattered over an area; the stars twinkle in place.
 */
public class Stars {

    private static final int COUNT = 48;

    protected final Random random = new Random();
    protected final Sprite[] sprites = new Sprite[COUNT];
    /**
     * Each sprite's place inside the area and its own phase, in the area's units.
     */
    protected final float[] x = new float[COUNT], y = new float[COUNT], phase = new float[COUNT];
    /**
     * size is both the sprite's side and the margin that keeps it inside the area.
     */
    protected final float width, height, size;
    protected float left, top;

    public Stars(float width, float height, float size, Bitmap s0, Bitmap s1, Bitmap s2) {
        this.width = width;
        this.height = height;
        this.size = size;
        Bitmap[] kinds = {s0, s1, s2};
        for (int i = 0; i < COUNT; i++) {
            sprites[i] = new Sprite(1);
            sprites[i].addBitmap(kinds[i % 3], 0);
            sprites[i].setSize(size, size);
            x[i] = random.nextFloat() * (width - size);
            y[i] = random.nextFloat() * (height - size);
            // About two pi, so the phases spread over one whole cycle.
            phase[i] = random.nextFloat() * 6.28f;
        }
    }

    public void setPosition(Layout layout, int col, int row, int at) {
        float[] point = layout.getPoint(col, row, at, width, height);
        left = point[0];
        top = point[1];
        place();
    }

    protected void place() {
        for (int i = 0; i < COUNT; i++) sprites[i].setPosition(left + x[i], top + y[i]);
    }

    public void update(float dt) {
        for (int i = 0; i < COUNT; i++) {
            // Three radians a second, one twinkle about every 2.1 seconds.
            phase[i] += dt * 3.0f;
            // Brightness swings between 0.2 and 1.0.
            sprites[i].setIntensity(0.6f + 0.4f * (float) Math.sin(phase[i]));
        }
    }

    public void draw(float[] mvp) {
        for (Sprite sprite : sprites) sprite.draw(mvp);
    }

    public void clear() {
        for (Sprite sprite : sprites) sprite.clear();
    }
}
