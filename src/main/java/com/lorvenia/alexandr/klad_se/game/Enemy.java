/*
 * Moves up to two enemies that chase a target point through the maze grid. setPosition must run
 * first: it places both sprites at their maze cells, sets how many are active, disables them and,
 * when GS.LOAD is set, restores saved state. update counts an appearance pause and then calls
 * route for each active enemy every frame. route converts pixel positions to cells, marks
 * occupancy in the maze's U_ENEMY layer, picks a direction (falling first, then right, left, down,
 * up toward the target), moves by speed times deltaTime and animates. On a cell whose unit is 4 or
 * 5 it runs a timed hide-and-respawn sequence instead; save writes the same keys that setPosition
 * reads back.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.SharedPreferences;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

public class Enemy {
    private class EnemySprite extends Sprite {
        /**
         * Maze cell (a, b) the enemy starts from and respawns at.
         */
        public int[] DEFAULT_POSITION;
        public int ID;
        /**
         * Last cell stamped in the U_ENEMY layer, kept so that cell can be cleared once the enemy
         * leaves it.
         */
        public int[] OLD_AB;
        /**
         * 0 when not falling; otherwise the row just below where the current fall began (eb + 1).
         */
        public int DROP_COUNTER;
        /**
         * Animation step from 0 to 3, used as the column of Control.FIGURE_ITEMS.
         */
        public int FIGURE;
        /**
         * Distance travelled since the last animation step.
         */
        public float FIGURE_DISTANCE;
        /**
         * Seconds spent in the hide-and-respawn sequence; 0 means it has not started.
         */
        public float DEAD_PAUSE;

        public EnemySprite() {
            // Twelve texture slots: 0 to 5 are used on levels up to 25 and 6 to 11 above that (see
            // part_enemy_offset).
            super(Enemy.SPRITE_COUNT);
        }
    }

    public static final int SPRITE_COUNT = 12;

    /**
     * Index 0 has ID_ENEMY1 and index 1 has ID_ENEMY2; both are built even when only one is
     * active.
     */
    private EnemySprite enemy[] = new EnemySprite[2];

    /**
     * Pixels moved per second of deltaTime.
     */
    private float speed;
    /**
     * [0] is the appearance delay and the hide moment, [1] is the respawn moment. Static, so each
     * constructor overwrites it.
     */
    private static float[] PAUSE;
    /**
     * Travel distance per animation step.
     */
    private static float FIGURE_DISTANCE;

    /**
     * Added to every texture index: 0 or 6.
     */
    private int part_enemy_offset = 0;

    private boolean enabled;
    /**
     * Seconds counted while disabled; reset when it reaches PAUSE[0].
     */
    float showPause = 0.0f;
    /**
     * 1 or 2, set in setPosition; update, draw, hide and setIntensity only touch enemies below
     * this index.
     */
    private int count;

    private FireBaseLabel fireBaseLabel;
    private Layout layout;

    public Enemy(Layout layout, BitmapList bitmapList, FireBaseLabel fireBaseLabel) {
        this.layout = layout;
        this.fireBaseLabel = fireBaseLabel;

        for (int n = 0; n <= 1; n++) {
            enemy[n] = new EnemySprite();

            for (int x = 0; x < SPRITE_COUNT; x++)
                enemy[n].addBitmap(bitmapList.findBitmapByTag("E" + n + x), x);
            enemy[n].setSize(layout.getContainerWidth(), layout.getContainerHeight());
        }

        // Scales with the selected game speed.
        speed = GS.gameSpeed[GS.gameSpeedItem] * layout.getContainerMaximumDiv(2);
        // A faster game shortens both pauses. For example, a speed factor of 1.5 gives {5.0, 7.0}
        // seconds.
        PAUSE = new float[]{6.5f - GS.gameSpeed[GS.gameSpeedItem], 8.5f - GS.gameSpeed[GS.gameSpeedItem]};
        FIGURE_DISTANCE = layout.getContainerMaximumDiv(5.0f);
        count = 0;
    }

    public void clear() {
        for (EnemySprite anEnemy : enemy) anEnemy.clear();
    }

    /**
     * mx and my are the target's coordinates in the same space as the sprites. The frame that
     * enables the enemies does not move them.
     */
    public void update(Maze maze, float mx, float my, float deltaTime) {
        if (enabled) {
            for (int n = 0; n < count; n++)
                route(maze, enemy[n], mx, my, enemy[1 - n], deltaTime);
        } else {
            // Nothing moves or is drawn until PAUSE[0] seconds have passed.
            if (showPause >= PAUSE[0]) {
                showPause = 0.0f;
                enabled = true;
            } else {
                showPause += deltaTime;
            }
        }
    }

    public void draw(float[] mvp) {
        if (enabled) {
            for (int n = 0; n < count; n++)
                enemy[n].draw(mvp);
        }
    }

    /**
     * Resets the state to the level layout before any saved values are applied.
     */
    public void setPosition(Layout layout, Maze maze, SharedPreferences sharedPreferences) {
        showPause = 0.0f;
        enabled = false;

        int[] E1 = maze.getPosition(Maze.ID_ENEMY1);
        int[] E2 = maze.getPosition(Maze.ID_ENEMY2);

        // Levels above 25 use the second texture set.
        if (GS.maze > 25) part_enemy_offset = 6; else part_enemy_offset = 0;

        // Частичная инициализация, если надо загрузить игру
        enemy[0].ID = Maze.ID_ENEMY1;
        // Clones, so moving OLD_AB later never alters DEFAULT_POSITION or the array returned by
        // the maze.
        enemy[0].DEFAULT_POSITION = E1.clone();
        enemy[0].OLD_AB = E1.clone();
        enemy[0].DROP_COUNTER = 0;
        enemy[0].FIGURE = 0;
        enemy[0].FIGURE_DISTANCE = 0;
        enemy[0].DEAD_PAUSE = 0;

        enemy[1].ID = Maze.ID_ENEMY2;
        enemy[1].DEFAULT_POSITION = E2.clone();
        enemy[1].OLD_AB = E2.clone();
        enemy[1].DROP_COUNTER = 0;
        enemy[1].FIGURE = 0;
        enemy[1].FIGURE_DISTANCE = 0;
        enemy[1].DEAD_PAUSE = 0;

        enemy[0].setPosition(layout, E1[0] + 1, E1[1] + 1, Layout.CENTER);
        enemy[0].setTextureItem(part_enemy_offset);
        enemy[0].reflection(false, false);
        enemy[0].setVisible(true);

        enemy[1].setPosition(layout, E2[0] + 1, E2[1] + 1, Layout.CENTER);
        enemy[1].setTextureItem(part_enemy_offset);
        enemy[1].reflection(false, false);
        enemy[1].setVisible(true);

        // Saved values replace the fresh defaults. Texture items are stored without the offset, so
        // the current level's offset is added back.
        if (GS.LOAD) {
            showPause = sharedPreferences.getFloat("enemy_show_pause", showPause);
            enabled = sharedPreferences.getBoolean("enemy_enabled", enabled);

            enemy[0].DROP_COUNTER = sharedPreferences.getInt("enemy1_drop_counter", 0);
            enemy[0].FIGURE = sharedPreferences.getInt("enemy1_figure", enemy[0].FIGURE);
            enemy[0].FIGURE_DISTANCE = sharedPreferences.getFloat("enemy1_figure_distance", 0.0f);
            enemy[0].DEAD_PAUSE = sharedPreferences.getFloat("enemy1_dead_pause", 0.0f);

            enemy[1].DROP_COUNTER = sharedPreferences.getInt("enemy2_drop_counter", 0);
            enemy[1].FIGURE = sharedPreferences.getInt("enemy2_figure", 0);
            enemy[1].FIGURE_DISTANCE = sharedPreferences.getFloat("enemy2_figure_distance", 0.0f);
            enemy[1].DEAD_PAUSE = sharedPreferences.getFloat("enemy2_dead_pause", 0.0f);

            enemy[0].setPosition(sharedPreferences.getFloat("enemy1_x", 0.0f), sharedPreferences.getFloat("enemy1_y", 0.0f));
            enemy[0].setTextureItem(sharedPreferences.getInt("enemy1_tex_item", 0) + part_enemy_offset);
            enemy[0].reflection(sharedPreferences.getBoolean("enemy1_reflection", false), false);

            enemy[1].setPosition(sharedPreferences.getFloat("enemy2_x", 0.0f), sharedPreferences.getFloat("enemy2_y", 0.0f));
            enemy[1].setTextureItem(sharedPreferences.getInt("enemy2_tex_item", 0) + part_enemy_offset);
            enemy[1].reflection(sharedPreferences.getBoolean("enemy2_reflection", false), false);
        }

        // A second enemy at cell (0, 0) means the level has a single enemy.
        if (E2[0] == 0 && E2[1] == 0) {
            count = 1;
        } else {
            count = 2;
        }
    }

    // Обработка
    private void route(Maze maze,
                       EnemySprite enemy,
                       float mx,
                       float my,
                       EnemySprite enemy_brother,
                       float deltaTime) {

        // Pixel step for this frame.
        float distance = speed * deltaTime;

        float ex = enemy.getX();
        float ey = enemy.getY();

        // Adding half a cell before dividing rounds to the nearest cell. With a width of 40, ex =
        // 59 gives 79 / 40, which is cell 1; ex = 61 gives 81 / 40, which is cell 2.
        int ea = (int) ((layout.getContainerWidthDiv(2) + ex) / layout.getContainerWidth());
        int eb = (int) ((layout.getContainerHeightDiv(2) + ey) / layout.getContainerHeight());

        int ma = (int) ((layout.getContainerWidthDiv(2) + mx) / layout.getContainerWidth());
        int mb = (int) ((layout.getContainerHeightDiv(2) + my) / layout.getContainerHeight());

        // 5 = no movement
        int direction = 5;

        // Сдвигаем переменную движения противника
        if (enemy.getVisible()) {
            // On entering a new cell, the old cell's U_ENEMY mark is cleared. The current cell is
            // stamped every frame so the other enemy sees it as occupied.
            if (enemy.OLD_AB[0] != ea || enemy.OLD_AB[1] != eb) {
                maze.setUnit(enemy.OLD_AB[0], enemy.OLD_AB[1], 0, 0, Maze.U_ENEMY);
                enemy.OLD_AB[0] = ea;
                enemy.OLD_AB[1] = eb;
            }

            maze.setUnit(ea, eb, enemy.ID, 0, Maze.U_ENEMY);
        }

        // Snap point of the current cell; moves align to it before turning.
        float sx = ea * layout.getWidth(32);
        float sy = eb * layout.getHeight(24);

        // Units 4 and 5 at the enemy's own cell start the hide-and-respawn branch. Unit 6 skips
        // the fall check.
        if (maze.getUnit(ea, eb, Maze.U_UNIT) != 4 && maze.getUnit(ea, eb, Maze.U_UNIT) != 5) {
            if (maze.getUnit(ea, eb, Maze.U_UNIT) != 6) {

                int bridge;
                // While not falling, or on the starting row, bridge is 0. After one row of falling
                // it becomes 7, so a unit-7 cell below no longer stops the fall. For example, a
                // fall begun at eb = 3 sets DROP_COUNTER to 4: at row 3, 3 - 4 = -1 gives 0; at
                // row 4, 4 - 4 = 0 gives 7.
                if (eb - enemy.DROP_COUNTER == eb || eb - enemy.DROP_COUNTER == -1) bridge = 0; else bridge = 7;

                float value = maze.getUnit(ea, eb + 1, Maze.U_UNIT);

                // Falls if the cell below has no enemy and a passable unit, or if the enemy is
                // still more than one step above the snap point. It first slides horizontally
                // toward sx, then snaps x and falls, recording the start row once.
                if ((maze.getUnit(ea, eb + 1, Maze.U_ENEMY) == 0 && (value == 0 || value == 1 || value == 4 || value == 5 || value == bridge)) || sy - ey > distance) {
                    value = ex - sx;
                    if (value < 0) {
                        direction = 1;
                        value = -value;
                    } else if (value > 0) {
                        direction = 2;
                    }
                    if (value < distance) {
                        direction = 0;
                        ex = sx;
                        if (enemy.DROP_COUNTER == 0) {
                            enemy.DROP_COUNTER = eb + 1;
                        }
                    }
                } else if (enemy.DROP_COUNTER > 0) {
                    ey = sy;
                    enemy.DROP_COUNTER = 0;
                }
            }

            // Chase checks run only while no direction is set, in the order right, left, down, up;
            // the first one to choose wins.
            if (ea < ma && direction == 5) {
                float value = maze.getUnit(ea + 1, eb, Maze.U_UNIT);

                // Moves right if the next cell is free and passable, or if the snap point has not
                // been reached. It first aligns vertically (3 or 4), then snaps y and goes right.
                if ((maze.getUnit(ea + 1, eb, Maze.U_ENEMY) == 0 && (value == 0 || value == 1 || value == 4 || value == 5 || value == 6 || value == 7)) || sx - ex > distance) {
                    value = ey - sy;
                    if (value < 0) {
                        direction = 3;
                        value = -value;
                    } else if (value > 0) {
                        direction = 4;
                    }
                    if (value < distance) {
                        direction = 1;
                        ey = sy;
                    }
                } else if (maze.getUnit(ea + 1, eb, Maze.U_ENEMY) == 0) {
                    if (ex - distance > sx) direction = 2;
                    else ex = sx;
                }
            }

            if (ea > ma && direction == 5) {
                float value = maze.getUnit(ea - 1, eb, Maze.U_UNIT);

                // Mirror of the right-hand case.
                if ((maze.getUnit(ea - 1, eb, Maze.U_ENEMY) == 0 && (value == 0 || value == 1 || value == 4 || value == 5 || value == 6 || value == 7)) || ex - sx > distance) {
                    value = ey - sy;
                    if (value < 0) {
                        direction = 3;
                        value = -value;
                    } else if (value > 0) {
                        direction = 4;
                    }
                    if (value < distance) {
                        direction = 2;
                        ey = sy;
                    }
                } else if (maze.getUnit(ea - 1, eb, Maze.U_ENEMY) == 0) {
                    if (ex + distance < sx) direction = 1;
                    else ex = sx;
                }
            }

            if (eb < mb && direction == 5) {
                float value = maze.getUnit(ea, eb + 1, Maze.U_UNIT);

                // Unit 7 below does not count as passable when chasing downward.
                if ((maze.getUnit(ea, eb + 1, Maze.U_ENEMY) == 0 && (value == 0 || value == 1 || value == 4 || value == 5 || value == 6)) || sy - ey > distance) {
                    value = ex - sx;
                    if (value < 0) {
                        direction = 1;
                        value = -value;
                    } else if (value > 0) {
                        direction = 2;
                    }
                    if (value < distance) {
                        direction = 3;
                        ex = sx;
                    }
                } else if (maze.getUnit(ea, eb + 1, Maze.U_ENEMY) == 0) {
                    ey = sy;
                }
            }

            if (eb > mb && direction == 5) {
                float value = maze.getUnit(ea, eb - 1, Maze.U_UNIT);

                // Climbing also requires the current cell to be unit 6.
                if ((maze.getUnit(ea, eb - 1, Maze.U_ENEMY) == 0 && maze.getUnit(ea, eb, Maze.U_UNIT) == 6 && (value == 0 || value == 1 || value == 4 || value == 5 || value == 6 || value == 7)) || ey - sy > distance) {
                    value = ex - sx;
                    if (value < 0) {
                        direction = 1;
                        value = -value;
                    } else if (value > 0) {
                        direction = 2;
                    }
                    if (value < distance) {
                        direction = 4;
                        ex = sx;
                    }
                } else if (maze.getUnit(ea, eb - 1, Maze.U_ENEMY) == 0) {
                    ey = sy;
                }
            }

            // The second enemy waits while it shares a cell with the first one
            int ea_brother = (int) ((enemy_brother.getX() + layout.getContainerWidthDiv(2.0f)) / layout.getContainerWidth());
            int eb_brother = (int) ((enemy_brother.getY() + layout.getContainerHeightDiv(2.0f)) / layout.getContainerHeight());

            // Only ID_ENEMY2 yields; the first enemy keeps its direction, so they separate.
            if (enemy.ID == Maze.ID_ENEMY2 && (ea == ea_brother && eb == eb_brother)) direction = 5;

            // Apply result
            switch (direction) {
                // Cases 0 and 3 both move down. Case 0 is a fall and case 3 a chosen descent; they
                // select different rows of FIGURE_ITEMS.
                case 0:
                    ey += distance;
                    break;
                case 1:
                    ex += distance;
                    break;
                case 2:
                    ex -= distance;
                    break;
                case 3:
                    ey += distance;
                    break;
                case 4:
                    ey -= distance;
                    break;
            }

            enemy.setPosition(ex, ey);

            // Обработка фигуры
            if (direction < 5) {
                // FIGURE_ITEMS entries are signed, 1-based frames, and a negative entry means
                // mirrored. With an offset of 6, an entry of -3 gives mirrored texture 8.
                enemy.reflection(Control.FIGURE_ITEMS[direction][enemy.FIGURE] < 0, false);
                enemy.setTextureItem(Math.abs(Control.FIGURE_ITEMS[direction][enemy.FIGURE]) + part_enemy_offset - 1);

                // The step goes 0→1→2→3→0, advancing after each FIGURE_DISTANCE travelled.
                if (enemy.FIGURE_DISTANCE >= FIGURE_DISTANCE) {
                    enemy.FIGURE++;
                    if (enemy.FIGURE > 3) {
                        enemy.FIGURE = 0;
                    }

                    enemy.FIGURE_DISTANCE = 0.0f;
                } else {
                    enemy.FIGURE_DISTANCE += distance;
                }
            }
        } else {
            // First frame of the sequence only: log the event and switch the texture.
            if (enemy.DEAD_PAUSE == 0) {
                fireBaseLabel.sendMessage("Enemy", "Recessed enemies, " + GS.maze + " level");

                enemy.setTextureItem(part_enemy_offset + 5); // Смерть вида
                enemy.reflection(false, false);
            }

            // Hide
            if (enemy.DEAD_PAUSE >= PAUSE[0]) {
                // The visibility check makes hiding and clearing the maze mark happen once.
                if (enemy.getVisible()) {
                    maze.setUnit(ea, eb, 0, 0, Maze.U_ENEMY);
                    enemy.FIGURE = 0;
                    enemy.setTextureItem(part_enemy_offset);
                    enemy.setVisible(false);
                }
            }

            // Вернуть в исходное состояние
            if (enemy.DEAD_PAUSE >= PAUSE[1]) {
                enemy.DROP_COUNTER = 0;
                enemy.FIGURE_DISTANCE = 0.0f;
                enemy.DEAD_PAUSE = 0;
                enemy.setPosition(layout, enemy.DEFAULT_POSITION[0] + 1, enemy.DEFAULT_POSITION[1] + 1, Layout.CENTER);
                maze.setUnit(enemy.DEFAULT_POSITION[0], enemy.DEFAULT_POSITION[1], enemy.ID, 0, Maze.U_ENEMY);
                enemy.setVisible(true);
            } else {
                enemy.DEAD_PAUSE += deltaTime;
            }
        }
    }

    public void hide() {
        for (int n = 0; n < count; n++)
            enemy[n].setVisible(false);
    }

    public void setIntensity(float value) {
        for (int n = 0; n < count; n++)
            enemy[n].setIntensity(value);
    }

    /**
     * Keys and the offset-free texture index must match what setPosition reads. apply() writes
     * asynchronously.
     */
    public void save(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor pref = sharedPreferences.edit();
        pref.putFloat("enemy_show_pause", showPause);
        pref.putBoolean("enemy_enabled", enabled);

        pref.putFloat("enemy1_x", enemy[0].getX());
        pref.putFloat("enemy1_y", enemy[0].getY());
        pref.putInt("enemy1_tex_item", enemy[0].getTextureItem() - part_enemy_offset);
        pref.putBoolean("enemy1_reflection", enemy[0].isXReflection());
        pref.putInt("enemy1_drop_counter", enemy[0].DROP_COUNTER);
        pref.putInt("enemy1_figure", enemy[0].FIGURE);
        pref.putFloat("enemy1_figure_distance", enemy[0].FIGURE_DISTANCE);
        pref.putFloat("enemy1_dead_pause", enemy[0].DEAD_PAUSE);

        pref.putFloat("enemy2_x", enemy[1].getX());
        pref.putFloat("enemy2_y", enemy[1].getY());
        pref.putInt("enemy2_tex_item", enemy[1].getTextureItem() - part_enemy_offset);
        pref.putBoolean("enemy2_reflection", enemy[1].isXReflection());
        pref.putInt("enemy2_drop_counter", enemy[1].DROP_COUNTER);
        pref.putInt("enemy2_figure", enemy[1].FIGURE);
        pref.putFloat("enemy2_figure_distance", enemy[1].FIGURE_DISTANCE);
        pref.putFloat("enemy2_dead_pause", enemy[1].DEAD_PAUSE);

        pref.apply();
    }
}
