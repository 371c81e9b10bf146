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
 * "steps" property, e.g. -Dsteps="wait:16 key:ENTER hold:DPAD_RIGHT:2 tap:640,360 restart". Not a test: a plain
 * mvn test leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = ShadowGLSurfaceView.class)
public class StartExample {

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        Device device = new Device().start();
        String steps = System.getProperty("steps", "wait:16");
        for (String step : steps.trim().split("\\s+")) {
            String[] s = step.split(":", 2);
            System.out.println(">>> " + step);
            switch (s[0]) {
                case "wait" -> device.seconds(Float.parseFloat(s[1]));
                case "key" -> device.key(KeyEvent.keyCodeFromString("KEYCODE_" + s[1]));
                case "hold" -> {
                    String[] ks = s[1].split(":");
                    device.hold(KeyEvent.keyCodeFromString("KEYCODE_" + ks[0]), Math.round(Float.parseFloat(ks[1]) * 1000 / 16));
                }
                case "tap" -> {
                    String[] xy = s[1].split(",");
                    device.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                }
                case "restart" -> device.restart();
                default -> throw new IllegalArgumentException("Unknown step: " + step);
            }
        }
        String[] names = {"main menu (mode " + MainScreen.mode + ")", "level select", "game"};
        System.out.println("=== Screen: " + names[device.screen()] + ", " + Device.WIDTH + "x" + Device.HEIGHT);
        System.out.println("=== Maze " + GS.maze + ", life " + GS.life + ", gold " + GS.gold
                + ", extra lives " + GS.ADDITIONAL_LIFE + ", speed " + GS.gameSpeedItem
                + ", control mode " + GS.controlMode);
        System.out.println("=== Music " + GS.MUSIC + ", sound " + GS.SOUND + ", hint " + GS.HINT
                + ", colour " + GS.COLOR + ", OPEN " + GS.OPEN[0] + "/" + GS.OPEN[1] + "/" + GS.OPEN[2]);
    }
}
