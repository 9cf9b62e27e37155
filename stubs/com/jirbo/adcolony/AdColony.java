// Stand-in for the AdColony ad SDK, which is not served here: no zone ever has an ad.
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
    }

    /** The listener is never told that an ad became available. */
    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
    }

    public static String statusForZone(String zoneId) {
        return "unknown";
    }

    public static void pause() {
    }

    public static void resume(Activity activity) {
    }
}
