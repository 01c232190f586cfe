package com.bytedance.common.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.newmedia.wschannel.model.WsApi;

import java.util.ArrayList;
import java.util.List;

/**
 * A component of an app on the channel (a service) and the APIs whose messages go to it.
 */
public class WsComponent implements Parcelable {

    public static final Parcelable.Creator<WsComponent> CREATOR = new Parcelable.Creator<WsComponent>() {
        @Override
        public WsComponent createFromParcel(Parcel in) {
            ComponentName name = in.readParcelable(WsComponent.class.getClassLoader());
            List<WsApi> apis = new ArrayList<>();
            in.readList(apis, WsApi.class.getClassLoader());
            return new WsComponent(name, apis);
        }

        @Override
        public WsComponent[] newArray(int size) {
            return new WsComponent[size];
        }
    };

    private final ComponentName componentName;
    private final List<WsApi> acceptApis;

    public WsComponent(ComponentName componentName, List<WsApi> acceptApis) {
        this.componentName = componentName;
        this.acceptApis = acceptApis;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public List<WsApi> getAcceptApis() {
        return acceptApis;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(componentName, flags);
        dest.writeList(acceptApis);
    }
}
