package com.ss.android.common.ui.view;

import android.app.Activity;

import com.ss.android.article.videp.R;

/**
 * A dialog that belongs to an activity and keeps it at hand for what its buttons start.
 */
public class ActivityDialog extends SafeDialog {

    protected final Activity activity;

    public ActivityDialog(Activity activity) {
        // without the framed background, so that the window is all its content's
        super(activity, R.style.SSTheme_Dialog_Light_Transparent);
        this.activity = activity;
    }
}
