/*
 * Drives whole levels of GameScreen through Device's frames, keys and touches, then checks the
 * results in GS, GT, the maze's cells, the saved preferences and the screen index. Positions are
 * read as cells by dividing the man's pixel coordinates by 40 and 30. walk holds a direction key
 * frame by frame until that cell is reached or its time runs out, and the route helpers chain such
 * walks along the layout every level shares. Most tests begin with startFast, which sets the top
 * speed before AppTest.startGame, and each starts from AppTest's new-player statics.
 */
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
import org.robolectric.annotation.GraphicsMode;

/**
 * Levels played through GameScreen as MainActivity runs it: on the 1280x720 screen a cell is 40 by
 * 30 pixels, and every level has the layout of data/klad.dat (man at 3,3 with water at 1,3; ladders
 * down at 22 and 1; a stone at 23,3 before the gold at 24,3; exit at 23,19 behind the locked door
 * at 21,19; the imps' shaft at 24 falls through a bridge into fire).
 */
public class GameTest extends AppTest {

    /**
     * Nearest column, rounded: x 120 gives 3, x 138 (3.45) gives 3, x 141 (3.525) gives 4.
     */
    private int cellX() {
        return Math.round(game().man.getX() / 40f);
    }

    /**
     * Nearest row, rounded: y 90 gives 3, y 330 gives 11.
     */
    private int cellY() {
        return Math.round(game().man.getY() / 30f);
    }

    /**
     * Overwrites the unit layer of one cell in the running level, so a test can reshape the map
     * after startGame has loaded it.
     */
    private void set(int x, int y, int unit) {
        game().maze.setUnit(x, y, unit, -1, Maze.U_UNIT);
    }

    /**
     * Holds a key until the man is in the given column (or row, for up and down), or the time is up.
     */
    private void walk(int key, int target, float seconds) {
        // The key goes down once and stays down, so the game sees a held key through every frame
        // of the loop.
        device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        boolean vertical = key == KEYCODE_DPAD_DOWN || key == KEYCODE_DPAD_UP;
        // The frame limit is seconds over 16 ms, so 10 seconds allow 625 frames and 2 allow 125.
        // The cell is checked before each frame, so a man already on the target gets no frame and
        // the key is released at once.
        for (int i = 0; i < seconds * 1000 / 16 && (vertical ? cellY() : cellX()) != target; i++) device.frame();
        device.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        // Three frames after release let the step under way settle before the caller reads the
        // cell.
        device.frames(3);
    }

    private void startFast(int maze) {
        // Speed 5 is the top of the agility cycle from 0 to 5 that MenuTest steps through.
        GS.gameSpeedItem = 5;
        startGame(maze);
    }

    /**
     * From the start along the three corridors and through the locked door, past all the gold but
     * the one behind the stone.
     */
    private void playToTheExit() {
        // Left along the middle corridor to the ladder at 1, down it to row 19, then right to the
        // exit at 23, through the door at 21.
        downToTheMiddleCorridor();
        walk(KEYCODE_DPAD_LEFT, 1, 10);
        walk(KEYCODE_DPAD_DOWN, 19, 5);
        walk(KEYCODE_DPAD_RIGHT, 23, 10);
    }

    /**
     * Four shots from the top of the ladder break the stone; the man takes the gold behind it and
     * goes on to the exit.
     */
    private void playAllTheGold() {
        // At column 22 the man faces the stone at 23; each X is one hit, and half a second lets
        // each shot finish.
        walk(KEYCODE_DPAD_RIGHT, 22, 10);
        for (int hit = 1; hit <= 4; hit++) {
            device.key(KEYCODE_X);
            device.seconds(0.5f);
        }
        // Right to 24 takes the gold there, and back to 22 puts the man on the ladder, so the
        // first walk in playToTheExit ends at once.
        walk(KEYCODE_DPAD_RIGHT, 24, 2);
        walk(KEYCODE_DPAD_LEFT, 22, 2);
        playToTheExit();
    }

    /**
     * Along the upper corridor to the ladder at 22 and down it.
     */
    private void downToTheMiddleCorridor() {
        // Right on row 3 to the ladder at 22, then down it to row 11, the middle corridor.
        walk(KEYCODE_DPAD_RIGHT, 22, 10);
        walk(KEYCODE_DPAD_DOWN, 11, 5);
    }

    /**
     * A walk into the water by the start: the life is lost at once, the man comes back once the
     * maze is drawn again.
     */
    private void dieInWater() {
        // Two seconds cover the two columns from the start at 3 to the water at 1; the 6.5 seconds
        // after cover the death and the redraw.
        walk(KEYCODE_DPAD_LEFT, 1, 2);
        device.seconds(6.5f);
    }

