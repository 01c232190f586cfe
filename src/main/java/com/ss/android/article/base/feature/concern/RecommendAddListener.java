/*
 * Click listener for the title bar's right button that opens the search screen through
 * RecommendConcernActivity.openSearch().
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

class RecommendAddListener implements View.OnClickListener {
    final RecommendConcernActivity activity;

    RecommendAddListener(RecommendConcernActivity recommendConcernActivity) {
        activity = recommendConcernActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openSearch();
    }
}
