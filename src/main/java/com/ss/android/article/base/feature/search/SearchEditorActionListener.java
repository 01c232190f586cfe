package com.ss.android.article.base.feature.search;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    SearchEditorActionListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean consume = false;
        // Action 3 is IME_ACTION_SEARCH and 0 is IME_ACTION_UNSPECIFIED. Passing false means an
        // empty box closes the dropdown instead of leaving.
        if (actionId == 3 || actionId == 0) {
            this.owner.performSearch(null, null, null, false);
            consume = true;
        }
        return consume;
    }

    final BaseSearchFragment owner;
}
