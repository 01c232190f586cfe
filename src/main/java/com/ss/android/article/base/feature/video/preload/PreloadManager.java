package com.ss.android.article.base.feature.video.preload;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.ClarityInfo;
import com.ss.android.article.base.feature.video.GetPlayUrlThread;
import com.ss.android.article.base.feature.video.PlayUrlResponse;
import com.ss.android.article.base.feature.video.TrafficInfo;
import com.ss.android.article.base.feature.video.clarity.VideoClaritySelector;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.VideoUtils;
import com.ralvotix.proxyserver.CacheConfig;
import com.ralvotix.proxyserver.Preloader;
import com.ralvotix.proxyserver.ProxyServer;
import com.ralvotix.proxyserver.ProxyStats;
import com.ralvotix.proxyserver.cache.LruFileCache;
import com.ralvotix.proxyserver.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton caching play URL responses per video id and feeding preload requests through a serial
 * queue; the handler messages run on the looper of the thread that created it.
 */
public class PreloadManager
  implements WeakHandler.IHandler, ProxyStats.StatsListener
{
  private static volatile PreloadManager instance;
  private final Map<String, Pair<PlayUrlResponse, Long>> cache;
  final SimpleDateFormat dateFormat;
  private final Set<String> excludedUrls;
  private final WeakHandler handler;
  private Executor logExecutor;
  private final PreloadQueue preloadQueue;
  private boolean proxyStarted;
  
  private PreloadManager()
  {
    this.handler = new WeakHandler(this);
    this.preloadQueue = new PreloadQueue();
    this.cache = new HashMap();
    this.excludedUrls = new HashSet();
    this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  }
  
  public static boolean isProxyEnabled()
  {
    // Both the app activity switch and a debuggable build are required.
    return (AppData.getInstance().isAppActivityEnabled()) && (DeviceUtils.isDebugMode());
  }
  
  // cached play urls are valid for 40 minutes
  private boolean isExpired(long paramLong)
  {
    // 2400000 ms is 40 minutes, measured on elapsedRealtime so deep sleep counts and wall-clock
    // changes do not.
    return SystemClock.elapsedRealtime() - paramLong > 2400000L;
  }
  
  /**
   * Preloads only the URL chosen by VideoClaritySelector; the cache key is the video id plus any
   * clarity suffix so different clarities do not share a cache entry. When the flag is set the
   * response is also stored with the current time.
   */
  private void startPreload(PlayUrlResponse paramPlayUrlResponse, boolean paramBoolean)
  {
    TrafficInfo localTrafficInfo = paramPlayUrlResponse.videoInfo;
    if (localTrafficInfo == null) {
      return;
    }
    String localVideoId = localTrafficInfo.videoId;
    ClarityInfo localClarityInfo = VideoClaritySelector.selectClarity(localTrafficInfo.getVideoList());
    if ((localClarityInfo != null) && (!TextUtils.isEmpty(localClarityInfo.mainUrl)))
    {
      String localUrl = VideoUtils.decodeUrl(localClarityInfo.mainUrl);
      String localKey = TextUtils.isEmpty(localClarityInfo.label) ? localVideoId : localVideoId + localClarityInfo.label;
      if (paramBoolean) {
        this.cache.put(localVideoId, Pair.create(paramPlayUrlResponse, Long.valueOf(SystemClock.elapsedRealtime())));
      }
      Preloader localPreloader = Preloader.getInstance();
      localPreloader.setMinSize(AppData.getInstance().getVideoPreloadingSizeValue());
      localPreloader.preload(localKey, localUrl, VideoUtils.decodeUrl(localClarityInfo.backupUrl1), VideoUtils.decodeUrl(localClarityInfo.backupUrl2), VideoUtils.decodeUrl(localClarityInfo.backupUrl3));
    }
  }
  
  /**
   * Seeds the cache from the play info stored on the article, keeping its original timestamp so
   * expiry counts from when that info was fetched, not from now.
   */
  public void cacheArticleUrl(Article paramArticle)
  {
    if ((paramArticle == null) || (this.cache.containsKey(paramArticle.videoId))) {
      return;
    }
    Pair localPair = paramArticle.getVideoPlayInfo();
    if ((localPair == null) || (isExpired(((Long)localPair.second).longValue()))) {
      return;
    }
    String localString = (String)localPair.first;
    if (TextUtils.isEmpty(localString)) {
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(localString);
      TrafficInfo localTrafficInfo = new TrafficInfo();
      localTrafficInfo.parse(localJSONObject);
      // Falls back to the article's video id so preload keys are never built from an empty id when
      // the JSON lacks one.
      if (TextUtils.isEmpty(localTrafficInfo.videoId)) {
        localTrafficInfo.videoId = paramArticle.videoId;
      }
      PlayUrlResponse localPlayUrlResponse = new PlayUrlResponse();
      localPlayUrlResponse.videoInfo = localTrafficInfo;
      this.cache.put(paramArticle.videoId, Pair.create(localPlayUrlResponse, (Long)localPair.second));
      if (DeviceUtils.isDebugMode()) {
        Log.e("url_cache", "parse url from article succeed!");
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * Excluded ids always miss; an expired entry is removed on read rather than by any sweep.
   */
  public PlayUrlResponse getCachedUrl(String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (!this.excludedUrls.contains(paramString)))
    {
      Pair localPair = (Pair)this.cache.get(paramString);
      if (localPair != null)
      {
        if (!isExpired(((Long)localPair.second).longValue()))
        {
          if (DeviceUtils.isDebugMode()) {
            Log.e("url_cache", "get url from cache succeed!");
          }
          return (PlayUrlResponse)localPair.first;
        }
        this.cache.remove(paramString);
      }
    }
    return null;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    // 10 and 11 are the fetch-finished replies from GetPlayUrlThread; both schedule 1002 after 100
    // ms so the queue advances even when the fetch failed.
    switch (paramMessage.what)
    {
    default: 
      return;
    case 1001: 
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      if ((localJSONObject != null) && (isProxyEnabled()))
      {
        String localString = localJSONObject.toString();
        Log.i("TAG_PROXY_proxy_log", localString);
        File localFile = BaseApplication.getInstance().getExternalFilesDir("proxy_logs");
        // A single-thread executor keeps log lines in order and off the handler thread.
        if (this.logExecutor == null) {
          this.logExecutor = Executors.newSingleThreadExecutor();
        }
        this.logExecutor.execute(new ProxyLogWriter(this, localFile, localString));
        return;
      }
      break;
    case 10: 
      if ((!TextUtils.isEmpty(paramMessage.getData().getString("video_id"))) && ((paramMessage.obj instanceof PlayUrlResponse))) {
        startPreload((PlayUrlResponse)paramMessage.obj, true);
      }
      this.handler.sendEmptyMessageDelayed(1002, 100L);
      return;
    case 1002: 
      this.preloadQueue.onTaskFinished();
      return;
    case 11: 
      this.handler.sendEmptyMessageDelayed(1002, 100L);
      return;
    }
  }
  
  @Override
  public void onReport(JSONObject paramJSONObject)
  {
    if ((paramJSONObject != null) && (!AppData.getInstance().isProxyLogDisabled())) {
      Message.obtain(this.handler, 1001, paramJSONObject).sendToTarget();
    }
  }
  
  public void preloadArticle(CellRef paramCellRef)
  {
    if ((paramCellRef == null) || (paramCellRef.article == null)) {
      return;
    }
    Article localArticle = paramCellRef.article;
    String localVideoId = localArticle.videoId;
    cacheArticleUrl(localArticle);
    // Every condition must hold; excluded ids and articles already playable are skipped before any
    // proxy start or fetch.
    if ((localArticle.hasVideoContent()) && (!localArticle.isPlayableVideo()) && (!TextUtils.isEmpty(localVideoId)) && ((localArticle.isVideoPreloading()) || (isProxyEnabled())) && (AppData.getInstance().isAppActivityEnabled()) && (NetworkUtils2.isNetworkAvailable()) && (!this.excludedUrls.contains(localVideoId)))
    {
      // The proxy and its file cache start once per process; the flag is set first, so an
      // IOException here is not retried.
      if (!this.proxyStarted)
      {
        this.proxyStarted = true;
        ProxyStats.setListener(this);
        try
        {
          // 300 MB file cache for the video proxy
          LruFileCache localLruFileCache = new LruFileCache(StorageUtils.getCacheDir(BaseApplication.getInstance()));
          // 314572800 bytes is 300 MB.
          localLruFileCache.setMaxSize(314572800L);
          CacheConfig.init(localLruFileCache, BaseApplication.getInstance());
          ProxyServer.getInstance().start3();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
        }
      }
      // A fresh cached response preloads immediately without using the queue or storing it again.
      PlayUrlResponse localPlayUrlResponse = getCachedUrl(localVideoId);
      if (localPlayUrlResponse != null)
      {
        startPreload(localPlayUrlResponse, false);
        return;
      }
      GetPlayUrlThread localGetPlayUrlThread = new GetPlayUrlThread(this.handler, localArticle.getSubType(), localVideoId, localArticle.itemId, paramCellRef.category, 1, paramCellRef.getAdId(), false);
      this.preloadQueue.enqueue(localGetPlayUrlThread);
    }
  }
  
  /**
   * Double-checked locking; the volatile field makes the published instance fully constructed.
   */
  public static PreloadManager getInstance()
  {
    if (instance == null) {
      synchronized (PreloadManager.class)
      {
        if (instance == null) {
          instance = new PreloadManager();
        }
      }
    }
    return instance;
  }
}
