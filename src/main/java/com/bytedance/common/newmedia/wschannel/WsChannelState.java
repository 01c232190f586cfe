/*
 * Static holder for the channel's shared state: the WsDepend supplied by the host, the last
 * reported connection state, and a lazily built map of common request parameters. setDepend must
 * be called before getDepend or getCommonParams, both of which throw otherwise.
 */
package com.bytedance.common.newmedia.wschannel;

import java.util.HashMap;
import java.util.Map;

public class WsChannelState {

    private static WsDepend depend;

    public static void setDepend(WsDepend depend) {
        WsChannelState.depend = depend;
    }

    public static WsDepend getDepend() {
        if (depend == null) {
            throw new IllegalArgumentException("sWsDepend is null !!!");
        }
        return depend;
    }

    private static ConnectionState connectionState = ConnectionState.CONNECTION_UNKNOWN;

    public static void setConnectionState(ConnectionState connectionState) {
        WsChannelState.connectionState = connectionState;
    }

    private static Map<String, Object> commonParams = null;

    public static Map<String, Object> getCommonParams() {
        if (depend == null) {
            throw new IllegalArgumentException("sWsDepend is null !!!");
        }
        // The map is built from the depend on the first call and then cached, so a later setDepend
        // does not refresh app_key or f_pid.
        if (commonParams == null) {
            commonParams = new HashMap<>();
            commonParams.put("app_key", depend.getAppKey());
            commonParams.put("f_pid", depend.getPid());
            commonParams.put("sdk_version", 2);
            commonParams.put("platform", 0);
        }
        return commonParams;
    }
}
