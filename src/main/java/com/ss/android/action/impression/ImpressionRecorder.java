/*
 * Measures how long list items stay on screen and turns the totals into a JSON report. Resuming a
 * source's visible items stamps each with a start mark from SystemClock.elapsedRealtime. Pausing
 * adds the span since that mark to a per-key ImpressionState in the impressions map, and
 * onImpression adds untimed entries to the same map. toJsonAndClear turns each entry into a
 * JSONObject and by default empties the map, so a report holds only what was gathered since the
 * previous one.
 */
package com.ss.android.action.impression;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpressionRecorder implements ImpressionListener {

    /**
     * Shown in the debug log and read by ImpressionRecyclerAdapter.releaseRecorder, which reports
     * only when it is non-empty.
     */
    public final String type;
    public final int id;
    public String extra;
    private final ImpressionListener listener;
    /**
     * Keyed by ActionItem.key for timed items and by "type_itemId" for onImpression entries; an
     * entry lives until toJsonAndClear clears the map.
     */
    private final Map<String, ImpressionState> impressions = new HashMap<>();

    public ImpressionRecorder(int id, String type, ImpressionListener listener) {
        this.id = id;
        this.type = type;
        this.listener = listener;
    }

    public ImpressionRecorder(int id, String type, String extra, ImpressionListener listener) {
        this.id = id;
        this.type = type;
        this.listener = listener;
        this.extra = extra;
    }

    @Override
    public void addListener(ItemSource source) {
        changeAllImpressions(source, true);
    }

    @Override
    public void removeListener(ItemSource source) {
        changeAllImpressions(source, false);
    }

    /**
     * Passes false so no per-item hook fires, then calls the listener once, with isResumed, if at
     * least one item was handled. A disabled source is ignored only on resume, so a pause still
     * banks time started earlier. An item refused by canResumeImpression gets createTime 0, which
     * makes a later pause skip it.
     */
    private void changeAllImpressions(ItemSource source, boolean isResumed) {
        if (source == null) return;
        if (isResumed && !source.isEnabled()) return;
        if (Logger.debug()) {
            Logger.d("ImpressionRecorder", (isResumed ? "resume" : "pause") + "AllImpression " + type);
        }
        List<ActionItem> items = source.getVisibleItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean changed = false;
        ActionItem item;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            item = items.get(i);
            if (item == null)
                continue;
            if (isResumed && !source.canResumeImpression(i, item)) {
                item.createTime = 0;
                continue;
            }
            changed = true;
            if (isResumed) {
                resumeImpression(item, false);
            } else {
                pauseImpression(item, false);
            }
        }
        if (changed && listener != null) {
            listener.onImpressionChanged(isResumed);
        }
    }

    @Override
    public void resume(ActionItem item) {
        resumeImpression(item, true);
    }

    /**
     * item.createTime is the start mark, and 0 or less means not running. A repeat resume less
     * than 1000 ms after a mark that is not ahead of now is dropped. With createTime 5000, a call
     * at 5600 returns, while a call at 6200 moves the mark to 6200 and the 1200 ms in between are
     * never banked.
     */
    private void resumeImpression(ActionItem item, boolean invokeHook) {
        if (item == null || item.key == null) {
            return;
        }
        if (Logger.debug()) {
            Logger.d("ImpressionRecorder", "resumeImpression " + item.key + " " + type + " invokeHook " + invokeHook);
        }
        long elapsed = SystemClock.elapsedRealtime();
        if (item.createTime > 0) {
            if (elapsed >= item.createTime && (elapsed - item.createTime) < 1000) {
                return;
            }
            if (Logger.debug()) {
                Logger.v("ImpressionRecorder", "try to resume un-paused impression: " + item.text + " " + item.type + " " + item.createTime);
            }
        }
        item.createTime = elapsed;
        if (invokeHook && listener != null) {
            listener.onImpressionChanged(true);
        }
    }

    @Override
    public void pause(ActionItem item) {
        pauseImpression(item, true);
    }

    /**
     * Needs a running mark, so pausing twice banks the span once. The entry's startTime is the
     * first pause time, not the first resume. Spans are clamped at 0; spans of 3000 and 2000 ms
     * give duration 5000 and maxDuration 3000.
     */
    private void pauseImpression(ActionItem item, boolean invokeHook) {
        if (item == null || item.key == null || item.createTime <= 0)
            return;
        if (Logger.debug()) {
            Logger.d("ImpressionRecorder", "pauseImpression " + item.key + " " + type);
        }
        long elapsed = SystemClock.elapsedRealtime();
        ImpressionState state = impressions.get(item.key);
        if (state == null) {
            state = new ImpressionState();
            state.id = item.text;
            state.type = item.type;
            state.startTime = elapsed;
            state.duration = 0;
            state.maxDuration = 0;
            state.value = item.subtitle;
            state.valueKey = item.extra;
            state.valueLong = item.groupId;
            state.extraKey = item.source;
            state.extraValue = item.level;
            state.logExtra = item.content;
            impressions.put(item.key, state);
        }
        elapsed = elapsed - item.createTime;
        if (elapsed < 0) {
            elapsed = 0;
        }
        if (state.maxDuration < elapsed) {
            state.maxDuration = elapsed;
        }
        state.duration += elapsed;
        item.createTime = 0;
        if (invokeHook && listener != null) {
            listener.onImpressionChanged(false);
        }
    }

    /**
     * Untimed entry: type 3 with itemId "42" gives key "3_42". Only the first call for a key
     * stores its fields, and duration stays 0, so the report leaves duration out.
     */
    @Override
    public void onImpression(int type, String itemId, String id,
                             String valueKey, long valueLong,
                             String extraKey, int extraValue) {
        String key = type + "_" + itemId;
        long elapsed = SystemClock.elapsedRealtime();
        ImpressionState state = impressions.get(key);
        if (state == null) {
            state = new ImpressionState();
            state.id = id;
            state.type = type;
            state.valueKey = valueKey;
            state.valueLong = valueLong;
            state.extraKey = extraKey;
            state.extraValue = extraValue;
            state.startTime = elapsed;
            state.duration = 0;
            state.maxDuration = 0;
            impressions.put(key, state);
        }
    }

    public JSONArray toJson() {
        return toJsonAndClear(true);
    }

    /**
     * An exception stops the loop and is swallowed, so the array may hold only some entries, yet
     * the map is still cleared when clear is true.
     */
    public JSONArray toJsonAndClear(boolean clear) {
        JSONArray array = new JSONArray();
        try {
            long elapsedTime = SystemClock.elapsedRealtime();
            long curTime = System.currentTimeMillis();
            long startTime;
            for (ImpressionState state : impressions.values()) {
                if (state.startTime <= 0)
                    continue;
                JSONObject o = new JSONObject();
                o.put("id", state.id);
                o.put("type", state.type);
                // Moves the monotonic startTime onto wall-clock time. With elapsedTime 50000,
                // startTime 20000 and curTime C, the start is C - 30000 ms, sent in whole seconds.
                if (elapsedTime > state.startTime) {
                    startTime = curTime - (elapsedTime - state.startTime);
                } else {
                    startTime = curTime;
                }
                o.put("time", startTime / 1000);
                if (state.duration > 0) {
                    o.put("duration", state.duration);
                }
                // A single span makes maxDuration equal duration, so max_duration only appears
                // after several spans.
                if (state.maxDuration > 0 && state.maxDuration != state.duration) {
                    o.put("max_duration", state.maxDuration);
                }
                if (state.value != null) {
                    o.put("value", state.value);
                }
                // These keys become JSON field names, so fields vary per entry; an empty key skips
                // its pair.
                if (!StringUtils.isEmpty(state.valueKey)) {
                    o.put(state.valueKey, state.valueLong);
                }
                if (!StringUtils.isEmpty(state.extraKey)) {
                    o.put(state.extraKey, state.extraValue);
                }
                o.put("log_extra", TextUtils.isEmpty(state.logExtra) ? "" : state.logExtra);
                array.put(o);
            }
        } catch (Exception ignored) {
        }
        if (clear) {
            impressions.clear();
        }
        return array;
    }

    public interface ImpressionListener {
        void onImpressionChanged(boolean resumed);
    }

    /**
     * startTime, duration and maxDuration are milliseconds on the elapsedRealtime clock; the other
     * fields come from whichever item or call created the entry.
     */
    private static class ImpressionState {

        public String id;
        public int type;
        public String valueKey;
        public long valueLong;
        public String extraKey;
        public int extraValue;
        public long startTime;
        public long duration;
        public long maxDuration;

        public String value;

        public String logExtra;
    }
}
