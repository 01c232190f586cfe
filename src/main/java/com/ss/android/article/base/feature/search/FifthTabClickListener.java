/*
 * Forwards a click to the holder's adapter as onHotWordClick(4), the fifth zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class FifthTabClickListener implements View.OnClickListener {
    FifthTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.adapter.onHotWordClick(4);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
