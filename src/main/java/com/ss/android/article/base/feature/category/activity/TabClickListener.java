/*
 * On a tab click, calls onTabSelected if a callback is set and the tapped tab is the pager's
 * current page. Otherwise it marks the strip as click-scrolling and calls onTabReselected when a
 * callback exists.
 */
package com.ss.android.article.base.feature.category.activity;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final CategoryTabStrip strip;

    final int position;

    TabClickListener(CategoryTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (strip.tabClickListener != null && strip.viewPager.getCurrentItem() == position) {
            strip.tabClickListener.onTabSelected(position);
        } else {
            strip.clickScrolling = true;
            if (strip.tabClickListener != null) {
                strip.tabClickListener.onTabReselected(position);
            }
        }
    }

}
