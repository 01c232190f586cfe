/*
 * Wraps the text from the edit block's send event in a new DanmakuTag and hands it to the
 * presenter's onSendDanmaku.
 */
package com.ss.android.danmaku.presenter;

import com.ss.android.article.base.danmaku.DanmakuTag;
import com.ss.android.danmaku.ui.DanmuEditBlock;

class DanmakuSendCallback implements DanmuEditBlock.OnSendDanmuListener {
  final DanmakuPresenter presenter;

  DanmakuSendCallback(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSendDanmu(String tagContent) {
    final DanmakuTag tag = new DanmakuTag();
    tag.tag = tagContent;
    presenter.onSendDanmaku(tag);
  }
}
