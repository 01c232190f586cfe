/*
 * Parcelable creator for Image.UrlItem, used by Image when it reads url_list. Items are rebuilt
 * through the Parcel constructor, and the typed methods back the untyped Creator ones.
 */
package com.ss.android.image;

import android.os.Parcel;
import android.os.Parcelable;

final class UrlItemCreator implements Parcelable.Creator {
    UrlItemCreator() {
    }

    public Object createFromParcel(Parcel in) {
        return this.createUrlItem(in);
    }

    public Image.UrlItem createUrlItem(Parcel in) {
        return new Image.UrlItem(in);
    }

    public Object[] newArray(int size) {
        return this.newUrlItemArray(size);
    }

    public Image.UrlItem[] newUrlItemArray(int size) {
        return new Image.UrlItem[size];
    }
}
