/*
 * Permission callback that, once the permission is granted, calls AdUtils.callWithPermission with
 * the stored permission, source and extras. The context is read from owner.contextRef at grant
 * time, not at construction. A denial does nothing.
 */
package com.ss.android.newmedia.jsbridge;

import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.newmedia.util.AdUtils;

import org.json.JSONObject;

class PermissionGrantHandler extends PermissionCallback {
    final WebJsBridge owner;
    final String permission;
    final String source;
    final JSONObject extras;

    PermissionGrantHandler(WebJsBridge owner, String permission, String source, JSONObject extras) {
        this.owner = owner;
        this.permission = permission;
        this.source = source;
        this.extras = extras;
    }

    @Override
    public void onGranted() {
        AdUtils.callWithPermission(this.permission, this.source, this.owner.contextRef.get(), true, this.extras);
    }

    @Override
    public void onDenied(String permName) {
        // do nothing
    }
}
