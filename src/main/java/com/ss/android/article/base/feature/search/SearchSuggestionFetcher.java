/*
 * Fetches keyword suggestions for a query with a GET that blocks until the response arrives, and
 * returns them as a list of strings. The list is empty for empty input or a failed request;
 * getSuggestions only forwards to requestSuggestions.
 */
package com.ss.android.article.base.feature.search;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSuggestionFetcher {

    public static List<String> getSuggestions(String param, int from) {
        return requestSuggestions(param, from);
    }

    public static List<String> requestSuggestions(String param, int position) {
        int i = 0;
        List<String> results = new ArrayList<>();
        if (!StringUtils.isEmpty(param)) {
            try {
                UrlBuilder urlBuilder = new UrlBuilder(ArticleUrls.SEARCH_SUGGEST);
                urlBuilder.addParam("keyword", param);
                // Position 2 adds from=media; any other value sends the keyword alone.
                if (position == 2) {
                    urlBuilder.addParam("from", "media");
                }
                String responseStr = NetworkUtils2.executeGet(-1, urlBuilder.build());
                if (!StringUtils.isEmpty(responseStr)) {
                    JSONObject data = new JSONObject(responseStr);
                    // getString throws when "message" is missing, and the catch below then returns
                    // the empty list; any value other than "success" also yields no entries.
                    if ("success".equals(data.getString("message"))) {
                        JSONArray suggestions = data.optJSONArray("data");
                        int totalCount = suggestions != null ? suggestions.length() : 0;
                        while (i < totalCount) {
                            // optString gives "" for a missing keyword, so data
                            // [{"keyword":"a"},{}] yields ["a", ""]; if an entry is not an object,
                            // the catch returns the keywords gathered so far.
                            results.add(suggestions.getJSONObject(i).optString("keyword"));
                            i += 1;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return results;
    }
}
