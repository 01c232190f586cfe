/*
 * Keeps an on-disk image cache made of a hashedimages and a tmpimages directory under the external
 * cache path, plus an optional hashedimages directory under the package's external root. A key
 * maps to a file inside a subdirectory named by the key's first two characters. loadBitmap decodes
 * from the internal copy first and then from the external one. scheduleClearCache launches a
 * background ClearCacheTask at most once per 24 hours, and that task calls clearExpiredFiles.
 * clearExpiredFiles empties tmpimages and deletes old files in the hashed directories, except the
 * names returned by getKeepFileNames, which subclasses may override.
 */
package com.ss.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.alvabex.storage.file.StorageEnvironment;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.image.ImageStorageManager;

import java.io.File;
import java.util.Set;

public class BaseImageManager
{
    /**
     * Shared by all instances; it is set just before a ClearCacheTask is launched, so later
     * scheduleClearCache calls skip launching another one.
     */
    protected static volatile boolean clearingCache;
    protected final Context appContext;
    protected final String cacheRoot;
    protected String externalImageDir;
    protected String externalRoot;
    protected final String hashedImageDir;
    /**
     * Number of days a hashed image may stay unmodified before cleanup; a non-positive constructor
     * argument becomes 5.
     */
    protected final int imageCacheDays;
    protected final String packageName;
    protected final String tmpImageDir;
    /**
     * Always 1; ClearCacheTask passes it as the age limit for the external hashed directory.
     */
    protected final int tmpCacheDays;
    
    static {
        BaseImageManager.clearingCache = false;
    }
    
    public BaseImageManager(final Context context) {
        this(context, 5);
    }
    
