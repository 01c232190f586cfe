/*
 * Hands each click on a related-news row to the holder it was built with, which does all checks
 * and handling in onItemClick.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class RelatedNewsItemClickListener implements View.OnClickListener {

    final RelatedNewsItemHolder holder;

    RelatedNewsItemClickListener(RelatedNewsItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(v);
    }

}
