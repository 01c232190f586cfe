/*
 * Forwards a click to the holder's adapter as onHotWordClick(5), the sixth zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class SixthTabClickListener implements View.OnClickListener {
    SixthTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.adapter.onHotWordClick(5);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
