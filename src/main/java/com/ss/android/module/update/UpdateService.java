package com.ss.android.module.update;

/**
 * The app's update module (registered with ServiceManager): its helper and its checker. It is
 * the update.service.UpdateService that the settings screen asks for, under another name.
 */
public interface UpdateService extends com.ss.android.update.service.UpdateService {

    UpdateHelper getUpdateHelper();

    UpdateChecker getUpdateChecker();

    @Override
    default com.ss.android.update.service.UpdateState getState() {
        return getUpdateHelper();
    }
}
