/*
 * Parcelable creator for WsApi: createFromParcel forwards to readFromParcel, which reads service
 * then method as ints in the order they were written, and newArray builds a typed WsApi array.
 */
package com.bytedance.common.newmedia.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class WsApiCreator implements Parcelable.Creator {

    WsApiCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public WsApi readFromParcel(Parcel parcel) {
        WsApi api = new WsApi();
        api.service = parcel.readInt();
        api.method = parcel.readInt();
        return api;
    }

    public WsApi[] createArray(int size) {
        return new WsApi[size];
    }
}
