/*
 * Stand-in for the Vungle video ad service (no ad network here). A played ad displays nothing and
 * at once reports a started and a successfully ended view to the listeners, on the main thread.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub instance = new VunglePub();
    private final List<EventListener> listeners = new ArrayList<>();

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void playAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onAdStart();
                    listener.onAdEnd(true, false);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
