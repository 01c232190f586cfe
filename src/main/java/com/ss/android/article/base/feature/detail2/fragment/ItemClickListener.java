/*
 * Click handler that forwards a tap to the fragment's fetch helper when that helper is a
 * CommentFooterHolder; with any other helper type the tap does nothing.
 */
package com.ss.android.article.base.feature.detail2.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final ArticleDetailFragment fragment;

    ItemClickListener(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (this.fragment.detailHolder.fetchHelper instanceof ArticleDetailFragment.CommentFooterHolder) {
            ((ArticleDetailFragment.CommentFooterHolder) this.fragment.detailHolder.fetchHelper).handleClick();
        }
    }
}
