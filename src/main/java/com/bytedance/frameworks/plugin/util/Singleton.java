package com.bytedance.frameworks.plugin.util;

/**
 * Creates its value on the first get() and keeps it.
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T create();

    public final T get() {
        synchronized (this) {
            if (mInstance == null) {
                mInstance = create();
            }
            return mInstance;
        }
    }
}
