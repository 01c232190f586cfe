/*
 * Parcelable creator that rebuilds a WsChannelMsg by reading its fields in one fixed order, which
 * must match the write order because a Parcel carries no field names.
 */
package com.bytedance.common.newmedia.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

final class WsChannelMsgCreator implements Parcelable.Creator {

    WsChannelMsgCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.readFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.createArray(size);
    }

    public WsChannelMsg readFromParcel(Parcel parcel) {
        WsChannelMsg msg = new WsChannelMsg();
        msg.logId = parcel.readLong();
        msg.service = parcel.readInt();
        msg.method = parcel.readInt();
        // Headers are rebuilt one by one through MsgHeader's own CREATOR, so they follow its
        // key-then-value order.
        msg.msgHeaders = parcel.createTypedArrayList(WsChannelMsg.MsgHeader.CREATOR);
        msg.payloadEncoding = parcel.readString();
        msg.payloadType = parcel.readString();
        msg.payload = parcel.createByteArray();
        // The reply target is read with this class's loader to resolve ComponentName; it stays
        // null if none was written.
        msg.replayToComponentName = (ComponentName) parcel.readParcelable(this.getClass().getClassLoader());
        return msg;
    }

    public WsChannelMsg[] createArray(int size) {
        return new WsChannelMsg[size];
    }
}
