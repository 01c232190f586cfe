package com.ss.android.article.base.feature.detail.presenter;

import android.content.Context;
import android.os.Handler;

/**
 * Loads one page of comments off the main thread and hands the request back to the page's
 * handler: message 1003 when the page arrived (in request.commentList), 1004 when it failed
 * (request.errorCode says why).
 */
public class CommentLoadThread implements Runnable {

    public static final int MSG_COMMENTS_LOADED = 1003;
    public static final int MSG_COMMENTS_FAILED = 1004;

    private final Context context;
    private final Handler handler;
    private final CommentRequest request;

    public CommentLoadThread(Context context, Handler handler, CommentRequest request) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.request = request;
    }

    public void execute() {
        new Thread(this, "CommentLoadThread").start();
    }

    @Override
    public void run() {
        boolean success = CommentFetchTask.fetchComments(context, request);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(success ? MSG_COMMENTS_LOADED : MSG_COMMENTS_FAILED, request));
        }
    }
}
