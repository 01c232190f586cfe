/*
 * Keeps the video feed's category list in a process-wide singleton, built from a fixed default
 * entry, then from categories stored in settings (or a built-in JSON list), then from a list
 * downloaded from the server. Local parsing and downloads run on background threads and post their
 * results to a main-looper handler, where handleMsg rebuilds the category map and notifies
 * listeners. Finishing a local load always starts a network request, and request ids let results
 * from an older request be dropped. Separately, per-category view times are saved as JSON and
 * checked against refresh intervals to decide whether a category should auto-refresh.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Base64;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.article.infra.json.GsonManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.common.utility.collection.ListenerContainer;
import com.bytedance.common.utility.concurrent.TaskThread;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.category.manager.CategoryManager.CategoryListener;
import com.ss.android.article.base.feature.category.manager.CategoryManager.CategoryRequest;
import com.ss.android.article.base.feature.category.proto.CategoryResponse;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.utils.prefs.SettingsStore;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppStateMonitor;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.appbase.AppLogReadyGate;
import com.ss.android.newmedia.util.ByteArrayUtils;
import com.ss.android.newmedia.util.MapUtils;
import com.ss.android.proto.ProtoParser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public class VideoCategoryManager implements CallbackHandler.Callback {
    /**
     * Message codes handled in handleMsg: the success and failure codes carry the CategoryRequest
     * as obj, and the local-load code carries the parsed map.
     */
    private static final int MSG_CATEGORY_REQUEST_SUCCESS = 10;
    private static final int MSG_CATEGORY_REQUEST_FAILED = 11;
    private static final int MSG_CATEGORY_LOAD_LOCAL = 100;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VideoCategoryManager sInstance;
    /**
     * Holds only the "video_new" entry. Every rebuild of mCategories puts these first, so in the
     * LinkedHashMap that key keeps the first position even when a loaded map replaces its value.
     */
    private final Map<String, FeedCell> mDefaultCategories;
    private final Map<String, FeedCell> mCategories;
    private ListenerContainer<CategoryListener> mListeners;
    private CallbackHandler mHandler;
    /**
     * mLoaded turns true once a local load has been applied; mLoading blocks a second local parse
     * while one is running.
     */
    private boolean mLoaded;
    private boolean mLoading;
    private long mLastRefreshTime;
    /**
     * Only stamped when the network is available, and read by the 30-second throttle in
     * refreshCategoryList.
     */
    private long mLastRequestTime;
    private boolean mRefreshing;
    /**
     * Incremented for each new request; handleFetchResult ignores any result whose id is not the
     * latest.
     */
    private int mRequestId;
    private final HashMap<String, CategoryViewInfo> mCategoryViewInfos;
    private AppStateMonitor.AppStateListener mAppStateListener;
    private Context mContext;

    public static VideoCategoryManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoCategoryManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoCategoryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters: mContext must be set before initDefaultCategories reads a string resource,
     * and the defaults must be in mCategories before the local load thread can replace them.
     */
    private VideoCategoryManager() {
        mDefaultCategories = new LinkedHashMap<String, FeedCell>();
        mCategories = new LinkedHashMap<String, FeedCell>();
        mListeners = new ListenerContainer<CategoryListener>();
        mHandler = new CallbackHandler(Looper.getMainLooper(), this);
        mLoaded = false;
        mLoading = false;
        mLastRefreshTime = 0;
        mLastRequestTime = 0;
        mRefreshing = false;
        mRequestId = 0;
        mCategoryViewInfos = new HashMap<String, CategoryViewInfo>();
        mAppStateListener = new AppStateMonitor.AppStateListener() {
            @Override
            public void onAppBackground() {
                setAppBackground();
            }
        };
        mContext = BaseApplication.getInstance();
        initDefaultCategories();
        loadLocalData();
        loadRefreshInfo();
    }

    /**
     * The flag picks the minimum age of the last refresh: true needs 1 hour, false needs 2.
     * Example: last refresh 90 minutes ago means 5400000 ms. With true that beats 3600000, so the
     * method goes on. With false it is below 7200000, so it returns and logs a 30-minute
     * countdown.
     */
    public void refreshCategoryList(boolean interval_still_valid) {
        long now = System.currentTimeMillis();

        // if the interval is still valid, do not refresh
        long interval;
        if (interval_still_valid) {
            // 1 hour
            interval = 1 * 60 * 60 * 1000L;
        } else {
            // 2 hour
            interval = 2 * 60 * 60 * 1000L;
        }

        if (Logger.debug()) {
            Logger.d("VideoCategoryManager", "interval=" + interval / 1000);
        }

        if (now - mLastRefreshTime < interval) {
            if (Logger.debug()) {
                Logger.d("VideoCategoryManager", "do not refresh category now. count down " +
                        (interval - now + mLastRefreshTime) / 1000 + "s.");
            }
            return;
        } else {
            if (Logger.debug()) {
                Logger.d("VideoCategoryManager", "more " + (now - mLastRefreshTime - interval)
                        / 1000 + "s.");
            }
        }

        // At most one attempt every 30 s. Before the first local load it loads from disk even
        // offline, because that load then starts the network request itself. After that it only
        // requests when the network is available.
        if (now - mLastRequestTime >= 30000) {
            // load local data first; once loaded, refresh from server only with network
            if (NetworkUtils2.isNetworkAvailable() || !mLoaded) {
                if (!mLoaded) {
                    loadLocalData();
                } else {
                    requestCategoryList();
                }
            }
        }
    }

    public void addListener(CategoryListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(CategoryListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    /**
     * Returns the live map, not a copy, so callers see each later rebuild and any change they make
     * alters the manager's own state.
     */
    public Map<String, FeedCell> getCategories() {
        return mCategories;
    }

    /**
     * Seeds mCategories with the default entry so the list is never empty before any load
     * finishes.
     */
    private void initDefaultCategories() {
        FeedCell category = new FeedCell("video_new", mContext.getString(R.string.category_all));
        mDefaultCategories.put("video_new", category);
        mCategories.putAll(mDefaultCategories);
    }

    /**
     * Both flags make this a no-op while a load is running or after one has completed. mLoading is
     * cleared in handleMsg, on the main thread, when the result arrives.
     */
    private void loadLocalData() {
        if (mLoaded) {
            return;
        }
        if (mLoading) {
            return;
        }

        mLoading = true;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                postLoadedCategories();
            }
        };
        new TaskThread(task, "VideoCategory-LoadLocalData-Thread", false).start();
    }

    /**
     * Runs on the worker thread. It parses, then hands the map to the main looper so mCategories
     * is only rebuilt there.
     */
    void postLoadedCategories() {
        Map<String, FeedCell> map = parseLocalCategories();
        Message msg = mHandler.obtainMessage(MSG_CATEGORY_LOAD_LOCAL, map);
        msg.sendToTarget();
    }

    /**
     * A null or empty map leaves the current list as it is. Otherwise the list is rebuilt with the
     * defaults first, then the loaded entries.
     */
    private void updateCategories(Map<String, FeedCell> categoryMap) {
        if (categoryMap != null && !categoryMap.isEmpty()) {
            mCategories.clear();
            mCategories.putAll(mDefaultCategories);
            mCategories.putAll(categoryMap);
        }
    }

    /**
     * Reads the value saved under "category"/"video_category_list". When nothing is stored, it
     * parses a built-in JSON array of twelve entries, the first keyed "video_new". Parse errors
     * are only logged, so the returned map may be empty, and updateCategories then keeps the
     * defaults.
     */
    private Map<String, FeedCell> parseLocalCategories() {
        LinkedHashMap<String, FeedCell> map = new LinkedHashMap<String, FeedCell>();
        String stored = SettingsStore.getInstance().getString("category", "video_category_list", null);
        if (StringUtils.isEmpty(stored)) {
            try {
                String categoriesStringJson = "[{\"category\":\"video_new\",\"name\":\"推荐\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_voice\",\"name\":\"音乐\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_funny\",\"name\":\"搞笑\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_society\",\"name\":\"社会\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_comedy\",\"name\":\"小品\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_life\",\"name\":\"生活\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_movie\",\"name\":\"影视\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_entertainment\",\"name\":\"娱乐\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_cute\",\"name\":\"呆萌\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_game\",\"name\":\"游戏\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_boutique\",\"name\":\"原创\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4},{\"category\":\"subv_broaden_view\",\"name\":\"开眼\",\"icon_url\":\"\",\"web_url\":\"\",\"flags\":0,\"tip_new\":0,\"type\":4}]";
                JSONArray array = new JSONArray(categoriesStringJson);
                CategoryManager.parseCategoryItemsJson(map, array, false);
            } catch (Throwable tr) {
                // should not happen
                Logger.e("VideoCategoryManager",
                        "exception in loadLocalDataByJSONParse : " + tr.toString());
            }
        } else {
            // A stored value is first read as Base64 protobuf, the form fetchCategoryList saves.
            // Only if that throws is it parsed as a JSON array.
            if (!loadPbCategories(map, stored)) {
                try {
                    JSONArray array = new JSONArray(stored);
                    CategoryManager.parseCategoryItemsJson(map, array, false);
                } catch (Throwable tr) {
                    Logger.e("VideoCategoryManager",
                            "exception in loadLocalDataByJSONParse : " + tr.toString());
                }
            }
        }
        return map;
    }

    /**
     * Returns true only when Base64 decoding, protobuf parsing and item extraction all finish
     * without throwing. Any exception is logged and reported as false.
     */
    private boolean loadPbCategories(Map<String, FeedCell> map, String encoded) {
        boolean parsed = false;
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            CategoryResponse entity = ProtoParser.parse(bytes,
                    new CategoryResponse());
            CategoryManager.parseCategoryItems(map, entity, true);
            parsed = true;
        } catch (Throwable tr) {
            Logger.e("VideoCategoryManager",
                    "exception in loadLocalDataByPBParse : " + tr.toString());
        }

        return parsed;
    }

    /**
     * Runs on the main looper. A local load marks the manager loaded, notifies listeners with
     * false, and then always requests the list from the network. Fetch results are only handled
     * when obj is a CategoryRequest.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CATEGORY_LOAD_LOCAL:
                Map<String, FeedCell> map = msg.obj instanceof Map ? (Map) msg.obj : null;
                updateCategories(map);
                mLoaded = true;
                mLoading = false;
                onCategoriesChanged();
                requestCategoryList();
                break;
            case MSG_CATEGORY_REQUEST_SUCCESS:
            case MSG_CATEGORY_REQUEST_FAILED:
                if (msg.obj instanceof CategoryRequest) {
                    boolean succ = (msg.what == MSG_CATEGORY_REQUEST_SUCCESS);
                    handleFetchResult(succ, (CategoryRequest) msg.obj);
                }
                break;
        }
    }

    public void onCategoriesChanged() {
        notifyListeners(false);
    }

    /**
     * Listeners get false after a local load and true after a successful network update with a
     * non-empty list.
     */
    public void notifyListeners(boolean updated) {
        for (CategoryListener listener : mListeners) {
            if (listener != null) {
                listener.onCategoriesUpdated(updated);
            }
        }
    }

    /**
     * mRefreshing allows only one request at a time. It is cleared only when handleFetchResult
     * accepts a result with the current id.
     */
    private void requestCategoryList() {
        if (mRefreshing) {
            return;
        }
        mRequestId++;

        final CategoryRequest request = new CategoryRequest(mRequestId);
        Runnable task = new Runnable() {

            public void run() {
                fetchCategoryList(request);
            }
        };
        // Offline attempts do not stamp the request time, so they do not start the 30-second
        // window in refreshCategoryList.
        if (NetworkUtils2.isNetworkAvailable()) {
            mLastRequestTime = System.currentTimeMillis();
        }
        mRefreshing = true;
        new TaskThread(task, "CategoryList-Thread", true).start();
    }

    /**
     * Runs on a worker thread after AppLogReadyGate lets it through. Parsed items go into the
     * request's own map rather than mCategories, and the outcome is posted back to the handler
     * either way.
     */
    void fetchCategoryList(CategoryRequest request) {
        AppLogReadyGate.awaitReady();

        byte[] bytes = null;
        int error_code;
        String categories_json_string = "";
        try {
            if (Logger.debug()) {
                Logger.d("VideoCategoryManager", "refresh category now.");
            }

            CategoryResponse entity = null;
            final String url = ArticleUrls.CATEGORY_LIST_V2;
            // a failed download, an empty response or a parse failure all end with error code 18
            try {
                bytes = NetworkUtils2.downloadBytes(url, null, null, null, null, false);

                // check response
                if (!ByteArrayUtils.isEmpty(bytes)) {
                    // The raw response bytes are Base64-encoded for storage, which is the format
                    // loadPbCategories decodes on the next local load.
                    categories_json_string = Base64.encodeToString(bytes, Base64.DEFAULT);
                    entity = ProtoParser.parse(bytes, new
                            CategoryResponse());
                }
            } catch (Throwable tr) {
                entity = null;
            }
            if (entity != null) {
                CategoryManager.parseCategoryItems(request.categoryMap, entity, true);
                // save categories
                if (!StringUtils.isEmpty(categories_json_string)) {
                    final SharedPreferences.Editor editor = SettingsStore.getInstance()
                            .getEditor("category");
                    editor.putString(SettingsStore.buildKey("category",
                                    "video_category_list"),
                            categories_json_string);
                    // Saves the new list through PreferencesUtils.apply.
                    PreferencesUtils.apply(editor);
                }
                // Only the success path stamps refreshTime, which handleFetchResult copies into
                // mLastRefreshTime for the interval check.
                request.refreshTime = System.currentTimeMillis();
                request.errorCode = 0;
                Message msg = mHandler.obtainMessage(MSG_CATEGORY_REQUEST_SUCCESS, request);
                msg.sendToTarget();
                return;
            }
            error_code = 18;
        } catch (Throwable tr) {
            // Errors from item extraction or saving reach this outer catch, and TtUtils maps them
            // to an API error code.
            error_code = TtUtils.getApiErrorCode(mContext, tr);
        }
        // respond corresponding request
        request.errorCode = error_code;
        Message msg = mHandler.obtainMessage(MSG_CATEGORY_REQUEST_FAILED, request);
        msg.sendToTarget();
    }

    /**
     * Drops null and stale results. For the current request it clears mRefreshing and copies
     * refreshTime, whether the request succeeded or failed. Only a success with a non-empty map
     * rebuilds mCategories (defaults first) and notifies listeners. A failure or an empty map
     * keeps the old list silently.
     */
    private void handleFetchResult(boolean isSucc, CategoryRequest request) {
        if (request == null) {
            return;
        }
        if (request.requestId != mRequestId) {
            // request has expired
            return;
        }

        mRefreshing = false;
        mLastRefreshTime = request.refreshTime;

        if (isSucc) {
            if (request.categoryMap != null && !request.categoryMap.isEmpty()) {
                mCategories.clear();
                mCategories.putAll(mDefaultCategories);
                mCategories.putAll(request.categoryMap);
                // Notify listeners when update categories succ from network.
                notifyListeners(true);
            }
        }
    }

    /**
     * Creates an entry on a category's first recorded view, then rewrites the whole map as JSON on
     * every call. Only name and view_time are written, because the two flags are transient.
     */
    public void recordViewTime(String category, long viewTimeMills) {
        if (StringUtils.isEmpty(category)) {
            return;
        }

        CategoryViewInfo info = mCategoryViewInfos.get(category);
        if (info == null) {
            info = new CategoryViewInfo(category);
            mCategoryViewInfos.put(category, info);
        }

        info.view_time = viewTimeMills;

        String timeString = GsonManager.getInstance().toJson(mCategoryViewInfos);
        AppData.getInstance().putStringSetting("feed_category_refresh_time", timeString);
        Logger.d("VideoCategoryManager", timeString);
    }

    // true if auto refresh is off for the category or it was viewed within the refresh interval
    public boolean isRecentlyRefreshed(String name) {
        // Empty names and categories with no recorded view count as not recently refreshed.
        // Entries start with isTriggerAutoRefresh false, whether new or restored by Gson, so they
        // count as recently refreshed until backgrounding or setTriggerAutoRefresh sets the flag.
        boolean recentlyRefreshed = false;

        if (StringUtils.isEmpty(name) || !MapUtils.containsKey(mCategoryViewInfos, name)) {
            return recentlyRefreshed;
        }

        CategoryViewInfo info = mCategoryViewInfos.get(name);
        if (info != null) {
            long interval;
            if (info.isTriggerAutoRefresh) {
                // The first check after the app went to the background uses the background
                // interval, falling back to the normal one when that is 0. It then sets
                // isAppForeground back to true, so later checks use the normal interval.
                if (!info.isAppForeground) {
                    interval = AppData.getInstance().getVideoCategoryBackgroundRefreshInterval();
                    if (interval == 0) {
                        interval = AppData.getInstance().getCategoryRefreshInterval();
                    }
                    info.isAppForeground = true;
                } else {
                    interval = AppData.getInstance().getCategoryRefreshInterval();
                }
                if (interval == 0) {
                    interval = 3600;
                }
                // Intervals are in seconds, and a 0 becomes 3600. Example: interval 600 and last
                // view 300000 ms ago gives 300000 < 600000, so the result is true.
                recentlyRefreshed = System.currentTimeMillis() - info.view_time < interval * 1000;
                Logger.d("VideoCategoryManager", name + " is recentRefresh " + recentlyRefreshed);
            } else {
                recentlyRefreshed = true;
            }

        }

        return recentlyRefreshed;
    }

    /**
     * Restores view times saved by recordViewTime. The background listener is registered only when
     * a non-empty string was stored.
     */
    private void loadRefreshInfo() {
        SharedPreferences sharedPreferences = AppData.getSharedPreferences(NewMediaBaseApplication.getAppContext(), 0);
        String timeString = sharedPreferences.getString("feed_category_refresh_time", null);
        if (!StringUtils.isEmpty(timeString)) {
            Type type = new TypeToken<Map<String, CategoryViewInfo>>() {
            }.getType();
            Map<String, CategoryViewInfo> map = (Map<String, CategoryViewInfo>) GsonManager.getInstance().fromJson(timeString, type);
            if (!MapUtils.isEmpty(map)) {
                mCategoryViewInfos.putAll(map);
            }
            AppStateMonitor.addListener(mAppStateListener);
        }
    }

    /**
     * Does nothing for categories that have no recorded view yet.
     */
    public void setTriggerAutoRefresh(String name, boolean isTriggerAutoRefresh) {
        if (MapUtils.containsKey(mCategoryViewInfos, name)) {
            mCategoryViewInfos.get(name).isTriggerAutoRefresh = isTriggerAutoRefresh;
        }
    }

    /**
     * Stores an empty string, which loadRefreshInfo treats the same as no saved data.
     */
    public void clearRefreshInfo() {
        mCategoryViewInfos.clear();
        AppData.getInstance().putStringSetting("feed_category_refresh_time", "");
        Logger.d("VideoCategoryManager", " clear all category refresh info ");
    }

    @Keep
    private static class CategoryViewInfo {
        public final String name;
        public long view_time;
        /**
         * transient keeps both flags out of the Gson JSON, so after a restore they hold false.
         */
        public transient boolean isTriggerAutoRefresh;
        public transient boolean isAppForeground; // cleared in background; the next check uses the background interval

        CategoryViewInfo(String name) {
            this.name = name;
        }

        public void clear() {
            this.view_time = 0;
        }
    }

    /**
     * Called from the app-background listener. It marks every entry to use the background interval
     * on its next check and switches on auto refresh for all of them.
     */
    void setAppBackground() {
        Map<String, CategoryViewInfo> map = mCategoryViewInfos;
        if (!MapUtils.isEmpty(map)) {
            Iterator<CategoryViewInfo> iterator = map.values().iterator();
            while (iterator.hasNext()) {
                CategoryViewInfo categoryViewInfo = iterator.next();
                if (categoryViewInfo != null) {
                    categoryViewInfo.isAppForeground = false;
                    categoryViewInfo.isTriggerAutoRefresh = true;
                    Logger.d("VideoCategoryManager",
                            " setBackground category refresh " + categoryViewInfo.name);
                }
            }
        }
    }
}
