package com.bytedance.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the maker's bitmap helpers (com.bytedance.common.utility.BitmapUtils, not served):
 * decoding scaled down through BitmapFactory, EXIF rotation, saving bytes.
 */
public class BitmapUtils {

    private static int sampleSize(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while ((maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && bounds.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /** Decodes the file at about the given size (a power-of-two sample). */
    public static Bitmap decodeBitmap(String path, int width, int height, Bitmap.Config config) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize(path, width, height);
            if (config != null) {
                opts.inPreferredConfig = config;
            }
            return BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeSampled(String path, int width, int height) {
        return decodeBitmap(path, width, height, null);
    }

    /** Decodes the file scaled so that its longer side is at most maxSide. */
    public static Bitmap decodeBitmapScaled(String path, int maxSide) {
        Bitmap bitmap = decodeBitmap(path, maxSide, maxSide, null);
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /** The rotation in degrees that the file's EXIF orientation asks for. */
    public static int getExifRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBytesToFile(byte[] data, String dir, String name) {
        if (data == null || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
