package com.ss.android.common.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a circular reveal of a screen starts: the point (in window coordinates) and the radius,
 * handed to the next activity in its intent ("circular_reveal_anim_info").
 */
public class CircularRevealAnimationInfo implements Parcelable {

    public static final Parcelable.Creator<CircularRevealAnimationInfo> CREATOR = new CircularRevealInfoCreator();

    public int anchorX;

    public int anchorY;

    public float startRadius;

    public CircularRevealAnimationInfo(int anchorX, int anchorY, float startRadius) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.startRadius = startRadius;
    }

    CircularRevealAnimationInfo(Parcel parcel) {
        anchorX = parcel.readInt();
        anchorY = parcel.readInt();
        startRadius = parcel.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(anchorX);
        dest.writeInt(anchorY);
        dest.writeFloat(startRadius);
    }
}
