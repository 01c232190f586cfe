package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * Shows each logged event in the debug log of the main process.
 */
class AppLogListener implements AppLog.LogListener {

    final NewMediaBaseApplication app;

    AppLogListener(NewMediaBaseApplication app) {
        this.app = app;
    }

    @Override
    public void onEvent(JSONObject event) {
        if (Logger.debug() && event != null) {
            Logger.d("AppLog", event.toString());
        }
    }
}
