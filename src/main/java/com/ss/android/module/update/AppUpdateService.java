package com.ss.android.module.update;

/**
 * The app's update module as ServiceManager hands it out: the app's own helper and checker.
 */
public class AppUpdateService implements UpdateService {

    @Override
    public UpdateHelper getUpdateHelper() {
        return AppUpdateHelper.getInstance();
    }

    @Override
    public UpdateChecker getUpdateChecker() {
        return UpdateChecker.DEFAULT;
    }
}
