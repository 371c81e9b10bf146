/*
 * Holds the app's custom permission name as a string constant.
 */
package com.lorvenia.alexandr.klad_se;


public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorvenia.alexandr.klad_se.permission.C2D_MESSAGE";
    }
}
