package com.bytedance.article.common.leak;

import com.ss.android.common.applog.AppLog;

/**
 * Classifies the error of a failed request for the network monitor, the way AppLog does.
 */
public class ErrorClassifier {

    /** The error code of the throwable; remoteIp[0], when given, gets what is known of it. */
    public static int classify(Throwable throwable, String[] remoteIp) {
        return AppLog.checkHttpRequestException(throwable, remoteIp);
    }
}
