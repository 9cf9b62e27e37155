// Stand-in for the StartApp ad SDK's initialisation, which is not served here.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId) {
    }
}
