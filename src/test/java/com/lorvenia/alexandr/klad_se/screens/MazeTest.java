/*
 * Loads level 1 through the app, then calls Maze directly: init numbers the gold and picks the
 * hidden key, and save followed by init with GS.LOAD set brings the changed cells back.
 */
package com.lorvenia.alexandr.klad_se.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.Maze;

import org.junit.Test;

/**
 * The level's map as the game screen holds it: gold numbers, the hidden key, a saved level.
 */
public class MazeTest extends AppTest {

    @Test
    public void initNumbersTheGoldAndHidesTheKeyInAnotherCandidateEachTime() {
        startGame(1);
        Maze maze = game().maze;
        // The gold cells in the order init numbers them, 1 to 14.
        int[][] gold = {{6, 3}, {9, 3}, {12, 3}, {15, 3}, {20, 3}, {24, 3}, {5, 11}, {9, 11}, {15, 11}, {19, 11},
                {5, 19}, {9, 19}, {13, 19}, {17, 19}};
        for (int g = 0; g < gold.length; g++)
            assertEquals(g + 1, maze.getUnit(gold[g][0], gold[g][1], Maze.U_GOLD_NUMBER));
        assertEquals(14, maze.getGoldCount());
        Context context = device.activity.getApplicationContext();
        // Twenty re-inits: each time the key lands on one of the candidates and never on the one
        // it held just before.
        for (int i = 0; i < 20; i++) {
            int last = maze.where_the_hidden_key();
            maze.init(context, 1);
            // The candidates in the level's header: gold on the way to the locked door, none behind the stone.
            assertTrue(java.util.Arrays.asList(2, 4, 5, 8, 10, 13).contains(maze.where_the_hidden_key()));
            assertNotEquals(last, maze.where_the_hidden_key());
        }
    }

    @Test
    public void aSavedLevelLoadsWithItsTakenGoldOpenedDoorAndCrackedStone() {
        startGame(1);
        Maze maze = game().maze;
        Context context = device.activity.getApplicationContext();
        // Changes to be restored: the gold at 6,3 taken, 18,3 emptied, a stone state at 23,3 and
        // an enemy value at 28,11.
        maze.setUnit(6, 3, 0, 0, Maze.U_UNIT);
        maze.setUnit(18, 3, 0, 11, Maze.U_UNIT);
        maze.setUnit(23, 3, 0x82, 0, Maze.U_STONE_STATE);
        maze.setUnit(28, 11, 4, 0, Maze.U_ENEMY);
        int key = maze.where_the_hidden_key();
        maze.save(context);

        // With GS.LOAD set, init reads the saved level instead of a fresh one and keeps the key's
        // place.
        GS.LOAD = true;
        maze.init(context, 1);
        assertEquals(key, maze.where_the_hidden_key());
        assertEquals(0, maze.getUnit(6, 3, Maze.U_UNIT));
        assertEquals(0, maze.getUnit(18, 3, Maze.U_UNIT));
        assertEquals(8, maze.getUnit(23, 3, Maze.U_UNIT));
        assertEquals(0x82, maze.getUnit(23, 3, Maze.U_STONE_STATE));
        // Cells left alone keep their gold, number, door and units.
        assertEquals(1, maze.getUnit(9, 3, Maze.U_UNIT));
        assertEquals(2, maze.getUnit(9, 3, Maze.U_GOLD_NUMBER));
        assertEquals(3, maze.getUnit(21, 19, Maze.U_UNIT));
        assertEquals(9, maze.getUnit(3, 4, Maze.U_UNIT));
        assertEquals(0, maze.getUnit(28, 11, Maze.U_ENEMY));
        assertTrue(maze.getEnabled());
    }
}
