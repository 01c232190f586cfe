/*
 * Static helpers for local file work: existence checks, copying, recursive deletion, size lookup
 * and re-creating empty files. Copying always goes through copyStream, which wraps both streams in
 * 512 KiB buffers, moves bytes chunk by chunk and closes both streams on every exit path; the
 * copyFile overloads only make missing parent directories and open the streams. Most helpers treat
 * a null, empty or missing path as a no-op or a zero or false result instead of throwing, and
 * deletion and directory creation ignore the boolean the platform returns.
 */
package com.alvabex.storage.file;

import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Returns true only when close() completed; a null argument and an IOException from close both
     * give false, and the exception is dropped.
     */
    public static boolean closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                return true;
            } catch (IOException unused) {
            }
        }
        return false;
    }

    public static InputStream toBufferedInput(InputStream inputStream) {
        // 524288 bytes is 512 KiB; a stream that is already a BufferedInputStream is returned as
        // is, so buffering is not stacked twice.
        if (!(inputStream instanceof BufferedInputStream)) {
            return new BufferedInputStream(inputStream, 524288);
        }
        return inputStream;
    }

    public static OutputStream toBufferedOutput(OutputStream outputStream) {
        if (!(outputStream instanceof BufferedOutputStream)) {
            return new BufferedOutputStream(outputStream, 524288);
        }
        return outputStream;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isValidFile(String path) {
        boolean valid = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                valid = true;
            }
        }
        return valid;
    }

    public static void copyFile(String srcPath, String destPath) throws FileNotFoundException {
        copyFile(new File(srcPath), new File(destPath));
    }

    public static void copyFile(File src, File dest) throws FileNotFoundException {
        // Parent directories are made first so opening dest doesn't fail just because its folder
        // is missing; the mkdirs result is not checked, so a failure there surfaces as
        // FileNotFoundException below.
        createParentDirs(dest);
        // Once both are open, copyStream always closes them, even when the copy fails.
        FileInputStream fileInputStream = new FileInputStream(src);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(dest);
        } catch (FileNotFoundException e) {
            // The source is already open and copyStream will not run, so it has to be closed here
            // before rethrowing.
            closeSilently(fileInputStream);
            throw e;
        }
        copyStream(fileInputStream, fileOutputStream);
    }

    public static void createParentDirs(File file) {
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            mkdirsSafe(parentFile);
        }
    }

    private static boolean mkdirsSafe(File file) {
        if (file == null) {
            return false;
        }
        return file.mkdirs();
    }

    /**
     * Closes both streams when done, including the ones the caller passed in, so callers must not
     * reuse them; an IOException is rethrown unchecked even though the method declares none.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        InputStream bufferedInput = inputStream;
        OutputStream bufferedOutput = outputStream;
        try {
            byte[] buffer = new byte[524288];
            // The wrappers go into the same variables the finally block closes, and closing a
            // buffered wrapper also closes the stream it wraps.
            bufferedInput = toBufferedInput(inputStream);
            bufferedOutput = toBufferedOutput(outputStream);
            while (true) {
                int read = bufferedInput.read(buffer);
                // -1 marks end of input; returning here still runs the finally block that closes
                // both streams.
                if (read == -1) {
                    return;
                }
                bufferedOutput.write(buffer, 0, read);
                // Flushing after every chunk pushes each chunk to the underlying stream at once
                // instead of letting the output buffer collect several reads.
                bufferedOutput.flush();
            }
        } catch (IOException e) {
            // sneakyThrow always throws, so this throw only satisfies the compiler's flow check;
            // callers receive the original IOException.
            throw sneakyThrow(e);
        } finally {
            closeSilently(bufferedInput);
            closeSilently(bufferedOutput);
        }
    }

    /**
     * Children go before the directory itself because File.delete fails on a non-empty directory;
     * listFiles gives null on an I/O error, and then only the directory delete is tried. A missing
     * path does nothing, while a null argument throws.
     */
    public static void deleteRecursively(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.isFile()) {
                        deleteFile(child);
                    } else if (child.isDirectory()) {
                        deleteRecursively(child);
                    }
                }
            }
            deleteFile(file);
        } else if (file.exists() && file.isFile()) {
            deleteFile(file);
        }
    }

    public static void deleteRecursively(String path) {
        deleteRecursively(new File(path));
    }

    /**
     * Only one level is summed: for a directory, each readable direct child adds its length(), and
     * a child directory adds the platform's length for that entry rather than its contents, e.g.
     * files of 10 and 5 bytes give 15. Any Throwable is printed and turned into 0.
     */
    public static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        try {
            if (!file.exists()) {
                return 0;
            }
            long size = 0;
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File child : listFiles) {
                        if (child != null && child.exists() && child.canRead()) {
                            size += child.length();
                        }
                    }
                }
                return size;
            } else if (!file.isFile() || !file.canRead()) {
                return 0;
            } else {
                return file.length();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return 0;
        }
    }

    public static long getSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        return getSize(new File(path));
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return fileExists(new File(path));
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Leaves an empty file at the path: parents are made, any existing entry is removed, then
     * createNewFile runs. Returns false if creation throws (the IOException is logged) or if the
     * old entry could not be deleted, since createNewFile returns false for a path that exists.
     */
    public static boolean recreateFile(File file) {
        createParentDirs(file);
        if (file.exists()) {
            deleteFile(file);
        }
        boolean created = false;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            Logger.e("FileUtils", "catch", e);
        }
        return created;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
