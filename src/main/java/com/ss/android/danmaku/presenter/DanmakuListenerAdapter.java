/*
 * Relays danmaku controller callbacks to the presenter. Only detach does anything; finish, data
 * loaded and shown events are ignored.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.danmaku.core.DanmakuController;
import com.ss.android.danmaku.danmaku.model.DanmakuCollection;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;

class DanmakuListenerAdapter implements DanmakuController.Callback {
  final DanmakuPresenter presenter;

  DanmakuListenerAdapter(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onFinish() {}

  @Override
  public void onDetach() {
    // The view's callback is cleared first, and the presenter then starts the danmaku again.
    presenter.danmakuView.setCallback(null);
    presenter.startDanmaku();
  }

  @Override
  public void onDataLoaded(DanmakuCollection danmakus) {}

  @Override
  public void onDanmakuShown(DanmakuItemModel danmakuItemModel) {}
}
