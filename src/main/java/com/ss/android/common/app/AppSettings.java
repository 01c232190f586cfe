package com.ss.android.common.app;

import android.content.SharedPreferences;

import com.ss.android.db.SsDbHelper;
import com.ss.android.model.FeedItem;

/**
 * The app's settings service, got with ServiceManager.get(AppSettings.class): the user's
 * switches (danmaku, downloads), the server's switches (splash ads) and the stores they live in.
 */
public interface AppSettings {

    SharedPreferences getPreferences();

    SharedPreferences getAppSettingPrefs();

    void putLong(String key, long value);

    void putString(String key, String value);

    /**
     * Adds an item to the settings that are reported to the server.
     */
    void addSettingItem(String key, int value);

    void addSettingItem(String key, boolean value);

    /**
     * The database of the items of the given name, or the default one for null.
     */
    SsDbHelper getDbHelper(String dbName);

    /**
     * Applies an action (as a favourite) to the stored item.
     */
    void handleAction(int action, FeedItem item);

    int getLastVersionCode();

    int getNetworkPermission();

    boolean isLoggedIn();

    boolean isAppAdEnabled();

    boolean isSplashAdEnabled();

    boolean isRealtimeSplashAdEnabled();

    boolean isSplashFrequencyEnabled();

    int getSplashFrequencyLimit();

    boolean isDownloadEnabled();

    boolean isDownloadFeature();

    boolean isDownloadWording();

    boolean useDownloadWording();

    boolean isOfflineToDownload();

    boolean isDanmakuEnabled();

    boolean isDanmakuDisabled();

    boolean isDanmakuClosed();

    void setDanmakuDisabled(boolean disabled);

    void setDanmakuUserDisabled(boolean disabled);

    boolean isDanmakuGuideShown();

    void setDanmakuGuideShown(boolean shown);

    boolean isLikeGuideDisabled();

    boolean shouldShowLikeGuide();

    void setDanmakuLikeGuideShown(boolean shown);

    int getPresetGuideShownCount();

    void increasePresetGuideShownCount();

    long getLastDanmakuRefreshTime();

    void saveDanmakuRefreshTime(long time);
}
