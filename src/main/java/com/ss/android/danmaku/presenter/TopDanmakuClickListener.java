/*
 * Handles clicks on danmaku in the view. It logs in debug mode, then returns whether the presenter
 * showed the digg panel for that item at the raw screen coordinates.
 */
package com.ss.android.danmaku.presenter;

import com.bytedance.common.utility.Logger;
import com.ss.android.danmaku.core.DanmakuView;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

class TopDanmakuClickListener implements DanmakuView.OnDanmakuClickListener {
  final DanmakuPresenter presenter;

  TopDanmakuClickListener(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public boolean onDanmakuClick(DanmakuItemModel itemModel, float rawX, float rawY) {
    if (DanmakuPresenter.DEBUG) {
      Logger.d("DanmakuPresenter", "onTopDanmakuClick");
    }
    return presenter.showDiggPanel(itemModel, rawX, rawY);
  }

  @Override
  public boolean onFilter(DanmakuView filter) {
    // Always returns false, whatever view is passed.
    return false;
  }
}
