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
     * Returns true only if a non-null stream closed without error; close failures are swallowed.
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
        if (!(inputStream instanceof BufferedInputStream)) {
            // Wraps with a 512 KiB buffer (524288 bytes) unless the stream is already buffered.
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

    public static boolean isValidFile(String str) {
        boolean z = false;
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.isFile() && file.exists()) {
                z = true;
            }
        }
        return z;
    }

    public static void copyFile(String str, String str2) throws FileNotFoundException {
        copyFile(new File(str), new File(str2));
    }

    public static void copyFile(File file, File file2) throws FileNotFoundException {
        createParentDirs(file2);
        // Once both are open, copyStream always closes them, even when the copy fails.
        FileInputStream fileInputStream = new FileInputStream(file);
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = new FileOutputStream(file2);
        } catch (FileNotFoundException e) {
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

    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        InputStream bufferedInput = inputStream;
        OutputStream bufferedOutput = outputStream;
        try {
            // The 512 KiB chunk matches the wrapper buffer size, so each read can fill one full
            // buffer.
            byte[] bArr = new byte[524288];
            bufferedInput = toBufferedInput(inputStream);
            bufferedOutput = toBufferedOutput(outputStream);
            while (true) {
                int read = bufferedInput.read(bArr);
                if (read == -1) {
                    return;
                }
                bufferedOutput.write(bArr, 0, read);
                // Flushing after every chunk pushes data out as it is copied instead of holding it
                // in the buffer.
                bufferedOutput.flush();
            }
        } catch (IOException e) {
            // IOException is rethrown unchecked and unchanged, so callers see it without a throws
            // clause.
            throw sneakyThrow(e);
        } finally {
            // Closes the wrappers, which also close the wrapped streams.
            closeSilently(bufferedInput);
            closeSilently(bufferedOutput);
        }
    }

    public static void deleteRecursively(File file) {
        // Children are deleted before their directory, since a non-empty directory can't be
        // removed; failed deletes are ignored.
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    if (file2.isFile()) {
                        deleteFile(file2);
                    } else if (file2.isDirectory()) {
                        deleteRecursively(file2);
                    }
                }
            }
            deleteFile(file);
        } else if (file.exists() && file.isFile()) {
            deleteFile(file);
        }
    }

    public static void deleteRecursively(String str) {
        deleteRecursively(new File(str));
    }

    public static long getSize(File file) {
        if (file == null) {
            return 0;
        }
        try {
            if (!file.exists()) {
                return 0;
            }
            long j = 0;
            // Only direct children are summed: nested directories add only their own entry length,
            // not their contents.
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (File file2 : listFiles) {
                        if (file2 != null && file2.exists() && file2.canRead()) {
                            j += file2.length();
                        }
                    }
                }
                return j;
            } else if (!file.isFile() || !file.canRead()) {
                return 0;
            } else {
                return file.length();
            }
        } catch (Throwable th) {
            th.printStackTrace();
            return 0;
        }
    }

    public static long getSize(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return getSize(new File(str));
    }

    public static boolean fileExists(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return fileExists(new File(str));
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public static void deleteFile(String str) {
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns false when the file could not be created, including when an old copy couldn't be
     * deleted.
     */
    public static boolean recreateFile(File file) {
        createParentDirs(file);
        if (file.exists()) {
            deleteFile(file);
        }
        boolean z = false;
        try {
            z = file.createNewFile();
        } catch (IOException e) {
            Logger.e("FileUtils", "catch", e);
        }
        return z;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics erasure turns the cast into a no-op, so a checked exception escapes undeclared;
        // the return type only lets callers write "throw".
        throw (T) thrown;
    }
}
