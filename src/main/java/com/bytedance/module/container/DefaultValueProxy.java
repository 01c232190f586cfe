/*
 * Builds dynamic proxies whose methods do nothing and return the zero value of their return type,
 * so a missing service or provider can still be called without a null check.
 */
package com.bytedance.module.container;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DefaultValueProxy implements InvocationHandler {

    @SuppressWarnings("unchecked")
    public static <T> T defaultValue(Class<T> type) {
        // Any type not listed, such as objects, arrays or void, stays null, which Proxy accepts
        // for void and reference returns. Every primitive is covered, so a primitive return never
        // has to unbox null.
        Object value = null;
        if (type != null) {
            if (type == boolean.class || type == Boolean.class) {
                value = false;
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) 0;
            } else if (type == char.class || type == Character.class) {
                value = (char) 0;
            } else if (type == short.class || type == Short.class) {
                value = (short) 0;
            } else if (type == int.class || type == Integer.class) {
                value = 0;
            } else if (type == long.class || type == Long.class) {
                value = 0L;
            } else if (type == float.class || type == Float.class) {
                value = 0F;
            } else if (type == double.class || type == Double.class) {
                value = 0D;
            }
        }
        return (T) value;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Proxy routes equals, hashCode and toString here too, so they return false, 0 and null,
        // and equals is false even when a proxy is compared with itself.
        return defaultValue(method.getReturnType());
    }

    public static <T> T newProxy(Class<?>... clazz) {
        // Each class must be an interface visible from this class's loader, or
        // Proxy.newProxyInstance throws IllegalArgumentException.
        return (T) Proxy.newProxyInstance(DefaultValueProxy.class.getClassLoader(), clazz, new DefaultValueProxy());
    }
}
