/*
 * Process-wide collector of impression data. Recorders are created per type and name and cached
 * when ActionManager allows recording; otherwise a shared no-op listener is handed out. A recorder
 * change schedules a flush on the main looper, at most once per 25-second window, which writes the
 * collected impressions to the database under the current session. packImpressions, called from
 * another thread, asks the main-looper handler to collect what the recorders hold and waits up to
 * 8 seconds for it. It then stores that result, reloads the session's rows and puts them as JSON
 * under "item_impression".
 */
package com.ss.android.action.impression;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.action.ActionManager;
import com.ss.android.common.app.AppSettings;
import com.ss.android.db.SsDbHelper;
import com.ss.android.model.FilterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionManager implements WeakHandler.IHandler,
        ImpressionRecorder.ImpressionListener {

    private static final int MSG_PACK = 100;
    private static final int MSG_CHECK_FLUSH = 101;
    private static final long FLUSH_INTERVAL = 25000;

    private long lastFlushTime;
    /**
     * True from the first change after a flush until the next flush or pack; while true, no
     * further check messages are queued.
     */
    private boolean flushPending = false;
    /**
     * 1 while a MSG_PACK is queued or running, 0 otherwise; it is also the monitor that
     * packImpressions waits on.
     */
    private final AtomicInteger packing = new AtomicInteger();
    /**
     * Handoff from the main-looper pack to the waiting packImpressions caller, which takes the
     * list and resets this to null.
     */
    private volatile List<FilterInfo> pendingImpressions;
    private AtomicLong sessionId = new AtomicLong();
    private HashMap<String, ImpressionRecorder> helpers = new HashMap<>();

    private final Handler handler = new WeakHandler(Looper.getMainLooper(), this);
    private static ImpressionManager instance;
    private ImpressionExtraHook extraHook;
    private NoopImpressionListener defaultListener;

    public static synchronized ImpressionManager getInstance() {
        if (instance == null) {
            instance = new ImpressionManager();
        }
        return instance;
    }

    private ImpressionManager() {

    }

    public void setSessionId(long value) {
        sessionId.set(value);
    }

    public long getSessionId() {
        return sessionId.get();
    }

    public interface ImpressionExtraHook {

        void prepareItem(JSONObject obj, FilterInfo item);

        void finishItem(JSONObject obj, FilterInfo item);

        void putExtra(JSONObject obj, String key, Object value);
    }

    /**
     * A failing permission lookup counts as allowed.
     */
    private boolean canRecord(int adIdIgnore, String name) {
        boolean recordable = true;
        try {
            recordable = ActionManager.getInstance().isActionAllowed(adIdIgnore, name);
        } catch (Exception ignored) {
        }
        return recordable;
    }

    private ImpressionListener getNoopListener() {
        if (defaultListener == null) {
            defaultListener = new NoopImpressionListener();
        }
        return defaultListener;
    }

    /**
     * Returns a fresh recorder on each call, not cached and with no manager callback, so its data
     * never reaches collectImpressions or the timed flush.
     */
    public ImpressionListener getHelperOrNoop(int type, String source, String key) {
        if (canRecord(type, source)) {
            return new ImpressionRecorder(type, source, key, null);
        } else {
            return getNoopListener();
        }
    }

    /**
     * Caches recorders by "type_name"; for example, type 1 with name "feed" uses key "1_feed". A
     * refused pair is not cached, so permission is checked again on the next call. An empty name
     * returns null rather than the no-op listener.
     */
    public ImpressionListener getHelper(int type, String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        if (helpers == null) {
            helpers = new HashMap<>();
        }
        String key = type + "_" + name;
        ImpressionRecorder helper = helpers.get(key);
        if (helper == null) {
            if (!canRecord(type, name)) {
                helper = null;
            } else {
                helper = new ImpressionRecorder(type, name, this);
                helpers.put(key, helper);
            }
        }
        if (helper == null) {
            return getNoopListener();
        }
        return helper;
    }

    /**
     * Caches the same way as getHelper, but extra is used only when the recorder is first created;
     * a later call with another extra gets the cached recorder.
     */
    public ImpressionListener getOrCreateHelper(int type, String name, String extra) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        if (helpers == null) {
            helpers = new HashMap<>();
        }
        String key = type + "_" + name;
        ImpressionRecorder helper = helpers.get(key);
        if (helper == null) {
            if (!canRecord(type, name)) {
                helper = null;
            } else {
                helper = new ImpressionRecorder(type, name, extra, this);
                helpers.put(key, helper);
            }
        }
        if (helper == null) {
            return getNoopListener();
        }
        return helper;
    }

    /**
     * Must not run on the main thread: the pack happens in a main-looper message, so waiting there
     * would always last the full 8 seconds. Rows collected in memory are saved first, so that
     * loadImpressions then returns everything stored for the session.
     */
    public void packImpressions(long sessionId, String ext, JSONObject data, SsDbHelper dbHelper) {
        if (data == null || dbHelper == null) {
            return;
        }

        JSONArray impressionArray = new JSONArray();

        long startWaitTime = System.currentTimeMillis();
        List<FilterInfo> temp;
        synchronized (packing) {
            // Only the caller that moves packing from 0 to 1 queues MSG_PACK; concurrent callers
            // wait on the same pack. The message is sent while the lock is held, so the result
            // cannot be posted before wait begins.
            if (packing.compareAndSet(0, 1)) {
                Message msg = handler.obtainMessage(MSG_PACK);
                msg.obj = sessionId;
                handler.sendMessage(msg);
            }
            try {
                // Returns when the pack notifies or after 8 seconds; after a timeout
                // pendingImpressions may still be null, and only database rows are then used.
                packing.wait(8000);
            } catch (Exception e) {
            }
            temp = this.pendingImpressions;
            this.pendingImpressions = null;
        }
        long endWaitTime = System.currentTimeMillis();
        if (Logger.debug()) {
            Logger.d("ImpressionHelper",
                    "wait for pack impression take " + (endWaitTime - startWaitTime) + " ms");
        }

        if (temp != null && !temp.isEmpty()) {
            dbHelper.saveImpressions(temp, false);
        }
        if (temp == null) {
            temp = new ArrayList<>();
        }
        // Appends the session's stored rows to temp, so the loop below covers both freshly packed
        // rows and earlier ones.
        dbHelper.loadImpressions(sessionId, temp);

        if (temp != null && !temp.isEmpty()) {
            for (FilterInfo item : temp) {
                try {
                    // If building one item throws, that item is skipped and the loop goes on
                    // with the next one.
                    if (item.isValid()) {
                        JSONObject obj = new JSONObject();
                        // With a hook, the hook builds each object through its prepare, put and
                        // finish calls; without one, the same keys are put directly.
                        if (extraHook != null) {
                            extraHook.prepareItem(obj, item);
                            extraHook.putExtra(obj, "key_name", item.text);
                            extraHook.putExtra(obj, "list_type", item.count);
                            extraHook.putExtra(obj, "impression", item.filterWords);
                            if (!StringUtils.isEmpty(item.extra)) {
                                extraHook.putExtra(obj, "extra", new JSONObject(item.extra));
                            }
                            if (!StringUtils.isEmpty(ext)) {
                                extraHook.putExtra(obj, "session_id", ext);
                            }
                            extraHook.finishItem(obj, item);
                        } else {
                            obj.put("key_name", item.text);
                            obj.put("list_type", item.count);
                            obj.put("impression", item.filterWords);
                            if (!StringUtils.isEmpty(ext)) {
                                obj.put("session_id", ext);
                            }
                            if (!StringUtils.isEmpty(item.extra)) {
                                obj.put("extra", new JSONObject(item.extra));
                            }
                        }
                        impressionArray.put(obj);
                    }
                } catch (Exception e) {
                    Logger.w("ImpressionHelper", "batch impression exception: " + e);
                }
            }
            Logger.d("ImpressionHelper", "batchImpression: " + impressionArray.toString());
        }

        // The data object gets no item_impression key when no valid item produced JSON.
        if (impressionArray.length() > 0) {
            try {
                data.put("item_impression", impressionArray);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PACK: {
                long sessionId = 0;
                if (msg.obj instanceof Long) {
                    sessionId = ((Long) msg.obj).longValue();
                }
                // A session id of 0 or less collects nothing. Waiting threads are then released
                // without a result.
                if (sessionId > 0) {
                    List<FilterInfo> temp = new ArrayList<>();
                    collectImpressions(sessionId, temp, true);
                    synchronized (packing) {
                        pendingImpressions = temp;
                        // packing is reset and the waiters notified while the lock is held, so a
                        // waiter cannot miss the result.
                        packing.set(0);
                        packing.notifyAll();
                    }
                    // A pack counts as a flush: the pending timed check is cancelled and the
                    // 25-second window restarts.
                    handler.removeMessages(MSG_CHECK_FLUSH);
                    lastFlushTime = System.currentTimeMillis();
                    flushPending = false;
                } else {
                    synchronized (packing) {
                        packing.set(0);
                        packing.notifyAll();
                    }
                }
            }
            break;
            case MSG_CHECK_FLUSH: {
                flushIfDue();
            }
            break;

        }
    }

    /**
     * Turns each recorder with a non-empty type into one FilterInfo, with text as the type, count
     * as the recorder's id, time as the session and filterWords as its JSON; recorders that yield
     * no JSON add nothing. During a pack, recorders whose type starts with "subject_" are removed
     * from the cache after their data is taken.
     */
    private void collectImpressions(long session, List<FilterInfo> items, boolean fromPack) {
        if (!helpers.isEmpty()) {
            Iterator<Map.Entry<String, ImpressionRecorder>> iter = helpers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ImpressionRecorder> entry = iter.next();
                ImpressionRecorder helper = entry.getValue();
                if (helper == null) {
                    continue;
                }
                String category = helper.type;
                if (StringUtils.isEmpty(category)) {
                    continue;
                }
                JSONArray arr = helper.toJsonAndClear(fromPack);
                if (fromPack && category.startsWith("subject_")) {
                    iter.remove();
                }
                if (arr != null && arr.length() > 0) {
                    FilterInfo filterInfo = new FilterInfo();
                    filterInfo.text = category;
                    filterInfo.count = helper.id;
                    filterInfo.time = session;
                    filterInfo.extra = helper.extra;
                    filterInfo.filterWords = arr;
                    items.add(filterInfo);
                }
            }
        }
    }

    /**
     * Exceptions while getting settings or writing rows are ignored.
     */
    private void flushImpressions(long sessionId) {

        List<FilterInfo> items = new ArrayList<>();
        collectImpressions(sessionId, items, false);

        if (!items.isEmpty()) {
            try {
                AppSettings settings = ServiceManager.get(AppSettings.class);
                if (settings != null) {
                    SsDbHelper dbHelper = settings.getDbHelper(null);
                    dbHelper.addImpressions(items);
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Flushes only when the session id is above 0 and at least 25 seconds have passed since the
     * last flush or pack. For example, with the last flush at 100000 ms, a call at 125000 ms gives
     * 25000 >= 25000, so it flushes. lastFlushTime starts at 0, so the first call with a session
     * flushes at once.
     */
    public void flushIfDue() {
        long sessionId = getSessionId();
        if (sessionId > 0) {
            long now = System.currentTimeMillis();
            if (now - lastFlushTime >= FLUSH_INTERVAL) {
                handler.removeMessages(MSG_CHECK_FLUSH);
                lastFlushTime = now;
                flushImpressions(sessionId);
                flushPending = false;
            }
        } else {
            flushPending = false;
        }
    }

    @Override
    public void onImpressionChanged(boolean result) {
        if (!flushPending) {
            if (!handler.hasMessages(MSG_CHECK_FLUSH)) {
                handler.sendEmptyMessageDelayed(MSG_CHECK_FLUSH, FLUSH_INTERVAL);
            }
            flushPending = true;
        }
    }

    /**
     * Writes the recorder's current JSON straight to the database as one row, tagged with tag and
     * the current session id, outside the timed flush. No-op listeners and empty data are ignored.
     */
    public void reportImpression(ImpressionListener impressionListener, String tag) {

        if (impressionListener == null || StringUtils.isEmpty(tag)) {
            return;
        }

        ImpressionRecorder impressionHelper = null;
        if (impressionListener instanceof ImpressionRecorder) {
            impressionHelper = (ImpressionRecorder) impressionListener;
        }
        if (impressionHelper == null) {
            return;
        }
        int category = impressionHelper.id;
        String name = impressionHelper.extra;

        final AppSettings appData = ServiceManager.get(AppSettings.class);
        if (appData == null) {
            return;
        }
        SsDbHelper dbHelper = appData.getDbHelper(null);

        JSONArray arr = impressionHelper.toJson();
        if (arr == null || dbHelper == null || arr.length() <= 0) {
            return;
        }

        FilterInfo item = new FilterInfo();
        item.text = tag;
        item.count = category;
        item.filterWords = arr;
        item.time = this.getSessionId();
        item.extra = name;

        List<FilterInfo> items = new ArrayList<>();
        items.add(item);
        dbHelper.addImpressions(items);

        if (Logger.debug()) {
            Logger.d("ImpressionHelper", category + " " + tag + " " + name + " impression " + arr.toString());
        }
    }

    /**
     * Returned when recording is refused, so callers can use the result without a null check in
     * that case; every method ignores its arguments.
     */
    static class NoopImpressionListener implements ImpressionListener {

        @Override
        public void addListener(ItemSource itemSource) {

        }

        @Override
        public void resume(ActionItem item) {

        }

        @Override
        public void pause(ActionItem item) {

        }

        @Override
        public void removeListener(ItemSource itemSource) {

        }

        @Override
        public void onImpression(int pos, String logExtra, String categoryName, String logPb,
                                 long groupId, String tabName, int adId) {

        }
    }
}
