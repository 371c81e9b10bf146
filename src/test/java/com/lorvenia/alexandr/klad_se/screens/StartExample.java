/*
 * Runs the app as a command-line player. It starts a Device and reads a whitespace-separated list
 * of steps from the "steps" system property, playing each step in order. After each step it prints
 * the current screen, and at the end it prints the main GS fields. Durations in seconds become 16
 * ms frames. For example, hold:DPAD_RIGHT:2 holds the key for round(2·1000/16) = 125 frames.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.view.KeyEvent;

import com.lorvenia.alexandr.klad_se.game.GS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: runs the app as a device would and takes the player's input from the
 * "steps" property, e.g. -Dsteps="wait:16 key:ENTER hold:DPAD_RIGHT:2 tap:640,360 press:1227,577:2
 * swipe:400,500:600,500 restart". Not a test: a plain mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ShadowGLSurfaceView.class)
public class StartExample {

    /**
     * Sends the app's Log output to stdout, so it appears between the step lines.
     */
    @Test
    public void play() {
        ShadowLog.stream = System.out;
        Device device = new Device().start();
        System.out.println("=== Screen: " + screen(device));
        // With no property set, the run only waits 16 seconds.
        String steps = System.getProperty("steps", "wait:16");
        for (String step : steps.trim().split("\\s+")) {
            // The limit of 2 splits off only the step name. The rest, including any further colons
            // for hold, press and swipe, stays in s[1].
            String[] s = step.split(":", 2);
            System.out.println(">>> " + step);
            switch (s[0]) {
                case "wait" -> device.seconds(Float.parseFloat(s[1]));
                // The key name gets the KEYCODE_ prefix, so key:ENTER becomes KEYCODE_ENTER.
                case "key" -> device.key(KeyEvent.keyCodeFromString("KEYCODE_" + s[1]));
                case "hold" -> {
                    String[] ks = s[1].split(":");
                    // For hold, the key name and the seconds come from splitting s[1] on its
                    // colon. The seconds are then turned into a frame count.
                    device.hold(KeyEvent.keyCodeFromString("KEYCODE_" + ks[0]), Math.round(Float.parseFloat(ks[1]) * 1000 / 16));
                }
                case "tap" -> {
                    String[] xy = s[1].split(",");
                    device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                }
                case "press" -> {
                    // The step press:1227,577:2 splits on commas and colons into x = 1227, y = 577
                    // and 2 seconds, which gives 125 frames.
                    String[] p = s[1].split("[,:]");
                    device.press(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Math.round(Float.parseFloat(p[2]) * 1000 / 16));
                }
                case "swipe" -> {
                    // For swipe, the four numbers are the start and end points. The move always
                    // takes 3 steps.
                    String[] p = s[1].split("[,:]");
                    device.swipe(Float.parseFloat(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]), 3);
                }
                case "restart" -> device.restart();
                // Stops the run at the first unknown step. Earlier steps have already been played
                // and printed.
                default -> throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println("=== Screen: " + screen(device));
        }
        System.out.println("=== Screen: " + screen(device) + ", " + Device.WIDTH + "x" + Device.HEIGHT);
        System.out.println("=== Maze " + GS.maze + ", life " + GS.life + ", gold " + GS.gold
                + ", extra lives " + GS.ADDITIONAL_LIFE + ", speed " + GS.gameSpeedItem
                + ", control mode " + GS.controlMode);
        System.out.println("=== Music " + GS.MUSIC + ", sound " + GS.SOUND + ", hint " + GS.HINT
                + ", colour " + GS.COLOR + ", OPEN " + GS.OPEN[0] + "/" + GS.OPEN[1] + "/" + GS.OPEN[2]);
    }

    /**
     * Describes the current screen as readable text. Screen 0 adds the menu mode, and any mode not
     * listed prints as the offer to use extra lives. Any screen number above 1 is read as a
     * GameScreen.
     */
    private static String screen(Device device) {
        switch (device.screen()) {
            case 0:
                return "menu, " + switch (MainScreen.mode) {
                    case MainScreen.mode_LOGO -> "logo";
                    case MainScreen.mode_MAIN -> "main menu";
                    case MainScreen.mode_INSTRUCTION -> "instruction";
                    case MainScreen.mode_CONTROL -> "controls";
                    case MainScreen.mode_RECORDS -> "records";
                    case MainScreen.mode_COMPLETE -> "game complete";
                    case MainScreen.mode_SHOP -> "shop";
                    case MainScreen.mode_ADDITIONAL -> "extra lives offer";
                    default -> "offer to use extra lives";
                };
            case 1:
                return "level select";
            default:
                GameScreen game = (GameScreen) device.current();
                // The man's position is scaled to a 32 by 24 grid. For example, x = WIDTH/2 prints
                // as 16.
                return "game" + (game.hint.isShowing() ? ", hint" : "") + (game.PAUSE_MENU ? ", pause menu" : "")
                        + (game.AD_MENU ? ", ad window" : "") + (game.gameOver_sprite.getVisible() ? ", game over" : "")
                        + ", man at " + Math.round(game.man.getX() * 32 / Device.WIDTH) + "," + Math.round(game.man.getY() * 24 / Device.HEIGHT);
        }
    }
}
