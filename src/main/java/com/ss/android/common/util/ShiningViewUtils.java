package com.ss.android.common.util;

import android.text.TextUtils;
import android.view.View;

import com.ss.android.common.ui.view.ShiningView;

/**
 * Shows the verified badge (a ShiningView over the avatar) of the users that the server marks
 * as verified.
 */
public class ShiningViewUtils {

    public enum UserType {
        NONE,
        VERIFIED;

        /**
         * A user with an auth type (any non-empty one) is verified.
         */
        public static UserType getInstFrom(String authType) {
            return TextUtils.isEmpty(authType) ? NONE : VERIFIED;
        }
    }

    public static void setUserType(ShiningView view, UserType type) {
        if (view == null) {
            return;
        }
        view.setVisibility(type == UserType.VERIFIED ? View.VISIBLE : View.GONE);
    }
}
