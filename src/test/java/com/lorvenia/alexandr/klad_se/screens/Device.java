package com.lorvenia.alexandr.klad_se.screens;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Plays the device's part for MainActivity under Robolectric: the GL thread (queued work, then a
 * frame, about 16 ms apart, with the main looper idled between), the media host, and the
 * player's keys and touches.
 */
public class Device {

    public static final int WIDTH = 1280, HEIGHT = 720;
    public static final String QUALIFIERS = "w1280dp-h720dp-land-mdpi";

    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public final ScreenManager manager = ScreenManager.getInstance();
    private ShadowGLSurfaceView gl;

    public Device start() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GLSurfaceView view = manager.getView();
        gl = Shadow.extract(view);
        gl.renderer.onSurfaceCreated(null, null);
        gl.renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        frames(2);
        return this;
    }

    public void frame() {
        gl.runQueued();
        gl.renderer.onDrawFrame(null);
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) frame();
    }

    public void seconds(float s) {
        frames(Math.round(s * 1000 / 16));
    }

    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frame();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(2);
    }

    /**
     * A key pressed and held while the given frames run.
     */
    public void hold(int code, int count) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(count);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frame();
    }

    public void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    public void tap(float x, float y) {
        press(x, y, 1);
    }

    /**
     * A finger held at one point while the given frames run.
     */
    public void press(float x, float y, int count) {
        swipe(x, y, x, y, count);
    }

    /**
     * A finger down at one point and up at another after the given frames.
     */
    public void swipe(float x1, float y1, float x2, float y2, int count) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(count);
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    /**
     * Taps a sprite's middle: twice moves the cursor to a menu button and then acts on it.
     */
    public void tap(com.lorvenia.alexandr.klad_se.core.Dummy sprite) {
        tap(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
    }

    /**
     * The app closed and opened again in the same process; preferences and files stay.
     */
    public Device restart() {
        controller.pause().stop().destroy();
        return start();
    }

    public int screen() {
        try {
            java.lang.reflect.Field index = ScreenManager.class.getDeclaredField("index");
            index.setAccessible(true);
            return (int) index.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Screen current() {
        try {
            java.lang.reflect.Field list = ScreenManager.class.getDeclaredField("screenList");
            list.setAccessible(true);
            return ((java.util.List<Screen>) list.get(manager)).get(screen());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
