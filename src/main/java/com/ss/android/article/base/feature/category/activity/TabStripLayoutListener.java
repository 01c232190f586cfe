package com.ss.android.article.base.feature.category.activity;

import android.view.ViewTreeObserver;

/**
 * Once the new tabs are laid out, takes the pager's current page as the selected tab and scrolls
 * the strip to it. It runs once and removes itself.
 */
class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CategoryTabStrip strip;

    TabStripLayoutListener(CategoryTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onGlobalLayout() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.currentPosition = strip.viewPager.getCurrentItem();
        strip.scrollToTabOffset(strip.currentPosition, 0);
    }
}
