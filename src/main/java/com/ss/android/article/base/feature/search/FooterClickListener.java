/*
 * Handles taps on the footer row of the history list. While the list is collapsed, it copies every
 * history entry into the shown list and expands it. While expanded, the footer reads as clear
 * history, so it reports onNoMoreHistory to the callback. Each branch logs a history_keyword
 * event, then the list is refreshed.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

import com.ss.android.common.event.EventLogger;

class FooterClickListener implements View.OnClickListener {

    final SuggestionAdapter adapter;

    FooterClickListener(SuggestionAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.collapsed) {
            if (adapter.callback != null) {
                adapter.callback.onNoMoreHistory();
            }
            EventLogger.onEvent(adapter.context, "history_keyword", "empty");
        } else {
            // Copies historyKeywords straight into suggestions without going through rebuildList's
            // collapse rule.
            if (adapter.historyKeywords != null && adapter.historyKeywords.size() > 0 && adapter.suggestions != null) {
                adapter.suggestions.clear();
                adapter.suggestions.addAll(adapter.historyKeywords);
            }
            adapter.collapsed = !adapter.collapsed;

            EventLogger.onEvent(adapter.context, "history_keyword", "load_more");
        }

        adapter.notifyDataSetChanged();
    }
}
