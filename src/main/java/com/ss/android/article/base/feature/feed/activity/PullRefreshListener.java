/*
 * Handles pull-to-refresh gestures on the feed of an ArticleFeedFragment. Only the pull-down
 * direction does anything; pulling up is ignored.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.support.v4.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.feature.main.MainFeedController;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final ArticleFeedFragment activity;

    PullRefreshListener(ArticleFeedFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refreshType above zero means an earlier trigger already set the reason, so it is kept.
        // Otherwise the pull is recorded as type 5 and reported as a pull refresh.
        if (activity.refreshType <= 0) {
            activity.refreshType = 5;
            activity.reportCategoryRefresh("pull");
        }
        activity.refreshOnTabSwitch();
        // The hosting activity is asked to refresh as well, but only while the view is in the
        // refreshing state and the activity is a MainFeedController.
        if (refreshView != null && refreshView.getState() == PullToRefreshBase.State.REFRESHING) {
            FragmentActivity act = activity.getActivity();
            if (act instanceof MainFeedController) {
                ((MainFeedController)act).refresh();
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }
}
