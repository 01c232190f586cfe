/*
 * Click listener for the title bar's back button that calls goBack() on the
 * MyConcernDetailActivity it holds.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

class MyConcernBackListener implements View.OnClickListener {
    final MyConcernDetailActivity activity;

    MyConcernBackListener(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
