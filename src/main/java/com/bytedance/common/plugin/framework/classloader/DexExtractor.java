/*
 * Unpacks a plugin APK's dex entries into single-entry zip files and reuses them on later calls
 * while the APK is unchanged. load compares the APK's modification time and zip CRC with a
 * fingerprint stored in the plugin SharedPreferences under the package name. On a mismatch, a
 * forced reload or a failed reuse it runs extractDexes, has LibExtractor copy native libraries
 * into libDir, and then saves a new fingerprint of the form time|crc|dexCount.
 * loadExistingDexFiles reads that count back.
 */
package com.bytedance.common.plugin.framework.classloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.common.plugin.framework.util.PluginUtil;
import com.bytedance.common.plugin.framework.util.ZipUtil;
import com.bytedance.common.utility.Logger;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class DexExtractor {

    private static final String TAG = "PluginExtractor";

    /**
     * Returns the dex zips in order, classes.dex first, paired with libDir. A failed reuse of
     * cached files falls back to extraction. An extraction failure throws IOException, while
     * native library errors are logged inside LibExtractor and not thrown.
     */
    public static Pair<List<File>, File> load(Context context, ApplicationInfo applicationInfo, File dexDir, File libDir, boolean forceReload) throws IOException {
        Log.i(TAG, "MultiDexExtractor.load(" + applicationInfo.sourceDir + ", " + forceReload + ")");

        final File sourceApk = new File(applicationInfo.sourceDir);
        final File dexDirFile = new File(applicationInfo.sourceDir);
        final long currentCrc = getChecksum(dexDirFile);

        final String packageName = applicationInfo.packageName;
        if (Logger.debug()) {
            Logger.d("Plugin", "load package = " + packageName);
        }

        /* See if we need to unzip the APK or not. */
        List<File> files;
        // With forceReload the stored fingerprint is not read. Native libraries are reinstalled
        // only on the extraction paths; when cached dexes are reused, libDir is left as it is.
        if (forceReload || isExtractionNeeded(context, packageName, dexDirFile, currentCrc)) {
            Log.i(TAG, "Detected that extraction must be performed.");
            files = extractDexes(sourceApk, dexDir);
            LibExtractor.installLibraries(sourceApk, libDir);
            // Saved only after extraction succeeded; the dex count recorded here tells the next
            // reuse how many files to expect.
            saveFingerprint(context, packageName, getModifiedTime(sourceApk), currentCrc, files.size());
        } else {
            try {
                // A missing or corrupt cached file surfaces here as IOException.
                files = loadExistingDexFiles(context, packageName, sourceApk, dexDir);
            } catch (IOException ioe) {
                Log.w(TAG, "Failed to reload existing extracted plugin dex files, falling back to fresh extraction", ioe);
                files = extractDexes(sourceApk, dexDir);
                LibExtractor.installLibraries(sourceApk, libDir);
                saveFingerprint(context, packageName, getModifiedTime(sourceApk), currentCrc, files.size());
            }
        }

        Log.i(TAG, "load found " + files.size() + " plugin dex files");
        return new Pair<>(files, libDir);
    }

    /**
     * Rebuilds the list from names alone: for plugin.apk and a fingerprint 5000|42|3 it expects
     * plugin.apk.classes1.zip to plugin.apk.classes3.zip in dexDir. It throws IOException at the
     * first one that is absent or fails the zip check.
     */
    private static List<File> loadExistingDexFiles(Context context, String packageName, File sourceApk, File dexDir) throws IOException {
        Log.i(TAG, "loading existing plugin dex files");

        String extractedFilePrefix = sourceApk.getName() + ".classes";
        SharedPreferences prefs = PluginUtil.getPluginPreferences(context);
        String fingerprint = prefs.getString(packageName, "");
        // One file is assumed when no fingerprint is stored or its third field is missing or not a
        // number.
        int totalDexNumber = 1;
        if (!TextUtils.isEmpty(fingerprint)) {
            try {
                totalDexNumber = Integer.parseInt(fingerprint.split("\\|")[2]);
            } catch (Exception ignored) {
                // Ignored.
            }
        }
        final List<File> files = new ArrayList<>(totalDexNumber);

        for (int secondaryNumber = 1; secondaryNumber <= totalDexNumber; secondaryNumber++) {
            String fileName = extractedFilePrefix + secondaryNumber + ".zip";
            File extractedFile = new File(dexDir, fileName);
            if (extractedFile.isFile()) {
                files.add(extractedFile);

                if (!ZipUtil.isValidZip(extractedFile)) {
                    Log.i(TAG, "Invalid zip file: " + extractedFile);
                    throw new IOException("Invalid ZIP file.");
                }

            } else {
                throw new IOException("Missing extracted plugin dex file '"
                                                + extractedFile.getPath() + "'");
            }
        }

        return files;
    }

    /**
     * True when the stored time or CRC differs from the current one. With no fingerprint, or a
     * malformed one, the unparsed values stay 0, so extraction is needed unless the current value
     * is also 0.
     */
    private static boolean isExtractionNeeded(Context context, String packageName, File sourceApk, long currentCrc) {
        long saveTime = 0;
        long saveCrc = 0;
        SharedPreferences prefs = PluginUtil.getPluginPreferences(context);
        String fingerprint = prefs.getString(packageName, "");
        if (!TextUtils.isEmpty(fingerprint)) {
            try {
                String[] arr = fingerprint.split("\\|");
                saveTime = Long.parseLong(arr[0]);
                saveCrc = Long.parseLong(arr[1]);
            } catch (Exception ignored) {
                // Ignored.
            }
        }

        long currentTime = getModifiedTime(sourceApk);
        if (Logger.debug()) {
            Logger.d("Plugin", "saveTime = " + saveTime);
            Logger.d("Plugin", "currentTime = " + currentTime);
            Logger.d("Plugin", "saveCrc = " + saveCrc);
            Logger.d("Plugin", "currentCrc = " + currentCrc);
        }
        return (saveTime != currentTime || saveCrc != currentCrc);
    }

    /**
     * Writes time|crc|count, e.g. 5000|42|2 for two dexes; the field order must match the indices
     * parsed in isExtractionNeeded and loadExistingDexFiles.
     */
    private static void saveFingerprint(Context context,
                                        String packageName,
                                        long currentTime,
                                        long currentCrc,
                                        int totalDexNumber) {

        SharedPreferences.Editor edit = PluginUtil.getPluginPreferences(context).edit();
        StringBuilder builder = new StringBuilder();
        builder.append(currentTime).append("|").append(currentCrc).append("|");
        builder.append(totalDexNumber);
        edit.putString(packageName, builder.toString());
        PluginUtil.apply(edit);
    }


    /**
     * File.lastModified gives 0 for a missing file; a value of -1 is returned as -2, so -1 never
     * comes out of this method.
     */
    private static long getModifiedTime(File apk) {
        long modifiedTime = apk.lastModified();
        if (modifiedTime == -1) {
            modifiedTime = modifiedTime - 1;
        }
        return modifiedTime;
    }

    /**
     * As in getModifiedTime, a CRC of -1 is returned as -2.
     */
    private static long getChecksum(File apk) throws IOException {
        long crc = ZipUtil.computeZipCrc(apk);
        if (crc == -1) {
            crc = crc - 1;
        }
        return crc;
    }

    /**
     * Clears the files PrefixFilter selects, then copies classes.dex, classes2.dex, classes3.dex
     * and so on to prefix1.zip, prefix2.zip and onward, stopping at the first missing index. For
     * example, classes.dex and classes2.dex without classes3.dex give two files, and an APK with
     * no classes.dex gives an empty list.
     */
    private static List<File> extractDexes(File sourceApk, File dexDir) throws IOException {
        String extractedFilePrefix = sourceApk.getName() + ".classes";
        deleteStaleFiles(dexDir, extractedFilePrefix);

        final List<File> files = new ArrayList<File>();

        final ZipFile apk = new ZipFile(sourceApk);
        try {
            int secondaryNumber = 1;
            ZipEntry dexFile = apk.getEntry("classes.dex");
            while (dexFile != null) {
                String fileName = extractedFilePrefix + secondaryNumber + ".zip";
                File extractedFile = new File(dexDir, fileName);
                files.add(extractedFile);

                Log.i(TAG, "Extraction is needed for file " + extractedFile);
                int numAttempts = 0;
                boolean isExtractionSuccessful = false;
                // Up to three attempts per dex, each deleting an output that fails the zip check;
                // an IOException from extractEntry is not retried and leaves the method.
                while (numAttempts < 3 && !isExtractionSuccessful) {
                    numAttempts++;

                    extractEntry(apk, dexFile, extractedFile, extractedFilePrefix);
                    isExtractionSuccessful = ZipUtil.isValidZip(extractedFile);
                    Log.i(TAG, "Extraction " + (isExtractionSuccessful ? "success" : "failed")
                            + " - length " + extractedFile.getAbsolutePath() + ": " + extractedFile.length());
                    if (!isExtractionSuccessful) {
                        extractedFile.delete();
                        if (extractedFile.exists()) {
                            Log.w(TAG, "Failed to delete corrupted plugin dex '" + extractedFile.getPath() + "'");
                        }
                    }
                }
                // Files already written for earlier dexes stay on disk when this throws.
                if (!isExtractionSuccessful) {
                    throw new IOException("Could not create zip file "
                            + extractedFile.getAbsolutePath() + " for plugin dex (" + secondaryNumber + ")");
                }

                secondaryNumber++;
                dexFile = apk.getEntry("classes" + secondaryNumber + ".dex");
            }
        } finally {
            // The ZipFile is closed on every exit; a close failure is only logged, so it cannot
            // replace an exception already in flight.
            try {
                apk.close();
            } catch (IOException e) {
                Log.w(TAG, "Failed to close resource", e);
            }
        }
        return files;
    }

    /**
     * mkdir creates only the last directory level, and the IOException covers both a failed create
     * and a path that is a plain file. Each file PrefixFilter accepts is deleted; a failed delete
     * or listing (null from listFiles) is only logged.
     */
    private static void deleteStaleFiles(File dexDir, final String extractedFilePrefix) throws IOException {
        dexDir.mkdir();

        /* Check that our directories are existing directories. */
        if (!(dexDir.isDirectory())) {
            throw new IOException("Failed to create dex directory " + dexDir.getPath());
        }

        // Clean possible old files
        File[] filesInDir = dexDir.listFiles(new PrefixFilter(extractedFilePrefix));
        if (filesInDir == null) {
            Log.w(TAG, "Failed to list plugin dex dir content (" + dexDir.getPath() + ").");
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
     * Writes the dex bytes as the single entry classes.dex of a new zip. Output goes to a temp
     * file in extractTo's own directory and is renamed onto extractTo only after the zip stream is
     * closed, so a write failure never leaves a partial file at extractTo. A failed rename throws.
     */
    private static void extractEntry(ZipFile apk, ZipEntry dexFile, File extractTo, String extractedFilePrefix)
            throws IOException {
        InputStream in = apk.getInputStream(dexFile);
        ZipOutputStream out = null;
        File tmp = File.createTempFile(extractedFilePrefix, ".zip", extractTo.getParentFile());
        Log.i(TAG, "Extracting " + tmp.getPath());
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                // The entry inside the zip is always named "classes.dex".
                ZipEntry classesDex = new ZipEntry("classes.dex");
                // keep the original entry time
                classesDex.setTime(dexFile.getTime());
                out.putNextEntry(classesDex);

                byte[] buffer = new byte[16384];
                int length = in.read(buffer);
                while (length != -1) {
                    out.write(buffer, 0, length);
                    length = in.read(buffer);
                }
                out.closeEntry();
            } finally {
                out.close();
            }
            Log.i(TAG, "Renaming to " + extractTo.getPath());
            if (!tmp.renameTo(extractTo)) {
                throw new IOException("Failed to rename \"" + tmp.getAbsolutePath()
                        + "\" to \"" + extractTo.getAbsolutePath() + "\"");
            }
        } finally {
            closeQuietly(in);
            // After a successful rename the temp path is gone, so this only removes what is left
            // of a failed write or rename.
            tmp.delete(); // return status ignored
        }
    }

    /**
     * Logs instead of throwing, so extractEntry's finally block still reaches the temp file
     * delete.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "Failed to close resource", e);
        }
    }
}
