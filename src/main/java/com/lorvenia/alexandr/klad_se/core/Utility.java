/*
 * Small static helpers: packing and unpacking single bytes in an int, a heading angle between two
 * points, linear interpolation, and a connectivity check through Android's ConnectivityManager.
 */
package com.lorvenia.alexandr.klad_se.core;

import android.content.Context;
import android.net.ConnectivityManager;

public class Utility {
    /**
     * Преобразует byte в int по указанному разряду
     *
     * @param data    - результирующий значение
     * @param element - добавляемый значение (длинной 1 byte)
     * @param digit   - разряд
     */
    public static int setByteToInt(int data, int element, int digit) {
        // Clears the 8 bits at byte position digit (0 is lowest, 3 highest), then ORs element in,
        // which must fit 0..255 or it spills into higher bytes. Example: data 0x12345678, element
        // 0xAB, digit 1 gives 0x1234AB78.
        return (data & ~(0xff << (digit * 8))) | (element << (digit * 8));
    }

    /**
     * Получает byte из int по указанному разряду
     *
     * @param data  - значение с byte
     * @param digit - разряд
     */
    public static int getByteFromInt(int data, int digit) {
        // The 0xff mask drops the sign bits the arithmetic shift copies in, so digit 3 of a
        // negative int still yields 0..255.
        return (data >> (digit * 8)) & 0xff;
    }

    /**
     * Расчитывает угол разворота
     *
     * @param startX - начальня точка по X
     * @param startY - начальня точка по Y
     * @param endX   - целевая точка по Х
     * @param endY   - целевая точка по Y
     */
    public static float calcRotationAngleInDegrees(float startX, float startY, float endX, float endY) {
        // Arguments are swapped from the usual atan2(y, x), so 0 degrees points along +Y and
        // angles grow toward +X.
        double atan = Math.atan2(endX - startX, endY - startY);
        double degrs = Math.toDegrees(atan);
        // Moves the result into 0 up to 360: -90 gives ceil(0.25)=1, so 270; 90 gives
        // ceil(-0.25)=0 and stays 90.
        return (float) (degrs + (Math.ceil(-degrs / 360) * 360));
    }

    /**
     * LERP - линейная интерполяция - для плавного вращения и не только
     *
     * @param dir - начальное значение
     * @param len - конечное значение
     * @param t   - значение от 0 до 1
     */
    public static float calcLerp(float dir, float len, float t) {
        return (len - dir) * t + dir;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected());
    }
}
