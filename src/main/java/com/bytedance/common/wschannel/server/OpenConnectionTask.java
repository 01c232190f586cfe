package com.bytedance.common.wschannel.server;

import android.os.AsyncTask;

/**
 * Opens the channel's connection off the main thread, then lets the next open request through.
 */
class OpenConnectionTask extends AsyncTask<Void, Void, Void> {

    private final WsChannelService service;

    OpenConnectionTask(WsChannelService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            service.tryOpenConnection();
        } finally {
            service.mOpeningConnection.set(false);
        }
        return null;
    }
}
