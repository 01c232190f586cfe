package com.bytedance.common.utility.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's file helpers (com.bytedance.common.utility.io.FileUtils, not served):
 * copying, reading and saving files, and telling an image's type from its first bytes.
 */
public class FileUtils {

    public enum ImageType {
        JPG, PNG, GIF, BMP, UNKNOWN
    }

    /** The image type from the file's signature bytes. */
    public static ImageType getImageType(String path) {
        byte[] head = new byte[8];
        int n;
        try (InputStream in = new FileInputStream(path)) {
            n = in.read(head);
        } catch (Exception e) {
            return ImageType.UNKNOWN;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return ImageType.JPG;
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageType.PNG;
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageType.GIF;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return ImageType.BMP;
        }
        return ImageType.UNKNOWN;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Writes the stream to dir/name, making dir when missing. */
    public static boolean saveInputStream(InputStream in, String dir, String name) {
        if (in == null || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean copyFile(String srcPath, String destDir, String destName) {
        try {
            return saveInputStream(new FileInputStream(srcPath), destDir, destName);
        } catch (IOException e) {
            return false;
        }
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
