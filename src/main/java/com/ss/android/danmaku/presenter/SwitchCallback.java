/*
 * Passes the edit block's switch flag straight to the presenter's setDanmakuHidden, where true
 * means hidden.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.ui.DanmuEditBlock;

class SwitchCallback implements DanmuEditBlock.OnSwitchChangeListener {
  final DanmakuPresenter presenter;

  SwitchCallback(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSwitchChanged(boolean hidden) {
    presenter.setDanmakuHidden(hidden);
  }
}
