package com.bytedance.common.wschannel.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.common.newmedia.wschannel.model.WsApi;
import com.bytedance.common.wschannel.app.IWsApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An app registered on the channel; saved as JSON (toJson, Builder.fromJson) so that the service
 * finds it again after a restart.
 */
public class SsWsApp implements IWsApp {

    public static final Parcelable.Creator<SsWsApp> CREATOR = new Parcelable.Creator<SsWsApp>() {
        @Override
        public SsWsApp createFromParcel(Parcel in) {
            SsWsApp app = new SsWsApp();
            app.appId = in.readInt();
            app.deviceId = in.readString();
            app.installId = in.readString();
            in.readTypedList(app.components, WsComponent.CREATOR);
            return app;
        }

        @Override
        public SsWsApp[] newArray(int size) {
            return new SsWsApp[size];
        }
    };

    private int appId;
    private String deviceId;
    private String installId;
    private final List<WsComponent> components = new ArrayList<>();

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getInstallId() {
        return installId;
    }

    @Override
    public List<WsComponent> getComponentList() {
        return components;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("app_id", appId);
            json.put("device_id", deviceId);
            json.put("install_id", installId);
            JSONArray array = new JSONArray();
            for (WsComponent c : components) {
                JSONObject cj = new JSONObject();
                cj.put("component", c.getComponentName() == null ? "" : c.getComponentName().flattenToString());
                JSONArray apis = new JSONArray();
                if (c.getAcceptApis() != null) {
                    for (WsApi api : c.getAcceptApis()) {
                        apis.put(new JSONObject().put("service", api.getService()).put("method", api.getMethod()));
                    }
                }
                cj.put("apis", apis);
                array.put(cj);
            }
            json.put("components", array);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Two apps are the same when their JSON is. */
    @Override
    public boolean equals(Object o) {
        return o instanceof SsWsApp && toJson().toString().equals(((SsWsApp) o).toJson().toString());
    }

    @Override
    public int hashCode() {
        return toJson().toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeString(deviceId);
        dest.writeString(installId);
        dest.writeTypedList(components);
    }

    /** Builds an app from the JSON that toJson wrote. */
    public static class Builder {
        public SsWsApp fromJson(JSONObject json) {
            SsWsApp app = new SsWsApp();
            app.appId = json.optInt("app_id");
            app.deviceId = json.optString("device_id");
            app.installId = json.optString("install_id");
            JSONArray array = json.optJSONArray("components");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject cj = array.optJSONObject(i);
                if (cj == null) {
                    continue;
                }
                List<WsApi> apis = new ArrayList<>();
                JSONArray aj = cj.optJSONArray("apis");
                for (int k = 0; aj != null && k < aj.length(); k++) {
                    JSONObject a = aj.optJSONObject(k);
                    if (a != null) {
                        WsApi api = new WsApi();
                        api.setService(a.optInt("service"));
                        api.setMethod(a.optInt("method"));
                        apis.add(api);
                    }
                }
                app.components.add(new WsComponent(ComponentName.unflattenFromString(cj.optString("component")), apis));
            }
            return app;
        }
    }
}
