/*
 * Close callback for the AccountLoginActivity drawer that may post a NoticeParams event, may clear
 * the top fragment's user-visible hint, and always finishes the activity.
 */
package com.ss.android.account.v2.view;

import android.os.Build;

import com.ss.android.account.params.NoticeParams;
import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.messagebus.MessageBus;

/**
 * Drawer listener that finishes AccountLoginActivity.
 */
class SlidingDrawerOpenListener implements SuperSlidingDrawer.OnDrawerCloseListener {
    final AccountLoginActivity activity;

    SlidingDrawerOpenListener(AccountLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * No NoticeParams is posted during a finishing close or a give-up confirmation.
     */
    @Override
    public void onDrawerClosed() {
        if (!activity.drawerFinishing && !activity.giveUpConfirming) {
            MessageBus.post(new NoticeParams());
        }
        // Skipped once activityFinished is set, so the hint is left alone on an activity that has
        // already finished.
        if (!activity.activityFinished) {
            activity.setTopFragmentUserVisibleHint(false);
        }
        // On Lollipop and later, the finish waits for any exit transition to run; older versions
        // finish directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
    }
}
