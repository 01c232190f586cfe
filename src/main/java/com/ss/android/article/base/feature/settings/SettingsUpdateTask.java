/*
 * Task that fetches settings from the server and hands them to its SettingsManager. When the
 * network is available it requests the settings URL with apply=1 and parses the body as a
 * SettingsResponse. Only if general passes CategoryExtra.isValid does it apply and save that
 * response. The callback, when present, is always dispatched with the manager's current settings,
 * whether the fetch succeeded, was skipped, failed or threw.
 */
package com.ss.android.article.base.feature.settings;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.common.util.VideoViewController;
import com.ss.android.proto.ProtoParser;
import com.ss.android.proto.model.CategoryExtra;

class SettingsUpdateTask extends DetailEventUtils {
    final SettingsManager manager;
    final ResultCallback callback;

    SettingsUpdateTask(SettingsManager manager, String threadName, ResultCallback callback) {
        super(threadName);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (NetworkUtils2.isNetworkAvailable()) {
                UrlBuilder ub = new UrlBuilder();
                ub.setUrl(ArticleUrls.APP_SETTINGS);
                ub.addParam("apply", 1);
                SettingsResponse response = ProtoParser.parse(NetworkUtils2.fetchResponse(ub.build(), null, null, null, null,
                        false), new SettingsResponse());
                if (Logger.debug()) {
                    Logger.d("VideoSettingsHelper", "checkUpdate: url = " + ub.build() + ", response = " + response);
                }
                // A null response or an invalid general section leaves the current settings
                // untouched and unsaved.
                if (response != null && CategoryExtra.isValid(response.general)) {
                    // applySettings stamps the ids and swaps the reference before save writes it,
                    // so the stored copy matches what readers see.
                    manager.applySettings(response);
                    manager.save();
                }
            }
        } catch (Throwable e) {}
        if (callback != null) {
            // manager.settings is read after any apply, so the callback gets the new settings on
            // success and the previous ones otherwise.
            VideoViewController.dispatch(callback, null, manager.settings);
        }
    }
}
