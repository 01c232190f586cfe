/*
 * Parcelable creator that rebuilds WsChannelMsg.MsgHeader objects from a Parcel; the untyped
 * createFromParcel and newArray just forward to the typed helpers.
 */
package com.bytedance.common.newmedia.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MsgHeaderCreator implements Parcelable.Creator {

    MsgHeaderCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public WsChannelMsg.MsgHeader readFromParcel(Parcel parcel) {
        WsChannelMsg.MsgHeader header = new WsChannelMsg.MsgHeader();
        // A Parcel carries no field names, so key then value must match the order in which they
        // were written.
        header.key = parcel.readString();
        header.value = parcel.readString();
        return header;
    }

    public WsChannelMsg.MsgHeader[] createArray(int size) {
        return new WsChannelMsg.MsgHeader[size];
    }
}
