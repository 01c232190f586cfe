/*
 * Starts an offline video download for one article after checking login, storage, existing cache
 * and the chosen clarity. checkLoginThenDownload runs prepareDownload directly, or for a
 * logged-out user only after a successful login through LoginResultListener and RetryDownloadTask.
 * prepareDownload fetches the OfflineCacheService into a field that startDownloadWithClarity
 * needs, so that method must run after it. When no offline clarity is stored, the user is asked
 * through ClarityDialog, and the choice reaches startDownloadWithClarity through
 * ClaritySelectListener.
 */
package com.ss.android.article.base.feature.action.download;

import android.app.Activity;
import android.content.Context;

import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class DownloadClarityController {
    private Activity activity;
    private Article cellRef;
    private OfflineCacheService.ArticleActionListener callback;
    private OfflineVideoRecord downloadParams;
    private OfflineCacheService offlineManager;
    AppSettings settings;

    public DownloadClarityController(Activity activity, Article cellRef, OfflineVideoRecord downloadParams, OfflineCacheService.ArticleActionListener callback) {
        this.activity = activity;
        this.cellRef = cellRef;
        this.downloadParams = downloadParams;
        this.callback = callback;
        this.settings = ServiceManager.get(AppSettings.class);
    }

    /**
     * Any exception from the account calls or from preparing the download is caught and printed,
     * so this method does not throw to its caller.
     */
    public void checkLoginThenDownload() {
        AccountManager accountMan = AccountManager.getInstance();
        try {
            if (!accountMan.isLogin()) {
                accountMan.login(this.activity, AccountLoginDialog.Source.DOWNLOAD, AccountLoginDialog.Position.LIST, null, new LoginResultListener(this));
            } else {
                prepareDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first failing check. If there is no service it returns silently. If there is no
     * cache key it shows the storage-unavailable toast. If the video is already cached it shows a
     * toast whose wording depends on the download setting.
     */
    final void prepareDownload() {
        this.offlineManager = ServiceManager.get(OfflineCacheService.class);
        if (this.offlineManager == null) {
            return;
        }
        if (this.offlineManager.getCacheKey() == null) {
            ToastHelper.show(AppContext.getAppContext(), R.string.offline_sd_disable);
        } else if (this.offlineManager.isCached(this.cellRef.videoId)) {
            int tipId;
            Context context = AppContext.getAppContext();
            if (this.settings.isDownloadEnabled()) {
                tipId = R.string.download_had_cache_video;
            } else {
                tipId = R.string.offline_had_cache_video;
            }
            ToastHelper.show(context, tipId);
        } else if (VideoClaritySelector.getOfflineClarity() == -1) {
            new ClarityDialog(this.activity, -1, new ClaritySelectListener(this)).show();
        } else {
            startDownloadWithClarity();
        }
    }

    /**
     * Fills the record's other field with JSON holding the clarity, cover URL, group id and item
     * id. It also fills the article field with the article's JSON when that is available, then
     * hands the record to the service. A put that throws is only printed, so the JSON may hold
     * fewer keys.
     */
    final void startDownloadWithClarity() {
        if (this.offlineManager != null && this.cellRef != null && this.downloadParams != null) {
            JSONObject obj = new JSONObject();
            String coverUrl = ImageInfo.getUrlFromImageInfo(this.cellRef.largeImage, true);
            try {
                obj.put("clarity", VideoClaritySelector.getOfflineClarity());
                obj.put("cover_url", coverUrl);
                obj.put("group_id", this.cellRef.groupId);
                obj.put("item_id", this.cellRef.itemId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.downloadParams.other = obj.toString();
            JSONObject jection = this.cellRef.toJsonObject();
            if (jection != null) {
                this.downloadParams.article = jection.toString();
            }
            this.offlineManager.startDownload(this.activity, this.downloadParams, this.callback);
        }
    }
}
