package com.bytedance.article.common.factory;

/**
 * Creates its object on the first get and hands out that one from then on.
 */
public abstract class SingletonFactory<T> {
    private volatile T instance;

    protected abstract T create(Object[] args);

    public T get(Object... args) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = create(args);
                }
            }
        }
        return instance;
    }
}
