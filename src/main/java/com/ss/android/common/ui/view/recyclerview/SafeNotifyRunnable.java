/*
 * Posted runnable that refreshes the MultiTypeAdapter later; an IllegalStateException from the
 * refresh goes to Logger.throwException instead of out of run.
 */
package com.ss.android.common.ui.view.recyclerview;

import com.bytedance.common.utility.Logger;

class SafeNotifyRunnable implements Runnable {

    final MultiTypeAdapter adapter;

    SafeNotifyRunnable(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.notifyDataSetChanged();
        } catch (IllegalStateException ex) {
            Logger.throwException(ex);
        }
    }
}
