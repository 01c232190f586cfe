/*
 * Uncaught-exception handler that passes every throwable from a worker thread to
 * Logger.throwException.
 */
package com.ss.android.image;

import com.bytedance.common.utility.Logger;

final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
    LoggingExceptionHandler() {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.throwException(ex);
    }
}
