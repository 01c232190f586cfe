/*
 * Right-hand search button: submits with no explicit keyword, so the trimmed box text is searched,
 * or the screen is left when it is empty.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class RightSearchClickListener implements View.OnClickListener {
    RightSearchClickListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public void onClick(View v) {
        this.owner.submitSearch(null);
    }

    final BaseSearchFragment owner;
}
