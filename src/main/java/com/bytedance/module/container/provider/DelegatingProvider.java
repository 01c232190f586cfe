package com.bytedance.module.container.provider;

/**
 * The ProviderWrapper under the name that part of the code uses.
 */
public class DelegatingProvider<T> extends ProviderWrapper<T> {

    public DelegatingProvider(Provider<T> provider) {
        super(provider);
    }
}
