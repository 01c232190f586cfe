/*
 * Holds message counts per integer type in a SparseIntArray, parsed from a JSON payload. parse
 * accepts only types 1 to 12, and the other methods sum, serialize, zero or empty the counts.
 */
package com.ss.android.article.base.feature.wschannel.handler;

import android.util.SparseIntArray;

import com.ss.android.common.util.MathUtils;
import com.ss.android.common.util.json.JsonUtils;

import java.util.Iterator;

import org.json.JSONObject;

public class NewMessageCountEvent {
    public final SparseIntArray counts = new SparseIntArray();

    @Override
    public String toString() {
        return "NewMessageCountEvent{" +
                "allNum=" + getTotalCount() +
                ", " + toJsonObject().toString() +
                '}';
    }

    public int getTotalCount() {
        int allNum = 0;
        int size = counts.size();
        for (int i = 0; i < size; ++i) {
            allNum += counts.valueAt(i);
        }
        return allNum;
    }

    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        int size = counts.size();
        for (int i = 0; i < size; ++i) {
            int count = counts.valueAt(i);
            // Zero and negative counts are left out, so {1:3, 2:0} yields only key "1" with count
            // "3", both passed as strings.
            if (count > 0) {
                JsonUtils.putPairs(obj, new String[]{"" + counts.keyAt(i), ("" + count)});
            }
        }
        return obj;
    }

    public void clear() {
        counts.clear();
    }

    /**
     * Zeroes a fixed set of types but keeps their keys, unlike clear, which removes them.
     */
    public void resetAll() {
        counts.put(1, 0);
        counts.put(2, 0);
        counts.put(3, 0);
        counts.put(4, 0);
        counts.put(5, 0);
        counts.put(6, 0);
        counts.put(7, 0);
        counts.put(8, 0);
        counts.put(9, 0);
        counts.put(11, 0);
    }

    public static NewMessageCountEvent parse(String payload) {
        NewMessageCountEvent event = null;
        JSONObject json = JsonUtils.parseJsonObject(payload);
        // Returns null when JsonUtils reports the parsed object as empty.
        if (!JsonUtils.isEmpty(json)) {
            event = new NewMessageCountEvent();
            String key;
            int type;
            for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
                key = iterator.next();
                // A key that parses to the default 0 is dropped by the range check, as is any type
                // above 12. For {"2":5,"13":4}, only type 2 with count 5 is kept.
                type = MathUtils.parseIntOrDefault(key, 0);
                // Filter invalid key
                if (type < 1 || type > 12) {
                    continue;
                }
                // optInt gives 0 for a value that is not a number.
                event.counts.put(type, json.optInt(key));
            }
        }
        return event;
    }
}
