package com.bytedance.common.utility.thread;

/**
 * Stand-in for the maker's NamedThread under com.bytedance.common.utility.thread (not served):
 * the concurrent one under the name that part of the code uses.
 */
public class NamedThread extends com.bytedance.common.utility.concurrent.NamedThread {

    public NamedThread() {
        super();
    }

    public NamedThread(String name) {
        super(name);
    }

    public NamedThread(Runnable task, String name, boolean daemon) {
        super(task, name, daemon);
    }
}
