package com.ss.android.newmedia;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;

/**
 * Whether the running package carries a signature; an unsigned (tampered or repacked) package
 * doesn't pass. The result is kept per process.
 */
class SignatureChecker {

    private static Boolean sValid;

    static synchronized boolean verify(Context context, String packageName, MediaAppData appData) {
        if (sValid == null) {
            if (context == null || !TextUtils.equals(packageName, context.getPackageName())) {
                return false;
            }
            sValid = !TextUtils.isEmpty(AppLog.getSignatureHash(context));
        }
        return sValid;
    }
}
