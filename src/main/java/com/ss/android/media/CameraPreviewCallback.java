/*
 * Declares callbacks for a preview becoming ready and for its enabled state changing.
 */
package com.ss.android.media;

public interface CameraPreviewCallback {

    void onPreviewReady();

    void onPreviewStateChanged(boolean enable);

}
