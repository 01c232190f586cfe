/*
 * Forwards a click to the holder's adapter as onHotWordClick(0), the first zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    FirstTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.adapter.onHotWordClick(0);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
