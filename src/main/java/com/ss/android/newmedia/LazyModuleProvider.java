/*
 * Module provider for the stats module type. Each create call builds a new StatsModuleImpl and
 * ignores its arguments, and getType tells the container which interface the result serves.
 */
package com.ss.android.newmedia;

import com.bytedance.module.container.provider.Provider;
import com.ss.android.newmedia.stats.StatsModule;
import com.ss.android.newmedia.stats.StatsModuleImpl;

class LazyModuleProvider implements Provider {

    final NewMediaBaseApplication app;

    LazyModuleProvider(NewMediaBaseApplication app) {
        this.app = app;
    }

    @Override
    public Object create(Object... params) {
        return createModule(params);
    }

    public StatsModule createModule(Object... params) {
        return new StatsModuleImpl();
    }

    @Override
    public Class<StatsModule> getType() {
        return StatsModule.class;
    }
}
