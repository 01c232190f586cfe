/*
 * Small static file helpers that append one line of text, delete a file by path, and read a whole
 * file back into one string. Each method opens and closes its own stream, so calls share no state.
 */
package com.ss.android.crash.log;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class LogFileUtils {

    /**
     * 在文件末尾添加新行
     */
    static void writeLine(File file, String log) throws IOException {
        // A null file or empty text writes nothing, so a blank line is never appended.
        if (file == null || TextUtils.isEmpty(log))
            return;

        OutputStream out = null;

        try {
            // The true flag opens the file in append mode, and the file is created if it does not
            // exist.
            out = new FileOutputStream(file, true);
            // getBytes uses the platform default charset. The finally block closes the stream even
            // if the write throws.
            out.write((log + "\n").getBytes());
        } finally {
            if (null != out) {
                out.close();
            }
        }

    }

    /**
     * 删除文件
     */
    static void deleteFile(String path) {
        if (TextUtils.isEmpty(path))
            return;

        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    /**
     * 读取文件内容
     */
    static String readFile(String path) throws IOException {
        // An empty path gives null, not an empty string. A path to a missing file makes the
        // FileReader constructor throw FileNotFoundException.
        if (TextUtils.isEmpty(path))
            return null;

        File file = new File(path);

        // Lines are joined without separators, so "a\nb" comes back as "ab". The reader is
        // closed even when a read fails.
        BufferedReader reader = new BufferedReader(new FileReader(file));

        String line;
        StringBuilder sBuilder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sBuilder.append(line);
            }
        } finally {
            CrashUtils.closeQuietly(reader);
        }

        return sBuilder.toString();
    }
}
