package com.bytedance.common.utility.concurrent;

/**
 * Stand-in for the maker's NamedThread (com.bytedance.common.utility.concurrent, not served): a
 * named thread, for a Runnable or for a subclass's run.
 */
public class NamedThread extends Thread {

    public NamedThread() {
        super("NamedThread");
    }

    public NamedThread(String name) {
        super(name);
    }

    /** Runs task on a thread of that name; daemon threads don't keep the process alive. */
    public NamedThread(Runnable task, String name, boolean daemon) {
        super(task, name);
        setDaemon(daemon);
    }

    /** Starts the thread. */
    public void launch() {
        start();
    }
}
