package com.ss.android.newmedia.task;

import android.content.Context;
import android.os.Handler;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

/**
 * Fetches the download white list file (a JSON array of url parts) on its own thread: 106 with
 * its text, or 107 when it could not be had.
 */
public class DownloadWhiteListTask extends Thread {

    public static final int MSG_OK = 106;
    public static final int MSG_ERROR = 107;

    private final Context context;
    private final Handler handler;
    private final String url;

    public DownloadWhiteListTask(Context context, Handler handler, String url) {
        super("DownloadWhiteListTask");
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        String text = null;
        try {
            text = NetworkUtils2.executeGet(-1, url);
        } catch (Throwable t) {
            Logger.w("DownloadWhiteListTask", "fetch white list failed: " + t);
        }
        if (StringUtils.isEmpty(text)) {
            handler.sendEmptyMessage(MSG_ERROR);
        } else {
            handler.sendMessage(handler.obtainMessage(MSG_OK, text));
        }
    }
}
