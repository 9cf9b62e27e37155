/*
 * Base for screens that pause and resume AdColony with the activity lifecycle and show ads
 * whenever a started activity returns a result. Subclasses supply the activity through
 * getMyActivity.
 */
package com.beldezo.door.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.jirbo.adcolony.AdColony;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

    protected abstract Activity getMyActivity();

    @Override
    protected void onPause() {
        AdColony.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdColony.resume(getMyActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result shows an ad at once. An OK result only counts toward
        // AdManager's every-seventh-call throttle.
        if(resultCode != Activity.RESULT_OK)
            AdManager.showAd(getMyActivity());
        else
            AdManager.shouldShowAd(getMyActivity());
    }
}
