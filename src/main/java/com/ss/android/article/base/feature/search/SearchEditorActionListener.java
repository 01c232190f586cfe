/*
 * Maps the keyboard's search or unspecified editor action to performSearch on the box text, and
 * consumes only those two actions.
 */
package com.ss.android.article.base.feature.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    SearchEditorActionListener(BaseSearchFragment baseSearchFragment) {
        this.owner = baseSearchFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean consume = false;
        // Passing false means an empty box closes the dropdown instead of leaving.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            this.owner.performSearch(null, null, null, false);
            consume = true;
        }
        // Returning false for any other action, such as IME_ACTION_DONE, leaves it to TextView's
        // default handling.
        return consume;
    }

    final BaseSearchFragment owner;
}
