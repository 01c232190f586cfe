package com.ss.android.update.service;

/**
 * What the settings screen shows of the app's update: whether a newer version is out.
 */
public interface UpdateState {

    boolean hasNewVersion();
}
