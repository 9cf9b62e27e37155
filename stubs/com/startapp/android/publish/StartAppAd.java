// Stand-in for the StartApp ad SDK's interstitial and splash: nothing loads, so nothing is shown.
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Activity activity) {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }
}
