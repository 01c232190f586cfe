/*
 * Extracts a plugin APK's secondary dex entries (classes2.dex, classes3.dex and so on) into one
 * small zip per entry in an output directory, then loads each through DexFile so its optimized
 * form is written there. load chooses between re-extracting and reusing earlier output by
 * comparing the APK's modification time and zip CRC with values saved in a multidex.version prefs
 * file under the plugin's data directory. If reuse fails any check, it falls back to extraction.
 * Each zip is written to a temporary file, renamed into place and verified, with up to three
 * attempts. Preference objects are cached per file path in a static map guarded by the class lock.
 */
package com.bytedance.frameworks.plugin.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.util.IOUtils;
import com.bytedance.frameworks.plugin.util.ZipUtils;

import dalvik.system.DexFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A helper class to load secondary dex files. <br />
 */
public class MultiDexExtractor {
    /**
     * Extracted files are named apkName.classesN.zip; for example, plugin.apk's classes2.dex
     * becomes plugin.apk.classes2.zip.
     */
    private static final String EXTRACTED_NAME_EXT = ".classes";
    private static final String PREFS_FILE = "multidex.version";
    private static final String KEY_TIME_STAMP = "timestamp";
    private static final String KEY_CRC = "crc";
    private static final String KEY_DEX_NUMBER = "dex.number";

    private static final String DEX_PREFIX = "classes";
    private static final String DEX_SUFFIX = ".dex";
    private static final String EXTRACTED_SUFFIX = ".zip";

    /** SharedPreferences 缓存管理 */
    private static java.util.HashMap<String, SharedPreferencesImpl> sSharedPrefs = null;

    private static Method sApplyMethod;

    static {
        // Editor#apply may be missing; apply() falls back to commit in that case
        try {
            sApplyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            sApplyMethod = null;
        }
    }

    /** 最大尝试次数3次 */
    private static final int MAX_EXTRACT_ATTEMPTS = 3;
    /**
     * Sentinel for a missing prefs entry. getTimeStamp and getZipCrc shift a real -1 to -2, so a
     * stored value never equals the sentinel by chance.
     */
    private static final long NO_VALUE = -1L;
    /**
     * Size of the copy buffer used by extract.
     */
    private static final int BUFFER_SIZE = 0x4000;

    /**
     * Extracts the secondary dexes of {@code sourceApk} into {@code outputDir} and loads them.
     *
     * @throws IOException
     *             if encounters a problem while reading or writing secondary dex files
     */
    public static void load(String packageName, File sourceApk, File outputDir, boolean forceReload) throws IOException {
        // Does nothing for an empty package name or a missing APK.
        if (TextUtils.isEmpty(packageName) || sourceApk == null || !sourceApk.exists()) {
            return;
        }

        if (null != outputDir && !outputDir.exists()) {
            outputDir.mkdirs();
        }

        File preferencesDir = getPreferencesDir(packageName);
        // The CRC is computed before any extraction, so the saved value describes the APK that was
        // actually read.
        final long currentCrc = getZipCrc(sourceApk);

        List<File> files;
        // forceReload skips the timestamp and CRC check. The saved count is files.size() + 1 to
        // include the primary classes.dex; for example, an APK with classes2.dex and classes3.dex
        // stores 3.
        if (forceReload || isModified(sourceApk, currentCrc, preferencesDir)) {
            files = performExtractions(sourceApk, outputDir);
            saveApkInfo(preferencesDir, getTimeStamp(sourceApk), currentCrc, files.size() + 1);
        } else {
            try {
                // Any missing or invalid earlier output raises IOException and is handled by a
                // full re-extraction.
                files = loadExistingExtractions(sourceApk, outputDir, preferencesDir);
            } catch (IOException ioe) {
                files = performExtractions(sourceApk, outputDir);
                saveApkInfo(preferencesDir, getTimeStamp(sourceApk), currentCrc, files.size() + 1);
            }
        }

        if (null != files && !files.isEmpty()) {
            for (File file : files) {
                if (file != null && file.exists()) {
                    final String optimizedPath = optimizedPathFor(file, outputDir);
                    // loadDex writes the optimized file into outputDir. The returned DexFile is
                    // closed right away and not kept.
                    DexFile dex = DexFile.loadDex(file.getPath(), optimizedPath, 0);
                    dex.close();
                }
            }
        }
    }

    /**
     * Optimized output path in {@code optimizedDirectory} with a .dex suffix.
     */
    private static String optimizedPathFor(File path, File optimizedDirectory) {
        // Replaces the last extension with .dex, so foo.apk.classes2.zip becomes
        // foo.apk.classes2.dex. A name with no dot gets .dex appended, and a name already ending
        // in .dex is kept.
        final String dexFileName = path.getName();
        final String newFileName;
        // 都替换成dex后缀
        if (!dexFileName.endsWith(DEX_SUFFIX)) {
            int extPos = dexFileName.lastIndexOf(".");
            if (extPos < 0) {
                newFileName = dexFileName + DEX_SUFFIX;
            } else {
                StringBuilder sb = new StringBuilder(extPos + 4);
                sb.append(dexFileName, 0, extPos);
                sb.append(DEX_SUFFIX);
                newFileName = sb.toString();
            }
        } else {
            newFileName = dexFileName;
        }

        return new File(optimizedDirectory, newFileName).getPath();
    }

