package com.ss.android.newmedia;

import android.os.AsyncTask;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.ReportSender;

import java.util.HashMap;

class ReportTask extends AsyncTask {

    final MediaAppData host;

    ReportTask(MediaAppData mediaappdata) {
        host = mediaappdata;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return sendReport((Void[]) aobj);
    }

    /**
     * Sends a report with the app log's common parameters on the AsyncTask background thread.
     */
    protected Void sendReport(Void... avoid) {
        HashMap<String, String> hashmap = new HashMap<>();
        AppLog.putCommonParams(hashmap);
        ReportSender.send(host.mContext,
                hashmap);
        return null;
    }
}
