// Stands in for the maker's ttnet: hands network events (an answer's ticket that doesn't match the
// request's, and named events with a label, value and extras) to the one listener the app sets.
package com.bytedance.ttnet.utils;

import com.bytedance.ttnet.model.ConnectionInfo;

import org.json.JSONObject;

public class NetworkEventDispatcher {

    public interface Listener {
        void onTicketMismatch(String url, String reqTicket, String resTicket, ConnectionInfo info);

        void onEvent(String event, String label, int value, boolean sync, JSONObject extras);
    }

    private static volatile Listener listener;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void dispatchTicketMismatch(String url, String reqTicket, String resTicket, ConnectionInfo info) {
        Listener l = listener;
        if (l != null) {
            l.onTicketMismatch(url, reqTicket, resTicket, info);
        }
    }
}
