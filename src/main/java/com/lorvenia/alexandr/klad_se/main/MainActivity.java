/*
 * Runs the whole game in one GLSurfaceView. onCreate picks the language, can hide the system bars,
 * makes the ad helpers, sets up an ES 2 surface with the renderer, registers three screens and
 * loads them, then makes the purchase helper. Touches and keys arrive on the UI thread and go to
 * the manager only while it is enabled; pause, resume and destroy are passed on to the view, the
 * manager and the helpers. The renderer runs on the GL thread, initialises the manager when the
 * surface is created, sets a pixel projection on each resize and updates and draws on every frame.
 */
package com.lorvenia.alexandr.klad_se.main;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorvenia.alexandr.klad_se.core.FPS;
import com.lorvenia.alexandr.klad_se.game.GD;
import com.lorvenia.alexandr.klad_se.game.GS;
import com.lorvenia.alexandr.klad_se.other.ADColony_V4VC;
import com.lorvenia.alexandr.klad_se.other.LifePurchase;
import com.lorvenia.alexandr.klad_se.other.VPub;
import com.lorvenia.alexandr.klad_se.screens.GameScreen;
import com.lorvenia.alexandr.klad_se.screens.MainScreen;
import com.lorvenia.alexandr.klad_se.screens.PreviewScreen;
import com.lorvenia.alexandr.klad_se.screens.ScreenManager;

import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's only activity: a GLSurfaceView whose renderer drives the ScreenManager, which holds
 * the menu (0), the level select (1) and the game (2).
 */
public class MainActivity extends Activity {

    /**
     * Static, so they can be reached through the class without a reference to the activity.
     */
    public static ADColony_V4VC adColony_V4VC;
    public static VPub vPub;
    public static LifePurchase lifePurchase;

    /**
     * A single shared instance, used from both the UI thread and the GL thread.
     */
    private final ScreenManager manager = ScreenManager.getInstance();
    private GLSurfaceView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Text and images in Russian for a Russian device, in English for any other.
        GS.langItem = "ru".equals(Locale.getDefault().getLanguage()) ? 0 : 1;

        if (GD.hideSystemUi) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        adColony_V4VC = new ADColony_V4VC(this);
        vPub = new VPub(this);

        view = new GLSurfaceView(this);
        // Must come before setRenderer, as GLSurfaceView requires.
        view.setEGLContextClientVersion(2);
        // Asks to keep the GL context while paused so textures survive; the device may still drop
        // it.
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(new Renderer());
        setContentView(view);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Screens are indexed in the order they are added below.
        manager.setWindow(this, view, metrics.widthPixels, metrics.heightPixels);
        manager.add(new MainScreen());
        manager.add(new PreviewScreen());
        manager.add(new GameScreen());
        // Runs on the UI thread before the surface exists; GL setup waits for manager.init in
        // onSurfaceCreated.
        manager.loadAll();

        // After loadAll, so that purchases restored from the store apply over the saved settings.
        lifePurchase = new LifePurchase(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (manager.getEnabled()) manager.onTouch(event);
        // Every touch is consumed, even while the manager is disabled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is left to the activity so the framework goes on to call onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if (manager.getEnabled()) manager.onKeyPressed(keyCode, event);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) return super.onKeyUp(keyCode, event);
        // Down and up go to the same handler; the event itself carries the action.
        if (manager.getEnabled()) manager.onKeyPressed(keyCode, event);
        return true;
    }

    /**
     * The screen decides: only the main menu with the cursor on Exit lets the app close.
     */
    @Override
    public void onBackPressed() {
        if (manager.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the render thread before the manager and helpers are told.
        view.onPause();
        manager.onPause();
        adColony_V4VC.onPause();
        vPub.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.onResume();
        manager.onResume();
        adColony_V4VC.onResume();
        vPub.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity's own handling runs only when the purchase helper returns 1.
        if (lifePurchase.onActivityResult(requestCode, resultCode, data) == 1)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Screens are cleared before the helpers are torn down and the activity is destroyed.
        manager.managerClear();
        lifePurchase.destroy();
        vPub.onDestroy();
        super.onDestroy();
    }

    /**
     * Draws in view pixels with the origin at the top left, the units of touches and sprites.
     */
    private class Renderer implements GLSurfaceView.Renderer {

        private final float[] mvp = new float[16];
        private FPS fps;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Bitmaps reach the textures with premultiplied alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Runs each time a surface is created, which happens again after the GL context is
            // lost.
            manager.init();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // Left 0, right width, bottom height, top 0 flips y so it grows downward; on 1280 by
            // 720, (0, 0) is top-left and (1280, 720) bottom-right.
            Matrix.orthoM(mvp, 0, 0, width, height, 0, -1, 1);
            // Made once and kept across size changes.
            if (fps == null) fps = new FPS(512);
            fps.setEnabled(GD.showFPS);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Screen switching is done between frames, before any update or draw.
            manager.checkReplacing();
            // Taken even while disabled, so the next enabled frame measures one frame, not the
            // whole pause.
            float deltaTime = manager.smoothedDeltaTime.getDeltaTime();
            if (manager.getEnabled()) {
                manager.update(deltaTime);
                manager.draw(mvp);
            }
            if (GD.showFPS) fps.show(mvp, deltaTime);
        }
    }
}
