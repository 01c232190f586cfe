/*
 * Loads pages of users from a caller-given API URL for one id through the ListManager base class.
 * fetchPage requests count and offset, parses the users and paging fields into the ListResult, and
 * records anonymous_count. mergeItems then drops users already loaded.
 */
package com.ss.android.article.base.feature.update.comment;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.listener.ListManager;
import com.ss.android.account.listener.ListManager.ListResult;
import com.ss.android.article.base.feature.update.model.UpdateUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListLoader extends ListManager<UpdateUser> {
    private String url;
    private long userId;
    /**
     * Holds the value from the latest successful page, and is 0 until one arrives.
     */
    private int anonymousCount = 0;

    public UserListLoader(Context ctx, String apiUrl, long id) {
        super(ctx);
        this.url = apiUrl;
        this.userId = id;
    }

    @Override
    protected List<UpdateUser> mergeItems(List<UpdateUser> oldItemList, List<UpdateUser> newItemList) {
        List<UpdateUser> itemList = newItemList;
        if (!(oldItemList == null || oldItemList.isEmpty() || newItemList == null || newItemList.isEmpty())) {
            Set<Long> idSet = new HashSet();
            for (UpdateUser user : oldItemList) {
                idSet.add(user.userId);
            }
            itemList = new ArrayList();
            for (UpdateUser user2 : newItemList) {
                if (!idSet.contains(user2.userId)) {
                    itemList.add(user2);
                }
            }
        }
        return itemList;
    }

    @Override
    protected boolean fetchPage(boolean isLoadMore, String cursor, int offset, ListResult<UpdateUser> result) throws JSONException {
        // With no network it sets errorCode 12 and returns false before any request.
        if (NetworkUtils.getNetworkType(this.context) == NetworkUtils.NetworkType.NONE) {
            result.errorCode = 12;
            return false;
        }
        UpdateUser updateUser;
        int count = getPageSize();
        // A page size of zero or less falls back to 20 users per request.
        if (count <= 0) {
            count = 20;
        }
        UrlBuilder urlBuilder = new UrlBuilder(this.url);
        urlBuilder.addParam("id", this.userId);
        urlBuilder.addParam("count", count);
        urlBuilder.addParam("offset", offset);
        String responseString = NetworkUtils2.executeGet(204800, urlBuilder.build());
        boolean ret = false;
        // An empty body returns false and leaves errorCode unchanged.
        if (StringUtils.isEmpty(responseString)) {
            return false;
        }
        JSONObject jsonData = new JSONObject(responseString);
        // getString and getJSONObject throw JSONException when "message" or "data" is missing, and
        // fetchPage passes that exception on to its caller.
        String message = jsonData.getString("message");
        JSONObject jsonDetail = jsonData.getJSONObject("data");
        if ("success".equals(message)) {
            // Users sit in an inner "data" array, and entries for which fromJson returns null are
            // skipped.
            JSONArray dataArray = jsonDetail.getJSONArray("data");
            List<UpdateUser> updateUserList = new ArrayList();
            int length = dataArray.length();
            for (int i = 0; i < length; i++) {
                updateUser = UpdateUser.fromJson(dataArray.getJSONObject(i), false);
                if (updateUser != null) {
                    updateUserList.add(updateUser);
                }
            }
            result.items = updateUserList;
            // Missing paging keys read as "", 0 or false through the opt getters, so a reply
            // without has_more stops further loading.
            result.cursor = jsonDetail.optString("cache_token");
            result.total = jsonDetail.optInt("total_count");
            result.hasMore = jsonDetail.optBoolean("has_more");
            result.serverTime = jsonDetail.optLong("last_timestamp");
            this.anonymousCount = jsonDetail.optInt("anonymous_count");
            ret = true;
        } else if ("error".equals(message) && "session_expired".equals(jsonDetail.optString("name"))) {
            result.errorCode = 105;
        } else {
            Logger.w("UserListManager", "get user list failed: " + responseString);
        }
        return ret;
    }

    /**
     * Reflects only the last page that loaded successfully.
     */
    public int getAnonymousCount() {
        return this.anonymousCount;
    }
}
