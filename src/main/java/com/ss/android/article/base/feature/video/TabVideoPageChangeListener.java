package com.ss.android.article.base.feature.video;

import android.support.v4.view.ViewPager;

/**
 * Hands a newly selected category page of the video tab to its fragment.
 */
class TabVideoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final TabVideoFragment fragment;

    TabVideoPageChangeListener(final TabVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(final int position) {
        fragment.onPageChanged(position);
    }
}
