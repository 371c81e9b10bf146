/*
 * Shows the in-game pause panel, with restart, continue and exit buttons and a highlight cursor
 * that slides between them. The constructor places the panel and the buttons and records each
 * button's position as a cursor target. update() animates the cursor toward the current target.
 * onTouch() and onKeyPressed() move the selection or confirm it. Both return 0 for no choice, or
 * the chosen button index plus one: 1 restart, 2 continue, 3 exit. init() resets the selection to
 * continue each time the panel is shown again.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

public class Pause extends Sprite {
    /**
     * Shared layout, used for sizing and placement here and for the cursor speed in update(); the
     * constructor changes its Y offset for a while and puts it back to 0.
     */
    private Layout layout;

    private Sprite btn_restart_sprite;
    private Sprite btn_continue_sprite;
    private Sprite btn_exit_sprite;

    /**
     * Button indices, used both as positions in cursor_X/cursor_Y and as the return codes minus
     * one; the order 0..2 matches the left-to-right thirds that onTouch tests on the panel.
     */
    private static final int btn_RESTART = 0;
    private static final int btn_CONTINUE = 1;
    private static final int btn_EXIT = 2;

    private Sprite cursor_sprite;
    private int cursorItem;
    /**
     * Target cursor position for each button index, copied from the button sprites once they are
     * placed.
     */
    private final float cursor_X[] = new float[3];
    private final float cursor_Y[] = new float[3];
    /**
     * True during any frame in which update() moved the cursor; touches and key confirms are
     * ignored while it is set, so a choice cannot land mid-slide.
     */
    private boolean cursorIsMoving = false;

    /**
     * Set by a button's touch callback so the panel-body fallback in onTouch is skipped for the
     * same event.
     */
    boolean button_touch;
    /**
     * Set when the already-selected button is touched again; the next ACTION_UP turns it into a
     * result.
     */
    boolean action_up = false;

    public Pause(Layout layout, BitmapList bitmapList) {
        super(1);
        this.layout = layout;

        addBitmap(bitmapList.findBitmapByTag("pause"),0);
        setSize(this.layout.getContainerWidthMult(32),
                this.layout.getContainerHeightMult(6));
        setPosition(this.layout,1, 9, Layout.LEFT_TOP);
        setTouchable(true);
        setVisible(true);

        // The buttons are placed with the layout shifted down by half the container height, so
        // their grid cells are measured from that shifted origin.
        layout.setOffsetY(layout.getContainerHeightDiv(2));

        btn_restart_sprite = new Sprite(1);
        btn_restart_sprite.addBitmap(bitmapList.findBitmapByTag("btn_restart"),0);
        btn_restart_sprite.setSize(this.layout.getContainerWidthMult(10), this.layout.getContainerHeightMult(1.5f));
        btn_restart_sprite.setPosition(this.layout,2,11,Layout.CENTER_LEFT);
        btn_restart_sprite.setTouchable(true);

        cursor_X[btn_RESTART] = btn_restart_sprite.getX();
        cursor_Y[btn_RESTART] = btn_restart_sprite.getY();

        btn_continue_sprite = new Sprite(1);
        btn_continue_sprite.addBitmap(bitmapList.findBitmapByTag("btn_continue"),0);
        btn_continue_sprite.setSize(this.layout.getContainerWidthMult(10), this.layout.getContainerHeightMult(1.5f));
        btn_continue_sprite.setPosition(this.layout,12,11,Layout.CENTER_LEFT);
        btn_continue_sprite.setTouchable(true);

        cursor_X[btn_CONTINUE] = btn_continue_sprite.getX();
        cursor_Y[btn_CONTINUE] = btn_continue_sprite.getY();

        btn_exit_sprite = new Sprite(1);
        btn_exit_sprite.addBitmap(bitmapList.findBitmapByTag("btn_exit"),0);
        btn_exit_sprite.setSize(this.layout.getContainerWidthMult(10), this.layout.getContainerHeightMult(1.5f));
        btn_exit_sprite.setPosition(this.layout,31,11,Layout.CENTER_RIGHT);
        btn_exit_sprite.setTouchable(true);

        cursor_X[btn_EXIT] = btn_exit_sprite.getX();
        cursor_Y[btn_EXIT] = btn_exit_sprite.getY();

        // Restores the shared layout's offset so later users of the same Layout are not shifted.
        layout.setOffsetY(0);

        // Continue is the default selection, so a stray confirm resumes the game.
        cursorItem = btn_CONTINUE;

        cursor_sprite = new Sprite(1);
        cursor_sprite.addBitmap(bitmapList.findBitmapByTag("cursor_c"),0);
        cursor_sprite.setSize(this.layout.getContainerWidthMult(10), this.layout.getContainerHeightMult(1.5f));
        cursor_sprite.setPosition(cursor_X[cursorItem],cursor_Y[cursorItem]);
        // Slightly taller than a button and dimmed, so the cursor shows around the button drawn
        // after it in draw().
        cursor_sprite.setScale(1,1.1f);
        cursor_sprite.setIntensity(0.8f);
    }

    @Override
    public void clear() {
        super.clear();
        btn_restart_sprite.clear();
        btn_continue_sprite.clear();
        btn_exit_sprite.clear();
        cursor_sprite.clear();
    }

    @Override
    public void draw(float[] mvp) {
        super.draw(mvp);
        cursor_sprite.draw(mvp);
        btn_restart_sprite.draw(mvp);
        btn_continue_sprite.draw(mvp);
        btn_exit_sprite.draw(mvp);
    }

    /**
     * Re-selects continue and snaps the cursor there with no animation; call it before showing the
     * panel again.
     */
    public void init() {
        cursorItem = btn_CONTINUE;
        cursor_sprite.setPosition(cursor_X[cursorItem],cursor_Y[cursorItem]);
    }

    /**
     * Slides the cursor horizontally toward cursor_X[cursorItem] at getContainerWidthMult(70) per
     * second. Only X is animated, and Y is set only when the cursor snaps onto the target.
     */
    public void update(float deltaTime) {
        float cursorSpeedFactor = 35;

        cursorIsMoving = false;

        if (cursor_X[cursorItem] > cursor_sprite.getX()) {
            cursor_sprite.translate(layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0);
            // Clamps an overshoot. For example, target 100, cursor at 95 and a step of 12 would
            // give 107, which is reset to 100. The second branch then sees no difference and does
            // not run.
            if (cursor_sprite.getX() > cursor_X[cursorItem]) {
                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
            }
            cursorIsMoving = true;
        }

        if (cursor_X[cursorItem] < cursor_sprite.getX()) {
            cursor_sprite.translate(-layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0);
            if (cursor_sprite.getX() < cursor_X[cursorItem]) {
                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
            }
            cursorIsMoving = true;
        }
    }

    /**
     * A first touch on a button only moves the cursor there. A second touch on the selected button
     * sets action_up, and the result is returned on the following ACTION_UP, not on the press.
     */
    public int onTouch(final MotionEvent event) {
        button_touch = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN && !cursorIsMoving) {
            btn_restart_sprite.onTouch(event, new Runnable() {
                public void run() {
                    _restart();
                    button_touch = true;
                }
            });
            btn_continue_sprite.onTouch(event, new Runnable() {
                public void run() {
                    _continue();
                    button_touch = true;
                }
            });
            btn_exit_sprite.onTouch(event, new Runnable() {
                public void run() {
                    _exit();
                    button_touch = true;
                }
            });
            // A press on the panel outside the three button sprites is mapped to a button by which
            // third of the panel width it falls in.
            if (!button_touch) {
                onTouch(event, new Runnable() {
                    public void run() {
                        // Example: panel at x=50 with width 300 and a touch at x=210 gives
                        // (210-50)/100 = 1.6, truncated to 1, so continue. Values outside 0..2
                        // match no case and do nothing.
                        switch ((int) ((event.getX() - getX()) / (getWidth() / 3))) {
                            case btn_RESTART:
                                _restart();
                                break;
                            case btn_CONTINUE:
                                _continue();
                                break;
                            case btn_EXIT:
                                _exit();
                                break;
                        }
                    }
                });
            }
        }
        int result = 0;

        // Only reported when a confirm is pending, and cleared so one release yields one choice.
        if (event.getAction() == MotionEvent.ACTION_UP && action_up) {
            result = cursorItem + 1;
            action_up = false;
        }
        return result;
    }
    /**
     * Confirm keys return the selection right away on key-down. D-pad left and right move the
     * selection and stop at the ends, and update() animates the change.
     */
    public int onKeyPressed(int keyCode, KeyEvent event) {
        int result = 0;

        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_BUTTON_5:
                case KeyEvent.KEYCODE_BUTTON_6:
                    if (!cursorIsMoving) {
                        result = cursorItem + 1;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (cursorItem > btn_RESTART) {
                        cursorItem--;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (cursorItem < btn_EXIT) {
                        cursorItem++;
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * Shared rule for all three buttons: touching the selected one arms confirmation, and touching
     * another only selects it.
     */
    private void _restart() {
        if (cursorItem == btn_RESTART) action_up = true;
        else cursorItem = btn_RESTART;
    }
    private void _continue() {
        if (cursorItem == btn_CONTINUE) action_up = true;
        else cursorItem = btn_CONTINUE;
    }
    private void _exit() {
        if (cursorItem == btn_EXIT) action_up = true;
        else cursorItem = btn_EXIT;
    }
}
