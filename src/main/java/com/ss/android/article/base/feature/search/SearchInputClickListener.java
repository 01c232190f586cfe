/*
 * On each tap of the search box, it re-sets the box to its current text and puts the caret back at
 * the selection start read before the reset.
 */
package com.ss.android.article.base.feature.search;

import android.view.View;

class SearchInputClickListener implements View.OnClickListener {
    SearchInputClickListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override
    public void onClick(View v) {
        String text = this.owner.searchInput.getText().toString();
        int i = this.owner.searchInput.getSelectionStart();
        this.owner.searchInput.setText(text);
        this.owner.searchInput.setSelection(i);
    }

    final BaseSearchFragment owner;
}
