/*
 * Collects a video attachment, a title and a thumbnail source. build copies them, together with
 * the attachment's paths, cover timestamp, duration and size, into a MediaVideoEntity and wraps it
 * in a MediaVideoUploadTask. Setters only affect builds that come after them.
 */
package com.ss.android.mediamaker.builder;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.upload.MediaVideoUploadTask;

/**
 * 用于根据参数生成UploadTask实例
 */
public class VideoUploadBuilder {
    private VideoAttachment attachment;
    private MediaVideoEntity entity;
    private String title;
    private int thumbSource;

    public VideoUploadBuilder(VideoAttachment attachment) {
        this.attachment = attachment;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbSource(int source) {
        this.thumbSource = source;
    }

    /**
     * The entity is created on the first build and then reused, so a later build rewrites the
     * object an earlier task received. With a null attachment, the task gets a blank entity.
     */
    public com.ss.android.mediamaker.upload.UploadTask build() {
        if (entity == null) {
            entity = new MediaVideoEntity();
        }
        if (attachment != null) {
            entity.setCoverPath(attachment.getCoverPath());
            entity.setCoverTimeStamp(attachment.getCoverTimeStamp());
            entity.setVideoPath(attachment.getVideoPath());
            entity.setCompressedVideoPath(attachment.getCompressedVideoPath());
            entity.setTitle(title);
            entity.setThumbSource(thumbSource);
            entity.setDuration(attachment.getDuration());
            entity.setWidth(attachment.getWidth());
            entity.setHeight(attachment.getHeight());
            // Create type "shooting" sets video source 1; any other value, null included, sets 2.
            if ("shooting".equals(attachment.getCreateType())) {
                entity.setVideoSource(1);
            } else {
                entity.setVideoSource(2);
            }
            // Empty hashtags are skipped, so the entity keeps whatever it held before.
            if (!StringUtils.isEmpty(attachment.getHashTags())) {
                entity.setHashtags(attachment.getHashTags());
            }
        }
        return new MediaVideoUploadTask(entity);
    }
}
