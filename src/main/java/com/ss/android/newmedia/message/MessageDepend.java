package com.ss.android.newmedia.message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.newmedia.ServerUrlConfig;
import com.ss.android.pushmanager.PushSettings;

/**
 * What the app lends the push manager: its HTTP client and the urls of the local-push payload and
 * of the partner apps' config.
 */
public class MessageDepend implements PushSettings.Depend {

    public static final String LOCAL_PUSH_PATH = ArticleUrls.LOCAL_PUSH;

    private static MessageDepend sInstance;

    public static synchronized MessageDepend getInstance() {
        if (sInstance == null) {
            sInstance = new MessageDepend();
        }
        return sInstance;
    }

    @Override
    public String httpGet(int maxLength, String url) throws Exception {
        return NetworkUtils2.executeGet(maxLength, url);
    }

    @Override
    public String getPartnersConfigUrl() {
        return ServerUrlConfig.partnersConfigPath;
    }
}
