package com.ss.android.common.app;

import android.app.Activity;
import android.content.ContextWrapper;

/**
 * A context that wraps an activity and hands it out, for views that are inflated with a themed
 * or otherwise wrapped context but need their activity.
 */
public class ActivityContextWrapper extends ContextWrapper {

    private final Activity activity;

    public ActivityContextWrapper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
