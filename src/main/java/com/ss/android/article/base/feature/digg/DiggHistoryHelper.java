/*
 * Sends a request to the account history URL with action dellike on a DetailEventUtils worker
 * started by startThread, and reports the outcome through a callback. The call counts as a success
 * only when the JSON reply's message is exactly success.
 */
package com.ss.android.article.base.feature.digg;

import com.bytedance.article.common.network.NetworkUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.Callback;
import com.ss.android.common.util.CallbackUtils;

import org.json.JSONObject;

public class DiggHistoryHelper
{
    public static class DeleteHistoryThread extends DetailEventUtils
    {

        private Callback<Void> callback;

        @Override
        public void run()
        {
            UrlBuilder builder = new UrlBuilder();
            builder.setUrl(AccountManager.HISTORY_URL);
            builder.addParam("action", "dellike");
            String url = builder.build();
            boolean success = false;
            try
            {
                String response = NetworkUtils.request(1024, url, builder.getParams());
                // A null or empty reply returns here, so neither notifySuccess nor notifyFailure
                // runs.
                if(response == null || response.length() == 0)
                    return;
                // A missing message key throws and is caught, which leaves success false, as does
                // any network or parse error.
                success = "success".equals((new JSONObject(response)).getString("message"));
            }
            catch(Throwable throwable)
            {
                // a failed request is reported as failure below
            }
            if(success)
                CallbackUtils.notifySuccess(callback, null, null);
            else
                CallbackUtils.notifyFailure(callback, null, null);
        }

        public DeleteHistoryThread(Callback<Void> callback)
        {
            super("DeleteHistoryThread");
            this.callback = callback;
        }
    }


    public DiggHistoryHelper()
    {
    }

    public static void deleteHistory(Callback<Void> callback)
    {
        // With a null callback nothing is started, so the request is never sent.
        if(callback != null)
            (new DeleteHistoryThread(callback)).startThread();
    }
}
