/*
 * Page listener for the feedback screen's pager; it tells the activity whether the first tab is
 * now active, which is true only at position 0.
 */
package com.ss.android.newmedia.feedback;

import android.support.v4.view.ViewPager;

class FeedbackPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final FeedbackActivity activity;

    FeedbackPageChangeListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        final int item = position;
        activity.setFirstTabActive(item == 0);
    }

}
