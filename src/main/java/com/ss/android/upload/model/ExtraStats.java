package com.ss.android.upload.model;

/**
 * An upload event, posted on the message bus: the upload and its state (0 posted, 2 uploading,
 * 3 cancelled, 4 queued, -1 failed, with errorCode), which is also the entry whose local id
 * cancels or removes it.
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
        this.entry = info;
        this.status = status;
    }
}
