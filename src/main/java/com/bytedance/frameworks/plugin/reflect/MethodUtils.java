package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds methods, hidden and inherited ones included, and calls them.
 */
public class MethodUtils {

    /**
     * The method declared by cls or one of its superclasses, made accessible; null when there is
     * none or the runtime doesn't let it be opened.
     */
    public static Method getAccessibleMethod(Class<?> cls, String methodName, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Calls the first method of that name and argument count whose parameters accept the
     * arguments; IllegalArgumentException when there is none.
     */
    public static Object invokeMethod(Object object, String methodName, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        if (args == null) {
            args = new Object[0];
        }
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && isAssignable(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(object, args);
                }
            }
        }
        throw new IllegalArgumentException("No method " + methodName + " in " + object.getClass().getName());
    }

    private static boolean isAssignable(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
                return false;
            }
            if (args[i] == null && types[i].isPrimitive()) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
