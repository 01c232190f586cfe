/*
 * Click handler whose only action is to call the fragment's onWriteComment.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final ArticleDetailFragment fragment;

    RetryClickListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onWriteComment();
    }
}
