/*
 * Forwards network-layer events to AppLog. A ticket mismatch becomes a req_ticket_unmatch event
 * carrying the url and both tickets. Other events pass through with the sync flag turned into 1 or
 * 0. RequestValidator.init registers it as the NetworkEventDispatcher listener.
 */
package com.ss.android.article.base.settings;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttnet.model.ConnectionInfo;
import com.bytedance.ttnet.utils.NetworkEventDispatcher;
import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

final class NetworkEventReporter implements NetworkEventDispatcher.Listener {
    @Override
    public void onTicketMismatch(String method, String reqTicket,
            String resTicket, ConnectionInfo info) {
        // Reports only when method and request ticket are present and the response ticket differs.
        // Every Throwable is swallowed so reporting cannot break the request path.
        try {
            if (StringUtils.isEmpty(method)
                    || StringUtils.isEmpty(reqTicket)
                    || StringUtils.equal(reqTicket, resTicket)) {
                return;
            }
            JSONObject jo = new JSONObject();
            jo.put("url", method);
            jo.put("req_ticket", reqTicket);
            jo.put("res_ticket", resTicket);
            if ((info != null) && !StringUtils.isEmpty(info.remoteIp)) {
                jo.put("remote_ip", info.remoteIp);
            }
            if (info != null) {
                // The connection is flagged even when remoteIp is empty and left out of the event.
                info.ticketMismatched = true;
            }
            AppLog.onEvent(null, "umeng", "req_ticket_unmatch",
                    null, 0L, 0L, jo);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onEvent(String event, String label, int value,
            boolean sync, JSONObject extras) {
        int syncFlag = sync ? 1 : 0;
        try {
            AppLog.onEvent(null, "umeng", event,
                    label, value, syncFlag, extras);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
