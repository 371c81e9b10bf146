/*
 * Starts the app and works MainScreen by keys, taps and reflection, checking its static mode, the
 * cursor, the GS settings, the music player and the sounds and GL uniforms recorded by the
 * shadows. Cursor moves slide for a while, and a press on the moving cursor is ignored, so tests
 * wait half a second before acting on it. The key counts below place the menu items from the top:
 * game, agility, instruction, control, records, exit.
 */
package com.lorvenia.alexandr.klad_se.screens;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.game.GT;

import org.junit.Test;

/**
 * The main menu and its panels, as a player uses them.
 */
public class MenuTest extends AppTest {

    /**
     * Presses down the given number of times, then waits half a second for the cursor's slide.
     */
    private void down(int times) {
        for (int i = 0; i < times; i++) device.key(KEYCODE_DPAD_DOWN);
        device.seconds(0.5f);
    }

    @Test
    public void firstStartRunsTheLogoThenTheMenuWithMusic() {
        // With no saved preferences the logo runs first, without music; fifteen seconds later the
        // menu is up and the music plays.
        device.start();
        assertEquals(MainScreen.mode_LOGO, MainScreen.mode);
        assertFalse(menu().media.mediaPlayers[0].isPlaying());
        device.seconds(15);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
        assertTrue(menu().media.mediaPlayers[0].isPlaying());
    }

    @Test
    public void laterStartsGoStraightToTheMenu() {
        // startAtMenu writes the preferences before the start, which skips the logo.
        startAtMenu();
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
    }

    @Test
    public void aTapMovesTheCursorAndASecondTapOnItActs() {
        startAtMenu();
        MainScreen m = menu();
        // The first tap moves the cursor to Instruction; a tap while it slides does nothing; after
        // half a second a tap opens the panel, and a tap anywhere closes it.
        device.tap(m.btn_instruction_sprite);
        assertEquals(MainScreen.btn_INSTRUCTION, m.cursorItem);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
        // Still sliding: a tap on the marked button does nothing yet.
        device.tap(m.btn_instruction_sprite);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
        device.seconds(0.5f);
        device.tap(m.btn_instruction_sprite);
        assertEquals(MainScreen.mode_INSTRUCTION, MainScreen.mode);
        device.tap(640, 360);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
    }

    @Test
    public void keysStepTheCursorAndStopAtTheEnds() {
        startAtMenu();
        MainScreen m = menu();
        // Up at the top stays on Game; seven downs stop at Exit, the last item, and Up from there
        // reaches Records.
        device.key(KEYCODE_DPAD_UP);
        assertEquals(MainScreen.btn_GAME, m.cursorItem);
        down(7);
        assertEquals(MainScreen.btn_EXIT, m.cursorItem);
        device.key(KEYCODE_DPAD_UP);
        assertEquals(MainScreen.btn_RECORDS, m.cursorItem);
    }

    @Test
    public void backMovesToExitAndBackOnExitSavesAndQuits() {
        startAtMenu();
        GS.gameSpeedItem = 4;
        // Back moves the cursor to Exit without quitting; after the slide a second Back finishes
        // the activity and saves the speed set just before as game_speed.
        device.key(KEYCODE_BACK);
        assertEquals(MainScreen.btn_EXIT, menu().cursorItem);
        assertFalse(device.activity.isFinishing());
        device.seconds(0.5f);
        device.key(KEYCODE_BACK);
        assertTrue(device.activity.isFinishing());
        assertEquals(4, device.manager.sharedPreferences.getInt("game_speed", 0));
    }

    @Test
    public void exitQuits() {
        startAtMenu();
        down(5);
        device.key(KEYCODE_ENTER);
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void agilityCyclesTheSpeedFromZeroToFive() {
        startAtMenu();
        MainScreen m = menu();
        down(1);
        // The speed starts at 1 from AppTest and each Enter adds one, wrapping from 5 to 0; the
        // digit sprite shows the same number.
        int[] expected = {2, 3, 4, 5, 0, 1};
        for (int speed : expected) {
            device.key(KEYCODE_ENTER);
            assertEquals(speed, GS.gameSpeedItem);
            assertEquals(speed, m.numeric_speed_sprite.getTextureItem());
        }
    }

    @Test
    public void instructionPanelOpensAndCloses() {
        startAtMenu();
        down(2);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_INSTRUCTION, MainScreen.mode);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
    }

