/*
 * Adds and removes ScrollCallback listeners on whatever implements it.
 */
package com.ss.android.common.ui.view.recyclerview;

public interface ScrollCallbackRegistry {
    void addCallback(final ScrollCallback callback);
    void removeCallback(final ScrollCallback callback);
}
