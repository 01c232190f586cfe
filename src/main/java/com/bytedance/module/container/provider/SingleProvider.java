package com.bytedance.module.container.provider;

/**
 * Asks the wrapped provider once and hands out that one instance from then on.
 */
public class SingleProvider<T> extends ProviderWrapper<T> {
    private volatile T instance;

    public SingleProvider(Provider<T> provider) {
        super(provider);
    }

    @Override
    public T get(Object... args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = super.get(args);
                }
            }
        }
        return instance;
    }
}
