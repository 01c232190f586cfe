package com.bytedance.common.newmedia.wschannel;

/**
 * The state of the websocket channel's connection, as the channel reports it.
 */
public enum ConnectionState {
    CONNECTION_UNKNOWN,
    CONNECTING,
    CONNECTED,
    CONNECT_FAILED,
    CONNECT_CLOSED
}
