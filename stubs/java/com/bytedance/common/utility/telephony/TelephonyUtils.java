package com.bytedance.common.utility.telephony;

import android.telephony.TelephonyManager;

/**
 * Stand-in for the maker's TelephonyUtils (com.bytedance.common.utility.telephony, not served).
 */
public class TelephonyUtils {

    /** The line's phone number; "" when it is unknown or may not be read. */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber(TelephonyManager manager) {
        if (manager == null) {
            return "";
        }
        try {
            String number = manager.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }
}
