/*
 * Drives the player figure through the maze grid, with update called once per frame. update
 * advances the bullet, then route reads the cell under the figure and handles, in order, gold and
 * key pickup, block drilling, the exit and death checks, falling, the control's move or shoot
 * action, and the walk animation. route returns whether the figure is still active. After the exit
 * or a death, only scripted motion and timers keep running. setPosition must run before a level's
 * first update. save writes the preference keys that setPosition reads back.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.content.SharedPreferences;
import android.util.Log;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.MediaPlayerLibrary;
import com.lorvenia.alexandr.klad_se.core.SoundPoolLibrary;
import com.lorvenia.alexandr.klad_se.core.Sprite;

public class Man {

    /**
     * Seven-texture sprite that also carries the per-level state read by route, save and the
     * getters.
     */
    private class ManSprite extends Sprite {

        int DROP_COUNTER, OLD_DIRECTION, FIGURE, GOLD_COUNT, KEY_FOUND;
        float FIGURE_DISTANCE, DEAD_PAUSE, SOUND_STEP_PAUSE;
        boolean IS_ACTIVE, MAZE_DISCLOSED, IS_DEAD;

        ManSprite() { super(SPRITE_COUNT); }

    }

    private ManSprite man;
    private Layout layout;
    private Shot shot;
    private FireBaseLabel fireBaseLabel;
    /**
     * PAUSE and FIGURE_DISTANCE are static but set in every constructor, so the last Man built
     * defines them. PAUSE holds the two death delays, measured in the units of distance.
     */
    private static float [] PAUSE;
    private boolean MURDER;
    public static final int SPRITE_COUNT = 7;

    /**
     * Travel needed per animation frame; man.FIGURE_DISTANCE is the accumulator compared against
     * it.
     */
    private static float FIGURE_DISTANCE;
    private float speed;

    public Man(Layout layout, BitmapList bitmapList, FireBaseLabel fireBaseLabel) {
        this.layout = layout;
        this.fireBaseLabel = fireBaseLabel;
        man = new ManSprite();
        for (int i = 0; i < SPRITE_COUNT; i++) {
            man.addBitmap(bitmapList.findBitmapByTag("M" + i), i);
        }
        man.setSize(layout.getContainerWidth(), layout.getContainerHeight());
        shot = new Shot(layout, bitmapList.findBitmapByTag("bullet"));
        speed = GS.gameSpeed[GS.gameSpeedItem] * layout.getContainerMaximumDiv(1.0f);
        PAUSE = new float [] { 1.0f, 4.5f };
        FIGURE_DISTANCE = layout.getContainerMaximumDiv(5.5f);
    }

    public void clear() {
        man.clear();
        shot.clear();
    }

    public boolean update(Maze maze, Control control, MediaPlayerLibrary media, SoundPoolLibrary sounds, float distance) {
        shot.update(maze, distance, sounds);
        return route(maze, control, media, sounds, distance);
    }

    public void draw(float[] mvp) {
        man.draw(mvp);
        shot.draw(mvp);
    }

    /**
     * Resets every run field and places the figure on the maze's start cell. When GS.LOAD is set,
     * the saved values override the reset ones. DEAD_PAUSE, SOUND_STEP_PAUSE and the three flags
     * are never saved, so a restored run starts active and alive.
     */
    public void setPosition(Layout layout, Maze maze, SharedPreferences sp) {
        MURDER = false;
        int [] M = maze.getPosition(Maze.ID_MAN);
        man.DROP_COUNTER = 0;
        man.OLD_DIRECTION = 5;
        man.FIGURE = 0;
        man.FIGURE_DISTANCE = 0;
        man.SOUND_STEP_PAUSE = 0.0f;
        man.DEAD_PAUSE = 0.0f;
        man.GOLD_COUNT = 0;
        man.KEY_FOUND = 0;
        man.IS_ACTIVE = true;
        man.MAZE_DISCLOSED = false;
        man.IS_DEAD = false;
        man.setPosition(layout, M[0] + 1, M[1] + 1, Layout.CENTER);
        man.setTextureItem(0);
        man.reflection(false, false);
        if (GS.LOAD) {
            man.DROP_COUNTER = sp.getInt("man_drop_counter", 0);
            man.OLD_DIRECTION = sp.getInt("man_old_direction", 5);
            man.FIGURE = sp.getInt("man_figure", 0);
            man.FIGURE_DISTANCE = sp.getFloat("man_figure_distance", 0.0f);
            man.GOLD_COUNT = sp.getInt("man_gold_count", 0);
            man.KEY_FOUND = sp.getInt("man_key_found", 0);
            man.setPosition(sp.getFloat("man_x", 0.0f), sp.getFloat("man_y", 0.0f));
            man.setTextureItem(sp.getInt("man_tex_item", 0));
            man.reflection(sp.getBoolean("man_reflection", false), false);
        }
        man.setVisible(true);
        shot.reset();
    }

    private boolean route(Maze maze, Control control, MediaPlayerLibrary media, SoundPoolLibrary sounds, float distance) {

        // Move
        float d = speed * distance;
        int new_direction;

        // Position
        int ma, mb;
        float mx, my, sx, sy;

        mx = man.getX();
        my = man.getY();
        // The cell is found by rounding to the nearest one: with a cell width of 40 and mx 70, (70
        // + 20) / 40 = 2.25 gives column 2. sx and sy are that cell's aligned point, which later
        // steps snap to.
        ma = (int) ((mx + layout.getContainerWidthDiv(2.0f)) / layout.getContainerWidth());
        mb = (int) ((my + layout.getContainerHeightDiv(2.0f)) / layout.getContainerHeight());
        new_direction = 5;
        sx = ma * layout.getWidth(32.0f);
        sy = mb * layout.getHeight(24.0f);

        // Drill and collect gold
        if (maze.getUnit(ma, mb, Maze.U_UNIT) == 1) {
            // A gold piece numbered as the hidden key becomes unit 10, and KEY_FOUND becomes 3, so
            // sideways moves also accept unit 3 cells.
            if (maze.getUnit(ma, mb, Maze.U_GOLD_NUMBER) == maze.where_the_hidden_key()) {
                sounds.play(3);
                maze.setUnit(ma, mb, 0, 10, Maze.U_UNIT);
                man.KEY_FOUND = 3;
                fireBaseLabel.sendMessage("Key", GS.maze + " level");
            } else {
                sounds.play(2);
                maze.setUnit(ma, mb, 0, 0, Maze.U_UNIT);
            }
            GS.gold++;
            if (GS.maze >= GT.MAZE_LAST & GS.gold> GT.GOLD_LAST & GS.OPEN[1] == 0) GT.GOLD_LAST = GS.gold;
            man.GOLD_COUNT ++;
            // Taking the maze's last gold flips the count negative, e.g. 5 becomes -5, and
            // getCollectAllGold reads that sign.
            if (maze.getGoldCount() == man.GOLD_COUNT) {
                man.GOLD_COUNT = -man.GOLD_COUNT;
            }
            maze.setFigure(1, GS.gold);
        }

        // Acid blocks (11 - drill animation)
        if (maze.getUnit(ma, mb, Maze.U_UNIT) == 2 | maze.getUnit(ma, mb, Maze.U_UNIT) == 3) {
            sounds.play(1);
            maze.setUnit(ma, mb, 0, 11, Maze.U_UNIT);
        }

        // Maze disclosed
        if (!man.IS_ACTIVE) {
            switch (man.OLD_DIRECTION)
            {
                case 0:
                case 3:
                    if (my> sy) man.MAZE_DISCLOSED = true;
                    break;
                case 1: if (mx> sx)
                    man.MAZE_DISCLOSED = true;
                    break;
                case 2:
                    if (mx< sx) man.MAZE_DISCLOSED = true;
                    break;
                case 4: if (my< sy)
                    man.MAZE_DISCLOSED = true;
                    break;
            }
        }

        // Entries exit
        else {
            // The exit ends levels below 26 at once; from level 26 on, all gold must also be
            // collected.
            if (ma == maze.getPosition(Maze.ID_EXIT)[0] && mb == maze.getPosition(Maze.ID_EXIT)[1] && (GS.maze < 26 || (GS.maze > 25 && getCollectAllGold()))) {
                GS.LOAD = false;

                man.IS_ACTIVE = false;
                shot.reset();
                Log.d("TAG", "Level complete");
            }
        }

        // Life reduced (water, sand, chert)
        boolean isChert = maze.getUnit(ma, mb, Maze.U_ENEMY) != 0;
        // Units 4 and 5, an enemy in the cell, or commitMURDER start the death sequence, which
        // repeats each frame.
        if ((maze.getUnit(ma, mb, Maze.U_UNIT) == 4 || maze.getUnit(ma, mb, Maze.U_UNIT) == 5) || isChert || MURDER) {

            GS.LOAD = false;

            man.OLD_DIRECTION = 5;
            man.IS_ACTIVE = false;
            // Only the first death frame, while DEAD_PAUSE is still zero, reports the cause, picks
            // the texture and takes a life.
            if (man.DEAD_PAUSE == 0.0f) {
                fireBaseLabel.sendMessage("Dead", "Life down, " + GS.maze + " level");
                if (isChert) {
                    fireBaseLabel.sendMessage("Dead", "Chert");
                    man.setTextureItem(0);
                } else {
                    if (MURDER) {
                        fireBaseLabel.sendMessage("Dead", "User");
                        man.setTextureItem(6);
                    } else {
                        fireBaseLabel.sendMessage("Dead", "Water");
                        man.setTextureItem(5);
                    }
                    man.reflection(false, false);
                }
                GS.life--;
                maze.setFigure(2, GS.life);
                if (GS.MUSIC) media.mediaPlayers[1].start();
            }
            // After PAUSE[0], an enemy death hides the figure. Units 4 and 5 snap it to its cell
            // and switch to texture 6.
            if (man.DEAD_PAUSE >= PAUSE[0]) {
                if (!MURDER) {
                    if (isChert) {
                        man.setVisible(false);
                    } else {
                        mx = sx;
                        my = sy;
                        man.setTextureItem(6);
                    }
                }
            }
            // After PAUSE[1], IS_DEAD is set. At 0.016 distance per frame, that takes 282 frames
            // to reach 4.5.
            if (man.DEAD_PAUSE >= PAUSE[1]) {
                man.IS_DEAD = true;
                shot.reset();
            } else {
                man.DEAD_PAUSE += distance;
            }
        }

        // Fall
        if (maze.getUnit(ma, mb, Maze.U_UNIT) != 6 && man.IS_ACTIVE) {
            int bridge = 0;
            // DROP_COUNTER holds the start row plus one, or 0 when not falling. For a fall from
            // row 3 it stores 4: row 3 gives -1 and keeps bridge 0, and row 4 gives 0, so unit 7
            // no longer stops the fall.
            if (mb - man.DROP_COUNTER != mb && mb - man.DROP_COUNTER != -1) bridge = 7;
            int mu = maze.getUnit(ma, mb + 1, Maze.U_UNIT);
            if (mu == 0 | mu == 1 | mu == 4 | mu == 5 | mu == bridge | (sy - my)> d) {
                float m;
                m = mx - sx;
                // An off-center figure first moves sideways and starts the drop only within one
                // step, snapping x.
                if (m < 0) {
                    new_direction = 1;
                    m = -m;
                } else if (m > 0) new_direction = 2;
                if (m < d) {
                    new_direction = 0;
                    mx = sx;
                    if (man.DROP_COUNTER == 0) man.DROP_COUNTER = mb + 1;
                }
            } else {
                // Landing snaps y and clears the fall. A pending move action is skipped, but a
                // shoot action is kept.
                if (man.DROP_COUNTER > 0) {
                    my = sy;
                    man.DROP_COUNTER = 0;

                    // Skip action
                    if (control.getAction() != Control.SHOOT_RIGHT & control.getAction() != Control.SHOOT_LEFT) control.skipAction();

                    sounds.play(5);
                }
            }
        }

        // Drop = 0, Right = 1, Left = 2, Down = 3, Up = 4, as Control's actions
        if (new_direction == 5 && man.IS_ACTIVE) {
            switch (control.getAction())
            {
                case Control.RIGHT:
                    int mu = maze.getUnit(ma + 1, mb, Maze.U_UNIT);
                    // Right is open for units 0, 1, 2, 4, 5, 6, 7 and the KEY_FOUND value, or
                    // while the figure is still left of the aligned point by more than a step.
                    // When blocked, a figure right of that point walks back left; otherwise x
                    // snaps.
                    if (mu == 0 | mu == 1 | mu == 2 | mu == man.KEY_FOUND | mu == 4 | mu == 5 | mu == 6 | mu == 7 | (sx - mx)> d) {
                        float m;
                        m = my - sy;
                        if (m < 0) {
                            new_direction = 3;
                            m = -m;
                        } else if (m > 0) new_direction = 4;
                        if (m < d) {
                            new_direction = 1;
                            my = sy;
                        }
                    } else {
                        if (mx - d > sx) new_direction = 2; else mx = sx;
                    }
                    break;
                case Control.LEFT: int mu2 = maze.getUnit(ma - 1, mb, Maze.U_UNIT);
                    if (mu2 == 0 | mu2 == 1 | mu2 == 2 | mu2 == man.KEY_FOUND | mu2 == 4 | mu2 == 5 | mu2 == 6 | mu2 == 7 | (mx - sx)> d) {
                        float m;
                        m = my - sy;
                        if (m < 0) {
                            new_direction = 3;
                            m = -m;
                        } else if (m > 0) new_direction = 4;
                        if (m < d) {
                            new_direction = 2;
                            my = sy;
                        }
                    } else {
                        if (mx + d < sx) new_direction = 1; else mx = sx;
                    }
                    break;
                case Control.DOWN: int mu3 = maze.getUnit(ma, mb + 1, Maze.U_UNIT);
                    if (mu3 == 0 | mu3 == 1 | mu3 == 4 | mu3 == 5 | mu3 == 6 | (sy - my)> d) {
                        float m;
                        m = mx - sx;
                        if (m < 0) {
                            new_direction = 1;
                            m = -m;
                        } else if (m > 0) new_direction = 2;
                        if (m < d) {
                            new_direction = 3;
                            mx = sx;
                        }
                    } else {
                        my = sy;
                    }
                    break;
                case Control.UP:
                    int mu4 = maze.getUnit(ma, mb - 1, Maze.U_UNIT);
                    // Up needs a unit 6 cell with an open cell above, or the figure still below
                    // its row by more than a step.
                    if ((maze.getUnit(ma, mb, Maze.U_UNIT) == 6 && (mu4 == 0 | mu4 == 1 | mu4 == 4 | mu4 == 5 | mu4 == 6 | mu4 == 7)) | (my - sy)> d) {
                        float m = mx - sx;
                        if (m < 0) {
                            new_direction = 1;
                            m = -m;
                        } else if (m > 0) new_direction = 2;
                        if (m < d) {
                            new_direction = 4;
                            mx = sx;
                        }
                    } else {
                        my = sy;
                    }
                    break;
            }
        }

        // Shooting works only while active. An inactive figure reuses OLD_DIRECTION, which keeps
        // the exit walk going, or is 5, meaning no move, during a death.
        if (man.IS_ACTIVE) {
            if (!man.IS_DEAD) {
                switch (control.getAction()) {
                    case Control.SHOOT_RIGHT:
                        shot.right(ma, mb, my, sounds);
                        break;
                    case Control.SHOOT_LEFT:
                        shot.left(ma, mb, my, sounds);
                        break;
                }
            }
        } else {
            new_direction = man.OLD_DIRECTION;
        }

        // Apply movement
        switch (new_direction)
        {
            case 0:
                my += d;
                break;
            case 1:
                mx += d;
                break;
            case 2:
                mx -= d;
                break;
            case 3:
                my += d;
                break;
            case 4:
                my -= d;
                break;
        }
        man.setPosition(mx, my);
        if (man.OLD_DIRECTION != new_direction && man.IS_ACTIVE) man.OLD_DIRECTION = new_direction;

        // Animation
        if (new_direction < 5) {
            man.reflection(Control.FIGURE_ITEMS[new_direction][man.FIGURE] < 0, false);
            man.setTextureItem(Math.abs(Control.FIGURE_ITEMS[new_direction][man.FIGURE]) - 1);
            if (man.FIGURE_DISTANCE >= FIGURE_DISTANCE) {
                man.FIGURE ++;
                if (man.FIGURE > 3) {
                    man.FIGURE = 0;
                }
                man.FIGURE_DISTANCE = 0;
                // The drop makes no step sound. SOUND_STEP_PAUSE grows only on frame changes and
                // plays a sound once it passes 0.04.
                if (new_direction > 0 && new_direction < 5) {
                    man.SOUND_STEP_PAUSE += distance;
                    if (man.SOUND_STEP_PAUSE > 0.04f) {
                        sounds.play(5);
                        man.SOUND_STEP_PAUSE = 0;
                    }
                }
            } else {
                man.FIGURE_DISTANCE += d;
            }
        }

        // Activation
        GS.SAVE = man.IS_ACTIVE;
        return man.IS_ACTIVE;

    }

    public float getX() {
        return man.getX();
    }

    public float getY() {
        return man.getY();
    }

    public boolean getIsActive() { return man.IS_ACTIVE; }

    public boolean getMazeDisclosed() { return man.MAZE_DISCLOSED; }

    public boolean getIsDead() {
        return man.IS_DEAD;
    }

    public boolean getCollectAllGold() { return man.GOLD_COUNT < 0; }

    public void commitMURDER() {
        MURDER = true;
    }

    public void setIntensity(float value) {
        man.setIntensity(value);
    }

    /**
     * Writes the keys that setPosition reads back when GS.LOAD is set; apply commits
     * asynchronously.
     */
    public void save(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("man_x", man.getX());
        editor.putFloat("man_y", man.getY());
        editor.putInt("man_tex_item", man.getTextureItem());
        editor.putBoolean("man_reflection", man.isXReflection());
        editor.putInt("man_drop_counter", man.DROP_COUNTER);
        editor.putInt("man_old_direction", man.OLD_DIRECTION);
        editor.putInt("man_figure", man.FIGURE);
        editor.putFloat("man_figure_distance", man.FIGURE_DISTANCE);
        editor.putInt("man_gold_count", man.GOLD_COUNT);
        editor.putInt("man_key_found", man.KEY_FOUND);
        editor.apply();
    }

}
