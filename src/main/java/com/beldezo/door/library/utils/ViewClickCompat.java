/*
 * Helpers for wiring click listeners and picking a dialog theme that matches the running platform
 * version.
 */
package com.beldezo.door.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;

public class ViewClickCompat {
    @SuppressLint("ClickableViewAccessibility")
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        // The touch listener returns false, so touches still go on to the view's own handling and
        // the click listener below still fires.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        view.setOnClickListener(listener);
    }

    public static ContextThemeWrapper getDialogTheme(Context activity){
        int version = Build.VERSION.SDK_INT;
        // Strict comparisons choose the theme: API 24 and up get ThemeOverlay_Material_Dialog,
        // 22–23 Material Light, 15–21 Holo Light, 12–14 Holo, and older versions Theme_Dialog.
        return version > Build.VERSION_CODES.M ? new ContextThemeWrapper(activity, android.R.style.ThemeOverlay_Material_Dialog) : (version > Build.VERSION_CODES.LOLLIPOP ? new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light_Dialog) : (version > Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog) : (version > Build.VERSION_CODES.HONEYCOMB ? new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog) : new ContextThemeWrapper(activity, android.R.style.Theme_Dialog))));
    }
}
