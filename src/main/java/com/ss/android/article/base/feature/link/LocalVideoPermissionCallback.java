/*
 * Relays the storage permission result to LocalVideoActivity: a grant continues into bindCallback
 * to start playback, and a denial closes the activity.
 */
package com.ss.android.article.base.feature.link;

import com.ss.android.common.app.permission.PermissionCallback;

class LocalVideoPermissionCallback extends PermissionCallback {
    final LocalVideoActivity activity;

    LocalVideoPermissionCallback(LocalVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.bindCallback();
    }

    @Override
    public void onDenied(String permission) {
        activity.finish();
    }
}
