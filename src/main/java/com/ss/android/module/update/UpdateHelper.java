package com.ss.android.module.update;

import android.app.Activity;

import com.ss.android.update.service.UpdateState;

import java.io.File;

/**
 * The newest version the server offers, its pre-download and the dialog that offers it. It is
 * also the UpdateState the settings screen reads.
 */
public interface UpdateHelper extends UpdateState {

    boolean hasUpdate();

    int getLatestVersion();

    /**
     * Seconds after the app comes to the front before the update hint may show.
     */
    int getHintDelaySeconds();

    /**
     * Whether the new apk is fetched on Wi-Fi before the user is asked.
     */
    boolean isPreDownloadEnabled();

    int getPreDownloadDelayDays();

    /**
     * -1 when the pre-download delay is given in days.
     */
    long getPreDownloadDelaySeconds();

    /**
     * The fetched apk of the latest version, or null.
     */
    File getPreDownloadedFile();

    void startPreDownload();

    /**
     * Whether the hint shows even off Wi-Fi.
     */
    boolean shouldShowHint();

    void showUpdateDialog(Activity activity, boolean hint);

    @Override
    default boolean hasNewVersion() {
        return hasUpdate();
    }

    /**
     * Told when the update check has run, to schedule the hint.
     */
    interface UpdateListener {
        void scheduleDelayedTask();
    }
}
