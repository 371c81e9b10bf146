/*
 * Logs analytics events of type SELECT_CONTENT with a content type and an item id. Every message
 * also goes to the debug log, but only non-debug instances send it to Firebase. After clear, the
 * bundle and the analytics reference are null, so sendMessage must not be called again.
 */
package com.lorvenia.alexandr.klad_se.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseLabel {

    private FirebaseAnalytics firebaseAnalytics;
    private Bundle bundle;
    private boolean isDebuggable;

    public FireBaseLabel(Activity activity, boolean isDebuggable) {
        this.isDebuggable = isDebuggable;
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        bundle = new Bundle();
    }

    public void clear() {
        bundle.clear();
        bundle = null;
        firebaseAnalytics = null;
    }

    public void sendMessage(String ContentType, String Id) {
        Log.d("TAG", "FIREBASE: CONTENT_TYPE: " + ContentType + " ID: " + Id);
        if (!isDebuggable) {
            // The single bundle is reused, and each call overwrites both keys.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, ContentType);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Id);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }
}
