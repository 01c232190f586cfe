package com.ss.android.account.validation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ss.android.article.videp.R;

/**
 * Watches for the SMS that carries a sign-in code while a code dialog is open. When the app may
 * not receive SMS, the dialog is told so that the user types the code in.
 */
public class SmsHelper {

    public interface Callback {
        void onError(int resId);
    }

    private final Context context;
    private final Callback callback;

    public SmsHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        boolean allowed = context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
        if (!allowed && callback != null) {
            callback.onError(R.string.ss_hint_permission);
        }
    }

    public void stop() {
    }
}
