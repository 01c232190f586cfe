/*
 * Click handler for the empty follow view's button: it logs the follow_play_blank click event,
 * then opens RecommendConcernActivity from the fragment's activity.
 */
package com.ss.android.article.base.feature.concern.tab;

import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.concern.RecommendConcernActivity;
import com.ss.android.common.event.EventLogger;

class RecommendClickListener implements View.OnClickListener {

    final TabFollowFragment fragment;

    RecommendClickListener(TabFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), RecommendConcernActivity.class);
        EventLogger.onEvent(fragment.context, "follow_play_blank", "click");
        fragment.startActivity(intent);
    }
}
