package com.ss.android.article.base.feature.feed.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores the tab host's current tab from its saved state.
 */
class SavedStateCreator implements Parcelable.Creator<XGTabHost.SavedState> {

    @Override
    public XGTabHost.SavedState createFromParcel(Parcel in) {
        return new XGTabHost.SavedState(in);
    }

    @Override
    public XGTabHost.SavedState[] newArray(int size) {
        return new XGTabHost.SavedState[size];
    }
}
