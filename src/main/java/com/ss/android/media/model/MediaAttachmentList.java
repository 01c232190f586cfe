/*
 * Serializable, ordered holder of media attachments, plus a flag for showing an add button.
 * Equality depends only on the attachments and their order.
 */
package com.ss.android.media.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaAttachmentList implements Serializable {
    private static final long serialVersionUID = 4486071557432788466L;

    private List<MediaAttachment> mediaAttachments = new ArrayList<>();

    private boolean mShowAddBtn = true;

    /**
     * A null video yields an empty list, not a list holding null.
     */
    public static MediaAttachmentList createFromVideoAttachment(VideoAttachment videoAttachment) {
        MediaAttachmentList mediaList = new MediaAttachmentList();
        if(videoAttachment != null) {
            mediaList.getMediaAttachments().add(videoAttachment);
        }
        return mediaList;
    }

    public List<MediaAttachment> getMediaAttachments() {
        return mediaAttachments;
    }

    public boolean isShowAddBtn() {
        return mShowAddBtn;
    }

    public void setShowAddBtn(boolean showAddBtn) {
        this.mShowAddBtn = showAddBtn;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }

        if(this == obj) {
            return true;
        }

        // Elements are compared pairwise with their own equals. The add-button flag is ignored, so
        // [a, b] equals [a, b] whatever either flag is, but does not equal [b, a].
        if(obj.getClass() == getClass()) {
            List<MediaAttachment> son = ((MediaAttachmentList) obj).getMediaAttachments();
            List<MediaAttachment> sun = this.getMediaAttachments();
            if(son.size() != sun.size()) return false;

            for(int i = 0, size = sun.size(); i < size; i++) {
                if(!sun.get(i).equals(son.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // An object of a different class is never equal.
        return false;
    }

    public void clear() {
        if (mediaAttachments != null) {
            mediaAttachments.clear();
        }
    }

    /**
     * Reports 0 for a null list, matching the guard in clear.
     */
    public int size() {
        return mediaAttachments != null ? mediaAttachments.size() : 0;
    }
}
