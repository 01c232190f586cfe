/*
 * An AsyncTask that, in the background, fills a map with AppLog's common parameters and passes it,
 * with the host MediaAppData's context, to ReportSender.send. It yields no result.
 */
package com.ss.android.newmedia;

import android.os.AsyncTask;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.ReportSender;

import java.util.HashMap;

class ReportTask extends AsyncTask {

    final MediaAppData host;

    ReportTask(MediaAppData host) {
        this.host = host;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return sendReport((Void[]) params);
    }

    protected Void sendReport(Void... params) {
        HashMap<String, String> commonParams = new HashMap<>();
        AppLog.putCommonParams(commonParams);
        ReportSender.send(host.mContext,
                commonParams);
        return null;
    }
}
