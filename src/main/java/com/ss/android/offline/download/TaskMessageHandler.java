/*
 * Turns worker messages for one DownloadTask into manager calls, state changes and listener calls,
 * chosen by msg.what. Message 0 carries progress and speed ints in its data bundle. Message 1
 * hands on the slot and sets state 6; message 2 sets state 5, which completes the task; message 3
 * forwards onPause; message 4 frees the slot and sets state 7.
 */
package com.ss.android.offline.download;

import android.os.Message;

import com.bytedance.common.utility.collection.MessageHandler;

class TaskMessageHandler implements MessageHandler.Callback {
    final DownloadTask task;

    TaskMessageHandler(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.task.taskListener != null) {
                    int progress = msg.getData().getInt("progress");
                    this.task.taskListener.onProgress(progress, msg.getData().getInt("speed"));
                    return;
                }
                return;
            case 1:
                // Must run before setState(6), because onTaskPaused starts the next task only
                // while this task's state is still 1.
                DownloadManager.getInstance().onTaskPaused(this.task.info.videoId);
                this.task.setState(6);
                return;
            case 2:
                this.task.setState(5);
                return;
            case 3:
                if (this.task.taskListener != null) {
                    this.task.taskListener.onPause();
                    return;
                }
                return;
            case 4:
                // The slot is freed, but no queued task is started; the listener then gets
                // onPause.
                DownloadManager.getInstance().onTaskFailed(this.task.info.videoId);
                this.task.setState(7);
                if (this.task.taskListener != null) {
                    this.task.taskListener.onPause();
                }
                return;
            default:
                return;
        }
    }
}
