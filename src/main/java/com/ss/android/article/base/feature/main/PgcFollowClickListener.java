package com.ss.android.article.base.feature.main;

import android.view.View;

/**
 * Sends a follow tap for one grid cell to the panel, using the position the cell was last bound to.
 */
class PgcFollowClickListener implements View.OnClickListener {

    final NoConcernPanel.PgcGridAdapter adapter;
    final NoConcernPanel.PgcItemHolder holder;
    final int position;

    PgcFollowClickListener(NoConcernPanel.PgcGridAdapter adapter,
                           NoConcernPanel.PgcItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.panel.onItemFollowClick(holder, position);

    }
}
