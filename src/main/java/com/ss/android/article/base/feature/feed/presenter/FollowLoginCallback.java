/*
 * Logs a follow_login success event with login_type popup after a successful assisted login; a
 * failed login logs nothing.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.account.v2.view.AccountLoginAssistActivity;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.json.JsonUtils;

final class FollowLoginCallback implements AccountLoginAssistActivity.LoginResultCallback {
    @Override
    public void onResult(boolean success) {
        if (success) {
            EventLogger.onEvent(AppContext.getAppContext(), "follow_login", "success", 0, 0, JsonUtils.newJsonObject("login_type", "popup"));
        }
    }
}
