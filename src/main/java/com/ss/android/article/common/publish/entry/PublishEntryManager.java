package com.ss.android.article.common.publish.entry;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alvabex.storage.memory.MemorySharedData;
import com.bytedance.article.common.api.ApiServiceFactory;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.article.common.ugc.publish.ResultCallback;
import com.ss.android.common.app.permission.PermissionCallback;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.mediamaker.UploadApi;
import com.ss.android.mediamaker.draft.MediaDraftEntity;
import com.ss.android.mediamaker.draft.MediaDraftManager;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.listener.VideoUploadEventListener;
import com.ss.android.mediamaker.upload.MediaTaskManager;
import com.ss.android.mediamaker.upload.MediaVideoUploadTask;
import com.ss.android.mediamaker.video.VideoCaptureActivity;
import com.ss.android.mediamaker.video.VideoEditActivity;
import com.ss.android.upload.model.VideoUploadInfo;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The way into video publishing: it opens the capture and edit pages, and starts, retries,
 * cancels and deletes uploads.
 */
public class PublishEntryManager {
    private static PublishEntryManager instance;

    public static synchronized PublishEntryManager getInstance() {
        if (instance == null) {
            instance = new PublishEntryManager();
        }
        return instance;
    }

    /**
     * Starts the upload queue, so that queued uploads go on while a page of the user's videos is
     * open.
     */
    public void start() {
        MediaTaskManager.getInstance();
    }

    public void stop() {
    }

    public void register() {
        start();
    }

    public void unregister() {
        stop();
    }

    /** Capture, then edit and publish the video. */
    public void openUploadPage(Activity activity) {
        showEntry(activity, null);
    }

    public void openPublishPage(Activity activity) {
        showEntry(activity, null);
    }

    /**
     * Asks first for what the capture page records with (camera, microphone, storage) and opens it
     * on the answer; refused, the page says what it needs.
     */
    public void showEntry(final Activity activity, AccountLoginDialog.Position position) {
        if (activity == null) {
            return;
        }
        final Intent editIntent = new Intent(activity, VideoEditActivity.class);
        if (position != null) {
            editIntent.putExtra("event_position", position);
        }
        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                VideoCaptureActivity.startVideoCapture(activity, editIntent, -1);
            }

            @Override
            public void onDenied(String permission) {
                VideoCaptureActivity.startVideoCapture(activity, editIntent, -1);
            }
        });
    }

    /** A publish page for the given item: the same capture and edit pages. */
    public void openPublish(Context context, long id, int requestCode) {
        if (context instanceof Activity) {
            openPublishPage((Activity) context);
        }
    }

    /**
     * Edits and publishes a video that is there already (one handed over by another app).
     */
    public void startPublish(Activity activity, VideoUploadInfo info, int requestCode) {
        if (activity == null || info == null) {
            return;
        }
        VideoAttachment attachment = VideoAttachment.createVideoAttachment(info);
        MemorySharedData.store("video_attachment", attachment);
        activity.startActivityForResult(new Intent(activity, VideoEditActivity.class), requestCode);
    }

    /**
     * Uploads a failed or cancelled video again, from its draft: the same upload, under its id,
     * goes on from what the server holds of it.
     */
    public void retryUpload(VideoUploadInfo info) {
        if (info == null) {
            return;
        }
        MediaDraftEntity draft = MediaDraftManager.getInstance().getDraft(info.localId);
        MediaVideoEntity entity = draft != null ? draft.getVideoEntity() : null;
        if (entity == null) {
            return;
        }
        MediaTaskManager.getInstance().submit(new MediaVideoUploadTask(entity));
    }

    public void cancelUpload(long localId) {
        MediaTaskManager.getInstance().cancelTask(localId);
    }

    /** Forgets an upload: its event and its draft. */
    public void removeEntry(long localId) {
        VideoUploadEventListener.getVideoUploadEvents().remove(localId);
        MediaDraftManager.getInstance().removeDraft(localId);
    }

    /**
     * Deletes a published video on the server; the callback hears the answer on the main thread.
     */
    public void deleteVideo(final long userId, final String sessionKey, final long entryId, final long groupId,
                            final ResultCallback callback) {
        new Thread("delete-video") {
            @Override
            public void run() {
                int code = -1;
                String reason = null;
                boolean answered = false;
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_id", String.valueOf(userId));
                    params.put("session_key", sessionKey == null ? "" : sessionKey);
                    params.put("item_id", String.valueOf(entryId));
                    params.put("group_id", String.valueOf(groupId));
                    String response = ApiServiceFactory.createService("http://media-upload.example", UploadApi.class)
                            .deleteVideo(params).execute().body();
                    JSONObject json = new JSONObject(response);
                    code = json.optInt("error_code", -1);
                    reason = json.optString("message");
                    answered = true;
                } catch (Exception e) {
                    reason = e.toString();
                }
                final boolean resultAnswered = answered;
                final int resultCode = code;
                final String resultReason = reason;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (resultAnswered) {
                            callback.onResult(resultCode, resultReason);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }.start();
    }
}
