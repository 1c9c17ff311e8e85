package com.c.a;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for an obfuscated page-transformer library's zoom-out effect: pages shrink and fade as they leave the centre. */
public class c_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(0.85f, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(0.5f + (scale - 0.85f) / 0.3f);
    }
}
