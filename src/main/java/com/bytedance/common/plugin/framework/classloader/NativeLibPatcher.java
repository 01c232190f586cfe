/*
 * Adds plugin native library directories to the search path of the context's class loader by
 * editing its private fields through reflection. patchNativeLibPaths picks one routine by SDK
 * level. The routines differ in which fields they edit: File lists plus rebuilt path elements from
 * API 23, a File array from 14, a String list from 9, and a String array before that. Every
 * routine catches all exceptions and only prints them, so a failed patch leaves the search path
 * unchanged or partly changed and reports nothing to the caller.
 */
package com.bytedance.common.plugin.framework.classloader;

import android.content.Context;
import android.os.Build;

import com.bytedance.common.utility.reflect.ReflectionWrapper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NativeLibPatcher {

    /**
     * Ranges are checked from newest down, so exactly one routine runs: 26 and up, 23 to 25, 14 to
     * 22, 9 to 13, and below 9.
     */
    static void patchNativeLibPaths(Context context, List<File> nativeLibraryDirs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            addLibDirsV26(context, nativeLibraryDirs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addLibDirsV23(context, nativeLibraryDirs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setLibDirsV14(context, nativeLibraryDirs);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            addLibPathsV9(context, nativeLibraryDirs);
        } else {
            setLibPathsLegacy(context, nativeLibraryDirs);
        }
    }

    /**
     * Appends each directory to the end of pathList's nativeLibraryDirectories, creating the list
     * if the field was null. It then calls makePathElements with those directories followed by
     * systemNativeLibraryDirectories and stores the result in nativeLibraryPathElements. With app
     * dir A, plugin dir P and system dir S, the elements are built from A, P, S in that order.
     */
    private static void addLibDirsV26(Context context, List<File> nativeLibraryDirs) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            ReflectionWrapper ref = ReflectionWrapper.on(DexInjector.findField(classLoader, "pathList").get(classLoader));//DexPathList
            List<File> originalLibraryDirectories = (List<File>) ref.getField("nativeLibraryDirectories", new Class<?>[0]);
            for (File nativeLibraryDir : nativeLibraryDirs) {
                if (originalLibraryDirectories != null) {
                    originalLibraryDirectories.add(nativeLibraryDir);
                } else {
                    originalLibraryDirectories = new ArrayList<File>();
                    originalLibraryDirectories.add(nativeLibraryDir);
                }
            }
            // Written back even when the list was changed in place, which covers the case where a
            // new list replaced a null field.
            ref.setField("nativeLibraryDirectories", originalLibraryDirectories);
            List<File> allNativeLibraryDirs = new ArrayList<>(originalLibraryDirectories);
            List<File> systemNativeLibraryDirectories = (List<File>) ref.getField("systemNativeLibraryDirectories", new Class<?>[0]);
            allNativeLibraryDirs.addAll(systemNativeLibraryDirectories);

            Object nativeLibraryPathElements = ref.invoke("makePathElements", new Class<?>[]{
                    List.class,
            }, new Object[]{
                    allNativeLibraryDirs
            });
            ref.setField("nativeLibraryPathElements", nativeLibraryPathElements);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as addLibDirsV26, but makePathElements here takes a File argument, passed as
     * null, and a list that collects the IOExceptions raised while building the elements.
     */
    private static void addLibDirsV23(Context context, List<File> nativeLibraryDirs) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            ReflectionWrapper ref = ReflectionWrapper.on(DexInjector.findField(classLoader, "pathList").get(classLoader));//DexPathList
            List<File> originalLibraryDirectories = (List<File>) ref.getField("nativeLibraryDirectories", new Class<?>[0]);
            for (File nativeLibraryDir : nativeLibraryDirs) {
                if (originalLibraryDirectories != null) {
                    originalLibraryDirectories.add(nativeLibraryDir);
                } else {
                    originalLibraryDirectories = new ArrayList<File>();
                    originalLibraryDirectories.add(nativeLibraryDir);
                }
            }
            ref.setField("nativeLibraryDirectories", originalLibraryDirectories);
            List<File> allNativeLibraryDirs = new ArrayList<>(originalLibraryDirectories);
            List<File> systemNativeLibraryDirectories = (List<File>) ref.getField("systemNativeLibraryDirectories", new Class<?>[0]);
            allNativeLibraryDirs.addAll(systemNativeLibraryDirectories);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Object nativeLibraryPathElements = ref.invoke("makePathElements", new Class<?>[]{
                    List.class,
                    File.class,
                    List.class
            }, new Object[]{
                    allNativeLibraryDirs,
                    null,
                    suppressedExceptions
            });
            ref.setField("nativeLibraryPathElements", nativeLibraryPathElements);
            ReflectionWrapper refdex = ref.wrapField("dexElementsSuppressedExceptions", new Class<?>[0]);//IOException[]
            IOException[] dexElementsSuppressedExceptions = (IOException[]) refdex.get();
            // New exceptions go before existing ones: with 2 new and 3 existing, indices 0 to 1
            // hold the new and 2 to 4 the old. With no new exceptions the field is left untouched.
            if (suppressedExceptions.size() > 0) {
                if (dexElementsSuppressedExceptions == null) {
                    IOException[] ioExceptions = suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                    ref.setField("dexElementsSuppressedExceptions", ioExceptions);
                } else {
                    IOException[] ioExceptions = new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(ioExceptions);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, ioExceptions, suppressedExceptions.size(), dexElementsSuppressedExceptions.length);
                    ref.setField("dexElementsSuppressedExceptions", ioExceptions);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the directories to pathList's nativeLibraryDirectories array through
     * DexInjector.appendToArrayField; no path elements are rebuilt.
     */
    private static void setLibDirsV14(Context context, List<File> nativeLibraryDirs) {
        ClassLoader classLoader = context.getClassLoader();
        Field pathListField;
        Object pathList;
        try {
            pathListField = DexInjector.findField(classLoader, "pathList");
            pathList = pathListField.get(classLoader);
            DexInjector.appendToArrayField(pathList, "nativeLibraryDirectories", nativeLibraryDirs.toArray(new File[nativeLibraryDirs.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the class loader itself rather than pathList. Each directory is appended to
     * libraryPathElements as an absolute path with a trailing slash, e.g. /data/plugin/lib becomes
     * /data/plugin/lib/.
     */
    private static void addLibPathsV9(Context context, List<File> nativeLibraryDirs) {
        ClassLoader classLoader = context.getClassLoader();
        try {
            ReflectionWrapper ref = ReflectionWrapper.on(classLoader);
            List<String> originalLibraryPathElements = (List<String>) ref.getField("libraryPathElements", new Class<?>[0]);
            for (File nativeLibraryDir : nativeLibraryDirs) {
                String absolutePath = nativeLibraryDir.getAbsolutePath() + "/";
                if (originalLibraryPathElements != null) {
                    originalLibraryPathElements.add(absolutePath);
                } else {
                    originalLibraryPathElements = new ArrayList<String>();
                    originalLibraryPathElements.add(absolutePath);
                }
            }
            ref.setField("libraryPathElements", originalLibraryPathElements);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setLibPathsLegacy(Context context, List<File> nativeLibraryDirs) {
        // Older class loaders keep their native library paths in the "mLibPaths" array.
        ClassLoader classLoader = context.getClassLoader();
        try {
            // One slash-terminated absolute path per directory, appended to mLibPaths in list
            // order.
            String[] libPaths = new String[nativeLibraryDirs.size()];
            int index = 0;
            for (File nativeLibraryDir : nativeLibraryDirs) {
                libPaths[index++] = nativeLibraryDir.getAbsolutePath() + "/";
            }
            DexInjector.appendToArrayField(classLoader, "mLibPaths", libPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
