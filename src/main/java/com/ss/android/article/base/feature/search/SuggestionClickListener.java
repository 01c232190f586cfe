/*
 * Reads the keyword stored as the clicked view's tag and passes it, with the row position captured
 * at bind time, to onSuggestionClick. A missing, non-string or empty tag is ignored.
 */
package com.ss.android.article.base.feature.search;

import android.text.TextUtils;
import android.view.View;

class SuggestionClickListener implements View.OnClickListener {

    final SuggestionAdapter adapter;
    final int position;

    SuggestionClickListener(SuggestionAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String keyword = (view.getTag() instanceof String) ? view.getTag().toString() : "";
        if (!TextUtils.isEmpty(keyword)) {
            adapter.onSuggestionClick(keyword, position);
        }
    }
}
