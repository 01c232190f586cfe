package com.bytedance.frameworks.plugin.util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * A checksum over the names and CRCs of every entry of the archive, so any change of its
     * content gives another value.
     */
    public static long getZipCrc(File archive) throws IOException {
        ZipFile zipFile = new ZipFile(archive);
        try {
            CRC32 crc = new CRC32();
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                crc.update(entry.getName().getBytes("UTF-8"));
                long entryCrc = entry.getCrc();
                for (int i = 0; i < 8; i++) {
                    crc.update((int) (entryCrc >>> (i * 8)) & 0xff);
                }
            }
            return crc.getValue();
        } finally {
            zipFile.close();
        }
    }
}
