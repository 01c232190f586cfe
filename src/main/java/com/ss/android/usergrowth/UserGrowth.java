package com.ss.android.usergrowth;

/**
 * The app's install source, as written into its apk.
 */
public class UserGrowth {

    /**
     * The app track JSON of the apk at path, or null when it holds none or can't be read.
     */
    public static String getAppTrack(String apkPath) {
        try {
            return ApkTrackReader.read(apkPath);
        } catch (Exception e) {
            return null;
        }
    }
}
