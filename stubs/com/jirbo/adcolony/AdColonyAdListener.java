/*
 * Stand-in for the AdColony video ad service (no ad network here). A shown ad displays nothing and
 * at once reports a finished, rewarded view to the listeners, on the main thread.
 */
package com.jirbo.adcolony;

public interface AdColonyAdListener {
    void onAdColonyAdStarted(AdColonyAd ad);

    void onAdColonyAdAttemptFinished(AdColonyAd ad);
}
