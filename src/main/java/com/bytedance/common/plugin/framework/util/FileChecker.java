package com.bytedance.common.plugin.framework.util;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Checks that an installed plugin file, an APK or an extracted dex zip, is a readable archive
 * with content.
 */
public class FileChecker {

    public static boolean isValid(File file) {
        if (file == null || !file.isFile() || file.length() == 0) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            return zipFile.size() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
