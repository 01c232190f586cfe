package com.bytedance.module.container.provider;

/**
 * Supplies the instance registered under a key class. Implementations name the factory method
 * get, create, createInstance or provide, and the key method getKey, getType, getServiceClass or
 * getTargetClass; each name hands on to the next, so writing any one of them is enough.
 */
public interface Provider<T> {

    default T get(Object... args) {
        return create(args);
    }

    default T create(Object... args) {
        return createInstance(args);
    }

    default T createInstance(Object... args) {
        return provide(args);
    }

    default T provide(Object... args) {
        throw new UnsupportedOperationException(getClass().getName() + " provides nothing");
    }

    default Class<?> getKey() {
        return getType();
    }

    default Class<?> getType() {
        return getServiceClass();
    }

    default Class<?> getServiceClass() {
        return getTargetClass();
    }

    default Class<?> getTargetClass() {
        return null;
    }
}
