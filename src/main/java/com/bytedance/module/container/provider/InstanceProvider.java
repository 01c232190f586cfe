package com.bytedance.module.container.provider;

/**
 * Hands out one instance that already exists.
 */
public class InstanceProvider<T> implements Provider<T> {
    private final T instance;
    private final Class<?> key;

    public InstanceProvider(T instance, Class<?> key) {
        this.instance = instance;
        this.key = key;
    }

    @Override
    public T get(Object... args) {
        return instance;
    }

    @Override
    public Class<?> getKey() {
        return key;
    }
}
