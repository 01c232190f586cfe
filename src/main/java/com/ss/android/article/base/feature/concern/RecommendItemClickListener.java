/*
 * Handles a row click on RecommendConcernActivity by recording the position, which onResume uses
 * to redraw that row, and opening the user's UGC page with source "feed".
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;

class RecommendItemClickListener implements BaseListAdapter.OnItemClickListener {
    final RecommendConcernActivity activity;

    RecommendItemClickListener(RecommendConcernActivity recommendConcernActivity) {
        activity = recommendConcernActivity;
    }

    @Override
    public void onItemClick(View v, int position) {
        // recommendList.get(position) is called directly here, so position must be a valid index
        // into the list.
        if(activity.recommendList != null && activity.recommendList.get(position) != null) {
            activity.clickedPosition = position;
            UgcActivity.startActivityByUser(activity, activity.recommendList.get(position), "feed");
        }
    }
}
