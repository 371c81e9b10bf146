/*
 * Wraps the shared Vungle publisher instance to play video ads and report the outcome through two
 * caller-supplied runnables. The constructor initialises the SDK with the app ID and registers
 * this object as its event listener. show() plays an ad on the UI thread. onAdEnd runs the success
 * or failure runnable depending on whether the view succeeded, and onAdUnavailable runs the
 * failure runnable. Callers forward the activity's resume, pause and destroy events.
 */
package com.lorvenia.alexandr.klad_se.other;

import android.app.Activity;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VPub implements EventListener {

    private final static String APP_ID = "YOUR_VUNGLE_APP_ID";
    /**
     * getInstance() returns the SDK's shared publisher, so every VPub uses the same instance.
     */
    private final VunglePub vPub = VunglePub.getInstance();
    private Activity activity;
    private Runnable successfulRunnable;
    private Runnable failureRunnable;

    public VPub(Activity a) {
        activity = a;

        vPub.init(activity.getApplicationContext(), APP_ID);
        vPub.setEventListeners(this);
    }

    public void show(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // playAd runs on the UI thread, so show() can be called from any thread.
                vPub.playAd();
            }
        });
    }

    public void onResume() {
        vPub.onResume();
    }

    public void onPause() {
        vPub.onPause();
    }

    public void onDestroy() {
        // Clearing the listeners stops any further callbacks from reaching this object.
        vPub.clearEventListeners();
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // At most one runnable runs per ad end, chosen by wasSuccessfulView; a null runnable is
        // skipped.
        if (wasSuccessfulView && successfulRunnable != null) {
            successfulRunnable.run();
        } else if (!wasSuccessfulView && failureRunnable != null) {
            failureRunnable.run();
        }
        Log.d("TAG", "onAdEnd");
    }

    @Override
    public void onAdStart() {
        Log.d("TAG", "onAdStart");
    }

    @Override
    public void onAdUnavailable(String reason) {
        // When no ad can play, the failure runnable runs, so the caller gets a result even without
        // a video.
        if (failureRunnable != null) {
            failureRunnable.run();
        }
        Log.d("TAG", "onAdUnavailable");
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        Log.d("TAG", "onAdPlayableChanged");
    }

    public void successful(Runnable r) {
        successfulRunnable = r;
    }

    public void failure(Runnable r) {
        failureRunnable = r;
    }

}
