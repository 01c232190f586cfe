/*
 * Turns upload callbacks for video tasks into ExtraStats events. Each callback builds a
 * VideoUploadInfo from the task, pairs it with a status code, posts it on the MessageBus, and
 * records the latest event per task in a static map shared by all listeners. Status change, start,
 * progress and error store the task's entry; success and cancel drop it, and success also deletes
 * the task's saved draft. Callbacks whose task is not a MediaVideoEntity do nothing, except
 * cancel, which needs only the id.
 */
package com.ss.android.mediamaker.listener;

import android.util.Log;

import com.bytedance.common.utility.Logger;
import com.ss.android.upload.model.ExtraStats;
import com.ss.android.upload.model.VideoUploadInfo;
import com.ss.android.mediamaker.draft.MediaDraftEntity;
import com.ss.android.mediamaker.draft.MediaDraftManager;
import com.ss.android.mediamaker.upload.MediaSendException;
import com.ss.android.mediamaker.upload.UploadListener;
import com.ss.android.messagebus.MessageBus;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 负责事件分发以及相关事件记录
 */
public class VideoUploadEventListener implements UploadListener {
    //记录视频任务的事件集合
    private static final LinkedHashMap<Long, ExtraStats> videoUploadEvents = new LinkedHashMap<>();

    @Override
    public void onDraftsLoaded(List<MediaDraftEntity> drafts) {}

    /**
     * Posts status code 4 and stores it as the task's latest event; it is logged as onAdd.
     */
    @Override
    public void onStatusChanged(long taskId, com.ss.android.mediamaker.entity.Task task) {
        if (task instanceof com.ss.android.mediamaker.entity.MediaVideoEntity) {
            VideoUploadInfo uploadInfo = toUploadInfo((com.ss.android.mediamaker.entity.MediaVideoEntity) task);
            ExtraStats extraStats = new ExtraStats(uploadInfo, 4);
            videoUploadEvents.put(task.getTaskId(), extraStats);
            MessageBus.post(extraStats);
            logEvent("onAdd", uploadInfo);
        }
    }

    @Override
    public void onStart(long taskId, com.ss.android.mediamaker.entity.Task task) {
        if (task instanceof com.ss.android.mediamaker.entity.MediaVideoEntity) {
            VideoUploadInfo uploadInfo = toUploadInfo((com.ss.android.mediamaker.entity.MediaVideoEntity) task);
            ExtraStats extraStats = new ExtraStats(uploadInfo, 2);
            videoUploadEvents.put(task.getTaskId(), extraStats);
            MessageBus.post(extraStats);
            logEvent("onStart", uploadInfo);
        }
    }

    /**
     * Progress posts the same code 2 as onStart, so the code alone does not tell progress from
     * start.
     */
    @Override
    public void onProgress(long taskId, com.ss.android.mediamaker.entity.Task task, int progress) {
        if (task instanceof com.ss.android.mediamaker.entity.MediaVideoEntity) {
            VideoUploadInfo uploadInfo = toUploadInfo((com.ss.android.mediamaker.entity.MediaVideoEntity) task);
            ExtraStats extraStats = new ExtraStats(uploadInfo, 2);
            videoUploadEvents.put(task.getTaskId(), extraStats);
            MessageBus.post(extraStats);
            logEvent("onProgressUpdate", uploadInfo);
        }
    }

    /**
     * coverUrl goes into both the field and setPostData. The entry is removed before code 0 is
     * posted, and the draft for taskId is deleted last, after the event is out.
     */
    @Override
    public void onSuccess(long taskId, com.ss.android.mediamaker.entity.Task task, String coverUrl) {
        if (task instanceof com.ss.android.mediamaker.entity.MediaVideoEntity) {
            VideoUploadInfo uploadInfo = toUploadInfo((com.ss.android.mediamaker.entity.MediaVideoEntity) task);
            uploadInfo.coverUrl = coverUrl;
            uploadInfo.setPostData(coverUrl);
            ExtraStats extraStats = new ExtraStats(uploadInfo, 0);
            videoUploadEvents.remove(task.getTaskId());
            MessageBus.post(extraStats);
            logEvent("onSendComplete", uploadInfo);
            MediaDraftManager.getInstance().removeDraft(taskId);
        }
    }

    /**
     * With no task available, the posted info carries only the id; the entry is removed whether or
     * not one existed.
     */
    @Override
    public void onCancel(long taskId) {
        VideoUploadInfo uploadInfo = new VideoUploadInfo(taskId);
        ExtraStats extraStats = new ExtraStats(uploadInfo, 3);
        videoUploadEvents.remove(taskId);
        MessageBus.post(extraStats);
        logEvent("onCancel", uploadInfo);
    }

    /**
     * Posts code -1 and keeps it as the task's latest event. The error code is copied only from a
     * MediaSendException; other exceptions leave the ExtraStats default.
     */
    @Override
    public void onError(long taskId, com.ss.android.mediamaker.entity.Task task, Exception e) {
        if (task instanceof com.ss.android.mediamaker.entity.MediaVideoEntity) {
            VideoUploadInfo uploadInfo = toUploadInfo((com.ss.android.mediamaker.entity.MediaVideoEntity) task);
            ExtraStats extraStats = new ExtraStats(uploadInfo, -1);
            if (e instanceof MediaSendException) {
                extraStats.errorCode = ((MediaSendException) e).getCode();
            }
            videoUploadEvents.put(task.getTaskId(), extraStats);
            MessageBus.post(extraStats);
            logEvent("onSendError", uploadInfo);
        }
    }

    /**
     * Reads the entity's upload id and url, bytes, title, duration, task id, progress, paths,
     * source and dimensions in the order VideoUploadInfo's constructor takes them. A null entity
     * throws NullPointerException.
     */
    public static VideoUploadInfo toUploadInfo(com.ss.android.mediamaker.entity.MediaVideoEntity uploadEntity) {
        return new VideoUploadInfo(uploadEntity.getVideoUploadId(),
                uploadEntity.getVideoUploadUrl(),
                uploadEntity.getBytes(),
                uploadEntity.getTitle(),
                uploadEntity.getDuration(),
                uploadEntity.getTaskId(),
                uploadEntity.getProgress(),
                uploadEntity.getCoverPath(),
                uploadEntity.getImageUrlList(),
                uploadEntity.getVideoPath(),
                uploadEntity.getCompressedVideoPath(),
                uploadEntity.getVideoSource(),
                uploadEntity.getWidth(),
                uploadEntity.getHeight());
    }

    /**
     * Logs only in debug mode: the event name, the info, and the map's size and task ids after the
     * change.
     */
    private void logEvent(String event, VideoUploadInfo uploadInfo) {
        if (Logger.debug()) {
            Log.d("MediaMakerUploadHelper", event);
            if (uploadInfo != null) {
                Log.d("MediaMakerUploadHelper", uploadInfo.toString());
            }
            Log.d("MediaMakerUploadHelper", "sVideoUploadEvents size = " + videoUploadEvents.size() + ", keys = " + videoUploadEvents.keySet());
        }
    }

    /**
     * Returns the map itself, so callers see later updates, and any change they make alters the
     * shared record.
     */
    public static LinkedHashMap<Long, ExtraStats> getVideoUploadEvents() {
        return videoUploadEvents;
    }

}
