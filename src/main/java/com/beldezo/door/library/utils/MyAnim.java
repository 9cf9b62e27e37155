/*
 * Starts animations loaded from anim resources on a view; the shake variant also fires the 500 ms
 * vibration from DeviceUtil, so the motion and the buzz happen together.
 */
package com.beldezo.door.library.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beldezo.door.library.R;

public class MyAnim {
    public static void animAlphaOut(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_out);
        view.startAnimation(animation);
    }

    /**
     * Each call reloads the animation resource, so a fresh Animation instance is started every
     * time.
     */
    public static void animShake(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.startAnimation(animation);
        DeviceUtil.runVibrate(context);
    }

    public static void animZoom(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        view.startAnimation(animation);

        Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        view.startAnimation(animation1);
    }
}
