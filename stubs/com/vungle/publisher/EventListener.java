/*
 * Stand-in for the Vungle video ad service (no ad network here). A played ad displays nothing and
 * at once reports a started and a successfully ended view to the listeners, on the main thread.
 */
package com.vungle.publisher;

public interface EventListener {
    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart();

    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);
}
