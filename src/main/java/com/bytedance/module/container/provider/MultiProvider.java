package com.bytedance.module.container.provider;

/**
 * A provider of one of several implementations of its key; the container keeps them all in a
 * MultiProviderList.
 */
public interface MultiProvider<T> extends Provider<T> {
}
