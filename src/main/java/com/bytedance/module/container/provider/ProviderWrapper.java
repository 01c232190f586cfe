package com.bytedance.module.container.provider;

/**
 * Hands each request on to the wrapped provider.
 */
public class ProviderWrapper<T> implements Provider<T> {
    private final Provider<T> provider;

    public ProviderWrapper(Provider<T> provider) {
        this.provider = provider;
    }

    public Provider<T> getProvider() {
        return provider;
    }

    @Override
    public T get(Object... args) {
        return provider.get(args);
    }

    @Override
    public Class<?> getKey() {
        return provider.getKey();
    }
}
