package com.bytedance.common.newmedia.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One API of the websocket channel, a service and a method number: a component names the APIs
 * whose messages it takes.
 */
public class WsApi implements Parcelable {

    public static final Parcelable.Creator CREATOR = new WsApiCreator();

    int service;
    int method;

    public int getService() {
        return service;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getMethod() {
        return method;
    }

    /** A null method is 0. */
    public void setMethod(Integer method) {
        this.method = method == null ? 0 : method;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Service then method, the order WsApiCreator reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(service);
        dest.writeInt(method);
    }
}
