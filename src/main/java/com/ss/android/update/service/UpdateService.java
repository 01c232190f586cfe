package com.ss.android.update.service;

/**
 * The app's update, as the settings screen asks for it (registered with ServiceManager).
 */
public interface UpdateService {

    UpdateState getState();
}
