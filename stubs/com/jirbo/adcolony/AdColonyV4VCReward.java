/*
 * Stand-in for the AdColony video ad service (no ad network here). A shown ad displays nothing and
 * at once reports a finished, rewarded view to the listeners, on the main thread.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

    private final boolean success;
    private final String zoneId;

    public AdColonyV4VCReward(boolean success, String zoneId) {
        this.success = success;
        this.zoneId = zoneId;
    }

    public boolean success() {
        return success;
    }

    @Override
    public String toString() {
        return "AdColonyV4VCReward: " + zoneId + (success ? " rewarded" : " not rewarded");
    }
}
