/*
 * Click listener that calls openRecommend() on the MyConcernDetailActivity it holds, opening the
 * recommendation screen.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;

class MyConcernAddListener implements View.OnClickListener {
    final MyConcernDetailActivity activity;

    MyConcernAddListener(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void onClick(View v) {
        activity.openRecommend();
    }
}
