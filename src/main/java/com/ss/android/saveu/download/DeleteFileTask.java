/*
 * Runnable that deletes one file on whatever thread runs it and ignores any failure.
 */
package com.ss.android.saveu.download;

import java.io.File;

class DeleteFileTask implements Runnable {

    final DownloadManager owner;
    final File file;

    DeleteFileTask(DownloadManager owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            file.delete();
        } catch (Throwable t) {

        }
    }
}
