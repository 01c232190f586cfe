package com.ss.android.upload.model;

/**
 * An upload event, posted on the message bus: the upload and its state (0 posted, 2 uploading,
 * 3 cancelled, 4 queued, -1 failed, with errorCode). A posted upload is also the entry that the
 * server holds.
 */
public class ExtraStats {
    public final VideoUploadInfo data;
    public final VideoUploadInfo task;
    public final VideoUploadInfo entry;
    public final int status;
    public int errorCode;

    public ExtraStats(VideoUploadInfo info, int status) {
        this.data = info;
        this.task = info;
        this.entry = status == 0 ? info : null;
        this.status = status;
    }
}
