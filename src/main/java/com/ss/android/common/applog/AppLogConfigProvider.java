package com.ss.android.common.applog;

/**
 * Where the log is sent: the path of the log service on the log host.
 */
public class AppLogConfigProvider {

    private final String logPath;

    private AppLogConfigProvider(String logPath) {
        this.logPath = logPath;
    }

    public static AppLogConfigProvider create() {
        return new AppLogConfigProvider("/service/2/app_log/");
    }

    public String getLogUrl(String host) {
        return "http://" + host + logPath;
    }
}
