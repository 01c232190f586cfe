/*
 * Loads a plugin's native library into the process by name, remembering which names have loaded so
 * that repeat requests return true without doing any work. loadLibrary first checks that the
 * plugin is installed, activates it and loads the library from its native library directory. If
 * that load throws UnsatisfiedLinkError, it deletes the file, extracts a fresh copy from the
 * plugin's source archive through unpackLibrary and loads again. The static lock on loadLibrary
 * serializes access to the shared list of loaded names.
 */
package com.bytedance.frameworks.plugin.core;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.bytedance.frameworks.plugin.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SafelyLibraryLoader {
    /**
     * Keyed only by the requested name, not by package, so a second plugin asking for the same
     * name gets true without anything being loaded.
     */
    private static List<String> sLoadedLibs = new ArrayList<String>();
    private static Pattern libPattern = Pattern.compile("lib\\w+\\.so");

    public synchronized static boolean loadLibrary(String packageName, String libname) {
        // A name already in sLoadedLibs returns true immediately, even when packageName is empty
        // or the plugin is not installed.
        if (!sLoadedLibs.contains(libname)) {
            if (!TextUtils.isEmpty(packageName) && PluginPackageManager.checkPluginInstalled(packageName)) {
                try {
                    PluginPackageManager.activate(packageName);
                    File dir = new File(PluginContext.getNativeLibraryDir(packageName,
                            PluginPackageManager.getInstalledPluginVersion(packageName)));
                    File libFile = new File(dir, mapLibraryName(libname));
                    System.load(libFile.getPath());
                    sLoadedLibs.add(libname);
                    return true;
                } catch (UnsatisfiedLinkError e) {
                    // fall back to unpacking the library from the plugin source
                } catch (Throwable t) {
                    // ignore
                    return false;
                }

                // Only an UnsatisfiedLinkError leads here; any other throwable from the first
                // attempt has already returned false.
                int version = PluginPackageManager.getInstalledPluginVersion(packageName);
                File dir = new File(PluginContext.getNativeLibraryDir(packageName, version));
                File libFile = new File(dir, mapLibraryName(libname));
                // Removes the file that failed to link so that the extracted copy is written in
                // its place.
                if (libFile.exists()) {
                    libFile.delete();
                }
                File sourceFile = new File(PluginContext.getSourceFile(packageName, version));
                if (unpackLibrary(sourceFile, mapLibraryName(libname), libFile)) {
                    try {
                        System.load(libFile.getPath());
                        sLoadedLibs.add(libname);
                        return true;
                    } catch (Throwable t) {
                        // ignore
                    }
                }

            }
            return false;

        } else {
            return true;
        }
    }

    private static String mapLibraryName(String libname) {
        // A name such as "foo" becomes "libfoo.so" on Android, while "libfoo.so" already matches
        // the pattern and is kept as it is.
        return !libPattern.matcher(libname).matches() ? System.mapLibraryName(libname) : libname;
    }

    private static boolean unpackLibrary(File sourceDir, String libname, File libFile) {
        ZipFile zipFile = null;
        FileOutputStream out = null;
        InputStream in = null;
        try {
            zipFile = new ZipFile(sourceDir, ZipFile.OPEN_READ);

            ZipEntry zipEntry = zipFile.getEntry("lib/" + Build.CPU_ABI + "/" + libname);
            if (zipEntry == null) {
                // An ABI such as "armeabi-v7a" falls back to the "armeabi" folder. With no '-',
                // indexOf gives -1, so the whole ABI string is tried again.
                int index = Build.CPU_ABI.indexOf('-');
                zipEntry = zipFile.getEntry("lib/" +
                        Build.CPU_ABI.substring(0, index > 0 ? index : Build.CPU_ABI.length()) + "/" + libname);
                if (zipEntry == null) {
                    return false;
                }
            }

            libFile.createNewFile();
            in = zipFile.getInputStream(zipEntry);
            out = new FileOutputStream(libFile);

            byte[] buffer = new byte[16 * 1024];
            int readed = 0;
            // Copies the entry in 16 KB chunks until read returns 0 or -1.
            while ((readed = in.read(buffer)) > 0) {
                out.write(buffer, 0, readed);
            }
            return true;
        } catch (Throwable t) {
            // ignore
        } finally {
            if (in != null) {
                IOUtils.closeSilently(in);
            }
            if (out != null) {
                IOUtils.closeSilently(out);
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached only when a throwable was caught; the finally block has already closed the
        // streams and the archive.
        return false;
    }
}
