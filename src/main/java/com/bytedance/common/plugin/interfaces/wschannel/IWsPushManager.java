package com.bytedance.common.plugin.interfaces.wschannel;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The websocket channel: connections for apps, their state and the messages sent on them.
 */
public interface IWsPushManager {
    void init(Context context, IMessageHandler msgHandler);

    void onAppStateChanged(int state);

    void onNetworkStateChanged(int type);

    boolean isConnected();

    void openConnection(IBaseWsApp app, List<String> bizKeyList);

    void openConnection(Map<String, Object> commonParams, IBaseWsApp app, List<String> bizKeyList);

    void stopConnection();

    void onParameterChange(IBaseWsApp app, List<String> bizKeyList);

    void onParameterChange(Map<String, Object> params, IBaseWsApp app, List<String> bizKeyList);

    boolean sendMessage(byte[] msg);
}
