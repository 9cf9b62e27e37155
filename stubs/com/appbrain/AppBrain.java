// Stand-in for the AppBrain ad SDK, which is not served here: no ad is ever shown.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

public class AppBrain {

    private static final Ads ADS = new Ads();

    public static void init(Context context) {
    }

    public static Ads getAds() {
        return ADS;
    }

    public static class Ads {
        /** No interstitial is available, so none is shown. */
        public boolean showInterstitial(Activity activity) {
            return false;
        }
    }
}
