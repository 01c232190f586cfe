/*
 * Runs when a preload DownloadTask ends. It removes the task from Preloader's map under the map's
 * lock, so the same id can be preloaded again, and closes the stats entry under the tag Preloader
 * built.
 */
package com.ralvotix.proxyserver;

class PreloadFinishHandler implements DownloadTask.PreloadListener {

    final Preloader preloader;

    PreloadFinishHandler(Preloader preloader) {
        this.preloader = preloader;
    }

    @Override
    public void onFinished(String url) {
        synchronized (preloader.tasks) {
            preloader.tasks.remove(url);
        }
        ProxyStats.finish("TAG_PROXY_Preloader" + url);
    }

}
