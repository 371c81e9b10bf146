/*
 * Stand-in for the AdColony video ad service (no ad network here). A shown ad displays nothing and
 * at once reports a finished, rewarded view to the listeners, on the main thread.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

    boolean shown;

    public boolean shown() {
        return shown;
    }

    public boolean notShown() {
        return !shown;
    }

    public boolean canceled() {
        return false;
    }

    public boolean noFill() {
        return false;
    }

    public boolean skipped() {
        return false;
    }
}
