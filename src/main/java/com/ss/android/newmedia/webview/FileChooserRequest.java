/*
 * Runs after a permission request made for a web page's file input. On grant it builds a capture
 * or chooser intent from the accept and capture types and hands it to the owning
 * BaseWebChromeClient. On denial it answers the client's pending file callback with null. If no
 * activity can handle the chosen intent, it switches the client to fallback mode and opens the
 * client's default intent instead.
 */
package com.ss.android.newmedia.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.ss.android.common.app.permission.PermissionCallback;

class FileChooserRequest extends PermissionCallback {
    final BaseWebChromeClient client;
    final String acceptType;
    final String captureType;

    FileChooserRequest(BaseWebChromeClient client, String acceptType, String captureType) {
        this.client = client;
        this.acceptType = acceptType;
        this.captureType = captureType;
    }

    @Override
    public void onGranted() {
        try {
            if (this.acceptType.equals("image/*")) {
                if (this.captureType.equals("camera")) {
                    this.client.openChooser(this.client.createImageCaptureIntent());
                } else {
                    Intent chooser = this.client.createChooserIntent(new Intent[]{this.client.createImageCaptureIntent()});
                    chooser.putExtra("android.intent.extra.INTENT", this.client.createContentIntent("image/*"));
                    this.client.openChooser(chooser);
                }
            } else if (this.acceptType.equals("video/*")) {
                if (this.captureType.equals("camcorder")) {
                    this.client.openChooser(this.client.createVideoCaptureIntent());
                } else {
                    Intent chooser = this.client.createChooserIntent(new Intent[]{this.client.createVideoCaptureIntent()});
                    chooser.putExtra("android.intent.extra.INTENT", this.client.createContentIntent("video/*"));
                    this.client.openChooser(chooser);
                }
            } else if (!this.acceptType.equals("audio/*")) {
            } else {
                if (this.captureType.equals("microphone")) {
                    this.client.openChooser(this.client.createAudioCaptureIntent());
                    return;
                }
                Intent chooser = this.client.createChooserIntent(new Intent[]{this.client.createAudioCaptureIntent()});
                chooser.putExtra("android.intent.extra.INTENT", this.client.createContentIntent("audio/*"));
                this.client.openChooser(chooser);
            }
        } catch (final ActivityNotFoundException e) {
            // fallbackMode is set before the default intent is opened. If that intent also has no
            // handler, only the first exception is printed.
            try {
                this.client.fallbackMode = true;
                this.client.openChooser(this.client.createDefaultIntent());
            } catch (ActivityNotFoundException e2) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDenied(String permission) {
        // Answering null releases the page's pending file request with no file selected.
        if (this.client.filePathCallback != null) {
            this.client.filePathCallback.onReceiveValue(null);
        }
    }
}
