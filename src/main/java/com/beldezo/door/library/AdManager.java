/*
 * Rotates interstitial ads across AppBrain, AdColony and StartApp, and opens Play store, share and
 * developer-page intents. init builds one shared instance that loads a StartApp ad and registers
 * an AdColony availability listener. Without init, showAds falls back to AppBrain alone. showAds
 * advances a static counter to pick a network, and showAd and shouldShowAd wrap it with a second
 * static counter that throttles how often ads appear. Both counters are static, so every caller
 * shares them.
 */
package com.beldezo.door.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appbrain.AppBrain;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.startapp.android.publish.StartAppAd;

public class AdManager {
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    private StartAppAd startAppAd;
    /**
     * Set only by the AdColony listener callback. It stays false until AdColony reports the zone
     * available, so the AdColony slot is skipped until then.
     */
    private boolean isAdAvailable = false;

    private static AdManager _instance;
    /**
     * Rotation counter for showAds. init resets it to 0, so the first call after init lands on
     * slot 1, AdColony.
     */
    private static int index = 0;
    /**
     * Counts shouldShowAd calls since the last ad that showAds reported as shown.
     */
    private static int showAdIndex = 0;

    private AdManager(Activity activity) {
        startAppAd = new StartAppAd(activity);
        startAppAd.loadAd();

        AdColony.configure(activity, "version:1.0,store:google", APP_ID, ZONE_ID);
        AdColony.addAdAvailabilityListener(new AdColonyAdAvailabilityListener() {
            @Override
            public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
                isAdAvailable = available;
            }
        });
    }

    public static void init(Activity activity) {
        _instance = new AdManager(activity);
        index = 0;
    }

    /**
     * Increments index, then picks a network from index mod 3: 0 uses AppBrain; 1 tries AdColony,
     * then StartApp, then AppBrain; 2 tries StartApp, then AppBrain. After init the calls go 1
     * AdColony, 2 StartApp, 3 AppBrain, 4 AdColony, and so on. The result is whether the last
     * network tried reported success, so a failed AppBrain fallback yields false.
     */
    public static boolean showAds(Activity activity) {
        boolean shown = true;
        if (_instance == null) {
            shown = showAppBrain(activity);
        } else {
            index++;
            if ((index % 3) == 0)
                shown = showAppBrain(activity);
            else if ((index % 3) == 1 && _instance.showAdColony())
                shown = true;
            else if (_instance.showStartApp())
                shown = true;
            else
                shown = showAppBrain(activity);
        }

        return shown;
    }

    private boolean showAdColony() {
        boolean result = false;
        // The listener flag and the zone status must both agree before a video is created and
        // shown.
        if (isAdAvailable && AdColony.statusForZone(ZONE_ID).equals("active")) {
            AdColonyVideoAd ad = new AdColonyVideoAd(ZONE_ID);
            ad.show();
            result = true;
        }

        return result;
    }

    /**
     * Tries the store app's market scheme first. If starting it throws, such as when no app
     * handles that scheme, the same page opens as a web URL.
     */
    public static void rate(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + activity.getPackageName()));
            activity.startActivity(intent);
        }

    }

    /**
     * Resets the throttle counter only when an ad was actually shown, so after a failure the next
     * shouldShowAd call tries again.
     */
    public static void showAd(Activity activity) {
        if (showAds(activity)) {
            showAdIndex = 0;
        }
    }

    /**
     * Shows an ad on the seventh call after a reset: counts 1 to 6 do nothing, and count 7 calls
     * showAd. If that ad fails, the counter stays above 6, so every later call tries again.
     */
    public static void shouldShowAd(Activity activity) {
        showAdIndex++;
        if (showAdIndex > 6) {
            showAd(activity);
        }
    }

    private boolean showStartApp() {
        boolean result = false;
        // On success, a fresh ad is loaded right away so the next StartApp slot has one ready.
        if (startAppAd != null && startAppAd.showAd()) {
            startAppAd.loadAd();
            result = true;
        }

        return result;
    }

    private static boolean showAppBrain(Activity activity) {
        // Returns false without calling AppBrain when activity is null.
        return activity != null ? AppBrain.getAds().showInterstitial(activity) : false;
    }

    public static void share(Activity activity) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Try This Zipper Theme Lock Screen");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey Check out this Great Zipper Theme Locker - " + activity.getString(R.string.app_name) + " \nNow available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "\"");
            // Any error is swallowed, so a failed share silently does nothing. The chooser result
            // comes back under request code 200.
            activity.startActivityForResult(Intent.createChooser(sendIntent, "Share via"), 200);
        } catch (Exception e) {
        }

    }

    public static void moreLocker(Activity activity) {
        try {
            // Uses the same store-then-web fallback as rate, aimed at the publisher's listing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleDeveloper"));
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
            activity.startActivity(intent);
        }
    }
}
