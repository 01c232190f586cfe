package com.ss.android.update.service;

import com.bytedance.module.container.ServiceManager;

/**
 * The app's update, as the settings screen asks for it (registered with ServiceManager).
 */
@ServiceManager.Service(implementation = com.ss.android.module.update.AppUpdateService.class)
public interface UpdateService {

    UpdateState getState();
}
