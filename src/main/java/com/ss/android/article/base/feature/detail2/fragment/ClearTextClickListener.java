/*
 * Click handler that empties the given EditText each time its view is tapped.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {
    final EditText editText;
    final ArticleDetailFragment fragment;

    ClearTextClickListener(ArticleDetailFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // The field is set to an empty string on every tap, even if it was already empty.
        this.editText.setText("");
    }
}
