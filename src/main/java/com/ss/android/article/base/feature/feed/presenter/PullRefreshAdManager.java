/*
 * Keeps the list of ads shown on pull-to-refresh, caches it in the ss_refresh_ad preferences and
 * prefetches the ad images to local storage. On construction, the process-wide instance loads the
 * cached JSON, parses it into an AdList and starts an AdPrefetchTask. That task downloads each
 * image through cacheImage. The manager registers as a category listener: a category change forces
 * refreshAd, which starts a PullRefreshAdTask thread once the expiry has passed since
 * lastFetchTime. handleMsg runs on the main looper and, for what 10, replaces the current list and
 * prefetches its images.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.thread.NamedThread;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.common.ui.BaseImageManager;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PullRefreshAdManager implements WeakHandler.MessageCallback,
        CategoryManager.CategoryListener {

    /**
     * Holds only ads that passed isValid, in response order.
     */
    public static class AdList {

        public final List<AdItem> ads = new ArrayList<>();

        /**
         * A null array leaves the list unchanged. Any exception stops parsing but keeps the ads
         * already added, so a bad element leaves a partial list.
         */
        public void parseAds(JSONArray arr) {
            if (arr == null) {
                return;
            }

            try {
                int nLength = arr.length();
                JSONObject itemObject = null;
                AdItem ad = null;
                for (int i = 0; i < nLength; ++i) {
                    itemObject = arr.optJSONObject(i);
                    if (itemObject != null) {
                        ad = new AdItem();
                        ad.parseJson(itemObject);
                        if (ad.isValid()) {
                            ads.add(ad);
                        }
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * One ad creative parsed from a JSON object. Interval ads are parsed with the same method, so
     * they can nest.
     */
    public static class AdItem {

        public long creativeId;

        public boolean isDayMode;

        public String imageType;

        public long startTime;

        public long endTime;

        public String logExtra;

        public ImageInfo imageInfo;

        public final ArrayList<String> channels = new ArrayList<>();

        public List<String> shownTrackUrls = new ArrayList<>();

        public List<String> fullyShownTrackUrls = new ArrayList<>();

        public final List<AdItem> intervalAds = new ArrayList<>();

        /**
         * Lists are appended to, never cleared, so calling this twice on one item accumulates
         * channels, track URLs and interval ads.
         */
        public void parseJson(JSONObject json) {

            creativeId = json.optLong("creative_id");

            imageInfo = ImageInfo.fromJson(json.optJSONObject("image_info"), false);

            logExtra = json.optString("log_extra");

            int isDayMode = json.optInt("is_day_mode");
            this.isDayMode = isDayMode == 0;

            // Empty strings are skipped here and in both track-URL lists.
            JSONArray arr = json.optJSONArray("channel");
            if (arr != null && arr.length() > 0) {
                final int nLength = arr.length();
                String channel;
                for (int i = 0; i < nLength; ++i) {
                    channel = arr.optString(i);
                    if (channel != null && !StringUtils.isEmpty(channel)) {
                        channels.add(channel.toString());
                    }
                }
            }

            imageType = json.optString("image_type");

            startTime = json.optLong("start_time");

            endTime = json.optLong("end_time");

            arr = json.optJSONArray("shown_track_url");
            if (arr != null && arr.length() > 0) {
                final int nLength = arr.length();
                String url;
                for (int i = 0; i < nLength; ++i) {
                    url = arr.optString(i);
                    if (url != null && !StringUtils.isEmpty(url)) {
                        shownTrackUrls.add(url.toString());
                    }
                }
            }

            arr = json.optJSONArray("fully_shown_track_url");
            if (arr != null && arr.length() > 0) {
                final int nLength = arr.length();
                String url;
                for (int i = 0; i < nLength; ++i) {
                    url = arr.optString(i);
                    if (url != null && !StringUtils.isEmpty(url)) {
                        fullyShownTrackUrls.add(url.toString());
                    }
                }
            }

            // Interval ads that fail isValid are dropped.
            arr = json.optJSONArray("interval_ads");
            if (arr != null && arr.length() > 0) {
                final int nLength = arr.length();
                JSONObject itemObj = null;
                AdItem ad = null;
                for (int i = 0; i < nLength; ++i) {
                    itemObj = arr.optJSONObject(i);
                    if (itemObj != null) {
                        ad = new AdItem();
                        ad.parseJson(itemObj);
                        if (ad.isValid()) {
                            intervalAds.add(ad);
                        }
                    }
                }
            }
        }

        /**
         * optLong gives 0 for a missing creative_id, so then only an image is required; a negative
         * id is rejected.
         */
        public boolean isValid() {
            return creativeId >= 0 && imageInfo != null;
        }
    }

    private static final Object lock = new Object();

    private static PullRefreshAdManager instance = null;

    /**
     * Created on the main looper, so handleMsg runs on the main thread.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    private Context context;

    private AppData adManager;

    private final SharedPreferences preferences;

    private AdList adList;

    private long lastFetchTime = 0;

    /**
     * Set once cached ads are loaded, so loadCachedAds parses the preferences at most once per
     * instance. It stays false while refresh ads are disabled.
     */
    private boolean initialized = false;

    /**
     * Synchronized so that concurrent first calls create a single instance. The constructor keeps
     * only the application context.
     */
    public static synchronized PullRefreshAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new PullRefreshAdManager(context);
        }

        return instance;
    }

    private PullRefreshAdManager(Context context) {
        adList = new AdList();
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences("ss_refresh_ad", Context.MODE_PRIVATE);
        adManager = AppData.getInstance();
        loadCachedAds();

        CategoryManager.getInstance(this.context).addListener(this);
    }

    private void loadCachedAds() {
        if (adManager.isRefreshAdDisabled() || initialized) {
            return;
        }

        initialized = true;

        String adsStr = "";
        // The shared lock guards the reads of the stored ad string and the fetch time.
        synchronized (lock) {
            adsStr = preferences.getString("pull_refresh_ad_str", "");
            lastFetchTime = preferences.getLong("last_fetch_time", 0);
        }

        if (!StringUtils.isEmpty(adsStr)) {
            AdList ads = parseAds(adsStr);
            if (ads != null) {
                adList = ads;
                prefetchAdImages(adList);
            }
        }
    }

    /**
     * Returns null for an empty string. Malformed JSON still yields a non-null, possibly empty
     * AdList, because the exception is swallowed.
     */
    private AdList parseAds(String adStr) {
        AdList ads = new AdList();
        if (StringUtils.isEmpty(adStr)) {
            ads = null;
        } else {
            try {
                ads.parseAds(new JSONArray(adStr));
            } catch (Exception e) {
            }
        }
        return ads;
    }

    public void refreshAd(boolean forceRefresh) {
        if (adManager.isRefreshAdDisabled() || !NetworkUtils2.isNetworkAvailable()) {
            return;
        }

        // With forceRefresh the expiry stays 0, so any time elapsed since the last fetch triggers
        // a request.
        long expreSec = 0;
        if (!forceRefresh) {
            expreSec = adManager.getRefreshAdExpireSec();
            // The configured value is in seconds and is used only when above ten minutes. For
            // example, 1800 becomes 1,800,000 ms, while 300 or 0 falls back to twelve hours,
            // 43,200,000 ms.
            if (expreSec > 10 * 60) {
                expreSec *= 1000;
            } else {
                expreSec = 12 * 60 * 60 * 1000;
            }
        }
        if (System.currentTimeMillis() - lastFetchTime > expreSec) {
            // The request work runs in PullRefreshAdTask, off the calling thread.
            new NamedThread(new PullRefreshAdTask(this),
                    "pull_refresh_ad_manager", true).start();
        }
    }

    void onRefresh() {

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                // The instanceof check also filters out a null obj.
                if (msg.obj instanceof AdList) {
                    AdList ads = (AdList) msg.obj;
                    if (ads != null) {
                        adList = ads;
                        prefetchAdImages(adList);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns without doing anything when the list is null, the network is down, storage is
     * unavailable or there are no ads. Any exception is swallowed.
     */
    private void prefetchAdImages(AdList adList) {
        if (adList == null || !NetworkUtils2.isNetworkAvailable()) {
            return;
        }

        try {
            final BaseImageManager imageCache = new BaseImageManager(context);
            if (!imageCache.isStorageAvailable()) {
                return;
            }

            List<AdItem> ads = adList.ads;
            if (ads == null || ads.isEmpty()) {
                return;
            }

            // Images download on the task's own thread, so this method returns immediately.
            AdPrefetchTask task = new AdPrefetchTask(this, ads, imageCache);

            task.start();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the image is already cached or a download succeeds. A failure that throws
     * nothing is retried once. A thrown error is retried only when AdUtils marks its API error
     * code as retryable. An exception from the retry is caught by the outer block and yields
     * false.
     */
    boolean cacheImage(final BaseImageManager imageCache, ImageInfo pic) {
        boolean result = false;

        if (pic == null) {
            return false;
        }

        try {
            String key = pic.getKey();

            String directory = imageCache.getHashedDirectory(key);
            String subDirectory = imageCache.getExternalPath(key);
            String filename = imageCache.getFileName(key);
            String filePath = null;

            if (imageCache.isCached(key)) {
                result = true;
            } else {
                // a failed first attempt is retried unless it threw a non-retryable error
                boolean retryDownload = true;
                try {
                    result = AdUtils.downloadImage(null, -1, pic.mUri,
                            pic.mUrlList, directory, subDirectory, filename,
                            filePath, null);
                } catch (Throwable t) {
                    int errorCode = TtUtils.getApiErrorCode(context, t);
                    retryDownload = AdUtils.isRetryableError(errorCode);
                }

                if (!result && retryDownload) {
                    result = AdUtils.downloadImage(null, -1, pic.mUri,
                            pic.mUrlList, directory, subDirectory, filename,
                            filePath, null);
                }
            }
        } catch (Throwable t) {

        }
        return result;
    }

    @Override
    public void onCategoriesUpdated(boolean categoryChanged) {
        // Only an actual category change triggers a forced refresh.
        if (categoryChanged) {
            refreshAd(categoryChanged);
        }
    }

    @Override
    public void onCategoriesReset() {

    }

    @Override
    public void onCategoryChanged(FeedCell item) {

    }

    /**
     * Thread base class whose final run wraps execute in a catch-all, so a failing subclass ends
     * its thread quietly. execute does nothing unless overridden.
     */
    static class BackgroundTask extends Thread {

        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable e) {
            }
        }

        public void execute() {

        }
    }
}
