package com.ss.android.command;

import org.json.JSONObject;

/**
 * Hands the commands the server sends (with their server time and data) to their receivers.
 */
public interface CommandDispatcher {

    interface CommandReceiver {
        void onCommand(long time, String command, JSONObject data);
    }
}
