/*
 * Logs account events by writing a debug line and then forwarding the event, with the platform as
 * its label, to the common event logger. Events prompted at launch are tagged with extra data.
 */
package com.ss.android.account.validation;

import android.content.Context;

import com.bytedance.common.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    public static void logRegisterEvent(Context context, String platform, boolean fromAutoPop) {
        // Registrations are always logged under the fixed register_new event name.
        logEvent(context, "register_new", platform, fromAutoPop);
    }

    public static void logEvent(Context context, String event, String platform, boolean fromAutoPop) {
        Logger.i("event:" + event + " label:" + platform + " isPromptedByLaunch:" + fromAutoPop);
        JSONObject extra = null;
        // Extra data is sent only for events prompted at launch; otherwise null is passed.
        if (fromAutoPop) {
            extra = new JSONObject();
            try {
                // put with a non-null string value is not expected to throw; the catch is there
                // only for the checked exception.
                extra.put("source", "launch");
            } catch (JSONException ignored) {
            }
        }
        com.ss.android.common.event.EventLogger.onEvent(context, null, event, platform, 0L, 0L, extra);
    }

}
