/*
 * Thread factory that hands its name to its MessageDispatcherThread base. The base creates each
 * thread around a RunnableWrapper of the task, and the supplied uncaught-exception handler is then
 * installed.
 */
package com.ss.android.image;

import com.bytedance.common.utility.concurrent.MessageDispatcherThread;

final class NamedThreadFactory extends MessageDispatcherThread {
    final Thread.UncaughtExceptionHandler exceptionHandler;

    NamedThreadFactory(String name, Thread.UncaughtExceptionHandler exceptionHandler) {
        super(name);
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = super.newThread(new RunnableWrapper(runnable));
        thread.setUncaughtExceptionHandler(this.exceptionHandler);
        return thread;
    }
}
