/*
 * Fetches one entry's profile with a GET request and fills the EntryItem obtained for that id.
 * EntryFetchTask calls it from its worker thread. The entry is returned only when the API reports
 * success and the returned data id equals the requested id. Any other outcome gives null,
 * including a non-positive id, an empty body, an API error, a mismatched id, or any thrown error.
 */
package com.ss.android.article.base.feature.subscribe.list;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class SubscribeHelper {

    /**
     * fetch info of entry id from the profile API
     * 
     * @param entryId id
     * @return entry, or null on failure
     */
    public static EntryItem fetchEntry(long entryId) {
        EntryItem entry = null;
        // A non-positive id skips the request and returns null.
        if (entryId > 0) {
            try {
                UrlBuilder params = new UrlBuilder(ArticleUrls.PROFILE);
                params.addParam("entry_id", entryId);
                String body = NetworkUtils2.executeGet(-1, params.build());
                if (!StringUtils.isEmpty(body)) {
                    JSONObject json = new JSONObject(body);
                    // An API failure is only logged, and null is returned.
                    if (!DetailEventUtils.isApiSuccess(json)) {
                        Logger.d("SubscribeHelper", "get entry profile error: " + json);
                    } else {
                        // getJSONObject throws when data is missing or not an object, and the
                        // catch below turns that into null.
                        JSONObject data = json.getJSONObject("data");
                        // optLong returns 0 for a missing id, which never equals the positive
                        // entryId, so such a body yields null.
                        if (data.optLong("id") == entryId) {
                            // The item for this id is obtained and filled from data only after the
                            // id check, so a mismatched response leaves it untouched.
                            EntryItem obtained = EntryItem.obtain(entryId);
                            obtained.extractFields(data);
                            entry = obtained;
                        }
                    }
                }
            } catch (Throwable t) {
                Logger.w("SubscribeHelper", "get entry profile exception: " + t);
            }
        }
        return entry;
    }

}
