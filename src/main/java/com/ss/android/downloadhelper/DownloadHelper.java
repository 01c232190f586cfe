package com.ss.android.downloadhelper;

import android.app.Dialog;

import com.ss.android.service.DialogQueue;

/**
 * The app data's queue of prompts (server alerts, push alerts): busy while one shows, refreshed
 * when the app's settings change.
 */
public interface DownloadHelper extends DialogQueue {

    default boolean isBusy() {
        return isDialogShowing();
    }

    default void enqueue(Dialog dialog) {
        setDialog(dialog);
    }

    void refresh();
}
