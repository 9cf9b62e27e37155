/*
 * Converts between density-independent units and pixels using the display metrics of the given
 * context's resources.
 */
package com.beldezo.door.library.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DpiUtil {

    public static float dipToPx(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, context.getResources().getDisplayMetrics());
    }

    public static int pxToDip(Context context, int px) {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Divides by density and truncates, so 100 px at density 3.0 gives 33 dp rather than 33.3.
        return (int) (px / dm.density);
    }

    public static int pxToSp(Context context, int px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        // Uses scaledDensity, which includes the user's font size setting, so the result differs
        // from pxToDip when text is scaled.
        return (int) (px / scaledDensity);
    }
}
