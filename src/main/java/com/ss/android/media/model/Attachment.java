package com.ss.android.media.model;

import java.io.Serializable;

/**
 * This class represents common attachment info for your post content
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = -6884343021017173501L;

    public static final int ATTACHMENT_IMAGE_TYPE = 1;
    public static final int ATTACHMENT_VIDEO_TYPE = 2;

    /**
     * Base attachments always report the image type; subclasses override this to report their own
     * kind.
     */
    public int getAttachmentType() {
        return ATTACHMENT_IMAGE_TYPE;
    }
}
