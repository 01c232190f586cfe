package com.ss.android.common.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The last push messages that were handled, at most a given number (the oldest go first), so a
 * message that comes twice is shown once; saved in the settings as JSON.
 */
public class RecentMessageIds {

    /**
     * One message: its id and when it came.
     */
    public class MessageId {
        public long id;
        public long time;

        @Override
        public boolean equals(Object o) {
            return o instanceof MessageId && ((MessageId) o).id == id;
        }

        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }

    private final int maxSize;

    private final LinkedList<MessageId> ids = new LinkedList<>();

    public RecentMessageIds(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized boolean contains(MessageId mid) {
        return mid != null && ids.contains(mid);
    }

    /**
     * Takes the kept record of the same message out, or null.
     */
    public synchronized MessageId poll(MessageId mid) {
        for (Iterator<MessageId> it = ids.iterator(); it.hasNext(); ) {
            MessageId kept = it.next();
            if (kept.equals(mid)) {
                it.remove();
                return kept;
            }
        }
        return null;
    }

    public synchronized void put(MessageId mid) {
        if (mid == null) {
            return;
        }
        ids.remove(mid);
        ids.addLast(mid);
        while (ids.size() > maxSize) {
            ids.removeFirst();
        }
    }

    public synchronized void load(String json) {
        ids.clear();
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    MessageId mid = new MessageId();
                    mid.id = o.optLong("id");
                    mid.time = o.optLong("time");
                    put(mid);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    public synchronized String save() {
        JSONArray array = new JSONArray();
        for (MessageId mid : ids) {
            JSONObject o = new JSONObject();
            try {
                o.put("id", mid.id);
                o.put("time", mid.time);
            } catch (JSONException ignored) {
            }
            array.put(o);
        }
        return array.toString();
    }
}
