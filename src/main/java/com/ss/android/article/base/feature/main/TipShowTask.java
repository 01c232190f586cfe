/*
 * Shows the offline guide when the activity is active and not refreshing, records guide state 2,
 * and schedules a TipHideTask 5000 ms later on the guide view.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

import com.bytedance.common.utility.UIUtils;

class TipShowTask implements Runnable {
    final ArticleMainActivity owner;

    TipShowTask(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void run() {
        if (owner.isActive() && !owner.isRefreshing()) {
            UIUtils.setViewVisibility(owner.offlineGuideView, View.VISIBLE);
            owner.appData.updateGuideState(2);
            // If the guide view is null, no hide is scheduled.
            if (owner.offlineGuideView != null) {
                owner.offlineGuideView.postDelayed(new TipHideTask(this), 5000L);
            }
        }
    }
}
