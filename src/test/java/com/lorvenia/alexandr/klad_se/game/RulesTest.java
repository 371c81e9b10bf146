/*
 * Robolectric tests for saving and reading settings through SP, ranking in the GT records table,
 * Control's key stack, gestures and buttons, and the motion of Stars and Snow. setUp fills GS and
 * GT with values unlike the defaults, and readBack zeroes them before reading, so any value that
 * comes back must have come from the store. The static settings are shared by all tests, which is
 * why setUp resets them before each one.
 */
package com.lorvenia.alexandr.klad_se.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Guard;
import com.lorvenia.alexandr.klad_se.core.Layout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the jobs rest on: the saved record, the records table, the controls, the sky.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The same preferences file SP uses, through the Robolectric application.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(SP.APP_PREFERENCES, Context.MODE_PRIVATE);
        // Distinct values that match neither the defaults nor the zeros readBack writes.
        GS.maze = 7; GS.gold = 40; GS.life = 3; GS.ADDITIONAL_LIFE = 2; GS.gameSpeedItem = 4;
        GS.MUSIC = false; GS.LOAD = true; GS.MAZE_FINAL = 0;
        GS.OPEN = new int[]{1, 0, 1};
        GT.MAZE_LAST = 9; GT.GOLD_LAST = 50;
        GS.controlMode = Control.BUTTONS;
    }

    private void readBack() {
        // Zeroes every saved field first, so only the stored record can restore them; after a
        // write, readPreferences must return false.
        GS.maze = 0; GS.gold = 0; GS.life = 0; GS.ADDITIONAL_LIFE = 0; GS.OPEN = new int[]{0, 0, 0};
        GT.MAZE_LAST = 0; GT.GOLD_LAST = 0; GS.gameSpeedItem = 0; GS.MUSIC = true;
        assertFalse(SP.readPreferences(prefs));
    }

    /**
     * A reset brings progress back to maze 1, one life and only part one open, while speed 4 and
     * music off from setUp stay as they were.
     */
    private void assertProgressReset() {
        assertFalse(SP.alexandr);
        assertEquals(1, GS.maze);
        assertEquals(0, GS.gold);
        assertEquals(1, GS.life);
        assertEquals(0, GS.ADDITIONAL_LIFE);
        assertEquals(0, GT.MAZE_LAST);
        assertEquals(1, GS.OPEN[0]);
        assertEquals(0, GS.OPEN[1]);
        assertEquals(0, GS.OPEN[2]);
        // Settings stay.
        assertEquals(4, GS.gameSpeedItem);
        assertFalse(GS.MUSIC);
    }

    @Test
    public void aWrittenRecordReadsBack() {
        // Reading an empty store returns true.
        assertTrue(SP.readPreferences(prefs));
        SP.writePreferences(prefs);
        readBack();
        assertTrue(SP.alexandr);
        assertEquals(7, GS.maze);
        assertEquals(40, GS.gold);
        assertEquals(3, GS.life);
        assertEquals(2, GS.ADDITIONAL_LIFE);
        assertEquals(9, GT.MAZE_LAST);
        assertEquals(50, GT.GOLD_LAST);
        assertEquals(1, GS.OPEN[2]);
        assertEquals(4, GS.gameSpeedItem);
    }

    @Test
    public void aChangedPlainValueResetsTheProgressAndKeepsTheSettings() {
        SP.writePreferences(prefs);
        // Changes one plain value behind the guarded record's back, so the two disagree.
        prefs.edit().putInt(SP.APP_PREFERENCES_LIFE, 99).commit();
        readBack();
        assertProgressReset();
    }

    @Test
    public void aShortOrUnparsableRecordIsAMismatch() {
        SP.writePreferences(prefs);
        // A five-character record is too short to hold the fields.
        prefs.edit().putString(SP.APP_PREFERENCES_BREST_BY, Guard.encode("12345")).commit();
        readBack();
        assertProgressReset();

        // Called by hand to restore the values the first half zeroed.
        setUp();
        SP.writePreferences(prefs);
        String record = Guard.decode(prefs.getString(SP.APP_PREFERENCES_BREST_BY, ""));
        // The gold field 40 becomes 4x, which no longer parses as a number.
        prefs.edit().putString(SP.APP_PREFERENCES_BREST_BY, Guard.encode(record.replace("40(", "4x("))).commit();
        readBack();
        assertProgressReset();
    }

    @Test
    public void anOldStoreUnlocksPartTwoPastMazeTwentyFive() {
        // LOAD off with MAZE_FINAL 26 stands for an older store; part II must open and a new game
        // must follow.
        prefs.edit().putBoolean(SP.APP_PREFERENCES_LOAD, false).putInt(SP.APP_PREFERENCES_MAZE_FINAL, 26).commit();
        GS.OPEN = new int[]{1, 0, 0};
        assertFalse(SP.readPreferences(prefs));
        assertEquals(1, GS.OPEN[2]);
        assertTrue(GS.isGAME_OVER);
        assertTrue(SP.gameUpdate);
    }

    @Test
    public void recordsRankByMazeThenGold() {
        // Maze 5 with 55 gold ranks 3; the name lands at index 2 and the maze at index 3, so the
        // arrays are indexed differently.
        assertEquals(3, GT.insertToRecords("A", 5, 55));
        assertEquals("A", GT.PLAYER_NAME_REFLECTION[2]);
        assertEquals(5, GT.MAZE_REFLECTION[3]);
        assertEquals(2, GT.MAZE_REFLECTION[6]);
        // A tie goes above the result it equals.
        assertEquals(3, GT.insertToRecords("B", 5, 50));
        assertEquals(50, GT.GOLD_REFLECTION[3]);
        // Maze 30 outranks every default entry.
        assertEquals(1, GT.insertToRecords("C", 30, 0));
        // Ranked against the defaults each time, not the last table.
        assertEquals("Woodman", GT.PLAYER_NAME_REFLECTION[1]);
    }

    @Test
    public void aResultBelowTheTableIsLeftOut() {
        // Rank 8 is one past the bottom rank 7, so the table's last name stays the default.
        assertEquals(8, GT.insertToRecords("D", 1, 5));
        assertEquals(GT.PLAYER_NAME[6], GT.PLAYER_NAME_REFLECTION[6]);
        // Ten gold is just enough for rank 7, replacing the last name.
        assertEquals(7, GT.insertToRecords("E", 1, 10));
        assertEquals("E", GT.PLAYER_NAME_REFLECTION[6]);
    }

    private Layout layout() {
        Layout layout = new Layout();
        // The 1280 by 720 view with a 32 by 24 grid that each control test uses.
        layout.setLayout(0, 0, 1280, 720, 32, 24);
        return layout;
    }

    private void key(Control control, int action, int code) {
        control.getKeyPressed(code, new KeyEvent(action, code));
    }

    @Test
    public void theNewestHeldKeyWinsAndReleasingItReturnsToTheOneBelow() {
        // Keys form a stack: the newest held key sets the action.
        Control control = new Control(layout(), new BitmapList());
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Control.LEFT, control.getAction());
        key(control, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(Control.RIGHT, control.getAction());
        key(control, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Control.NO, control.getAction());
    }

    @Test
    public void repeatsAreDroppedAndAFullStackTakesNoMore() {
        Control control = new Control(layout(), new BitmapList());
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        // A repeated down for a key already held is dropped, so one up clears it.
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(control, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Control.NO, control.getAction());

        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
        // X shoots right.
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X);
        // The stack already holds three keys, so this one is dropped and releasing X falls back to
        // LEFT.
        key(control, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Control.SHOOT_RIGHT, control.getAction());
        key(control, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_X);
        assertEquals(Control.LEFT, control.getAction());
    }

    private void touch(Control control, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        control.getTouchEvent(event, 160, 120);
        event.recycle();
    }

    private int swipe(float x0, float y0, float x1, float y1) {
        Control control = new Control(layout(), new BitmapList());
        touch(control, MotionEvent.ACTION_DOWN, x0, y0);
        touch(control, MotionEvent.ACTION_UP, x1, y1);
        return control.getAction();
    }

    @Test
    public void gesturesTurnSwipesIntoMovesAndTopCornersIntoShots() {
        GS.controlMode = Control.GESTURES;
        // A 60-pixel move right with 20 down is taken along the larger axis: RIGHT.
        assertEquals(Control.RIGHT, swipe(100, 500, 160, 520));
        assertEquals(Control.LEFT, swipe(300, 500, 200, 480));
        // 100 down against 10 across gives DOWN.
        assertEquals(Control.DOWN, swipe(300, 300, 310, 400));
        // y shrinks going up the screen, so a 100-pixel rise gives UP.
        assertEquals(Control.UP, swipe(300, 500, 300, 400));
        // A 5-pixel move is too small to count as a swipe.
        assertEquals(Control.NO, swipe(300, 500, 305, 495));

        Control control = new Control(layout(), new BitmapList());
        // A touch in the top right corner shoots right only while it is held.
        touch(control, MotionEvent.ACTION_DOWN, 1250, 50);
        assertEquals(Control.SHOOT_RIGHT, control.getAction());
        touch(control, MotionEvent.ACTION_UP, 1250, 50);
        assertEquals(Control.NO, control.getAction());
        touch(control, MotionEvent.ACTION_DOWN, 30, 50);
        assertEquals(Control.SHOOT_LEFT, control.getAction());
        // Between the shoot zones a tap does nothing.
        touch(control, MotionEvent.ACTION_UP, 30, 50);
        touch(control, MotionEvent.ACTION_DOWN, 640, 50);
        assertEquals(Control.NO, control.getAction());
    }

    @Test
    public void aButtonMovesWhileHeldAndTheLastFingerUpStops() {
        Control control = new Control(layout(), new BitmapList());
        // Button 0 (right) sits in the bottom right corner of the 32 by 24 grid.
        touch(control, MotionEvent.ACTION_DOWN, 1270, 620);
        assertEquals(Control.RIGHT, control.getAction());
        touch(control, MotionEvent.ACTION_UP, 1270, 620);
        assertEquals(Control.NO, control.getAction());
    }

    private Bitmap dot() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void starsTwinkleInPlaceAndSnowFallsWithinItsArea() {
        Layout layout = layout();
        Stars stars = new Stars(1280, 420, 8, dot(), dot(), dot());
        stars.setPosition(layout, 1, 6, Layout.LEFT_TOP);
        // Recorded before the update so the position and brightness can be compared.
        float x = stars.sprites[0].getX(), y = stars.sprites[0].getY(), light = stars.sprites[0].getIntensity();
        stars.update(0.2f);
        assertEquals(x, stars.sprites[0].getX(), 0);
        assertEquals(y, stars.sprites[0].getY(), 0);
        // Twinkling changes brightness but not position.
        assertNotEquals(light, stars.sprites[0].getIntensity());
        // With this layout the area's top sits at 150, so the star lies within 150..570.
        assertTrue(y >= 150 && y <= 150 + 420);

        Snow snow = new Snow(1280, 420, 8, dot(), dot(), dot());
        snow.setPosition(layout, 1, 6, Layout.LEFT_TOP);
        float before = snow.sprites[0].getY();
        snow.update(0.1f);
        // One step moves a flake downward.
        assertTrue(snow.sprites[0].getY() > before);
        // 2000 steps of 0.05 s are 100 s of falling with many wraps; every flake must stay within
        // x 0..1272 and y 150..570.
        for (int i = 0; i < 2000; i++) {
            snow.update(0.05f);
            for (int n = 0; n < snow.sprites.length; n++) {
                assertTrue(snow.sprites[n].getY() >= 150 && snow.sprites[n].getY() <= 150 + 420);
                assertTrue(snow.sprites[n].getX() >= 0 && snow.sprites[n].getX() <= 1280 - 8);
            }
        }
    }
}
