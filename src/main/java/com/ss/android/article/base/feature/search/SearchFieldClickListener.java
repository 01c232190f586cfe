/*
 * Click listener held by a BaseSearchFragment; any click calls the fragment's clearInput, and the
 * clicked view is not used.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class SearchFieldClickListener implements View.OnClickListener {
    final BaseSearchFragment panel;

    SearchFieldClickListener(BaseSearchFragment panel) {
        this.panel = panel;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.panel.clearInput();
    }
}
