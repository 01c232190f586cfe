/*
 * Tells DeveloperActivity whether the newly selected pager page is the first, switch, page
 * (position 0), so swipe handling can be set for each page.
 */
package com.ss.android.article.base.feature.developer;

import android.support.v4.view.ViewPager;

class DeveloperPageChangeListener extends ViewPager.SimpleOnPageChangeListener {


    final DeveloperActivity activity;

    DeveloperPageChangeListener(DeveloperActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        boolean isSwitch = position == 0;
        activity.updateTabState(isSwitch);
    }

}
