package com.bytedance.common.utility.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Stand-in for the maker's reflection helper (com.bytedance.common.utility.reflect, not served):
 * wraps an object (or a class, for static members) and reads, writes and calls its declared
 * members, private ones and those of superclasses included. A failed lookup or call throws an
 * unchecked exception carrying the reflective one.
 */
public class ReflectionWrapper {
    private final Object mObject;
    private final Class<?> mClass;

    /** A method or constructor found by the wrapper; call runs it. */
    public static class Invoker {
        private final Object mTarget;
        private final Method mMethod;
        private final Constructor<?> mConstructor;

        Invoker(Object target, Method method, Constructor<?> constructor) {
            mTarget = target;
            mMethod = method;
            mConstructor = constructor;
        }

        public Object call(Object... args) {
            try {
                return mMethod != null ? mMethod.invoke(mTarget, args) : mConstructor.newInstance(args);
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
    }

    /** A reflective lookup or call that failed. */
    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }

        public ReflectException(String message) {
            super(message);
        }
    }

    private ReflectionWrapper(Object object, Class<?> clazz) {
        mObject = object;
        mClass = clazz;
    }

    public static ReflectionWrapper on(Object object) {
        return new ReflectionWrapper(object, object == null ? Object.class : object.getClass());
    }

    public static ReflectionWrapper of(Object object) {
        return on(object);
    }

    public static ReflectionWrapper wrap(Object object) {
        return on(object);
    }

    /** Wraps a class, for its static members and constructors. */
    public static ReflectionWrapper onClass(Class<?> clazz) {
        return new ReflectionWrapper(null, clazz);
    }

    public static ReflectionWrapper onClass(String className) {
        return forName(className);
    }

    public static ReflectionWrapper forName(String className) {
        try {
            return onClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /** The wrapped object. */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    private Field findField(String name, Class<?>[] types) {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if (types != null && types.length > 0) {
                    boolean typeFits = false;
                    for (Class<?> t : types) {
                        typeFits |= t.isAssignableFrom(f.getType()) || f.getType().isAssignableFrom(t);
                    }
                    if (!typeFits) {
                        continue;
                    }
                }
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new ReflectException("no field " + name + " in " + mClass);
    }

    /** The value of the field; types, when given, narrow which field of that name is meant. */
    @SuppressWarnings("unchecked")
    public <T> T get(String name, Class<?>[] types) {
        try {
            return (T) findField(name, types).get(mObject);
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public <T> T get(String name) {
        return get(name, null);
    }

    public <T> T getField(String name, Class<?>[] types) {
        return get(name, types);
    }

    public <T> T getFieldValue(String name, Class<?>[] types) {
        return get(name, types);
    }

    /** The field's value, wrapped. */
    public ReflectionWrapper wrapField(String name, Class<?>[] types) {
        return on(get(name, types));
    }

    public ReflectionWrapper set(String name, Object value) {
        try {
            findField(name, null).set(mObject, value);
            return this;
        } catch (IllegalAccessException e) {
            throw new ReflectException(e);
        }
    }

    public ReflectionWrapper setField(String name, Object value) {
        return set(name, value);
    }

    private Method findMethod(String name, Class<?>[] types, int argCount) {
        for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name)) {
                    continue;
                }
                if (types != null ? java.util.Arrays.equals(m.getParameterTypes(), types)
                        : m.getParameterTypes().length == argCount) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        throw new ReflectException("no method " + name + " in " + mClass);
    }

    /** Calls the method and gives its result. */
    public Object invoke(String name, Class<?>[] types, Object[] args) {
        try {
            return findMethod(name, types, args == null ? 0 : args.length).invoke(mObject, args);
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Calls the method and wraps its result. */
    public ReflectionWrapper call(String name, Class<?>[] types, Object[] args) {
        return on(invoke(name, types, args));
    }

    public ReflectionWrapper call(String name) {
        return call(name, new Class<?>[0], new Object[0]);
    }

    public Invoker method(String name, Class<?>... types) {
        return new Invoker(mObject, findMethod(name, types, 0), null);
    }

    public Invoker constructor(Class<?>... types) {
        try {
            Constructor<?> c = mClass.getDeclaredConstructor(types);
            c.setAccessible(true);
            return new Invoker(null, null, c);
        } catch (NoSuchMethodException e) {
            throw new ReflectException(e);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(mObject);
    }
}
