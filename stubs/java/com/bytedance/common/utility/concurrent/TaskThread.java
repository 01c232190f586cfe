package com.bytedance.common.utility.concurrent;

/**
 * Stand-in for the maker's TaskThread (com.bytedance.common.utility.concurrent, not served): the
 * NamedThread under the name that part of the code uses.
 */
public class TaskThread extends NamedThread {

    public TaskThread(Runnable task, String name, boolean daemon) {
        super(task, name, daemon);
    }
}
