package com.lorvenia.alexandr.klad_se.screens;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static android.view.KeyEvent.KEYCODE_X;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.game.Maze;
import com.lorvenia.alexandr.klad_se.game.Shot;

import org.junit.Test;

/**
 * Levels played through GameScreen as MainActivity runs it: on the 1280x720 screen a cell is 40 by
 * 30 pixels, and every level has the layout of data/klad.dat (man at 2,9; ladder down at 26; exit
 * at 4,20 behind the locked door at 10,20).
 */
public class GameTest extends AppTest {

    private int cellX() {
        return Math.round(game().man.getX() / 40f);
    }

    private int cellY() {
        return Math.round(game().man.getY() / 30f);
    }

    private void set(int x, int y, int unit) {
        game().maze.setUnit(x, y, unit, -1, Maze.U_UNIT);
    }

    /**
     * Holds a key until the man is in the given column (or row, for up and down), or the time is up.
     */
    private void walk(int key, int target, float seconds) {
        device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        boolean vertical = key == KEYCODE_DPAD_DOWN || key == KEYCODE_DPAD_UP;
        for (int i = 0; i < seconds * 1000 / 16 && (vertical ? cellY() : cellX()) != target; i++) device.frame();
        device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        device.frames(3);
    }

    private void startFast(int maze) {
        GS.gameSpeedItem = 5;
        startGame(maze);
        // The imp that starts in the lower corridor is walled in.
        set(27, 20, 9);
    }

    /**
     * From the start along the upper corridor, down the ladder and left through the locked door.
     */
    private void playToTheExit() {
        walk(KEYCODE_DPAD_RIGHT, 26, 10);
        walk(KEYCODE_DPAD_DOWN, 20, 5);
        walk(KEYCODE_DPAD_LEFT, 4, 10);
    }

    /**
     * A fall into water: the life is lost at once, the man comes back once the maze is drawn again.
     */
    private void dieInWater() {
        set(2, 10, 4);
        device.seconds(6.5f);
    }

    @Test
    public void aLevelIsPlayedToTheExitAndTheNextLevelStarts() {
        startFast(1);
        assertEquals(2, cellX());
        assertEquals(9, cellY());
        playToTheExit();
        device.seconds(1.5f);
        assertEquals(7, GS.gold);
        assertEquals(2, GS.maze);
        assertEquals(2, GT.MAZE_LAST);
        assertEquals(9, cellY());
        assertEquals(3, game().maze.getUnit(10, 20, Maze.U_UNIT));
    }

    @Test
    public void theLockedDoorStopsTheManWithoutTheKey() {
        startFast(1);
        for (int x : new int[]{5, 8, 16, 23}) set(x, 9, 0);
        for (int x : new int[]{13, 18}) set(x, 20, 0);
        playToTheExit();
        assertEquals(11, cellX());
        assertEquals(1, GS.maze);
        assertEquals(3, game().maze.getUnit(10, 20, Maze.U_UNIT));
    }

    @Test
    public void aStoneShotFourTimesBreaksAndGrowsBack() {
        startFast(1);
        Maze maze = game().maze;
        maze.setUnit(4, 9, 8, 8, Maze.U_UNIT);
        maze.setUnit(4, 9, 4, 0, Maze.U_STONE_STATE);
        for (int hit = 1; hit <= 3; hit++) {
            device.key(KEYCODE_X);
            device.seconds(0.5f);
            assertEquals(8, maze.getUnit(4, 9, Maze.U_UNIT));
            assertEquals(hit, maze.getUnit(4, 9, Maze.U_STONE_STATE));
        }
        device.key(KEYCODE_X);
        device.seconds(0.5f);
        assertEquals(0, maze.getUnit(4, 9, Maze.U_UNIT));
        device.seconds(3 * Shot.STONE_RESTORE_TIME);
        assertEquals(0, maze.getUnit(4, 9, Maze.U_UNIT));
        device.seconds(Shot.STONE_RESTORE_TIME);
        assertEquals(8, maze.getUnit(4, 9, Maze.U_UNIT));
        assertEquals(4, maze.getUnit(4, 9, Maze.U_STONE_STATE));
    }

    @Test
    public void anImpThatReachesTheManCostsALife() {
        GS.gameSpeedItem = 5;
        startGame(1);
        walk(KEYCODE_DPAD_RIGHT, 26, 10);
        walk(KEYCODE_DPAD_DOWN, 20, 5);
        device.seconds(8);
        assertEquals(4, GS.life);
        assertEquals(2, cellX());
        assertEquals(9, cellY());
    }

