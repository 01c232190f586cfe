package com.ss.android.article.base.feature.category.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Restores the tab strip's current position from its saved state.
 */
class SavedStateCreator implements Parcelable.Creator<CategoryTabStrip.SavedState> {

    @Override
    public CategoryTabStrip.SavedState createFromParcel(Parcel in) {
        return new CategoryTabStrip.SavedState(in);
    }

    @Override
    public CategoryTabStrip.SavedState[] newArray(int size) {
        return new CategoryTabStrip.SavedState[size];
    }
}
