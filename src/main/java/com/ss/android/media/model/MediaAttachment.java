/*
 * Base for media attachments that adds a source tag on top of the attachment type, such as share,
 * local file, shooting or other. Subclasses supply the type, the path and cache clearing.
 */
package com.ss.android.media.model;

import android.text.TextUtils;

public abstract class MediaAttachment extends Attachment {
    public static final String CREATE_TYPE_SHARE = "share";
    public static final String CREATE_TYPE_LOCALFILE = "localfile";
    public static final String CREATE_TYPE_SHOOTING = "shooting";
    public static final String CREATE_TYPE_OTHER = "other";

    private static final long serialVersionUID = -3176407103699678872L;
    protected String createType = CREATE_TYPE_OTHER;

    /**
     * A null or empty tag is written back as "other" when read, so this never returns null or
     * empty.
     */
    public String getCreateType() {
        if(TextUtils.isEmpty(createType)) {
            createType = CREATE_TYPE_OTHER;
        }
        return createType;
    }

    public void setCreateType(String createType) {
        this.createType = createType;
    }

    @Override
    public abstract int getAttachmentType();
    public abstract void clearCache();
    public abstract String getAttachmentPath();
}
