/*
 * Handles channel messages for one service id; getMethods lists the method ids that
 * WsChannelClient.getWsApis advertises for it.
 */
package com.ss.android.newmedia.wschannel;

import com.bytedance.common.newmedia.wschannel.model.WsChannelMsg;

import java.util.List;

public interface WsServiceHandler {

    int getService();

    List<Integer> getMethods();

    void onMessage(WsChannelMsg msg, int method, String payloadContent);

}
