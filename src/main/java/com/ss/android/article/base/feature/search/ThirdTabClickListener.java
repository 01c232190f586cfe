/*
 * Forwards a click to the holder's adapter as onHotWordClick(2), the third zero-based hot-word
 * position.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class ThirdTabClickListener implements View.OnClickListener {
    ThirdTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.adapter.onHotWordClick(2);
    }

    final SuggestionAdapter.HotWordsHolder owner;
}
