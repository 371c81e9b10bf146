/*
 * Stand-in for the AdColony video ad service (no ad network here). A shown ad displays nothing and
 * at once reports a finished, rewarded view to the listeners, on the main thread.
 */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdColony {

    static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<>();
    static final List<AdColonyAdAvailabilityListener> availabilityListeners = new ArrayList<>();

    /**
     * A new configuration (a new activity) drops the listeners of the last one.
     */
    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        v4vcListeners.clear();
        availabilityListeners.clear();
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        availabilityListeners.add(listener);
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        v4vcListeners.add(listener);
    }

    public static String statusForZone(String zoneId) {
        return "active";
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
