package com.bytedance.frameworks.plugin.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything below it. A missing path is ignored.
     */
    public static void deleteDir(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
