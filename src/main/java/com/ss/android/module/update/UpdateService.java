package com.ss.android.module.update;

import com.bytedance.module.container.ServiceManager;

/**
 * The app's update module (registered with ServiceManager): its helper and its checker. It is
 * the update.service.UpdateService that the settings screen asks for, under another name.
 */
@ServiceManager.Service(implementation = AppUpdateService.class)
public interface UpdateService extends com.ss.android.update.service.UpdateService {

    UpdateHelper getUpdateHelper();

    UpdateChecker getUpdateChecker();

    @Override
    default com.ss.android.update.service.UpdateState getState() {
        return getUpdateHelper();
    }
}
