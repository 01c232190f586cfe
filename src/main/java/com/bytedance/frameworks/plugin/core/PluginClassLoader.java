package com.bytedance.frameworks.plugin.core;

import dalvik.system.DexClassLoader;

/**
 * The class loader of one plugin APK. Creating it optimizes the APK's dex into
 * optimizedDirectory, which is why the installer builds one right after copying.
 */
public class PluginClassLoader extends DexClassLoader {

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * Looks only in this plugin's own dex, never in the parents, so the delegate loader can ask
     * each plugin in turn without recursing.
     */
    public Class<?> findClassFromCurrent(String className) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(className);
        if (clazz == null) {
            clazz = findClass(className);
        }
        return clazz;
    }
}
