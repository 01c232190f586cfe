// Stand-in for the Weibo SDK's API factory (WeiboShareSDK), under the obfuscated name
// com.sina.weibo.sdk.api.a.n that the app's code writes. There is no Weibo app here: the API it
// makes plays that app's part. A share is answered the way the Weibo app answers, by starting the
// sharing activity again with the result in the intent; it reports success unless a test sets
// another shareResult.
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class n {

    /** Whether the stand-in Weibo app counts as installed. */
    public static boolean installed = true;
    /** The error code a share is answered with: 0 for success. */
    public static int shareResult = 0;
    /** The last share the app sent, for a test to look at. */
    public static h lastRequest;

    public static f a(Context context, String appKey) {
        return new StandInApi(appKey);
    }

    static class StandInApi implements f {
        private final String appKey;
        private boolean registered;

        StandInApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean a() {
            return installed;
        }

        @Override
        public boolean b() {
            registered = installed && !TextUtils.isEmpty(appKey);
            return registered;
        }

        @Override
        public boolean a(Activity activity, h request) {
            if (!registered || activity == null || request == null) {
                return false;
            }
            lastRequest = request;
            Intent intent = new Intent();
            intent.setComponent(activity.getComponentName());
            intent.putExtra("_weibo_command_type", 1);
            intent.putExtra("_weibo_transaction", request.a);
            intent.putExtra("_weibo_resp_errcode", shareResult);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean a(Intent intent, e.a_2 handler) {
            if (intent == null || handler == null || !intent.hasExtra("_weibo_command_type")) {
                return false;
            }
            c_2 response = new c_2();
            response.a = intent.getStringExtra("_weibo_transaction");
            response.b = intent.getIntExtra("_weibo_resp_errcode", -1);
            response.c = intent.getStringExtra("_weibo_resp_errstr");
            handler.a(response);
            return true;
        }
    }
}
