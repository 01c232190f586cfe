package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes fields, hidden and inherited ones included.
 */
public class FieldUtils {

    /**
     * The field declared by cls or one of its superclasses, made accessible; null when there is
     * none.
     */
    public static Field getField(Class<?> cls, String fieldName) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static Object readField(Object target, String fieldName) throws IllegalAccessException {
        return requireField(target.getClass(), fieldName).get(target);
    }

    public static void writeField(Object target, String fieldName, Object value) throws IllegalAccessException {
        requireField(target.getClass(), fieldName).set(target, value);
    }

    public static Object readStaticField(Class<?> cls, String fieldName) throws IllegalAccessException {
        return requireField(cls, fieldName).get(null);
    }

    public static void writeStaticField(Class<?> cls, String fieldName, Object value) throws IllegalAccessException {
        requireField(cls, fieldName).set(null, value);
    }

    private static Field requireField(Class<?> cls, String fieldName) {
        Field field = getField(cls, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + cls.getName());
        }
        return field;
    }
}
