package com.ss.android.common.app;

import android.app.Activity;

/**
 * Something shown inside an activity (as a page) that hands out that activity.
 */
public interface ActivityProvider {

    Activity getActivity();
}
