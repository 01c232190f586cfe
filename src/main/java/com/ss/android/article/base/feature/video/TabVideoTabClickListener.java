package com.ss.android.article.base.feature.video;

import com.ss.android.article.base.feature.category.activity.CategoryTabStrip;

/**
 * Tab clicks of the video tab: the current tab clicked again refreshes its page, another tab is
 * shown.
 */
class TabVideoTabClickListener implements CategoryTabStrip.TabClickCallback {

    final TabVideoFragment fragment;

    TabVideoTabClickListener(final TabVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(final int position) {
        fragment.trackTabClick("category", "refresh_click", position);
        fragment.setTabState(1);
    }

    @Override
    public void onTabReselected(final int position) {
        fragment.trackTabClick("category", "enter_click", position);
        fragment.tabIndex = 1;
        if (fragment.viewPager != null) {
            fragment.viewPager.setCurrentItem(position, fragment.smoothScroll);
        }
    }
}
