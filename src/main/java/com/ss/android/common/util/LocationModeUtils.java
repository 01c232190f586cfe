package com.ss.android.common.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The location mode of the device (Settings.Secure.LOCATION_MODE), sent with feed requests.
 */
public class LocationModeUtils {

    @SuppressWarnings("deprecation")
    public static int getLocationMode(Context context) {
        if (context == null) {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
        try {
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return Settings.Secure.LOCATION_MODE_OFF;
        }
    }
}
