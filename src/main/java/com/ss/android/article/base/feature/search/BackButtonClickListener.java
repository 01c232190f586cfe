/*
 * Click listener that submits a search with no explicit keyword, so the fragment searches the
 * trimmed box text.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    BackButtonClickListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.submitSearch(null);
    }

    final BaseSearchFragment owner;
}
