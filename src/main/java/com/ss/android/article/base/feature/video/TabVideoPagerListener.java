package com.ss.android.article.base.feature.video;

import android.support.v4.app.Fragment;

import com.ss.android.article.base.feature.main.CategoryPagerAdapter;

/**
 * Tells the video tab's pager how a page was entered: 1 after a tab click, 2 after a swipe.
 */
class TabVideoPagerListener implements CategoryPagerAdapter.CategoryPagerListener {

    final TabVideoFragment fragment;

    TabVideoPagerListener(final TabVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrimaryItemChanged(final int position) {
    }

    @Override
    public void onFragmentCreated(final Fragment page) {
    }

    @Override
    public int getEnterType() {
        final int enterType = fragment.tabIndex != 0 ? fragment.tabIndex : 2;
        fragment.tabIndex = 0;
        return enterType;
    }
}
