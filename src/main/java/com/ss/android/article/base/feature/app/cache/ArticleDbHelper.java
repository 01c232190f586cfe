/*
 * Caches feed articles and per-category cell lists in a local SQLite database and replays queued
 * write operations against it. Public save and delete methods fill a ContentValues tagged with an
 * ss_op_key and pass it to enqueueOp; each key value matches a case in applyItemOp or
 * applyOtherOp, which does the update, insert, replace or delete and hands unmatched keys to the
 * superclass. Reads run directly under the instance lock after ensureOpen, which also trims
 * v30_article and v30_category_list when the last trim is more than 12 hours old. An article is
 * stored once in v30_article and linked to categories through v30_category_list rows whose cell_id
 * equals the article's key column, while article_category records each category's cached time
 * range and refresh times.
 */
package com.ss.android.article.base.feature.app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.db.SsDbHelper;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemType;
import com.ss.android.model.PendingRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide helper for article.db, obtained through getInstance; the constructor is private, so
 * all callers share one database handle and one lastShrinkTime.
 */
public class ArticleDbHelper extends SsDbHelper {

    // //////////////////////////////////////////////////////////////////////
    //
    // Factory method
    //
    // //////////////////////////////////////////////////////////////////////

    private static ArticleDbHelper instance;

    /**
     * Guards creation in getInstance and closing in release, so the two cannot interleave.
     */
    private static final Object lock = new Object();

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static ArticleDbHelper getInstance(Context context) {
        // The application context is stored rather than the caller's context, because the single
        // instance lives for the rest of the process.
        synchronized (lock) {
            if (instance == null) {
                instance = new ArticleDbHelper(context.getApplicationContext());
            }

            return instance;
        }
    }

    /**
     * Closes the database but leaves the instance field set, so getInstance keeps returning this
     * same object after release.
     */
    public static void release() {
        synchronized (lock) {
            if (instance != null) {
                instance.closeDatabase();
            }
        }
    }

