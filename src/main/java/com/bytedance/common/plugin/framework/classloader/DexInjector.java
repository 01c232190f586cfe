/*
 * Loads extra dex archives into an app's existing class loader by reflection, appending them after
 * the loader's own entries so classes already present are found first. collectDexPaths asks
 * DexExtractor for one (dex files, native-lib dir) pair per APK. injectDexPaths flattens a list of
 * such pairs and picks one injector by SDK level: Element arrays from the path list's factory on
 * KitKat and later, the two-argument factory from Ice Cream Sandwich up to KitKat, and the raw
 * path, file, zip and dex arrays below that. findField, findMethod and appendToArrayField are the
 * reflection helpers the injectors share, and native library directories are patched only after
 * the dex step returns normally.
 */
package com.bytedance.common.plugin.framework.classloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.zip.ZipFile;

/**
 * DexClassloader注册工具
 */
@SuppressLint({"NewApi"})
public class DexInjector {
    // A null context returns silently, but the pair list itself must be non-null. Dex files are
    // merged in list order, so pairs ([a,b],L1) and ([c],L2) append a, b, c to the loader and pass
    // L1, L2 to the native patcher. Any Throwable is printed and swallowed, so the method reports
    // no failure to its caller.
    public static void injectDexPaths(Context targetContext, List<Pair<List<File>, File>> dexDirExtraPairs, File optimizedPath) {
        if (null == targetContext) {
            return;
        }
        try {
            List<File> splitDexList = new ArrayList<>();
            List<File> extraLibDirList = new ArrayList<>();
            for (Pair<List<File>, File> pathPair : dexDirExtraPairs) {
                splitDexList.addAll(pathPair.first);
                extraLibDirList.add(pathPair.second);
            }
            ClassLoader targetClassLoader = targetContext.getClassLoader();
            // The checks run from newest to oldest SDK, so each device takes exactly one branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ModernElementsInjector.injectDexElementsWithErrors(targetClassLoader, splitDexList, optimizedPath);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ElementsInjector.injectDexElements(targetClassLoader, splitDexList, optimizedPath);
            } else {
                LegacyPathInjector.injectLegacyPaths(targetClassLoader, splitDexList);
            }
            // Reached only if the injector above did not throw.
            NativeLibPatcher.patchNativeLibPaths(targetContext, extraLibDirList);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Returns the pair DexExtractor produces for this APK. It returns null when the context or
    // info is null, when the extractor returns null, or when the extractor throws an Exception.
    // The pair has the element shape that injectDexPaths expects in its list.
    public static Pair<List<File>, File> collectDexPaths(Context targetContext, ApplicationInfo info, File dexOutputDir, File dexFileDir) {
        Pair<List<File>, File> returnPair = null;
        if ((null == targetContext) || (null == info)) {
            return returnPair;
        }
        Log.v("Plugin", "doing inject paths:" + info.sourceDir);
        try {
            Pair<List<File>, File> extractePair = DexExtractor.load(targetContext, info, dexOutputDir, dexFileDir, false);
            if (null != extractePair) {
                returnPair = extractePair;
            }
        } catch (Exception e) {
            // failures leave the result null
        }
        return returnPair;
    }

    // Injector for KitKat and later: builds Element objects with the path list's own factory and
    // merges the IOExceptions that factory collects into the path list's suppressed-exception
    // array.
    private static final class ModernElementsInjector {
        private ModernElementsInjector() {
        }

        /**
         * Reads the loader's pathList object, builds elements for a copy of the file list and
         * appends them to dexElements. Collected exceptions are logged one by one, then placed
         * before any existing dexElementsSuppressedExceptions. For example, 2 new and 3 old give a
         * 5-slot array with the new ones at indices 0-1 and the old at 2-4.
         */
        private static void injectDexElementsWithErrors(ClassLoader targetClassLoader, List<File> extractedPaths, File dexOutputDir) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Field pathListField = findField(targetClassLoader, "pathList");
            Object dexPathList = pathListField.get(targetClassLoader);
            // Handed to the invoked factory to fill and read back below.
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            // The caller's list may be any List, but the pre-M signature is looked up with
            // ArrayList, so a fresh ArrayList fits both.
            Object[] newElements = makePathElements(dexPathList, new ArrayList<>(extractedPaths), dexOutputDir, suppressedExceptions);
            appendToArrayField(dexPathList, "dexElements", newElements);
            if (suppressedExceptions.size() > 0) {
                Iterator<IOException> suppressedExceptionsIterator = suppressedExceptions.iterator();
                while (suppressedExceptionsIterator.hasNext()) {
                    IOException suppressedException = suppressedExceptionsIterator.next();
                    Log.w("PluginLoader", "Exception in makeDexElement", suppressedException);
                }
                Field suppressedExceptionsField = findField(dexPathList, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(dexPathList);
                IOException[] combined;
                if (dexElementsSuppressedExceptions == null) {
                    combined = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    combined = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    // toArray fills slots 0..n-1 of the larger array and nulls slot n, which the
                    // following copy then overwrites with the old entries.
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                }
                suppressedExceptionsField.set(dexPathList, combined);
            }
        }

        /**
         * On M and later the factory looked up is makePathElements(List, File, List); below M it
         * is makeDexElements(ArrayList, File, ArrayList). Both receive the files, the
         * optimized-output directory and the exception list, and return an array of elements.
         */
        private static Object[] makePathElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory, ArrayList<IOException> suppressedExceptions) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Method makeDexElements;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                makeDexElements = findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            } else {
                makeDexElements = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
            }

            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    // Injector for Ice Cream Sandwich up to KitKat: uses the two-argument
    // makeDexElements(ArrayList, File) and appends its result to dexElements, collecting no
    // suppressed exceptions.
    private static final class ElementsInjector {
        private ElementsInjector() {
        }

