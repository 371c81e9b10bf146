/*
 * Wraps the AdColony SDK to play rewarded (V4VC) videos and report the outcome through two
 * caller-supplied runnables. The constructor picks a zone, configures the SDK with it and
 * registers this object for availability and reward callbacks. show() builds each ad on the UI
 * thread with this object as its ad listener. A failed attempt runs the failure runnable from
 * onAdColonyAdAttemptFinished, and a successful reward runs the success runnable from
 * onAdColonyV4VCReward. Callers register the runnables with successful and failure, and forward
 * onResume and onPause from their activity.
 */
package com.lorvenia.alexandr.klad_se.other;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.lorvenia.alexandr.klad_se.game.GD;

public class ADColony_V4VC implements AdColonyAdAvailabilityListener, AdColonyV4VCListener, AdColonyAdListener {

    private final static String APP_ID = "YOUR_ADCOLONY_APP_ID";
    /**
     * Set once in the constructor and used for configure, the status check and every ad built in
     * show().
     */
    String ZONE_ID;
    private final static String ZONE_ID_1 = "YOUR_ADCOLONY_ZONE_ID_1";
    private final static String ZONE_ID_2 = "YOUR_ADCOLONY_ZONE_ID_2";

    private Activity activity;
    private Runnable successfulRunnable;
    private Runnable failureRunnable;

    public ADColony_V4VC(Activity activity) {
        this.activity = activity;

        // Debug builds use ZONE_ID_1 and all other builds use ZONE_ID_2.
        if (GD.isDebuggable) {
            ZONE_ID = ZONE_ID_1;
        } else {
            ZONE_ID = ZONE_ID_2;
        }

        AdColony.configure(activity, "version:1.0,store:google", APP_ID, ZONE_ID);

        // Ad-level callbacks such as started and attempt-finished are not registered here; they
        // are attached to each ad in show().
        AdColony.addAdAvailabilityListener(this);
        AdColony.addV4VCListener(this);

        // The zone status is only logged; an inactive zone does not stop construction or later
        // calls to show().
        if (AdColony.statusForZone(ZONE_ID).equals("active")) {
            Log.d("TAG", "Zone is ACTIVE: " + ZONE_ID);
        } else {
            Log.d("TAG", "Zone is NOT ACTIVE: " + ZONE_ID);
        }

    }

    public void show() {
        // The ad is built and shown on the activity's UI thread, so show() can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both dialogs are off, so the video plays without a confirm or results prompt,
                // and withListener routes this ad's callbacks to this object.
                AdColonyV4VCAd ad = new AdColonyV4VCAd(ZONE_ID)
                        .withConfirmationDialog(false)
                        .withResultsDialog(false)
                        .withListener(ADColony_V4VC.this);

                // Readiness is only logged; show() is called even when it is false, and the
                // outcome arrives in onAdColonyAdAttemptFinished.
                Log.d("TAG", "isReady " + ad.isReady());
                ad.show();
            }
        });
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {

        Log.d("TAG", "adColony Availability Change");
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        Log.d("TAG", "adColony STARTED");
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        if (ad.shown()) {
            Log.d("TAG", "SHOW COLONY");
        }
        // An ad not shown reports its failure here, once; the reasons below report one only for
        // an ad that was shown.
        if (ad.notShown()) {
            if (failureRunnable != null) {
                failureRunnable.run();
            }
            Log.d("TAG", "NOT SHOW COLONY");
        }
        // Each reason is tested separately, so an ad reporting several reasons is checked against
        // each of them.
        if (ad.canceled()) {
            if (failureRunnable != null && ad.shown()) {
                failureRunnable.run();
            }
            Log.d("TAG", "CANCELED COLONY");
        }
        if (ad.noFill()) {
            if (failureRunnable != null && ad.shown()) {
                failureRunnable.run();
            }
            Log.d("TAG", "NO FILL COLONY");
        }
        if (ad.skipped()) {
            if (failureRunnable != null && ad.shown()) {
                failureRunnable.run();
            }
            Log.d("TAG", "SKIPPED COLONY");
        }
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        // Only a successful reward runs the success runnable; an unsuccessful one runs nothing
        // here.
        if (reward.success()) {
            if (successfulRunnable != null) {
                successfulRunnable.run();
            }
            Log.d("TAG", "Reward was successful...");
        }
    }

    /**
     * Only one runnable is kept, so a later call replaces the earlier one, and passing null
     * disables the callback.
     */
    public void successful(Runnable r) {
        successfulRunnable = r;
    }

    public void failure(Runnable r) {
        failureRunnable = r;
    }

    /**
     * onResume and onPause pass the activity lifecycle on to the SDK.
     */
    public void onResume() {
        AdColony.resume(activity);
    }

    public void onPause() {
        AdColony.pause();
    }

}
