package com.ss.android.downloadhelper;

import android.content.Context;

/**
 * Gives the app data its prompt queue (registered with the module container's ServiceManager).
 */
public interface DownloadHelperService {

    DownloadHelper getDownloadHelper(Context context);
}
