/*
 * Serializable wrapper for one video draft, stored in JSON under the key videoDraft. Its task id
 * and type come from the wrapped entity, or are 0 when there is none.
 */
package com.ss.android.mediamaker.draft;

import com.google.gson.annotations.SerializedName;
import com.ss.android.mediamaker.entity.MediaVideoEntity;

import java.io.Serializable;

public class MediaDraftEntity implements Serializable {

    @SerializedName("videoDraft")
    private MediaVideoEntity videoEntity;

    public MediaDraftEntity(MediaVideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    public MediaVideoEntity getVideoEntity() {
        return videoEntity;
    }

    public void setVideoEntity(MediaVideoEntity videoEntity) {
        this.videoEntity = videoEntity;
    }

    /**
     * With no wrapped entity this gives 0, so such a draft matches any entity or lookup whose task
     * id is 0.
     */
    public long getTaskId() {
        return videoEntity != null ? videoEntity.getTaskId() : 0;
    }

    public int getType() {
        return videoEntity != null ? videoEntity.getMediaType() : 0;
    }
}
