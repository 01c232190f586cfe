package com.ss.android.article.base.feature.feed.video;

import android.view.View;

/**
 * Consumes long clicks on the panel web view.
 */
class ConsumeLongClickListener implements View.OnLongClickListener {
  final PanelViewHolder panelHolder;

  ConsumeLongClickListener(PanelViewHolder panelHolder) {
    this.panelHolder = panelHolder;
  }

  @Override
  public boolean onLongClick(final View v) {
    return true;
  }
}
