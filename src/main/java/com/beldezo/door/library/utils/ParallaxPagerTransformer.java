package com.beldezo.door.library.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the view with the given id against the swipe by half the page's offset, so it slides at
 * half the speed of its page.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private final int viewId;

    public ParallaxPagerTransformer(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View view = page.findViewById(viewId);
        if (view != null && position > -1 && position < 1) {
            view.setTranslationX(-position * page.getWidth() / 2);
        }
    }
}
