/*
 * Forwards each guide view state change, unchanged, to the presenter's onDiggOrBury.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.ui.DanmakuGuideView;

class IndexSelectCallback implements DanmakuGuideView.OnDanmakuContinueListener {
  final DanmakuPresenter presenter;

  IndexSelectCallback(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onStateChanged(int state) {
    presenter.onDiggOrBury(state);
  }
}
