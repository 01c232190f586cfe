/*
 * Holds one feed query: fixed request values from its constructor plus mutable fields that the
 * loader fills with results, timings and per-request network statistics. Each public constructor
 * picks a type code (1, 3, 6, 7, 8, 10 or 11) and passes on to the private constructor, which
 * records startTime and creates an empty items list. LoadPerformanceTracer later reads startTime,
 * netRequestTime, localLoadTime and the exception fields to build a load report.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryObj {

    /**
     * Query kind chosen by the constructor used; it cannot change afterwards.
     */
    public final int type;
    /**
     * Taken from the constructor's category argument, while the category field below takes
     * localCategory, so the two can differ.
     */
    public final int channelId;
    public final String categoryName;
    public final boolean isSearch;
    public final boolean isCache;
    public final String query;
    public final String channel;
    public final String extraParam;
    public final boolean isPreload;
    public final long groupId;
    public final long minBehotTime;
    public final long maxBehotTime;
    public final long cursorTime;
    public final int pageOffset;
    public final int pageSize;
    public int loadCount;
    public int tabIndex;
    /** The hashtag's type, sent with a hashtag stream request. */
    public int tagType;
    /** The offset the server answered, for the next page of an offset list. */
    public int nextOffset;
    /**
     * Only the type-1 constructor sets this; every other query keeps false.
     */
    public boolean isNeedTop = false;

    public long startTime;
    /**
     * -1 means not measured; LoadPerformanceTracer writes netRequestTime and localLoadTime only
     * when above 0.
     */
    public long netRequestTime = -1;
    public long requestTime;
    public long responseTime;
    public long loadEndTime;
    public long localLoadTime = -1;

    public String logExtra;
    /**
     * Only the type-1 constructor sets this; otherwise it stays null, which hasCtrlFlag treats as
     * no flags.
     */
    public EnumSet<CtrlFlag> ctrlFlags;

    public boolean hasError;
    public String exception;
    public String exceptionMsg;
    public String errorIp;
    public boolean hasCache;
    public boolean isReady;
    public boolean isFinished;
    public boolean isRetried;

    public long cacheTime;
    public List<CellRef> cellRefs;
    public boolean hasMore;
    public long cursor;
    public int pageIndex;
    public int sourceType;
    public int apiStatus;
    public boolean isFromNetwork;
    public int listPosition;
    public boolean isRefresh;
    public int feedVersion;

    public PgcUser pgcUser;
    /**
     * Set from localCategory, which is 0 for every constructor except type 1.
     */
    public final int category;
    public final long seed;
    public AdActionHelper adModel;
    /**
     * One StatItem per network request, written out by StatList.toJson as the "stat_list" array.
     */
    public StatList statistics = new StatList();

    private ArticleQueryObj(int type, int category, String categoryName, boolean isPreload, long groupId, long cursorTime, int pageSize, int offset, boolean isSearch, boolean isCache, String query, String extraParam, long minBehotTime, long maxBehotTime, int localCategory, long seed) {
        this.type = type;
        this.channelId = category;
        this.categoryName = categoryName;
        this.isPreload = isPreload;
        this.groupId = groupId;
        this.cursorTime = cursorTime;
        this.pageSize = pageSize;
        this.pageOffset = offset;
        this.isSearch = isSearch;
        this.isCache = isCache;
        this.query = query;
        this.channel = "news"; // default const
        this.extraParam = extraParam;
        this.minBehotTime = minBehotTime;
        this.maxBehotTime = maxBehotTime;

        this.items = new ArrayList<>();
        // Because startTime is taken here, the tracer's total_time covers everything from creating
        // the query to building the report.
        this.startTime = System.currentTimeMillis();
        this.category = localCategory;
        this.seed = seed;
    }

    public ArticleQueryObj(int category, String categoryName, boolean isPreload, long groupId, long cursorTime, int offset, boolean isSearch, boolean isNeedTop, boolean isCache, String query, String extraParam, String logExtra, EnumSet<CtrlFlag> ctrlFlags, int localCategory, long seed) {
        // Type-1 feed query: pageSize 0, minBehotTime -1 and maxBehotTime 0; the remaining fields
        // are set after the shared constructor runs.
        this(1, category, categoryName, isPreload, groupId, cursorTime, 0, offset, isSearch, isCache, query, extraParam, -1, 0, localCategory, seed);
        this.logExtra = logExtra;
        this.ctrlFlags = ctrlFlags;
        this.isNeedTop = isNeedTop;
    }

    public ArticleQueryObj(int category, String categoryName, int pageSize, int offset, String query) {
        // Type-3 search query; pageSize and pageIndex both receive the pageSize argument.
        this(3, category, categoryName, false, 0, 0, pageSize, offset, false, false, query, null, -1, 0, 0, 0);
        // The search list's offset comes in as pageSize; its request sends pageIndex as the offset.
        this.pageIndex = pageSize;
    }

    public ArticleQueryObj(int category, boolean isPreload, long groupId, long cursorTime, int offset, boolean isSearch, long adModel, String logExtra) {
        // Type 6; the adModel argument is stored as minBehotTime and maxBehotTime is 0.
        this(6, category, "", isPreload, groupId, cursorTime, 0, offset, isSearch, false, null, null, adModel, 0, 0, 0);
    }

    public ArticleQueryObj(int category, boolean isPreload, long groupId, long cursorTime, int offset, boolean isSearch, long adModel, boolean flag) {
        // Stores the same values as the type-6 overload but with type 7; the boolean only selects
        // this overload.
        this(7, category, "", isPreload, groupId, cursorTime, 0, offset, isSearch, false, null, null, adModel, 0, 0, 0);
    }

    public ArticleQueryObj(int cursor, long behotTime, int offset, long maxBehotTime, long adModel, boolean flag) {
        // flag picks type 8 when true and 10 when false; behotTime becomes cursorTime, and the
        // fourth and fifth arguments become minBehotTime and maxBehotTime.
        this(flag ? 8 : 10, cursor, "", false, 0, behotTime, 0, offset, false, false, null, null, maxBehotTime, adModel, 0, 0);
    }

    public ArticleQueryObj(int cursor, long behotTime, int offset, long maxBehotTime, long adModel) {
        // Type 11 with the same argument mapping as the overload above.
        this(11, cursor, "", false, 0, behotTime, 0, offset, false, false, null, null, maxBehotTime, adModel, 0, 0);
    }

    public boolean hasCtrlFlag(CtrlFlag flag) {
        // A null flag or a null flag set gives false instead of an exception.
        return flag != null && ctrlFlags != null && ctrlFlags.contains(flag);
    }

    public static class StatList {
        private LinkedList<StatItem> items = new LinkedList<>();

        public void addItem(StatItem item) {
            items.add(item);
        }

        public StatItem getLastItem() {
            // LinkedList.getLast throws NoSuchElementException if no item was added.
            return items.getLast();
        }

        public JSONObject toJson() {
            if (items == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            JSONArray arr = new JSONArray();
            // If an item fails to serialise, the stack trace is printed and the returned object
            // has no "stat_list", since that put comes after the loop.
            try {
                for (StatItem item : items) {
                    arr.put(item.toJson());
                }
                json.put("stat_list", arr);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return json;
        }
    }

    public static class StatItem {
        public boolean usingHttps;
        public int status;
        public long reqTime;
        public boolean contentHijack = false;
        public String ssSign;
        public String localSign;
        public String rawSign;
        public boolean is2g;
        public int httpsFailTimes;
        public boolean https2http;
        public long httpQuestTime;
        public boolean httpRetry;
        public boolean showHijack;
        public boolean isStrict;
        public boolean bodyIsJson;
        public long decodeTime;

        /**
         * Keys are the field names in snake case; org.json drops a key whose value is null, so
         * unset sign strings are left out.
         */
        JSONObject toJson() throws JSONException {
            JSONObject r = new JSONObject();
            r.put("using_https", usingHttps);
            r.put("status", status);
            r.put("req_time", reqTime);
            r.put("content_hijack", contentHijack);
            r.put("ss_sign", ssSign);
            r.put("local_sign", localSign);
            r.put("raw_sign", rawSign);
            r.put("is_2g", is2g);
            r.put("https_fail_times", httpsFailTimes);
            r.put("https2http", https2http);
            r.put("http_quest_time", httpQuestTime);
            r.put("http_retry", httpRetry);
            r.put("show_hijack", showHijack);
            r.put("is_strict", isStrict);
            r.put("body_is_json", bodyIsJson);
            r.put("decode_time", decodeTime);
            return r;
        }
    }

    /**
     * The private constructor creates this list empty, so it is not null after construction.
     */
    public List<OpenUrlInfo> items;

    public enum CtrlFlag {
        onVideoTab,
    }
}
