/*
 * Blocks callers until AppLog reports a non-empty device id, waiting at most 4 seconds, using one
 * static ReentrantLock and Condition shared by every method. awaitReady returns true at once when
 * the cached ready flag is set or the id is already present. Otherwise it waits on the condition
 * until signalReady wakes it or the timeout passes, then checks the id again. The main thread can
 * hold the same lock between lockForMainThread and releaseMainThread, so other threads entering
 * awaitReady or signalReady block on lock() until it is released.
 */
package com.ss.android.newmedia.appbase;

import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AppLogReadyGate {
    private static final ReentrantLock lock = new ReentrantLock();
    private static final Condition readyCondition = lock.newCondition();
    private static boolean ready = false;

    public static boolean awaitReady() {
        boolean result = true;
        if (!ready) {
            try {
                lock.lock();
                try {
                    if (!TextUtils.isEmpty(AppLog.getDeviceId())) {
                        return result;
                    }
                    // await releases the lock while waiting and returns false when the 4000 ms
                    // timeout passes, which falls through to result = false.
                    if (readyCondition.await(4000, TimeUnit.MILLISECONDS)) {
                        if (TextUtils.isEmpty(AppLog.getDeviceId())) {
                            result = false;
                        }
                        // ready is cached as true only when the wait was woken and the id is now
                        // present; a failed wait leaves it false, so the next call checks again.
                        ready = result;
                        return ready;
                    }
                } finally {
                    lock.unlock();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = false;
        }
        return result;
    }

    public static void lockForMainThread() {
        checkMainThread();
        // tryLock returns at once without waiting; when it does not get the lock, the unlock in
        // releaseMainThread throws IllegalMonitorStateException, which that method catches and
        // prints.
        lock.tryLock();
    }

    public static void releaseMainThread() {
        checkMainThread();
        try {
            lock.unlock();
        } catch (IllegalMonitorStateException e) {
            e.printStackTrace();
        }
    }

    public static void signalReady() {
        // Skipped once ready is cached; signalAll must run with the lock held, hence lock() first.
        if (!ready) {
            lock.lock();
            try {
                readyCondition.signalAll();
            } catch (IllegalMonitorStateException e) {
                e.printStackTrace();
            } finally {
                lock.unlock();
            }
        }
    }

    private static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Only main thread can call this method.");
        }
    }
}
