package com.bytedance.common.plugin.interfaces.wschannel;

import org.json.JSONObject;

/**
 * Receives what the websocket channel plugin reads: messages and connection state changes.
 */
public interface IMessageHandler {
    void onMessage(byte[] buffer);

    void onConnection(JSONObject status);
}
