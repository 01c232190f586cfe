/*
 * Callback interface reporting a download's start, its failure with a code and message, or its
 * resulting file.
 */
package com.ss.android.saveu.plugin;

import java.io.File;

public interface DownloadListener {
    void onStart();
    void onError(int errorCode, String msg);
    void onSuccess(File path);
}
