package com.ss.android.article.common.ugc.publish;

/**
 * The server's answer to a request about a published video: code 0 for success, else the reason;
 * onError when no answer came.
 */
public interface ResultCallback {
    void onResult(int code, String reason);

    void onError();
}