    public BaseImageManager(final Context context, final int imageCacheDays) {
        if (imageCacheDays > 0) {
            this.imageCacheDays = imageCacheDays;
        }
        else {
            this.imageCacheDays = 5;
        }
        this.tmpCacheDays = 1;
        this.appContext = context.getApplicationContext();
        this.packageName = context.getPackageName();
        // The directory paths below are built by appending straight onto this value with no
        // separator added, so the layout depends on how this value ends.
        this.cacheRoot = StorageEnvironment.getExternalCachePath(context);
        try {
            // Any failure here disables the external directory: externalRoot and externalImageDir
            // stay null, and every external path method then returns null.
            this.externalRoot = PackageUtils.getExternalRootPath(context);
        }
        catch (Exception ex) {
            this.externalRoot = null;
        }
        if (!StringUtils.isEmpty(this.externalRoot)) {
            this.externalImageDir = this.externalRoot + "/hashedimages/";
        }
        else {
            this.externalImageDir = null;
        }
        this.hashedImageDir = this.cacheRoot + "hashedimages/";
        this.tmpImageDir = this.cacheRoot + "tmpimages/";
        // The internal directories are created only when isStorageAvailable reports mounted
        // storage; otherwise the paths are kept but may not exist.
        if (this.isStorageAvailable()) {
            final File rootDir = new File(this.cacheRoot);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            final File hashedDir = new File(this.hashedImageDir);
            if (!hashedDir.exists()) {
                hashedDir.mkdirs();
            }
            final File tmpDir = new File(this.tmpImageDir);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
        }
        // A failure while creating the external directory is swallowed, and the path itself is
        // still kept.
        try {
            if (!StringUtils.isEmpty(this.externalImageDir)) {
                final File externalDir = new File(this.externalImageDir);
                if (!externalDir.exists()) {
                    externalDir.mkdirs();
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Descends only one level: each subdirectory of the given directory is passed to
     * deleteExpiredFiles, so files lying directly in the directory are left untouched.
     */
    private void clearExpiredInDirs(final int days, final File file, final Set<String> set) {
        if (file.exists() && file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    final File child = listFiles[i];
                    if (child.isDirectory()) {
                        this.deleteExpiredFiles(days, child, set);
                    }
                }
            }
        }
    }
    
    /**
     * Deletes the plain files in the directory whose last-modified time is more than days old,
     * skipping names found in set; a null set keeps nothing. Subdirectories are not visited, and
     * delete failures are ignored.
     */
    private void deleteExpiredFiles(final int days, final File file, final Set<String> set) {
        if (file.exists() && file.isDirectory()) {
            final File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length != 0) {
                final long currentTimeMillis = System.currentTimeMillis();
                // For days = 5 this is 5 * 24 * 3600 * 1000 = 432,000,000 ms; the final long
                // factor makes the product a long.
                final long maxAgeMillis = days * 24 * 3600 * 1000L;
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    final File child = listFiles[i];
                    if (child.isFile()) {
                        final String name = child.getName();
                        if (set != null && set.contains(name)) {
                            continue;
                        }
                        try {
                            if (currentTimeMillis - child.lastModified() > maxAgeMillis) {
                                child.delete();
                            }
                        }
                        catch (Exception ex) {}
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first two characters of key when both are letters or digits, and "" otherwise.
     * Example: "ab9f" gives "ab", while "a", "-x1" or null give "".
     */
    private String getPrefix(final String key) {
        String substring = "";
        if (key != null) {
            final int length = key.length();
            substring = "";
            if (length >= 2) {
                substring = key.substring(0, 2);
                final char char1 = key.charAt(0);
                final char char2 = key.charAt(1);
                if (!Character.isLetterOrDigit(char1) || !Character.isLetterOrDigit(char2)) {
                    substring = "";
                }
            }
        }
        return substring;
    }
    
    /**
     * tmpimages is emptied outright, whatever the age of its files; a failure there is logged but
     * does not stop the age-based pass over the hashed directories.
     */
    protected void clearExpiredFiles(final int imageDays, final int externalDays) {
        try {
            PackageUtils.clearDirectory(this.tmpImageDir);
        }
        catch (Exception ex) {
            Logger.w("BaseImageManager", "clear tmpimages exception: " + ex);
        }
        final Set<String> keepFileNames = this.getKeepFileNames();
        this.clearExpiredInDirs(imageDays, new File(this.hashedImageDir), keepFileNames);
        if (!StringUtils.isEmpty(this.externalImageDir)) {
            this.clearExpiredInDirs(externalDays, new File(this.externalImageDir), keepFileNames);
        }
    }
    
    /**
     * Unlike clearExpiredFiles, this ignores age: everything in the hashed directories except the
     * kept names is handed to PackageUtils.deleteFilesExcept. Exceptions are swallowed.
     */
    public void clearUnkeptFiles() {
        try {
            final Set<String> keepFileNames = this.getKeepFileNames();
            if (!StringUtils.isEmpty(this.externalImageDir)) {
                PackageUtils.deleteFilesExcept(this.externalImageDir, keepFileNames);
            }
            if (this.isStorageAvailable()) {
                PackageUtils.deleteFilesExcept(this.hashedImageDir, keepFileNames);
            }
        }
        catch (Exception ex) {}
    }
    
    public boolean isCached(final String key) {
        return new File(this.getCachePath(key)).exists();
    }
    
    public String getCachePath(final String key) {
        // The layout is hashedImageDir + prefix + "/" + key; key "ab12" gives hashedImageDir +
        // "ab/ab12", and key "a" gives hashedImageDir + "/a".
        return new StringBuilder(this.hashedImageDir).append(this.getPrefix(key)).append("/").append(key).append("").toString();
    }
    
    /**
     * Uses the same layout as getCachePath but under the external directory; returns null when
     * that directory is disabled.
     */
    public String getExternalCachePath(final String key) {
        String path;
        if (StringUtils.isEmpty(this.externalImageDir)) {
            path = null;
        }
        else {
            path = new StringBuilder(this.externalImageDir).append(this.getPrefix(key)).append("/").append(key).append("").toString();
        }
        return path;
    }
    
    /**
     * Returns the path of the prefix subdirectory, without a trailing slash or file name.
     */
    public String getExternalPath(final String key) {
        if (!StringUtils.isEmpty(this.externalImageDir)) {
            return this.externalImageDir + this.getPrefix(key);
        }
        return null;
    }
    
    public String getFileName(final String key) {
        return key + "";
    }
    
    public String getHashedDirectory(final String key) {
        return this.hashedImageDir + this.getPrefix(key);
    }
    
    /**
     * Hook for subclasses that lists the file names to spare from cleanup. Here it returns null,
     * which deleteExpiredFiles treats as keeping nothing.
     */
    protected Set<String> getKeepFileNames() {
        return null;
    }
    
    /**
     * Reads the Environment state directly; a read-only mount also counts as mounted.
     */
    public boolean isExternalStorageMounted() {
        final String externalStorageState = Environment.getExternalStorageState();
        return "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
    }
    
    /**
     * Any exception from the storage check is treated as storage being unavailable.
     */
    public boolean isStorageAvailable() {
        try {
            return StorageEnvironment.isExternalStorageMounted();
        }
        catch (Exception ex) {
            if (Logger.debug()) {
                ex.printStackTrace();
            }
            return false;
        }
    }
    
    public Bitmap loadBitmap(final String key, final int width, final int height) {
        return this.loadBitmap(key, width, height, null);
    }
    
    public Bitmap loadBitmap(final String key, final int width, final int height, final Bitmap.Config config) {
        final String cachePath = this.getCachePath(key);
        // Fall back to the external copy when the internal one is missing
        return BitmapUtils.decodeBitmap(!new File(cachePath).isFile() ? this.getExternalCachePath(key) : cachePath, width, height, config);
    }
    
    /**
     * The value from getCacheSize is used as the time of the last clear, and setCacheSize stores
     * the new time; within 86,400,000 ms (24 hours) of it nothing is launched. The time is stored
     * before the task starts, so even a failed run waits a day before the next one.
     */
    public void scheduleClearCache() {
        if (!BaseImageManager.clearingCache) {
            final long lastClearTime = ImageStorageManager.getInstance().getCacheSize(this.appContext);
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastClearTime < 86400000L) {
                try {
                    ImageStorageManager.getInstance().getCacheCount();
                }
                catch (Exception ex) {}
            }
            else {
                ImageStorageManager.getInstance().setCacheSize(this.appContext, currentTimeMillis);
                BaseImageManager.clearingCache = true;
                new ClearCacheTask(this, "ClearCache").launch();
            }
        }
    }
}
