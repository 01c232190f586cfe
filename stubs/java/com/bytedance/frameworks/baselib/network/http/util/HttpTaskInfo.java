// Stands in for the maker's network base library: a handle a caller keeps to cancel the requests
// it started; the request loops read isCanceled().
package com.bytedance.frameworks.baselib.network.http.util;

public class HttpTaskInfo {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
