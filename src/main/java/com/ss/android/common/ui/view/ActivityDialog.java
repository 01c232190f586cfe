package com.ss.android.common.ui.view;

import android.app.Activity;

/**
 * A dialog that belongs to an activity and keeps it at hand for what its buttons start.
 */
public class ActivityDialog extends SafeDialog {

    protected final Activity activity;

    public ActivityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
