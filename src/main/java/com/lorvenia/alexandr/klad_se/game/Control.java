/*
 * Turns touch and key input into one current game action, chosen from the DROP..SHOOT_LEFT
 * constants, in the mode set by GS.controlMode. In button and joystick modes, on-screen buttons
 * and hardware keys push and pop key codes on a three-slot stack of held keys. getAction then maps
 * the newest held code to an action. In gesture mode getTouchEvent sets controlAction directly
 * from taps in the top shoot zones and from swipes, and skipAction clears it after use.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lorvenia.alexandr.klad_se.core.BitmapList;
import com.lorvenia.alexandr.klad_se.core.Layout;
import com.lorvenia.alexandr.klad_se.core.Sprite;

import java.util.Arrays;

public class Control {
    public static final int BUTTONS = 0, GESTURES = 1, JOYSTICK = 2;
    /**
     * Minimum swipe length along either axis, in MotionEvent coordinate units; shorter drags
     * produce no move.
     */
    private static final float GESTURES_SENSIBILITY = 10;
    public static final int DROP = 0, RIGHT = 1, LEFT = 2, DOWN = 3, UP = 4, NO = 5, SHOOT_RIGHT = 6, SHOOT_LEFT = 7;
    public static final int[][] FIGURE_ITEMS = {{1, 1, 1, 1}, {-3, -4, -3, -5}, {3, 4, 3, 5}, {2, 1, -2, -1}, {-2, -1, 2, 1}};
    /**
     * Key code sent by each on-screen button index: 0 right, 1 left, 2 down, 3 up, 4 X for shoot
     * right, 5 Z for shoot left. Buttons thus share the stack with hardware keys.
     */
    private final int[] BUTTON_CODE = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Z};
    private Layout layout;
    private float[] touchPoint = new float[2];
    /**
     * Held codes in press order, newest at stackPoint, which is -1 when the stack is empty.
     * oldCode is the last pushed code and is used to drop repeats.
     */
    private int[] KEY_STACK = new int[3];
    private int stackPoint, oldCode;
    private Sprite[] buttons_sprite = new Sprite[6];
    private Sprite[] buttons_b_sprite = new Sprite[6];
    private int controlAction = NO;
    /**
     * One-element holder for the action being decided during getTouchEvent; it is copied into
     * controlAction at the end.
     */
    final int[] newAction = {NO};

    public Control(Layout layout, BitmapList bl) {
        this.layout = layout;
        for (int i = 0; i < 6; i++) {
            buttons_sprite[i] = new Sprite(1);
            // The sixth button (shoot left) reuses the button_4 bitmap.
            if (i < 5)
                buttons_sprite[i].addBitmap(bl.findBitmapByTag("button_" + i), 0);
            else
                buttons_sprite[i].addBitmap(bl.findBitmapByTag("button_4"), 0);
            buttons_sprite[i].setSize(layout.getContainerAverageMult(3), layout.getContainerAverageMult(3));
            buttons_sprite[i].setIntensity(0.8F);
            buttons_sprite[i].setTouchable(true);
        }
        buttons_sprite[0].setPosition(layout, 32, 21, Layout.RIGHT_BOTTOM);
        buttons_sprite[1].setPosition(layout, 1, 21, Layout.LEFT_BOTTOM);
        buttons_sprite[2].setPosition(layout, 32, 17, Layout.RIGHT_BOTTOM);
        buttons_sprite[3].setPosition(layout, 1, 17, Layout.LEFT_BOTTOM);
        buttons_sprite[4].setPosition(layout, 32, 12, Layout.RIGHT_BOTTOM);
        buttons_sprite[5].setPosition(layout, 1, 12, Layout.LEFT_BOTTOM);

        for (int i = 0; i < 6; i++) {
            buttons_b_sprite[i] = new Sprite(1);
            if (i < 5)
                buttons_b_sprite[i].addBitmap(bl.findBitmapByTag("button_" + i), 0);
            else
                buttons_b_sprite[i].addBitmap(bl.findBitmapByTag("button_4"), 0);
            buttons_b_sprite[i].setSize(layout.getContainerAverageMult(3), layout.getContainerAverageMult(3));
            buttons_b_sprite[i].setIntensity(0.8F);
            buttons_b_sprite[i].setTouchable(true);
        }
        // The same six buttons in a second arrangement, used in JOYSTICK mode; the indices still
        // map through BUTTON_CODE.
        buttons_b_sprite[0].setPosition(layout, 4, 24, Layout.LEFT_BOTTOM);
        buttons_b_sprite[1].setPosition(layout, 1, 24, Layout.LEFT_BOTTOM);
        buttons_b_sprite[2].setPosition(layout, 32, 22, Layout.RIGHT_BOTTOM);
        buttons_b_sprite[3].setPosition(layout, 32, 18, Layout.RIGHT_BOTTOM);
        buttons_b_sprite[4].setPosition(layout, 32, 14, Layout.RIGHT_BOTTOM);
        buttons_b_sprite[5].setPosition(layout, 1, 20, Layout.LEFT_BOTTOM);

        reset();
    }

    public void clear() {
        for (Sprite sprite : buttons_sprite) sprite.clear();
        for (Sprite b_sprite : buttons_b_sprite) b_sprite.clear();
    }

    public void draw(float[] mvp) {
        // Only the button set of the active mode is drawn; gesture mode draws no controls.
        switch (GS.controlMode) {
            case BUTTONS:
                for (Sprite sprite : buttons_sprite) {
                    sprite.draw(mvp);
                }
                break;
            case JOYSTICK:
                for (Sprite b_sprite : buttons_b_sprite) {
                    b_sprite.draw(mvp);
                }
                break;
        }
    }

    public int getAction() {
        // While keys are held, the top of the stack wins: pressing left while right is held moves
        // left, and releasing left returns to right. A code with no case here leaves the previous
        // action unchanged. With the stack empty, the last stored action is returned.
        if (stackPoint > -1) {
            switch (KEY_STACK[stackPoint]) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    controlAction = UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    controlAction = DOWN;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    controlAction = LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    controlAction = RIGHT;
                    break;
                case KeyEvent.KEYCODE_X:
                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_BUTTON_R2:
                case KeyEvent.KEYCODE_BUTTON_6:
                    controlAction = SHOOT_RIGHT;
                    break;
                case KeyEvent.KEYCODE_Z:
                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_BUTTON_L2:
                case KeyEvent.KEYCODE_BUTTON_5:
                    controlAction = SHOOT_LEFT;
                    break;
            }
        }
        return controlAction;
    }

    public void reset() {
        controlAction = NO;
        clearStack();
    }

    /**
     * In gesture mode an action persists until cleared, so this makes a swipe act once; in button
     * modes the stack decides instead.
     */
    public void skipAction() {
        if (GS.controlMode == GESTURES)
            controlAction = NO;
    }

    /**
     * Обработка событий касания сенсорного экрана
     */
    public void getTouchEvent(MotionEvent event, float shootSpaceLength, float shootTopLimit) {
        // Starting from the current action means events that match no branch, such as ACTION_MOVE
        // in gesture mode, leave it unchanged.
        newAction[0] = controlAction;
        switch (GS.controlMode) {
            case BUTTONS:
                final int action = event.getAction() & MotionEvent.ACTION_MASK;
                // Index of the finger that went down or up, taken from the action bits, so each
                // button tests that pointer.
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                for (int i = 0; i < buttons_sprite.length; i++) {
                    final int finalI = i;
                    buttons_sprite[i].onMultiTouch(event, new Runnable() {
                        @Override
                        public void run() {
                            // When a button's runnable fires, a finger going down pushes its code
                            // and a non-final finger lifting pops it. The last finger lifting is
                            // handled below.
                            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
                                pushCode(BUTTON_CODE[finalI]);
                            if (action == MotionEvent.ACTION_POINTER_UP)
                                popCode(BUTTON_CODE[finalI]);
                        }
                    }, pointerIndex);
                    // The last finger leaving drops every held code and stops movement. This runs
                    // once per button, but repeating it changes nothing.
                    if (action == MotionEvent.ACTION_UP) {
                        newAction[0] = NO;
                        clearStack();
                    }
                }
                break;
            case GESTURES:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchPoint[0] = event.getX();
                    touchPoint[1] = event.getY();
                    // зоны выстрела в верхней части экрана
                    if (touchPoint[1] <= shootTopLimit) {
                        if (touchPoint[0] >= layout.getWidth() - shootSpaceLength)
                            newAction[0] = SHOOT_RIGHT;
                        if (touchPoint[0] <= shootSpaceLength)
                            newAction[0] = SHOOT_LEFT;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    newAction[0] = NO;
                    if (touchPoint[1] > shootTopLimit) {
                        // Offsets are start minus end, so a negative x means the finger moved
                        // right. Example: down at (100,500) and up at (160,520) give x=-60, y=-20.
                        // 60 is over 10 and over 20, so the result is RIGHT. Equal magnitudes
                        // count as vertical.
                        float x = touchPoint[0] - event.getX();
                        float y = touchPoint[1] - event.getY();
                        float absX = Math.abs(x);
                        float absY = Math.abs(y);
                        if (absX >= GESTURES_SENSIBILITY || absY >= GESTURES_SENSIBILITY) {
                            if (absX > absY) {
                                if (x < 0) newAction[0] = RIGHT;
                                if (x > 0) newAction[0] = LEFT;
                            } else {
                                if (y < 0) newAction[0] = DOWN;
                                if (y > 0) newAction[0] = UP;
                            }
                        }
                    }
                }
                break;
            case JOYSTICK:
                // Same press and release handling as BUTTONS, applied to the joystick-layout
                // sprites.
                final int action_b = event.getAction() & MotionEvent.ACTION_MASK;
                final int pointerIndex_b = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                for (int i = 0; i < buttons_b_sprite.length; i++) {
                    final int finalI = i;
                    buttons_b_sprite[i].onMultiTouch(event, new Runnable() {
                        @Override
                        public void run() {
                            if (action_b == MotionEvent.ACTION_DOWN || action_b == MotionEvent.ACTION_POINTER_DOWN)
                                pushCode(BUTTON_CODE[finalI]);
                            if (action_b == MotionEvent.ACTION_POINTER_UP)
                                popCode(BUTTON_CODE[finalI]);
                        }
                    }, pointerIndex_b);
                    if (action_b == MotionEvent.ACTION_UP) {
                        newAction[0] = NO;
                        clearStack();
                    }
                }
                break;
        }
        // clearStack above also sets controlAction to NO, but this assignment sets the final
        // value.
        controlAction = newAction[0];
    }

    /**
     * Обработка событий нажатия игровых клавиш.
     */
    public void getKeyPressed(int keyCode, KeyEvent event) {
        // Key auto-repeat sends further ACTION_DOWN events with the same code, and pushCode drops
        // them through oldCode.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pushCode(keyCode);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            popCode(keyCode);
        }
    }

    private synchronized void pushCode(int code) {
        // Skips a code equal to the last one pushed. When all three slots are full the code is
        // dropped, but it is still recorded in oldCode.
        if (code != oldCode) {// проверка на дребезг сигнала
            if (stackPoint < KEY_STACK.length - 1) {
                stackPoint++;
                KEY_STACK[stackPoint] = code;
            }
            oldCode = code;
        }
    }

    /**
     * Removes every copy of code and shifts later entries down. Example: stack [R, L, U] with
     * stackPoint 2; popping L gives [R, U, 0] and stackPoint 1. A stack that becomes empty is
     * fully reset. Releasing the last pushed code clears oldCode, so that key can be pushed again.
     */
    private synchronized void popCode(int code) {
        for (int i = 0; i < KEY_STACK.length; i++) {
            if (code == KEY_STACK[i]) {
                KEY_STACK[i] = 0;          //удаляем код из стека
                if (i != stackPoint) {     //смещаем коды вверх по стеку
                    System.arraycopy(KEY_STACK, i + 1, KEY_STACK, i, KEY_STACK.length - 1 - i);
                    KEY_STACK[KEY_STACK.length - 1] = 0;
                }
                stackPoint--;              //"чистим" стек
                if (stackPoint < 0)
                    clearStack();
            }
        }
        if (oldCode == code)
            oldCode = 0;
    }

    /**
     * Also resets controlAction, so all movement stops until a new code is pushed or a gesture
     * sets an action.
     */
    public synchronized void clearStack() {
        Arrays.fill(KEY_STACK, 0);
        stackPoint = -1;
        oldCode = 0;
        controlAction = NO;
    }
}
