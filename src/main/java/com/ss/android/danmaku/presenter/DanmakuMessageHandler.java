/*
 * Handles the presenter's weak-handler messages. Code 1 resets the like guide view, and any other
 * code is ignored.
 */
package com.ss.android.danmaku.presenter;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;

class DanmakuMessageHandler implements WeakHandler.IHandler {
  final DanmakuPresenter presenter;

  DanmakuMessageHandler(DanmakuPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // The guide view may be null, in which case the message does nothing.
        if (presenter.danmakuLikeGuideView != null) {
          presenter.danmakuLikeGuideView.reset();
        }
        break;
    }
  }
}
