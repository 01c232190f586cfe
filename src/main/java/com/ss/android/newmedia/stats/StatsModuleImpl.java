package com.ss.android.newmedia.stats;

/**
 * The app's statistics module, created lazily by the module container.
 */
public class StatsModuleImpl implements StatsModule {
}
