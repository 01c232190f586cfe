/*
 * Singleton that prefetches feed videos through a local caching proxy server. preloadArticle
 * caches play-URL JSON carried by the article and starts the proxy once. It then preloads straight
 * from an unexpired cached PlayUrlResponse, or queues a GetPlayUrlThread in PreloadQueue. Fetch
 * results come back through the WeakHandler: message 10 with a response is cached and preloaded,
 * 11 does no preload, and both schedule 1002 after 100 ms so the queue can dispatch its next
 * fetch. Proxy statistics arrive through onReport as message 1001 and are appended to a daily file
 * on a single background thread.
 */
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

public class PreloadManager
  implements WeakHandler.IHandler, ProxyStats.StatsListener
{
  private static volatile PreloadManager instance;
  /**
   * Keyed by video id; each value pairs a response with the elapsedRealtime at which it was saved,
   * which isExpired checks.
   */
  private final Map<String, Pair<PlayUrlResponse, Long>> cache;
  /**
   * Read by ProxyLogWriter on the log executor to name each day's log file.
   */
  final SimpleDateFormat dateFormat;
  /**
   * Video ids in this set skip both cache lookup and preloading.
   */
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
    return (AppData.getInstance().isAppActivityEnabled()) && (DeviceUtils.isDebugMode());
  }
  
  // cached play urls are valid for 40 minutes
  private boolean isExpired(long savedAt)
  {
    // Timestamps passed in, including those from article.getVideoPlayInfo, are compared against
    // elapsedRealtime, so they have to come from the same clock.
    return SystemClock.elapsedRealtime() - savedAt > 2400000L;
  }
  
  /**
   * Picks one clarity and hands its main and backup URLs to the Preloader. Example: videoId "v1"
   * with label "720p" gives key "v1720p", and an empty label gives "v1". Only freshly fetched
   * responses are cached; one already taken from the cache is not re-stamped, so its original
   * expiry still holds.
   */
  private void startPreload(PlayUrlResponse response, boolean cacheResponse)
  {
    TrafficInfo trafficInfo = response.videoInfo;
    if (trafficInfo == null) {
      return;
    }
    String videoId = trafficInfo.videoId;
    ClarityInfo clarity = VideoClaritySelector.selectClarity(trafficInfo.getVideoList());
    if ((clarity != null) && (!TextUtils.isEmpty(clarity.mainUrl)))
    {
      String url = VideoUtils.decodeUrl(clarity.mainUrl);
      String key = TextUtils.isEmpty(clarity.label) ? videoId : videoId + clarity.label;
      if (cacheResponse) {
        this.cache.put(videoId, Pair.create(response, Long.valueOf(SystemClock.elapsedRealtime())));
      }
      Preloader preloader = Preloader.getInstance();
      preloader.setMinSize(AppData.getInstance().getVideoPreloadingSizeValue());
      preloader.preload(key, url, VideoUtils.decodeUrl(clarity.backupUrl1), VideoUtils.decodeUrl(clarity.backupUrl2), VideoUtils.decodeUrl(clarity.backupUrl3));
    }
  }
  
  /**
   * Turns the article's stored play-info JSON into a cache entry so a later preload needs no
   * network fetch; the entry keeps the article's own timestamp rather than the current time.
   */
  public void cacheArticleUrl(Article article)
  {
    if ((article == null) || (this.cache.containsKey(article.videoId))) {
      return;
    }
    Pair playInfo = article.getVideoPlayInfo();
    if ((playInfo == null) || (isExpired(((Long)playInfo.second).longValue()))) {
      return;
    }
    String json = (String)playInfo.first;
    if (TextUtils.isEmpty(json)) {
      return;
    }
    try
    {
      JSONObject jsonObject = new JSONObject(json);
      TrafficInfo trafficInfo = new TrafficInfo();
      trafficInfo.parse(jsonObject);
      if (TextUtils.isEmpty(trafficInfo.videoId)) {
        trafficInfo.videoId = article.videoId;
      }
      PlayUrlResponse response = new PlayUrlResponse();
      response.videoInfo = trafficInfo;
      this.cache.put(article.videoId, Pair.create(response, (Long)playInfo.second));
      if (DeviceUtils.isDebugMode()) {
        Log.e("url_cache", "parse url from article succeed!");
      }
    }
    catch (JSONException e)
    {
      // Malformed JSON leaves no cache entry, so the article falls back to a queued fetch.
      e.printStackTrace();
    }
  }
  
  /**
   * Expired entries are removed when they are looked up, so the map is pruned lazily rather than
   * on a timer.
   */
  public PlayUrlResponse getCachedUrl(String videoId)
  {
    if ((!TextUtils.isEmpty(videoId)) && (!this.excludedUrls.contains(videoId)))
    {
      Pair entry = (Pair)this.cache.get(videoId);
      if (entry != null)
      {
        if (!isExpired(((Long)entry.second).longValue()))
        {
          if (DeviceUtils.isDebugMode()) {
            Log.e("url_cache", "get url from cache succeed!");
          }
          return (PlayUrlResponse)entry.first;
        }
        this.cache.remove(videoId);
      }
    }
    return null;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1001: 
      JSONObject log = (JSONObject)msg.obj;
      // A null log, or disabled proxy logging, reaches the break and the report is dropped.
      if ((log != null) && (isProxyEnabled()))
      {
        String logText = log.toString();
        Log.i("TAG_PROXY_proxy_log", logText);
        File dir = BaseApplication.getInstance().getExternalFilesDir("proxy_logs");
        // A lazily created single-thread executor runs writes in order, so appends to the same day
        // file never interleave.
        if (this.logExecutor == null) {
          this.logExecutor = Executors.newSingleThreadExecutor();
        }
        this.logExecutor.execute(new ProxyLogWriter(this, dir, logText));
        return;
      }
      break;
    case 10: 
      if ((!TextUtils.isEmpty(msg.getData().getString("video_id"))) && ((msg.obj instanceof PlayUrlResponse))) {
        startPreload((PlayUrlResponse)msg.obj, true);
      }
      // Frees the queue 100 ms later whether or not a response arrived; without this, no further
      // fetch would start.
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
  public void onReport(JSONObject json)
  {
    if ((json != null) && (!AppData.getInstance().isProxyLogDisabled())) {
      // Posting to the handler moves the report onto the handler's thread, where the proxy check
      // and file write happen.
      Message.obtain(this.handler, 1001, json).sendToTarget();
    }
  }
  
  public void preloadArticle(CellRef cellRef)
  {
    if ((cellRef == null) || (cellRef.article == null)) {
      return;
    }
    Article article = cellRef.article;
    String videoId = article.videoId;
    cacheArticleUrl(article);
    // Preloads only videos not already marked playable with a non-empty, non-excluded id, and only
    // when the article or proxy mode enables preloading, the activity setting is on and the
    // network is available.
    if ((article.hasVideoContent()) && (!article.isPlayableVideo()) && (!TextUtils.isEmpty(videoId)) && ((article.isVideoPreloading()) || (isProxyEnabled())) && (AppData.getInstance().isAppActivityEnabled()) && (NetworkUtils2.isNetworkAvailable()) && (!this.excludedUrls.contains(videoId)))
    {
      if (!this.proxyStarted)
      {
        // The flag is set before the try block, so a start that throws is not retried on later
        // calls.
        this.proxyStarted = true;
        ProxyStats.setListener(this);
        try
        {
          // 300 MB file cache for the video proxy
          LruFileCache fileCache = new LruFileCache(StorageUtils.getCacheDir(BaseApplication.getInstance()));
          fileCache.setMaxSize(314572800L);
          CacheConfig.init(fileCache, BaseApplication.getInstance());
          ProxyServer.getInstance().start();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      // A cache hit preloads immediately and bypasses the fetch queue.
      PlayUrlResponse response = getCachedUrl(videoId);
      if (response != null)
      {
        startPreload(response, false);
        return;
      }
      GetPlayUrlThread thread = new GetPlayUrlThread(this.handler, article.getSubType(), videoId, article.itemId, cellRef.category, 1, cellRef.getAdId(), false);
      this.preloadQueue.enqueue(thread);
    }
  }
  
  /**
   * Double-checked locking; the volatile field makes the constructed instance visible to other
   * threads before they use it.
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
