/*
 * Sends a Weixin authorization request through the SDK and delivers the response to two receivers.
 * One is the listener passed with the response; the other, through a weak reference, is the
 * sending activity if it implements WeixinAuthCallback. sendAuthRequest sets that reference, and
 * handleAuthResponse clears it after notifying, so later responses reach only the listener.
 */
package com.ss.android.account.sso;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

public class WeixinAuthHelper {
    /**
     * Held weakly so a pending request does not keep the activity alive. It is null when the
     * sender was not a callback or a response has already been handled.
     */
    private static WeakReference<WeixinAuthCallback> callbackRef = null;

    public interface WeixinAuthCallback {
        void onResult(boolean result, String code);
    }

    public interface WeixinAuthListener {
        void onError(int code, String msg);

        void onSuccess(String code);
    }

    public static boolean sendAuthRequest(Activity hostActivity, IWXAPI wxApi, String scope, String state) {
        boolean result = false;
        try {
            if (hostActivity != null && hostActivity instanceof WeixinAuthCallback) {
                callbackRef = new WeakReference<WeixinAuthCallback>(
                        (WeixinAuthCallback) hostActivity);
            } else {
                callbackRef = null;
            }

            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            // Any exception while building or sending the request is printed, and the method
            // returns false.
            result = wxApi.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void handleAuthResponse(SendAuth.Resp resp, WeixinAuthListener listener) {
        if (resp == null) {
            listener.onError(-4, "unknown");
            notifyCallback(false, "");
        } else {
            int errCode = resp.errCode;
            if (errCode == 0) {
                String code = resp.code;
                try {
                    if (!TextUtils.isEmpty(code)) {
                        listener.onSuccess(code);
                        notifyCallback(true, code);
                        return;
                    }
                } catch (Exception e) {
                    Log.w("weixin", "weixin sso exception: " + e);
                }
                // Reached when the code is empty or the success path throws; the error then
                // carries code 0 while the callback is told false.
                listener.onError(errCode, "invalid_reponse");
                notifyCallback(false, code);
            } else {
                listener.onError(errCode, resp.errStr);
                notifyCallback(false, "");
            }
        }

    }

    private static void notifyCallback(boolean success, String code) {
        if ((null != callbackRef) && (null != callbackRef.get())) {
            callbackRef.get().onResult(success, code);
        }
        callbackRef = null;
    }
}
