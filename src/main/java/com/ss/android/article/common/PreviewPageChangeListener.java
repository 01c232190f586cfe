package com.ss.android.article.common;

import android.support.v4.view.ViewPager;

/**
 * Makes the page that the pager settles on the selected one, so the counter and the save button
 * follow it.
 */
class PreviewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ThumbPreviewActivity activity;

    PreviewPageChangeListener(ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectedIndex = position;
        activity.updatePage(position);
    }
}
