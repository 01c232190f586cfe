/*
 * Runs a one-second Timer on a background thread that decrements a shared counter and posts a tick
 * to the main thread through a handler. start replaces any running timer and resets the count.
 * Each task remembers the timer it belongs to, so a task from a replaced timer does nothing. The
 * tick runnable reads the counter at the moment it runs on the main thread.
 */
package com.ss.android.account.validation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Helper that counts down from 60 seconds and notifies the listener on the main thread every second.
 */
public class CountdownHelper {
    public interface TickListener {
        void onTick(int remainder);
    }

    /**
     * These fields are shared between the Timer thread and the main thread and are guarded by
     * this object's lock.
     */
    Timer timer;
    /**
     * startTimer sets it to 60 and each tick decrements it once; the first tick fires at once, so
     * listeners see 59 down to 0.
     */
    int remainder;
    /**
     * The same runnable is reposted on every tick; TickRunnable reads remainder when it runs, not
     * when it was posted.
     */
    Runnable tickRunnable = new TickRunnable(this);
    TickListener listener;
    Handler handler;

    public CountdownHelper(Context context, TickListener listener) {
        this.context = context;
        this.listener = listener;
        // Ticks are delivered on the main looper whatever thread created the helper.
        handler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        startTimer();
    }

    public void stop() {
        cancelTimer();
    }

    private synchronized void startTimer() {
        // The old timer is cancelled first, so two starts in a row never leave two timers running.
        cancelTimer();
        timer = new Timer();
        remainder = 60;
        timer.scheduleAtFixedRate(new CountdownTask(), 0L, 1000L);
    }

    private synchronized void cancelTimer() {
        // Once remainder reaches 0 the task has already cancelled its own timer, so this branch is
        // skipped and the field keeps pointing at that cancelled timer.
        if (remainder > 0 && timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    private Context context;

    private class CountdownTask extends TimerTask {
        /**
         * Captured when startTimer constructs the task, after the new timer has been assigned, so
         * it names the timer this task runs on.
         */
        private final Timer owner = CountdownHelper.this.timer;

        public void run() {
            synchronized (CountdownHelper.this) {
                // A task whose timer has since been replaced by a newer start exits without
                // touching the count.
                if (owner != CountdownHelper.this.timer) {
                    return;
                }
                --CountdownHelper.this.remainder;
                if (CountdownHelper.this.listener != null) {
                    CountdownHelper.this.handler.post(CountdownHelper.this.tickRunnable);
                }

                // At 0 the task stops its own timer; for example, after the 60th run the count is
                // 0 and no further ticks occur.
                if (CountdownHelper.this.remainder <= 0) {
                    owner.cancel();
                }
            }
        }
    }
}
