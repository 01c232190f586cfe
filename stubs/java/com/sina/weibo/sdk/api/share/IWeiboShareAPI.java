// Stand-in for the Weibo SDK's share API, com.sina.weibo.sdk.api.share.IWeiboShareAPI: whether the
// Weibo app is installed, registering the app, sending a share, and handing a returned answer to
// the app's handler.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
