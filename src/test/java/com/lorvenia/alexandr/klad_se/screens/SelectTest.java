/*
 * Drives PreviewScreen, the level select, through the simulated device from AppTest. Each test
 * sets static GS fields first, because the screen reads them when it opens. It then reaches the
 * select screen with Enter from the menu and asserts on the sprites, modes and GS state that
 * follow. device.screen() is 0 for the menu, 1 for the select and 2 for the game.
 */
package com.lorvenia.alexandr.klad_se.screens;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.Sprite;
import com.lorvenia.alexandr.klad_se.game.GS;

import org.junit.Test;

/**
 * The level select: preview, browsing, Continue and Back, and the chests' panels.
 */
public class SelectTest extends AppTest {

    /**
     * Fails early if Enter from the menu does not lead to screen 1, so later assertions never run
     * against the wrong screen.
     */
    private void toSelect() {
        startAtMenu();
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
    }

    /**
     * With GS.OPEN left as startAtMenu set it, the preview arrow is hidden. The first Back only
     * moves the cursor to btn_BACK. A second Back, half a second later, returns to the main menu.
     * Two Enters then pass through the select screen into the game at maze 1.
     */
    @Test
    public void continueStartsTheGameAndBackReturnsToTheMenu() {
        toSelect();
        assertFalse(select().btn_preview_sprite.getVisible());
        device.key(KEYCODE_BACK);
        assertEquals(PreviewScreen.btn_BACK, select().cursorItem);
        device.seconds(0.5f);
        device.key(KEYCODE_BACK);
        assertEquals(0, device.screen());
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);

        device.key(KEYCODE_ENTER);
        device.key(KEYCODE_ENTER);
        assertEquals(2, device.screen());
        assertEquals(1, GS.maze);
    }

    /**
     * With OPEN[2] set, the preview arrow steps back from maze 1 and wraps to 26, and next wraps
     * 26 back to 1. Setting OPEN[1] as well widens the range to 65 on the same taps.
     */
    @Test
    public void browsingWrapsAtTwentySixOrAtSixtyFiveWithFullAccess() {
        GS.OPEN[2] = 1;
        toSelect();
        PreviewScreen s = select();
        assertTrue(s.btn_preview_sprite.getVisible());
        device.tap(s.btn_preview_sprite);
        assertEquals(26, GS.maze);
        assertTrue(GS.isGAME_OVER);
        device.tap(s.btn_next_sprite);
        assertEquals(1, GS.maze);
        GS.OPEN[1] = 1;
        device.tap(s.btn_preview_sprite);
        assertEquals(65, GS.maze);
        device.tap(s.btn_next_sprite);
        assertEquals(1, GS.maze);
    }

    /**
     * Maps the sprite-local point (x, y, 0, 1) through the sprite's model matrix. out[0] and
     * out[1] are then the screen coordinates.
     */
    private float[] corner(Sprite sprite, float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, sprite.getMatrix(), 0, new float[]{x, y, 0, 1}, 0);
        return out;
    }

    /**
     * At rest, local (-w/2, -h/2) lands on getX, so the matrix is centred on the sprite. While the
     * arrow is pressed it scales by 1.05 about that centre: the corner moves to x + w/2 - 1.05·w/2
     * = x - 0.025·w. After release, the corner is back at x.
     */
    @Test
    public void aPressedArrowGrowsAboutItsCentreAndPrevIsNextMirrored() {
        GS.OPEN[2] = 1;
        toSelect();
        Sprite next = select().btn_next_sprite;
        float w = next.getWidth(), h = next.getHeight();
        assertEquals(next.getX(), corner(next, -w / 2, -h / 2)[0], 0.01);
        device.touch(MotionEvent.ACTION_DOWN, next.getX() + w / 2, next.getY() + h / 2);
        device.frames(2);
        assertEquals(next.getX() + w / 2, corner(next, 0, 0)[0], 0.01);
        assertEquals(next.getY() + h / 2, corner(next, 0, 0)[1], 0.01);
        assertEquals(next.getX() - 0.025f * w, corner(next, -w / 2, -h / 2)[0], 0.01);
        device.touch(MotionEvent.ACTION_UP, next.getX() + w / 2, next.getY() + h / 2);
        device.frames(2);
        assertEquals(next.getX(), corner(next, -w / 2, -h / 2)[0], 0.01);
        // The previous arrow uses the next arrow's texture, drawn with the X reflection flag set.
        assertTrue(select().btn_preview_sprite.isXReflection());
        assertFalse(next.isXReflection());
    }

    /**
     * Uses the default, unpaid purchase helper. Enter on btn_START_PURCHASE closes the panel and
     * leaves OPEN[2] at 0, with the maze at 1 and 5 lives.
     */
    @Test
    public void chestTwoOpensThePurchasePanelAndAnUnpaidPurchaseClosesIt() {
        toSelect();
        PreviewScreen s = select();
        device.tap(s.btn_chest_II_sprite);
        assertEquals(PreviewScreen.mode_PURCHASE_PART_2, s.mode);
        assertTrue(s.purchase_info_sprite.getVisible());
        assertEquals(PreviewScreen.btn_START_PURCHASE, s.cursorItem);
        device.key(KEYCODE_ENTER);
        assertEquals(PreviewScreen.mode_MAIN, s.mode);
        assertFalse(s.purchase_info_sprite.getVisible());
        assertEquals(0, GS.OPEN[2]);
        assertEquals(1, GS.maze);
        assertEquals(5, GS.life);
    }

    /**
     * Three taps: open the panel, close it, reopen it. The hidden preview sprite marks the panel
     * as open. Enter then starts an unpaid purchase that closes the panel again.
     */
    @Test
    public void chestAllTogglesTheFullAccessPanelAndAnUnpaidPurchaseClosesIt() {
        toSelect();
        PreviewScreen s = select();
        device.tap(s.btn_chest_all_sprite);
        assertEquals(PreviewScreen.mode_PURCHASE_FULL, s.mode);
        assertFalse(s.preview_sprite.getVisible());
        device.tap(s.btn_chest_all_sprite);
        assertEquals(PreviewScreen.mode_MAIN, s.mode);
        assertTrue(s.preview_sprite.getVisible());
        device.tap(s.btn_chest_all_sprite);
        device.key(KEYCODE_ENTER);
        assertEquals(PreviewScreen.mode_MAIN, s.mode);
        assertEquals(0, GS.OPEN[1]);
    }

    @Test
    public void chestOneShowsTheSavedGamePanelInPartTwo() {
        GS.OPEN[2] = 1;
        GS.isGAME_OVER = false;
        GS.maze = 30;
        toSelect();
        PreviewScreen s = select();
        assertFalse(s.btn_preview_sprite.getVisible());
        assertEquals(0, s.btn_chest_I_sprite.getTextureItem());
        device.tap(s.btn_chest_I_sprite);
        assertEquals(PreviewScreen.mode_SAVED_GAME, s.mode);
        assertTrue(s.purchase_info_sprite.getVisible());
        device.tap(s.btn_chest_I_sprite);
        assertEquals(PreviewScreen.mode_MAIN, s.mode);
        assertFalse(s.purchase_info_sprite.getVisible());
    }
}