    @Test
    public void theManFallsThroughOpenCellsAndBridgesAndLandsOnAWall() {
        startFast(1);
        set(2, 10, 0);
        set(2, 11, 7);
        set(2, 12, 0);
        device.seconds(1);
        assertEquals(12, cellY());
        assertTrue(game().man.getIsActive());
        walk(KEYCODE_DPAD_LEFT, 1, 1);
        assertEquals(2, cellX());
    }

    @Test
    public void aBridgeHoldsAManWhoStandsOnIt() {
        startFast(1);
        set(2, 10, 7);
        device.seconds(1);
        assertEquals(9, cellY());
    }

    @Test
    public void theManClimbsALadderUpToTheWall() {
        startFast(1);
        set(2, 9, 6);
        set(2, 8, 6);
        set(2, 7, 0);
        walk(KEYCODE_DPAD_UP, 5, 3);
        assertEquals(7, cellY());
        device.seconds(1);
        assertEquals(7, cellY());
    }

    @Test
    public void waterAndFireKillTheMan() {
        startFast(1);
        dieInWater();
        assertEquals(4, GS.life);
        set(2, 10, 5);
        device.seconds(6.5f);
        assertEquals(3, GS.life);
        assertEquals(9, cellY());
    }

    @Test
    public void pauseMenuContinuesRestartsAndExitsSaving() {
        startFast(1);
        GameScreen g = game();
        device.key(KEYCODE_BACK);
        assertTrue(g.PAUSE_MENU);
        device.key(KEYCODE_ENTER);
        assertFalse(g.PAUSE_MENU);

        device.key(KEYCODE_BACK);
        device.key(KEYCODE_DPAD_LEFT);
        device.key(KEYCODE_DPAD_LEFT);
        // The cursor still slides to Restart: no choice yet.
        device.key(KEYCODE_ENTER);
        assertTrue(g.PAUSE_MENU);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertFalse(g.PAUSE_MENU);
        device.seconds(6.5f);
        assertEquals(4, GS.life);

        walk(KEYCODE_DPAD_RIGHT, 6, 3);
        float x = g.man.getX();
        device.key(KEYCODE_BACK);
        device.key(KEYCODE_DPAD_RIGHT);
        device.key(KEYCODE_DPAD_RIGHT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        device.frames(3);
        assertEquals(1, device.screen());
        assertTrue(GS.LOAD);
        assertEquals(x, device.manager.sharedPreferences.getFloat("man_x", 0), 0);
    }

    @Test
    public void aSessionLeftInALevelContinuesThereAfterARestart() {
        startFast(1);
        walk(KEYCODE_DPAD_RIGHT, 9, 5);
        int gold = GS.gold;
        device.controller.pause();
        device.restart();
        assertEquals(0, device.screen());
        device.key(KEYCODE_ENTER);
        device.key(KEYCODE_ENTER);
        device.seconds(1);
        assertEquals(2, device.screen());
        assertEquals(9, cellX());
        assertEquals(9, cellY());
        assertEquals(2, gold);
        assertEquals(gold, GS.gold);
        assertEquals(0, game().maze.getUnit(5, 9, Maze.U_UNIT));
    }

    @Test
    public void gameOverShowsTheBannerAndFarewellThenRecordsAndTheShop() {
        startFast(5);
        GS.life = 1;
        dieInWater();
        assertTrue(game().gameOver_sprite.getVisible());
        assertTrue(game().media.mediaPlayers[0].isPlaying());
        device.seconds(4);
        assertEquals(0, device.screen());
        assertEquals(MainScreen.mode_RECORDS, MainScreen.mode);
        // The run starts again from maze 1; the records hold the last one.
        assertEquals(1, GS.maze);
        assertEquals(5, GS.life);
        assertEquals(5, GT.MAZE_LAST);
        device.tap(640, 360);
        assertEquals(MainScreen.mode_SHOP, MainScreen.mode);
        assertEquals(MainScreen.btn_PURCHASE_1, menu().cursorItem);
    }

    @Test
    public void levelSixtyFiveCompletesTheGame() {
        startFast(65);
        playToTheExit();
        device.seconds(2);
        assertEquals(0, device.screen());
        assertEquals(MainScreen.mode_COMPLETE, MainScreen.mode);
        assertEquals(1, GS.OPEN[1]);
        assertEquals(66, GS.MAZE_FINAL);
        device.key(KEYCODE_BACK);
        assertEquals(MainScreen.mode_RECORDS, MainScreen.mode);
    }

    @Test
    public void partTwoOpensTheExitOnlyWithAllTheGold() {
        GS.OPEN[2] = 1;
        startFast(27);
        set(3, 20, 9);
        set(24, 20, 0);
        playToTheExit();
        device.seconds(1);
        assertEquals(4, cellX());
        assertEquals(27, GS.maze);
        assertTrue(game().man.getIsActive());
    }

    @Test
    public void allTheGoldEarnsTheLevelsBonusLife() {
        startFast(3);
        playToTheExit();
        device.seconds(1.5f);
        assertEquals(4, GS.maze);
        assertEquals(6, GS.life);
    }

    @Test
    public void theThirdDeathInLevelsThreeToTwelveOffersAnAdForALife() {
        startFast(3);
        dieInWater();
        dieInWater();
        assertFalse(game().AD_MENU);
        dieInWater();
        device.frames(2);
        assertTrue(game().AD_MENU);
        assertEquals(2, GS.life);
        device.key(KEYCODE_ENTER);
        device.seconds(0.5f);
        assertFalse(game().AD_MENU);
        assertEquals(3, GS.life);
    }

    @Test
    public void noAdWindowOutsideItsLevels() {
        startFast(13);
        dieInWater();
        dieInWater();
        dieInWater();
        device.frames(2);
        assertFalse(game().AD_MENU);
    }

    @Test
    public void cancelClosesTheAdWindowWithoutALife() {
        startFast(30);
        dieInWater();
        dieInWater();
        dieInWater();
        device.frames(2);
        assertTrue(game().AD_MENU);
        device.key(KEYCODE_DPAD_LEFT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertFalse(game().AD_MENU);
        assertEquals(2, GS.life);
    }

    private void pauseAndExit() {
        device.key(KEYCODE_BACK);
        device.key(KEYCODE_DPAD_RIGHT);
        device.key(KEYCODE_DPAD_RIGHT);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        device.frames(2);
    }

    @Test
    public void theSecondImpWaitsWhileItSharesACellWithTheFirst() {
        GS.gameSpeedItem = 5;
        startGame(2);
        pauseAndExit();
        SharedPreferences prefs = device.manager.sharedPreferences;
        float x = prefs.getFloat("enemy1_x", 0), y = prefs.getFloat("enemy1_y", 0);
        prefs.edit().putFloat("enemy2_x", x).putFloat("enemy2_y", y).putBoolean("enemy_enabled", true).commit();
        device.key(KEYCODE_ENTER);
        device.seconds(0.2f);
        game().enemy.save(prefs);
        assertTrue(prefs.getFloat("enemy1_x", 0) < x);
        assertEquals(x, prefs.getFloat("enemy2_x", 0), 0);
        device.seconds(1);
        game().enemy.save(prefs);
        assertTrue(prefs.getFloat("enemy2_x", 0) < x);
    }

    @Test
    public void anImpThatFallsIntoWaterDiesAndComesBackAtItsStart() {
        GS.gameSpeedItem = 5;
        startGame(1);
        set(28, 21, 4);
        SharedPreferences prefs = device.manager.sharedPreferences;
        boolean drowned = false, back = false;
        for (int i = 0; i < 600 && !back; i++) {
            device.frame();
            game().enemy.save(prefs);
            // Texture 5 is the dead pose.
            if (prefs.getInt("enemy1_tex_item", 0) == 5) drowned = true;
            else if (drowned && prefs.getFloat("enemy1_y", 0) == 20 * 30) back = true;
        }
        assertTrue(drowned);
        assertTrue(back);
        assertEquals(28 * 40, prefs.getFloat("enemy1_x", 0), 0);
        assertEquals(5, GS.life);
    }

    @Test
    public void gestureHelpDimsTheLevelUntilATouchAndSwipesMoveTheMan() {
        GS.controlMode = 1;
        GS.gameSpeedItem = 5;
        startGame(1);
        GS.HINT = true;
        device.frame();
        GameScreen g = game();
        assertTrue(g.gesture_help_sprite_c.getVisible());
        assertEquals(0.5f, g.maze.getIntensity(), 0);
        assertFalse(GS.SHOW_GESTURE_HELP);
        device.tap(640, 360);
        assertFalse(g.gesture_help_sprite_c.getVisible());
        assertEquals(1.0f, g.maze.getIntensity(), 0);

        device.touch(android.view.MotionEvent.ACTION_DOWN, 400, 500);
        device.frame();
        device.touch(android.view.MotionEvent.ACTION_UP, 500, 510);
        device.seconds(1);
        assertTrue(cellX() > 4);
    }
}
