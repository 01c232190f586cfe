package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.danmaku.model.DanmakuSync;

/**
 * Supplies the presenter's play time and state to the danmaku core.
 */
class DanmakuModelAdapter extends DanmakuSync {
  final DanmakuPresenter presenter;

  DanmakuModelAdapter(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public long getDuration() {
    // The core reads the presenter's current play time through this method.
    return presenter.getCurrentPlayTime();
  }

  @Override
  public int getType() {
    // Reports 2 while the presenter is paused and 1 otherwise; no other values are produced.
    return presenter.paused ? 2 : 1;
  }

  @Override
  public boolean isReady() {
    return true;
  }
}
