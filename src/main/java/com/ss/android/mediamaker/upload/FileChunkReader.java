/*
 * Reads a file in fixed-size pieces for chunked upload. The caller owns the position: readChunk
 * reads from the current offset but never advances it, so the caller must call setOffset with the
 * next position between reads and use hasMore to decide when to stop. Each read opens and closes
 * its own stream.
 */
package com.ss.android.mediamaker.upload;

import com.bytedance.common.utility.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileChunkReader {

    private static final String TAG = FileChunkReader.class.getSimpleName();
    private File file;
    /**
     * Default size in bytes: 500 × 1024 = 512000.
     */
    private int chunkSize = 500 * 1024; //500kb
    private long offset;

    public FileChunkReader(File file) {
        this.file = file;
    }

    public long getLength() {
        return this.file != null ? this.file.length() : 0;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public boolean hasMore() {
        // Compares against the file length, so an empty file reports no data left.
        return this.file != null && offset < this.file.length();
    }

    public boolean exists() {
        return this.file != null && this.file.exists();
    }

    public String getFileName() {
        return this.file != null ? this.file.getName() : "";
    }

    public long getOffset() {
        return offset;
    }

    /**
     * Negative offsets are clamped to 0.
     */
    public void setOffset(long offset) {
        this.offset = offset < 0 ? 0 : offset;
    }

    /**
     * Returns null when the file is missing or when an I/O error occurs while reading the chunk.
     */
    public byte[] readChunk() {
        if (this.file == null || !this.file.exists()) {
            return null;
        }

        byte[] datas = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(this.file));
            byte[] _buffer = new byte[1024 * 10];
            int size = 0;
            int count = 0;
            // The skip is needed on every call because each new stream starts at byte 0.
            if (offset > 0) {
                in.skip(offset);
            }
            // Gathers data in 10 KB reads until chunkSize bytes are collected or the file ends,
            // and shortens the last read so the total never exceeds chunkSize. Example: with the
            // default size, 50 reads of 10240 bytes make 512000. At end of file the result is an
            // empty array, not null, and a chunkSize of 0 or less also gives an empty array.
            while (size != -1 && count < this.chunkSize) {
                int readBuffSize = _buffer.length;
                if ((this.chunkSize - count) < readBuffSize) {
                    readBuffSize = this.chunkSize - count;
                }

                size = in.read(_buffer, 0, readBuffSize);

                if (size > -1) {
                    count += size;
                    baos.write(_buffer, 0, size);
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "catch", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(TAG, "catch", e);
                }
            }

        }
        datas = baos.toByteArray();

        return datas;
    }
}
