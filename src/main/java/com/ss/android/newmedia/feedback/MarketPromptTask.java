package com.ss.android.newmedia.feedback;

import android.content.Context;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.newmedia.ServerUrlConfig;

import org.json.JSONObject;

/**
 * Asks the feedback command service what to prompt the user with (a reply to their feedback, a
 * rating in the market when a market app is there) and hands the answer to the alert manager's
 * handler as message 10.
 */
class MarketPromptTask extends DetailEventUtils {
    static final int MSG_ALERT_RESPONSE = 10;

    private final CallbackHandler handler;
    private final boolean hasMarketApp;

    MarketPromptTask(Context context, CallbackHandler handler, boolean hasMarketApp) {
        super("MarketPrompt");
        this.handler = handler;
        this.hasMarketApp = hasMarketApp;
    }

    void show() {
        start();
    }

    @Override
    public void run() {
        try {
            String url = ServerUrlConfig.feedbackCommandPath + "?has_market=" + (hasMarketApp ? 1 : 0);
            String answer = NetworkUtils2.executeGet(20480, url);
            if (StringUtils.isEmpty(answer)) {
                return;
            }
            JSONObject json = new JSONObject(answer);
            if (!isApiSuccess(json)) {
                return;
            }
            handler.sendMessage(handler.obtainMessage(MSG_ALERT_RESPONSE, AlertResponse.fromJson(json)));
        } catch (Exception e) {
            Logger.d("AlertManager", "market prompt error: " + e);
        }
    }
}
