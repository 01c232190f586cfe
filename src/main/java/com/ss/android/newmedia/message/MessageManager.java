package com.ss.android.newmedia.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the push messages lately shown and clicked (their ids, in the "push_messages"
 * preferences), so that a message delivered twice, say on two channels, shows once.
 */
public class MessageManager {

    private static final int MAX_IDS = 50;

    private static MessageManager sInstance;

    private final SharedPreferences prefs;

    public static synchronized MessageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MessageManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private MessageManager(Context context) {
        prefs = context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
    }

    /**
     * Records id as shown; false when it was shown before.
     */
    public synchronized boolean markShown(int id) {
        return add("shown_ids", id);
    }

    public synchronized void onMessageClicked(int id) {
        if (id > 0) {
            add("clicked_ids", id);
        }
    }

    public synchronized boolean isClicked(int id) {
        return read("clicked_ids").contains(String.valueOf(id));
    }

    private boolean add(String key, int id) {
        Set<String> ids = read(key);
        if (!ids.add(String.valueOf(id))) {
            return false;
        }
        while (ids.size() > MAX_IDS) {
            ids.remove(ids.iterator().next());
        }
        prefs.edit().putString(key, String.join(",", ids)).apply();
        return true;
    }

    private Set<String> read(String key) {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : prefs.getString(key, "").split(",")) {
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }
}
