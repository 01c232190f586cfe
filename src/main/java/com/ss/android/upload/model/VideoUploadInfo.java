package com.ss.android.upload.model;

import org.json.JSONObject;

import java.util.List;

/**
 * What the app shows of one video upload: its task, files, title and progress, and once posted
 * the entry that the server made of it.
 */
public class VideoUploadInfo {
    /** The server's upload id of the video. */
    public String videoId;
    public String uploadUrl;
    public long bytes;
    public String title;
    public long duration;
    /** The local task id. */
    public long localId;
    public int progress;
    public String coverPath;
    public List<String> coverUrls;
    public String coverUrl;
    public String videoPath;
    public String compressedVideoPath;
    public int videoSource;
    public int width;
    public int height;
    public boolean isLocalVideo;
    long entryId;
    long groupId;

    public VideoUploadInfo(long localId) {
        this.localId = localId;
    }

    public VideoUploadInfo(String videoId, String uploadUrl, long bytes, String title, long duration, long localId,
                           int progress, String coverPath, List<String> coverUrls, String videoPath,
                           String compressedVideoPath, int videoSource, int width, int height) {
        this.videoId = videoId;
        this.uploadUrl = uploadUrl;
        this.bytes = bytes;
        this.title = title;
        this.duration = duration;
        this.localId = localId;
        this.progress = progress;
        this.coverPath = coverPath;
        this.coverUrls = coverUrls;
        this.videoPath = videoPath;
        this.compressedVideoPath = compressedVideoPath;
        this.videoSource = videoSource;
        this.width = width;
        this.height = height;
    }

    public long getEntryId() {
        return entryId;
    }

    public long getGroupId() {
        return groupId;
    }

    /** Takes the ids of the entry that the server made of the upload from the publish answer's data. */
    public void setPostData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            entryId = json.optLong("item_id");
            groupId = json.optLong("group_id");
        } catch (Exception e) {
            // no ids: the entry is kept, unknown to the server's delete
        }
    }

    @Override
    public String toString() {
        return "VideoUploadInfo{localId=" + localId + ", videoId=" + videoId + ", title=" + title
                + ", progress=" + progress + ", videoPath=" + videoPath + "}";
    }
}
