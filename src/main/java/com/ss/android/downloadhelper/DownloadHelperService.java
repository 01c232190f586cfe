package com.ss.android.downloadhelper;

import android.content.Context;

import com.bytedance.module.container.ServiceManager;

/**
 * Gives the app data its prompt queue (registered with the module container's ServiceManager).
 */
@ServiceManager.Service(implementation = com.ss.android.newmedia.feedback.AlertManagerService.class)
public interface DownloadHelperService {

    DownloadHelper getDownloadHelper(Context context);
}
