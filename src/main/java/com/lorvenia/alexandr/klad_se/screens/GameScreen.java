/*
 * Runs one play session of the maze game as a screen. load builds every bitmap, text image, music
 * track and sound the session needs, and init builds the layout, game objects, overlay sprites and
 * ad callbacks on top of them. update and draw then move and render the maze, the man and the
 * enemy, and the touch, key and back handlers send input to whichever layer is in front: hint,
 * gesture help, pause menu, ad window, then the game controls. These methods share a set of flags
 * (PAUSE_MENU, AD_MENU, show_ad_window, offer_ad, ad_mode, bonus_life) that pass requests between
 * them. onPause saves the session, and clear and unload release what init and load created.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.MediaPlayerLibrary;
import com.lorvenia.alexandr.klad_se.core.SoundPoolLibrary;
import com.lorvenia.alexandr.klad_se.core.Sprite;
import com.lorvenia.alexandr.klad_se.core.Utility;
import com.lorvenia.alexandr.klad_se.game.Advertising;
import com.lorvenia.alexandr.klad_se.game.Control;
import com.lorvenia.alexandr.klad_se.game.Enemy;
import com.lorvenia.alexandr.klad_se.game.FireBaseLabel;
import com.lorvenia.alexandr.klad_se.game.GD;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.game.GameText;
import com.lorvenia.alexandr.klad_se.game.Hint;
import com.lorvenia.alexandr.klad_se.game.Man;
import com.lorvenia.alexandr.klad_se.game.Maze;
import com.lorvenia.alexandr.klad_se.game.Pause;
import com.lorvenia.alexandr.klad_se.game.SP;
import com.lorvenia.alexandr.klad_se.main.MainActivity;

/**
 * load must run before init, because init looks up bitmaps such as "add_life", "game_over" and
 * "btn_pause" by the tags that load registers in bitmapList.
 */
public class GameScreen implements Screen {

    /**
     * Single store for every image this screen uses, keyed by string tags; Maze, Man, Enemy and
     * the other game objects all receive it in init and look their images up by those tags.
     */
    BitmapList bitmapList;

    Layout layout;
    Control control;
    Maze maze;
    FireBaseLabel fireBaseLabel;
    Man man;
    Enemy enemy;
    Hint hint;
    Pause pause;
    Advertising advertising;
    MediaPlayerLibrary media;
    SoundPoolLibrary sounds;

    /**
     * PAUSE_MENU and AD_MENU choose which overlay is drawn and gets input. farewell_music makes
     * the game-over track start only once. offer_ad is set by any death and stays true until a
     * level-end bonus or an accepted ad clears it. show_ad_window is a one-shot request that
     * update consumes by opening the ad menu. adFailure marks that the player chose to watch an
     * ad, so that a failure is reported only once.
     */
    boolean PAUSE_MENU,
            farewell_music,
            AD_MENU,
            offer_ad,
            show_ad_window,
            adFailure;

    /**
     * ad_mode steps through 0 idle, 1 request from adColony_V4VC, 2 that ad playing, 3 request
     * from vPub, 4 vPub showing; while it is above 0, draw and all input handlers do nothing.
     * dead_count_for_ad counts deaths since the last level change or ad-window choice.
     */
    int ad_mode, dead_count_for_ad;

    Sprite add_life_sprite,
            gesture_help_sprite_c,
            gesture_help_sprite_l,
            gesture_help_sprite_r,
            gameOver_sprite,
            btn_pause_sprite;

    /**
     * add_life_scale is both the starting scale of the +1 life badge and the value it is reset to.
     * add_life_time counts seconds spent at scale 2 until add_life_time_UP (3 s) hides it.
     * add_life_wait delays the animation by the seconds set when an ad starts.
     */
    float add_life_scale = 6.0f,
            add_life_time = 0.0f,
            add_life_wait = 0.0f,
            add_life_time_UP = 3.0f;

    /**
     * Request to run the +1 life animation; set by either ad success callback and by the level-end
     * bonus, and cleared by update when the animation ends.
     */
    boolean bonus_life = false;

    /**
     * Only the bitmap store is created here, so it already exists when load fills it; everything
     * else waits for load and init.
     */
    public GameScreen() {
        bitmapList = new BitmapList();
    }

