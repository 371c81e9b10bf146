package com.lorvenia.alexandr.klad_se.screens;

import android.content.Context;
import android.view.KeyEvent;

import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;
import com.lorvenia.alexandr.klad_se.game.SP;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app under Robolectric, started as Device starts it, with the game's statics back at a new
 * player's values before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS,
        shadows = {ShadowGLSurfaceView.class, RecordingShadows.GL.class, RecordingShadows.Sounds.class})
public abstract class AppTest {

    protected Device device = new Device();

    @Before
    public void newPlayer() {
        GS.LOAD = false; GS.MUSIC = true; GS.SOUND = true; GS.HINT = true; GS.COLOR = true;
        GS.SHOW_GESTURE_HELP = true; GS.SHOW_ADVERTISING = true; GS.isGAME_OVER = true;
        GS.GAME_OVER = false; GS.SAVE = false; GS.VOLUME = true; GS.christmas_MOD = false;
        GS.isChristmas_MOD_isUSE = false;
        GS.maze = 1; GS.gold = 0; GS.life = 5; GS.ADDITIONAL_LIFE = 0; GS.gameSpeedItem = 1;
        GS.controlMode = 0; GS.MAZE_FINAL = 0;
        GS.OPEN = new int[]{1, 0, 0};
        GT.MAZE_LAST = 0; GT.GOLD_LAST = 0;
        RecordingShadows.reset();
    }

    @After
    public void close() {
        if (device.controller != null) device.controller.pause().stop().destroy();
    }

    protected MainScreen menu() {
        return (MainScreen) device.current();
    }

    protected PreviewScreen select() {
        return (PreviewScreen) device.current();
    }

    protected GameScreen game() {
        return (GameScreen) device.current();
    }

    /**
     * Not a first start: the settings were saved before, so the menu shows at once.
     */
    protected void startAtMenu() {
        SP.writePreferences(RuntimeEnvironment.getApplication().getSharedPreferences(SP.APP_PREFERENCES, Context.MODE_PRIVATE));
        device.start();
    }

    /**
     * Back twice in the level select: the cursor goes to Back, then Back leaves for the menu.
     */
    protected void backToMenu() {
        device.key(android.view.KeyEvent.KEYCODE_BACK);
        device.seconds(0.5f);
        device.key(android.view.KeyEvent.KEYCODE_BACK);
    }

    /**
     * PLAY, then Continue in the level select, with the level drawn and the hints off.
     */
    protected void startGame(int maze) {
        GS.HINT = false;
        startAtMenu();
        GS.maze = maze;
        device.key(KeyEvent.KEYCODE_ENTER);
        GS.maze = maze;
        device.key(KeyEvent.KEYCODE_ENTER);
        device.seconds(1.2f);
    }
}
