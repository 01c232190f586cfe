package com.bytedance.module.container.service;

import com.bytedance.module.container.provider.ProviderWrapper;

/**
 * Registers a factory (a multi provider, say) with the container, handing each request on to it.
 */
public class FactoryProvider<T> extends ProviderWrapper<T> implements Provider<T> {

    public FactoryProvider(com.bytedance.module.container.provider.Provider<T> factory) {
        super(factory);
    }
}
