package com.ss.android.newmedia.feedback;

import android.content.Context;

import com.ss.android.downloadhelper.DownloadHelper;
import com.ss.android.downloadhelper.DownloadHelperService;
import com.ss.android.newmedia.BaseAppData;

/**
 * Gives the app data its prompt queue: the alert manager of the server's alerts and feedback
 * replies.
 */
public class AlertManagerService implements DownloadHelperService {

    @Override
    public DownloadHelper getDownloadHelper(Context context) {
        // the manager reads its times from the app data; before it exists there is no queue
        return BaseAppData.getInstanceOrNull() != null ? new FeedbackAlertManager(context) : null;
    }
}
