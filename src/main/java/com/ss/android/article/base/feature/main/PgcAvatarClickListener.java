/*
 * Routes a tap on a grid cell's avatar to the panel's onItemClick, using the position captured
 * when the cell was bound.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

class PgcAvatarClickListener implements View.OnClickListener {
    final NoConcernPanel.PgcGridAdapter adapter;
    final int position;

    PgcAvatarClickListener(NoConcernPanel.PgcGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.panel.onItemClick(position);
    }
}
