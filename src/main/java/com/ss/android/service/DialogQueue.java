package com.ss.android.service;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows the app's prompts one at a time over the resumed activity: a new one waits while another
 * is showing.
 */
public interface DialogQueue {

    boolean isDialogShowing();

    void setDialog(Dialog dialog);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void clear();
}
