/*
 * Records a user action on a feed item, stamped with the time the object was created. The
 * constructor parses extraJson immediately. Depending on the tag and action type, it pulls out
 * filter words, an extra string, an ad id, a click flag and log extra.
 */
package com.ss.android.model;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemAction {

    public final String tag;
    public final long groupId;
    public final ItemId item;
    public int actionType;
    public String extraJson = null;
    public String extra;
    public long adId;
    public boolean clicked;
    public String logExtra;
    public JSONArray filterWordsJson;
    /**
     * When the action was taken, in milliseconds.
     */
    public final long timestamp = System.currentTimeMillis();

    public ItemAction(String tag, long groupId, int actionType, long itemId, String extraJson) {
        this(tag, new ItemId(groupId), actionType, itemId, extraJson);
    }

    public ItemAction(String tag, ItemId item, int actionType, long itemId, String extraJson) {
        this.tag = tag;
        this.groupId = itemId;
        this.item = item;
        this.actionType = actionType;
        this.extraJson = extraJson;
        parseExtra();
    }

    private void parseExtra() {
        // Null or empty extraJson leaves every parsed field at its default. Any exception, such as
        // malformed JSON, is logged and ends parsing, so fields read before it keep their values.
        if (!StringUtils.isEmpty(extraJson)) {
            try {
                JSONObject o = new JSONObject(extraJson);
                if (isDislike()) {
                    // filter_words holds a JSON array encoded as a string, and it is read only for
                    // the dislike tag.
                    String filter_str = o.optString("filter_words");
                    if (!StringUtils.isEmpty(filter_str)) {
                        filterWordsJson = new JSONArray(filter_str);
                    }
                }

                if (isSpecialType()) {
                    extra = o.optString("extra");
                }
                // These keys are read only when present, so absent ones keep their defaults
                // instead of being reset.
                if (o.has("ad_id")) {
                    adId = o.optLong("ad_id");
                }
                if (o.has("clicked")) {
                    clicked = o.optBoolean("clicked");
                }
                if (o.has("log_extra")) {
                    logExtra = o.optString("log_extra");
                }

            } catch (Exception e) {
                Logger.e("ItemActionV3", "exception in extractExtra : " + e.toString());
            }
        }
    }

    public boolean hasFilterWords() {
        return filterWordsJson != null && filterWordsJson.length() > 0;
    }

    public boolean hasExtra() {
        return !StringUtils.isEmpty(extra);
    }

    public boolean isValid() {
        // Requires a non-empty tag and a positive group id both on the item and on this action.
        return !StringUtils.isEmpty(tag) && item.groupId > 0 && groupId > 0;
    }

    public boolean isDislike() {
        return "dislike".equals(tag);
    }

    public boolean isSpecialType() {
        return actionType == 1 || actionType == 2;
    }
}
