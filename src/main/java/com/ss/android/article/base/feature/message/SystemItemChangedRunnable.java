/*
 * Posted after a click so that the adapter's itemCallback rebinds the stored position and redraws
 * the row in its pending state.
 */
package com.ss.android.article.base.feature.message;

class SystemItemChangedRunnable implements Runnable {
    final SystemMessageAdapter adapter;
    final int position;
    SystemItemChangedRunnable(SystemMessageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.itemCallback.notifyItemChanged(position);
    }
}
