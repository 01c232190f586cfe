package com.ss.android.newmedia;

import com.ss.android.common.callback.CallbackCenter;

/**
 * The event of the signed-in user's state changing (sign-in, sign-out, profile).
 */
final class UserStateChangedType extends CallbackCenter.ThemeEventType {

    UserStateChangedType(String name) {
        super(name);
    }
}
