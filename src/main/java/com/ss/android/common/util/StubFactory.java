package com.ss.android.common.util;

/**
 * Makes a stand-in of an interface whose every method does nothing and returns its type's
 * default, for a feature that is switched off.
 */
public class StubFactory {

    public static <T> T create(Class<T> type) {
        return StubProxyHandler.newStubInstance(type);
    }
}
