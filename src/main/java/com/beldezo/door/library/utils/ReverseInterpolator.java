/*
 * Plays an animation backwards by returning 1 minus the input, so 0.25 becomes 0.75.
 */
package com.beldezo.door.library.utils;

import android.view.animation.Interpolator;

public class ReverseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return Math.abs(input - 1f);
    }

}
