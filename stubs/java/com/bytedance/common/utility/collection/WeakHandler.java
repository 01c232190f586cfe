package com.bytedance.common.utility.collection;

import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the maker's WeakHandler (com.bytedance.common.utility.collection, not served): a
 * Handler that holds its receiver weakly and hands each message to it while it lives.
 */
public class WeakHandler extends TaskQueue {

    /**
     * Receives the handler's messages. The code names the receiving method handleMsg or
     * handleMessage; a receiver writes either one and the other hands on to it.
     */
    public interface Callback {
        default void handleMsg(Message msg) {
            handleMessage(msg);
        }

        default void handleMessage(Message msg) {
            handleMsg(msg);
        }
    }

    /** The same receiver under the other names that the code uses. */
    public interface IHandler extends Callback {
    }

    public interface HandlerCallback extends IHandler {
    }

    public interface MessageCallback extends IHandler {
    }

    private final WeakReference<Callback> mRef;

    public WeakHandler(Callback handler) {
        mRef = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, Callback handler) {
        super(looper);
        mRef = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback handler = mRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
