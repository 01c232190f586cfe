/*
 * Forwards a tap on a row's delete button to the adapter, together with the row position captured
 * when that row was bound.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final SuggestionAdapter adapter;
    final int position;

    DeleteClickListener(SuggestionAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.deleteSuggestion(view, position);
    }
}
