/*
 * Opens RecommendConcernActivity from the follow fragment's recommend button, logging a
 * follow/click_recommend event first.
 */
package com.ss.android.article.base.feature.main;

import android.content.Intent;
import com.ss.android.common.event.EventLogger;
import android.view.View;

import com.ss.android.article.base.feature.concern.RecommendConcernActivity;

class RecommendClickListener implements View.OnClickListener {
    final FollowFragment owner;

    RecommendClickListener(FollowFragment followFragment) {
        owner = followFragment;
    }


    @Override
    public void onClick(View v) {
        // The intent uses the fragment's activity as its context, so the fragment must be attached
        // when the tap arrives.
        Intent intent = new Intent(owner.getActivity(), RecommendConcernActivity.class);
        EventLogger.onEvent(owner.getActivity(), "follow", "click_recommend");
        owner.startActivity(intent);
    }
}
