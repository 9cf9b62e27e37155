package com.beldezo.door.library.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class StaticMethod {

    public static final int API = Build.VERSION.SDK_INT;

    /**
     * True when the display keeps part of its real size for an on-screen navigation bar, so the
     * size left to apps is smaller than the real one.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
    }
}
