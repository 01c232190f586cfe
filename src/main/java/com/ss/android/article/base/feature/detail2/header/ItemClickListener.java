/*
 * Passes a tap on a related video row to that row's SofaHost.onItemClick, which decides where to
 * go.
 */
package com.ss.android.article.base.feature.detail2.header;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final /*inner*/SofaHost holder;

    ItemClickListener(SofaHost holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.onItemClick(v);
    }
}
