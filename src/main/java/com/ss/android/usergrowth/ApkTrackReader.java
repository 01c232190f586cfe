package com.ss.android.usergrowth;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Reads the app track data (the JSON naming where the install came from) that the distributor
 * writes into the comment of the apk's zip end record.
 */
public class ApkTrackReader {

    private static final int END_RECORD_SIGNATURE = 0x06054b50;
    private static final int END_RECORD_SIZE = 22;

    /**
     * The comment of the apk at path when it holds a JSON object, else null.
     */
    public static String read(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length();
            // The comment is at most 0xffff bytes, so the end record starts no further back.
            long stop = Math.max(0, length - END_RECORD_SIZE - 0xffff);
            for (long pos = length - END_RECORD_SIZE; pos >= stop; pos--) {
                file.seek(pos);
                if (Integer.reverseBytes(file.readInt()) != END_RECORD_SIGNATURE) {
                    continue;
                }
                file.seek(pos + 20);
                int commentLength = Short.reverseBytes(file.readShort()) & 0xffff;
                if (pos + END_RECORD_SIZE + commentLength != length) {
                    continue;
                }
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                String text = new String(comment, Charset.forName("UTF-8")).trim();
                return text.startsWith("{") ? text : null;
            }
            return null;
        } finally {
            file.close();
        }
    }
}
