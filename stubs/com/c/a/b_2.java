package com.c.a;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Stand-in for an obfuscated page-transformer library's depth effect: the next page rises, growing and fading in, from behind the current one. */
public class b_2 implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.max(0, Math.min(1, position));
        page.setAlpha(1 - offset);
        page.setTranslationX(-page.getWidth() * offset);
        page.setScaleX(1 - 0.25f * offset);
        page.setScaleY(1 - 0.25f * offset);
    }
}
