/*
 * Relays QQ share results to the callback held by QQShareActivity; success and cancel both report
 * true, and errors report false.
 */
package com.ss.android.article.base.feature.action.qq;

import com.ss.android.account.sso.QqShareHelper;

class QQShareListener implements QqShareHelper.ShareListener {
  
  final QQShareActivity activity;
  
  QQShareListener(QQShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess() {
    // Checked on each call because onDestroy clears the static callback.
    if (QQShareActivity.callback != null) {
      QQShareActivity.callback.onComplete(true);
    } 
  }

  @Override
  public void onError(int errorCode, String errorMessage, String errorDetail) {
    if (QQShareActivity.callback != null) {
      QQShareActivity.callback.onComplete(false);
    }
  }

  @Override
  public void onCancel() {
    if (QQShareActivity.callback != null) {
      QQShareActivity.callback.onComplete(true);
    } 
  }
}
