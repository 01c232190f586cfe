package com.ss.android.article.videp;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The running processes as a device's activity manager hands them out, a new list for each call
 * that the caller may trim (the plug-in activity manager does), where Robolectric's shadow hands
 * out its own list, which can't be changed.
 */
@Implements(ActivityManager.class)
public class ShadowProcessListCopy extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<RunningAppProcessInfo> getRunningAppProcesses() {
        List<RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        return processes == null ? null : new ArrayList<>(processes);
    }
}
