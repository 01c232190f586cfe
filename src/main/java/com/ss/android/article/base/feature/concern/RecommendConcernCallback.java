/*
 * Routes two view callbacks to the recommend activity: onStart calls its goBack and onFinish calls
 * its openSearch, so what each callback does is not what its name suggests.
 */
package com.ss.android.article.base.feature.concern;

import com.ss.android.common.ui.view.ViewCallback;

/**
 * 将回调转发给 RecommendConcernActivity
 */
class RecommendConcernCallback extends ViewCallback.EmptyViewCallback {
    final RecommendConcernActivity activity;

    RecommendConcernCallback(RecommendConcernActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.goBack();
    }

    @Override
    public void onFinish() {
        this.activity.openSearch();
    }
}
