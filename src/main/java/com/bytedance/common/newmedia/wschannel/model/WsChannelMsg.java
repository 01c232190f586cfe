package com.bytedance.common.newmedia.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One message of the websocket channel: its API (service, method), headers, payload and the
 * component a reply's send result goes to.
 */
public class WsChannelMsg implements Parcelable {

    public static final Parcelable.Creator CREATOR = new WsChannelMsgCreator();

    long logId;
    int service;
    int method;
    List<MsgHeader> msgHeaders;
    String payloadEncoding;
    String payloadType;
    byte[] payload;
    ComponentName replayToComponentName;

    /** One header of a message. */
    public static class MsgHeader implements Parcelable {

        public static final Parcelable.Creator<MsgHeader> CREATOR = new Parcelable.Creator<MsgHeader>() {
            private final MsgHeaderCreator creator = new MsgHeaderCreator();

            @Override
            public MsgHeader createFromParcel(Parcel source) {
                return creator.readFromParcel(source);
            }

            @Override
            public MsgHeader[] newArray(int size) {
                return creator.createArray(size);
            }
        };

        String key;
        String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /** Key then value, the order MsgHeaderCreator reads. */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public List<MsgHeader> getMsgHeaders() {
        return msgHeaders;
    }

    public void setMsgHeaders(List<MsgHeader> msgHeaders) {
        this.msgHeaders = msgHeaders;
    }

    public String getPayloadEncoding() {
        return payloadEncoding;
    }

    public void setPayloadEncoding(String payloadEncoding) {
        this.payloadEncoding = payloadEncoding;
    }

    public String getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(String payloadType) {
        this.payloadType = payloadType;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public ComponentName getReplayToComponentName() {
        return replayToComponentName;
    }

    public void setReplayToComponentName(ComponentName replayToComponentName) {
        this.replayToComponentName = replayToComponentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The order WsChannelMsgCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(logId);
        dest.writeInt(service);
        dest.writeInt(method);
        dest.writeTypedList(msgHeaders);
        dest.writeString(payloadEncoding);
        dest.writeString(payloadType);
        dest.writeByteArray(payload);
        dest.writeParcelable(replayToComponentName, flags);
    }

    @Override
    public String toString() {
        return "WsChannelMsg{logId=" + logId + ", service=" + service + ", method=" + method
                + ", payloadEncoding=" + payloadEncoding + ", payloadType=" + payloadType
                + ", payloadLength=" + (payload == null ? 0 : payload.length) + "}";
    }
}
