/*
 * Stand-in for the AdColony video ad service (no ad network here). A shown ad displays nothing and
 * at once reports a finished, rewarded view to the listeners, on the main thread.
 */
package com.jirbo.adcolony;

import android.os.Handler;
import android.os.Looper;

public class AdColonyV4VCAd extends AdColonyAd {

    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withConfirmationDialog(boolean show) {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog(boolean show) {
        return this;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isReady() {
        return true;
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdColonyAdStarted(AdColonyV4VCAd.this);
                shown = true;
                if (listener != null) listener.onAdColonyAdAttemptFinished(AdColonyV4VCAd.this);
                for (AdColonyV4VCListener v4vc : AdColony.v4vcListeners)
                    v4vc.onAdColonyV4VCReward(new AdColonyV4VCReward(true, zoneId));
            }
        });
    }
}
