/*
 * Parcelable creator for MediaChooserConfig: createFromParcel rebuilds a config through the
 * MediaChooserConfig(Parcel) constructor, and newArray returns a typed array of the requested size
 * whose slots start as null.
 */
package com.ss.android.media.image;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaChooserConfigCreator implements Parcelable.Creator {
    MediaChooserConfigCreator() {
    }

    public MediaChooserConfig createConfig(Parcel source) {
        return new MediaChooserConfig(source);
    }

    public MediaChooserConfig[] newConfigArray(int size) {
        return new MediaChooserConfig[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createConfig(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newConfigArray(i);
    }
}
