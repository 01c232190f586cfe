/*
 * Resets the strip's horizontal translation to zero when the entrance animation ends, so no
 * leftover offset remains on screen.
 */
package com.ss.android.article.base.feature.category.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabBounceEndListener extends AnimatorListenerAdapter {

    final CategoryTabStrip strip;

    TabBounceEndListener(CategoryTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        strip.setTranslationX(0);
    }

}
