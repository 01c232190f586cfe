package com.bytedance.common.utility.collection;

import android.os.Looper;

/**
 * Stand-in for the maker's MessageHandler (com.bytedance.common.utility.collection, not served):
 * the WeakHandler under the name and receiver types that part of the code uses.
 */
public class MessageHandler extends WeakHandler {

    public interface IHandler extends WeakHandler.IHandler {
    }

    public interface Callback extends WeakHandler.IHandler {
    }

    public interface MessageCallback extends WeakHandler.IHandler {
    }

    public MessageHandler(WeakHandler.Callback handler) {
        super(handler);
    }

    public MessageHandler(Looper looper, WeakHandler.Callback handler) {
        super(looper, handler);
    }
}
