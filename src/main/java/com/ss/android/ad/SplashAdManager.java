/*
 * Manages splash-screen ads: it fetches ad lists from the ad service, stores them as JSON in the
 * "ss_splash_ad" preferences, rebuilds an in-memory AdBundle from those preferences, picks an
 * eligible ad at launch and draws it into ImageViews. Data goes from fetchAds, which saves the raw
 * response and posts MSG_DATA_REFRESHED to a main-looper handler, to onDataRefreshed, which
 * reloads everything through loadFromPrefs and starts image preloading. pickSplashAd runs
 * candidates through isEligible, which counts each outcome per ad in StatusHistory records. Those
 * counts and the preload ids are saved to preferences, sent with the next request and then
 * removed. One static LOCK guards the preferences and the shared maps, and the bundle stays empty
 * until init or a successful refresh runs.
 */
package com.ss.android.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.compat.DisplaySizeCompat;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.io.FileUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.ad.model.AdModel;
import com.ss.android.article.videp.R;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.ui.BaseImageManager;
import com.ss.android.common.util.BoundedIdList;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.image.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Singleton that implements the handler callback, so messages posted to the main-looper
 * WeakHandler arrive in handleMessage.
 */
public class SplashAdManager implements WeakHandler.IHandler {

    /**
     * Held around the "ss_splash_ad" preference reads and writes and around use of the history,
     * preload-id and launcher-intent collections.
     */
    private static final Object LOCK = new Object();
    /**
     * Always the application context, set once in the constructor.
     */
    Context context;

    /**
     * Reusable buffer that getBannerHeight fills with the display size on each call.
     */
    private final Point screenSize = new Point();

    /**
     * Notified in onDataRefreshed after a successful fetch has been reloaded from preferences.
     */
    private final WeakContainer<RefreshListener> listeners = new WeakContainer<>();

    /**
     * Time of the last successful refresh, set in onDataRefreshed; tryFetch waits more than an
     * hour past it.
     */
    private long lastFetchTime = 0;

    /**
     * Time of the last started fetch, whether or not it succeeded, used for the two-minute retry
     * gate.
     */
    private long lastAttemptTime = 0;
    /**
     * True from the moment tryFetch starts a task until the handler receives a refreshed or failed
     * message; it blocks overlapping fetches.
     */
    private boolean fetching = false;
    /**
     * Makes init load from preferences only once per instance.
     */
    private boolean loaded = false;

    /**
     * Current parsed ads; it starts empty and is replaced on each loadFromPrefs.
     */
    private AdBundle bundle = new AdBundle();

    /**
     * Launcher ad ids restored from and saved to "launcher_ads_handled", created with a bound of
     * 50.
     */
    private final BoundedIdList handledLauncherAds = new BoundedIdList(50);
    /**
     * Maps a launcher ad id to its intent string, persisted as "id|intent" pairs joined by "@".
     */
    private final Map<String, String> launcherAdIntents = new HashMap<String, String>();
    private static SplashAdManager instance = null;
    /**
     * Per-ad counts of eligibility outcomes keyed by ad id, rebuilt from "last_logs" on every load
     * and emptied once they are sent with a request.
     */
    private HashMap<Long, StatusHistory> adHistories;
    /**
     * Ad ids persisted under "preload_ids"; like the histories, it is recreated on load and
     * cleared when request parameters are built.
     */
    Set<Long> preloadIds;

    /**
     * Message codes handled on the main looper: the first two end a fetch, the other two persist
     * launcher state.
     */
    private static final int MSG_DATA_REFRESHED = 10;
    private static final int MSG_REQUEST_FAILED = 11;

    private static final int MSG_SAVE_LAUNCHER_ID = 103;
    private static final int MSG_SAVE_LAUNCHER_INTENT = 104;

