package com.ss.android.account.validation;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.telephony.TelephonyUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtils {

    public static boolean isValidPhoneLength(CharSequence input) {
        // Requires 11 or more characters without a leading '+', or 14 or more with one. Example:
        // "13800000000" (11) passes, and "+8613800000000" (14) passes. A null input throws.
        return (input.length() >= 11 && input.charAt(0) != '+') || input.length() >= 14;
    }

    public static boolean isChinesePhone(CharSequence phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Accepts an optional +86 or 86 prefix followed by 1 and ten more digits. Example:
        // "+8613912345678" matches. Spaces or dashes cause a rejection.
        String RE_PHONE = "^((\\+86)|(86))?(1\\d{10})$";
        Pattern p = Pattern.compile(RE_PHONE);
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }

    public static String getDeviceNumber(Context ctx) {
        String deviceNumber = "";
        // Any failure, such as a missing permission or service, yields the empty string.
        try {
            deviceNumber = TelephonyUtils.getPhoneNumber((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
        } catch (Throwable ignored) {
        }
        return deviceNumber;
    }

    /**
     * check if has ready SIM
     */
    public static boolean isSimReady(Context context) {
        boolean simReady = false;
        try {
            // Any exception is reported as "not ready" rather than thrown.
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            simReady = tm.getSimState() == TelephonyManager.SIM_STATE_READY;
        } catch (Throwable ignored) {
        }
        return simReady;
    }

    public static boolean isCodeValid(CharSequence input) {
        // Only a minimum length of 4 is checked; the content is not checked.
        return input != null && input.length() >= 4;
    }

    public static boolean isNotEmpty(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

    /**
     * The avatar on the profile screen dims while pressed, like the other tappable account views.
     */
    public static void setupAvatarView(View avatarView) {
        setPressAlpha(avatarView);
    }

    /**
     * set a AlphaPress Listener to a view which will change alpha of the view while user press on it
     *
     * @param view the view to receive the listener
     */
    public static void setPressAlpha(View view) {
        view.setOnTouchListener(new AlphaTouchListener());
    }
}
