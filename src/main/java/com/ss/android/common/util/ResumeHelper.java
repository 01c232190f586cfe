package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.app.ResumableActivity;

/**
 * The network monitor of a list page: it reads the network again each time the page resumes,
 * and tells the list whether it may load (any network) and load more by itself (Wi-Fi only;
 * on a mobile network the user asks for more).
 */
public class ResumeHelper extends NetworkMonitor {

    private final Context context;

    public ResumeHelper(Context context) {
        super(context);
        this.context = context;
    }

    public void onResume() {
        updateNetworkType();
    }

    public void onDestroy() {
        unregister();
    }

    public boolean isNetworkAvailable() {
        return isConnected();
    }

    public boolean shouldAutoLoad() {
        return isWifi();
    }

    /**
     * Whether the page's activity is resumed.
     */
    public boolean isResumed() {
        if (context instanceof ResumableActivity) {
            return ((ResumableActivity) context).isResumed();
        }
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
