/*
 * Provider that the module container looks up by type: getType reports DetailRouter, and create
 * returns a fresh router on each call.
 */
package com.ss.android.article.base.feature.detail2;

import com.bytedance.module.container.provider.Provider;

/**
 * Provider registered under DetailRouter that hands out a new DetailRouterImpl.
 */
final class DetailIntentFactory implements Provider {

    @Override
    public Object create(final Object[] args) {
        // The argument array is forwarded but ignored by createProvider, so any arguments,
        // including none, give the same kind of router.
        return this.createProvider(args);
    }

    public DetailRouter createProvider(final Object... args) {
        return new DetailRouterImpl();
    }

    @Override
    public Class<DetailRouter> getType() {
        return DetailRouter.class;
    }
}
