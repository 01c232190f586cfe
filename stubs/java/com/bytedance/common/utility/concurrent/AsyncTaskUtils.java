package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

/**
 * Stand-in for the maker's AsyncTaskUtils (com.bytedance.common.utility.concurrent, not served):
 * the AsyncTaskRunner under the name that part of the code uses.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <P, G, R> void executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        AsyncTaskRunner.execute(task, params);
    }
}
