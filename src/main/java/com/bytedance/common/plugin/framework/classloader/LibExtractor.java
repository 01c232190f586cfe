/*
 * Copies a plugin APK's native libraries into a directory. installLibraries empties the directory
 * of .so files. Then extractNativeLibs groups the APK's lib/ entries by ABI folder and writes out
 * only one group, chosen by the device ABI preference order held in supportedAbis. Files land flat
 * in the directory under their last path segment.
 */
package com.bytedance.common.plugin.framework.classloader;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bytedance.common.plugin.framework.compat.CpuAbis;
import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibExtractor {

    public static final String TAG = LibExtractor.class.getSimpleName();
    /**
     * Device ABIs in preference order, filled once when the class loads. It falls back to a set
     * holding only armeabi when CpuAbis yields null or nothing.
     */
    public static Set<String> supportedAbis;

    static {
        // ABIs in order of preference, falling back to armeabi
        Set<String> set = CpuAbis.getAbis();
        if (Logger.debug()) {
            Logger.d("PluginLibExtractor", String.valueOf(set));
        }
        if (set != null && set.size() > 0) {
            supportedAbis = set;
        } else {
            supportedAbis = new LinkedHashSet<String>();
            supportedAbis.add("armeabi");
        }
    }

    /**
     * Creates libDir (last level only) and deletes every file whose name ends with the suffix; a
     * failed listing or delete is only logged.
     */
    private static void cleanLibDirectory(File libDir, String suffix) throws IOException {
        libDir.mkdir();

        if (!(libDir.isDirectory())) {
            throw new IOException("Failed to create lib directory " + libDir.getPath());
        }

        // Clean possible old files
        File[] filesInDir = libDir.listFiles(new SuffixFilter(suffix));
        if (filesInDir == null) {
            Log.w(TAG, "Failed to list plugin lib dir content (" + libDir.getPath() + ").");
        } else {
            for (File oldFile : filesInDir) {
                Log.i(TAG, "Trying to delete old file " + oldFile.getPath() + " of size "
                        + oldFile.length());
                if (!oldFile.delete()) {
                    Log.w(TAG, "Failed to delete old file " + oldFile.getPath());
                } else {
                    Log.i(TAG, "Deleted old file " + oldFile.getPath());
                }
            }
        }
    }

    /**
     * Any exception, including a directory that cannot be created or an unreadable APK, is logged
     * and swallowed, so DexExtractor.load carries on with whatever libDir holds.
     */
    static void installLibraries(File sourceApk, File libDir) {
        try {
            cleanLibDirectory(libDir, ".so");
            ZipFile zipFile = new ZipFile(sourceApk);
            try {
                boolean hasNativeLibrary = extractNativeLibs(zipFile, libDir);
                if (hasNativeLibrary) {
                    Log.i(TAG, "The plugin is contains .so files.");
                } else {
                    Log.i(TAG, "The plugin isn't contain any .so files.");
                }
            } finally {
                zipFile.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Extracts the .so libraries of the first supported ABI found in the apk.
     */
    @SuppressLint("DefaultLocale")
    private static boolean extractNativeLibs(ZipFile apk, File libDir) throws IOException {
        boolean found = false;
        Map<String, List<ZipEntry>> libArchs = new HashMap<>();
        Enumeration<? extends ZipEntry> e = apk.entries();
        while (e.hasMoreElements()) {
            ZipEntry entry = e.nextElement();
            String name = entry.getName();

            // Strips a leading slash so /lib/x86/a.so and lib/x86/a.so group alike.
            if (name.startsWith("/")) {
                name = name.substring(1);
            }
            if (!name.startsWith("lib/") || entry.isDirectory()) {
                continue;
            }
            // The folder after lib/ becomes the key, lowercased: lib/armeabi-v7a/libfoo.so finds
            // '/' at index 15 and is keyed armeabi-v7a. An entry directly under lib/, such as
            // lib/libfoo.so, has no further slash and is keyed armeabi.
            String arch = "armeabi";
            if (name.indexOf('/', 4) > 0) {
                arch = name.substring(4, name.indexOf('/', 4)).toLowerCase();
            }
            List<ZipEntry> libList = libArchs.get(arch);
            if (libList == null) {
                libList = new LinkedList<>();
                libArchs.put(arch, libList);
            }
            libList.add(entry);
        }

        List<ZipEntry> libs = null;
        // The first ABI in supportedAbis that has entries wins; entries of later ABIs are not
        // merged in.
        Iterator<String> iterator = supportedAbis.iterator();
        while (iterator.hasNext()) {
            String value = iterator.next();
            if (value != null && libArchs.containsKey(value)) {
                if (Logger.debug()) {
                    Logger.d(TAG, "get arch = " + value + " lib so");
                }
                libs = libArchs.get(value);
                break;
            }
        }
        // If no preferred ABI matched, armeabi entries are still used when present.
        if (libs == null) {
            libs = libArchs.get("armeabi");
        }
        if (libs != null) {
            found = true;
            if (!libDir.exists()) {
                libDir.mkdirs();
            }
            for (ZipEntry entry : libs) {
                String fileName = entry.getName();
                // Only the file name is kept, so lib/x86/sub/a.so is written as libDir/a.so.
                fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
                File of = new File(libDir, fileName);
                InputStream is = apk.getInputStream(entry);
                PluginUtil.writeToFile(is, of);
            }
        }
        return found;
    }
}
