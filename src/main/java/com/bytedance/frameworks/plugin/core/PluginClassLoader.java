package com.bytedance.frameworks.plugin.core;

import com.bytedance.frameworks.plugin.util.IOUtils;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The class loader of one plugin APK. Creating it optimizes the APK's dex into
 * optimizedDirectory, which is why the installer builds one right after copying.
 */
public class PluginClassLoader extends DexClassLoader {

    private final String mDexPath;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        mDexPath = dexPath;
    }

    /**
     * Looks only in this plugin's own classes, never in the parents, so the delegate loader can
     * ask each plugin in turn without recursing. A host that runs Java bytecode rather than dex
     * (the JVM the tests run on) can't load dex; a plugin built for it carries its classes as
     * .class entries, which are defined here.
     */
    public Class<?> findClassFromCurrent(String className) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(className);
        if (clazz != null) {
            return clazz;
        }
        try {
            return findClass(className);
        } catch (ClassNotFoundException e) {
            byte[] bytes = readClassEntry(className);
            if (bytes == null) {
                throw e;
            }
            return defineClass(className, bytes, 0, bytes.length);
        }
    }

    private byte[] readClassEntry(String className) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(mDexPath);
            ZipEntry entry = zipFile.getEntry(className.replace('.', '/') + ".class");
            if (entry == null) {
                return null;
            }
            InputStream in = zipFile.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copyStream(in, out);
            IOUtils.closeSilently(in);
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.closeSilently(zipFile);
        }
    }
}
