package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

/**
 * Stand-in for the maker's AsyncTaskRunner (com.bytedance.common.utility.concurrent, not served):
 * runs an AsyncTask on the thread pool executor rather than the serial one.
 */
public class AsyncTaskRunner {

    @SafeVarargs
    public static <P, G, R> void execute(AsyncTask<P, G, R> task, P... params) {
        if (task != null) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
    }
}
