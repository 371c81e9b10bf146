/*
 * Holds global display and debug switches and the game resolution. setGameResolution takes the
 * screen size unless W or H is nonzero, stores it for the getters and lays out the grid. The
 * getters return 0 until it has been called.
 */
package com.lorvenia.alexandr.klad_se.game;

import com.lorvenia.alexandr.klad_se.core.Layout;

public class GD {
    public static final boolean hideSystemUi = false;

    public static final boolean showFPS = false;
    private static final boolean showLayout = false;

    // Debug
    public static boolean isDebuggable = true;

    private static float W = 0, H = 0;
    private static float w, h;

    public static void setGameResolution(Layout layout, float screen_width, float screen_height, int columns, int rows) {
        if (W == 0) {
            w = screen_width;
        } else {
            w = W;
        }

        if (H == 0) {
            h = screen_height;
        } else {
            h = H;
        }

        layout.setLayout(0.0f, 0.0f, w, h, columns, rows);
    }

    public static float getGameWidth() {
        return w;
    }

    public static float getGameHeight() {
        return h;
    }

    public static void Layout(Layout layout, float[] mvp) {
        // The grid is drawn only when showLayout is true.
        if (showLayout) layout.drawLayout(mvp);
    }
}
