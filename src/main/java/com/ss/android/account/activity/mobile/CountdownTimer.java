/*
 * Counts down whole seconds from a start time and reports each remaining value to a TickListener.
 * start works out how much of the duration is left from the wall clock, and then message 101 is
 * re-posted every second. handleMsg lowers the count by one per message until it reaches zero.
 * restart calls stop first, so pending ticks are removed before a new chain begins.
 */
package com.ss.android.account.activity.mobile;

import android.os.Message;

import com.bytedance.common.utility.collection.CallbackHandler;

public final class CountdownTimer implements CallbackHandler.Callback {

    private CallbackHandler handler;

    private long startTimeMillis;

    private TickListener listener;

    private long durationSeconds;

    private long remainingSeconds;

    public CountdownTimer(long millis, int durationSeconds, TickListener tickListener) {
        this.startTimeMillis = millis;
        this.durationSeconds = (long) durationSeconds;
        this.listener = tickListener;
        this.handler = new CallbackHandler(this);
    }

    public void start() {
        // Example: a duration of 60 and a start 15500 ms ago gives 60 - 15 = 45 seconds, because
        // integer division drops the partial second.
        this.remainingSeconds = this.durationSeconds - ((System.currentTimeMillis() - this.startTimeMillis) / 1000);
        if (this.remainingSeconds <= 0) {
            this.remainingSeconds = 0;
        } else {
            this.handler.sendEmptyMessageDelayed(101, 1000);
        }
        if (this.listener != null) {
            this.listener.onTick(this.remainingSeconds);
        }
    }

    public void stop() {
        this.handler.removeMessages(101);
    }

    public void restart(long millis, int durationSeconds) {
        stop();
        this.startTimeMillis = millis;
        this.durationSeconds = (long) durationSeconds;
        start();
    }

    @Override
    public void handleMsg(Message msg) {
        // The count is decremented rather than recomputed from the clock, so a late message delays
        // the countdown.
        long remaining = this.remainingSeconds - 1;
        this.remainingSeconds = remaining;
        if (remaining <= 0) {
            this.remainingSeconds = 0;
        } else {
            this.handler.sendEmptyMessageDelayed(101, 1000);
        }
        if (this.listener != null) {
            this.listener.onTick(this.remainingSeconds);
        }
    }

    public interface TickListener {
        void onTick(long seconds);
    }
}