    @Override
    protected SQLiteDatabase openDatabase(Context context) {
        // Any failure while opening or migrating is swallowed and null is returned.
        // getWritableDatabase runs DbOpenHelper.onCreate on a new file or onUpgrade when the
        // stored version is below 42.
        SQLiteDatabase result = null;
        try {
            final SQLiteOpenHelper helper = new DbOpenHelper(context);
            result = helper.getWritableDatabase();
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    // //////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    // //////////////////////////////////////////////////////////////////////
    private ArticleDbHelper(Context context) {
        super(context);
    }

    /**
     * Starts at 0, so the first ensureOpen that succeeds always runs shrinkTables.
     */
    private long lastShrinkTime = 0;

    /**
     * The only table spec this helper has; getItemTable returns it for ARTICLE, and queryFavor
     * passes it to queryTable.
     */
    private final ItemTableSpec<Article> articleTable = new ArticleCursorMapper(this);

    // Used by ArticleCursorMapper to parse article rows.
    static Article parseArticle(ArticleDbHelper helper, Cursor cursor) {
        // Static bridge so ArticleCursorMapper can reach the private row reader.
        return helper.readArticle(cursor);
    }

    /**
     * Only ARTICLE has a table. For every other type this returns null, and case 1 of applyItemOp
     * drops the operation.
     */
    @Override
    protected ItemTableSpec<?> getItemTable(ItemType itemType) {
        ItemTableSpec<?> table = null;
        switch (itemType) {
            case ARTICLE:
                table = articleTable;
                break;
            default:
                table = null;
                break;
        }
        return table;
    }

    /**
     * The 12-hour trim runs only when the database is open, and it runs inside whichever read or
     * write triggered ensureOpen, so that call absorbs the trim's cost.
     */
    @Override
    protected boolean ensureOpen() {
        final boolean open = super.ensureOpen();
        if (open) {
            shrinkCacheIfStale();
        }
        return open;
    }

    /**
     * Applies one queued write. Null or empty values are ignored before the key is looked at.
     * Every handled case returns on its own, except case 12, whose break falls through to
     * super.applyItemOp, as do unknown keys.
     */
    @Override
    protected void applyItemOp(int opKey, ContentValues opData) {
        if (opData == null || opData.size() == 0) {
            return;
        }
        switch (opKey) {
            // Generic column update for one item, used by markArticleRead, saveArticle,
            // saveUserRepin, saveArticleFields, addItemActionV3, saveCommentCount and
            // saveLoadTime. Those callers put the article's groupId under item_id and its itemId
            // under group_item_id. A missing or non-positive item_id drops the op.
            case 1: {
                final Long itemId = opData.getAsLong("item_id");
                if (itemId == null || itemId <= 0) {
                    return;
                }
                Long groupId = 0L;
                if (opData.containsKey("group_item_id")) {
                    groupId = opData.getAsLong("group_item_id");
                }

                final Integer itemTypeVal = opData.getAsInteger("op_item_type");
                if (itemTypeVal == null) {
                    return;
                }

                final ItemType itemType = ItemType.fromValue(itemTypeVal);
                if (itemType == null || getItemTable(itemType) == null) {
                    return;
                }

                // The where clause is an OR, so it matches the row by either id. With item_id 100
                // and group_item_id 200, the clause is " item_id = ?  or group_item_id = ? " with
                // args ["100","200"]. With group_item_id 0 or absent, only item_id is matched.
                final StringBuilder where = new StringBuilder();
                final ArrayList<String> whereArgs = new ArrayList<String>();

                where.append(" item_id = ? ");
                whereArgs.add(String.valueOf(itemId));
                if (groupId > 0) {
                    where.append(" or group_item_id = ? ");
                    whereArgs.add(String.valueOf(groupId));
                }
                final String whereClause = where.toString();
                final String[] queryArgs = whereArgs.toArray(new String[whereArgs
                        .size()]);
                Logger.d("DBHelper", "no Tag favor or unfavor， item_id:" + groupId
                        + "; group_id:" + itemId);

                // The identifying keys and tag are removed, so only the remaining columns are
                // written. For saveCommentCount that leaves only comment_count. When nothing
                // remains, no update runs.
                opData.remove("op_item_type");
                opData.remove("item_id");
                opData.remove("group_item_id");
                opData.remove("tag");

                if (opData.size() > 0) {
                    // The table name comes from the superclass for the item type; an empty name
                    // skips the write.
                    final String table = getTableName(itemType);
                    if (!StringUtils.isEmpty(table)) {
                        database.update(table, opData, whereClause, queryArgs);
                    }
                }
                return;
            }
            // Deletes the queued network request whose type, key and time match. These three
            // columns form net_request_queue's primary key, so at most one row is removed; ops
            // lacking any of the three are ignored.
            case 11: {
                if (opData.containsKey("type") && opData.containsKey("key") && opData.containsKey("time")) {
                    final Integer type = opData.getAsInteger("type");
                    final String key = opData.getAsString("key");
                    final long time = opData.getAsLong("time");
                    final String[] whereArgs = new String[] { String.valueOf(type), key, String.valueOf(time) };
                    Logger.d("NetRequestModel", "result of delete:"
                            + database.delete("net_request_queue", "type=? AND key =? AND time=? ", whereArgs)
                            + ";values:" + opData);
                }
                return;
            }
            // Insert-or-replace of a full queued request, keyed by the (type, key, time) primary
            // key. After the replace, the break hands the same values on to super.applyItemOp.
            case 12: {
                if (opData.containsKey("type") && opData.containsKey("key") && opData.containsKey("time")) {
                    Logger.d("NetRequestModel", "result of insert or replace:"
                            + database.replace("net_request_queue", null, opData) + ";values:" + opData);
                    break;
                }
                return;
            }
            // Upserts one article_category row. The values need the category plus at least one
            // other column. The update runs first with category removed from the values; when it
            // matched no row, category is put back so the inserted row carries it.
            case 101: {
                if (opData.size() < 2) {
                    return;
                }
                final String category = opData.getAsString("category");
                if (StringUtils.isEmpty(category)) {
                    return;
                }
                opData.remove("category");
                final int updatedRows = database.update("article_category", opData,
                        "category=?", new String[]{category});
                if (updatedRows <= 0) {
                    opData.put("category", category);
                    database.insert("article_category", null, opData);
                }
                return;
            }
            case 102:
                clearCategoryRows();
                return;
            // Deletes one cached article. deleteArticle sends groupId under item_id and itemId
            // under group_item_id. A temporary Article carries these ids and the optional
            // aggr_type into deleteArticleRows.
            case 107: {
                if (opData.size() < 1 || !opData.containsKey("item_id")) {
                    return;
                }
                final long groupId = opData.getAsLong("item_id");
                if (groupId <= 0) {
                    return;
                }
                final long itemId = opData.containsKey("group_item_id") ? opData
                        .getAsLong("group_item_id") : 0;
                if (itemId >= 0) {
                    final int aggrType = opData.containsKey("aggr_type") ? opData
                            .getAsInteger("aggr_type").intValue() : 0;
                    deleteArticleRows(new Article(groupId, itemId, aggrType));
                }
                return;
            }
            // Rewrites the data of an existing non-article cell, as sent by saveCell. The three
            // identifying fields are removed so they form only the where clause. This case never
            // inserts, so a cell not yet in v30_category_list is not created here.
            case 110: {
                final String category = opData.getAsString("category");
                final int cellType = opData.getAsInteger("cell_type");
                final String cellId = opData.getAsString("cell_id");
                if (StringUtils.isEmpty(category) || StringUtils.isEmpty(cellId)) {
                    return;
                }
                final String where = "cell_id =?  AND category =?  AND cell_type =?";
                final String[] args = new String[] { cellId, category,
                        String.valueOf(cellType) };
                opData.remove("cell_type");
                opData.remove("category");
                opData.remove("cell_id");
                if (opData.size() > 0) {
                    database.update("v30_category_list", opData, where, args);
                }
                return;
            }
            // Deletes one non-article cell from a category. It needs cell_id, cell_type and
            // category, and the type must pass CellRef.isOtherPersistentType, which mirrors the
            // checks in removeCellFromCategory.
            case 111: {
                if (opData.size() < 3) {
                    return;
                }
                if (!opData.containsKey("category")
                        || !opData.containsKey("cell_type")
                        || !opData.containsKey("cell_id")) {
                    return;
                }
                final String cellId = opData.getAsString("cell_id");
                final int cellType = opData.getAsInteger("cell_type");
                final String category = opData.getAsString("category");
                if (StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category)
                        || !CellRef.isOtherPersistentType(cellType)) {
                    return;
                }
                final String whereClause = "cell_id =?  AND category =?  AND cell_type =?";
                final String[] whereArgs = new String[] { cellId, category,
                        String.valueOf(cellType) };
                database.delete("v30_category_list", whereClause, whereArgs);
                return;
            }
            // Merges impression and video fields into the ext_json of the matching article row
            // instead of replacing it. Keys already in ext_json that are not resent are kept. For
            // example, stored {"video_id":"a"} plus impression_timestamp 5 becomes
            // {"video_id":"a","impression_timestamp":5}.
            case 115: {
                final long groupId = opData.getAsLong("group_id");
                if (groupId <= 0) {
                    return;
                }
                // saveImpression sends the article's item id under item_id, matched against
                // group_item_id.
                final long itemId = opData.containsKey("item_id") ? opData.getAsLong("item_id") : 0;
                final String[] whereArgs = new String[] { String.valueOf(groupId), String.valueOf(itemId) };
                final String[] columns = new String[] { "ext_json" };
                try {
                    // Of several rows with the same ids, the one with the highest max_behot_time
                    // supplies the JSON that is merged. The update further down writes the result
                    // to every row that matches both ids.
                    final Cursor cursor = database.query("v30_article", columns,
                            "item_id =?  AND group_item_id = ?", whereArgs, null, null,
                            "max_behot_time DESC", "1");
                    String extraJson = null;
                    if (cursor.moveToNext()) {
                        extraJson = cursor.getString(0);
                    }
                    closeCursor(cursor);
                    JSONObject extraData = null;
                    // A missing or empty ext_json starts from an empty object. Malformed JSON
                    // throws into the catch below, so nothing is written for that op.
                    if (StringUtils.isEmpty(extraJson)) {
                        extraData = new JSONObject();
                    } else {
                        extraData = new JSONObject(extraJson);
                    }
                    // Each field is copied only when present and meaningful: positive numbers and
                    // non-empty strings. A zero impression time therefore never overwrites a
                    // stored one.
                    if (opData.containsKey("impression_timestamp")) {
                        final long impressionTime = opData.getAsLong("impression_timestamp");
                        if (impressionTime > 0) {
                            extraData.put("impression_timestamp", impressionTime);
                        }
                    }
                    if (opData.containsKey("video_id")) {
                        final String videoId = opData.getAsString("video_id");
                        if (!StringUtils.isEmpty(videoId)) {
                            extraData.put("video_id", videoId);
                        }
                    }
                    if (opData.containsKey("video_duration")) {
                        final int videoDuration = opData.getAsInteger("video_duration");
                        if (videoDuration > 0) {
                            extraData.put("video_duration", videoDuration);
                        }
                    }
                    if (opData.containsKey("ad_video_click_track_urls")) {
                        final String adVideoClickTrackUrls = opData.getAsString("ad_video_click_track_urls");
                        if (!StringUtils.isEmpty(adVideoClickTrackUrls)) {
                            extraData.put("ad_video_click_track_urls", adVideoClickTrackUrls);
                        }
                    }
                    if (opData.containsKey("media_name")) {
                        final String mediaName = opData.getAsString("media_name");
                        if (!StringUtils.isEmpty(mediaName)) {
                            extraData.put("media_name", mediaName);
                        }
                    }
                    // The op values are cleared and reused so that the update writes only the
                    // merged ext_json column.
                    opData.clear();
                    opData.put("ext_json", extraData.toString());
                    database.update("v30_article", opData, "item_id =?  AND group_item_id = ?", whereArgs);
                } catch (Exception e) {
                    Logger.w("DBHelper", "save article impression exception: " + e.toString());
                }
                return;
            }
            // Removes every category-list row that carries this ad id, across all categories. The
            // op is ignored when ad_id is missing or not positive.
            case 116: {
                if (opData.size() < 1 || !opData.containsKey("ad_id")) {
                    return;
                }
                final long adId = opData.getAsLong("ad_id");
                if (adId <= 0) {
                    return;
                }
                deleteAdRows(adId);
                return;
            }
            default:
                break;
        }
        // Reached for keys without a case here and after case 12.
        super.applyItemOp(opKey, opData);
    }

    /**
     * Handles ops whose payload is an object rather than ContentValues. Key 112, sent by
     * queueCellUpdate, upserts a CellRef row; a payload that is not a CellRef is dropped without
     * error.
     */
    @Override
    protected void applyOtherOp(int opKey, Object opData) {
        switch (opKey) {
            case 112:
                if (opData instanceof CellRef) {
                    saveCellRefRow((CellRef) opData);
                }
                break;
            default:
                super.applyOtherOp(opKey, opData);
                break;
        }
    }

    /**
     * Shrinks the cached tables at most once every 12 hours.
     */
    private void shrinkCacheIfStale() {
        // The window is 12 * 60 * 60 * 1000 = 43,200,000 ms. lastShrinkTime is updated before
        // shrinking, so a trim that throws is not retried until the next window.
        final long now = System.currentTimeMillis();
        if (now - lastShrinkTime > 12 * 60 * 60 * 1000L) {
            lastShrinkTime = now;
            shrinkTables();
            Logger.d("DBHelper", "shrink cache time: " + (System.currentTimeMillis() - now));
        }
    }

    /**
     * Trims in two phases. v30_article keeps roughly the newest 2000 non-favorite rows, outside
     * any transaction. Inside one transaction, each category in v30_category_list keeps its newest
     * 500 cells for "__all__" or 200 for any other category. Each phase catches and logs its own
     * failure.
     */
    private void shrinkTables() {
        try {
            // 删除陈旧的文章列表缓存
            final String[] columns = new String[] { "max_behot_time" };
            // In SQLite the limit "2000,1" means skip 2000 rows and return one, which yields the
            // max_behot_time of the 2001st newest non-favorite article. With 2500 such rows at
            // time T in that position, every non-favorite with max_behot_time <= T is deleted,
            // including ties at T.
            Cursor cursor = database.query("v30_article", columns,
                    "user_repin != 1", null, null, null,
                    "max_behot_time DESC", "2000,1");
            long maxBeforeTime = 0;
            if (cursor.moveToNext()) {
                maxBeforeTime = cursor.getLong(0);
            }
            cursor.close();

            final String[] whereArgs = new String[] { String.valueOf(maxBeforeTime) };
            // With 2000 or fewer non-favorite rows the query returns nothing, maxBeforeTime stays
            // 0 and nothing is deleted. Rows with user_repin = 1 are never touched.
            if (maxBeforeTime > 0) {
                database.delete("v30_article", "max_behot_time <= ? AND user_repin != 1", whereArgs);
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "clean list exception: " + e);
        }

        Cursor cursor = null;
        try {
            database.beginTransaction();

            // 删除category缓存
            cursor = database.rawQuery("SELECT DISTINCT(category) FROM v30_category_list", null);
            // Categories are collected first and the cursor closed before the per-category
            // queries, so only one cursor is open at a time.
            final HashSet<String> categories = new HashSet<String>();
            while (cursor.moveToNext()) {
                final String category = cursor.getString(0);
                if (!StringUtils.isEmpty(category)) {
                    categories.add(category);
                }
            }
            cursor.close();
            cursor = null;
            final String[] columns = new String[] { "cate_behot_time" };
            // The argument arrays are reused across categories; only their contents change on each
            // pass.
            final String[] categoryColumns = new String[] { "" };
            final String[] deleteWhereArgs = new String[] { "", "" };
            for (String category : categories) {
                categoryColumns[0] = category;
                deleteWhereArgs[0] = category;
                // Offset 500 for "__all__" or 200 otherwise selects the first cell beyond the
                // quota. Cells at or below its time are deleted, and a category within quota keeps
                // everything.
                final String limit = "__all__".equals(category) ? "500, 1" : "200, 1";
                cursor = database.query("v30_category_list", columns, "category=?",
                        categoryColumns, null, null, "cate_behot_time DESC", limit);
                long maxBeforeTime = 0;
                if (cursor.moveToNext()) {
                    maxBeforeTime = cursor.getLong(0);
                }
                cursor.close();
                // The cursor is set to null after each close, so the finally block does not close
                // an already closed cursor.
                cursor = null;

                if (maxBeforeTime > 0) {
                    deleteWhereArgs[1] = String.valueOf(maxBeforeTime);
                    database.delete("v30_category_list",
                            "category=? AND cate_behot_time<=?", deleteWhereArgs);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.w("DBHelper", "clean category exception: " + e);
        } finally {
            closeCursorAndEndTransaction(cursor, database);
        }
    }

    /**
     * Returns every v30_article row whose item_id equals the group id, which can be several, one
     * per group_item_id. Returns null for a non-positive id, a database that cannot be opened or a
     * failed query, and an empty list when no row matches.
     */
    public synchronized List<Article> getArticles(long groupId) {
        if (groupId <= 0) {
            return null;
        }
        if (!ensureOpen()) {
            return null;
        }
        final String[] args = new String[] { String.valueOf(groupId) };
        final List<Article> result = new ArrayList<Article>();
        Cursor cursor = null;
        try {
            cursor = database.query("v30_article", articleColumns, "item_id =?",
                    args, null, null, null, null);
            while (cursor.moveToNext()) {
                final Article article = readArticle(cursor);
                if (article != null) {
                    result.add(article);
                }
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "get base article exception: " + e);
            return null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the row matching both ids, or null. It accepts only ARTICLE items with a positive
     * group id, so other types return null without touching the database.
     */
    public synchronized Article getArticle(FeedItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.groupId <= 0) {
            return null;
        }
        if (!ensureOpen()) {
            return null;
        }
        final String[] args = new String[] { String.valueOf(item.groupId), String.valueOf(item.itemId) };
        Article result = null;
        Cursor cursor = null;
        try {
            cursor = database.query("v30_article", articleColumns,
                    "item_id =?  AND group_item_id = ?", args, null, null,
                    null, "1");
            if (cursor.moveToNext()) {
                result = readArticle(cursor);
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "get base article exception: " + e);
            return null;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Queues op 116, which runs deleteAdRows later. Non-positive ids are dropped before queuing.
     */
    public void deleteAdCells(long adId) {
        if (adId <= 0) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 116);
        values.put("ad_id", adId);
        enqueueOp(values);
    }


    /**
     * Queues op 107 with groupId under item_id and itemId under group_item_id, the order case 107
     * reads back.
     */
    public void deleteArticle(FeedItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.groupId <= 0) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 107);
        values.put("item_id", item.groupId);
        values.put("group_item_id", item.itemId);
        enqueueOp(values);
    }

    /**
     * Validates the same conditions as case 111 before queuing, so invalid requests never reach
     * the queue.
     */
    public void removeCellFromCategory(int cellType, String cellId, String category) {
        if (!CellRef.isOtherPersistentType(cellType) || StringUtils.isEmpty(cellId) || StringUtils.isEmpty(category)) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 111);
        values.put("cell_type", cellType);
        values.put("cell_id", cellId);
        values.put("category", category);
        enqueueOp(values);
    }

    /**
     * Runs from op 116. The id check is repeated here although deleteAdCells already filters, so
     * any other caller gets the same guard.
     */
    private synchronized void deleteAdRows(long adId) {
        if (!ensureOpen()) {
            return;
        }
        if (adId <= 0) {
            return;
        }
        try {
            final String[] where = new String[] { String.valueOf(adId) };
            database.delete("v30_category_list", "ad_id =?", where);
        } catch (Exception e) {
            Logger.w("DBHelper", "delete Ad exception: " + e);
        }
    }

    /**
     * Removes the article row and every category-list entry pointing to it. Entries are matched by
     * cell_id = buildKey() and cell_type 0 in all categories, because saveArticles links article
     * cells by that key.
     */
    private synchronized void deleteArticleRows(FeedItem item) {
        if (item == null || item.getItemType() != ItemType.ARTICLE || item.groupId <= 0) {
            return;
        }
        if (!ensureOpen()) {
            return;
        }
        try {
            final String[] args = new String[] { String.valueOf(item.groupId), String.valueOf(item.itemId) };
            database.delete("v30_article", "item_id =?  AND group_item_id = ?", args);
            // The key must equal the value written to v30_article.key in buildArticleValues;
            // otherwise the category rows would survive the delete.
            final String[] catagoryArgs = new String[] { item.buildKey(), String.valueOf(0)};
            database.delete("v30_category_list", "cell_id=? AND cell_type=?", catagoryArgs);
        } catch (Exception e) {
            Logger.w("DBHelper", "delete article exception: " + e);
        }
    }

    /**
     * Stores one fetched page in a single transaction: article rows, other cells, then the
     * category's cached time range. The page size is captured before saveArticles runs because
     * saveArticles removes entries from itemList. pinnedFields[0] may be set to true by
     * saveArticles. Any exception rolls back the whole page.
     */
    public synchronized void saveCategoryList(List<CellRef> itemList, String category,
            long start, long end, boolean refresh, boolean[] pinnedFields) {
        if (itemList == null || itemList.isEmpty()) {
            return;
        }
        if (!ensureOpen()) {
            return;
        }
        final int length = itemList.size();
        final long now = System.currentTimeMillis();

        Cursor cursor = null;
        try {
            database.beginTransaction();
            saveArticles(itemList, category, pinnedFields);
            saveCellRefs(itemList, category);
            // 存储list信息
            if (!StringUtils.isEmpty(category) && start > 0 && end > 0 && start > end) {
                final String[] catParams = new String[] { category };
                cursor = database.query("article_category", categoryColumns,
                        "category=?", catParams, null, null, null, "1");
                long topTime = 0;
                long bottomTime = 0;
                if (cursor.moveToNext()) {
                    topTime = cursor.getLong(3);
                    bottomTime = cursor.getLong(4);
                }
                long maxRange;
                long minRange;
                // A page that lies inside the stored range widens it. With stored 1000..500 and
                // page 900..400, 400 <= 1000 and 900 >= 500 hold, so the range becomes max(900,
                // 1000)..min(400, 500) = 1000..400. A page outside it, such as 300..200, fails
                // start >= bottom and replaces the range with 300..200.
                if (topTime > 0 && bottomTime > 0 && topTime > bottomTime
                        && end <= topTime && start >= bottomTime) {
                    maxRange = Math.max(start, topTime);
                    minRange = Math.min(end, bottomTime);
                } else {
                    maxRange = start;
                    minRange = end;
                }
                if (Logger.debug()) {
                    Logger.v("DBHelper",
                            "update range " + category + ": " + start + " " + end + " "
                                    + topTime + " " + bottomTime + " "
                                    + maxRange + " " + minRange);
                }
                final ContentValues cv = new ContentValues();
                cv.put("top_time", maxRange);
                cv.put("bottom_time", minRange);
                final long currentTime = System.currentTimeMillis();
                // Refresh and load-more stamp different columns; queryCategory later takes the
                // larger of the two as the last refresh time.
                if (refresh) {
                    cv.put("last_refresh_time", currentTime);
                } else {
                    cv.put("last_loadmore_time", currentTime);
                }
                // Upsert: update first and insert with the category column only when no row
                // exists.
                final int rows = database.update("article_category", cv, "category=?",
                        catParams);
                if (rows <= 0) {
                    cv.put("category", category);
                    database.insert("article_category", null, cv);
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.w("DBHelper", "insert list exception: " + e);
        } finally {
            closeCursorAndEndTransaction(cursor, database);
        }
        Logger.v("DBHelper",
                "insert list: " + length + " in " + (System.currentTimeMillis() - now) + " ms");
    }

    /**
     * Only non-article cells are written here. saveCellRefRow rejects types that fail
     * isOtherPersistentType, and article cells are written by saveArticles. Nothing is written
     * without a category.
     */
    private void saveCellRefs(List<CellRef> itemList, String category) {
        if (itemList == null || itemList.isEmpty() || StringUtils.isEmpty(category)) {
            return;
        }
        for (CellRef ref : itemList) {
            saveCellRefRow(ref);
        }
    }

    /**
     * Writes article cells (cellType 0) into v30_article and links them to the category. It keeps
     * the user's local state from an existing row and removes from itemList the articles that
     * should not be shown. The iterator's remove is used because the list is changed while it is
     * being walked.
     */
    private void saveArticles(List<CellRef> itemList, String category, boolean[] pinnedFields) {
        // 更新articles表
        final boolean streams = "__all__".equals(category);
        final boolean others = !StringUtils.isEmpty(category);
        Cursor cursor = null;
        try {
            // The column order here defines the cursor indexes read below: 0 user_repin, 6
            // read_timestamp, 7 max_behot_time, 8 user_dislike, 12 item_version, 13 ext_json.
            final String[] columns = new String[] { "user_repin", "user_digg", "user_bury", "digg_count",
                    "bury_count", "user_repin_time", "read_timestamp", "max_behot_time", "user_dislike",
                    "ban_comment", "web_type_loadtime", "web_tc_loadtime", "item_version", "ext_json"};
            final String[] whereArgs = new String[] { "0", "0" };
            final String[] categoryCondition = new String[] { "0", category, String.valueOf(0) };
            final Iterator<CellRef> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                final CellRef ref = iterator.next();
                final Article article = ref.article;
                if (ref.cellType != 0 || article == null) {
                    continue;
                }
                boolean articleExists = false;
                boolean needReset = false;
                long maxBehotTime = 0;
                // Defaults for a new row: not repinned. updateTime is set to now and is written as
                // stats_timestamp by buildArticleValues.
                article.videoUserLike = false;
                article.updateTime = System.currentTimeMillis();

                whereArgs[0] = String.valueOf(article.groupId);
                whereArgs[1] = String.valueOf(article.itemId);
                categoryCondition[0] = article.buildKey();

                cursor = database.query("v30_article", columns,
                        "item_id =?  AND group_item_id = ?", whereArgs, null, null, null, "1");
                if (cursor.moveToNext()) {
                    // read_timestamp is copied into showCount. The stored impression time from
                    // ext_json is copied into playCount before the skip check uses it.
                    article.showCount = cursor.getLong(6);
                    String extraData = cursor.getString(13);
                    if (!StringUtils.isEmpty(extraData)) {
                        try {
                            final JSONObject extraJson = new JSONObject(extraData);
                            article.playCount = extraJson.optLong("impression_timestamp");
                        } catch (JSONException e) {
                            // no-op
                        }
                        // An article that has the reback flag and already has an impression time
                        // is dropped from the page. Its stored row is left unchanged, and
                        // pinnedFields[0] tells the caller this happened.
                        if (article.hasRebackFlag() && article.hasImpressionTime()) {
                            if (pinnedFields != null && pinnedFields.length > 0) {
                                pinnedFields[0] = true;
                            }
                            iterator.remove();
                            closeCursor(cursor);
                            cursor = null;
                            continue;
                        }
                    }
                    // The stored user flags win over the server copy, and digg and bury counts
                    // keep the larger value. For example, stored digg 12 against incoming 10 keeps
                    // 12.
                    article.videoUserLike = cursor.getInt(0) > 0;
                    if (cursor.getInt(1) > 0) {
                        article.userDigg = true;
                    }
                    if (cursor.getInt(2) > 0) {
                        article.userBury = true;
                    }
                    int diggCount = cursor.getInt(3);
                    int buryCount = cursor.getInt(4);
                    if (diggCount > article.diggCount) {
                        article.diggCount = diggCount;
                    }
                    if (buryCount > article.buryCount) {
                        article.buryCount = buryCount;
                    }
                    article.videoUserLikeTime = cursor.getLong(5);
                    maxBehotTime = cursor.getLong(7);
                    // sticky is loaded from user_dislike. Articles with it set, and not reset
                    // below, are removed from itemList at the end of the loop.
                    article.sticky = cursor.getInt(8) > 0;
                    if (cursor.getInt(9) > 0) {
                        article.banComment = true;
                    }
                    article.maxDuration = cursor.getLong(10);
                    article.cacheTime = cursor.getLong(11);
                    // When the server sends a newer item version for an article that was disliked
                    // or read, the read and dislike state is cleared so the updated item shows
                    // again.
                    if (article.isItemUpdated(cursor.getLong(12))
                            && (article.sticky || article.showCount > 0)) {
                        needReset = true;
                    }
                    articleExists = true;
                }
                closeCursor(cursor);
                cursor = null;
                if (articleExists) {
                    final ContentValues values = buildArticleValues(article, true, streams);
                    // buildArticleValues sets max_behot_time to the article's behotTime, so a
                    // larger stored value is put back. Stored 2000 against incoming 1500 keeps
                    // 2000. On insert, maxBehotTime is 0 and this never applies.
                    if (maxBehotTime > article.behotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    if (needReset) {
                        article.showCount = 0;
                        article.sticky = false;
                        values.put("read_timestamp", 0L);
                        values.put("user_dislike", 0);
                    }
                    database.update("v30_article", values,
                            "item_id =?  AND group_item_id = ?", whereArgs);
                } else {
                    final ContentValues values = buildArticleValues(article, false, streams);
                    if (maxBehotTime > article.behotTime) {
                        values.put("max_behot_time", maxBehotTime);
                    }
                    database.insert("v30_article", null, values);
                }
                // 更新v30_category_list表
                if (others) {
                    final ContentValues values = new ContentValues();
                    values.put("cate_behot_time", ref.behotTime);
                    values.put("cate_cursor", ref.cursor);
                    values.put("cell_type", 0);
                    values.put("cell_data", ref.jsonData);
                    values.put("ad_id", ref.adId);
                    final int rows = database.update("v30_category_list", values,
                            "cell_id =?  AND category =?  AND cell_type =?", categoryCondition);
                    if (rows <= 0) {
                        values.put("category", category);
                        values.put("cell_id", article.buildKey());
                        database.insert("v30_category_list", null, values);
                    }
                }
                if (article.sticky) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "insert article list exception: " + e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Stamps last_refresh_time with the current time for an existing article_category row. No row
     * is created when the category is missing, and failures are only logged.
     */
    public synchronized void  isTableExists(String category) {

        if (StringUtils.isEmpty(category)) {
            return;
        }
        if (!ensureOpen()) {
            return;
        }

        try {

            String args[] = new String[]{category};
            ContentValues cv = new ContentValues();
            cv.put("last_refresh_time", System.currentTimeMillis());
            database.update("article_category", cv, "category=?", args);
        } catch (Exception e) {
            Logger.v("DBHelper", "updateCategoryRefreshTime exception: " + e);
        }
    }

    /**
     * Marks each article as favorited and stores it, returning how many were newly favorited. The
     * lookup uses group_item_id when itemId is positive and item_id otherwise, and the same where
     * clause drives the update.
     */
    public synchronized int saveFavorArticles(List<Article> articles) {
        if (articles == null || articles.isEmpty()) {
            return 0;
        }
        if (!ensureOpen()) {
            return 0;
        }
        int added = 0;
        Cursor cursor = null;
        try {
            database.beginTransaction();
            final String[] columns = new String[] { "user_repin", "user_repin_time", "user_dislike",
                    "read_timestamp", "item_version" };
            final String[] whereArgs = new String[1];
            for (Article article : articles) {
                article.videoUserLike = true;
                boolean updateArticle = false;
                boolean rowExists = false;
                boolean needAdd = true;
                boolean needReset = false;
                String where;
                if (article.itemId > 0) {
                    where = "group_item_id =? ";
                    whereArgs[0] = String.valueOf(article.itemId);
                } else {
                    where = "item_id =? ";
                    whereArgs[0] = String.valueOf(article.groupId);
                }
                cursor = database.query("v30_article", columns, where, whereArgs, null,
                        null, null, "1");
                // Outcomes of the lookup: no row, insert and count it. A stored non-favorite with
                // a newer repin time than the incoming one keeps the stored state and is not
                // counted; stored time 50 against incoming 40 is an example. Already favorited,
                // update and keep the later time, not counted. Otherwise, update and count it.
                if (cursor.moveToNext()) {
                    final boolean userRepin = cursor.getInt(0) > 0;
                    final long repinTime = cursor.getLong(1);
                    article.sticky = cursor.getInt(2) > 0;
                    article.showCount = cursor.getLong(3);
                    final long itemVersion = cursor.getLong(4);
                    updateArticle = true;
                    // 数据库中为不repin，但是传入的repintime较新
                    if (!userRepin && repinTime > article.videoUserLikeTime) {
                        updateArticle = false;
                        needAdd = false;
                    } else if (userRepin && repinTime > article.videoUserLikeTime) {
                        article.videoUserLikeTime = repinTime;
                    }
                    // A newer server version on a read or disliked article forces an update that
                    // clears read and dislike state, even when the stored un-favorite would
                    // otherwise win.
                    if (article.isItemUpdated(itemVersion)
                            && (article.sticky || article.showCount > 0)) {
                        needReset = true;
                        updateArticle = true;
                    }
                    if (userRepin) {
                        needAdd = false;
                    }
                    rowExists = true;
                }
                cursor.close();
                // The count is taken before the write, and the method returns it even when the
                // transaction fails and is rolled back.
                if (needAdd) {
                    added++;
                }
                if (rowExists) {
                    if (updateArticle) {
                        ContentValues values = new ContentValues();
                        values.put("user_repin", boolToInt(article.videoUserLike));
                        values.put("user_repin_time", article.videoUserLikeTime);
                        if (needReset) {
                            article.showCount = 0;
                            article.sticky = false;
                            values.put("read_timestamp", 0L);
                            values.put("user_dislike", 0);
                        }
                        database.update("v30_article", values, where, whereArgs);
                    }
                } else {
                    // New rows use the full column set with from_stream left at its default, since
                    // buildContentValues passes streams = false.
                    ContentValues values = buildContentValues(article, false);
                    if (values != null) {
                        database.insert("v30_article", null, values);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.w("DBHelper", "insert favorlist: " + e);
        } finally {
            closeCursorAndEndTransaction(cursor, database);
        }
        return added;
    }

    /**
     * Loads up to minSize cells for a category. With maxBehotTime <= 0 (first page), the stored
     * range from article_category bounds the query and shouldRefresh[0] becomes true when that
     * range is valid. Otherwise the query is open-ended below maxBehotTime and shouldRefresh[0] is
     * false. lastRefreshTime[0] receives the later of the two refresh stamps, capped at the
     * current time.
     */
    public synchronized List<CellRef> queryCategory(
            long maxBehotTime, int minSize, String category, boolean[] shouldRefresh,
            long[] lastRefreshTime) {
        List<CellRef> result = new ArrayList<CellRef>();
        if (!ensureOpen() || StringUtils.isEmpty(category) || minSize <= 0) {
            return result;
        }
        final long now = System.currentTimeMillis();
        long maxRange = 0;
        long minRange = 0;
        Cursor cursor = null;
        try {
            if (maxBehotTime <= 0) {
                final String[] catParams = new String[] { category };
                cursor = database.query("article_category", categoryColumns, "category=?",
                        catParams, null, null, null, "1");
                if (cursor.moveToNext()) {
                    if (lastRefreshTime != null && lastRefreshTime.length > 0) {
                        final long currentTimeMillis = System.currentTimeMillis();
                        lastRefreshTime[0] = Math.max(cursor.getLong(1), cursor.getLong(2));
                        if (lastRefreshTime[0] > currentTimeMillis) {
                            lastRefreshTime[0] = currentTimeMillis;
                        }
                    }
                    maxRange = cursor.getLong(3);
                    minRange = cursor.getLong(4);
                }
                cursor.close();
                cursor = null;
            }
            // A range is valid only when both ends are positive and top > bottom. Stored 1000..500
            // limits the query to cate_behot_time between 500 and 1000; a load-more with
            // maxBehotTime 800 queries 0..800.
            if (maxRange > 0 && minRange > 0 && maxRange > minRange) {
                if (shouldRefresh != null && shouldRefresh.length > 0) {
                    shouldRefresh[0] = true;
                }
            } else {
                minRange = 0;
                if (shouldRefresh != null && shouldRefresh.length > 0) {
                    shouldRefresh[0] = false;
                }
                maxRange = maxBehotTime;
            }
        } catch (Exception e) {
            // keep the range read before the failure
        } finally {
            closeCursor(cursor);
        }

        // Article cells and other cells are each fetched up to minSize and then merged. With
        // minSize 20, up to 40 cells are sorted by CellRefComparator(0) and only the first 20 are
        // kept.
        final List<CellRef> articles = queryArticleCells(category, maxRange, minRange,
                minSize, ItemType.ARTICLE);
        result.addAll(articles);
        final List<CellRef> otherCells = queryOtherCells(category, maxRange, minRange, minSize);
        result.addAll(otherCells);
        Collections.sort(result, new CellRefComparator(0));

        Logger.v("DBHelper", "queryCategory time: " + (System.currentTimeMillis() - now) + " " + category
                + " " + result.size());
        // subList returns a view backed by the merged list, not a copy.
        result = result.subList(0, Math.min(result.size(), minSize));
        return result;
    }

    /**
     * These four fields are filled once in the static block at the end of the class.
     */
    private static final String[] categoryColumns;
    static final String[] articleColumns;
    private static final String articleColumnList;
    private static final String categoryArticleSql;

    /**
     * Runs categoryArticleSql and builds one CellRef per joined row. Only ItemType.ARTICLE is
     * handled; any other type returns an empty list.
     */
    private List<CellRef> queryArticleCells(
            String category, long max, long min, int size, ItemType type) {
        List<CellRef> result = new ArrayList<CellRef>();
        if (!ensureOpen() || StringUtils.isEmpty(category)) {
            return result;
        }
        Cursor cursor = null;
        try {
            // The values follow the placeholder order in categoryArticleSql: category, upper time,
            // lower time, row limit. Without bounds the defaults are a fixed large upper time, 0
            // and 100.
            final String[] params = new String[] {category, "0", "0", "100"};
            if (type == ItemType.ARTICLE) {
                String sql = categoryArticleSql;
                if (max > 0) {
                    params[1] = String.valueOf(max);
                } else {
                    params[1] = String.valueOf(1099511627776L);
                }
                if (min > 0) {
                    params[2] = String.valueOf(min);
                }
                if (size > 0) {
                    params[3] = String.valueOf(size);
                }
                cursor = database.rawQuery(sql, params);
                final int cursorIndex = cursor.getColumnIndex("cate_cursor");
                while (cursor.moveToNext()) {
                    Article article = readArticle(cursor);
                    CellRef ref = new CellRef(category, article.behotTime, article);
                    // The join returns the article columns first, so the cell's own fields start
                    // right after them: cate_behot_time, cell_data, ad_id, then cate_cursor, which
                    // is read by name.
                    int index = articleColumns.length;
                    ref.behotTime = cursor.getLong(index++);
                    ref.jsonData = cursor.getString(index++);
                    ref.adId = cursor.getLong(index++);
                    // cell_data may hold a nested ad_data JSON string that is parsed separately.
                    // Invalid JSON in any row ends the loop through the catch, and the cells read
                    // so far are still returned.
                    if (!StringUtils.isEmpty(ref.jsonData)) {
                        final JSONObject dataObject = new JSONObject(ref.jsonData);
                        CellRef.extractCellData(ref, dataObject, false);
                        final String adDataString = dataObject.optString("ad_data");
                        if (!StringUtils.isEmpty(adDataString)) {
                            JSONObject adDataObject = new JSONObject(adDataString);
                            CellRef.extractAd(ref, adDataObject, false);
                        }
                    }
                    if (cursorIndex >= 0) {
                        ref.cursor = cursor.getLong(cursorIndex);
                    }
                    result.add(ref);
                }
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "querycategory exception " + e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Loads non-article cells of a category with cate_behot_time between the bounds, newest first.
     * An upper bound that is not positive becomes a fixed large time. An empty range, such as max
     * 400 with min 500, returns an empty list without querying.
     */
    private List<CellRef> queryOtherCells(
            String category, long maxBehotTime, long minBehotTime, int size) {
        final List<CellRef> cells = new ArrayList<CellRef>();
        if (maxBehotTime <= 0) {
            maxBehotTime = 1099511627776L;
        }
        if (StringUtils.isEmpty(category) || (maxBehotTime > 0 && maxBehotTime <= minBehotTime)) {
            return cells;
        }
        Cursor cursor = null;
        try {
            if (!ensureOpen()) {
                return cells;
            }
            String[] columns = new String[] { "cate_behot_time", "cell_type", "cell_id", "cell_data" };
            final StringBuilder sb = new StringBuilder();
            // The allowed cell types are inlined from CellRef.sOtherPersistentTypeStr, and the two
            // time bounds are passed as arguments.
            sb.append("category=?")
            .append(" AND ").append("cell_type").append(" IN (").append(CellRef.sOtherPersistentTypeStr).append(") ")
            .append(" AND ").append("cate_behot_time").append(" <= ? ")
            .append(" AND ").append("cate_behot_time").append(" >= ? ");
            String whereClause = sb.toString();
            String[] whereArgs = new String[] { category, String.valueOf(maxBehotTime), String.valueOf(minBehotTime) };
            String limit = "100";
            if (size > 0) { // 每次最多取size个
                limit = String.valueOf(size);
            }
            cursor = database.query("v30_category_list", columns, whereClause, whereArgs, null, null,
                    "cate_behot_time DESC", limit);
            while (cursor.moveToNext()) {
                long behotTime = cursor.getLong(0);
                int cellType = cursor.getInt(1);
                // 只查询其它类型的缓存
                if (!CellRef.isOtherPersistentType(cellType)) {
                    continue;
                }
                String cellkey = cursor.getString(2);
                if (StringUtils.isEmpty(cellkey)) {
                    continue;
                }
                String cellData = cursor.getString(3);
                if (!StringUtils.isEmpty(cellData)) {
                    CellRef ref = new CellRef(cellType, category, behotTime);
                    ref.jsonData = cellData;
                    final JSONObject cellObject = new JSONObject(cellData);
                    // Only cells that extractOtherFromDb accepts are returned; rows it rejects are
                    // skipped.
                    boolean extracted = CellRef.extractOtherFromDb(ref, cellObject);
                    if (extracted) {
                        CellRef.extractCellData(ref, cellObject, false);
                        cells.add(ref);
                    }
                }
            }
            cursor.close();
            cursor = null;
        } catch (Exception e) {
            Logger.w("DBHelper", "query embeded cell exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return cells;
    }

    private <T extends FeedItem> List<T> queryTable(ItemTableSpec<T> spec,
            long maxRepinTime, int size) {
        return queryTableRecent(spec, maxRepinTime, size);
    }

    /**
     * Pages favorites newest first by user_repin_time. A positive maxRepinTime returns only
     * favorites strictly older than it, so passing the oldest time of the previous page fetches
     * the next page. For example, 5000 gives "user_repin_time < ? AND user_repin > 0" with the
     * argument "5000", and 0 gives just "user_repin > 0".
     */
    private synchronized <T extends FeedItem> List<T> queryTableRecent(ItemTableSpec<T> spec,
            long maxRepinTime, int size) {
        Cursor cursor = null;
        List<T> result = new ArrayList<T>();
        if (!ensureOpen()) {
            return result;
        }
        try {
            final String tableName = spec.getTableName();
            if (tableName == null) {
                return result;
            }
            final String orderBy = "user_repin_time" + " DESC";
            final String limit = String.valueOf(size);
            final StringBuilder selection = new StringBuilder();
            String[] selectionArgs = null;
            if (maxRepinTime > 0) {
                selection.append("user_repin_time").append(" < ?");
                selectionArgs = new String[] { String.valueOf(maxRepinTime) };
            }
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append("user_repin").append(" > 0");
            final String where = selection.length() > 0 ? selection.toString() : null;
            final String[] columns = spec.getColumns();
            cursor = database.query(tableName, columns, where, selectionArgs, null, null,
                    orderBy, limit);
            while (cursor.moveToNext()) {
                final T data = spec.parseCursor(cursor);
                result.add(data);
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "queryRecentOrFavor exception " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // Ignored
                }
            }
        }
        return result;
    }

    /**
     * Wraps each favorite in a CellRef under the "__favor__" category, sorts with
     * CellRefComparator(1) and returns a new list of at most size entries.
     */
    public List<CellRef> queryFavor(long maxRepinTime, int size) {
        final List<CellRef> result = new ArrayList<CellRef>();
        final List<Article> articles = queryTable(articleTable, maxRepinTime, size);
        for (Article article : articles) {
            final CellRef ref = new CellRef("__favor__",
                    article.behotTime, article);
            result.add(ref);
        }
        Collections.sort(result, new CellRefComparator(1));
        final List<CellRef> ret = new ArrayList<CellRef>();
        try {
            ret.addAll(result.subList(0, Math.min(size, result.size())));
        } catch (Exception e) {
            Logger.e("DBHelper", "exception in queryFavor : " + e.toString());
        }
        return ret;
    }

    /**
     * Queues op 102, which empties v30_category_list and article_category through
     * clearCategoryRows.
     */
    public void requestClearCategoryList() {
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 102);
        enqueueOp(values);
    }

    /**
     * Deletes all category-list and category-range rows; cached articles stay in v30_article.
     */
    private synchronized void clearCategoryRows() {
        if (!ensureOpen()) {
            return;
        }
        Logger.w("DBHelper", "clear article category list");
        try {
            database.delete("v30_category_list", null, null);
            database.delete("article_category", null, null);
        } catch (Exception e) {
            Logger.w("DBHelper", "clear article category list exception: " + e);
        }
    }

    /**
     * Deletes every non-favorite article and sets from_stream to 0 on the rows that remain.
     */
    public synchronized void clearData() {
        if (!ensureOpen()) {
            return;
        }
        try {
            database.delete("v30_article", "user_repin != 1", null);
            ContentValues values = new ContentValues();
            values.put("from_stream", 0);
            database.update("v30_article", values, null, null);
        } catch (Exception e) {
            Logger.w("DBHelper", "clear data exception: " + e);
        }
    }

    /**
     * Queues a case 1 update of read_timestamp with the item's showCount. The item's own type is
     * sent, so types without a table are dropped when the op runs.
     */
    public void markArticleRead(FeedItem article) {
        if (article == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 1);
        values.put("op_item_type", article.getItemType().getValue());
        values.put("item_id", article.groupId);
        values.put("group_item_id", article.itemId);
        values.put("read_timestamp", article.showCount);
        enqueueOp(values);
    }

    /**
     * Queues op 110, which only updates an existing cell row. Cells without a key or data are not
     * queued.
     */
    public void saveCell(CellRef ref) {
        if (ref == null || StringUtils.isEmpty(ref.key) || StringUtils.isEmpty(ref.jsonData)) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 110);
        values.put("cell_type", ref.cellType);
        values.put("category", ref.category);
        values.put("cell_id", ref.key);
        values.put("cell_data", ref.jsonData);
        enqueueOp(values);
    }

    /**
     * isUpdate is true, so key, both ids and behot_time are left out of the column set. The ids
     * are then added only to identify the row; case 1 removes them along with tag before writing.
     */
    public void saveArticle(Article article) {
        if (article == null || article.groupId <= 0) {
            return;
        }
        final ContentValues values = articleValues(article, true);
        values.put("ss_op_key", 1);
        values.put("op_item_type", ItemType.ARTICLE.getValue());
        values.put("item_id", article.groupId);
        values.put("group_item_id", article.itemId);
        enqueueOp(values);
    }

    /**
     * Queues op 115, which merges playCount into the row's ext_json as impression_timestamp.
     */
    public void saveImpression(Article article) {
        if (article == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 115);
        // Group id and item id are sent, so op 115 updates the matching row.
        values.put("impression_timestamp", article.playCount);
        values.put("group_id", article.groupId);
        values.put("item_id", article.itemId);
        enqueueOp(values);
    }

    /**
     * Queues a case 1 update of user_repin and repin_count from the article's like state.
     */
    public void saveUserRepin(Article article) {
        if (article == null || article.groupId <= 0) {
            return;
        }

        ContentValues op = new ContentValues();
        op.put("ss_op_key", 1);
        op.put("op_item_type", ItemType.ARTICLE.getValue());
        op.put("item_id", article.groupId);
        op.put("group_item_id", article.itemId);
        op.put("user_repin", boolToInt(article.videoUserLike));
        op.put("repin_count", article.videoLikeCount);
        enqueueOp(op);
    }

    /**
     * Only the "ext_json" field name is recognized; other names are ignored. With no recognized
     * field, the op carries only identifying keys and case 1 writes nothing.
     */
    public void saveArticleFields(Article article, List<String> fields) {
        if (article == null || article.groupId <= 0) {
            return;
        }

        ContentValues opData = new ContentValues();
        opData.put("ss_op_key", 1);
        opData.put("op_item_type", ItemType.ARTICLE.getValue());
        opData.put("item_id", article.groupId);
        opData.put("group_item_id", article.itemId);
        if (fields != null) {
            for (String field : fields) {
                switch (field) {
                    case "ext_json":
                        article.appendExtraData(); // 更新extra
                        opData.put("ext_json", article.extraData);
                        break;
                    default:
                        break;
                }
            }
        }

        enqueueOp(opData);
    }


    /**
     * 用户行为操作
     *
     * @param detail
     */
    public void addItemActionV3(ArticleDetailInfo detail) {
        if (detail == null || detail.secondaryId <= 0) {
            return;
        }
        ContentValues opData = new ContentValues();
        opData.put("ss_op_key", 1);
        opData.put("op_item_type", ItemType.ARTICLE.getValue());
        opData.put("item_id", detail.primaryId);
        opData.put("group_item_id", detail.secondaryId);

        boolean shouldUpdate = false;
        if (detail.userDigg) {
            opData.put("user_digg", boolToInt(true));
            shouldUpdate = true;
        } else if (detail.userBury) {
            opData.put("user_bury", boolToInt(true));
            shouldUpdate = true;
        }
        if (detail.diggCount >= 0) {
            opData.put("digg_count", detail.diggCount);
            shouldUpdate = true;
        }
        if (detail.buryCount >= 0) {
            opData.put("bury_count", detail.buryCount);
            shouldUpdate = true;
        }
        if (!StringUtils.isEmpty(detail.shareUrl)) {
            opData.put("share_url", detail.shareUrl);
            shouldUpdate = true;
        }
        if (!StringUtils.isEmpty(detail.displayUrl)) {
            opData.put("display_url", detail.displayUrl);
            shouldUpdate = true;
        }
        if (!StringUtils.isEmpty(detail.displayTitle)) {
            opData.put("display_title", detail.displayTitle);
            shouldUpdate = true;
        }
        if (shouldUpdate) {
            opData.put("stats_timestamp", System.currentTimeMillis()); //记录统计时间
            enqueueOp(opData);
        }
    }

    /**
     * Queues a case 1 update of comment_count. A zero item id is allowed, and case 1 then matches
     * on item_id alone.
     */
    public void saveCommentCount(long groupId, long itemId, int commentCount) {
        if (groupId <= 0 || itemId < 0 || commentCount < 0) {
            return;
        }
        ContentValues opData = new ContentValues();
        opData.put("ss_op_key", 1);
        opData.put("op_item_type", ItemType.ARTICLE.getValue());
        opData.put("item_id", groupId);
        opData.put("group_item_id", itemId);
        opData.put("comment_count", commentCount);
        enqueueOp(opData);
    }

    /**
     * isTcInfo selects which of the two load-time columns receives the value.
     */
    public void saveLoadTime(long groupId, long itemId, long time, boolean isTcInfo) {
        if (groupId <= 0 || itemId < 0) {
            return;
        }
        ContentValues opData = new ContentValues();
        opData.put("ss_op_key", 1);
        opData.put("op_item_type", ItemType.ARTICLE.getValue());
        opData.put("item_id", groupId);
        opData.put("group_item_id", itemId);
        if (isTcInfo)
            opData.put("web_tc_loadtime", time);
        else
            opData.put("web_type_loadtime", time);
        enqueueOp(opData);
    }

    /**
     * Reads a row positionally, so the cursor must start with articleColumns in their declared
     * order; this holds for both the plain query and the join in categoryArticleSql. Index 22
     * (tip) is skipped. Indexes 46 to 50 map read_timestamp to showCount, the two web load times
     * to maxDuration and cacheTime, stats_timestamp to updateTime and user_dislike to sticky.
     */
    private Article readArticle(Cursor cursor) {
        final long groupId = cursor.getLong(0);
        final long itemId = cursor.getLong(1);
        final int aggrType = cursor.getInt(2);
        Article article = new Article(groupId, itemId, aggrType);
        article.tag = cursor.getString(3);
        article.position = cursor.getInt(4);
        article.behotTime = cursor.getLong(5);
        article.shareUrl = cursor.getString(6);
        article.diggCount = cursor.getInt(7);
        article.buryCount = cursor.getInt(8);
        article.videoLikeCount = cursor.getInt(9);
        article.commentCount = cursor.getInt(10);
        article.userDigg = cursor.getLong(11) > 0;
        article.userBury = cursor.getLong(12) > 0;
        article.videoUserLike = cursor.getLong(13) > 0;
        article.videoUserLikeTime = cursor.getLong(14);
        article.source = cursor.getString(15);
        article.title = cursor.getString(16);
        article.url = cursor.getString(17);
        article.city = cursor.getString(18);
        article.keywords = cursor.getString(19);
        article.publishTime = cursor.getLong(20);
        article.hot = cursor.getInt(21);
        // ignored tip
        article.hasImage = cursor.getInt(23) > 0;
        article.hasVideo = cursor.getInt(24) > 0;
        article.abstractText = cursor.getString(25);
        final String imageListStr = cursor.getString(26);
        final String commentStr = cursor.getString(27);
        final String largeImage = cursor.getString(28);
        final String middleImage = cursor.getString(29);
        article.groupType = cursor.getInt(30);
        article.subjectLabel = cursor.getString(31);
        article.itemVersion = cursor.getLong(32);
        article.subjectGroupId = cursor.getLong(33);
        article.articleType = cursor.getInt(34);
        article.articleSubType = cursor.getInt(35);
        article.articleUrl = cursor.getString(36);
        article.articleAltUrl = cursor.getString(37);
        article.displayUrl = cursor.getString(38);
        article.displayTitle = cursor.getString(39);
        article.preloadWeb = cursor.getInt(40);
        article.banComment = cursor.getInt(41) > 0;
        article.natantLevel = cursor.getInt(42);
        article.groupFlags = cursor.getInt(43);
        article.tcHeadText = cursor.getString(44);
        article.openUrl = cursor.getString(45);
        article.showCount = cursor.getLong(46);
        article.maxDuration = cursor.getLong(47);
        article.cacheTime = cursor.getLong(48);
        article.updateTime = cursor.getLong(49);
        article.sticky = cursor.getInt(50) > 0;
        article.extraData = cursor.getString(51);
        article.parseExtraData();
        // Each JSON column is parsed on its own and failures are ignored. The raw string is kept
        // only when parsing produced an object, so a later save writes "" back for data that could
        // not be parsed.
        article.imageListJson = "";
        article.imageList = null;
        if (!StringUtils.isEmpty(imageListStr)) {
            try {
                final JSONArray imageListArray = new JSONArray(imageListStr);
                article.parseImageList(imageListArray);
            } catch (Exception e) {
                Logger.v("DBHelper", "parse image_list exception: " + e);
            }
        }

        article.commentJson = "";
        if (!StringUtils.isEmpty(commentStr)) {
            try {
                final JSONObject commentObject = new JSONObject(commentStr);
                article.setComment(commentObject);
                if (article.comment != null) {
                    article.commentJson = commentStr;
                }
            } catch (Exception e) {
                // ignore
            }
        }

        article.largeImageJson = "";
        if (!StringUtils.isEmpty(largeImage)) {
            try {
                final JSONArray largeImageArray = new JSONArray(largeImage);
                if (largeImageArray.length() > 0) {
                    article.largeImage = ImageInfo.fromJson(
                            largeImageArray.getJSONObject(0), true);
                    if (article.largeImage != null) {
                        article.largeImageJson = largeImage;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        article.middleImageJson = "";
        if (!StringUtils.isEmpty(middleImage)) {
            try {
                final JSONObject middleImageObject = new JSONObject(middleImage);
                article.middleImage = ImageInfo.fromJson(middleImageObject, false);
                if (article.middleImage != null) {
                    article.middleImageJson = middleImage;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return article;
    }

    /**
     * Only Articles produce values; any other FeedItem yields null, which saveFavorArticles checks
     * before inserting.
     */
    @Override
    protected ContentValues buildContentValues(FeedItem data, boolean isUpdate) {
        if (data instanceof Article) {
            return articleValues((Article) data, isUpdate);
        }
        return null;
    }

    private ContentValues articleValues(Article article, boolean isUpdate) {
        return buildArticleValues(article, isUpdate, false);
    }

    /**
     * With isUpdate true, the identity columns (item_id, key, group_item_id, behot_time) are
     * omitted so an update cannot change them. read_timestamp, user_dislike and both web load
     * times are never written here, so updates keep their stored values. from_stream is written
     * only when streams is true.
     */
    private ContentValues buildArticleValues(Article article, boolean isUpdate, boolean streams) {
        final ContentValues values = new ContentValues();
        if (!isUpdate) {
            values.put("item_id", article.groupId);
            values.put("key", article.buildKey());
            values.put("group_item_id", article.itemId);
            values.put("behot_time", article.behotTime);
        }
        values.put("aggr_type", article.subType);
        if (streams) {
            values.put("from_stream", 1);
        }
        values.put("max_behot_time", article.behotTime);
        values.put("tag", article.tag);
        values.put("level", article.position);
        values.put("share_url", article.shareUrl);
        values.put("digg_count", article.diggCount);
        values.put("bury_count", article.buryCount);
        values.put("repin_count", article.videoLikeCount);
        values.put("comment_count", article.commentCount);
        values.put("user_digg", boolToInt(article.userDigg));
        values.put("user_bury", boolToInt(article.userBury));
        values.put("user_repin", boolToInt(article.videoUserLike));
        values.put("user_repin_time", article.videoUserLikeTime);
        values.put("source", article.source);
        values.put("title", article.title);
        values.put("url", article.url);
        values.put("city", article.city);
        values.put("keywords", article.keywords);
        values.put("publish_time", article.publishTime);
        values.put("hot", article.hot);
        // tip not needed
        values.put("has_image", boolToInt(article.hasImage));
        values.put("has_video", boolToInt(article.hasVideo));
        values.put("abstract", article.abstractText);
        values.put("image_list", article.imageListJson);
        values.put("comment_json", article.commentJson);
        values.put("large_image_json", article.largeImageJson);
        values.put("middle_image_json", article.middleImageJson);
        values.put("group_type", article.groupType);
        values.put("subject_label", article.subjectLabel);
        values.put("item_version", article.itemVersion);
        values.put("subject_group_id", article.subjectGroupId);
        values.put("article_type", article.articleType);
        values.put("article_sub_type", article.articleSubType);
        values.put("article_url", article.articleUrl);
        values.put("article_alt_url", article.articleAltUrl);
        values.put("display_url", article.displayUrl);
        values.put("display_title", article.displayTitle);
        values.put("preload_web", article.preloadWeb);
        values.put("ban_comment", boolToInt(article.banComment));
        values.put("natant_level", article.natantLevel);
        values.put("group_flags", article.groupFlags);
        values.put("tc_head_text", article.tcHeadText);
        values.put("open_url", article.openUrl);
        values.put("stats_timestamp", article.updateTime);
        // appendExtraData runs first so that ext_json reflects the article's current fields.
        article.appendExtraData();
        values.put("ext_json", article.extraData);
        return values;
    }

    /**
     * Returns the earliest queued request whose time is strictly after timeStamp, or null. With
     * queued times 10, 20 and 30, passing 10 returns the request at 20, so passing each returned
     * time walks the queue in order.
     */
    @Override
    public PendingRequest getItemData(long timeStamp) {
        PendingRequest result = null;
        Cursor cursor = null;
        if (!ensureOpen()) {
            return result;
        }
        final String[] projection = { "key", "type", "url", "request_method", "entity_json", "extra",
                "retry_count", "time" };
        final String selection = "time> ?";
        final String[] selectionArgs = { String.valueOf(timeStamp) };
        final String sortOrder = "time ASC";
        final String limit = String.valueOf(1);

        try {
            cursor = database.query("net_request_queue", projection, selection,
                    selectionArgs, null, null, sortOrder, limit);
            if (cursor.moveToNext()) {
                final String key = cursor.getString(0);
                final int type = cursor.getInt(1);
                final String url = cursor.getString(2);
                final int method = cursor.getInt(3);
                final String requestBody = cursor.getString(4);
                final String extraJson = cursor.getString(5);
                final int retryCount = cursor.getInt(6);
                final long time = cursor.getLong(7);
                result = new PendingRequest(type, key, time);
                result.url = url;
                result.requestMethod = method;
                result.entityJson = requestBody;
                result.extraJson = extraJson;
                result.retryCount = retryCount;
            }
        } catch (Exception e) {
            Logger.throwException(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.throwException(e);
                }
            }
        }
        return result;
    }

    /**
     * Queues op 11, which deletes the queued request with this type, key and timestamp.
     */
    @Override
    public void setItemData(PendingRequest requestItem) {
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 11);
        values.put("type", requestItem.type);
        values.put("key", requestItem.key);
        values.put("time", requestItem.timestamp);
        enqueueOp(values);
    }

    /**
     * Queues op 12, which inserts the full request or replaces the existing row with the same
     * type, key and timestamp.
     */
    @Override
    public void clearItemData(PendingRequest requestItem) {
        final ContentValues values = new ContentValues();
        values.put("ss_op_key", 12);
        values.put("type", requestItem.type);
        values.put("key", requestItem.key);
        values.put("url", requestItem.url);
        values.put("entity_json", requestItem.entityJson);
        values.put("extra", requestItem.extraJson);
        values.put("request_method", requestItem.requestMethod);
        values.put("retry_count", requestItem.retryCount);
        values.put("time", requestItem.timestamp);
        enqueueOp(values);
    }


    /**
     * The CellRef itself is queued as key 112 and written later by saveCellRefRow through
     * applyOtherOp.
     */
    public void queueCellUpdate(CellRef ref) {
        enqueueOtherOp(112, ref);
    }

    /**
     * Upserts a non-article cell identified by key, category and type. Cells with no key, no data,
     * a non-positive time or an article type are ignored. The update writes only the time, cursor,
     * data and ad id; the identifying columns are added only when inserting.
     */
    private void saveCellRefRow(CellRef ref) {
        if (ref == null || StringUtils.isEmpty(ref.key) || ref.behotTime <= 0
                || StringUtils.isEmpty(ref.jsonData)
                || !CellRef.isOtherPersistentType(ref.cellType)) {
            return;
        }
        final String whereClause = "cell_id =?  AND category =?  AND cell_type =?";
        final String[] whereArgs = new String[] { "0", ref.category, "0" };
        whereArgs[0] = ref.key;
        whereArgs[2] = String.valueOf(ref.cellType);

        final ContentValues values = new ContentValues();
        values.put("cate_behot_time", ref.behotTime);
        values.put("cate_cursor", ref.cursor);
        values.put("cell_data", ref.jsonData);
        values.put("ad_id", ref.getAdId());
        int rows = database.update("v30_category_list", values, whereClause, whereArgs);
        if (rows <= 0) {
            // 插入数据库
            values.put("category", ref.category);
            values.put("cell_type", ref.cellType);
            values.put("cell_id", ref.key);
            database.insert("v30_category_list", null, values);
        }
    }

    /**
     * Returns the stored cell for key, category and type, or null when it is missing, rejected by
     * extractOtherFromDb, or the query fails. The type and key are checked again on the row before
     * it is parsed.
     */
    public CellRef getCategoryCell(String key, String category, int cellType) {
        CellRef result = null;
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(category)
                || !CellRef.isOtherPersistentType(cellType)) {
            return result;
        }
        Cursor cursor = null;
        try {
            if (!ensureOpen()) {
                return null;
            }
            final String[] columns = new String[] { "cate_behot_time", "cell_type", "cell_id", "cell_data",
                    "cate_cursor" };
            final String where = "cell_id =?  AND category =?  AND cell_type =?";
            final String[] whereArgs = new String[] { key, category,
                    String.valueOf(cellType) };
            cursor = database.query("v30_category_list", columns, where, whereArgs, null, null, null, "1");
            final int cursorIndex = cursor.getColumnIndex("cate_cursor");
            while (cursor.moveToNext()) {
                long behotTime = cursor.getLong(0);
                int type = cursor.getInt(1);
                if (type != cellType) {
                    continue;
                }
                String cellkey = cursor.getString(2);
                if (!StringUtils.isEmpty(cellkey) && key.equals(cellkey)) {
                    String cellData = cursor.getString(3);
                    if (StringUtils.isEmpty(cellData)) {
                        continue;
                    }
                    CellRef ref = new CellRef(cellType, category, behotTime);
                    if (cursorIndex >= 0) {
                        ref.cursor = cursor.getLong(cursorIndex);
                    }
                    JSONObject cellObject = new JSONObject(cellData);
                    boolean extracted = CellRef.extractOtherFromDb(ref, cellObject);
                    if (extracted) {
                        CellRef.extractCellData(ref, cellObject, false);
                        result = ref;
                    }
                }
            }
        } catch (Exception e) {
            Logger.w("DBHelper", "query category others exception: " + e);
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * An item counts as read when its stored read_timestamp, loaded into showCount, is positive; a
     * missing row counts as unread.
     */
    public synchronized boolean isArticleRead(FeedItem item) {
        final Article article = getArticle(item);
        return article != null && article.showCount > 0;
    }

    /**
     * Creates and migrates article.db at schema version 42, which SQLiteOpenHelper compares with
     * the stored version to choose onCreate or onUpgrade.
     */
    private static class DbOpenHelper extends SQLiteOpenHelper {

        private static final String ARTICLEV6_TABLE_SCHEMA = "CREATE TABLE v30_article ( _id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL, item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, tag VARCHAR, level INTEGER NOT NULL DEFAULT 0, behot_time INTEGER NOT NULL, share_url VARCHAR, digg_count INTEGER NOT NULL, bury_count INTEGER NOT NULL, repin_count INTEGER NOT NULL, comment_count INTEGER NOT NULL, user_digg INTEGER, user_bury INTEGER, user_repin INTEGER, user_repin_time INTEGER, source VARCHAR, title VARCHAR, url VARCHAR, city VARCHAR, keywords VARCHAR, publish_time INTEGER, hot INTEGER NOT NULL DEFAULT 0, tip INTEGER NOT NULL DEFAULT 0, has_image INTEGER NOT NULL DEFAULT 0, has_video INTEGER NOT NULL DEFAULT 0, abstract TEXT, image_list TEXT, comment_json TEXT, large_image_json TEXT, middle_image_json TEXT, group_type INTEGER NOT NULL DEFAULT 0, subject_label VARCHAR, item_version INTEGER NOT NULL DEFAULT 0, subject_group_id INTEGER NOT NULL DEFAULT 0, article_type INTEGER NOT NULL DEFAULT 0, article_sub_type INTEGER NOT NULL DEFAULT 0, article_url VARCHAR, article_alt_url VARCHAR, display_url VARCHAR, display_title VARCHAR, preload_web INTEGER NOT NULL DEFAULT 0, ban_comment INTEGER NOT NULL DEFAULT 0, natant_level INTEGER NOT NULL DEFAULT 0,group_flags INTEGER NOT NULL DEFAULT 0,tc_head_text TEXT, open_url VARCHAR, read_timestamp INTEGER, web_type_loadtime INTEGER NOT NULL DEFAULT 0, web_tc_loadtime INTEGER NOT NULL DEFAULT 0, stats_timestamp INTEGER, from_stream INTEGER NOT NULL DEFAULT 0, max_behot_time INTEGER NOT NULL DEFAULT 0, user_dislike INTEGER NOT NULL DEFAULT 0, user_dislike_time INTEGER NOT NULL DEFAULT 0, flag_dislike INTEGER NOT NULL DEFAULT 0, flag_repin INTEGER NOT NULL DEFAULT 0, flag_digg INTEGER NOT NULL DEFAULT 0, user_digg_time INTEGER NOT NULL DEFAULT 0, ext_json TEXT )";
        private static final String v30CATEGORY_LIST_TABLE_SCHEMA = "CREATE TABLE v30_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR NOT NULL, cell_id VARCHAR NOT NULL, cell_type INTEGER NOT NULL DEFAULT -1, cell_data TEXT, ad_id INTEGER DEFAULT 0, cate_cursor INTEGER NOT NULL DEFAULT 0, cate_behot_time INTEGER NOT NULL DEFAULT 0 )";
        private static final String ACTION_TABLE_V2_SCHEMA = "CREATE TABLE item_action (item_id INTEGER NOT NULL, group_item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, action INTEGER NOT NULL, timestamp INTEGER NOT NULL,  PRIMARY KEY (item_id, group_item_id, action) );";
        private static final String ACTION_V3_TABLE_SCHEMA = "CREATE TABLE item_action_v3 (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER NOT NULL, item_id INTEGER NOT NULL DEFAULT 0, aggr_type INTEGER NOT NULL DEFAULT 0, target_type INTEGER NOT NULL, action VARCHAR NOT NULL, timestamp INTEGER NOT NULL, extra_data TEXT NOT NULL );";
        private static final String CATEGORY_TABLE_INFO_SCHEMA = "CREATE TABLE article_category (category VARCHAR NOT NULL, last_refresh_time INTEGER NOT NULL DEFAULT 0, last_loadmore_time INTEGER NOT NULL DEFAULT 0, top_time INTEGER NOT NULL DEFAULT 0, bottom_time INTEGER NOT NULL DEFAULT 0  )";
        private static final String IMPRESSION_V3_SCHEMA = "CREATE TABLE IF NOT EXISTS impression (key_name VARCHAR, list_type INTEGER NOT NULL DEFAULT 0, session_id INTEGER NOT NULL DEFAULT 0, impression TEXT, extra TEXT )";
        /**
         * The composite primary key (type, key, time) is what lets ops 11 and 12 address exactly
         * one queued request.
         */
        private static final String NET_REQUST_QUEUE_SCHEMA = "CREATE TABLE IF NOT EXISTS net_request_queue ( key VARCHAR NOT NULL, type INTEGER NOT NULL DEFAULT 0, url VARCHAR, request_method INTEGER, entity_json VARCHAR,time INTEGER NOT NULL,retry_count INTEGER,extra VARCHAR , PRIMARY KEY (type,key,time ) )";

        DbOpenHelper(Context context) {
            super(context, "article.db", null, 42);
        }

        /**
         * Builds the full version 42 schema. A failing statement is logged and the remaining
         * statements are skipped.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(ARTICLEV6_TABLE_SCHEMA);
                db.execSQL(v30CATEGORY_LIST_TABLE_SCHEMA);
                db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
                db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                db.execSQL(ACTION_TABLE_V2_SCHEMA);
                db.execSQL(ACTION_V3_TABLE_SCHEMA);
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                db.execSQL(CATEGORY_TABLE_INFO_SCHEMA);
                db.execSQL(IMPRESSION_V3_SCHEMA);
                db.execSQL(NET_REQUST_QUEUE_SCHEMA);
            } catch (Exception e) {
                Logger.e("DBHelper", "create db exception " + e);
            }
        }

        /**
         * Any exception from the migration steps is logged rather than rethrown, so steps after
         * the failing one do not run.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                upgradeSchema(db, oldVersion);
            } catch (Exception e) {
                Logger.e("DBHelper", "onUpgrade " + oldVersion + " to " + newVersion
                        + " exception: " + e);
            }
        }

        /**
         * Steps apply cumulatively by old version. For example, 30 takes the below-31 rebuild, the
         * impression column step, the net_request_queue creation and the final article wipe; 35
         * instead takes the below-36 v30_article rebuild, the cate_cursor column and the wipe.
         */
        private void upgradeSchema(SQLiteDatabase db, int oldVersion) {
            if (oldVersion < 2) {
                db.execSQL("DROP TABLE IF EXISTS detail");
                db.execSQL("DROP TABLE IF EXISTS article");
            }
            if (oldVersion < 11) {
                db.execSQL("DROP TABLE IF EXISTS category");
            }
            if (oldVersion < 15) {
                db.execSQL(CATEGORY_TABLE_INFO_SCHEMA);
            }
            if (oldVersion < 23) {
                db.execSQL(IMPRESSION_V3_SCHEMA);
            }
            if (oldVersion < 25) {
                db.execSQL("DROP TABLE IF EXISTS essay");
                db.execSQL("DROP TABLE IF EXISTS image");
                db.execSQL("DROP TABLE IF EXISTS essay_category");
                db.execSQL("DROP TABLE IF EXISTS image_category");
                db.execSQL("DROP TABLE IF EXISTS info_article");
                db.execSQL("DROP TABLE IF EXISTS info_essay");
                db.execSQL("DROP TABLE IF EXISTS info_detail");
                db.execSQL("DROP TABLE IF EXISTS info_category_list");
                db.execSQL("DROP TABLE IF EXISTS info_category_refresh");
                db.execSQL("DROP TABLE IF EXISTS info_entry");
                db.execSQL("DROP TABLE IF EXISTS info_group_entry");
                db.execSQL("DROP TABLE IF EXISTS info_city_entry");
                db.execSQL("DROP TABLE IF EXISTS tag_list");
            }
            if (oldVersion < 27) {
                db.execSQL(ACTION_V3_TABLE_SCHEMA);
            }
            if (oldVersion < 31) {
                Logger.w("DBHelper", "upgrade v30");
                db.execSQL("DROP TABLE IF EXISTS new_article");
                db.execSQL(ARTICLEV6_TABLE_SCHEMA);
                db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
                db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");

                db.execSQL("DROP TABLE IF EXISTS new_detail");
                db.execSQL("DROP TABLE IF EXISTS v25_essay");
                db.execSQL("DROP TABLE IF EXISTS category_list");

                db.execSQL(v30CATEGORY_LIST_TABLE_SCHEMA);
                db.execSQL("CREATE INDEX idx_category ON v30_category_list (category, cell_id, cell_type)");
                db.execSQL("CREATE INDEX idx_category_rank ON v30_category_list (category, cate_behot_time DESC)");
                db.execSQL("DROP TABLE IF EXISTS item_action");
                db.execSQL(ACTION_TABLE_V2_SCHEMA);
                db.execSQL("CREATE INDEX idx_action_time ON item_action (timestamp)");
                db.execSQL("DROP TABLE IF EXISTS item_action_v3");
                db.execSQL(ACTION_V3_TABLE_SCHEMA);
                // From version 15 on, article_category already held ranges that referred to the
                // category list rebuilt above, so they are cleared. Older versions created the
                // table empty earlier in this method.
                if (oldVersion >= 15) {
                    try {
                        db.delete("article_category", null, null);
                    } catch (Exception e) {
                        Logger.w("DBHelper", "upgrade v30 exception " + oldVersion
                                + " : " + e);
                    }
                }
            } else if (oldVersion < 36) {
                Logger.w("DBHelper", "upgrade v36");
                try {
                    db.execSQL("DROP TABLE IF EXISTS v30_article");
                    db.execSQL(ARTICLEV6_TABLE_SCHEMA);
                    db.execSQL("CREATE INDEX idx_stream ON v30_article (item_id, group_item_id)");
                    db.execSQL("CREATE INDEX idx_stream_rank ON v30_article (behot_time DESC)");
                    db.execSQL("CREATE INDEX idx_max_behot ON v30_article ( max_behot_time DESC)");
                } catch (Throwable t) {
                    t.printStackTrace();
                    Logger.w("DBHelper", "upgrade v36 exception " + oldVersion
                            + " : " + t);
                }
            }

            // Versions 23 to 32 have an impression table without the extra column. If adding it
            // fails, the table is dropped and recreated, losing its rows.
            if (oldVersion >= 23 && oldVersion < 33) {
                try {
                    db.execSQL("alter table impression ADD COLUMN extra TEXT");
                } catch (Exception e) {
                    Logger.throwException(e);
                    db.execSQL("drop table if exists impression");
                    db.execSQL(IMPRESSION_V3_SCHEMA);
                }
            }
            if (oldVersion < 35) {
                db.execSQL(NET_REQUST_QUEUE_SCHEMA);
            }

            // Before 31 the category list is recreated with cate_cursor already present, so only
            // 31 to 39 need the column added.
            if (oldVersion >= 31 && oldVersion < 40) {
                db.execSQL("ALTER TABLE v30_category_list ADD COLUMN cate_cursor INTEGER NOT NULL DEFAULT 0");
            }

            // Every upgrade from below 42 empties v30_article, so the article cache is refetched
            // after migrating.
            if (oldVersion < 42) {
                try {
                    db.execSQL("DELETE FROM v30_article");
                } catch (Throwable t) {
                    Logger.throwException(t);
                }
            }
        }
    }

    static {
        // queryCategory and saveCategoryList read this projection by index: 1 and 2 are the
        // refresh and load-more times, 3 and 4 the top and bottom of the range.
        categoryColumns = new String[] { "category", "last_refresh_time",
            "last_loadmore_time", "top_time", "bottom_time" };

        // readArticle reads by these positions, and queryArticleCells reads the join's extra
        // columns starting at articleColumns.length. A new column has to be appended at the end
        // with a matching read in readArticle, or every later index shifts.
        articleColumns = new String[] { "item_id", "group_item_id", "aggr_type", "tag",
                "level", "behot_time", "share_url", "digg_count", "bury_count",
                "repin_count", "comment_count", "user_digg", "user_bury", "user_repin", "user_repin_time",
                "source", "title", "url", "city", "keywords",
                "publish_time", "hot", "tip", "has_image", "has_video",
                "abstract", "image_list", "comment_json", "large_image_json",
                "middle_image_json", "group_type", "subject_label", "item_version",
                "subject_group_id", "article_type", "article_sub_type",
                "article_url", "article_alt_url", "display_url", "display_title",
                "preload_web", "ban_comment", "natant_level", "group_flags",
                "tc_head_text", "open_url", "read_timestamp", "web_type_loadtime", "web_tc_loadtime",
                "stats_timestamp", "user_dislike", "ext_json"};
        articleColumnList = TextUtils.join(",", articleColumns);
        // Joins category links to articles through cell_id = v30_article.key for article cells
        // (cell_type 0) only, skipping disliked articles. The four placeholders are category,
        // upper time, lower time and limit, in that order.
        categoryArticleSql = "SELECT "
                + articleColumnList
                + ",cate_behot_time,cell_data, ad_id, cate_cursor FROM v30_category_list"
                + " JOIN v30_article ON v30_category_list.category = ? "
                + " AND v30_category_list.cate_behot_time <= ? "
                + " AND v30_category_list.cate_behot_time >= ? "
                + " AND v30_category_list.cell_type = 0 "
                + " AND v30_category_list.cell_id = v30_article.key"
                + " AND v30_article.user_dislike = 0 "
                + " ORDER BY v30_category_list.cate_behot_time DESC LIMIT ?";
    }

}