    @Test
    public void controlsPanelChoosesButtonsGesturesOrButtonsTwo() {
        startAtMenu();
        MainScreen m = menu();
        down(3);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_CONTROL, MainScreen.mode);
        // The panel opens on Buttons. Right picks mode 1, two more Rights reach mode 2, a tap on
        // the Buttons sprite picks 0, and Enter returns to the menu with the cursor on Control.
        assertEquals(MainScreen.btn_BUTTONS, m.cursorItem);
        device.key(KEYCODE_DPAD_RIGHT);
        assertEquals(1, GS.controlMode);
        device.key(KEYCODE_DPAD_RIGHT);
        device.key(KEYCODE_DPAD_RIGHT);
        assertEquals(2, GS.controlMode);
        device.seconds(0.5f);
        device.tap(m.btn_buttons_sprite);
        assertEquals(0, GS.controlMode);
        device.seconds(0.5f);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
        assertEquals(MainScreen.btn_CONTROL, m.cursorItem);
    }

    @Test
    public void recordsRankTheLastResult() {
        // A last result of maze 5 with 45 gold puts the player's name and that maze at index 3 of
        // the records.
        GT.MAZE_LAST = 5;
        GT.GOLD_LAST = 45;
        startAtMenu();
        down(4);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_RECORDS, MainScreen.mode);
        assertEquals(GS.PLAYER_NAME, GT.PLAYER_NAME_REFLECTION[3]);
        assertEquals(5, GT.MAZE_REFLECTION[3]);
        device.key(KEYCODE_ENTER);
        assertEquals(MainScreen.mode_MAIN, MainScreen.mode);
    }

    /**
     * A single tap on a toggle acts at once, with no cursor step first.
     */
    private void toggle(com.lorvenia.alexandr.klad_se.core.Sprite button) {
        device.tap(button);
    }

    @Test
    public void musicToggleStopsAndRestartsTheMusic() {
        startAtMenu();
        MainScreen m = menu();
        assertTrue(m.media.mediaPlayers[0].isPlaying());
        toggle(m.btn_music_sprite);
        assertFalse(GS.MUSIC);
        assertFalse(m.media.mediaPlayers[0].isPlaying());
        // The music button shows texture 1 while off and 0 while on.
        assertEquals(1, m.btn_music_sprite.getTextureItem());
        toggle(m.btn_music_sprite);
        assertTrue(m.media.mediaPlayers[0].isPlaying());
        assertEquals(0, m.btn_music_sprite.getTextureItem());
    }

    @Test
    public void soundToggleSilencesTheSounds() {
        startAtMenu();
        MainScreen m = menu();
        toggle(m.btn_sound_sprite);
        assertFalse(GS.SOUND);
        // Enter on Agility plays no sound while sound is off, and exactly one after it is turned
        // back on.
        down(1);
        device.key(KEYCODE_ENTER);
        assertEquals(0, RecordingShadows.soundsPlayed);
        toggle(m.btn_sound_sprite);
        device.key(KEYCODE_ENTER);
        assertEquals(1, RecordingShadows.soundsPlayed);
    }

    @Test
    public void hintToggleDropsTheHintsBeforeALevel() {
        startAtMenu();
        toggle(menu().btn_hint_sprite);
        assertFalse(GS.HINT);
        // Two Enters go through level select into the level, which starts without a hint.
        device.key(KEYCODE_ENTER);
        device.key(KEYCODE_ENTER);
        assertFalse(game().hint.isShowing());
    }

    @Test
    public void colourToggleDrawsInGrey() {
        startAtMenu();
        // The colour setting reaches the shader as u_Grey: 0 in colour, 1 in grey.
        assertEquals(0.0f, RecordingShadows.uniforms.get("u_Grey"), 0);
        toggle(menu().btn_color_sprite);
        assertFalse(GS.COLOR);
        assertEquals(1.0f, RecordingShadows.uniforms.get("u_Grey"), 0);
        toggle(menu().btn_color_sprite);
        assertEquals(0.0f, RecordingShadows.uniforms.get("u_Grey"), 0);
    }

    @Test
    public void keysLeadFromTheMenuThroughTheHintsIntoALevel() {
        startAtMenu();
        // Enter opens level select (screen 1), Enter again the level (screen 2); each of the four
        // hints closes with Enter, and 1.5 s later the maze is on and the man active.
        device.key(KEYCODE_ENTER);
        assertEquals(1, device.screen());
        device.key(KEYCODE_ENTER);
        assertEquals(2, device.screen());
        GameScreen g = game();
        for (int hint = 0; hint < 4; hint++) {
            assertTrue(g.hint.isShowing());
            device.key(KEYCODE_ENTER);
        }
        assertFalse(g.hint.isShowing());
        device.seconds(1.5f);
        assertTrue(g.maze.getEnabled());
        assertTrue(g.man.getIsActive());
    }

    @Test
    public void musicPausesAndResumesWithTheApp() {
        startAtMenu();
        MainScreen m = menu();
        // Pausing the activity stops the menu music, and resuming starts it again.
        device.controller.pause();
        assertFalse(m.media.mediaPlayers[0].isPlaying());
        device.controller.resume();
        assertTrue(m.media.mediaPlayers[0].isPlaying());
    }

    /**
     * Sets the maze, the last maze and the OPEN flags, then calls MainScreen's private shopEnabled
     * on the live menu.
     */
    private boolean shopEnabled(int maze, int mazeLast, int open1, int open2) throws Exception {
        GS.maze = maze;
        GT.MAZE_LAST = mazeLast;
        GS.OPEN = new int[]{1, open1, open2};
        java.lang.reflect.Method rule = MainScreen.class.getDeclaredMethod("shopEnabled");
        rule.setAccessible(true);
        return (boolean) rule.invoke(menu());
    }

    @Test
    public void theShopOpensOnlyBelowTheLastMazeInItsRangesAndBeforeFullAccess() throws Exception {
        startAtMenu();
        // Open at maze 1 with last maze 4; shut when the maze equals the last one, with last maze
        // 3, and with part two open at last maze 27 or 10 from maze 1; open at 26 with last 29;
        // shut once OPEN[1] is set.
        assertTrue(shopEnabled(1, 4, 0, 0));
        assertFalse(shopEnabled(4, 4, 0, 0));
        assertFalse(shopEnabled(1, 3, 0, 0));
        assertFalse(shopEnabled(1, 27, 0, 1));
        assertTrue(shopEnabled(26, 29, 0, 1));
        assertFalse(shopEnabled(1, 10, 0, 1));
        assertFalse(shopEnabled(26, 29, 1, 1));
    }

    @Test
    public void noLivesLeftStartsTheRunAgain() {
        startAtMenu();
        // Enter goes to level select, and the Back path from there meets no lives: without OPEN[1]
        // the run restarts at maze 1 with no gold, ten lives and isGAME_OVER set, even with part
        // two open.
        device.key(KEYCODE_ENTER);
        GS.maze = 12;
        GS.gold = 30;
        GS.life = 0;
        GS.OPEN[2] = 1;
        GS.isGAME_OVER = false;
        backToMenu();
        assertEquals(0, device.screen());
        assertEquals(1, GS.maze);
        assertEquals(0, GS.gold);
        assertEquals(10, GS.life);
        assertTrue(GS.isGAME_OVER);

        // With full access the maze is kept.
        device.key(KEYCODE_ENTER);
        // With OPEN[1] set, maze 40 stays and life is set to 5.
        GS.maze = 40;
        GS.life = 0;
        GS.OPEN[1] = 1;
        backToMenu();
        assertEquals(40, GS.maze);
        assertEquals(5, GS.life);
    }
}
