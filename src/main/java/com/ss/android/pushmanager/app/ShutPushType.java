package com.ss.android.pushmanager.app;

/**
 * What turning notifications off does: BACK_CONTROL keeps the push service and drops the messages,
 * CLOSE_SERVICE stops the service.
 */
public enum ShutPushType {
    BACK_CONTROL,
    CLOSE_SERVICE
}
