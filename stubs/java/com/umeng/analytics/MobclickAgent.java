package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the analytics SDK (Umeng MobclickAgent), a host that is not rebuilt: it keeps the
 * events and page sessions it is told of, in order, instead of sending them anywhere.
 */
public class MobclickAgent {

    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String tag) {
        sEvents.add(tag);
    }

    public static void onEvent(Context context, String tag, String label) {
        sEvents.add(tag + ":" + label);
    }

    public static void onResume(Context context) {
        sEvents.add("resume:" + (context != null ? context.getClass().getName() : ""));
    }

    public static void onPause(Context context) {
        sEvents.add("pause:" + (context != null ? context.getClass().getName() : ""));
    }

    /**
     * What the agent was told so far, as "tag" or "tag:label".
     */
    public static List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
