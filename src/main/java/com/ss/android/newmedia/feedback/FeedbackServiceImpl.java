package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.AppInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.pushmanager.app.PushAppManager;
import com.ss.android.service.FeedbackService;

/**
 * The feedback screen for the app's app key, as the mine tab and the alerts open it.
 */
public class FeedbackServiceImpl implements FeedbackService {

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        BaseAppData appData = BaseAppData.getInstance();
        AppInfo appInfo = appData != null ? appData.getAppContext() : null;
        if (appInfo instanceof PushAppManager.PushAppListener) {
            intent.putExtra("key_appkey", ((PushAppManager.PushAppListener) appInfo).getAppKey());
        }
        return intent;
    }
}
