/*
 * Click listener for the back button that calls goBack() on the RecommendConcernActivity it holds.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

class RecommendBackListener implements View.OnClickListener {
    final RecommendConcernActivity activity;

    RecommendBackListener(RecommendConcernActivity recommendConcernActivity) {
        activity = recommendConcernActivity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
