package com.lorvenia.alexandr.klad_se.game;

import android.graphics.Bitmap;

import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.SoundPoolLibrary;
import com.lorvenia.alexandr.klad_se.core.Sprite;

/**
 * The man's bullet. It flies along his row, one at a time, and stops at a door, a wall, a stone
 * or the edge of the maze. A stone takes three hits to crack (U_STONE_STATE 1..3, 0x80 when hit
 * from the right) and breaks on the fourth; Maze.update_stone then grows it back.
 */
public class Shot {

    /**
     * Seconds for each growing stage of a broken stone.
     */
    public static final float STONE_RESTORE_TIME = 2.5f;
    /**
     * Cells per second.
     */
    private static final float SPEED = 12.0f;

    private Layout layout;
    private Sprite bullet;
    private boolean flying;
    private int direction, a, b;

    public Shot(Layout layout, Bitmap bullet) {
        this.layout = layout;
        this.bullet = new Sprite(1);
        this.bullet.addBitmap(bullet, 0);
        this.bullet.setSize(layout.getContainerWidth(), layout.getContainerHeight());
        reset();
    }

    public void right(int ma, int mb, float my, SoundPoolLibrary sounds) {
        start(1, ma, mb, my, sounds);
    }

    public void left(int ma, int mb, float my, SoundPoolLibrary sounds) {
        start(-1, ma, mb, my, sounds);
    }

    private void start(int direction, int ma, int mb, float my, SoundPoolLibrary sounds) {
        if (flying) return;
        this.direction = direction;
        a = ma;
        b = mb;
        bullet.setPosition(ma * layout.getContainerWidth(), my);
        bullet.reflection(direction < 0, false);
        bullet.setVisible(true);
        flying = true;
        sounds.play(4);
    }

    public void update(Maze maze, float distance, SoundPoolLibrary sounds) {
        if (!flying) return;

        float cell = layout.getContainerWidth();
        bullet.translate(direction * SPEED * cell * distance, 0);
        int c = (int) Math.floor((bullet.getX() + cell / 2.0f) / cell);

        // Every cell passed this frame is checked, so a fast frame cannot skip a stone.
        while (flying && a != c) {
            int next = a + direction;
            if (next < 0 || next > 31) {
                reset();
                break;
            }
            switch (maze.getUnit(next, b, Maze.U_UNIT)) {
                case 8:
                    hitStone(maze, next, sounds);
                    reset();
                    break;
                case 2:
                case 3:
                case 9:
                    reset();
                    break;
                default:
                    a = next;
            }
        }
    }

    private void hitStone(Maze maze, int x, SoundPoolLibrary sounds) {
        int stage = maze.getUnit(x, b, Maze.U_STONE_STATE) & 0x7f;
        if (stage == 3) {
            sounds.play(0);
            maze.setUnit(x, b, 0, 0, Maze.U_UNIT);
            maze.setUnit(x, b, 0, 0, Maze.U_STONE_STATE);
            maze.setStoneTime(x, b, STONE_RESTORE_TIME);
        } else {
            stage = stage == 4 ? 1 : stage + 1;
            int side = direction < 0 ? 0x80 : 0;
            maze.setUnit(x, b, stage | side, 0, Maze.U_STONE_STATE);
            maze.setUnit(x, b, 8, side != 0 ? 15 - stage : 18 - stage, Maze.U_UNIT);
        }
    }

    public void reset() {
        flying = false;
        bullet.setVisible(false);
    }

    public void draw(float[] mvp) {
        bullet.draw(mvp);
    }

    public void clear() {
        bullet.clear();
    }
}
