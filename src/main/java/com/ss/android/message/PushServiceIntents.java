package com.ss.android.message;

import android.content.Context;
import android.content.Intent;

/**
 * The intent that starts and binds the app's push service: the action of its IPushService,
 * addressed to this package.
 */
class PushServiceIntents {

    static Intent createServiceIntent(Context context) {
        Intent intent = new Intent(IPushService.DESCRIPTOR);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
