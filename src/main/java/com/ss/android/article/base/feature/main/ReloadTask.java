/*
 * Event callback that calls the activity's onMainEntered each time it fires, ignoring the event
 * parameters and returning null.
 */
package com.ss.android.article.base.feature.main;

import com.ss.android.common.callback.EventListener;

class ReloadTask implements EventListener {
    final ArticleMainActivity owner;

    ReloadTask(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public Object onCallback(Object... params) {
        owner.onMainEntered();
        return null;
    }
}
