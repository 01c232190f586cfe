/*
 * Click listener held by a BaseSearchFragment; any click calls the fragment's goBack, and the
 * clicked view is not used.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class SearchActionClickListener implements View.OnClickListener {
    final BaseSearchFragment panel;

    SearchActionClickListener(BaseSearchFragment panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.panel.goBack();
    }
}
