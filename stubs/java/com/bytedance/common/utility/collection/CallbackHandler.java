package com.bytedance.common.utility.collection;

import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the maker's CallbackHandler (com.bytedance.common.utility.collection, not served):
 * the WeakHandler under the name and receiver types that part of the code uses.
 */
public class CallbackHandler extends WeakHandler {

    public interface IHandler extends WeakHandler.IHandler {
    }

    public interface Callback extends WeakHandler.IHandler {
    }

    public interface MessageCallback extends WeakHandler.IHandler {
    }

    /** A receiver that takes the message through onMessage. */
    public interface MessageListener extends WeakHandler.IHandler {
        void onMessage(Message msg);

        @Override
        default void handleMsg(Message msg) {
            onMessage(msg);
        }
    }

    public CallbackHandler(WeakHandler.Callback handler) {
        super(handler);
    }

    public CallbackHandler(Looper looper, WeakHandler.Callback handler) {
        super(looper, handler);
    }
}
