/*
 * Reads the repeat_bind_error flag only from a result for request code 1001 that did not return
 * RESULT_OK, and returns false in every other case, including null data.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.Intent;

public class RepeatBindChecker {

    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
        boolean isRepeat = false;
        if (requestCode == 1001 && resultCode != Activity.RESULT_OK && data != null) {
            isRepeat = data.getBooleanExtra("repeat_bind_error", false);
        }

        return isRepeat;
    }
}
