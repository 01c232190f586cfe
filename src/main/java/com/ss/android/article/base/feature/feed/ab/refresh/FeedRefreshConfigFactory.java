/*
 * Gives SingletonFactory its way to build FeedRefreshConfig: the arguments are ignored and each
 * creation loads settings immediately.
 */
package com.ss.android.article.base.feature.feed.ab.refresh;

import com.bytedance.article.common.factory.SingletonFactory;

final  class FeedRefreshConfigFactory extends SingletonFactory<FeedRefreshConfig> {

    @Override
    protected FeedRefreshConfig create(final Object[] objs) {
        return createInstance(objs);
    }

    protected FeedRefreshConfig createInstance(final Object... objs) {
        return new FeedRefreshConfig();
    }
}
