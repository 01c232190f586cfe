package com.ss.android.article.base.feature.main;

import com.ss.android.article.base.feature.feed.ab.refresh.RefreshExperiment;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

class RefreshTask implements EventListener {
    final ArticleMainActivity owner;

    RefreshTask(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public Object handleEvent(Object... params) {
        // The listener removes itself after the first event, so the experiment reset and the
        // floating layer attach happen only once.
        RefreshExperiment.getInstance().reset();
        owner.attachFloatingLayer(owner.contentView);
        CallbackCenter.removeCallback(BaseAppData.TYPE_FEED_REFRESH_TEST, this);
        return null;
    }
}
