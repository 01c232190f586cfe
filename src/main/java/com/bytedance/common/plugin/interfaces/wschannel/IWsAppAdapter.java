package com.bytedance.common.plugin.interfaces.wschannel;

import android.content.Context;

import java.util.Map;

/**
 * The host's side of the websocket channel: registering the app, its parameters, and the events
 * that open or close its connection.
 */
public interface IWsAppAdapter {
    void registerWsApp(Context context, Map<String, String> params);

    void unRegisterWsApp(Context context);

    void onWsAppParametersChange(Context context, Map<String, String> params);

    void onActivityResume(Context context);

    void onActivityPause(Context context);

    void onPluginDownload(Context context);
}
