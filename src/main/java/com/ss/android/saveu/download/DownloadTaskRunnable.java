/*
 * Named thread that runs one task's download on itself; launch, inherited from the thread base
 * class, starts it.
 */
package com.ss.android.saveu.download;

class DownloadTaskRunnable extends com.bytedance.common.utility.concurrent.NamedThread {

    final DownloadManagerBase owner;
    final DownloadTask task;

    DownloadTaskRunnable(DownloadManagerBase owner, String name, DownloadTask task) {
        super(name);
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.download(task);
    }
}
