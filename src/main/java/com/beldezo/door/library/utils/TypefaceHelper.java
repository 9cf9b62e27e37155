package com.beldezo.door.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class TypefaceHelper {
    /**
     * Keyed by asset file name, so each font asset is loaded once per process.
     */
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    /**
     * @param context  The {@link Context} object.
     * @param fullName font asset file name
     * @return the cached or newly loaded typeface, or null if it could not be loaded
     */
    public static Typeface get(Context context, String fullName) {
        Typeface typeface = null;
        try {
            // The lock makes check-then-put atomic across threads, since SimpleArrayMap is not
            // synchronized.
            synchronized (cache) {
                if (!cache.containsKey(fullName)) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fullName);
                    cache.put(fullName, typeface);
                } else {
                    typeface = cache.get(fullName);
                }
            }
        } catch (Exception e) {
            // A failed load is not cached, so the next call tries again.
            return null;
        }
        return typeface;
    }
}
