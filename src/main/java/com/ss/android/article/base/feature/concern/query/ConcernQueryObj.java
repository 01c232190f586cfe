/*
 * Carries both the inputs of one paged user-list request and its parsed output. The caller sets
 * offset, limit, type, toUserId and cursor. parseResponse then fills totalNumber and hasMore, and
 * appends users; for types other than 3 and 4 it also fills hasFollow. It replaces cursor with the
 * last entry's cursor, so the same object can be sent again to fetch the next page.
 */
package com.ss.android.article.base.feature.concern.query;

import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.feature.model.PgcUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConcernQueryObj {
    // ----------- in parameter
    public int offset;
    public int limit;
    public int type;
    public Long toUserId;
    public Long cursor;
    // ----------- out parameter
    public int totalNumber;
    public boolean hasMore;
    public boolean hasError;
    public ArrayList<PgcUser> users;
    public String rawJson;
    public boolean hasFollow = false;
    /** True when the list was read back from the copy kept in preferences, not loaded now. */
    public boolean fromCache;

    public ConcernQueryObj(int offset, int limit, int type, Long toUserId, Long cursor) {
        this.offset = offset;
        this.limit = limit;
        this.type = type;
        this.toUserId = toUserId;
        this.cursor = cursor;
        // users starts empty and parseResponse only appends, so parsing several pages into one
        // object accumulates all of them.
        users = new ArrayList<PgcUser>();
    }

    public void parseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray data = jsonObject.optJSONArray("data");
            totalNumber = jsonObject.optInt("total_number");
            hasMore = jsonObject.optBoolean("has_more");
            if (type != 3 && type != 4){
                hasFollow = jsonObject.optBoolean("has_follow");
            }
            // The loop runs to the length of this page's data array, not to total_number.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                PgcUser user = PgcUser.extractFromMediaInfoJson(obj);
                if (user != null) {
                    users.add(user);
                }
                // The cursor comes only from the last entry. If that entry is null, or data is
                // missing or empty, cursor keeps its previous value. A last entry without a
                // "cursor" key sets it to 0.
                if (i == data.length() - 1 && obj != null){
                    cursor = obj.optLong("cursor");
                }
            }
        } catch (Exception e) {
            // Users appended before the failure stay in the list.
            hasError = true;
            Logger.e("ConcernQueryObj", "extractField error: " + e.getMessage());
        }
    }
}
