/*
 * Keeps the app's feed categories in memory as a singleton and keeps them in step with stored
 * preferences and a server list. Construction starts a background read of the stored lists. That
 * result reaches the main-thread handler as message 100, which fills the maps, notifies listeners
 * and starts a network refresh. Each refresh copies the subscribed ids into a numbered request,
 * fetches on a worker thread, stores the server array, version and time, then posts message 10 or
 * 11; a result is applied only when its number matches the latest counter. Changes to the
 * subscribed, downloaded, tip-new and sub-new sets are written back as JSON id arrays by a
 * background task.
 */
package com.ss.android.article.base.feature.category.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.thread.NamedThread;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.common.utility.collection.ListenerList;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.category.proto.CategoryItem;
import com.ss.android.article.base.feature.category.proto.CategoryResponse;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.prefs.SettingsStore;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.http.legacy.NameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler callbacks arrive on the main looper, so the message paths read and change the maps
 * there; worker threads only build request or local-data objects and post them.
 */
public class CategoryManager implements WeakHandler.IHandler {

    /**
     * Synthetic "__all__" entry that replaceSubscribedCategories puts first in the subscribed map;
     * it is removed from allCategories on message 102 and from each request's id set before
     * sending.
     */
    public FeedCell allCategory;
    public final Map<String, FeedCell> subNewCategories;
    /**
     * Ids marked tip-new, filled from the server's "tip_new" flag and the stored tip_new_list, and
     * saved under that key.
     */
    public final Map<String, FeedCell> tipNewCategories;
    /**
     * Highlighted ids from setCategoryHighlight; type 4 has no preference key, so this set lives
     * only in memory.
     */
    public final Map<String, FeedCell> clickedCategories;
    /**
     * Ordered user selection; only replaceSubscribedCategories fills it, so when non-empty its
     * first entry is allCategory.
     */
    public final Map<String, FeedCell> subscribedCategories;
    public final Map<String, FeedCell> downloadedCategories;
    /**
     * Fallback selection used when neither storage nor the server yields any subscribed ids.
     */
    private final Map<String, FeedCell> defaultCategories;
    /**
     * Fallback category list, serialised as the default for category_list_v2 and merged into
     * allCategories when stored data is empty.
     */
    private final Map<String, FeedCell> cachedCategories;
    // 所有已知分类，以分类名为键
    private final Map<String, FeedCell> allCategories;

    private final Context context;
    /**
     * Set once message 100 has applied local data; until then refresh() starts the local load
     * instead of a server request.
     */
    private boolean dataLoaded;
    private WeakHandler handler;
    /**
     * True while the local-load thread runs, so startLoadLocalData starts at most one at a time.
     */
    private boolean localLoading;
    /**
     * Copied from each matching response; a failed request never sets refreshTime, so a failure
     * stores 0 here.
     */
    private long lastRefreshTime;
    private long requestStartTime;
    /**
     * Incremented per refresh; a response is applied only if its requestId still equals this
     * value, so an older request that finishes late is logged as query_invalid and dropped.
     */
    private int requestCounter;
    /**
     * Version sent with each refresh; set from local data or the last applied response, and "0"
     * when falling back to defaults.
     */
    private String categoryVersion;
    /**
     * Reset to 0 after each applied server list.
     */
    private long pendingUpdateTime;
    private AppData appConfig;

    ListenerList<CategoryListener> listeners;

    private static CategoryManager sInstance = null;
    // 插入到预设分类哪个位置之后
    private int insertPosition;
    // The category that the main screen shows, as it last told.
    private String currentCategory;

    private CategoryManager(Context context) {
        dataLoaded = false;
        localLoading = false;
        defaultCategories = new LinkedHashMap();
        cachedCategories = new LinkedHashMap();
        allCategories = new LinkedHashMap();
        lastRefreshTime = 0;
        requestStartTime = 0;
        requestCounter = 0;
        // Bound to the main looper, so every handleMessage call, including results posted from
        // worker threads, runs on the UI thread.
        handler = new WeakHandler(Looper.getMainLooper(), this);
        listeners = new ListenerList();
        subscribedCategories = new LinkedHashMap();
        downloadedCategories = new LinkedHashMap();
        tipNewCategories = new LinkedHashMap();
        clickedCategories = new LinkedHashMap();
        subNewCategories = new LinkedHashMap();
        pendingUpdateTime = 0;
        insertPosition = -1;
        // Only the application context is held, so a passed-in activity is not kept alive by the
        // static instance.
        this.context = context.getApplicationContext();
        appConfig = AppData.getInstance();
        allCategory = new FeedCell("__all__", context.getString(R.string.category_all));
        initialize();
        SettingsStore.getInstance().getString("category", "category_version", "0");
        // Starts the background read; its result arrives later as message 100, which also triggers
        // the first server refresh.
        startLoadLocalData();
    }

