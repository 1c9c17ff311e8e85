package com.c.a;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for an obfuscated page-transformer library's accordion effect: pages fold towards their outer edge. */
public class d_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setScaleX(Math.max(0, 1 - Math.abs(position)));
    }
}
