/*
 * Callbacks the channel needs from its host app. They cover identity values used in the common
 * parameters, message sending and JSON dispatch, and the APIs to connect. They also cover platform
 * services: preferences, URI building, network type and byte-to-string decoding. WsChannelState
 * holds the single instance and reads its app key and pid.
 */
package com.bytedance.common.newmedia.wschannel;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.newmedia.wschannel.connection.ConnectionStateHolder;
import com.bytedance.common.newmedia.wschannel.model.WsApi;
import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;
import com.bytedance.common.plugin.interfaces.wschannel.ISharedPref;

import java.util.List;

import org.json.JSONObject;

public interface WsDepend {
    void sendMessage(WsChannelMsg msg);

    String getAppKey();

    int getVersionCode(Context context);

    int getPid();

    void dispatchJson(ConnectionStateHolder stateHolder, JSONObject json);

    List<WsApi> getWsApis();

    boolean isWsEnabled(Context context);

    ISharedPref getSharedPref(Context context);

    Uri buildUri(Context context, String host, Class cls);

    int getNetworkType(Context context);

    String bytesToString(byte[] data);
}