    /**
     * The first caller's context creates the instance; contexts passed on later calls are ignored.
     */
    public static synchronized CategoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CategoryManager(context);
        }
        return sInstance;
    }

    private void initialize() {
    }


    @Override
    public void handleMessage(Message message) {
        // 100 = local data read, 10 / 11 = refresh succeeded / failed, 101 = plain listener
        // notification, 102 = rebuild allCategories from a request.
        switch (message.what) {
            case 100:
                // Any obj other than CategoryLocalData is passed as null, so applyLocalData
                // changes nothing, yet the flags, notification and refresh below still run.
                applyLocalData(message.obj instanceof CategoryLocalData ?
                        (CategoryLocalData) message.obj : null);
                dataLoaded = true;
                localLoading = false;
                notifyCategoriesChanged();
                // The server refresh starts only after local data is applied, so its request
                // includes the stored subscribed ids.
                startRefresh();
                break;
            // Posted by fetchCategoryList after a response has been parsed and stored; 11 is the
            // matching failure message.
            case 10:
                if (message.obj instanceof CategoryRequest) {
                    CategoryRequest request = (CategoryRequest) message.obj;
                    handleResponse(true, request);
                }
                break;
            case 11:
                if (message.obj instanceof CategoryRequest) {
                    CategoryRequest failedRequest = (CategoryRequest) message.obj;
                    handleResponse(false, failedRequest);
                }
                break;
            case 101:
                notifyCategoriesChanged();
                break;
            case 102:
                CategoryRequest mergeRequest;
                // Rebuilds allCategories as the subscribed cells overlaid by the request's cells,
                // then drops "__all__"; nothing happens while the subscribed map is empty.
                if (message.obj instanceof CategoryRequest && !subscribedCategories.isEmpty()) {
                    mergeRequest = (CategoryRequest) message.obj;
                    allCategories.clear();
                    allCategories.putAll(subscribedCategories);
                    allCategories.putAll(mergeRequest.categoryMap);
                    allCategories.remove("__all__");
                    notifyCategoriesChanged();
                }
                break;
        }
    }

    public void addListener(CategoryListener listener) {
        listeners.add(listener);
    }

    /**
     * Passes false; handleResponse calls notifyCategoriesUpdated(true) directly after applying a
     * server list.
     */
    public void notifyCategoriesChanged() {
        notifyCategoriesUpdated(false);
    }

    public void notifyCategoriesUpdated(boolean loadMore) {
        // Null entries from the listener list are skipped; the same loop shape is used by the two
        // notifiers below.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            CategoryListener listener = (CategoryListener) iterator.next();
            if (listener != null) {
                listener.onCategoriesUpdated(loadMore);
            }
        }
    }

    public void notifyCategoriesReset() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            CategoryListener listener = (CategoryListener) iterator.next();
            if (listener != null) {
                listener.onCategoriesReset();
            }
        }
    }

    private void notifyCategoryChanged(FeedCell category) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            CategoryListener listener = (CategoryListener) iterator.next();
            if (listener != null) {
                listener.onCategoryChanged(category);
            }
        }
    }

    /**
     * Looks only in allCategories, so an id held in the subscribed map solely through allCategory,
     * such as "__all__", can yield null.
     */
    public FeedCell getCategory(String categoryKey) {
        if (allCategories != null) {
            return allCategories.get(categoryKey);
        } else {
            return null;
        }
    }

    // 将指定类型的分类名列表异步写入偏好设置
    private void saveCategoryIds(int type) {
        // Types 1, 2, 3 and 5 map to sets with preference keys; type 4 and any other value save
        // nothing.
        Object categoryIds = null;
        switch (type) {
            case 1:
                categoryIds = subscribedCategories.keySet();
                break;
            case 2:
                categoryIds = downloadedCategories.keySet();
                break;
            case 3:
                categoryIds = tipNewCategories.keySet();
                break;
            case 5:
                categoryIds = subNewCategories.keySet();
                break;
            default:
                break;
        }
        if (categoryIds != null) {
            // The subscribed map always starts with "__all__", so a size of 1 means no real
            // category is selected; for example {"__all__"} is logged here.
            if (type == 1 && ((Set) categoryIds).size() == 1) {
                EventLogger.logEvent(context, "category", "pref_save_empty");
            }
            // The key set is turned into a string on the calling thread and only that string goes
            // to the background task, so later map changes cannot alter what is written.
            new CategoryIdsSaveTask(type).execute(new String[]{listToJsonString((Collection) categoryIds)});
        }
    }

    private void startRefresh() {
        // Each refresh gets a new id, which makes any earlier request still in flight stale.
        requestCounter++;
        CategoryRequest request = new CategoryRequest(requestCounter);
        request.cityName = appConfig.getLocalCityName();
        request.version = categoryVersion;
        // putAll copies the entries into the request's own map, so the worker thread reads that
        // copy rather than subscribedCategories.
        request.categoryMap.putAll(subscribedCategories);
        if (NetworkUtils2.isTimingEnabled()) {
            requestStartTime = System.currentTimeMillis();
        }
        CategoryFetchTask task = new CategoryFetchTask(this, request);
        // The worker runs fetchCategoryList through CategoryFetchTask and reports back only
        // through the handler.
        new NamedThread(task, "CategoryList-Thread", true).start();
    }

    /**
     * Runs on a worker thread and reaches the manager's state only by posting message 10 (success)
     * or 11 (failure) that carries the request.
     */
    void fetchCategoryList(CategoryRequest request) {
        // Code kept when the body is empty, the message is not "success", or the "data" object is
        // missing; a caught throwable replaces it with the code TtUtils derives.
        int errorCode = 18;
        try {
            String apiUrl = ArticleUrls.SUBSCRIBED_CATEGORY_LIST;
            // This call also removes "__all__" from request.categoryMap.
            ArrayList list = buildRequestParams(request);
            if (Logger.debug())
                Logger.d("CategoryManager", "refresh category now.");
            String response =
                    NetworkUtils2.executeRequest(
                            -1,
                            apiUrl,
                            list
                    );
            if (!StringUtils.isEmpty(response)) {
                JSONObject jsonResponse = new JSONObject(response);
                if ("success".equals(jsonResponse.getString("message"))) {
                    JSONObject data = jsonResponse.optJSONObject("data");
                    if (data != null) {
                        JSONArray categoryItems;
                        request.refreshTime = System.currentTimeMillis();
                        request.version = data.optString("version");
                        categoryItems = data.optJSONArray("data");
                        // A non-empty array replaces the request's subscribed copy with the server
                        // list, taking default_add and tip_new flags; an empty array leaves the
                        // copy as it was. With no "data" array the length call below throws, and
                        // the catch turns that into a failure.
                        parseCategoryItemsJson(request.categoryMap, categoryItems, true);
                        SharedPreferences.Editor editor =
                                SettingsStore.getInstance().getEditor(
                                        "category"
                                );
                        // An empty array is not stored, so a previously saved list survives; the
                        // version and refresh time are saved either way.
                        if (categoryItems.length() > 0) {
                            editor.putString(SettingsStore.buildKey("category", "category_list_v2"),
                                    categoryItems.toString());
                        }
                        editor.putString(SettingsStore.buildKey("category", "category_version"),
                                request.version);
                        editor.putLong(SettingsStore.buildKey("category", "refresh_time_v2"),
                                request.refreshTime);
                        // Committed before posting, so a later local load reads the same list and
                        // version the main thread is about to apply.
                        PreferencesUtils.commitEditor(editor);
                        request.errorCode = 0;
                        Message message = handler.obtainMessage(10);
                        message.obj = request;
                        handler.sendMessage(message);
                        return;
                    }
                } else {
                    Logger.w("CategoryManager", "get category list error: " + response);
                }
            }
        } catch (Throwable throwable) {
            errorCode = TtUtils.getApiErrorCode(context, throwable);
        }
        // Every path that did not return above ends here: empty body, non-success message, missing
        // data object, or a caught throwable.
        request.errorCode = errorCode;
        Message message = handler.obtainMessage(11);
        message.obj = request;
        handler.sendMessage(message);
    }

    /**
     * Builds user_city (only when a city is known), categories and version parameters.
     */
    private ArrayList<NameValuePair> buildRequestParams(CategoryRequest request) {
        ArrayList<NameValuePair> nameValuePairs;
        nameValuePairs = new ArrayList<NameValuePair>();
        if (!StringUtils.isEmpty(request.cityName)) {
            nameValuePairs.add(new NameValuePair("user_city", request.cityName));
        }
        Set<String> categories = request.categoryMap.keySet();
        // The key set is a live view of the request map (the request's own snapshot), so "__all__"
        // leaves that map too.
        categories.remove(this.allCategory.id);
        if (categories.isEmpty()) {
            EventLogger.logEvent(context, "category", "sync_param_empty");
        }
        String categoryStr = listToJsonString(categories);
        // Version "0" is forced when there are no ids to send. Example: subscribed {"__all__",
        // "news_hot"} sends ["news_hot"] with the current version, while {"__all__"} alone sends
        // [] with "0".
        if ((StringUtils.isEmpty(categoryStr) && StringUtils.isEmpty(request.version))
                || categories.isEmpty()) {
            request.version = "0";
        }
        nameValuePairs.add(new NameValuePair("categories", categoryStr));
        nameValuePairs.add(new NameValuePair("version", request.version));
        return nameValuePairs;
    }

    private void handleResponse(boolean success, CategoryRequest request) {
        // requestId must match the latest counter; a stale response of either kind only logs
        // query_invalid.
        if (request != null && request.requestId == requestCounter) {
            lastRefreshTime = request.refreshTime;
            if (!success) {
                EventLogger.logEvent(context, "category", "response_not_ok");
            } else if (request.categoryMap == null || request.categoryMap.isEmpty()) {
                EventLogger.logEvent(context, "category", "response_empty");
            } else {
                // Collects ids the server marked default_add, in server order; tip_new cells are
                // added to tipNewCategories without clearing older entries.
                List categories = new ArrayList();
                Iterator categoryIterator = request.categoryMap.values().iterator();
                while (categoryIterator.hasNext()) {
                    FeedCell feedCell = (FeedCell) categoryIterator.next();
                    if (feedCell.hasCover) {
                        categories.add(feedCell.id);
                    }
                    if (feedCell.hasKey) {
                        tipNewCategories.put(feedCell.id, feedCell);
                    }
                }
                if (categories.isEmpty()) {
                    EventLogger.logEvent(context, "category", "response_nothing_add");
                }
                // Example: the server returns a and b, both without default_add. If nothing is
                // subscribed yet, the defaults become the selection. If something is subscribed,
                // the empty list leaves it unchanged, because replaceSubscribedCategories ignores
                // an empty map, and the current selection is just saved again.
                if (categories.isEmpty() && subscribedCategories.isEmpty()) {
                    categories.addAll(defaultCategories.keySet());
                }
                // Overlays, not clears, allCategories; this must come before
                // setSelectedCategories, which drops ids it cannot find there (other than
                // "__all__").
                allCategories.putAll(request.categoryMap);
                categoryVersion = request.version;
                // Example: default_add on a and c makes the selection {"__all__", a, c}, replacing
                // whatever was subscribed before.
                setSelectedCategories(categories, false);
                saveCategoryIds(3);
                notifyCategoriesUpdated(true);
                pendingUpdateTime = 0;
            }
        } else {
            EventLogger.logEvent(context, "category", "query_invalid");
        }
    }


    /**
     * Proto counterpart of parseCategoryItemsJson with the same clearing and first-label-wins
     * rules; cells carry children and the response total, hasCover is reset to false, and hasKey
     * is reset only when reserveTipNew is set.
     */
    public static void parseCategoryItems(final Map<String, FeedCell> outCategoryItems, final CategoryResponse response, boolean reserveTipNew) {
        if (outCategoryItems != null && response != null && response.items != null) {
            CategoryItem[] categoryItems = response.items;
            int len = categoryItems.length;
            if (len > 0) {
                // Output is cleared only when there is at least one item; a null or empty response
                // leaves the old contents.
                outCategoryItems.clear();
                List<String> keyLabels = new ArrayList(len);
                for (int i = 0; i < len; ++i) {
                    CategoryItem catItem = categoryItems[i];
                    if (catItem != null) {
                        String label = catItem.label;
                        String name = catItem.name;
                        // Items without label or name are skipped, and for a repeated label only
                        // the first occurrence is kept.
                        if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(name) && !keyLabels.contains(label)) {
                            keyLabels.add(label);
                            String icon = catItem.iconUrl;
                            int type = catItem.type;
                            FeedCell category = (new FeedCell("", "", type, label, name, "", icon, "")).withCategories(catItem.children).withExtraFlag(response.total);
                            category.flags = catItem.level;
                            if (!category.isValid()) {
                                Logger.w("CategoryManager", "invalid category_item: " + type + " " + label);
                            } else {
                                outCategoryItems.put(label, category);
                                if (reserveTipNew) {
                                    category.hasKey = false;
                                }
                                category.hasCover = false;
                            }
                        }
                    }
                }
            }
        }

    }

    public static void parseCategoryItemsJson(Map<String, FeedCell> outCategoryItems, JSONArray categoryItems, boolean reserveTipNew) {
        if (outCategoryItems != null && categoryItems != null) {
            int len = categoryItems.length();
            if (len > 0) {
                // As in the proto parser, an empty array leaves outCategoryItems untouched, which
                // fetchCategoryList relies on to keep its subscribed copy.
                outCategoryItems.clear();
                List<String> keyLabels = new ArrayList(len);
                for (int i = 0; i < len; ++i) {
                    JSONObject catItem = categoryItems.optJSONObject(i);
                    if (catItem != null) {
                        String label = catItem.optString("category");
                        String title = catItem.optString("category_id");
                        String subtitle = catItem.optString("concern_id");
                        String name = catItem.optString("name");
                        // Entries without a category label or name, or with a label already seen,
                        // are skipped, so the first occurrence wins.
                        if (!StringUtils.isEmpty(label) && !StringUtils.isEmpty(name) && !keyLabels.contains(label)) {
                            keyLabels.add(label);
                            String desc = catItem.optString("description");
                            String icon = catItem.optString("icon_url");
                            int type = catItem.optInt("type");
                            String url = catItem.optString("web_url", null);
                            FeedCell category = new FeedCell(title, subtitle, type, label, name, desc, icon, url);
                            category.flags = catItem.optInt("flags");
                            if (!category.isValid()) {
                                Logger.w("CategoryManager", "invalid category_item: " + type + " " + label + " " + url);
                            } else {
                                outCategoryItems.put(label, category);
                                if (reserveTipNew) {
                                    // tip_new counts as true when absent, and is read only when
                                    // reserveTipNew is set; the local load passes false and sets
                                    // the flag itself in applyLocalData.
                                    category.hasKey = com.ss.android.common.DetailEventUtils.optBoolean(catItem, "tip_new", true);
                                }

                                // default_add counts as false when absent; handleResponse selects
                                // exactly the cells where this is true.
                                category.hasCover = com.ss.android.common.DetailEventUtils.optBoolean(catItem, "default_add", false);
                            }
                        }
                    }
                }
            }
        }

    }

    public void setCategoriesForType(int type, Collection<String> keys) {
        if (keys != null) {
            Map categories = null;
            // Type 1 has no case here, since the selection goes through setSelectedCategories;
            // unknown types change nothing and save nothing.
            switch (type) {
                case 2:
                    categories = downloadedCategories;
                    break;
                case 3:
                    categories = tipNewCategories;
                    break;
                case 4:
                    categories = clickedCategories;
                    break;
                case 5:
                    categories = subNewCategories;
                    break;
                default:
                    break;
            }
            if (categories != null) {
                categories.clear();
                Iterator categoryIds = keys.iterator();
                while (categoryIds.hasNext()) {
                    String categoryId = (String) categoryIds.next();
                    // Ids missing from allCategories are dropped unless they equal allCategory.id;
                    // the key order of the input is kept.
                    if (allCategories.containsKey(categoryId)) {
                        categories.put(categoryId, allCategories.get(categoryId));
                    } else {
                        if (allCategory.id.equals(categoryId)) {
                            categories.put(categoryId, allCategory);
                        }
                    }
                }
                // saveCategoryIds has no case for type 4, so clicked ids are not persisted.
                saveCategoryIds(type);
            }
        }
    }

    /**
     * Resolves ids against allCategories in input order; refreshWhenEmpty only decides whether a
     * server refresh follows the save.
     */
    public void setSelectedCategories(Collection<String> categoryIds, boolean refreshWhenEmpty) {
        if (categoryIds != null) {
            Map categories = new LinkedHashMap();
            String selectedCategoryId;
            for (Iterator iterator = categoryIds.iterator(); iterator.hasNext(); ) {
                selectedCategoryId = (String) iterator.next();
                if (allCategories.containsKey(selectedCategoryId)) {
                    categories.put(selectedCategoryId, allCategories.get(selectedCategoryId));
                } else {
                    if (allCategory.id.equals(selectedCategoryId)) {
                        categories.put(selectedCategoryId, allCategory);
                    }
                }
            }
            // An all-unknown list gives an empty map, which replaceSubscribedCategories ignores;
            // the old selection is then saved again unchanged.
            replaceSubscribedCategories(categories);
            saveCategoryIds(1);
            if (refreshWhenEmpty) {
                startRefresh();
            }
        }
    }

    /**
     * Puts allCategory first, then the given cells; a null or empty map leaves the selection
     * untouched. An "__all__" key in the input keeps the first position, because re-putting an
     * existing key does not move it in a LinkedHashMap.
     */
    private void replaceSubscribedCategories(Map<String, FeedCell> newSubscribed) {
        if (newSubscribed != null && !newSubscribed.isEmpty()) {
            if (allCategory == null) {
                allCategory = new FeedCell("__all__", context.getString(R.string.category_all));
            }
            subscribedCategories.clear();
            subscribedCategories.put(allCategory.id,allCategory);
            subscribedCategories.putAll(newSubscribed);
        }
    }

    public void subscribeCategory(FeedCell category, boolean refreshWhenEmpty) {
        if (category != null && category.isValid()) {
            // Marks the cell as added, the same flag default_add sets when parsing.
            category.hasCover = true;
            allCategories.put(category.id, category);
            LinkedList categoryIds = new LinkedList();
            categoryIds.addAll(subscribedCategories.keySet());
            // Removing first makes re-subscribing move the id rather than list it twice.
            categoryIds.remove(category.id);
            // With a valid insertPosition the id goes at that index, otherwise at the end.
            // Example: ids [__all__, a, b] with insertPosition 1 give [__all__, x, a, b];
            // insertPosition 3 is not below the size 3, so x is appended.
            if (refreshWhenEmpty && insertPosition >= 0 && insertPosition < categoryIds.size()) {
                categoryIds.add(insertPosition, category.id);
            } else {
                categoryIds.add(category.id);
            }
            setSelectedCategories(categoryIds, true);
            // setCategoriesForType rebuilds the sub-new map from allCategories and saves it; the
            // cell was put into allCategories above, so it is kept.
            subNewCategories.put(category.id, category);
            List subNewList = new ArrayList();
            subNewList.addAll(subNewCategories.keySet());
            setCategoriesForType(5, subNewList);
            notifyCategoryChanged(category);
        }
    }

    /**
     * Only ids whose cells are in allCategories and valid are changed; listeners get
     * onCategoriesReset even when the set already had the requested state.
     */
    public void setCategoryHighlight(String categoryId, boolean highlight) {
        if (!StringUtils.isEmpty(categoryId)) {
            FeedCell category = allCategories.get(categoryId);
            if (category != null && category.isValid()) {
                if (highlight) {
                    clickedCategories.put(categoryId, category);
                } else {
                    clickedCategories.remove(categoryId);
                }
                notifyCategoriesReset();
            }
        }
    }

    /**
     * Clears the new marks first. Before local data is applied it starts (or waits on) the local
     * load, whose message 100 then runs the server refresh; afterwards it refreshes directly.
     */
    public void refresh() {
        clearNewMarks();
        if (!dataLoaded) {
            startLoadLocalData();
        } else {
            startRefresh();
        }
    }

    /**
     * Guarded by both flags, so a second call during or after the load does nothing.
     */
    private void startLoadLocalData() {
        if (!dataLoaded && !localLoading) {
            localLoading = true;
            LocalDataLoadTask task = new LocalDataLoadTask(this);
            new NamedThread(task, "Category-LoadLocalData-Thread", false).start();
        }
    }

    /**
     * Runs on the local-load thread: preferences are read there and the result is handed to the
     * main thread as message 100.
     */
    void sendLocalDataMessage() {
        CategoryLocalData localData = readLocalData();
        Message msg = handler.obtainMessage(100);
        msg.obj = localData;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread. Tip-new flags come from the saved tip-new ids and are cleared for
     * subscribed ids. Empty stored data falls back to the cached and default sets with version
     * "0".
     */
    private void applyLocalData(CategoryLocalData categoryLocalData) {
        if (categoryLocalData != null) {
            if (categoryLocalData.categoryMap != null && !categoryLocalData.categoryMap.isEmpty()) {
                categoryVersion = categoryLocalData.version;
                Iterator iterator = categoryLocalData.categoryMap.values().iterator();
                while (iterator.hasNext()) {
                    FeedCell category = (FeedCell) iterator.next();
                    category.hasKey = categoryLocalData.tipNewIds.contains(category.id);
                    if (categoryLocalData.subscribeIds.contains(category.id))
                        category.hasKey = false;
                }
                // allCategories must be filled before the set calls below, since each one resolves
                // ids against it; an empty stored list leaves its matching set as it was.
                allCategories.clear();
                allCategories.putAll(categoryLocalData.categoryMap);
                if (categoryLocalData.subscribeIds != null && !categoryLocalData.subscribeIds.isEmpty()) {
                    setSelectedCategories(categoryLocalData.subscribeIds, false);
                }
                if (categoryLocalData.downloadIds != null && !categoryLocalData.downloadIds.isEmpty()) {
                    setCategoriesForType(2, categoryLocalData.downloadIds);
                }
                if (categoryLocalData.tipNewIds != null && !categoryLocalData.tipNewIds.isEmpty()) {
                    setCategoriesForType(3, categoryLocalData.tipNewIds);
                }
                // extraIds feed the clicked set through type 4.
                if (categoryLocalData.extraIds != null && !categoryLocalData.extraIds.isEmpty()) {
                    setCategoriesForType(4, categoryLocalData.extraIds);
                }
                if (categoryLocalData.subNewIds != null && !categoryLocalData.subNewIds.isEmpty()) {
                    setCategoriesForType(5, categoryLocalData.subNewIds);
                }
            } else {
                // In this branch allCategories is merged into rather than cleared.
                allCategories.putAll(cachedCategories);
                replaceSubscribedCategories(defaultCategories);
                categoryVersion = "0";
            }
        }
    }

    /**
     * Runs on the load thread. Fallback strings are built from the in-memory cached and default
     * maps, then each stored list is read with its fallback.
     */
    private CategoryLocalData readLocalData() {
        CategoryLocalData localData = new CategoryLocalData();
        JSONArray cachedCategoriesArray = toJsonArray(cachedCategories.values());
        String cachedItemsStr = cachedCategoriesArray != null ? cachedCategoriesArray.toString() : null;
        // Plain toString of the key set, for example "[a, b]" for keys a and b, or "[]" when
        // empty.
        String defaultSubscribedStr = defaultCategories.keySet().toString();
        String categoryItemsStr = SettingsStore.getInstance().getString("category", "category_list_v2", cachedItemsStr);
        String subscribedStr = SettingsStore.getInstance().getString("category", "subscribe_list", "");
        JSONArray defaultDownloadedArray = new JSONArray();
        // With nothing stored, the download list defaults to ["__all__","news_hot"].
        defaultDownloadedArray.put("__all__");
        defaultDownloadedArray.put("news_hot");
        String downloadedStr = SettingsStore.getInstance().getString("category", "download_list", defaultDownloadedArray.toString());
        String tipNewStr = SettingsStore.getInstance().getString("category", "tip_new_list", null);
        String subNewStr = SettingsStore.getInstance().getString("category", "sub_new_list", null);
        String defaultVersion = "0";
        // Default used only when no version is stored: "2" if getVideoAutoPlayLocal() is 0 or
        // less, "1" if it differs from getArticleContentHostList(), otherwise "0". Example: values
        // 3 and 3 give "0".
        if (appConfig.getVideoAutoPlayLocal() <= 0) {
            defaultVersion = "2";
        } else if (appConfig.getVideoAutoPlayLocal() != appConfig.getArticleContentHostList()) {
            defaultVersion = "1";
        }
        localData.version = SettingsStore.getInstance().getString("category", "category_version", defaultVersion);
        if (!StringUtils.isEmpty(categoryItemsStr)) {
            try {
                JSONArray itemsArray = new JSONArray(categoryItemsStr);
                // false leaves tip-new flags to applyLocalData, which sets them from the stored
                // tip-new ids.
                parseCategoryItemsJson(localData.categoryMap, itemsArray, false);
            } catch (Exception e) {
                Logger.e("CategoryManager", "exception in loadLocalData : " + e.toString());
            }
        }

        parseStringList(subscribedStr, localData.subscribeIds);
        // With no stored selection, the defaults are used and the version is forced to "0", so the
        // first refresh sends "0".
        if (localData.subscribeIds.isEmpty()) {
            parseStringList(defaultSubscribedStr, localData.subscribeIds);
            localData.version = "0";
        }//假如对应的列表为空则迁移到default

        parseStringList(downloadedStr, localData.downloadIds);
        parseStringList(tipNewStr, localData.tipNewIds);
        parseStringList(subNewStr, localData.subNewIds);
        // A single id means the saved selection held one entry, the same case saveCategoryIds logs
        // as pref_save_empty.
        if (localData.subscribeIds != null && localData.subscribeIds.size() == 1) {
            EventLogger.logEvent(context, "category", "pref_read_empty");
        }
        return localData;
    }

    public String getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(String categoryId) {
        currentCategory = categoryId;
    }

    /**
     * A negative insertPosition makes every id visible. Otherwise only the first maxIndex + 1
     * subscribed keys count. Example: insertPosition 2 with six subscribed gives maxIndex 3, so
     * keys at indices 0 to 3 are checked.
     */
    public boolean isVisibleCategory(String categoryId) {
        int maxIndex;
        String defaultCategoryId;
        boolean ret = false;
        if (insertPosition < 0) {
            ret = true;
        } else if (categoryId == null) {
            ret = false;
        } else {
            maxIndex = Math.min(subscribedCategories.size(), insertPosition + 1);
            Iterator iterator = subscribedCategories.keySet().iterator();
            for (int index = 0; (iterator.hasNext() && index <= maxIndex); index++) {
                defaultCategoryId = (String) iterator.next();
                if (!StringUtils.isEmpty(defaultCategoryId) && defaultCategoryId.equals(categoryId)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Appends to result without clearing it; null or empty input adds nothing, and items added
     * before an exception stay in the list.
     */
    public static void parseStringList(String listStr, List<String> result) {
        if (!StringUtils.isEmpty(listStr) && result != null) {
            try {
                JSONArray array = new JSONArray(listStr);
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    String item = array.getString(i);
                    if (!StringUtils.isEmpty(item)) {
                        result.add(item);
                    }
                }
            } catch (Exception ex) {
                Logger.w("CategoryManager", "exception in str2list: " + ex.toString());
            }
        }
    }

    /**
     * A null list gives "[]"; "" is returned only if building the array throws.
     */
    public static String listToJsonString(Collection<String> list) {
        String jsonString = "";
        try {
            JSONArray jsonArray = new JSONArray();
            if (list != null) {
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    jsonArray.put(iter.next());
                }
            }
            jsonString = jsonArray.toString();
        } catch (Exception e) {
            Logger.w("CategoryManager", "exception in list2Str: " + e.toString());
        }
        return jsonString;
    }

    /**
     * Returns null for null or empty input, which leaves readLocalData with no fallback list
     * string.
     */
    public static JSONArray toJsonArray(Collection<FeedCell> list) {
        JSONArray jsonArray = null;
        if (list != null && !list.isEmpty()) {
            jsonArray = new JSONArray();
            try {
                for (FeedCell category : list) {
                    JSONObject jsonObject = toJsonObject(category);
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (Exception e) {
                Logger.e("CategoryManager", "exception in list2jarray : " + e.toString());
            }
        }
        return jsonArray;
    }

    /**
     * Uses the keys parseCategoryItemsJson reads, plus "url", which that parser ignores; a failing
     * put still returns the partly filled object.
     */
    private static JSONObject toJsonObject(FeedCell category) {
        if (category == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("category", category.id);
            jsonObject.put("category_id", category.title);
            jsonObject.put("concern_id", category.subtitle);
            jsonObject.put("default_add", category.hasCover);
            jsonObject.put("description", category.icon);
            jsonObject.put("flags", category.flags);
            jsonObject.put("icon_url", category.coverUrl);
            jsonObject.put("name", category.openUrl);
            jsonObject.put("tip_new", category.hasKey);
            jsonObject.put("type", category.kind);
            jsonObject.put("web_url", category.extraTitle);
            jsonObject.put("url", category.label);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Type codes shared with saveCategoryIds and setCategoriesForType; 4 and unknown codes give
     * null, and 0 is the key fetchCategoryList also writes directly.
     */
    String getPrefKey(int type) {
        String key = null;
        switch (type) {
            case 1:
                key = "subscribe_list";
                break;
            case 2:
                key = "download_list";
                break;
            case 3:
                key = "tip_new_list";
                break;
            case 4:
                key = null;
                break;
            case 5:
                key = "sub_new_list";
                break;
            case 0:
                key = "category_list_v2";
                break;
        }
        return key;
    }

    /**
     * The clicked set is cleared but not saved, since type 4 has no preference key.
     */
    public void clearNewMarks() {
        tipNewCategories.clear();
        subNewCategories.clear();
        clickedCategories.clear();
        saveCategoryIds(3);
        saveCategoryIds(5);
    }

    /**
     * Writes one JSON id array to the "category" preferences off the main thread; a null prefKey
     * (type 4 or unknown) turns execute into a no-op.
     */
    private class CategoryIdsSaveTask extends AsyncTask {

        private String prefKey;

        public CategoryIdsSaveTask(Integer type) {
            prefKey = getPrefKey(type.intValue());
        }

        /**
         * Only the first string is used, and a null string writes nothing.
         */
        protected Void saveToPrefs(String... strings) {
            if (!StringUtils.isEmpty(prefKey) && strings != null && strings.length > 0) {
                String json = strings[0];
                if (json != null) {
                    SharedPreferences.Editor editor =
                            SettingsStore.getInstance().getEditor(
                                    "category"
                            );
                    editor.putString(SettingsStore.buildKey("category", prefKey), json);
                    PreferencesUtils.commitEditor(editor);
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveToPrefs((String[]) params);
        }
    }

    /**
     * Carries one refresh from the main thread to the worker and back; categoryMap starts as the
     * subscribed copy and holds the server list after a successful parse.
     */
    public static class CategoryRequest {

        public String cityName;
        public String version;
        /**
         * Compared with requestCounter in handleResponse to drop stale results.
         */
        public final int requestId;
        public long refreshTime;
        public final Map<String, FeedCell> categoryMap;
        /**
         * 0 after success; otherwise 18 or the code TtUtils derives from the caught throwable.
         */
        public int errorCode;

        public CategoryRequest(int requestId) {
            categoryMap = new LinkedHashMap();
            this.requestId = requestId;
        }
    }

    public interface CategoryListener {

        public abstract void onCategoriesReset();

        public abstract void onCategoriesUpdated(boolean flag);

        public abstract void onCategoryChanged(FeedCell category);
    }

    /**
     * Filled on the load thread and read on the main thread by applyLocalData; every collection
     * starts empty, so callers can add to them without null checks.
     */
    static class CategoryLocalData {

        public List<String> downloadIds;
        public Map<String, FeedCell> categoryMap;
        public List<String> extraIds;
        public List<String> subNewIds;
        public List<String> subscribeIds;
        public List<String> tipNewIds;
        public String version;

        CategoryLocalData() {
            categoryMap = new LinkedHashMap();
            subscribeIds = new ArrayList();
            downloadIds = new ArrayList();
            tipNewIds = new ArrayList();
            extraIds = new ArrayList();
            subNewIds = new ArrayList();
        }
    }
}
