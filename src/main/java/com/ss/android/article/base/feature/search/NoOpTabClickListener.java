/*
 * Click listener for a hot-word holder tab; a click on it has no effect.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class NoOpTabClickListener implements View.OnClickListener {
    final SuggestionAdapter.HotWordsHolder owner;

    NoOpTabClickListener(SuggestionAdapter.HotWordsHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
