/*
 * Thread factory for Fresco pools that keeps PriorityThreadFactory's priority handling. It wraps
 * each task in RunnableWrapper and names the threads Fresco-Background-1, -2 and so on from its
 * own counter. It also installs the supplied uncaught-exception handler.
 */
package com.ss.android.image;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.atomic.AtomicInteger;

final class BackgroundThreadFactory extends PriorityThreadFactory {
    final Thread.UncaughtExceptionHandler exceptionHandler;
    private AtomicInteger threadCounter;

    BackgroundThreadFactory(int priority, Thread.UncaughtExceptionHandler exceptionHandler) {
        super(priority);
        this.threadCounter = new AtomicInteger();
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = super.newThread(new RunnableWrapper(runnable));
        thread.setName("Fresco-Background-" + this.threadCounter.incrementAndGet());
        thread.setUncaughtExceptionHandler(this.exceptionHandler);
        return thread;
    }
}
