/*
 * Parcelable creator for Image. It rebuilds instances through Image's Parcel constructor, and the
 * typed methods back the untyped Creator ones.
 */
package com.ss.android.image;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageCreator implements Parcelable.Creator {
    ImageCreator() {
    }

    public Object createFromParcel(Parcel in) {
        return this.createImage(in);
    }

    public Image createImage(Parcel in) {
        return new Image(in);
    }

    public Object[] newArray(int size) {
        return this.newImageArray(size);
    }

    public Image[] newImageArray(int size) {
        return new Image[size];
    }
}
