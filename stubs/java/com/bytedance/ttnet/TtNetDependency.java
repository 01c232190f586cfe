// Stands in for the maker's ttnet: what the app supplies to the network library (its context,
// config servers, storage and logging hooks); TtNetManager.setConfig takes it.
package com.bytedance.ttnet;

import android.content.Context;
import android.location.Address;

import org.json.JSONObject;

import java.util.Map;

public interface TtNetDependency {
    void onEvent(Context context, String eventName, String label);

    Context getContext();

    boolean isEnabled();

    String[] getConfigServers();

    String getMainDomain();

    String getAppTag();

    void onConfigUpdate(Context context, JSONObject config);

    Address getLocationAddress(Context context);

    String executeGet(int limit, String url) throws Exception;

    int checkHttpRequestException(Throwable throwable, String[] remoteIp);

    void monitorLog(String logType, JSONObject data);

    int getProviderInt(Context context, String key, int defaultValue);

    String getProviderString(Context context, String key, String defaultValue);

    void saveMapToProvider(Context context, Map<String, ?> map);
}