    @Test
    public void aLevelIsPlayedToTheExitAndTheNextLevelStarts() {
        startFast(1);
        assertEquals(3, cellX());
        assertEquals(3, cellY());
        playToTheExit();
        device.seconds(1.5f);
        // Thirteen of the level's fourteen gold: only the one behind the stone is left.
        assertEquals(13, GS.gold);
        assertEquals(2, GS.maze);
        // Reaching the exit moves GS.maze to 2 and records it in GT.MAZE_LAST.
        assertEquals(2, GT.MAZE_LAST);
        // The new level puts the man back on row 3 and locks the door at 21,19 again.
        assertEquals(3, cellY());
        assertEquals(3, game().maze.getUnit(21, 19, Maze.U_UNIT));
        // Level 2 has two imps; both fall down the shaft as the man goes the same way.
        playToTheExit();
        device.seconds(1.5f);
        assertEquals(3, GS.maze);
    }

    @Test
    public void theLockedDoorStopsTheManWithoutTheKey() {
        startFast(1);
        Maze maze = game().maze;
        // Every gold cell whose gold number equals the hidden key's is emptied, so no gold on the
        // route can give the key.
        for (int x = 0; x < 32; x++)
            for (int y = 0; y < 22; y++)
                if (maze.getUnit(x, y, Maze.U_UNIT) == 1 && maze.getUnit(x, y, Maze.U_GOLD_NUMBER) == maze.where_the_hidden_key())
                    set(x, y, 0);
        playToTheExit();
        // The last walk right runs out its 10 seconds against the locked door, leaving the man in
        // column 20 and the level unchanged.
        assertEquals(20, cellX());
        assertEquals(1, GS.maze);
        assertEquals(3, maze.getUnit(21, 19, Maze.U_UNIT));
    }

    @Test
    public void aStoneShotFourTimesBreaksAndGrowsBack() {
        startFast(1);
        Maze maze = game().maze;
        walk(KEYCODE_DPAD_RIGHT, 22, 10);
        // The first three hits keep the stone in its cell, and its state counts the hits: 1, 2, 3.
        for (int hit = 1; hit <= 3; hit++) {
            device.key(KEYCODE_X);
            device.seconds(0.5f);
            assertEquals(8, maze.getUnit(23, 3, Maze.U_UNIT));
            assertEquals(hit, maze.getUnit(23, 3, Maze.U_STONE_STATE));
        }
        device.key(KEYCODE_X);
        device.seconds(0.5f);
        // The fourth hit empties the cell.
        assertEquals(0, maze.getUnit(23, 3, Maze.U_UNIT));
        // Three restore times later the cell is still empty; after a fourth the stone is back,
        // with its state at 4.
        device.seconds(3 * Shot.STONE_RESTORE_TIME);
        assertEquals(0, maze.getUnit(23, 3, Maze.U_UNIT));
        device.seconds(Shot.STONE_RESTORE_TIME);
        assertEquals(8, maze.getUnit(23, 3, Maze.U_UNIT));
        assertEquals(4, maze.getUnit(23, 3, Maze.U_STONE_STATE));
    }

    @Test
    public void theManFallsThroughOpenCellsAndBridgesAndLandsOnAWall() {
        // The three cells under the start become 0, 7 and 0, so the man drops from row 3 past rows
        // 4 and 5.
        startFast(1);
        set(3, 4, 0);
        set(3, 5, 7);
        set(3, 6, 0);
        // One second covers the fall to row 6, and the man is still alive.
        device.seconds(1);
        assertEquals(6, cellY());
        assertTrue(game().man.getIsActive());
        // A one-second walk left toward column 2 gets nowhere: the man stays in column 3.
        walk(KEYCODE_DPAD_LEFT, 2, 1);
        assertEquals(3, cellX());
    }

    @Test
    public void theManClimbsALadderUpToTheWall() {
        startFast(1);
        downToTheMiddleCorridor();
        // Asked to climb to row 2, the man stops at row 3 at the ladder's top and is still there a
        // second later.
        walk(KEYCODE_DPAD_UP, 2, 5);
        assertEquals(3, cellY());
        device.seconds(1);
        assertEquals(3, cellY());
    }

    @Test
    public void waterAndFireKillTheMan() {
        startFast(1);
        // First death: life goes from 5 to 4.
        dieInWater();
        assertEquals(4, GS.life);
        // A step past the middle corridor's end falls down the shaft, through the bridge, into fire.
        downToTheMiddleCorridor();
        // Column 24 lies past the corridor's end. Three seconds cover the fall to row 21 and the
        // second death; four more bring the man back to row 3.
        walk(KEYCODE_DPAD_RIGHT, 24, 2);
        device.seconds(3);
        assertEquals(3, GS.life);
        assertEquals(21, cellY());
        device.seconds(4);
        assertEquals(3, cellY());
    }

