/*
 * Drawer scroll callback for AccountLoginActivity that uses only the scroll-start event, hiding
 * the keyboard there unless drawerExpanded is set.
 */
package com.ss.android.account.v2.view;

import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.account.utils.KeyboardUtils;

/**
 * Scroll listener for SuperSlidingDrawer that hides the keyboard when scrolling starts.
 */
class SlidingDrawerListener implements SuperSlidingDrawer.OnDrawerScrollListener {
    final AccountLoginActivity activity;

    SlidingDrawerListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolling(int offsetX, float offsetY) {

    }

    @Override
    public void onScrollStarted() {
        // LoginSubmitClickListener sets drawerExpanded before it animates the drawer closed and
        // hides the keyboard itself after a delay, so this check keeps the keyboard from being
        // hidden twice.
        if (!activity.drawerExpanded) {
            KeyboardUtils.hideKeyboard(activity);
        }
    }

    @Override
    public void onScrollEnded() {

    }
}
