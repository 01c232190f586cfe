package com.ss.android.common.log;

import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;

/**
 * Readies the event log's client in the application: it loads the ids of the device and the
 * install, which every batch sent to the log host carries.
 */
public class LogClientInit {

    public static void init() {
        AppLog.init(AppContext.getAppContext());
    }
}
