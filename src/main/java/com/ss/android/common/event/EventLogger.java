package com.ss.android.common.event;

import android.app.Activity;
import android.content.Context;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

/**
 * The app's event log: each event (a category, a tag, an optional label, a value, an extra
 * value and extras) goes to the AppLog queue, which sends it to the log host, and its tag and
 * label to the analytics agent, when one is set.
 */
public class EventLogger {

    /**
     * The outside analytics service that gets the tags too.
     */
    public interface EventLoggerListener {

        void init(Context context);

        void onEvent(Context context, String tag);

        void onEvent(Context context, String tag, String label);

        void onResume(Context context);

        void onPause(Context context);

        void setCustomVersion(String versionName);

        void setCustomVersionCode(int versionCode);

        void setUmengChannel(String channel);
    }

    private static EventLoggerListener sAgent;

    public static void setAgent(EventLoggerListener agent) {
        sAgent = agent;
    }

    public static void setChannel(String channel) {
        if (sAgent != null) {
            sAgent.setUmengChannel(channel);
        }
    }

    public static void setVersion(String versionName, int versionCode) {
        if (sAgent != null) {
            sAgent.setCustomVersion(versionName);
            sAgent.setCustomVersionCode(versionCode);
        }
    }

    public static void init(String channel, Context context, String trackingId, boolean debug) {
        setChannel(channel);
        if (sAgent != null && context != null) {
            sAgent.init(context);
        }
    }

    public static void onActivityResume(Activity activity) {
        if (sAgent != null && activity != null) {
            sAgent.onResume(activity);
        }
    }

    public static void onActivityPause(Activity activity) {
        if (sAgent != null && activity != null) {
            sAgent.onPause(activity);
        }
    }

    public static void onEvent(Context context, String category, String tag, String label, long value,
                               long extValue, JSONObject extJson) {
        AppLog.onEvent(context, category, tag, label, value, extValue, extJson);
        if (sAgent != null && context != null && tag != null) {
            if (label == null) {
                sAgent.onEvent(context, tag);
            } else {
                sAgent.onEvent(context, tag, label);
            }
        }
    }

    /**
     * The tag names the event and the label tells where it came from.
     */
    public static void onEvent(Context context, String tag, String label, long value, long extValue,
                               JSONObject extJson) {
        onEvent(context, "umeng", tag, label, value, extValue, extJson);
    }

    public static void onEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue, null);
    }

    public static void onEvent(Context context, String tag, String label) {
        onEvent(context, tag, label, 0L, 0L, null);
    }

    public static void logEvent(Context context, String category, String tag, String label, long value,
                                long extValue, JSONObject extJson) {
        onEvent(context, category, tag, label, value, extValue, extJson);
    }

    public static void logEvent(Context context, String tag, String label, long value, long extValue,
                                JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void logEvent(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue, null);
    }

    public static void logEvent(Context context, String tag, String label) {
        onEvent(context, tag, label, 0L, 0L, null);
    }

    public static void onEventWithExtra(Context context, String tag, String label, long value, long extValue,
                                        JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void logEventWithExtra(Context context, String tag, String label, long value, long extValue,
                                         JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void onEventWithValue(Context context, String tag, String label, long value, long extValue,
                                        JSONObject extJson) {
        onEvent(context, tag, label, value, extValue, extJson);
    }

    public static void logEventWithValue(Context context, String tag, String label, long value, long extValue) {
        onEvent(context, tag, label, value, extValue, null);
    }

    public static void onLabelEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }

    public static void onSimpleEvent(Context context, String tag, String label) {
        onEvent(context, tag, label);
    }
}
