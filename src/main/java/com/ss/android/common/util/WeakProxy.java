/*
 * Wraps an object in a dynamic proxy that holds it only through a weak reference, so passing the
 * proxy to a long-lived holder does not keep the object alive. The proxy implements every
 * interface that TypeUtils.getAllInterfaces finds and forwards calls to the target for as long as
 * it exists.
 */
package com.ss.android.common.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class WeakProxy {
    public static <T> T createWeakProxy(T obj) {
        if (obj == null) {
            return null;
        }

        // If the class implements no interface, or proxy creation throws, the object itself is
        // returned, and the caller then holds a strong reference.
        T proxy = obj;

        try {
            Class<?> clazz = obj.getClass();
            Class<?>[] syInterfaces = TypeUtils.getAllInterfaces(clazz);

            if (syInterfaces != null && syInterfaces.length > 0) {
                proxy = (T) Proxy.newProxyInstance(clazz.getClassLoader(), syInterfaces,
                        new WeakInvocationHandler<T>(obj));
            }
        } catch (Throwable e) {
            //ignored
        }
        return proxy;
    }

    private static class WeakInvocationHandler<T> implements InvocationHandler {
        private WeakReference<T> target;

        WeakInvocationHandler(T target) {
            this.target = new WeakReference<T>(target);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            T t = target.get();
            if (t == null) {
                // Once the target has been collected, calls return the return type's zero value or
                // null instead of failing.
                return TypeUtils.defaultValueOf(method.getReturnType());
            } else {
                try {
                    return method.invoke(t, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping lets callers see the target's own runtime exceptions and errors;
                    // checked causes stay wrapped.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw e;
                }
            }
        }
    }
}
