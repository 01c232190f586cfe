/*
 * Forwards a click to the holder's adapter as onHotWordClick(3), the fourth zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class FourthTabClickListener implements View.OnClickListener {
    FourthTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.adapter.onHotWordClick(3);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
