package com.ss.android.article.base.feature.main;

import com.ss.android.article.base.feature.feed.ab.refresh.FeedRefreshConfig;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.newmedia.BaseAppData;

class RefreshTask implements EventListener {
    final ArticleMainActivity owner;

    RefreshTask(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public Object onCallback(Object... params) {
        // The listener removes itself after the first event, so the config reload and the
        // floating layer attach happen only once.
        FeedRefreshConfig.getInstance().loadConfig();
        owner.attachFloatingLayer(owner.contentView);
        CallbackCenter.removeCallback(BaseAppData.TYPE_FEED_REFRESH_TEST, this);
        return null;
    }
}
