package com.ss.android.newmedia.stats;

/**
 * The statistics module as the module container provides it (LazyModuleProvider).
 */
public interface StatsModule {
}
