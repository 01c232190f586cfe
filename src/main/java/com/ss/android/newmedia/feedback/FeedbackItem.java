package com.ss.android.newmedia.feedback;

import android.content.ContentValues;

import com.alvabex.storage.database.DBData;
import com.alvabex.storage.database.TableSchema;
import com.alvabex.storage.database.query.QueryParams;

import org.json.JSONObject;

/**
 * One message of the user's feedback conversation (what the user wrote, or the reply), kept in the
 * "feedback" table so the list shows without the network; item_id is the server's id and grows.
 */
@DBData
class FeedbackItem {
    long item_id;
    String content;
    String image_url;
    long timestamp;
    /**
     * 0: written by the user; 1: the reply.
     */
    int type;

    static FeedbackItem fromJson(JSONObject json) {
        FeedbackItem item = new FeedbackItem();
        item.item_id = json.optLong("id");
        item.content = json.optString("content");
        item.image_url = json.optString("image_url");
        item.timestamp = json.optLong("timestamp");
        item.type = json.optInt("type");
        return item;
    }

    /**
     * The table, newest item first, so queryFirst gives the item with the highest id.
     */
    static final class Table extends TableSchema<FeedbackItem> {
        Table() {
            super("feedback", FeedbackItem.class);
            addColumn("item_id", "INTEGER");
        }

        @Override
        protected void toValues(ContentValues cv, FeedbackItem item) {
            super.toValues(cv, item);
            cv.put("item_id", item.item_id);
        }

        @Override
        protected void configureQuery(QueryParams params) {
            params.orderBy = "item_id DESC";
        }
    }
}
