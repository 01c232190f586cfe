package com.bytedance.common.utility.collection;

import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the maker's weak handler under the obfuscated name that part of the code uses
 * (collection.e, not served), and the base of {@link WeakHandler}, which the code hands where an
 * e is wanted: a Handler that holds its receiver weakly and hands each message to it while it
 * lives. e.a_2 is the receiver that takes messages through a(Message).
 */
public class e extends TaskQueue {

    public interface a_2 extends WeakHandler.IHandler {
        void a(Message msg);

        @Override
        default void handleMsg(Message msg) {
            a(msg);
        }
    }

    private final WeakReference<WeakHandler.Callback> mRef;

    public e(WeakHandler.Callback handler) {
        mRef = new WeakReference<>(handler);
    }

    public e(Looper looper, WeakHandler.Callback handler) {
        super(looper);
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakHandler.Callback handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
