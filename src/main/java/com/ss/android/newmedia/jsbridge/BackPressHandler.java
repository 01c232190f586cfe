package com.ss.android.newmedia.jsbridge;

import android.app.Activity;

/**
 * The exit helper as the main screen drives it: it is started when the main screen is entered,
 * handles the back key and is released when the screen is destroyed. Subclasses add their own
 * clean-up on exit and destroy.
 */
public abstract class BackPressHandler extends ActivityExitHelper {

    /**
     * Exit on the first back press (ActivityExitHelper.setExitFlags).
     */
    protected boolean forceExit;
    protected long lastBackTime;
    protected boolean exitRequested;

    protected BackPressHandler(Activity activity) {
        super(activity);
        this.forceExit = exitImmediately;
    }

    /**
     * The main screen is in front: a later exit cleans up again.
     */
    public void start() {
        this.resumed = false;
        this.stopped = false;
        this.exitRequested = false;
    }

    public void handleBack() {
        handleBackPress();
    }

    /**
     * Two quick presses exit; the first only shows the tip.
     */
    public void handleBackPress() {
        onBackPressed();
    }

    /**
     * Cancels the download notifications, runs the exit hooks, stops the background services and
     * saves the settings.
     */
    protected void cleanupOnExit() {
        performExitCleanup();
        stopBackgroundServices();
        appSettings.saveSettings(activity);
        exiting = true;
    }

    protected void cleanupOnDestroy() {
        requestProcessKill();
    }

    public void unregisterReceivers() {
    }

    public void release() {
        unregisterReceivers();
        cleanupOnDestroy();
    }
}
