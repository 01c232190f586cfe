/*
 * Keeps one shared list of search hotwords, fills it from a three-day preference cache and from
 * the HOT_WORDS endpoint, and notifies listeners on the main looper. requestHotwords bumps
 * requestId, sets loading and enqueues a HotwordFetchThread. Its run calls fetchHotwords, which
 * posts the cached words once as message 101. It then fetches, parses and stores the server list
 * and posts message 10, or posts 11 on failure. handleMessage applies these on the main looper,
 * and handleResult drops results whose id no longer matches.
 */
package com.ss.android.article.base.feature.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.collection.ListenerList;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotwordManager implements CallbackHandler.Callback {
    /**
     * Created lazily by getInstance and kept for the process lifetime.
     */
    private static HotwordManager instance;
    /**
     * Set by the first fetchHotwords run, so the preference cache is read at most once per
     * instance.
     */
    private boolean loaded = false;
    /**
     * True from requestHotwords until handleResult sees the matching id; while true, new requests
     * are refused.
     */
    private boolean loading = false;
    /**
     * Incremented per request and sent back in msg.arg1, so handleResult can ignore results from
     * older requests.
     */
    private int requestId = 0;
    /**
     * Time of the last successful fetch; starting at 0 makes the first refreshIfStale pass its
     * 20-minute check.
     */
    private long lastRefreshTime = 0;
    private long lastRequestTime = 0;
    private final Context context;
    /**
     * Bound to the main looper, so handleMessage and handleResult run there rather than on the
     * fetch task.
     */
    private CallbackHandler handler = new CallbackHandler(Looper.getMainLooper(), this);
    /**
     * Changed in place with clear and addAll, never reassigned, so a list returned by getHotwords
     * reflects later updates.
     */
    private List<String> hotwords = new ArrayList();
    ListenerList<HotwordListener> listeners = new ListenerList<>();

    public interface HotwordListener {
        void onHotwordsUpdated();
    }

    private HotwordManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used, and that call also starts the first request; later
     * calls just return the instance.
     */
    public static synchronized HotwordManager getInstance(Context context) {
        HotwordManager hotwordManager;
        synchronized (HotwordManager.class) {
            if (instance == null) {
                instance = new HotwordManager(context);
                instance.requestHotwords();
            }
            hotwordManager = instance;
        }
        return hotwordManager;
    }

    public void addListener(HotwordListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Returns the live list, not a copy; callers should read it on the main looper, where it is
     * modified.
     */
    public List<String> getHotwords() {
        return this.hotwords;
    }

    @Override
    public void handleMessage(Message msg) {
        // 10 and 11 come from fetchHotwords as success and failure, with arg1 the request id and
        // arg2 the error code.
        switch (msg.what) {
            case 10:
            case 11:
                handleResult(msg.what == 10, msg.arg1, msg.obj, msg.arg2);
                return;
            case 101:
                // cached hotwords loaded from preferences
                try {
                    List<String> list = (List) msg.obj;
                    // An empty list leaves the current words in place, but listeners are still
                    // notified.
                    if (list != null && !list.isEmpty()) {
                        this.hotwords.clear();
                        this.hotwords.addAll(list);
                    }
                    Iterator<HotwordListener> it = this.listeners.iterator();
                    while (it.hasNext()) {
                        HotwordListener listener = it.next();
                        if (listener != null) {
                            listener.onHotwordsUpdated();
                        }
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Example: with requestId at 3, a result carrying 2 is dropped and loading stays true until
     * request 3 reports.
     */
    void handleResult(boolean success, int requestId, Object extra, int errCode) {
        if (requestId == this.requestId) {
            this.loading = false;
            // A failure clears loading but leaves lastRefreshTime, so refreshIfStale may retry
            // once 30 seconds have passed since the request.
            if (!success) {
                return;
            }
            this.lastRefreshTime = System.currentTimeMillis();
            try {
                List<String> list = (List) extra;
                // If the server list is empty or the cast fails, the previous words stay, yet
                // listeners are still notified.
                if (list != null && !list.isEmpty()) {
                    this.hotwords.clear();
                    this.hotwords.addAll(list);
                }
            } catch (Exception e) {
            }
            Iterator<HotwordListener> it = this.listeners.iterator();
            while (it.hasNext()) {
                HotwordListener listener = it.next();
                if (listener != null) {
                    listener.onHotwordsUpdated();
                }
            }
        }
    }

    public void requestHotwords() {
        if (!this.loading) {
            this.requestId++;
            this.lastRequestTime = System.currentTimeMillis();
            this.loading = true;
            int requestId = this.requestId;
            new HotwordFetchThread(this, "HotwordList-Thread", IRequest.Priority.LOW, requestId).enqueue();
        }
    }

    /**
     * Requests only when idle and handleFrontierInit() is not positive, at least 1,200,000 ms (20
     * minutes) after the last success and 30,000 ms after the last request, and only with a
     * network. Example: a success at minute 0 blocks refreshes until minute 20.
     */
    public void refreshIfStale() {
        if (!this.loading && AppData.getInstance().handleFrontierInit() <= 0) {
            long now = System.currentTimeMillis();
            if (now - this.lastRefreshTime >= 1200000 && now - this.lastRequestTime >= 30000 && NetworkUtils2.isNetworkAvailable()) {
                requestHotwords();
            }
        }
    }

    /**
     * Runs from HotwordFetchThread; cached words are posted before the network call, so listeners
     * can see them while the fetch is pending.
     */
    void fetchHotwords(int requestId) {
        if (!this.loaded) {
            List<String> cachedHotwords = loadCachedHotwords();
            if (cachedHotwords != null && !cachedHotwords.isEmpty()) {
                Message msg = this.handler.obtainMessage(101);
                msg.obj = cachedHotwords;
                this.handler.sendMessage(msg);
            }
            // Set even when the cache is empty or expired, so the cache is not checked again.
            this.loaded = true;
        }
        // Reported with message 11 when no exception occurs but the response is empty or its
        // message is not "success".
        int errCode = 18;
        try {
            String response = NetworkUtils2.fetchUrl(-1, ArticleUrls.HOT_WORDS);
            if (!StringUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if ("success".equals(jsonObject.getString("message"))) {
                    List<String> parsedHotwords = new ArrayList<>();
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    parseHotwords(parsedHotwords, dataArray);
                    // The raw array is stored, not the filtered list, so loadCachedHotwords
                    // filters it again with parseHotwords.
                    String listJson = dataArray.toString();
                    SharedPreferences.Editor editor = SettingsStore.getInstance().getEditor("hotword");
                    editor.putString(SettingsStore.buildKey("hotword", "hotword_list"), listJson);
                    // The timestamp lets loadCachedHotwords expire the cache.
                    editor.putLong(SettingsStore.buildKey("hotword", "refresh_time"), System.currentTimeMillis());
                    PreferencesUtils.apply(editor);
                    Message msg = this.handler.obtainMessage(10);
                    msg.obj = parsedHotwords;
                    msg.arg1 = requestId;
                    msg.arg2 = 0;
                    // The return skips the failure message posted below.
                    this.handler.sendMessage(msg);
                    return;
                }
                Logger.w("HotwordManager", "get category list error: " + response);
            }
        } catch (Throwable e) {
            // A missing "message" or "data" key throws a JSONException, which is handled here.
            errCode = TtUtils.getApiErrorCode(this.context, e);
        }
        Message msg = this.handler.obtainMessage(11);
        msg.arg1 = requestId;
        msg.arg2 = errCode;
        this.handler.sendMessage(msg);
    }

    /**
     * Appends only non-empty strings and stops at the first exception, keeping entries added so
     * far; for example, ["a","","b"] adds a and b.
     */
    void parseHotwords(List<String> hotwords, JSONArray dataArray) {
        try {
            int count = dataArray.length();
            for (int i = 0; i < count; i++) {
                String hotwordLabel = dataArray.getString(i);
                if (!StringUtils.isEmpty(hotwordLabel)) {
                    hotwords.add(hotwordLabel);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty list, never null, when the stored list is missing, expired or unparseable;
     * a missing refresh_time defaults to 0 and so always counts as expired.
     */
    List<String> loadCachedHotwords() {
        List<String> hotwords = new ArrayList();
        String listJson = SettingsStore.getInstance().getString("hotword", "hotword_list", null);
        long refreshTime = SettingsStore.getInstance().getLong("hotword", "refresh_time", 0L);
        // cache is valid for three days
        if (!StringUtils.isEmpty(listJson) && System.currentTimeMillis() - refreshTime < 259200000L) {
            try {
                JSONArray dataArray = new JSONArray(listJson);
                parseHotwords(hotwords, dataArray);
            } catch (Exception e) {
            }
        }
        return hotwords;
    }
}
