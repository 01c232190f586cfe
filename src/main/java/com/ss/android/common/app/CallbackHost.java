package com.ss.android.common.app;

/**
 * A screen that takes the windows shown over it, to close them when it goes back or away.
 */
public interface CallbackHost {

    void registerCallback(HostCallback callback);
}
