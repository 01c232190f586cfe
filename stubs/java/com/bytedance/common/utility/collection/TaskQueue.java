package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maker's TaskQueue (com.bytedance.common.utility.collection, not served): a
 * Handler that runs the posted tasks one after another on its looper's thread. The weak
 * handlers are task queues too, and the code hands them where one is wanted.
 */
public class TaskQueue extends Handler {

    public TaskQueue() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public TaskQueue(Looper looper) {
        super(looper);
    }
}
