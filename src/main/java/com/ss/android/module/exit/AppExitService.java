package com.ss.android.module.exit;

/**
 * Gives the listener of the app's exit, or null (registered with the module container).
 */
public interface AppExitService {

    AppExitListener getListener();
}
