/*
 * Cancels the slide by shifting each page back by its offset, and fades it linearly: position 0.25
 * gives alpha 0.75, and ±1 or beyond gives 0.
 */
package com.jalravio.utils.views.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages cross-fade in place instead of sliding.
 */
public class FadeOutTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
