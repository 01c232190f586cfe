/*
 * Maps title bar callbacks onto the activity: onStart goes back and onFinish opens the
 * recommendation screen. Every other callback keeps the empty body from EmptyViewCallback.
 */
package com.ss.android.article.base.feature.concern;

import com.ss.android.common.ui.view.ViewCallback;

class MyConcernTopBarListener extends ViewCallback.EmptyViewCallback {
    final MyConcernDetailActivity activity;

    MyConcernTopBarListener(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void onStart() {
        activity.goBack();
    }

    @Override
    public void onFinish() {
        activity.openRecommend();
    }
}
