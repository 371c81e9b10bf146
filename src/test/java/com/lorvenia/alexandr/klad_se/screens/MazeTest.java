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
        int[][] gold = {{5, 9}, {8, 9}, {16, 9}, {23, 9}, {13, 20}, {18, 20}, {24, 20}};
        for (int g = 0; g < gold.length; g++)
            assertEquals(g + 1, maze.getUnit(gold[g][0], gold[g][1], Maze.U_GOLD_NUMBER));
        assertEquals(7, maze.getGoldCount());
        Context context = device.activity.getApplicationContext();
        for (int i = 0; i < 20; i++) {
            int last = maze.where_the_hidden_key();
            maze.init(context, 1);
            assertTrue(maze.where_the_hidden_key() >= 1 && maze.where_the_hidden_key() <= 6);
            assertNotEquals(last, maze.where_the_hidden_key());
        }
    }

    @Test
    public void aSavedLevelLoadsWithItsTakenGoldOpenedDoorAndCrackedStone() {
        startGame(1);
        Maze maze = game().maze;
        Context context = device.activity.getApplicationContext();
        maze.setUnit(5, 9, 0, 0, Maze.U_UNIT);
        maze.setUnit(20, 9, 0, 11, Maze.U_UNIT);
        maze.setUnit(30, 9, 0x82, 0, Maze.U_STONE_STATE);
        maze.setUnit(28, 20, 4, 0, Maze.U_ENEMY);
        int key = maze.where_the_hidden_key();
        maze.save(context);

        GS.LOAD = true;
        maze.init(context, 1);
        assertEquals(key, maze.where_the_hidden_key());
        assertEquals(0, maze.getUnit(5, 9, Maze.U_UNIT));
        assertEquals(0, maze.getUnit(20, 9, Maze.U_UNIT));
        assertEquals(8, maze.getUnit(30, 9, Maze.U_UNIT));
        assertEquals(0x82, maze.getUnit(30, 9, Maze.U_STONE_STATE));
        assertEquals(1, maze.getUnit(8, 9, Maze.U_UNIT));
        assertEquals(2, maze.getUnit(8, 9, Maze.U_GOLD_NUMBER));
        assertEquals(3, maze.getUnit(10, 20, Maze.U_UNIT));
        assertEquals(9, maze.getUnit(2, 10, Maze.U_UNIT));
        assertEquals(0, maze.getUnit(28, 20, Maze.U_ENEMY));
        assertTrue(maze.getEnabled());
    }
}