    @Test
    public void pauseMenuContinuesRestartsAndExitsSaving() {
        startFast(1);
        GameScreen g = game();
        // Back opens the pause menu; Enter on the item it opens with continues the level.
        device.key(KEYCODE_BACK);
        assertTrue(g.PAUSE_MENU);
        device.key(KEYCODE_ENTER);
        assertFalse(g.PAUSE_MENU);

        device.key(KEYCODE_BACK);
        // Two steps left send the cursor toward Restart, but the Enter below comes while it still
        // slides.
        device.key(KEYCODE_DPAD_LEFT);
        device.key(KEYCODE_DPAD_LEFT);
        // The cursor still slides to Restart: no choice yet.
        device.key(KEYCODE_ENTER);
        assertTrue(g.PAUSE_MENU);
        // After the slide Enter restarts the level, which costs a life: 6.5 seconds later life is
        // 4.
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertFalse(g.PAUSE_MENU);
        device.seconds(6.5f);
        assertEquals(4, GS.life);

        walk(KEYCODE_DPAD_RIGHT, 6, 3);
        float x = g.man.getX();
        // Two steps right and the slide reach Exit; the level leaves for level select (screen 1)
        // with GS.LOAD set and the man's x stored as man_x.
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePauseBannerCarriesItsTitle() {
        startGame(1);
        // Under native graphics the bitmaps hold real pixels, so the pause bitmap differs from its
        // background only when the title has been drawn onto it.
        assertFalse(game().bitmapList.findBitmapByTag("pause").sameAs(game().bitmapList.findBitmapByTag("pause_background")));
    }

    @Test
    public void aSessionLeftInALevelContinuesThereAfterARestart() {
        startFast(1);
        walk(KEYCODE_DPAD_RIGHT, 9, 5);
        int gold = GS.gold;
        // The activity is paused before restart destroys it and builds it again in the same
        // process, with the preferences kept.
        device.controller.pause();
        device.restart();
        // The app comes back on the menu; two Enters go through level select into the saved level.
        assertEquals(0, device.screen());
        device.key(KEYCODE_ENTER);
        device.key(KEYCODE_ENTER);
        device.seconds(1);
        assertEquals(2, device.screen());
        assertEquals(9, cellX());
        assertEquals(3, cellY());
        // The gold at 6,3 and 9,3 was taken on the way to column 9, so the count is 2, and the
        // cell at 6,3 stays empty after loading.
        assertEquals(2, gold);
        assertEquals(gold, GS.gold);
        assertEquals(0, game().maze.getUnit(6, 3, Maze.U_UNIT));
    }

    @Test
    public void gameOverShowsTheBannerAndFarewellThenRecordsAndTheShop() {
        startFast(5);
        // Maze 5 with one life left, so the water ends the run.
        GS.life = 1;
        dieInWater();
        assertTrue(game().gameOver_sprite.getVisible());
        assertTrue(game().media.mediaPlayers[0].isPlaying());
        // Four seconds after the banner the menu opens on the records panel.
        device.seconds(4);
        assertEquals(0, device.screen());
        assertEquals(MainScreen.mode_RECORDS, MainScreen.mode);
        // The run starts again from maze 1; the records hold the last one.
        assertEquals(1, GS.maze);
        assertEquals(5, GS.life);
        assertEquals(5, GT.MAZE_LAST);
        // A tap anywhere leaves the records for the shop, with the cursor on the first purchase.
        device.tap(640, 360);
        assertEquals(MainScreen.mode_SHOP, MainScreen.mode);
        assertEquals(MainScreen.btn_PURCHASE_1, menu().cursorItem);
    }

    @Test
    public void levelSixtyFiveCompletesTheGame() {
        // Maze 65 is finished with all its gold; the menu then shows the complete panel, OPEN[1]
        // is set and MAZE_FINAL reads 66, and Back moves on to the records.
        startFast(65);
        playAllTheGold();
        device.seconds(2);
        assertEquals(0, device.screen());
        assertEquals(MainScreen.mode_COMPLETE, MainScreen.mode);
        assertEquals(1, GS.OPEN[1]);
        assertEquals(66, GS.MAZE_FINAL);
        device.key(KEYCODE_BACK);
        assertEquals(MainScreen.mode_RECORDS, MainScreen.mode);
    }

    @Test
    public void partTwoOpensTheExitOnlyWithAllTheGoldAndAnImpCatchesAManAtTheShaftsFoot() {
        // Part two is opened first so that maze 26 can be played.
        GS.OPEN[2] = 1;
        startFast(26);
        // Without the gold behind the stone the exit stays shut: the man stands at 23, alive,
        // still in maze 26.
        playToTheExit();
        device.seconds(1);
        assertEquals(23, cellX());
        assertEquals(26, GS.maze);
        assertTrue(game().man.getIsActive());
        // Past the shut exit the bridge holds the man, until an imp falls down the shaft onto him.
        walk(KEYCODE_DPAD_RIGHT, 24, 1);
        assertEquals(19, cellY());
        // Up to 1000 frames wait for the imp to fall on the man; the loop stops at the first lost
        // life.
        for (int i = 0; i < 1000 && GS.life == 5; i++) device.frame();
        assertEquals(4, GS.life);
        // After the respawn, all the gold opens the exit and maze 27 starts.
        device.seconds(6.5f);
        playAllTheGold();
        device.seconds(1.5f);
        assertEquals(27, GS.maze);
    }

    @Test
    public void allTheGoldEarnsTheLevelsBonusLife() {
        startFast(3);
        playAllTheGold();
        device.seconds(1.5f);
        assertEquals(4, GS.maze);
        // Taking every gold adds one life, 5 to 6.
        assertEquals(6, GS.life);
    }

    @Test
    public void theThirdDeathInLevelsThreeToTwelveOffersAnAdForALife() {
        startFast(3);
        // After two deaths no window; two frames after the third it opens with life at 2, and
        // Enter on its default choice adds one life.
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
        // Maze 13 gets the same three deaths but no window.
        startFast(13);
        dieInWater();
        dieInWater();
        dieInWater();
        device.frames(2);
        assertFalse(game().AD_MENU);
    }

    @Test
    public void cancelClosesTheAdWindowWithoutALife() {
        // Maze 30 also offers the window; Left and the slide move to cancel, and Enter closes it
        // with life still 2.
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

    /**
     * Back, two steps right to Exit, half a second for the slide, Enter, then two frames for the
     * switch to level select.
     */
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
        // Maze 2 has two imps. Exiting saves their state; the test then puts the second imp on the
        // first one's saved spot, and Enter in level select loads the level back, since the exit
        // set GS.LOAD.
        startGame(2);
        pauseAndExit();
        SharedPreferences prefs = device.manager.sharedPreferences;
        float x = prefs.getFloat("enemy1_x", 0), y = prefs.getFloat("enemy1_y", 0);
        prefs.edit().putFloat("enemy2_x", x).putFloat("enemy2_y", y).putBoolean("enemy_enabled", true).commit();
        device.key(KEYCODE_ENTER);
        device.seconds(0.2f);
        game().enemy.save(prefs);
        // After 0.2 s only the first imp has moved left; a second later the second one has moved
        // left too.
        assertTrue(prefs.getFloat("enemy1_x", 0) < x);
        assertEquals(x, prefs.getFloat("enemy2_x", 0), 0);
        device.seconds(1);
        game().enemy.save(prefs);
        assertTrue(prefs.getFloat("enemy2_x", 0) < x);
    }

    @Test
    public void anImpThatFallsIntoTheFireDiesAndComesBackAtItsStart() {
        startFast(1);
        SharedPreferences prefs = device.manager.sharedPreferences;
        boolean drowned = false, back = false;
        // Each frame the imps' state is written to the preferences and read back. The dead pose
        // followed by y at row 11 (330 pixels) marks the return, and the loop gives up after 1500
        // frames.
        for (int i = 0; i < 1500 && !back; i++) {
            device.frame();
            game().enemy.save(prefs);
            // Texture 5 is the dead pose.
            if (prefs.getInt("enemy1_tex_item", 0) == 5) drowned = true;
            else if (drowned && prefs.getFloat("enemy1_y", 0) == 11 * 30) back = true;
        }
        assertTrue(drowned);
        assertTrue(back);
        // Column 28 is 1120 pixels, and the man has lost no life meanwhile.
        assertEquals(28 * 40, prefs.getFloat("enemy1_x", 0), 0);
        assertEquals(5, GS.life);
    }

    @Test
    public void gestureHelpDimsTheLevelUntilATouchAndSwipesMoveTheMan() {
        // Gesture controls: startGame turns HINT off, so it is set again before the first frame in
        // the level. The help then shows once, halves the maze's intensity and clears
        // SHOW_GESTURE_HELP; a tap hides it and restores full intensity.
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

        // A swipe of 100 pixels to the right, held one frame, sets the man walking right past
        // column 4 within a second.
        device.swipe(400, 500, 500, 510, 1);
        device.seconds(1);
        assertTrue(cellX() > 4);
    }
}
