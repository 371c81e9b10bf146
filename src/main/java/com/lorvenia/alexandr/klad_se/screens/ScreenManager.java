/*
 * Holds a single shared instance that owns an ordered pool of screens and forwards update, draw,
 * input and lifecycle calls to the screen at `index`. Screen switching is two-step: `replace`
 * records a pending target, and `checkReplacing` later posts runnables to the GL thread through
 * `view.queueEvent`. Those runnables clear the old screen, move `index` and initialize the new
 * screen. Because queued events run in posting order, the clear always sees the old `index` and
 * the init sees the new one. `setWindow` must be called before `init`, `replace` handling or
 * pause/resume, since those use `view`.
 */
package com.lorvenia.alexandr.klad_se.screens;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.SmoothedDeltaTime;

import java.util.ArrayList;

/**
 * Управляет работой всех экранов игры:
 * обеспечивает возможность их добавления, смены одного на другой
 * и хранения всех в общем пуле
 */

public class ScreenManager {
    private static ScreenManager instance = null;
    private Activity activity;
    private GLSurfaceView view;
    private int width, height;
    public SharedPreferences sharedPreferences;
    public Typeface font;
    public final SmoothedDeltaTime smoothedDeltaTime = new SmoothedDeltaTime();
    private ArrayList<Screen> screenList = new ArrayList<>();
    /**
     * Parallel to `screenList` by position. The value is 1 while that screen has been initialized
     * and not yet cleared, otherwise 0.
     */
    private ArrayList<Integer> initFlag = new ArrayList<>();
    /**
     * Every forwarding method indexes with this, so with an empty pool they throw
     * `IndexOutOfBoundsException`.
     */
    private int index = 0;
    boolean isEnabled = false;
    /**
     * -1 means no switch is pending, and any non-negative value is the target index.
     */
    int replacing=-1;

    /**Создает единичный экземпляр данного класса*/
    public static ScreenManager getInstance() {
        if (instance == null) instance = new ScreenManager();
        return instance;
    }

    /**Задает параметры окна для экранов*/
    public void setWindow(Activity activity, GLSurfaceView view, int width, int height) {
        this.activity = activity;
        this.view = view;
        this.width = width;
        this.height = height;
        // Settings are stored privately under the name "settings" and shared through the public
        // field.
        sharedPreferences = activity.getSharedPreferences("settings", Activity.MODE_PRIVATE);
        font= Typeface.createFromAsset(view.getContext().getAssets(),"font/font.ttf");//--создает шрифт для игры из стандартного файла--
    }
    /**Добавляет переданный экран в текущий набор параметров менеджера*/
    public void add(Screen screen) {
        screenList.add(screen);
        // Keeps `initFlag` the same length as `screenList` so indices stay aligned.
        initFlag.add(0);
    }
    /**Обеспечивает запланированную смену текущего экрана на другой*/
    public synchronized void replace(int nextIndex){
        replacing= nextIndex;
        // `getEnabled` reports false from the request until the new screen's `init` runnable sets
        // it again.
        isEnabled=false;
    }

    /**Выполняет запланированную смену экрана через очередь потока отрисовки*/
    public synchronized void checkReplacing(){
        if (replacing>-1){
            clearCurrent();
            // Example: with `index` 0, after `replace(2)` the GL queue holds clear-screen-0, then
            // set-index-to-2, then init-screen-2.
            view.queueEvent(new Runnable() {
                public void run() {
                    index = replacing;
                    replacing=-1;
                }
            });
            init();
        }
    }
    /**Вызывает загрузку отдельных ресурсов текущих экранов*/
    public void loadAll() {
        for (int i = 0; i < screenList.size(); i++) screenList.get(i).load();
    }

    public synchronized void init() {
        view.queueEvent(new Runnable() {
            public void run(){
                // With no screens added, nothing is initialized and `isEnabled` stays false.
                if (screenList.size() > 0) {
                    screenList.get(index).init(width, height);
                    smoothedDeltaTime.setLast();
                    initFlag.set(index, 1);
                    view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    isEnabled=true;
                }
            }
        });
    }

    public void update(float deltaTime){
        screenList.get(index).update(deltaTime);
    }

    public void draw(float[] mvp) {
        screenList.get(index).draw(mvp);
    }

    public void onTouch(MotionEvent motionEvent){
        screenList.get(index).onTouch(motionEvent);
    }
    public void onKeyPressed(int keyCode, KeyEvent keyEvent){
        screenList.get(index).onKeyPressed(keyCode, keyEvent);
    }

    public synchronized void onResume() {
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        smoothedDeltaTime.setLast();
        screenList.get(index).onResume();
    }
    public synchronized void onPause() {
        // Stops continuous frame requests while the screen is paused; `onResume` restores
        // continuous mode.
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        screenList.get(index).onPause();
    }

    public synchronized boolean onBackPressed(){
        return screenList.get(index).onBackPressed();
    }

    public synchronized void clearCurrent(){
        view.queueEvent(new Runnable() {
            public void run() {
                view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                isEnabled=false;
                // The flag check means a never-initialized screen is not cleared, and a repeated
                // clear does nothing.
                if (initFlag.get(index) == 1) {
                    screenList.get(index).clear();
                    initFlag.set(index, 0);
                }
            }
        });
    }

    /**Удаляет все экраны и ссылки на них из менеджера*/
    public synchronized void managerClear() {
        // Unloads every screen before dropping them. Afterwards screens must be added again before
        // any forwarding call.
        for (int i = 0; i < screenList.size(); i++)
                screenList.get(i).unload();
            screenList.clear();
            initFlag.clear();
            index = 0;
            replacing = -1;
            font = null;
            isEnabled=false;
    }
    /**Закрывает окно приложения*/
    public synchronized void closeApp() {
        activity.onBackPressed();
    }

    public boolean getEnabled(){
        return isEnabled;
    }

        public Activity getActivity() {
        return activity;
    }

    public GLSurfaceView getView() {
        return view;
    }
}
