/*
 * Parcelable creator for VideoAttachment. The untyped interface methods delegate to typed helpers
 * that call the Parcel constructor or allocate an array of the requested size.
 */
package com.ss.android.media.model;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoAttachmentCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createAttachment(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createAttachmentArray(size);
    }

    public VideoAttachment createAttachment(Parcel source) {
        return new VideoAttachment(source);
    }

    public VideoAttachment[] createAttachmentArray(int size) {
        return new VideoAttachment[size];
    }
}
