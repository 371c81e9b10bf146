package com.lorvenia.alexandr.klad_se.screens;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Реализует методы, необходимые для работы в менеджере экранов:
 * загрузка ресурсов, инициализации, обновления, отрисовки, обработки событий
 */

public interface Screen {
    /**
     * Interface fields are implicitly public static final, so every screen shares the one manager
     * instance obtained when the interface is first initialized.
     */
    ScreenManager manager = ScreenManager.getInstance();

    /**
     * Вызывается менеджером экранов для начальной загрузки игровых ресурсов
     */
    void load();
    /**
     * Вызывается менеджером экранов для уничтожения всех используемых ресурсов;
     * только после нее ссылка на объект экрана в менеджере будет безопасно зануляться
     */
    void unload();
    /**
     * Вызывается менеджером экранов для задания значений по умолчанию
     * для игровых объектов и параметров,
     * а также проводит их инициализацию
     */
    void init(int screenWidth, int screenHeight);
    /**
     * Вызывается менеджером экранов
     * непосредственно перед своим извлечением из менеджера;
     * обеспечивает освобождение ресурсов от присвоенных им значений перед их уничтожением
     */
    void clear();
    /**
     * The manager calls these only for the screen at its current index; draw receives the matrix
     * given to ScreenManager.draw.
     */
    void update(float deltaTime);
    void draw(float[] mvp);
    void onTouch(MotionEvent motionEvent);
    /**
     * Вызывается менеджером экранов в качестве отработчика нажатий на кнопки с кодом
     */
    void onKeyPressed(int keyCode, KeyEvent keyEvent);
    /**Вызывается при возобновлении работы данного экрана после паузы*/
    void onResume();
    /**Вызывается при приостановке работы данного экрана*/
    void onPause();

    /**Вызывается при нажатии на кнопку "Назад"*/
    boolean onBackPressed();
}
