/*
 * Callback with onBegin and onExecute; the runnables here call only onExecute.
 */
package com.ss.android.common.ui.view.recyclerview;

public interface ActionCallback {
    void onBegin();
    void onExecute();
}
