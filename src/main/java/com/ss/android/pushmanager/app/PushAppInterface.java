package com.ss.android.pushmanager.app;

/**
 * What the push service asks of the app about itself: its ids, its package and whether the user
 * lets it notify.
 */
public interface PushAppInterface {

    boolean isNotifyEnabled();

    int getPlatformId();

    String getInstallId();

    String getDeviceId();

    String getDid();

    String getSessionId();

    String getPackageName();

    default boolean isPushEnabled() {
        return isNotifyEnabled();
    }

    default int getPushType() {
        return getPlatformId();
    }

    default long getAppId() {
        return getPlatformId();
    }

    default String getClientId() {
        return getDid();
    }
}
