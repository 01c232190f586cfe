/*
 * Handles a keyword event raised by the search web page's script. A non-empty keyword is logged as
 * a hot-keyword search flagged as coming from the no-result state, then searched through the
 * fragment. The keyword is then put into the input with the cursor at its end, and the suggestion
 * dropdown is closed. Empty or null keywords are ignored.
 */
package com.ss.android.article.base.feature.search;

import android.text.TextUtils;

import com.ss.android.article.base.feature.app.browser.BrowserFragment;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

class NoResultListener implements BrowserFragment.JsEventListener
{
    final SearchResultFragment fragment;
    
    NoResultListener(SearchResultFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onEvent(String keyword, String extra, JSONObject data)
    {
        if (!TextUtils.isEmpty(keyword)) {
            EventLogger.onEvent(fragment.context, "search_tab", "hot_keyword", 0L, 0L, JsonUtils
                    .newJsonObjectFromPairs("keyword", keyword,
                            "is_no_result", "1"));
            // The keyword is passed in directly, so performSearch searches it before setText
            // changes the input text.
            fragment.performSearch(keyword, extra, data, true);
            fragment.searchInput.setText(keyword);
            // length stays 0 when the input text is null or empty, so setSelection always gets a
            // valid index.
            int length = 0;
            if (fragment.searchInput.getText() != null && !TextUtils.isEmpty(fragment.searchInput.
                    getText().toString())) {
                length = fragment.searchInput.getText().toString().length();
            }
            fragment.searchInput.setSelection(length);
            fragment.searchInput.dismissDropDown();
        }
    }
}
