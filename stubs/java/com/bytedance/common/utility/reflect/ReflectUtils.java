package com.bytedance.common.utility.reflect;

import java.lang.reflect.Method;

/**
 * Stand-in for the maker's ReflectUtils (com.bytedance.common.utility.reflect, not served).
 */
public class ReflectUtils {

    /**
     * Calls a static method; when it can't be found or fails, gives the first of fallback (null
     * when none).
     */
    public static Object invokeStaticMethod(Class<?> clazz, String name, Class<?>[] types, Object[] args,
                                            Object[] fallback) {
        try {
            Method method = clazz.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable t) {
            return fallback != null && fallback.length > 0 ? fallback[0] : null;
        }
    }
}
