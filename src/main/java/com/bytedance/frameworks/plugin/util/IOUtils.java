package com.bytedance.frameworks.plugin.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stream and file copies used by the plugin installer.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8192;

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Copies everything from in to out; neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        out.flush();
    }

    /**
     * Copies a file, creating the parent directories of the target.
     */
    public static void copyFile(String sourcePath, String targetPath) throws IOException {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(sourcePath));
            copyToFile(in, new File(targetPath));
        } finally {
            closeSilently(in);
        }
    }

    /**
     * Extracts one zip entry to a file.
     */
    public static void copyFile(ZipFile zipFile, ZipEntry entry, File target) throws IOException {
        InputStream in = null;
        try {
            in = zipFile.getInputStream(entry);
            copyToFile(in, target);
        } finally {
            closeSilently(in);
        }
    }

    private static void copyToFile(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));
            copyStream(in, out);
        } finally {
            closeSilently(out);
        }
    }
}
