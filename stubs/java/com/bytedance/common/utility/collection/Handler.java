package com.bytedance.common.utility.collection;

import android.os.Looper;

/**
 * Stand-in for the maker's collection.Handler (not served): the WeakHandler under the name that
 * part of the code uses.
 */
public class Handler extends WeakHandler {

    public interface MessageCallback extends WeakHandler.IHandler {
    }

    public Handler(WeakHandler.Callback handler) {
        super(handler);
    }

    public Handler(Looper looper, WeakHandler.Callback handler) {
        super(looper, handler);
    }
}
