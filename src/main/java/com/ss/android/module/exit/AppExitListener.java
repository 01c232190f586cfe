package com.ss.android.module.exit;

/**
 * Told as the user leaves the app from its main screen: first that the exit is coming (the update
 * check may still show its hint), then that the background services stop.
 */
public interface AppExitListener {

    void onPrepareExit();

    void onExit();
}
