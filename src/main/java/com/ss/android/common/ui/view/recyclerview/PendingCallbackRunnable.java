/*
 * Runnable that calls the callback's onExecute when run; it also keeps the ExtendRecyclerView it
 * was made with.
 */
package com.ss.android.common.ui.view.recyclerview;

class PendingCallbackRunnable implements Runnable {
    final ExtendRecyclerView recyclerView;
    final ActionCallback callback;

    PendingCallbackRunnable(ExtendRecyclerView recyclerView, ActionCallback callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.onExecute();
    }
}
