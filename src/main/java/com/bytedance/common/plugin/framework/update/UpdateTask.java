/*
 * Runs PluginUpdateHelper.doUpdate on an AsyncTask background thread, then clears the helper's
 * checkInProgress flag so startInstallAndCheckUpdate can start another check.
 */
package com.bytedance.common.plugin.framework.update;

import android.os.AsyncTask;

class UpdateTask extends AsyncTask<Void, Object, Void> {
    final PluginUpdateHelper helper;

    UpdateTask(PluginUpdateHelper helper) {
        this.helper = helper;
    }

    protected Void updateInBackground(Void... params) {
        try {
            this.helper.doUpdate();
        } catch (Exception error) {
            error.printStackTrace();
        }

        // Cleared even when doUpdate throws, because that exception is caught above.
        this.helper.checkInProgress.getAndSet(false);
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return this.updateInBackground(params);
    }
}
