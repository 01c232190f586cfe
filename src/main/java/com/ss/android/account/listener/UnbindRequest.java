/*
 * Unbinds one third-party platform from the account and reports the result through the given
 * Handler. run() fetches the platform's unbind URL with a GET. It sends message 1019 carrying the
 * platform name when the response passes isApiSuccess, and otherwise sends 1020 with the platform
 * name and an error code in arg1.
 */
package com.ss.android.account.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.common.DetailEventUtils;

import org.json.JSONObject;

public class UnbindRequest extends DetailEventUtils
{
    Context appContext;

    Handler handler;
	
    String platform;

    public UnbindRequest(Context context, Handler handler, String platform)
    {
        // Only the application context is kept; it is used only to let AccountDelegate turn a
        // thrown failure into an error code.
        appContext = context.getApplicationContext();
        this.handler = handler;
		this.platform = platform;
    }

    @Override
    public void run()
    {
        int errorCode = 18; // unknown error

        String commandUrl;
        try
        {
            commandUrl = AccountManager.getUnbindUrl(this.platform);
            Logger.d("snssdk", ("logout " + commandUrl));
            String result = NetworkUtils2.executeGet(4096, commandUrl);
            // A null or empty body, or a parsed response that fails isApiSuccess, falls through to
            // message 1020 with errorCode still 18.
            if ((result != null) && (result.length() != 0))
            {
                JSONObject resposeJson = new JSONObject(result);
                if (isApiSuccess(resposeJson))
                {
                    Message msg = handler.obtainMessage(1019, platform);
                    handler.sendMessage(msg);
                    return;
                }
                Logger.w("snssdk", ("unbind fail: " + result));
            }
        } catch (Throwable t) {
            // Any throwable, including a JSON parse error, becomes the error code sent in arg1 of
            // 1020.
            errorCode = AccountDelegate.getInstance().handleError(appContext, t);
        }
        Message msg = handler.obtainMessage(1020, platform);
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }
}
