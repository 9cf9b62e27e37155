/*
 * Triggers the device vibrator through the system service: a 500 ms buzz from runVibrate or a
 * short 50 ms tick from runVibrateDot.
 */
package com.beldezo.door.library.utils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtil {

    public static void runVibrate(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500L);
    }

    public static void runVibrateDot(Context context) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
    }

}
