/*
 * Callbacks through which an upload task reports its lifecycle; MediaVideoUploadTask calls
 * onStart, onProgress, onSuccess, onError and onCancel from inside run, passing its task id and
 * entity.
 */
package com.ss.android.mediamaker.upload;

import com.ss.android.mediamaker.draft.MediaDraftEntity;
import com.ss.android.mediamaker.entity.Task;

import java.util.List;

public interface UploadListener {
    void onStart(long taskId, Task entity);

    void onProgress(long taskId, Task entity, int progress);

    void onCancel(long taskId);

    void onSuccess(long taskId, Task entity, String data);

    void onError(long taskId, Task entity, Exception e);

    void onDraftsLoaded(List<MediaDraftEntity> drafts);

    void onStatusChanged(long taskId, Task entity);
}
