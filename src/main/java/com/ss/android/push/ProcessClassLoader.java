package com.ss.android.push;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The class loader a process falls back to when its push classes fail to load: the manifest's
 * push receivers and services named in replaceClasses are loaded as harmless stand-ins
 * (DefaultReceiver, DefaultService) so the system can still create them; every other class comes
 * from the parent.
 */
public class ProcessClassLoader extends ClassLoader {

    public interface Factory {
        ProcessClassLoader create(ClassLoader parentClassLoader);
    }

    protected static final Map<String, String> replaceClasses = new HashMap<>();
    private static Factory sFactory;

    protected final String name;

    public ProcessClassLoader(String name, ClassLoader parent) {
        super(parent);
        this.name = name;
    }

    public static void setFactory(Factory factory) {
        sFactory = factory;
    }

    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        String replacement = replaceClasses.get(className);
        return super.loadClass(replacement != null ? replacement : className, resolve);
    }

    /**
     * Puts the factory's loader in place of the application's class loader (the LoadedApk's
     * mClassLoader). Returns false when there is no factory or the platform refuses.
     */
    public static boolean init(Context context) {
        if (sFactory == null || context == null) {
            return false;
        }
        try {
            Context base = context.getApplicationContext();
            Field packageInfoField = findField(base.getClass(), "mLoadedApk");
            if (packageInfoField == null) {
                Context impl = ((android.content.ContextWrapper) base).getBaseContext();
                packageInfoField = findField(impl.getClass(), "mPackageInfo");
                base = impl;
            }
            Object loadedApk = packageInfoField.get(base);
            Field loaderField = findField(loadedApk.getClass(), "mClassLoader");
            ClassLoader parent = (ClassLoader) loaderField.get(loadedApk);
            loaderField.set(loadedApk, sFactory.create(parent));
            return true;
        } catch (Throwable t) {
            Log.w("ProcessClassLoader", "can't replace the class loader: " + t);
            return false;
        }
    }

    private static Field findField(Class<?> cls, String fieldName) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