    /**
     * Load previously extracted secondary dex files. Should be called only when
     * {@link #isModified(File, long, File)} returned false.
     */
    private static List<File> loadExistingExtractions(File sourceApk, File dexDir, File preferencesDir)
            throws IOException {
        // Expects files 2 through the stored dex count. The default count of 1 means there are no
        // secondary dexes and yields an empty list.
        final String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;

        final SharedPreferences multiDexPreferences = getMultiDexPreferences(preferencesDir);
        int totalDexNumber = multiDexPreferences.getInt(KEY_DEX_NUMBER, 1);
        final List<File> files = new ArrayList<>(totalDexNumber);

        for (int secondaryNumber = 2; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                files.add(extractedFile);
                if (!verifyZipFile(extractedFile)) {
                    throw new IOException("Invalid ZIP file.");
                }
            } else {
                throw new IOException("Missing extracted secondary dex file '" + extractedFile.getPath() + "'");
            }
        }

        return files;
    }

    /**
     * Compare current archive and crc record to recorded ones. <br />
     */
    private static boolean isModified(File sourceApk, long currentCrc, File preferencesDir) {
        SharedPreferences multiDexPreferences = getMultiDexPreferences(preferencesDir);
        // Missing entries read as NO_VALUE, which never equals a real timestamp or CRC, so the
        // first run always counts as modified.
        return (multiDexPreferences.getLong(KEY_TIME_STAMP, NO_VALUE) != getTimeStamp(sourceApk))
                || (multiDexPreferences.getLong(KEY_CRC, NO_VALUE) != currentCrc);
    }

    /**
     * apk 最后修改时间
     */
    private static long getTimeStamp(File archive) {
        long timeStamp = archive.lastModified();
        if (timeStamp == NO_VALUE) {
            // never return NO_VALUE
            timeStamp--;
        }
        return timeStamp;
    }

    /**
     * ZIP file CRC
     */
    private static long getZipCrc(File archive) throws IOException {
        long computedValue = ZipUtils.getZipCrc(archive);
        if (computedValue == NO_VALUE) {
            computedValue--;
        }
        return computedValue;
    }

    /**
     * Extract dex files from {@code sourceApk} archive file in a given directory.
     */
    private static List<File> performExtractions(File sourceApk, File dexDir) throws IOException {
        final String extractedFilePrefix = sourceApk.getName() + EXTRACTED_NAME_EXT;
        prepareDexDir(dexDir, extractedFilePrefix);

        List<File> files = new ArrayList<>();
        final ZipFile zip = new ZipFile(sourceApk);
        try {
            // Entries are probed as classes2.dex, classes3.dex and so on, and the loop stops at
            // the first missing number; for example, with no classes4.dex, classes5.dex is never
            // extracted.
            ZipEntry dexFile = zip.getEntry(DEX_PREFIX + 2 + DEX_SUFFIX);
            int secondaryNumber = 2;

            while (dexFile != null) {
                String fileName = extractedFilePrefix + secondaryNumber + EXTRACTED_SUFFIX;
                File extractedFile = new File(dexDir, fileName);
                // The file is added before the attempts start, but if all three attempts fail the
                // method throws. The list is therefore returned only when every file has verified.
                files.add(extractedFile);

                int numAttempts = 0;
                boolean isExtractionSuccessful = false;
                // Each attempt rewrites the file through extract. A failed verification deletes
                // the file before the next try.
                while (numAttempts < MAX_EXTRACT_ATTEMPTS && !isExtractionSuccessful) {
                    numAttempts++;

                    // Create a zip file (extractedFile) containing only the secondary dex file
                    // (dexFile) from the apk.
                    extract(zip, dexFile, extractedFile, extractedFilePrefix);

                    // Verify that the extracted file is a valid zip file.
                    isExtractionSuccessful = verifyZipFile(extractedFile);

                    if (!isExtractionSuccessful) {
                        // Delete the extracted file
                        extractedFile.delete();
                    }
                }

                if (!isExtractionSuccessful) {
                    throw new IOException(
                            "Could not create zip file " + extractedFile.getAbsolutePath()
                                    + " for secondary dex (" + secondaryNumber + ")");
                }

                secondaryNumber++;
                dexFile = zip.getEntry(DEX_PREFIX + secondaryNumber + DEX_SUFFIX);
            }
        } finally {
            try {
                // A close error is only printed, so it cannot replace an exception thrown from the
                // extraction loop.
                zip.close();
            } catch (IOException e) {
                // ignore this
                e.printStackTrace();
            }
        }

        return files;
    }

    /**
     * Uses Editor.apply when it was resolved, and falls back to a synchronous commit when apply is
     * missing or invoking it throws.
     */
    private static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                return;
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        editor.commit();
    }

    /**
     * Save apk and extracted files info into preference.
     */
    private static void saveApkInfo(File preferencesDir, long timeStamp, long crc, int totalDexNumber) {
        // key：apk的最后修改时间、zip文件的crc校验码（内容）、dex 总数
        SharedPreferences.Editor editor = getMultiDexPreferences(preferencesDir).edit();
        // isModified compares the timestamp and CRC on the next load. loadExistingExtractions uses
        // the dex count to know how many files to expect.
        editor.putLong(KEY_TIME_STAMP, timeStamp);
        editor.putLong(KEY_CRC, crc);
        editor.putInt(KEY_DEX_NUMBER, totalDexNumber);
        apply(editor);
    }

    private static File getPreferencesDir(String packageName) {
        // Each plugin gets its own multidex.version file, in a shared_prefs folder under the data
        // directory PluginContext reports for the package.
        return new File(PluginContext.getDataDir(packageName), "shared_prefs");
    }

    /** 直接读取 prefs 文件 */
    private static SharedPreferences getMultiDexPreferences(File dir) {
        // Instances are cached by file path, so all callers in the process share one object per
        // prefs file. The whole lookup-or-create runs under the class lock.
        final File prefFile = new File(dir, PREFS_FILE + ".xml");
        synchronized (MultiDexExtractor.class) {
            if (sSharedPrefs == null) {
                sSharedPrefs = new HashMap<>();
            }
            SharedPreferencesImpl preferences = sSharedPrefs.get(prefFile.getPath());
            if (preferences == null) {
                // MODE_MULTI_PROCESS is added only from API 11, so other processes see the updates.
                int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS;
                preferences = new SharedPreferencesImpl(prefFile, mode);
                sSharedPrefs.put(prefFile.getPath(), preferences);
            }
            return preferences;
        }
    }

    /**
     * Prepare directory to contain extracted multidex files. <br />
     * 删除目录中不以 extractedFilePrefix 开头的文件
     */
    private static void prepareDexDir(File dexDir, final String extractedFilePrefix) throws IOException {
        // mkdir creates only the last directory level. If the directory still does not exist
        // afterwards, the IOException stops extraction.
        dexDir.mkdir();
        if (!dexDir.isDirectory()) {
            throw new IOException("Failed to create dex directory " + dexDir.getPath());
        }

        // Clean possible old archives
        File[] files = dexDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().startsWith(extractedFilePrefix);
            }
        });

        // listFiles returns null when the directory cannot be listed, and nothing is deleted in
        // that case.
        if (files == null) {
            return;
        }
        for (File oldFile : files) {
            oldFile.delete();
        }
    }

    private static void extract(ZipFile apk, ZipEntry dexFile, File extractTo, String extractedFilePrefix)
            throws IOException {
        final InputStream in = apk.getInputStream(dexFile);
        ZipOutputStream out = null;
        // The temp file is created in the target directory, so renameTo stays on one filesystem.
        // Its name starts with the extracted prefix, so prepareDexDir's cleanup leaves it alone.
        File tempFile = File.createTempFile(extractedFilePrefix, EXTRACTED_SUFFIX, extractTo.getParentFile());
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile)));
            try {
                // Inside the new zip, the dex is stored as classes.dex, the entry name DexFile
                // loads from a zip.
                ZipEntry classesDex = new ZipEntry("classes.dex");
                // keep zip entry time
                classesDex.setTime(dexFile.getTime());
                out.putNextEntry(classesDex);

                byte[] buffer = new byte[BUFFER_SIZE];
                int length = in.read(buffer);
                while (length != -1) {
                    out.write(buffer, 0, length);
                    length = in.read(buffer);
                }
                out.closeEntry();
            } finally {
                out.close();
            }

            // The rename publishes the finished zip in one step, so a partly written file never
            // carries the final name.
            if (!tempFile.renameTo(extractTo)) {
                throw new IOException("Failed to rename " + tempFile.getAbsolutePath()
                        + " to " + extractTo.getAbsolutePath());
            }
        } finally {
            IOUtils.closeSilently(in);
            // After a successful rename this delete finds nothing under the temp name. After a
            // failure it removes the leftover file.
            tempFile.delete();
        }
    }

    /**
     * Check if ZIP file is valid. <br />
     */
    static boolean verifyZipFile(File file) {
        // A file counts as valid if ZipFile can open it, which reads its central directory; the
        // entries themselves are not checked. Any error on open or close returns false.
        try {
            ZipFile zipFile = new ZipFile(file);
            try {
                zipFile.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return false;
    }

}
