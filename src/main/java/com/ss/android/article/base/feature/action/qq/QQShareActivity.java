/*
 * Runs a QQ share inside a short-lived activity. start() launches it and keeps the caller's
 * callback in a static field. onCreate passes the activity to that callback so the caller can
 * begin the share, and onActivityResult feeds the result to QQShareListener, which reports through
 * the same callback before the activity finishes. onDestroy clears the field, and a second start()
 * overwrites it, so one share is tracked at a time.
 */
package com.ss.android.article.base.feature.action.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.newmedia.activity.TransitionActivity;

public class QQShareActivity extends TransitionActivity {

  private int type;
  private QqShareHelper.ShareListener shareListener;
  
  static ShareCallback callback;
  
  public QQShareActivity() {
    super();
    shareListener = new QQShareListener(this);
  }
  
  public static void start(Context context, int type, ShareCallback callback) {
    Intent intent = new Intent(context, QQShareActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
    QQShareActivity.callback = callback;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    type = getIntent().getIntExtra("type", 0);
    
    if (callback != null) {
      callback.onReady(this);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Types 0 and 1 differ only in the flag passed; any other value skips result handling but
    // still finishes.
    if (type ==0)   {
      if (QqShareHelper.handleShareResult(requestCode, resultCode, data, shareListener, false)) {
      }
    }
    if (type ==1)   {
      if (QqShareHelper.handleShareResult(requestCode, resultCode, data, shareListener, true)) {
      }
    }
    finish();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    callback = null;
  }
  
  public interface ShareCallback {
    void onReady(Activity activity);
    void onComplete(boolean success);
  }
}