    private SplashAdManager(Context context) {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Bound to the main looper, so handleMessage and everything it calls run on the main thread,
     * whichever thread posts.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this
    );

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized SplashAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashAdManager(context);
        }
        return instance;
    }

    public void init() {
        // Only the first call loads; later refreshes reload through onDataRefreshed instead.
        if (!loaded) {
            loaded = true;
            loadFromPrefs();
        }
    }

    /**
     * Reads all stored strings under LOCK, then rebuilds the launcher data and the ad bundle
     * outside it. A parse error in the histories or preload ids silently abandons the rest of that
     * block, leaving those collections partly filled or empty.
     */
    private void loadFromPrefs() {
        String splashStr = null;
        String strBroadcast = null;
        String launcherAdsHandled = null;
        String launcherAdsHandledIntent = null;
        long fetchTime = 0;
        long closeBtnDelay = 0;
        synchronized (LOCK) {
            SharedPreferences prefs = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
            splashStr = prefs.getString("splash_str", "");
            strBroadcast = prefs.getString("splash_broadcast_str", "");
            launcherAdsHandled = prefs.getString("launcher_ads_handled", "");
            launcherAdsHandledIntent = prefs.getString("launcher_ads_handled_intent", "");
            fetchTime = prefs.getLong("fetch_time", 0);
            closeBtnDelay = prefs.getLong("adsage_close_protect", 0);
            // Fresh collections replace the old ones, so counts gathered since the last
            // saveToPrefs are dropped in favour of what was stored.
            preloadIds = new HashSet<>();
            adHistories = new HashMap<>();
            
            try {
                String lastLog = prefs.getString("last_logs", "");
                if (!StringUtils.isEmpty(lastLog))  { 
                    JSONArray array = new JSONArray(lastLog);
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject json = array.optJSONObject(i);
                        if (json != null && json.has("id") && json.has("history")) {
                            long id = json.optLong("id");
                            JSONArray historyJSON = json.optJSONArray("history");
                            StatusHistory history = new StatusHistory();
                            history.load(historyJSON);
                            adHistories.put(id, history);
                        }
                    }
                }
                // Stored as a JSON array of longs such as [12,34].
                String preloads = prefs.getString("preload_ids", "");
                if (!StringUtils.isEmpty(preloads)) {
                    JSONArray array = new JSONArray(preloads);
                    for (int i = 0; i < array.length(); ++i) {
                        preloadIds.add(array.optLong(i));
                    }
                }
            } catch (Exception e) {
            }
        }

        try {
            if (!StringUtils.isEmpty(launcherAdsHandled)) {
                try {
                    restoreHandledLauncherAds(launcherAdsHandled);
                } catch (Exception e) {
                }
            }
            if (!StringUtils.isEmpty(launcherAdsHandledIntent)) {
                try {
                    parseLauncherAdIntents(launcherAdsHandledIntent);
                } catch (Exception e) {
                }
            }
            // buildBundle never returns null, so the stored data always replaces the in-memory
            // bundle, even when both strings are empty, and preloading starts for that new bundle.
            final AdBundle bundle = buildBundle(splashStr, strBroadcast, fetchTime, closeBtnDelay);
            if (bundle != null) {
                this.bundle = bundle;
            }
            preloadAds(bundle);
        } catch (Exception e) {
        }
    }

    /**
     * Parses the stored splash list and broadcast JSON into a new bundle. A malformed string
     * leaves only its own part empty and does not fail the whole build.
     */
    private AdBundle buildBundle(String adsStr, String bannerStr, long fetchTime, long closeDelay) {
        AdBundle bundle = new AdBundle();
        if (!StringUtils.isEmpty(adsStr)) {
            try {
                JSONArray ads = new JSONArray(adsStr);
                bundle.parseAds(ads, fetchTime);
            } catch (Exception e) {
            }
        }
        if (!StringUtils.isEmpty(bannerStr)) {
            try {
                JSONObject broadcast = new JSONObject(bannerStr);
                bundle.parseBanner(broadcast, fetchTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bundle.closeButtonDelay = closeDelay;
        return bundle;
    }

    /**
     * Zeroing lets the hourly gate in tryFetch pass on the next call; the two-minute attempt gate
     * still applies.
     */
    public void resetFetchTime() {
        lastFetchTime = 0;
    }

    /**
     * Starts a background AdTask only when no fetch is running and both time gates and the network
     * allow it; the outcome comes back through handleMessage.
     */
    public void tryFetch() {
        if (fetching) {
            return;
        }

        long now = System.currentTimeMillis();

        // at most once an hour, and no retry within two minutes
        if (now - lastFetchTime > 3600000L
                && now - lastAttemptTime > 120000L
                && NetworkUtils2.isNetworkAvailable()) {
            fetching = true;
            // Recorded before the task starts, so a failed attempt also blocks retries: a failure
            // at time t allows the next try only after t + 120000 ms.
            lastAttemptTime = now;
            // Splash height and the full-screen flag are computed on the calling thread and passed
            // to the task.
            int splashHeight = getSplashHeight();
            boolean splashFullScreen = context.getResources().getBoolean(
                    R.bool.splash_full_screen);
            final AdTask t = new AdTask(this,
                    "AppAd-Thread", IRequest.Priority.LOW, splashHeight, splashFullScreen);
            t.start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Both fetch outcomes clear fetching; only a refresh reloads and notifies listeners.
        // Launcher saves run here so their preference writes happen on the main thread.
        switch (msg.what) {
        case MSG_DATA_REFRESHED:
            fetching = false;
            onDataRefreshed();
            break;

        case MSG_REQUEST_FAILED:
            fetching = false;
            break;

        case MSG_SAVE_LAUNCHER_ID:
            saveHandledLauncherAds();
            break;

        case MSG_SAVE_LAUNCHER_INTENT:
            saveLauncherAdIntents();
            break;

        default:
            break;
        }
    }

    /**
     * Returns the first eligible candidate in list order: for each ad its interval creatives come
     * first, then the ad itself, and the fallback banner is tried only when no listed ad
     * qualified. Every isEligible call records a status count, and the counts are saved before
     * returning whether or not an ad was found. Passing onForeground false turns on the
     * leave-interval check against lastLeave.
     */
    public SplashAd pickSplashAd(boolean onForeground, long lastLeave) {
        long now = System.currentTimeMillis();
        // A single last-show time drives the splash-interval check of every candidate.
        long lastShow = AdDelegate.getInstance().getLastShowTime();
        // The local copy keeps the walk on one bundle even if loadFromPrefs replaces the field in
        // the meantime.
        AdBundle bundle = this.bundle;
        SplashAd splash = null;

        if (bundle != null && (bundle.ads != null || bundle.banner != null)) {
            boolean eligible = false;
            boolean fromBanner = false;
            
            try {
                if (bundle.ads != null) {
                    for (SplashAd ad : bundle.ads) {
                        if (ad.intervalCreatives != null && !ad.intervalCreatives.isEmpty()) {
                            for (SplashAd ientry : ad.intervalCreatives) {
                                if (ientry != null && ientry.isValid()
                                        && isEligible(ientry, now, lastShow, onForeground, lastLeave)) {
                                    splash = ientry;
                                    eligible = true;
                                    break;
                                }
                            }

                            if (eligible) {
                                break;
                            }
                        }

                        // the ad itself is also checked when none of its interval creatives qualifies
                        if (isEligible(ad, now, lastShow, onForeground, lastLeave)) {
                            splash = ad;
                            eligible = true;
                            break;
                        }
                    }
                }
                
                if (!eligible && bundle.banner.isValid()
                        && isEligible(bundle.banner, now, lastShow, onForeground, lastLeave)) {
                    splash = bundle.banner;
                    eligible = true;
                    fromBanner = true;
                }
            } catch (Exception e) {
                splash = null;
                eligible = false;
            }

            // A banner pick also clears the stored broadcast JSON, so the next load from
            // preferences no longer offers it.
            if (eligible) {
                try {
                    saveToPrefs();
                    if (fromBanner) {
                        clearShownAd(1);
                    }
                    return splash;
                } catch (Exception e) {
                }
            }

            // The no-pick path, including a caught failure, still saves the counts just recorded.
            saveToPrefs();
        } else {
            splash = null;
        }
        
        return splash;
    }

    /**
     * Runs the checks in a fixed order and keeps the code of the first failure, or 0 when all
     * pass; that code is counted in the ad's history even for an eligible ad. Codes: 1 not yet
     * showable, 2 expired, 3 left too recently, 4 shown too recently, 5 shouldSkip, 6 image not
     * cached, 7 not taller than wide, 8 frequency limit.
     */
    private boolean isEligible(SplashAd ad, long now, long lastShowTime, boolean onForeground, long lastLeave) {
        int code = 0;
        boolean eligible = true;
        
        // Example: an ad fetched at T with display_after 60 has show time T + 60000, so any
        // earlier now gives code 1.
        if (ad.getShowTime() > now) {
            eligible = false;
            code = 1;
        }
        
        // When expire_seconds is absent the expire time equals the fetch time, so the ad fails
        // here as soon as now passes it.
        if (eligible && ad.getExpireTime() < now) {
            eligible = false;
            code = 2;
        }
        
        // Example: with a 600 s leave interval and a leave 5 minutes ago, 300000 < 600000 gives
        // code 3. The check is skipped when onForeground is true.
        if (eligible && !onForeground && now - lastLeave < ad.getLeaveIntervalMs()) {
            eligible = false;
            code = 3;
        }
        
        if (eligible && now - lastShowTime < ad.getSplashIntervalMs()) {
            eligible = false;
            code = 4;
        }
        
        if (eligible && ad.shouldSkip(context)) {
            eligible = false;
            code = 5;
        }
        
        if (eligible && !hasImageCached(ad.image)) {
            eligible = false;
            code = 6;
        }

        // Only portrait creatives pass: 1080x1920 passes, while 1920x1080 or a square gives code
        // 7.
        if (eligible && ad.height <= ad.width) {
            eligible = false;
            code = 7;
        }

        if (eligible && !SplashFrequencyHelper.getInstance().shouldShow(ad)) {
            eligible = false;
            code = 8;
            if (Logger.debug()) {
                Logger.d("FrequencyHelper", "Ad[" + ad.adId + "] has been skipped by frequency strategy");
            }
        }
        
        // A history entry is created the first time an ad id is seen, so every checked ad gets
        // one.
        synchronized (LOCK) {
        if (adHistories != null) {
            if (!adHistories.containsKey(ad.adId)) {
                StatusHistory history = new StatusHistory();
                adHistories.put(ad.adId, history);
            }
            StatusHistory history = adHistories.get(ad.adId);
            if (history != null) {
                history.increment(code);
            }
        }
        }
        
        return eligible;
    }

    /**
     * Writes the histories as [{"id":..,"history":[..]}] and the preload ids as a JSON array under
     * LOCK. Any failure abandons the whole write.
     */
    void saveToPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        
        try {
            synchronized (LOCK) {
            if (adHistories != null) {
                JSONArray array = new JSONArray();
                Set<Long> keys = adHistories.keySet();
                
                for (long key : keys) {
                    StatusHistory history = adHistories.get(key);
                    if (history != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("id", key);
                        obj.put("history", history.toJson());
                        array.put(obj);
                    }
                }
                
                editor.putString("last_logs", array.toString());
            }
            
            if (preloadIds != null) {
                JSONArray array = new JSONArray();
                int count = 0;
                
                // The break fires only once count passes 200, so at most 201 ids are written.
                for (long id : preloadIds) {
                    if (count > 200) {
                        break;
                    }
                    array.put(id);
                    ++count;
                }
                
                editor.putString("preload_ids", array.toString());
            }
            }
            
            PreferencesUtils.apply(editor);
        } catch (Throwable e) {
        }
    }

    /**
     * onForeground is true, so isEligible never consults the lastLeave value passed here.
     */
    public SplashAd getSplashAd() {
        return pickSplashAd(true, AdDelegate.getInstance().getNextShowTime());
    }
    
    /**
     * Removes the intent, so each one is handed out only once. A save is posted even when no entry
     * matched, which rewrites the remaining map; empty input returns null without posting.
     */
    public String takeLauncherAdIntent(String launcherAd) {
        String launcherAdIntentStr = null;
        try {            
            if (StringUtils.isEmpty(launcherAd)) {
                return launcherAdIntentStr;
            }

            try {
                synchronized (LOCK) {
                    launcherAdIntentStr = launcherAdIntents.remove(launcherAd);
                }
                
                if (Logger.debug()) {
                    Logger.d("launcher_ad", "getLauncherAdIntentStr intentStr = " + launcherAdIntentStr);
                }
                
                handler.sendEmptyMessage(MSG_SAVE_LAUNCHER_INTENT);
            } catch (Exception e) {
            }
        } catch (Exception ex) {
        }
        return launcherAdIntentStr;
    }

    /**
     * Skipped unless AdDelegate reports itself available, which leaves the list empty.
     */
    private void restoreHandledLauncherAds(String idsStr) {
        if (!StringUtils.isEmpty(idsStr) && AdDelegate.getInstance().isAvailable()) {
            handledLauncherAds.loadFrom(idsStr);
        }
    }

    /**
     * Replaces the map with pairs parsed from "id|intent@id|intent". Example: "a|x@b|y" gives a→x
     * and b→y; a segment such as "c" or "c|d|e" is dropped because it does not split into exactly
     * two parts. It does not take LOCK.
     */
    public void parseLauncherAdIntents(String s) {
        if (StringUtils.isEmpty(s)) {
            return;
        }

        try {          
            if (Logger.debug()) {
                Logger.d("launcher_ad", "parseLauncherAdHandledIntentStr = " + s);
            }
            
            launcherAdIntents.clear();
            
            String[] resOut = s.split("@");
            if (resOut != null) {
                for (String re : resOut) {
                    // The pipe is escaped because split takes a regular expression.
                    String[] idAndIntent = re.split("\\|");
                    if (!(idAndIntent == null || idAndIntent.length != 2)) {
                        String id = idAndIntent[0];
                        String intent = idAndIntent[1];
                        launcherAdIntents.put(id, intent);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the "id|intent@…" form that parseLauncherAdIntents reads and skips entries whose
     * intent is empty; an empty map or an error gives an empty string.
     */
    private String serializeLauncherAdIntents() {
        String result = "";

        try {
            if (launcherAdIntents != null && !launcherAdIntents.isEmpty()) {
                try {
                    synchronized (LOCK) {
                        StringBuilder sb = new StringBuilder();
                        Set<Map.Entry<String, String>> entrySet = launcherAdIntents.entrySet();
                        int i = 0;
                        for (Map.Entry<String, String> entry : entrySet) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (!StringUtils.isEmpty(value)) {
                                if (i != entrySet.size() - 1) {
                                    sb.append(key).append("|").append(value).append("@");
                                    i++;
                                } else {
                                    sb.append(key).append("|").append(value);
                                }
                            }
                        }
                        result = sb.toString();
                        if (Logger.debug()) {
                            Logger.d("launcher_ad", "getLauncherAdHandledIntentStr = " + result);
                        }
                    }
                } catch (Exception e) { }
            }
        } catch (Exception ex) { }

        return result;
    }

    /**
     * Stamps the success time, rebuilds all state from the preferences that fetchAds just wrote,
     * then notifies the listeners.
     */
    private void onDataRefreshed() {
        this.lastFetchTime = System.currentTimeMillis();
        loadFromPrefs();
        
        for (RefreshListener listener : listeners) {
            if (listener != null) {
                listener.onRefreshed();
            }
        }
    }

    /**
     * Turns the response into the strings that saveAdData stores; a null list becomes an empty
     * string, which saveAdData leaves unwritten.
     */
    private void saveResponse(JSONArray ads, JSONObject broadcast, long fetchTime, long closeBtnDelay) {
        try {
            String adsStr = "";
            String broadCastStr = "";
            
            if (ads != null) {
                adsStr = ads.toString();
            }
            
            // the broadcast ad is only stored when no splash list came back
            if (broadcast != null && StringUtils.isEmpty(adsStr) && StringUtils.isEmpty("")
                    && StringUtils.isEmpty("") && StringUtils.isEmpty("")) {
                broadCastStr = broadcast.toString();
            }
            
            saveAdData(adsStr, broadCastStr, fetchTime, closeBtnDelay);
        } catch (Exception e) {
        }
    }

    /**
     * Serializes outside LOCK and writes an empty string when nothing is held, which clears any
     * stale stored list.
     */
    private void saveHandledLauncherAds() {
        if (handledLauncherAds != null) {
            String handledAds = handledLauncherAds.serialize();
            synchronized (LOCK) {
                try {
                    SharedPreferences.Editor prefsEdit = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE).edit();
                    if (!TextUtils.isEmpty(handledAds))  {
                        prefsEdit.putString("launcher_ads_handled", handledAds);
                    } else {
                        prefsEdit.putString("launcher_ads_handled", "");
                    }
                    PreferencesUtils.apply(prefsEdit);
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Same pattern as the handled-id save, but for the intent map under
     * "launcher_ads_handled_intent".
     */
    private void saveLauncherAdIntents() {
        if (launcherAdIntents != null) {
            String handledAds = serializeLauncherAdIntents();
            synchronized (LOCK) {
                try {
                    SharedPreferences.Editor prefsEdit = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE).edit();
                    if (!TextUtils.isEmpty(handledAds))  {
                        prefsEdit.putString("launcher_ads_handled_intent", handledAds);
                    } else {
                        prefsEdit.putString("launcher_ads_handled_intent", "");
                    }
                    PreferencesUtils.apply(prefsEdit);
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Type 2 clears the splash list and the close-button delay, and type 1 clears only the
     * broadcast JSON; any other value applies an empty edit.
     */
    private void clearShownAd(int type) {
        synchronized (LOCK) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (type == 2) {
                    String existing = prefs.getString("splash_str", "");
                    if (!TextUtils.isEmpty(existing)) {
                        editor.putString("splash_str", "");
                    }
                    editor.putLong("adsage_close_protect", 0);
                } else if (type == 1) {
                    String existing = prefs.getString("splash_broadcast_str", "");
                    if (!TextUtils.isEmpty(existing)) {
                        editor.putString("splash_broadcast_str", "");
                    }
                }
                PreferencesUtils.apply(editor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Empty strings are skipped, so a response without a list keeps the stored one, while the
     * fetch time and close-button delay are always overwritten.
     */
    private void saveAdData(String adsStr, String broadCastStr, long fetchTime, long closeBtnDelay) {
        synchronized (LOCK) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
    
                if (!TextUtils.isEmpty(adsStr)) {
                    editor.putString("splash_str", adsStr);
                }
                if (!TextUtils.isEmpty(broadCastStr)) {
                    editor.putString("splash_broadcast_str", broadCastStr);
                }
                editor.putLong("fetch_time", fetchTime);
                editor.putLong("adsage_close_protect", closeBtnDelay);
                
                PreferencesUtils.apply(editor);
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Types 2 and 1 select the two service endpoints; any other type leaves the base empty. The
     * carrier and display parts are each optional and are skipped on error. The trailing
     * buildRequestParams call empties the stored histories and preload ids, so building a URL has
     * that side effect.
     */
    private String buildRequestUrl(int bannerHeight, int type) {
        String urlTemplate = "";
        if (type == 2) {
            urlTemplate = "https://ads.example/service/16/app_ad/";
        } else if (type == 1) {
            urlTemplate = "https://ads.example/service/2/splash_realtime_ad/";
        }
        StringBuilder sb = new StringBuilder(urlTemplate);

        sb.append("?_unused=0");

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrier = tm.getNetworkOperatorName();
            if (!StringUtils.isEmpty(carrier)) {
                sb.append("&carrier=").append(Uri.encode(carrier));
            }
            carrier = tm.getNetworkOperator();
            if (!StringUtils.isEmpty(carrier)) {
                sb.append("&mcc_mnc=").append(Uri.encode(carrier));
            }
        } catch (Throwable e) {
        }

        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            sb.append("&ad_area=").append(metrics.widthPixels);
            // ad_area is the usable area: for example, 1080x1920 with a 63 px status bar gives
            // 1080x1857.
            sb.append("x").append(metrics.heightPixels - UIUtils.getStatusBarHeight(context));

            if (bannerHeight > 0) {
                sb.append("&bh=").append(bannerHeight);
            }

            // Although the key says density, this value holds the full pixel width and height.
            sb.append("&display_density=").append(metrics.widthPixels);
            sb.append("x").append(metrics.heightPixels);
            sb.append("&display_dpi=").append(metrics.densityDpi);
            sb.append("&density=").append(metrics.density);

        } catch (Exception e) {
            Logger.w("AdManager", "can not get display metrics: " + e);
        }

        String net = NetworkUtils.getNetworkAccessType(context);
        if (!StringUtils.isEmpty(net)) {
            sb.append("&access=").append(net);
        }

        sb.append(buildRequestParams());
        return sb.toString();
    }
    
    /**
     * Performs a blocking GET and posts exactly one of MSG_DATA_REFRESHED or MSG_REQUEST_FAILED. A
     * reply that parses but is not an API success falls through with error 18, while an exception
     * replaces that code with the one from AdDelegate.
     */
    private void fetchAds(int bannerHeight, int type) {
        int error = 18;
        
        try {
            String urlStr = buildRequestUrl(bannerHeight, type);
            String respText = NetworkUtils2.executeGet(-1, urlStr);
            JSONObject resp = new JSONObject(respText);
            if (DetailEventUtils.isApiSuccess(resp)) {
                long timeNow = System.currentTimeMillis();
                JSONObject data = resp.getJSONObject("data");
                JSONArray ads = data.optJSONArray("splash");
                long closeBtnDelay = data.optLong("show_adsage_close_button_delay");
                
                AdBundle bundle = new AdBundle();
                bundle.closeButtonDelay = closeBtnDelay;
                bundle.parseAds(ads, timeNow);
                // The whole data object is read as the banner only when there is no splash list.
                if (ads == null) {
                    bundle.parseBanner(data, timeNow);
                }
                saveResponse(ads, data, timeNow, closeBtnDelay);
                Message msg = handler.obtainMessage(MSG_DATA_REFRESHED);
                msg.obj = bundle;
                msg.arg1 = type;
                handler.sendMessage(msg);
                // Messages on one looper run in order, so the launcher saves run after the refresh
                // has reloaded.
                handler.sendEmptyMessage(MSG_SAVE_LAUNCHER_ID);
                handler.sendEmptyMessage(MSG_SAVE_LAUNCHER_INTENT);
                return;
            }
        } catch (Throwable e) {
            error = AdDelegate.getInstance().handleException(context, e);
            Logger.d("AdManager", "get ad error:" + e);
        }
        
        Message msg = handler.obtainMessage(MSG_REQUEST_FAILED);
        msg.arg1 = error;
        handler.sendMessage(msg);
    }

    /**
     * A debug switch can turn fetching off. With both settings on, two requests run one after
     * another and each posts its own outcome, and handleMessage clears fetching on the first. The
     * second request carries no logs or preload ids because the first one's URL building removed
     * them.
     */
    void fetchAdsIfEnabled(int bannerHeight, boolean hot) {
        if (Logger.debug() && DebugSettings.getInstance().getBoolean("key_close_splash_ad", false)) {
            return;
        }
        
        try {
            final AppSettings sp = ServiceManager.get(AppSettings.class);
            if (sp != null) {
                if (sp.isAppAdEnabled()) {
                    fetchAds(bannerHeight, 2);
                    
                }
                if (sp.isRealtimeSplashAdEnabled()) {
                    fetchAds(bannerHeight, 1);
                }
            }
        } catch (Throwable e) {
            Logger.d("AdManager", "get ad error:" + e);
        }
    }

    /**
     * Appends the stored logs, preload ids and fetch time, then removes the logs and ids from
     * preferences and from memory, so each history is reported by one request only. The values are
     * appended as stored JSON text.
     */
    private String buildRequestParams() {
        StringBuilder sb = new StringBuilder();
        SharedPreferences prefs = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        synchronized (LOCK) {
        String logs = prefs.getString("last_logs", "");
        String preloads = prefs.getString("preload_ids", "");
        long fetchTime = prefs.getLong("fetch_time", 0);

        if (!StringUtils.isEmpty(logs)) {
            sb.append("&last_log_list=").append(logs);
        }
        
        if (!StringUtils.isEmpty(preloads)) {
            sb.append("&preload_list=").append(preloads);
        }
        
        if (fetchTime > 0) {
            sb.append("&fetch_time=").append(String.valueOf(fetchTime));
        }
        
        editor.remove("last_logs");
        editor.remove("preload_ids");
        PreferencesUtils.apply(editor);
        
        if (adHistories != null) {
            adHistories.clear();
        }
        
        if (preloadIds != null) {
            preloadIds.clear();
        }
        }

        return sb.toString();
    }

    /**
     * Starts an AdSelector worker over the bundle's ads and banner only when the network and image
     * storage are available; errors are swallowed.
     */
    void preloadAds(AdBundle bundle) {
        if (bundle != null && NetworkUtils2.isNetworkAvailable()) {
            try {
                BaseImageManager iman = new BaseImageManager(context);
                if (iman.isStorageAvailable()) {
                    List<SplashAd> ads = bundle.ads;
                    com.ss.android.ad.model.FallbackAd bannerAd = bundle.banner;
                    final AdSelector worker = new AdSelector(this, ads, iman, bannerAd);
                    
                    worker.start();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Goes through pickSplashAd, so it records history counts and saves preferences just like a
     * real pick does.
     */
    public boolean hasSplashAd(boolean onForeground) {
        SplashAd splash = pickSplashAd(onForeground, AdDelegate.getInstance().getNextShowTime());
        return splash != null && hasImageCached(splash.image);
    }

    /**
     * A missing image maps to an empty key, which isImageCached treats as not cached.
     */
    private boolean hasImageCached(ImageInfo image) {
        String key = image != null ? image.getKey() : "";
        return isImageCached(key);
    }

    private boolean isImageCached(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        }
        return (new BaseImageManager(context)).isCached(key);
    }

    /**
     * Returns true at once when the image is cached. Otherwise it tries once, and tries a second
     * time if the first attempt returned false or threw an error code that AdDelegate allows. A
     * throw from the second attempt is caught by the outer handler and yields false.
     */
    boolean downloadImage(BaseImageManager imageManager, ImageInfo image) {
        boolean cached = false;
        
        if (image == null) {
            return cached;
        }
        
        try {
            String key = image.getKey();
            String downloadDirectory = imageManager.getHashedDirectory(key);
            String strExtDownloadDirectory = imageManager.getExternalPath(key);
            String fileName = imageManager.getFileName(key);

            if (imageManager.isCached(key)) {
                cached = true;
            } else {
                boolean retryWhenError = true;
                
                try {
                    cached = AdDelegate.getInstance().downloadPackage(null, -1,
                            image.mUri, image.mUrlList, downloadDirectory, strExtDownloadDirectory,
                            fileName, null, null);
                } catch (Throwable e1) {
                    int errorCode = AdDelegate.getInstance().handleException(context, e1);
                    retryWhenError = AdDelegate.getInstance().isEnabled(errorCode);
                }

                if (!cached && retryWhenError) {
                    cached = AdDelegate.getInstance().downloadPackage(null,
                            -1, image.mUri, image.mUrlList, downloadDirectory, strExtDownloadDirectory,
                            fileName, null, null);
                }
            }
        } catch (Throwable e) {
        }
        return cached;
    }

    /**
     * Precondition: isGif needs at least one slot, since its first element is written. A true
     * result means the image was set, the show time stamped and the show event sent; a missing
     * key, missing storage or an unloadable bitmap returns false.
     */
    @SuppressLint("UseSparseArrays")
    public boolean showSplash(Context ctx, SplashAd splash, ImageView banner, ImageView splashImage, AnimationListener listener, Boolean[] isGif) {
        boolean result = false;
        
        if (ctx == null || splash == null || splashImage == null) {
            return result;
        }
        
        try {
            Resources resources = ctx.getResources();
            boolean bannerMode = resources.getBoolean(R.bool.splash_fit_xy);
            boolean full_screen = resources.getBoolean(R.bool.splash_full_screen);
            boolean showBanner = false;

            if (banner != null && splash.isBannerMode()) {
                showBanner = true;
            }

            if (showBanner && bannerMode) {
                ViewGroup.LayoutParams lp = banner.getLayoutParams();
                lp.height = getBannerHeight(full_screen);
                banner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                banner.setLayoutParams(lp);
            }

            String key = splash.image != null ? splash.image.getKey() : "";
            if (StringUtils.isEmpty(key)) {
                return false;
            }

            BaseImageManager imageManager = new BaseImageManager(ctx);
            if (!imageManager.isStorageAvailable()) {
                return false;
            }
            // Falls back to the external cache path when no file exists at the internal one.
            String path = imageManager.getCachePath(key);
            if (!(new File(path)).isFile()) {
                path = imageManager.getExternalCachePath(key);
            }

            isGif[0] = FileUtils.getImageType(path) == FileUtils.ImageType.GIF;
            boolean isGif0 = isGif[0];

            boolean shown = false;
            // A GIF decode failure leaves shown false, so the bitmap path below runs instead.
            if (isGif0) {
                try {
                    GifDrawable gif = new GifDrawable(path);
                    gif.addAnimationListener(listener);
                    splashImage.setImageDrawable(gif);
                    // With repeat 0, the loop count is set to 0 on the drawable.
                    if (splash.repeat == 0) {
                        gif.setLoopCount(0);
                    }

                    shown = true;
                } catch (Throwable t) {
                }
            }
            // Reached for static images and after a failed GIF decode; the bitmap is loaded with
            // the 640 and 960 size arguments.
            if (!shown) {
                Bitmap bmp = null;
                try {
                    bmp = imageManager.loadBitmap(key, 640, 960);
                    if (bmp == null) {
                        Logger.d("SplashActivity", "splash ad not ready");
                    }
                } catch (Throwable t) {
                    Logger.d("SplashActivity", "load splash bitmap exception: " + t);
                }

                if (bmp == null) {
                    return false;
                }

                splashImage.setImageBitmap(bmp);
            }
            AdDelegate.getInstance().setTimeout(System.currentTimeMillis());

            AdModel.sendShowEvent(ctx, "splash_ad", splash);

            // The banner is GONE when the ad is not in banner mode, VISIBLE with the brand image
            // when the fit-xy resource is set, and INVISIBLE otherwise, which keeps its space in
            // the layout.
            if (banner != null) {
                int visibility = View.GONE;
                
                if (showBanner) {
                    visibility = bannerMode ? View.VISIBLE : View.INVISIBLE;
                }
                banner.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    banner.setImageResource(R.drawable.splash_banner_brand);
                }
            }
            splashImage.setVisibility(View.VISIBLE);

            result = true;
        } catch (Exception e) {
            Logger.w("AdManager", "tryShowSplash exception: " + e);
        }
        return result;
    }

    /**
     * With fit-xy on, the height follows getBannerHeight. Otherwise it is the splash_banner
     * drawable's intrinsic height, or a density-based fallback when that is not positive: density
     * 1.0 gives 100, 1.5 gives 160, 3.0 gives 300, and 2.0 (between 1.6 and 2.1) or anything from
     * 5.0 up gives 200.
     */
    private int getSplashHeight() {
        Resources resources = context.getResources();
        boolean bannerMode = resources.getBoolean(R.bool.splash_fit_xy);
        boolean full_screen = resources.getBoolean(R.bool.splash_full_screen);

        int height = -1;
        if (bannerMode) {
            height = getBannerHeight(full_screen);
        } else {
            Drawable bannerBitmap = resources.getDrawable(R.drawable.splash_banner);
            if (bannerBitmap != null) {
                height = bannerBitmap.getIntrinsicHeight();
            }
            if (height <= 0) {
                float density = context.getResources().getDisplayMetrics().density;
                if (density <= 1.1) {
                    height = 100;
                } else if (density <= 1.6) {
                    height = 160;
                } else if (density > 2.1 && density < 5.0f) {
                    height = (int) (100.0F * density);
                } else {
                    height = 200;
                }
            }
        }
        return height;
    }

    /**
     * Scales 200 by the screen height over a divisor picked by density. Example: density 2.0 picks
     * 1260, so a full-screen height of 1920 px gives 200*1920/1260 = 304 after integer division.
     * Without full screen the status bar height is subtracted first.
     */
    public int getBannerHeight(boolean full_screen) {
        DisplaySizeCompat.getDisplaySizeFromContext(context, screenSize);
        float density = context.getResources().getDisplayMetrics().density;
        int bannerWidth = 100;
        if (density <= 1.1) {
            bannerWidth = 100;
        } else if (density <= 1.6) {
            bannerWidth = 960;
        } else {
            bannerWidth = 1260;
        }
        int screenHeight = screenSize.y;
        if (!full_screen) {
            screenHeight -= UIUtils.getStatusBarHeight(context);
        }
        int height = 200 * screenHeight / bannerWidth;
        return height;
    }

    /**
     * Base for background jobs: run calls doWork and discards any Throwable, so a failing job ends
     * its thread silently.
     */
    static class WorkerThread extends Thread {
        @Override
        public final void run() {
            try {
                doWork();
            } catch (Throwable t) {
            }
        }
        public void doWork() {
        }
    }

    /**
     * Called on the main thread after a successful fetch has been reloaded from preferences.
     */
    public interface RefreshListener {
        void onRefreshed();
    }

    /**
     * Counts how often each isEligible status code occurred for one ad, serialized as
     * [{"status":s,"count":c}]. Example: two cache misses and one pass give {6:2, 0:1}.
     */
    private class StatusHistory {
        final HashMap<Integer, Integer> statusCounts = new HashMap<Integer, Integer>();
        /**
         * Entries with a missing or negative status are skipped, and a later entry with the same
         * status overwrites an earlier one.
         */
        public void load(JSONArray list) {
            if (list != null) {
                for (int i = 0; i < list.length(); ++i) {
                    JSONObject obj = list.optJSONObject(i);
                    int status = obj.optInt("status", -1);
                    if (status >= 0) {
                        int count = obj.optInt("count");
                        statusCounts.put(status, count);
                    }
                }
            }
        }

        /**
         * Negative codes are ignored, in line with load.
         */
        public void increment(int code) {
            if (code < 0) {
                return;
            }

            int count = 0;
            if (statusCounts.containsKey(code)) {
                count = statusCounts.get(code);
            }
            ++count;
            statusCounts.put(code, count);
        }

        public JSONArray toJson() {
            JSONArray arr = new JSONArray();
            Set<Integer> keys = statusCounts.keySet();
            try {
                for (int key : keys) {
                    JSONObject obj = new JSONObject();
                    obj.put("status", key);
                    obj.put("count", statusCounts.get(key));
                    arr.put(obj);
                }
            } catch (Exception e) {
            }
            return arr;
        }
    }

    /**
     * One parsed splash creative. Times are stored in seconds relative to fetchTime, and the
     * getters turn them into absolute milliseconds.
     */
    public static class SplashAd extends AdModel {
        public ImageInfo image;
        public long displayTime; // in seconds
        public long displayTimeMs; // in ms

        public int width = -1;

        public int height = -1;

        public int predownload = 0;

        protected long fetchTime;
        protected long displayAfterSeconds;
        public long maxDisplayTimeMs;
        protected long splashIntervalSeconds;
        protected long leaveIntervalSeconds;
        protected long expireSeconds;
        public int bannerMode = 0;
        public int displayType;
        public int repeat = 0;

        public int clickButton = 0;
        public int skipButton = 1;
        // How a click on the ad is reported: 0 sends the click trackers and logs the click and skip
        // events, 1 only sends the click trackers.
        public int clickType = 0;

        /**
         * Alternative creatives of this ad, each parsed with the same fetch time and kept only if
         * valid; pickSplashAd tries them before the ad itself.
         */
        public final List<SplashAd> intervalCreatives = new ArrayList<>();

        @Override
        public boolean isValid() {
            // width and height start at -1, so an ad whose display_density did not parse is
            // invalid.
            return adId >= 0 && image != null && width > 0 && height > 0;
        }

        /**
         * Prefers milliseconds, falls back to seconds, then clamps to 1000–40000 ms. Examples:
         * display_time 3 gives 3000, 60 gives 40000, and both absent gives 1000.
         */
        public long getDisplayDuration() {
            long duration = displayTimeMs;
            if (duration <= 0) {
                duration = displayTime * 1000L;
            }
            if (duration < 1000L) {
                duration = 1000L;
            } else if (duration > 40000L) {
                duration = 40000L;
            }

            return duration;
        }

        /**
         * Tests the predownload bit for the network type: 1 Wi-Fi, 4 3G, 8 2G, 16 plain mobile;
         * other types never match. parse defaults predownload to 1, so only Wi-Fi matches by
         * default, while 5 would match Wi-Fi and 3G.
         */
        public boolean matchesNetwork(NetworkUtils.NetworkType type) {
            boolean matched = false;
            int requiredMask = 0;
            switch (type) {
                case WIFI:
                    requiredMask = 1;
                    break;
                case MOBILE_3G:
                    requiredMask = 4;
                    break;
                case MOBILE_2G:
                    requiredMask = 8;
                    break;
                case MOBILE:
                    requiredMask = 16;
                    break;
                default:
                    break;
            }
            matched = (requiredMask & predownload) > 0;
            return matched;
        }

        /**
         * Fills the common fields through bindFromJson and falls back to the raw action and title
         * only when those were left empty. The intervals default to 600 s and 14400 s and are
         * raised to at least 30 s and 60 s.
         */
        public void parse(JSONObject obj, long fetchTime) {
            super.bindFromJson(obj);

            this.fetchTime = fetchTime;
            this.image = ImageInfo.fromJson(obj.optJSONObject("image_info"), false);
            this.displayTime = obj.optLong("display_time");
            this.displayTimeMs = obj.optLong("display_time_ms");
            this.maxDisplayTimeMs = obj.optLong("max_display_time_ms");
            this.predownload = obj.optInt("predownload", 1);
            this.repeat = obj.optInt("repeat");
            this.bannerMode = obj.optInt("banner_mode");

            if (StringUtils.isEmpty(this.action)) {
                this.action = obj.optString("action");
            }
            if (StringUtils.isEmpty(this.title)) {
                this.title = obj.optString("title");
            }
            long originalLeaveInterval = obj.optLong("leave_interval", 600L);
            this.leaveIntervalSeconds = clampLeaveInterval(originalLeaveInterval);
            
            long originalSplashInterval = obj.optLong("splash_interval", 14400L);
            this.splashIntervalSeconds = clampSplashInterval(originalSplashInterval);
            this.displayAfterSeconds = obj.optLong("display_after");
            this.expireSeconds = obj.optLong("expire_seconds");
            String density = obj.optString("display_density");

            this.clickButton = obj.optInt("click_btn", 0);
            this.skipButton = obj.optInt("skip_btn", 1);
            this.clickType = obj.optInt("click_type", 0);

            JSONArray creatives = obj.optJSONArray("interval_creative");
            if (creatives != null && creatives.length() > 0) {
                int len = creatives.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject chiild = creatives.optJSONObject(i);
                    if (chiild != null) {
                        SplashAd childAd = new SplashAd();
                        childAd.parse(chiild, fetchTime);

                        if (childAd.isValid()) {
                            intervalCreatives.add(childAd);
                        }
                    }
                }
            }

            // "display_density" has the form "<width>x<height>"
            int index = density.indexOf("x");

            // Needs at least one character after the x. Integer.parseInt throws on a non-numeric
            // part, and the exception goes to the caller, which ends parseAds' loop.
            if (index >= 0 && index + 1 < density.length()) {
                this.width = Integer.parseInt(density.substring(0, index));
                this.height = Integer.parseInt(density.substring(index + 1));
                displayType = 0;
            }
        }

        public boolean isBannerMode() {
            return bannerMode == 1;
        }

        public long getShowTime() {
            return fetchTime + displayAfterSeconds * 1000L;
        }

        public long getExpireTime() {
            return fetchTime + expireSeconds * 1000L;
        }

        /**
         * The interval getters convert seconds to milliseconds for comparison with
         * currentTimeMillis differences.
         */
        public long getLeaveIntervalMs() {
            return leaveIntervalSeconds * 1000;
        }

        public long getSplashIntervalMs() {
            return splashIntervalSeconds * 1000;
        }

        /**
         * Example: a leave_interval of 10 becomes 30, so getLeaveIntervalMs returns 30000.
         */
        public long clampLeaveInterval(long value) {
            return value < 30L ? 30L : value;
        }

        public long clampSplashInterval(long value) {
            return value < 60L ? 60L : value;
        }
    }

    /**
     * Holds the valid parsed ads in server order, a banner object that exists even when nothing
     * was parsed, and the close-button delay.
     */
    private class AdBundle {
        public final List<SplashAd> ads = new ArrayList<SplashAd>();
        public final com.ss.android.ad.model.FallbackAd banner = new com.ss.android.ad.model.FallbackAd();
        public long closeButtonDelay = 0;

        /**
         * A parse error stops the loop but keeps the ads already added.
         */
        public void parseAds(JSONArray list, long fetchTime) {
            if (list != null) {
                try {
                    int len = list.length();
                    for (int i = 0; i < len; ++i) {
                        JSONObject json = list.optJSONObject(i);
                        if (json != null) {
                            SplashAd ad = new SplashAd();
                            ad.parse(json, fetchTime);

                            if (ad.isValid()) {
                                ads.add(ad);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        /**
         * Delegates to the banner's own parse; a null argument leaves the banner as constructed.
         */
        public void parseBanner(JSONObject json, long fetchTime) {
            if (json != null) {
                banner.parse(json, fetchTime);
            }
        }
    }
}
