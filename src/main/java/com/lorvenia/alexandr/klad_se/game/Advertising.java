/*
 * Shows a two-choice panel with a view button, a cancel button and a highlight cursor that slides
 * between them. Touches, d-pad presses and confirm keys change the shared cursorItem index, and
 * update moves the cursor sprite toward that button's stored position each frame. onTouch and
 * onKeyPressed return 0 when nothing is chosen, 1 for view and 2 for cancel. Neither confirms a
 * choice while the cursor is still sliding.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

public class Advertising extends Sprite {

    /**
     * Values of cursorItem and indices into cursor_X and cursor_Y; the returned choice is always
     * one more than these.
     */
    private static final int btn_VIEW = 0, btn_CANCEL = 1;
    /**
     * Cursor target positions, one slot per button index, copied from each button right after it
     * is positioned.
     */
    private final float[] cursor_X = new float[2];
    private final float[] cursor_Y = new float[2];
    private Layout layout;
    private Sprite btn_view_sprite, btn_cancel_sprite, cursor_sprite;
    private int cursorItem;
    private boolean cursorIsMoving = false;

    public Advertising(Layout layout, BitmapList bl) {
        super(1);
        this.layout = layout;

        addBitmap(bl.findBitmapByTag("advertising"), 0);
        setSize(layout.getContainerWidthMult(32), layout.getContainerHeightMult(6));
        setPosition(layout, 1, 9, Layout.LEFT_TOP);
        setVisible(true);

        btn_view_sprite = new Sprite(1);
        btn_view_sprite.addBitmap(bl.findBitmapByTag("btn_view"), 0);
        btn_view_sprite.setSize(layout.getContainerWidthMult(10), layout.getContainerHeightMult(1.5F));
        btn_view_sprite.setPosition(layout, 27, 13, Layout.CENTER_RIGHT);
        btn_view_sprite.setTouchable(true);
        cursor_X[btn_VIEW] = btn_view_sprite.getX();
        cursor_Y[btn_VIEW] = btn_view_sprite.getY();

        btn_cancel_sprite = new Sprite(1);
        btn_cancel_sprite.addBitmap(bl.findBitmapByTag("btn_cancel"), 0);
        btn_cancel_sprite.setSize(layout.getContainerWidthMult(10), layout.getContainerHeightMult(1.5F));
        btn_cancel_sprite.setPosition(layout, 6, 13, Layout.CENTER_LEFT);
        btn_cancel_sprite.setTouchable(true);
        cursor_X[btn_CANCEL] = btn_cancel_sprite.getX();
        cursor_Y[btn_CANCEL] = btn_cancel_sprite.getY();

        cursorItem = btn_VIEW;
        cursor_sprite = new Sprite(1);
        cursor_sprite.addBitmap(bl.findBitmapByTag("cursor_d"), 0);
        cursor_sprite.setSize(layout.getContainerWidthMult(10), layout.getContainerHeightMult(1.5F));
        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
        // The cursor keeps the button size but is 10% taller and dimmed, and draw puts it beneath
        // the button it marks.
        cursor_sprite.setScale(1, 1.1F);
        cursor_sprite.setIntensity(0.8F);
    }

    @Override
    public void clear() {
        super.clear();
        btn_view_sprite.clear();
        btn_cancel_sprite.clear();
        cursor_sprite.clear();
    }

    @Override
    public void draw(float[] mvp) {
        // The cursor is drawn after the panel but before the buttons, so the buttons stay on top
        // of it.
        super.draw(mvp);
        cursor_sprite.draw(mvp);
        btn_view_sprite.draw(mvp);
        btn_cancel_sprite.draw(mvp);
    }

    /**
     * Snaps the cursor back onto the view button with no animation, so a reopened panel always
     * starts on view.
     */
    public void init() {
        cursorItem = btn_VIEW;
        cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
    }

    /**
     * Moves the cursor only along X, by a layout-scaled speed times deltaTime, and snaps it onto
     * the target once it overshoots. cursorIsMoving stays true for any frame in which a step was
     * taken. Call this every frame, or a change of cursorItem never becomes visible.
     */
    public void update(float deltaTime) {
        cursorIsMoving = false;
        float cursorSpeedFactor = 35;
        if (cursor_X[cursorItem] > cursor_sprite.getX()) {
            cursor_sprite.translate(layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0);
            if (cursor_sprite.getX() > cursor_X[cursorItem])
                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
            cursorIsMoving = true;
        }
        if (cursor_X[cursorItem] < cursor_sprite.getX()) {
            cursor_sprite.translate(-layout.getContainerWidthMult(cursorSpeedFactor * 2) * deltaTime, 0);
            if (cursor_sprite.getX() < cursor_X[cursorItem])
                cursor_sprite.setPosition(cursor_X[cursorItem], cursor_Y[cursorItem]);
            cursorIsMoving = true;
        }
    }

    /**
     * Armed by a press on the button the cursor already marks. It stays set across events until
     * the next ACTION_UP turns it into a result.
     */
    boolean action_up = false;

    public int onTouch(MotionEvent event) {
        int result = 0;
        // A tap on the unmarked button only moves the cursor, and a tap on the marked one arms
        // action_up. Choosing the other button therefore takes two taps. Presses are ignored while
        // the cursor slides.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !cursorIsMoving) {
            btn_view_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (cursorItem == btn_VIEW) {
                        action_up = true;
                    } else {
                        cursorItem = btn_VIEW;
                    }
                }
            });
            btn_cancel_sprite.onTouch(event, new Runnable() {
                @Override
                public void run() {
                    if (cursorItem == btn_CANCEL) {
                        action_up = true;
                    } else {
                        cursorItem = btn_CANCEL;
                    }
                }
            });
        }
        // The release does not have to be over the button: any ACTION_UP after an armed press
        // returns 1 for view or 2 for cancel and disarms.
        if (event.getAction() == MotionEvent.ACTION_UP && action_up) {
            result = 1 + cursorItem;
            action_up = false;
        }
        return result;
    }

    public int onKeyPressed(int keyCode, KeyEvent event) {
        int result = 0;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Right selects index 0 (view) and left selects index 1 (cancel); extra presses
                // are clamped at the ends.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (cursorItem > btn_VIEW) cursorItem--;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (cursorItem < btn_CANCEL) cursorItem++;
                    break;
                case KeyEvent.KEYCODE_BUTTON_5:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_6:
                case KeyEvent.KEYCODE_ENTER:
                    // Confirm keys act at once, without the two-step rule that touch uses, but
                    // only after the cursor has settled.
                    if (!cursorIsMoving) {
                        result = 1 + cursorItem;
                    }
                    break;
            }
        }
        return result;
    }
}
