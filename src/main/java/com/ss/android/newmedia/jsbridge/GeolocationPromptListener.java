/*
 * Click handler for a geolocation prompt. The negative button denies the origin without retaining
 * the choice, and the positive button grants it with retain set; both then dismiss the dialog. Any
 * other button is ignored, leaving the dialog open and the callback uninvoked.
 */
package com.ss.android.newmedia.jsbridge;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeolocationPromptListener implements DialogInterface.OnClickListener {
    final WebJsBridge owner;
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeolocationPromptListener(WebJsBridge owner, GeolocationPermissions.Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            this.callback.invoke(this.origin, false, false);
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            this.callback.invoke(this.origin, true, true);
            dialog.dismiss();
        }
    }
}
