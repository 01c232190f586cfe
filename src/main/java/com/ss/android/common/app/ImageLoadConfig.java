package com.ss.android.common.app;

/**
 * The user's image settings as the screens that load images read them: whether images load
 * (the load mode), their quality and their size.
 */
public class ImageLoadConfig {

    private static int sLoadImagePref;

    private static int sImageQualityPref;

    private static int sImageSizePref;

    public static void init(int loadImagePref, int imageQualityPref, int imageSizePref) {
        sLoadImagePref = loadImagePref;
        sImageQualityPref = imageQualityPref;
        sImageSizePref = imageSizePref;
    }
}
