package com.bytedance.module.container.provider;

/**
 * The ProviderWrapper under the name that part of the code uses.
 */
public class DelegateProvider<T> extends ProviderWrapper<T> {

    public DelegateProvider(Provider<T> provider) {
        super(provider);
    }
}