    @Override
    public void load() {

        // The application context is set before the first loadFromAssets call, which reads the
        // asset files through it.
        bitmapList.setContext(manager.getActivity().getApplicationContext());

        // background maze room 1
        for (int i = 0; i < 21; i++)
            bitmapList.loadFromAssets("graph/overall/room_1/" + i + ".png", "maze_1" + i);

        // overall maze room 2
        for (int i = 0; i < 21; i++)
            bitmapList.loadFromAssets("graph/overall/room_2/" + i + ".png", "maze_2" + i);

        // man
        for (int i = 0; i < 7; i++)
            bitmapList.loadFromAssets("graph/overall/man/" + i + ".png", "M" + i);

        // enemy_1 & enemy_2
        for (int j = 0; j <= 1; j++) {
            for (int i = 0; i < 12; i++) {
                // Tags join the enemy index and the frame number with no separator, e.g. enemy 2
                // (j = 1) frame 11 becomes "E111" and enemy 1 frame 3 becomes "E03".
                bitmapList.loadFromAssets("graph/overall/enemy_" + (j + 1) + "/" + i + ".png", "E" + j + i);
            }
        }

        // bullet
        bitmapList.loadFromAssets("graph/overall/bullet/0.png", "bullet");

        // The folder comes from GS.lang[GS.langItem], so this image follows the language index
        // that is current when load runs, as do all the generated texts below.
        bitmapList.loadFromAssets("graph/language/" + GS.lang[GS.langItem] + "/exit_part_2.png", "P0");
        bitmapList.loadFromAssets("graph/overall/enemy_1_pos_part_2.png", "P1");
        bitmapList.loadFromAssets("graph/overall/enemy_2_pos_part_2.png", "P2");

        //control
        for (int i = 0; i < 5; i++)
            bitmapList.loadFromAssets("graph/overall/control/" + i + ".png", "button_" + i);

        // polaroid animation
        for (int i = 0; i < 11; i++)
            bitmapList.loadFromAssets("graph/overall/polaroid/" + (i + 1) + ".png", "polaroid_" + (i + 1));

        bitmapList.loadFromAssets("graph/overall/maze_text_background_1.png", "maze_text_background_1");
        bitmapList.loadFromAssets("graph/overall/maze_text_background_2.png", "maze_text_background_2");
        // hint_background and pause_background must be loaded before the hint, advertising and
        // pause images below, which copy them in as their bottom layer through findBitmapByTag.
        bitmapList.loadFromAssets("graph/overall/hint_background.png", "hint_background");
        bitmapList.loadFromAssets("graph/overall/pause_background.png", "pause_background");

        bitmapList.loadFromAssets("graph/overall/add_life.png", "add_life");
        bitmapList.loadFromAssets("graph/overall/button_pause.png", "btn_pause");

        bitmapList.loadFromAssets("graph/overall/gesture_help/gesture_help_center.png", "gesture_help_center");
        bitmapList.loadFromAssets("graph/overall/gesture_help/gesture_help_left.png", "gesture_help_left");
        bitmapList.loadFromAssets("graph/overall/gesture_help/gesture_help_right.png", "gesture_help_right");

        bitmapList.loadFromAssets("graph/overall/game_over_background.png", "game_over_background");

        // Text size and horizontal scale set on gameText stay in force for every later target
        // until set again, so the order of the setter calls below decides how each image looks.
        GameText gameText = new GameText(manager.font);

        gameText.setTextSize(44f);

        // Each label gets its own 320 by 44 transparent bitmap registered under a tag;
        // setDataByTag then copies the position and size that gameText reports for the text just
        // drawn onto that same tag.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 44, Bitmap.Config.ARGB_8888), "maze_text"));
        gameText.insertText(GT.GAME_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 32, 0, false);
        bitmapList.setDataByTag("maze_text", gameText.getTextX(), gameText.getTextY(), gameText.getTextWidth(), gameText.getTextHeight());

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 44, Bitmap.Config.ARGB_8888), "gold_text"));
        gameText.insertText(GT.GAME_TEXT[GS.langItem][1], Color.WHITE, Color.RED, 32, 0, false);
        bitmapList.setDataByTag("gold_text", gameText.getTextX(), gameText.getTextY(), gameText.getTextWidth(), gameText.getTextHeight());

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 44, Bitmap.Config.ARGB_8888), "life_text"));
        gameText.insertText(GT.GAME_TEXT[GS.langItem][2], Color.WHITE, Color.RED, 0, 0, true);
        bitmapList.setDataByTag("life_text", gameText.getTextX(), gameText.getTextY(), gameText.getTextWidth(), gameText.getTextHeight());

        // Inclusive bound: eleven digit images "F0" to "F10", each 32 wide, so "10" has two
        // characters in the same width as one.
        for (int i = 0; i <= 10; i++) {
            gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(32, 44, Bitmap.Config.ARGB_8888), "F" + i));
            gameText.insertText(String.valueOf(i), Color.WHITE, Color.RED, 0, 0, false);
            bitmapList.setDataByTag("F" + i, gameText.getTextX(), gameText.getTextY(), gameText.getTextWidth(), gameText.getTextHeight());
        }

        // Hint images use size 28 stretched 1.2 times wide; each hint_N starts from
        // hint_background and draws two lines at y 42 and 78.
        gameText.setTextSize(28f);
        gameText.setTextScaleX(1.2f);

        // Text indices run in pairs: hint_1 uses HINT_TEXT 0 and 1, hint_3 uses 4 and 5; hint_4
        // takes one line, so from hint_5 on the pair shifts, e.g. hint_7 uses 11 and 12.
        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_1"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][1], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_2"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][2], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][3], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_3"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][4], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][5], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_4"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        // Single-line hint, drawn at y 58, between the 42 and 78 used by the two-line hints.
        gameText.insertText(GT.HINT_TEXT[GS.langItem][6], Color.WHITE, Color.RED, 0, 58, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_5"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][7], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][8], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_6"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][9], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][10], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_7"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][11], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][12], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_8"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        // A larger green first line at y 28; the size goes back to 28 before the second line, so
        // every later hint image also gets size 28.
        gameText.setTextSize(36f);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][13], Color.WHITE, Color.GREEN, 0, 28, true);
        gameText.setTextSize(28f);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][14], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_9"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.setTextSize(36f);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][15], Color.WHITE, Color.GREEN, 0, 28, true);
        gameText.setTextSize(28f);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][16], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_10"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][17], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][18], Color.WHITE, Color.RED, 0, 78, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "hint_11"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][19], Color.WHITE, Color.RED, 0, 42, true);
        gameText.insertText(GT.HINT_TEXT[GS.langItem][20], Color.WHITE, Color.RED, 0, 78, true);

        // The pause title uses size 48 at 1.5 width; 218 drops the width back to 1.0, but the
        // three 320 by 48 button labels keep size 48.
        gameText.setTextSize(48f);
        gameText.setTextScaleX(1.5f);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "pause"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("pause_background"), 0, 0, false);
        gameText.insertText(GT.PAUSE_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 48, true);

        gameText.setTextScaleX(1.0f);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_restart"));
        gameText.insertText(GT.PAUSE_TEXT[GS.langItem][1], Color.WHITE, Color.RED, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_continue"));
        gameText.insertText(GT.PAUSE_TEXT[GS.langItem][2], Color.WHITE, Color.GREEN, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_exit"));
        gameText.insertText(GT.PAUSE_TEXT[GS.langItem][3], Color.WHITE, Color.YELLOW, 0, 0, true);

        // The ad offer reuses hint_background with two cyan lines at y 24 and 56, so size and
        // width go back to the hint settings first.
        gameText.setTextSize(28f);
        gameText.setTextScaleX(1.2f);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "advertising"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("hint_background"), 0, 0, false);
        gameText.insertText(GT.ADVERTISING_TEXT[GS.langItem][0], Color.WHITE, Color.CYAN, 0, 24, true);
        gameText.insertText(GT.ADVERTISING_TEXT[GS.langItem][1], Color.WHITE, Color.CYAN, 0, 56, true);

        // The view and cancel labels match the pause buttons: size 48 at normal width in 320 by 48
        // bitmaps.
        gameText.setTextSize(48f);
        gameText.setTextScaleX(1.0f);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_view"));
        gameText.insertText(GT.ADVERTISING_TEXT[GS.langItem][2], Color.WHITE, Color.GREEN, 0, 0, true);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888), "btn_cancel"));
        gameText.insertText(GT.ADVERTISING_TEXT[GS.langItem][3], Color.WHITE, Color.RED, 0, 0, true);

        // The game-over banner is the largest text, size 54 at 1.5 width, drawn over its own
        // background.
        gameText.setTextSize(54f);
        gameText.setTextScaleX(1.5f);

        gameText.setTargetBitmap(bitmapList.add(Bitmap.createBitmap(1024, 144, Bitmap.Config.ARGB_8888), "game_over"));
        gameText.insertBitmap(bitmapList.findBitmapByTag("game_over_background"), 0, 0, false);
        gameText.insertText(GT.GAME_OVER_TEXT[GS.langItem][0], Color.WHITE, Color.RED, 0, 46, true);

        bitmapList.loadFromAssets("graph/overall/cursor_c.png", "cursor_c");
        bitmapList.loadFromAssets("graph/overall/cursor_d.png", "cursor_d");

        // Two music slots: index 0 is the game-over track and index 1 the life-down track; update
        // waits until slot 1 stops before it starts slot 0, and clear rewinds both.
        media = new MediaPlayerLibrary(manager.getActivity().getApplicationContext(), 2);

        // music
        media.addMedia("music/man_dead.mp3", 0, 1.0f, 1.0f, false);
        media.addMedia("music/man_life_down.mp3", 1, 1.0f, 1.0f, false);

        // Eight sound slots, filled as 0 to 7 below; the numbers passed to sounds.play elsewhere
        // must match them, e.g. 6 for a new level and 7 for a bonus life.
        sounds = new SoundPoolLibrary(manager.getActivity().getApplicationContext(), 8);

        // sounds
        sounds.addSound("sound/crash_stone.wav", 0);
        sounds.addSound("sound/door_open.wav", 1);
        sounds.addSound("sound/gold_found.wav", 2);
        sounds.addSound("sound/key_found.wav", 3);
        sounds.addSound("sound/man_shoot.wav", 4);
        sounds.addSound("sound/man_step.wav", 5);
        sounds.addSound("sound/next_level.wav", 6);
        sounds.addSound("sound/bonus_life.wav", 7);
    }

    @Override
    public void init(int width, int height) {

        // Created before the game objects because Man and Enemy take it in their constructors; it
        // logs the speed, and the switch below logs the control mode.
        fireBaseLabel = new FireBaseLabel(manager.getActivity(), GD.isDebuggable);
        fireBaseLabel.sendMessage("MAIN MENU", "Start game, Game SPEED: " + GS.gameSpeedItem);
        
        // Any control mode other than these three is not logged.
        switch (GS.controlMode) {
            case Control.BUTTONS:
                fireBaseLabel.sendMessage("MAIN MENU", "Start game: Control.BUTTONS");
                break;
            case Control.GESTURES:
                fireBaseLabel.sendMessage("MAIN MENU", "Start game: Control.GESTURES");
                break;
            case Control.JOYSTICK:
                fireBaseLabel.sendMessage("MAIN MENU", "Start game: Control.JOYSTICK");
                break;
            default:
                break;
        }


        layout = new Layout();

        // Sets a 32 by 24 grid on layout; the sprite sizes and positions below count in its cells,
        // e.g. the game-over banner spans all 32 cells of width.
        GD.setGameResolution(layout, width, height, 32, 24);

        // Every game object receives the same layout and bitmapList, so they must be built after
        // setGameResolution has set up the layout.
        control = new Control(layout, bitmapList);
        maze = new Maze(manager.getActivity().getApplicationContext(), layout, bitmapList);
        man = new Man(layout, bitmapList, fireBaseLabel);
        enemy = new Enemy(layout, bitmapList, fireBaseLabel);
        hint = new Hint(layout, bitmapList);
        pause = new Pause(layout, bitmapList);
        advertising = new Advertising(layout, bitmapList);

        // Reset on every init so that a failure callback is logged only after the player has
        // chosen to watch an ad in advertisingAction.
        adFailure = false;

        // AdColony successful
        MainActivity.adColony_V4VC.successful(new Runnable() {
            // On a finished ad the player gains a life, ad_mode returns to 0 so drawing and input
            // resume, and bonus_life starts the +1 life animation once add_life_wait has run out.
            public void run() {
                GS.life++;
                ad_mode = 0;
                bonus_life = true;
                fireBaseLabel.sendMessage("AD", "AD Show Level " + GS.maze);
            }
        });

        // AdColony failure -> try vPub
        MainActivity.adColony_V4VC.failure(new Runnable() {
            public void run() {
                // Switches to the vPub request, so the next update shows that ad instead.
                ad_mode = 3;
            }
        });
        // vPub successful
        MainActivity.vPub.successful(new Runnable() {
            public void run() {
                GS.life++;
                ad_mode = 0;
                bonus_life = true;
                fireBaseLabel.sendMessage("AD", "AD Show Level " + GS.maze);
            }
        });

        // vPub failure
        MainActivity.vPub.failure (new Runnable() {
            public void run() {
                // Logged only once per ad the player chose to watch, because the flag is cleared
                // here.
                if (adFailure) {
                    fireBaseLabel.sendMessage("AD", "AD Failure Level " + GS.maze);
                    adFailure = false;
                }
                // No life is granted; the game resumes and the player is told through a short
                // toast.
                ad_mode = 0;
                bonus_life = false;
                // Toasts must be created on the UI thread, so the message is posted there with
                // runOnUiThread.
                manager.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(manager.getActivity().getApplicationContext(),
                                GT.ADVERTISING_TEXT[GS.langItem][4], Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
        });

        // +1 life
        add_life_sprite = new Sprite(1);
        // A 4 by 4 cell badge at cell (15, 10), starting at scale 6 and hidden; update shrinks and
        // shows it when bonus_life is set.
        add_life_sprite.addBitmap(bitmapList.findBitmapByTag("add_life"), 0);
        add_life_sprite.setSize(layout.getContainerWidthMult(4), layout.getContainerHeightMult(4));
        add_life_sprite.setPosition(layout, 15, 10, Layout.LEFT_TOP);
        add_life_sprite.setScale(add_life_scale);
        add_life_sprite.setIntensity(0.7f);
        add_life_sprite.setVisible(false);

        // gesture help for all direction
        gesture_help_sprite_c = new Sprite(1);
        // The help overlay has a 10 by 10 center image at (12, 7) and two 4 by 4 corner images;
        // all three start hidden and are shown together in update and hidden together on input.
        gesture_help_sprite_c.addBitmap(bitmapList.findBitmapByTag("gesture_help_center"), 0);
        gesture_help_sprite_c.setSize(layout.getContainerWidthMult(10), layout.getContainerHeightMult(10));
        gesture_help_sprite_c.setPosition(layout, 12, 7, Layout.LEFT_TOP);
        gesture_help_sprite_c.setVisible(false);

        gesture_help_sprite_l = new Sprite(1);
        gesture_help_sprite_l.addBitmap(bitmapList.findBitmapByTag("gesture_help_left"), 0);
        gesture_help_sprite_l.setSize(layout.getContainerWidthMult(4), layout.getContainerHeightMult(4));
        gesture_help_sprite_l.setPosition(layout, 1, 1, Layout.LEFT_TOP);
        gesture_help_sprite_l.setVisible(false);

        gesture_help_sprite_r = new Sprite(1);
        gesture_help_sprite_r.addBitmap(bitmapList.findBitmapByTag("gesture_help_right"), 0);
        gesture_help_sprite_r.setSize(layout.getContainerWidthMult(4), layout.getContainerHeightMult(4));
        // Anchored RIGHT_TOP at column 32, the right edge of the 32-cell grid, so it mirrors the
        // left image at column 1.
        gesture_help_sprite_r.setPosition(layout, 32, 1, Layout.RIGHT_TOP);
        gesture_help_sprite_r.setVisible(false);

        // game over
        gameOver_sprite = new Sprite(1);
        // Full-width 32 by 6 banner at row 9; shown only by the farewell branch of update, and
        // onBackPressed checks its visibility to leave the game-over state.
        gameOver_sprite.addBitmap(bitmapList.findBitmapByTag("game_over"), 0);
        gameOver_sprite.setSize(layout.getContainerWidthMult(32), layout.getContainerHeightMult(6));
        gameOver_sprite.setPosition(layout, 1, 9, Layout.LEFT_TOP);
        gameOver_sprite.setVisible(false);


        // pause button
        btn_pause_sprite = new Sprite(1);
        btn_pause_sprite.addBitmap(bitmapList.findBitmapByTag("btn_pause"),0);
        // Sized from the average cell so it stays square; it is touchable so that onTouch can run
        // its toggle runnable.
        btn_pause_sprite.setSize(layout.getContainerAverageMult(2), layout.getContainerAverageMult(2));
        // In gesture mode the pause button sits at row 11 instead of row 3.
        if (GS.controlMode == Control.GESTURES)
            btn_pause_sprite.setPosition(layout, 1, 11, Layout.LEFT_TOP);
        else
            btn_pause_sprite.setPosition(layout, 1, 3, Layout.LEFT_TOP);
        // Drawn dimmed at 0.6, as the +1 life badge is drawn at 0.7.
        btn_pause_sprite.setIntensity(0.6f);
        btn_pause_sprite.setTouchable(true);

        // farewell music in finish game
        farewell_music = false;

        // pause menu
        PAUSE_MENU = false;

        // ADVERTISING MENU
        AD_MENU = false;
        // - offer to watch the advertising
        offer_ad = false;
        // show ad window
        show_ad_window = false;
        // play Ad
        ad_mode = 0;
        // dead -> offer video ad
        dead_count_for_ad = 0;

        // Either shows this level's hints or starts the maze at once; it needs every object built
        // above.
        showHintAndStart(GS.maze);
    }

    /**
     * Loads level num and puts the man and enemy in place. Called for a new level, when the last
     * hint page is dismissed, and for a respawn after death with LevelStart false.
     */
    private void startMaze (int num, boolean LevelStart) {

        // Clears the control state before the new map is set up.
        control.reset();

        // get map of current room
        maze.init(manager.getView().getContext(), num);

        // restore
        man.setPosition(layout, maze, manager.sharedPreferences);
        // maze.init must run first, because the man and the enemy are placed against the freshly
        // loaded maze and the values stored in sharedPreferences.
        enemy.setPosition(layout, maze, manager.sharedPreferences);

        // remember maximum level
        if(GT.MAZE_LAST < GS.maze) GT.MAZE_LAST = GS.maze;

        // sound appearance new level
        if (LevelStart && !GS.LOAD) sounds.play(6);

        // Cleared on every start, respawns included, so a game-over flag never carries into the
        // next attempt.
        GS.isGAME_OVER = false;
    }

    /**
     * Shows hints only for levels 1, 2, 4, 5, 6 and 26, and only when GS.HINT is on; every other
     * level, and every level with hints off, goes straight to startMaze.
     */
    private void showHintAndStart(int key_maze) {

        // With hints off, hint_maze is 0, which matches no case and falls to the default branch,
        // so the level starts at once.
        int hint_maze = GS.HINT ? key_maze : 0;

        switch (hint_maze) {

            case 1:
                // Level 1 gets an extra page while GS.OPEN[2] is 0; update sets it to 1 once the
                // level number passes 25.
                if (GS.OPEN[2] == 0) hint.start(new int[]{8, 1, 2, 3});
                else hint.start(new int[]{8, 1, 2});
                break;

            case 2:
                // These calls only start the hint sequence; the maze starts later, when
                // hint.next() returns false in onTouch or onKeyPressed.
                hint.start(new int[]{4});
                break;

            case 4:
                hint.start(new int[]{5});
                break;

            case 5:
                hint.start(new int[]{6});
                break;

            case 6:
                hint.start(new int[]{7});
                break;

            case 26:
                // Level 26 gets a third page until GS.OPEN[1] is set, which happens the first time
                // all 65 levels are completed.
                if (GS.OPEN[1] == 0) hint.start(new int[]{9, 10, 11});
                else hint.start(new int[]{9, 10});
                break;

            default:
                startMaze(key_maze, true);
                break;
        }
    }

    @Override
    public void update(float deltaTime) {
        // Nothing in the game moves while a hint is on screen.
        if (!hint.isShowing()) {

            // All game logic below runs only when maze.update returns true; the pause and ad menus
            // at the end still update when it returns false.
            if (maze.update(deltaTime)) {

                // gesture help
                if (GS.HINT && GS.SHOW_GESTURE_HELP && GS.controlMode == Control.GESTURES) {

                    // The game is drawn at half brightness under the help images; clearing
                    // GS.SHOW_GESTURE_HELP means the help is shown only once.
                    maze.setIntensity(0.5f);
                    man.setIntensity(0.5f);
                    enemy.setIntensity(0.5f);

                    gesture_help_sprite_c.setVisible(true);
                    gesture_help_sprite_l.setVisible(true);
                    gesture_help_sprite_r.setVisible(true);

                    GS.SHOW_GESTURE_HELP = false;
                }

                // wait until gesture help is dismissed
                if (gesture_help_sprite_c.getVisible()) return;

                // + 1 life
                if (bonus_life && !PAUSE_MENU) {

                    // new_scale is 1 − 5 × deltaTime, e.g. 0.92 at deltaTime 0.016. The first
                    // frame, at scale 6, shows the badge, updates the life figure and plays sound
                    // 7. Later frames shrink it while the scale stays between 1.95 and 6; at a
                    // steady 0.92 that takes about 14 frames (6 × 0.92^14 ≈ 1.87). Then it is held
                    // at 2 for add_life_time_UP seconds and reset to 6 and hidden.
                    if (add_life_wait == 0.0f) {
                        float new_scale = 1.0f - 5.0f * deltaTime;

                        // scale down
                        if (add_life_sprite.getScaleX() == add_life_scale) {
                            add_life_sprite.scale(new_scale, new_scale);
                            add_life_sprite.setVisible(true);
                            // Life
                            maze.setFigure(2, GS.life);
                            sounds.play(7);
                        } else {
                            if (add_life_sprite.getScaleX() > 1.95f
                                    && add_life_sprite.getScaleX() < add_life_scale
                                    && add_life_time == 0.0f)
                                add_life_sprite.scale(new_scale, new_scale);
                            else {
                                // waiting
                                add_life_sprite.setScale(2.0f);
                                add_life_time = add_life_time + deltaTime;
                                if (add_life_time > add_life_time_UP) {
                                    add_life_sprite.setScale(add_life_scale);
                                    add_life_sprite.setVisible(false);
                                    add_life_time = 0.0f;
                                    bonus_life = false;
                                }
                            }
                        }
                    } else {
                        // After an ad starts, the animation waits this countdown (1 s); it is
                        // clamped at 0 because the branch above runs only at exactly 0.
                        add_life_wait = add_life_wait - deltaTime;
                        if (add_life_wait < 0.0f) {
                            add_life_wait = 0.0f;
                        }
                    }
                }


                // A request (1 or 3) moves ad_mode to its playing state, so show is called only
                // once. Case 2 returns on every frame until a callback changes ad_mode. Case 3
                // goes on with the frame, and cases 0 and 4 fall through.
                switch (ad_mode) {

                    case 1: // AdColony
                        ad_mode = 2;
                        add_life_wait = 1;
                        MainActivity.adColony_V4VC.show();
                        return;

                    case 3: // vPub
                        ad_mode = 4;
                        add_life_wait = 1;
                        MainActivity.vPub.show();
                        break;

                    case 2: // AdColony video plays
                        // show ads: pause other interaction
                        return;
                }

                // ad window
                if (show_ad_window) {
                    // Consumes the one-shot request and opens the ad menu, which freezes the man
                    // below.
                    advertising.init();
                    show_ad_window = false;
                    AD_MENU = true;
                }

                // The stone and the enemy advance only on frames where man.update returns true; no
                // one moves while a menu is open.
                if (!PAUSE_MENU && !AD_MENU) {
                    if (man.update(maze, control, media, sounds, deltaTime)) {
                        // position stone
                        maze.update_stone(deltaTime);
                        // update enemy + collision with enemy
                        enemy.update(maze, man.getX(), man.getY(), deltaTime);
                    }
                }

                // The level is complete.
                if (man.getMazeDisclosed()) {

                    // The maze bonus is added only if all gold was collected and the game has not
                    // been completed before; this also clears offer_ad, so no ad window follows
                    // this level.
                    if (maze.getBonus() > 0 && man.getCollectAllGold() && GS.OPEN[1] == 0) {

                        offer_ad = false;
                        GS.life = GS.life + maze.getBonus();
                        // + 1 life
                        bonus_life = true;
                    }

                    // next level
                    GS.maze++;

                    // Passing level 25 sets GS.OPEN[2], which removes the extra page from the
                    // level 1 hint.
                    if (GS.maze > 25) GS.OPEN[2] = 1;

                    // Levels run up to 65; finishing level 65 makes GS.maze 66 and takes the final
                    // branch below.
                    if (GS.maze <= 65) {
                        fireBaseLabel.sendMessage("Levels", "Level " + GS.maze);

                        // An ad window comes with the next level only if ads are enabled, a death
                        // has set offer_ad, the new level is 3–12 or 28–39 and the network is up;
                        // e.g. dying on level 5 and then finishing it offers the window as level 6
                        // starts.
                        show_ad_window = GS.SHOW_ADVERTISING && offer_ad && (

                                (GS.maze > 2 && GS.maze < 13) ||
                                        (GS.maze > 27 && GS.maze < 40) )
                                &&
                                Utility.isNetworkAvailable(manager.getActivity().getApplicationContext());

                        // dead -> offer video ad
                        dead_count_for_ad = 0;
                        // Returns at once so that the death check below does not act on the level
                        // that has just been replaced.
                        showHintAndStart(GS.maze);
                        return;
                    } else {
                        // all 65 levels disclosed
                        fireBaseLabel.sendMessage("Levels", "Game disclosed 65");
                        // After the last level the progress wraps to level 1 with 5 lives, keeping
                        // the reached level in GS.MAZE_FINAL.
                        GS.MAZE_FINAL = GS.maze;
                        GS.maze = 1;
                        GS.life = 5;

                        // The first completion sets GS.OPEN[1], turns off ads and opens the
                        // completion mode; later completions go back to the main menu.
                        if (GS.OPEN[1] == 1) {
                            MainScreen.mode = MainScreen.mode_MAIN;
                            manager.replace(1);
                        } else {
                            GS.OPEN[1] = 1;
                            GS.SHOW_ADVERTISING = false;
                            MainScreen.mode = MainScreen.mode_COMPLETE;
                            manager.replace(0);
                        }
                    }
                }

                if (man.getIsDead()) {
                    // With no lives left, the screen waits until the life-down track (slot 1)
                    // stops. The first pass with music and volume on hides the enemy, starts the
                    // farewell track and shows the banner; later passes leave once that track
                    // ends. With music off the first pass leaves at once, without showing the
                    // banner.
                    if (GS.life==0) {
                        // farewell and new game
                        GS.GAME_OVER = true;

                        if (!media.mediaPlayers[1].isPlaying()) {
                            if (!farewell_music && GS.MUSIC && GS.VOLUME) {
                                enemy.hide();
                                media.mediaPlayers[0].start();
                                gameOver_sprite.setVisible(true);
                                farewell_music = true;
                            } else if (!media.mediaPlayers[0].isPlaying() || !GS.VOLUME) {
                                // return after the farewell music
                                fireBaseLabel.sendMessage("Dead", "Game over, " + GS.maze + " level");
                                if (GS.OPEN[1] == 1) {
                                    MainScreen.mode = MainScreen.mode_MAIN;
                                } else {
                                    MainScreen.mode = MainScreen.mode_RECORDS;
                                }
                                manager.replace(0);
                            }
                        }
                    } else {

                        // play Ad
                        offer_ad = true;
                        // dead -> offer video ad
                        dead_count_for_ad++;
                        show_ad_window = GS.SHOW_ADVERTISING &&
                                (dead_count_for_ad == 3) &&
                                (
                                        (GS.maze > 2 && GS.maze < 13) ||
                                                (GS.maze > 27 && GS.maze < 40)
                                )
                                &&
                                Utility.isNetworkAvailable(manager.getActivity().getApplicationContext());


                        // Respawns on the same level with LevelStart false, so the new-level sound
                        // does not play.
                        startMaze(GS.maze, false);
                    }

                }
            }
            // The menus animate even on frames where maze.update returned false.
            if (PAUSE_MENU) pause.update(deltaTime);
            if (AD_MENU) advertising.update(deltaTime);

        }
    }

    @Override
    public void draw(float[] mvpMatrix) {

        // While an ad is requested or playing, nothing is drawn.
        if (ad_mode <= 0) {
            // draw hint over maze after maze change
            if (hint.isShowing()) {
                hint.draw(mvpMatrix);
                // draw maze + enable maze participation
            } else {

                // Draw order sets the layers: maze, gesture help, then the man, enemy, controls
                // and banner, then one overlay on top.
                maze.draw(mvpMatrix);

                gesture_help_sprite_c.draw(mvpMatrix);
                gesture_help_sprite_l.draw(mvpMatrix);
                gesture_help_sprite_r.draw(mvpMatrix);

                // man + enemy + bullet
                if (maze.getEnabled()) {
                    man.draw(mvpMatrix);
                    enemy.draw(mvpMatrix);

                    // The on-screen controls are hidden once the man is dead.
                    if (!man.getIsDead()) control.draw(mvpMatrix);
                    gameOver_sprite.draw(mvpMatrix);
                }
                if (AD_MENU) {
                    advertising.draw(mvpMatrix);
                } else {
                    if (PAUSE_MENU) {
                        pause.draw(mvpMatrix);
                    } else {
                        add_life_sprite.draw(mvpMatrix);

                        // The pause button's visibility is worked out again on every drawn frame,
                        // so it hides as soon as the man stops being active or the gesture help
                        // appears.
                        btn_pause_sprite.setVisible(man.getIsActive() && !AD_MENU && !gesture_help_sprite_c.getVisible());
                        btn_pause_sprite.draw(mvpMatrix);
                    }
                }
            }
            GD.Layout(layout, mvpMatrix);
        }
    }
    @Override
    public void onTouch(MotionEvent event) {
        // Input is ignored while an ad is requested or playing.
        if (ad_mode <= 0) {
            // hint
            if (hint.isShowing()) {
                // Only ACTION_DOWN advances the hint, so one tap moves one page forward and the
                // matching up event does nothing; the last page starts the current level.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    manager.getView().queueEvent(new Runnable() {
                        public void run() {
                            if (!hint.next()) {
                                // current maze
                                startMaze(GS.maze, true);
                            }
                        }
                    });
                }
            } else {
                // Any touch action, not only a press, dismisses the gesture help and brings
                // brightness back to full.
                if (gesture_help_sprite_c.getVisible()) {
                    maze.setIntensity(1.0f);
                    man.setIntensity(1.0f);
                    enemy.setIntensity(1.0f);

                    gesture_help_sprite_c.setVisible(false);
                    gesture_help_sprite_l.setVisible(false);
                    gesture_help_sprite_r.setVisible(false);
                } else {
                    if (PAUSE_MENU) {
                        pauseAction(pause.onTouch(event));
                    } else {
                        if (AD_MENU) {
                            advertisingAction(advertising.onTouch(event));
                        } else {
                            if (maze.getEnabled()) {
                                // The pause button is checked first, but the same event still goes
                                // on to the controls below. Its runnable calls pause.init and
                                // control.skipAction before toggling PAUSE_MENU.
                                btn_pause_sprite.onTouch(event,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                pause.init();
                                                control.skipAction();
                                                PAUSE_MENU = !PAUSE_MENU;
                                            }
                                        }
                                );
                                // control mode
                                control.getTouchEvent(event, layout.getContainerWidthMult(4), layout.getContainerHeightMult(4));
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Keys follow the same layer order as touches; the game controls get a key only when no
     * overlay is in front and the maze is enabled.
     */
    @Override
    public void onKeyPressed(int keyCode, KeyEvent event) {
        if (ad_mode <= 0) {
            // hint
            if (hint.isShowing()) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // These four keys act as confirm. The gesture help uses the same list.
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_BUTTON_A:
                        case KeyEvent.KEYCODE_BUTTON_5:
                        case KeyEvent.KEYCODE_BUTTON_6:
                                manager.getView().queueEvent(new Runnable() {
                                    public void run() {
                                        if (!hint.next()) {
                                            // current maze
                                            startMaze(GS.maze, true);
                                        }
                                    }
                                });
                                break;
                    }
                }
            } else {
                if (gesture_help_sprite_c.getVisible()) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        switch (keyCode) {
                            // Only these four confirm keys dismiss the gesture help; other keys
                            // leave it showing.
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_BUTTON_A:
                            case KeyEvent.KEYCODE_BUTTON_5:
                            case KeyEvent.KEYCODE_BUTTON_6:
                                maze.setIntensity(1.0f);
                                man.setIntensity(1.0f);
                                enemy.setIntensity(1.0f);

                                gesture_help_sprite_c.setVisible(false);
                                gesture_help_sprite_l.setVisible(false);
                                gesture_help_sprite_r.setVisible(false);
                                break;
                        }
                    }
                } else {
                    if (PAUSE_MENU) {
                        pauseAction(pause.onKeyPressed(keyCode, event));
                    } else {
                        if (AD_MENU) {
                            advertisingAction(advertising.onKeyPressed(keyCode, event));
                        } else {
                            if (maze.getEnabled()) {
                                control.getKeyPressed(keyCode, event);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the result code from the pause menu; any code other than 1, 2 or 3 leaves the menu
     * open.
     */
    private void pauseAction (int mode) {
        switch (mode) {
            case 1:
                // restart
                man.commitMURDER();
                PAUSE_MENU = false;
                break;

            case 2:
                // continue
                PAUSE_MENU = false;
                break;

            case 3:
                // exit

                // save
                if (GS.SAVE) {
                    // Same save sequence as onPause; GS.LOAD tells the next startMaze to skip the
                    // new-level sound.
                    maze.save(manager.getView().getContext());
                    man.save(manager.sharedPreferences);
                    enemy.save(manager.sharedPreferences);
                    GS.LOAD = true;
                }

                SP.writePreferences(manager.sharedPreferences);

                // Uses the same menu mode choice as the game-over exit in update, then leaves the
                // screen.
                if (GS.OPEN[1] == 1) {
                    MainScreen.mode = MainScreen.mode_MAIN;
                } else {
                    MainScreen.mode = MainScreen.mode_RECORDS;
                }

                // back to menu
                manager.replace(1);
                break;
        }
    }

    /**
     * Runs the result code from the ad window.
     */
    private void advertisingAction (int mode) {

        switch (mode) {
            case 1:
                // Show Ad.
                AD_MENU = false;
                // A zero death count means the window came from a level change, so offer_ad is
                // cleared; setting ad_mode to 1 makes the next update show the ad, and adFailure
                // lets a failure be logged.
                if (dead_count_for_ad==0) offer_ad = false;
                dead_count_for_ad = 0;
                ad_mode = 1;
                adFailure = true;
                break;

            case 2:
                // Cancel
                fireBaseLabel.sendMessage("AD", "AD Cancel Level " + GS.maze);
                AD_MENU = false;
                dead_count_for_ad = 0;
                break;
        }
    }

    @Override
    public void onResume() {

        // Resumes the music and sounds that onPause paused.
        media.resumeAll();
        sounds.resumeAll();
    }

    @Override
    public void onPause() {

        // Clears the controls first, so they hold no input when the game resumes.
        control.clearStack();

        // save session
        if (GS.SAVE) {
            // When saving is on, the maze, man and enemy are saved and GS.LOAD is set before the
            // preferences are written, so the write includes it.
            maze.save(manager.getView().getContext());
            man.save(manager.sharedPreferences);
            enemy.save(manager.sharedPreferences);
            GS.LOAD = true;
        }

        SP.writePreferences(manager.sharedPreferences);

        media.pauseAll();
        sounds.pauseAll();
    }

    @Override
    public boolean onBackPressed() {

        // The same layer order as the other input: a hint goes to the main menu, the game-over
        // banner leaves the game, gesture help is dismissed, and otherwise the pause menu toggles.
        if (ad_mode <= 0) {
            // hint
            if (hint.isShowing()) {
                MainScreen.mode = MainScreen.mode_MAIN;
                manager.replace(1);
            } else {
                // farewell
                if (gameOver_sprite.getVisible()) {
                    fireBaseLabel.sendMessage("Dead", "Game over, " + GS.maze + " level");
                    if (GS.OPEN[1] == 1) {
                        MainScreen.mode = MainScreen.mode_MAIN;
                    } else {
                        MainScreen.mode = MainScreen.mode_RECORDS;
                    }
                    manager.replace(0);
                } else {
                    // gesture help
                    if (gesture_help_sprite_c.getVisible()) {
                        maze.setIntensity(1.0f);
                        man.setIntensity(1.0f);
                        enemy.setIntensity(1.0f);

                        gesture_help_sprite_c.setVisible(false);
                        gesture_help_sprite_l.setVisible(false);
                        gesture_help_sprite_r.setVisible(false);
                    } else {
                        // The pause toggle is skipped while the ad window is open; back then just
                        // closes the window, without resetting dead_count_for_ad as Cancel does.
                        if (man.getIsActive() && !AD_MENU) {
                            pause.init();
                            control.skipAction();
                            PAUSE_MENU = !PAUSE_MENU;
                        }
                        if (AD_MENU) {
                            AD_MENU = false;
                        }
                    }
                }
            }
        }
        // Returns false on every path.
        return false;
    }

    @Override
    public void clear() {
        // Playing tracks are paused and rewound to 0, so the next session starts them from the
        // beginning.
        if (media.mediaPlayers[0].isPlaying()) {
            media.mediaPlayers[0].pause();
            media.mediaPlayers[0].seekTo(0);
        }

        if (media.mediaPlayers[1].isPlaying()) {
            media.mediaPlayers[1].pause();
            media.mediaPlayers[1].seekTo(0);
        }

        // Releases what init created: layout, game objects, overlay sprites and the analytics
        // label.
        layout.clear();
        control.clear();
        maze.clear();
        man.clear();
        enemy.clear();
        hint.clear();
        pause.clear();
        advertising.clear();

        add_life_sprite.clear();
        gesture_help_sprite_c.clear();
        gesture_help_sprite_l.clear();
        gesture_help_sprite_r.clear();
        gameOver_sprite.clear();
        btn_pause_sprite.clear();

        fireBaseLabel.clear();
    }

    @Override
    public void unload() {
        // Releases what load created; bitmapList itself is kept and can be filled again by a later
        // load.
        bitmapList.clear();
        media.clear();
        sounds.clear();
    }

}
