/*
 * Lazy holder: the first get calls create with its arguments under a lock, and later gets ignore
 * their own arguments.
 */
package com.bytedance.article.common.util;

public abstract class LazyValue<T> {
    private volatile T value;

    protected abstract T create(Object... objArr);

    public final T get(Object... objArr) {
        if (this.value == null) {
            synchronized (this) {
                // A null result from create is not kept, so create runs again on the next get.
                if (this.value == null) {
                    this.value = create(objArr);
                }
            }
        }
        return this.value;
    }
}
