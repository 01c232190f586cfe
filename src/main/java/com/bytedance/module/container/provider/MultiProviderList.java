package com.bytedance.module.container.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The providers registered under one key that has several implementations; get gives one
 * instance from each, in the order they were added, leaving out nulls.
 */
public class MultiProviderList<T> implements Provider<List<T>> {
    private final Class<?> key;
    private final List<Provider<?>> providers = new CopyOnWriteArrayList<>();

    public MultiProviderList(Class<?> key) {
        this.key = key;
    }

    public void add(Provider<?> provider) {
        if (provider != null) {
            providers.add(provider);
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> getList(Object... args) {
        List<T> result = new ArrayList<>();
        for (Provider<?> provider : providers) {
            Object item = provider.get(args);
            if (item != null) {
                result.add((T) item);
            }
        }
        return result;
    }

    @Override
    public List<T> get(Object... args) {
        return getList(args);
    }

    @Override
    public Class<?> getKey() {
        return key;
    }
}
