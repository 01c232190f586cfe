/*
 * Parcelable creator for CircularRevealAnimationInfo. createFromParcel delegates to readInfo,
 * which builds the info through its Parcel constructor. newArray delegates to newInfoArray, which
 * allocates an empty array of the requested size.
 */
package com.ss.android.common.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CircularRevealInfoCreator implements Parcelable.Creator<CircularRevealAnimationInfo>
{
    public CircularRevealAnimationInfo createFromParcel(final Parcel parcel) {
        return this.readInfo(parcel);
    }
    
    public CircularRevealAnimationInfo[] newArray(final int size) {
        return this.newInfoArray(size);
    }
    
    public CircularRevealAnimationInfo[] newInfoArray(final int size) {
        return new CircularRevealAnimationInfo[size];
    }
    
    public CircularRevealAnimationInfo readInfo(final Parcel parcel) {
        return new CircularRevealAnimationInfo(parcel);
    }
}