        private static void injectDexElements(ClassLoader targetClassLoader, List<File> extractedPaths, File dexOutputDir) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Field pathListField = findField(targetClassLoader, "pathList");
            Object dexPathList = pathListField.get(targetClassLoader);
            Object[] newPathElements = makeDexElements(dexPathList, new ArrayList<>(extractedPaths), dexOutputDir);

            appendToArrayField(dexPathList, "dexElements", newPathElements);
        }

        private static Object[] makeDexElements(Object dexPathList, ArrayList<File> files, File optimizedDirectory) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            Method makeDexElements = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory);
        }
    }

    // Injector for releases before Ice Cream Sandwich. The loader there holds a colon-separated
    // path string plus four arrays, mPaths, mFiles, mZips and mDexs, which this code extends at
    // matching positions.
    private static final class LegacyPathInjector {
        private LegacyPathInjector() {
        }

        private static void injectLegacyPaths(ClassLoader targetClassLoader, List<File> splitDexList) throws IOException, IllegalAccessException, NoSuchFieldException {
            int extractedSize = splitDexList.size();
            Field pathField = findField(targetClassLoader, "path");
            // Starts from the loader's current path string; each file adds ':' and its absolute
            // path, so "/base.apk" plus /x/a.zip becomes "/base.apk:/x/a.zip".
            StringBuilder sb = new StringBuilder((String) pathField.get(targetClassLoader));
            String[] extractedPaths = new String[extractedSize];
            File[] extractedFiles = new File[extractedSize];
            ZipFile[] extractedZips = new ZipFile[extractedSize];
            DexFile[] extractedDex = new DexFile[extractedSize];
            ListIterator<File> iterator = splitDexList.listIterator();
            while (iterator.hasNext()) {
                File extractedFile = iterator.next();
                String extractedPath = extractedFile.getAbsolutePath();
                sb.append(':').append(extractedPath);
                // After next(), previousIndex is the index of the element just returned, so all
                // four arrays are filled at the same position.
                int index = iterator.previousIndex();
                extractedPaths[index] = extractedPath;
                extractedFiles[index] = extractedFile;
                extractedZips[index] = new ZipFile(extractedFile);
                // Optimized output goes to the archive path with ".dex" appended. An IOException
                // here or in the ZipFile open aborts before any loader field is changed, since the
                // fields are written only after the loop.
                extractedDex[index] = DexFile.loadDex(extractedPath, extractedPath + ".dex", 0);
            }
            pathField.set(targetClassLoader, sb.toString());
            // All four arrays are appended in the same order, so index i refers to the same
            // archive in each.
            appendToArrayField(targetClassLoader, "mPaths", extractedPaths);
            appendToArrayField(targetClassLoader, "mFiles", extractedFiles);
            appendToArrayField(targetClassLoader, "mZips", extractedZips);
            appendToArrayField(targetClassLoader, "mDexs", extractedDex);
        }
    }

    // Walks from the runtime class up through its superclasses and returns the first declared
    // field with this name, of any visibility, made accessible. A subclass field therefore shadows
    // a same-named superclass field. If no class declares it, a NoSuchFieldException names the
    // runtime class.
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // continue with the superclass
            }
        }
        throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
    }

    // Same upward search as findField, but it matches the name and the exact parameter types, so a
    // private method declared in a superclass is still found.
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                return method;
            } catch (NoSuchMethodException e) {
                // continue with the superclass
            }
        }
        throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + instance.getClass());
    }

    // Replaces the field with a new array holding the original elements first, then the appended
    // ones; 3 plus 2 gives a 5-slot array. The new array takes the original's component type, so
    // the field keeps its exact array type and set succeeds. The appended elements must be
    // assignable to that type, or arraycopy throws ArrayStoreException.
    public static void appendToArrayField(Object originalInstance, String fieldName, Object[] requiredAppend) throws IllegalAccessException, NoSuchFieldException {
        Field jlrField = findField(originalInstance, fieldName);
        Object[] original = (Object[]) jlrField.get(originalInstance);
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + requiredAppend.length);
        System.arraycopy(original, 0, combined, 0, original.length);
        System.arraycopy(requiredAppend, 0, combined, original.length, requiredAppend.length);
        jlrField.set(originalInstance, combined);
    }
}
