// Stand-in for the Weibo SDK's API factory, com.sina.weibo.sdk.api.share.WeiboShareSDK. There is
// no Weibo app here: the API it makes plays that app's part. A share is answered the way the Weibo app answers, by starting the
// sharing activity again with the result in the intent; it reports success unless a test sets
// another shareResult.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class WeiboShareSDK {

    /** Whether the stand-in Weibo app counts as installed. */
    public static boolean installed = true;
    /** The error code a share is answered with: 0 for success. */
    public static int shareResult = 0;
    /** The last share the app sent, for a test to look at. */
    public static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(appKey);
    }

    static class StandInApi implements IWeiboShareAPI {
        private final String appKey;
        private boolean registered;

        StandInApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return installed;
        }

        @Override
        public boolean registerApp() {
            registered = installed && !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!registered || activity == null || request == null) {
                return false;
            }
            lastRequest = request;
            Intent intent = new Intent();
            intent.setComponent(activity.getComponentName());
            intent.putExtra("_weibo_command_type", 1);
            intent.putExtra("_weibo_transaction", request.transaction);
            intent.putExtra("_weibo_resp_errcode", shareResult);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || handler == null || !intent.hasExtra("_weibo_command_type")) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.transaction = intent.getStringExtra("_weibo_transaction");
            response.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
            response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            handler.onResponse(response);
            return true;
        }
    }
}
