/*
 * Carries one video upload through its life: the local video and cover paths, title and hashtags,
 * the server results for the video, the cover image and the current chunk, plus status and
 * progress. Getters turn missing sub-entities into defaults ("", -1, 0 or null), so callers need
 * no null checks. Progress has two parts: setProgress records real progress and picks a target,
 * and refreshAutoProgress moves the stored value toward that target between real updates.
 * getTaskId and getViewStatus link the entity to the upload manager through a lazily assigned id.
 */
package com.ss.android.mediamaker.entity;

import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.image.Image;
import com.ss.android.mediamaker.upload.MediaTaskManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaVideoEntity implements Task, Serializable {
    /**
     * Source values for videoSource; 1 and 2 are distinct bits.
     */
    public static final int TYPE_CAMERA_VIDEO = 1;
    public static final int TYPE_LOCAL_VIDEO = 1 << 1;
    private int errorType;
    private VideoUploadEntity videoEntity; //视频状态实体类
    private ImageUploadDataEntity imageEntity; //封面状态实体类，包含Url
    private VideoChunkEntity chunkEntity; //分片上传返回实体类

    private String title;//标题
    private String mHashTags;

    private String videoPath;//视频path（本地视频文件的路径）
    private String coverPath;//封面图path（封面图路径）

    private int coverTimeStamp = 0;//设置封面时长
    private String compressedVideoPath; // 压缩后视频文件的path

    private int status;
    private int progress;//上传进度（ 0~100 ）
    private int chunkProgress;//分片上传单片进度
    private int targetFakeProgress = 0;//假目标进度

    private int videoSource; //视频来源 本地 or 相机录制
    private long taskId;//任务id
    private long duration;//视频时长
    private String errMsg;//错误消息
    private int mWidth;

    public void setHashtags(String tag) {
        mHashTags = tag;
    }

    public String getHashTags() {
        return StringUtils.isEmpty(mHashTags) ? "" : mHashTags;
    }

    public int getChunkSize() {
        return videoEntity != null ? videoEntity.getChunkSize() : 0;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    private int mHeight;

    public int getCoverTimeStamp() {
        return coverTimeStamp;
    }

    public void setCoverTimeStamp(int timeStamp) {
        this.coverTimeStamp = timeStamp;
    }

    private int thumbSource;


    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    /**
     * Synchronized so the check and the write happen together. A change from 6 to 3 is dropped;
     * every other value is stored as given.
     */
    public synchronized void setStatus(int status) {
        if (this.status == 6 && status == 3) {
            return;
        }

        this.status = status;
    }

    public void setChunkProgress(int chunkProgress) {
        this.chunkProgress = chunkProgress;
    }

    /**
     * Stored progress only grows: a positive value is kept if it is above the current one, while
     * zero or less resets it to 0. The target then follows the stored value in bands: below 20 it
     * aims for 20, from 20 to 79 for at most 80, and from 80 for 100. Example: stored 10, called
     * with 30 and chunkProgress 25, gives progress 30 and target min(25 + 30, 80) = 55. The sum
     * uses the passed value, not the stored one.
     */
    public void setProgress(int progress) {
        if (progress > 0) {
            this.progress = Math.max(progress, this.progress);
        } else {
            this.progress = 0;
        }

        if (this.progress < 20) {
            this.targetFakeProgress = 20;
        } else if (this.progress < 80) {
            if (chunkProgress > 0) {
                this.targetFakeProgress = Math.min(chunkProgress + progress, 80);
            } else {
                this.targetFakeProgress = 80;
            }
        } else {
            this.targetFakeProgress = 100;
        }
    }

    public String getImageWebUri() {
        if (imageEntity != null && !TextUtils.isEmpty(imageEntity.getWebUri())) {
            return imageEntity.getWebUri();
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when there is no image entity or URL list; otherwise a new
     * list of the URLs in their original order.
     */
    public List<String> getImageUrlList() {
        List<String> list = null;
        if (imageEntity != null && imageEntity.getUrlList() != null) {
            list = new ArrayList<>();
            List<ImageUploadDataEntity.UrlItem> urlItems = imageEntity.getUrlList();
            for (ImageUploadDataEntity.UrlItem item : urlItems) {
                list.add(item.getUrl());
            }
        }
        return list;
    }

    public String getVideoUploadUrl() {

        if (videoEntity != null && !TextUtils.isEmpty(videoEntity.getUploadUrl())) {
            return videoEntity.getUploadUrl();
        }
        return "";
    }

    public String getVideoUploadId() {
        if (videoEntity != null && !TextUtils.isEmpty(videoEntity.getUploadId())) {
            return videoEntity.getUploadId();
        }
        return "";
    }

    /**
     * -1 stands for an unknown size, also when the reported size is 0.
     */
    public long getBytes() {
        if (videoEntity != null && videoEntity.getBytes() != 0) {
            return videoEntity.getBytes();
        }
        return -1;
    }

    public String getMessage() {
        if (videoEntity != null && !TextUtils.isEmpty(videoEntity.getMessage())) {
            return videoEntity.getMessage();
        }
        return "";
    }


    public String getVideoPath() {
        return videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Adds the file scheme to a bare path; an empty or null path, or one that already starts with
     * it, goes through unchanged.
     */
    public Image getImage() {
        if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("file://")) {
            return new Image("file://" + coverPath, 0);
        } else {
            return new Image(coverPath, 0);
        }
    }

    public String setCoverPath() {
        return null;
    }

    public int getVideoSource() {
        return videoSource;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Falls back to the original video path until a compressed file has been set.
     */
    public String getCompressedVideoPath() {
        if (TextUtils.isEmpty(compressedVideoPath)) {
            return videoPath;
        }
        return compressedVideoPath;
    }

    public void setCompressedVideoPath(String videoPath) {
        this.compressedVideoPath = videoPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoSource(int videoSource) {
        this.videoSource = videoSource;
    }

    public void setVideoEntity(VideoUploadEntity entity) {
        this.videoEntity = entity;
    }

    public void setImageEntity(ImageUploadDataEntity entity) {
        this.imageEntity = entity;
    }

    public void setChunkEntity(VideoChunkEntity entity) {
        this.chunkEntity = entity;
    }

    /**
     * The chunk result's byte count used as an offset, or 0 when there is no chunk result or the
     * count is negative.
     */
    public long getChunkOffset() {
        if (chunkEntity != null && chunkEntity.getBytes() >= 0) {
            return chunkEntity.getBytes();
        }
        return 0;
    }

    /**
     * When a compressed path is set, only that file is checked, with no fallback to the original.
     * The chosen file must be a regular file with at least one byte, and two empty paths give
     * false.
     */
    public boolean isValid() {
        boolean valid = false;
        File video = null;
        if (!TextUtils.isEmpty(compressedVideoPath)) {
            video = new File(compressedVideoPath);
            valid = video.isFile() && video.length() > 0;
        } else if (!TextUtils.isEmpty(videoPath)) {
            video = new File(videoPath);
            valid = video.isFile() && video.length() > 0;
        }

        return valid;
    }

    /**
     * Sets progress directly, bypassing the never-decrease rule and leaving the fake target
     * unchanged.
     */
    public void updateProgress(int progress) {
        this.progress = progress;
    }

    private void setTargetProgress(int targetFakeProgress) {
        this.targetFakeProgress = targetFakeProgress;
    }

    /**
     * Moves a fifth of the remaining gap per call, using integer division. Example: 20 moving
     * toward 55 steps by 7 to 27; once the gap is under 5 the step is 0, so the value settles up
     * to 4 below the target until real progress arrives.
     */
    public void refreshAutoProgress() {
        if (this.progress < this.targetFakeProgress) {
            this.progress += (this.targetFakeProgress - this.progress) / 5;
        }
    }

    /**
     * The id is created on first use from the current time in milliseconds and kept afterwards, so
     * later calls, including the one that builds a draft operation, see the same id. Because the
     * field is serialized, a restored entity keeps it.
     */
    @Override
    public long getTaskId() {
        if (taskId <= 0) {
            taskId = System.currentTimeMillis();
        }
        return taskId;
    }

    public int getErrorType() {
        return errorType;
    }

    public int getMediaType() {
        return 1;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns 0 once progress reaches 100; otherwise it returns the manager's progress for this
     * id, which is -1 when no upload task is registered under it. Calling this creates the manager
     * if it does not exist yet.
     */
    public int getViewStatus() {
        if (this.progress == 100) {
            return 0;
        } else {
            return MediaTaskManager.getInstance().getTaskProgress(getTaskId());
        }
    }

    public int getThumbSource() {
        return thumbSource;
    }

    public void setThumbSource(int thumbSource) {
        this.thumbSource = thumbSource;
    }

}
