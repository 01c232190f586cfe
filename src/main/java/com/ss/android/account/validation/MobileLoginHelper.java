package com.ss.android.account.validation;

import android.content.Context;

public class MobileLoginHelper {

    /**
     * Which sign-in form opens first. The SMS code form also registers a new number, so it comes
     * first; the password form stays one tap away from it.
     */
    public static boolean isMobileLoginPreferred(Context context) {
        return true;
    }
}
