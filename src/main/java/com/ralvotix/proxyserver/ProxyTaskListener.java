/*
 * Removes finished or cancelled request handlers from the server's shared handler set. It closes a
 * key's statistics record only once no remaining handler shares that key.
 */
package com.ralvotix.proxyserver;

import android.text.TextUtils;

class ProxyTaskListener implements ProxyRequestHandler.TaskListener {
    final ProxyServer proxyServer;

    ProxyTaskListener(ProxyServer proxyServer) {
        this.proxyServer = proxyServer;
    }

    @Override
    public void onSuccess(ProxyRequestHandler task) {
        removeTask(task);
    }

    @Override
    public void onCancel(ProxyRequestHandler task) {
        removeTask(task);
    }

    private void removeTask(ProxyRequestHandler task) {
        synchronized (proxyServer.tasks) {
            proxyServer.tasks.remove(task);
            // Another handler with the same key keeps the record open.
            for (ProxyRequestHandler t : proxyServer.tasks) {
                if (TextUtils.equals(task.key, t.key)) {
                    return;
                }
            }
            ProxyStats.finish(task.key);
        }
    }
}
