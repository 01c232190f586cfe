package com.ss.android.download;

/**
 * The name of the preferences file that holds the download settings; the application loads it
 * before it sets the download manager going.
 */
public class DownloadConfigs {

    private static String sPrefsName = "misc_config";

    public static void load(String prefsName) {
        if (prefsName != null) {
            sPrefsName = prefsName;
        }
    }

    public static String getPrefsName() {
        return sPrefsName;
    }
}
