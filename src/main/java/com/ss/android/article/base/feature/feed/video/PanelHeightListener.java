/*
 * Receives panel height reports from the panel page through the JS bridge. A non-negative height
 * is stored on the bound cell's panel. The panel's template, base URL, height, timestamp, flag and
 * data are then copied into the cell's extra data and queued for a database update. Finally the
 * web view is resized if the panel is still active.
 */
package com.ss.android.article.base.feature.feed.video;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.jsbridge.ArticleWebHost;
import com.ss.android.article.base.feature.model.CellRef;

class PanelHeightListener extends ArticleWebHost.JsEventAdapter {
  final PanelViewHolder panelHolder;

  PanelHeightListener(PanelViewHolder panelHolder) {
    this.panelHolder = panelHolder;
  }

  @Override
  public void setPanelHeight(int panelHeight) {
    // Negative heights, and holders with no bound cell or panel, are ignored and leave the stored
    // height unchanged.
    if (panelHeight >= 0 && panelHolder.cellRef != null
        && panelHolder.cellRef.panel != null) {
      panelHolder.cellRef.panel.cellHeight = panelHeight;
      if (Logger.debug()) {
        Logger.d("PanelViewHolder", "PanelViewHolder.panelHeigh: cellHeight = " + panelHeight);
      }

      CellRef.appendExtraData(panelHolder.cellRef, "template_html",
          panelHolder.cellRef.panel.templateHtml);
      CellRef.appendExtraData(panelHolder.cellRef, "base_url",
          panelHolder.cellRef.panel.baseUrl);
      CellRef.appendExtraData(panelHolder.cellRef, "cell_height",
          panelHolder.cellRef.panel.cellHeight);
      CellRef.appendExtraData(panelHolder.cellRef, "last_timestamp",
          String.valueOf(panelHolder.cellRef.panel.lastRefreshTime));
      CellRef.appendExtraData(panelHolder.cellRef, "data_flag",
          String.valueOf(panelHolder.cellRef.panel.dataFlag));
      // Null panel data is saved as an empty string.
      CellRef.appendExtraData(panelHolder.cellRef, "data",
          panelHolder.cellRef.panel.data != null
              ? panelHolder.cellRef.panel.data.toString() : "");
      ArticleDbHelper.getInstance(panelHolder.context)
          .queueCellUpdate(panelHolder.cellRef);

      // Resizing is skipped once the host is destroyed or the web view is detached. The stored
      // cellHeight is still what bindCellRef uses on the next bind.
      if (PanelViewHolder.isPanelActive(panelHolder.context, panelHolder.webView)) {
        int height = (int) UIUtils.dip2Px(panelHolder.context,
            panelHolder.cellRef.panel.cellHeight);
        panelHolder.updateHeight(height);
      }
    }
  }
}
