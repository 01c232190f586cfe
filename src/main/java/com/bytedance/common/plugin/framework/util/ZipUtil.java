/*
 * Computes a CRC32 over the central directory of a zip file. It first finds the
 * end-of-central-directory record by scanning backward from the end of the file, then reads the
 * directory's size and offset from that record. The directory bytes are then fed to CRC32 in
 * bounded chunks, and the file is closed afterward. A separate check reports whether a file opens
 * as a zip at all.
 */
package com.bytedance.common.plugin.framework.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtil {
    public static long computeZipCrc(File zip) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(zip, "r");
        try {
            return computeCrc(raf, findEndOfCentralDirectory(raf));
        } finally {
            raf.close();
        }
    }

    static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile in)
            throws IOException {
        long length = in.length();
        long endSigStart = length - 22; // Section 4.3.16 ECD_LEN
        // Files shorter than the 22-byte minimum record are rejected at once.
        if (endSigStart < 0) {
            throw new ZipException("File too short to be a zip file: " + in.length());
        }
        long stop = Math.max(0, endSigStart - 65536); // ECD may contain up to 64K comments
        int ecdSig = Integer.reverseBytes(101010256); // Section 4.3.16
        // Scans backward one byte at a time: for a 100-byte file it starts at offset 78, and stop
        // is 0.
        do {
            in.seek(endSigStart);
            // readInt is big-endian while zip fields are little-endian, which is why the signature
            // was byte-reversed above.
            if (in.readInt() == ecdSig) {
                in.skipBytes(2); // Section 4.3.16 ECD_DISK_NUMBER
                in.skipBytes(2); // ECD_DISK_START
                in.skipBytes(2); // ECD_ENTRIES_IN_DIR_ON_DISK
                in.skipBytes(2); // ECD_ENTRIES_IN_DIR
                EndOfCentralDirectory result = new EndOfCentralDirectory();
                // Reversing the bytes converts from little-endian, and the mask keeps the value
                // unsigned, so an int of -1 becomes 4294967295.
                result.centralDirSize = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL; // ECD_SIZE
                result.centralDirOffset = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL; // ECD_OFFSET
                return result;
            }
            endSigStart--;
        } while (endSigStart >= stop);
        throw new ZipException("End Of Central Directory signature not found");
    }

    /**
     * Reads exactly centralDirSize bytes from the offset: 40000 bytes go in reads of 16384, 16384
     * and 7232. End of file stops the loop early.
     */
    static long computeCrc(RandomAccessFile in, EndOfCentralDirectory dir) throws IOException {
        CRC32 crc = new CRC32();
        long remaining = dir.centralDirSize;
        in.seek(dir.centralDirOffset);
        int readSize = (int) Math.min(16384, remaining);
        byte[] buffer = new byte[16384];
        int bytesRead = in.read(buffer, 0, readSize);
        while (bytesRead != -1) {
            crc.update(buffer, 0, bytesRead);
            remaining -= bytesRead;
            readSize = (int) Math.min(16384, remaining);
            // A zero-size directory also ends here after one empty update, leaving the CRC of no
            // bytes.
            if (readSize == 0) {
                break;
            }
            bytesRead = in.read(buffer, 0, readSize);
        }
        return crc.getValue();
    }

    static class EndOfCentralDirectory {
        /**
         * Both fields hold unsigned 32-bit values widened to long.
         */
        long centralDirSize;
        long centralDirOffset;
    }

    public static boolean isValidZip(File zipFile) {
        try {
            // A file counts as valid when ZipFile opens it; a failure while closing also returns
            // false.
            ZipFile zip = new ZipFile(zipFile);
            try {
                zip.close();
                return true;
            } catch (IOException e) {
                Log.w("ZipUtil", "Failed to close zip file: " + zipFile.getAbsolutePath());
            }
        } catch (ZipException ex) {
            Log.w("ZipUtil", "File " + zipFile.getAbsolutePath()
                    + " is not a valid zip file.", ex);
        } catch (IOException ex) {
            Log.w("ZipUtil", "Got an IOException trying to open zip file: "
                    + zipFile.getAbsolutePath(), ex);
        }
        return false;
    }
}
