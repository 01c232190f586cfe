/*
 * Writes a Bitmap as a PNG file named fileName inside path, creating the directory and the file
 * first when they are absent.
 */
package com.ss.android.media.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

    private static final String TAG = ImageSaver.class.getSimpleName();

    public static boolean saveBitmap(Bitmap bitmap, String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns false if the file cannot be created; an existing file is overwritten, because
        // FileOutputStream truncates it.
        File file = new File(dir + "/" + fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect; the result is whatever compress
            // reports, and any write exception yields false.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
