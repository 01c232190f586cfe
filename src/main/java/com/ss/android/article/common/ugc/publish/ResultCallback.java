package com.ss.android.article.common.ugc.publish;

/**
 * The server's answer to a request about a published video: code 0 for success, else the reason.
 */
public interface ResultCallback {
    void onResult(int code, String reason);
}
