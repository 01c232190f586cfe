/*
 * Forwards a click to the holder's adapter as onHotWordClick(1), the second zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    SecondTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.adapter.onHotWordClick(1);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
