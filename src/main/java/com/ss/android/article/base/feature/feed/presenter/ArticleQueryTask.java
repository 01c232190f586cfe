package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Pair;

import com.bytedance.article.common.api.ApiServiceFactory;
import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.PreferencesUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.ttnet.config.NetworkSettings;
import com.bytedance.ttnet.request.RequestContext;
import com.alvabex.storage.database.DatabaseManager;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.command.CommandHandler;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.feed.db.FeedCellTable;
import com.ss.android.article.base.feature.feed.db.FeedExtra;
import com.ss.android.article.base.feature.feed.db.FeedExtraTable;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.RequestValidator;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.LocationModeUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.appbase.AppLogReadyGate;
import com.ss.android.newmedia.apps.RecentAppsUtils;
import com.ss.android.newmedia.util.NetErrorUtils;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleQueryTask extends DetailEventUtils
{
  private static final AtomicInteger errorCounter = new AtomicInteger();
  private static final AtomicInteger eofErrorCount = new AtomicInteger();
  private static volatile int recentAppsAttempts = 0;
  private static volatile int recentAppSentCount = -1;
  private static final List<String> defaultHosts = new ArrayList();
  private static List<String> detailHosts = null;
  private static int reportInterval = 3;
  private static List<String> hosts = null;
  private static AtomicLong lastLocationTime;
  private static final int[] cachedLocation;
  private final Context appContext;
  private final Handler handler;
  private final int[] locationInfo;
  private final ArticleQueryObj queryObj;

  static
  {
    defaultHosts.add("api.feed.example");
  }

  public static void setDetailHosts(List<String> hostList)
  {
    detailHosts = hostList;
  }

  public static void setHosts(List<String> hostList)
  {
    hosts = hostList;
  }

  public static void setReportInterval(int interval)
  {
    reportInterval = interval;
  }

  // Reads location mode and cell location at most once every ten minutes; returns {locMode, lac, cid}.
  private static int[] getLocationInfo(Context context)
  {
    int lac = -1;
    long now = System.currentTimeMillis();
    // Telephony is queried at most once every ten minutes; in between the cached values are
    // returned.
    if (now - lastLocationTime.get() > 600000L)
    {
      // The time is stamped before the query, so a failed lookup still waits the full ten minutes.
      lastLocationTime.set(now);
      int locMode = -1;
      int cid;
      try
      {
        locMode = LocationModeUtils.getLocationMode(context);
        CellLocation cellLocation = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
        if (cellLocation instanceof GsmCellLocation)
        {
          GsmCellLocation gsmLocation = (GsmCellLocation) cellLocation;
          lac = gsmLocation.getLac();
          cid = gsmLocation.getCid();
        }
        else if (cellLocation instanceof CdmaCellLocation)
        {
          CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
          lac = cdmaLocation.getNetworkId();
          cid = cdmaLocation.getBaseStationId();
        }
        else
          cid = -1;
      }
      catch (Throwable t)
      {
        Logger.w("ArticleQueryThread", "get loc info exception: " + t);
        cid = -1;
      }
      synchronized (cachedLocation)
      {
        cachedLocation[0] = locMode;
        // A negative lac or cid keeps the last good cached value instead of overwriting it with
        // unknown.
        if (lac >= 0)
          cachedLocation[1] = lac;
        if (cid >= 0)
          cachedLocation[2] = cid;
      }
      if (Logger.debug())
        Logger.d("ArticleQueryThread", "loc info " + locMode + " " + lac + " " + cid);
    }
    int[] result;
    synchronized (cachedLocation)
    {
      // Returns a copy so callers can never see a later update half done.
      result = new int[3];
      System.arraycopy(cachedLocation, 0, result, 0, 3);
    }
    return result;
  }

  public ArticleQueryTask(Context context, Handler handler, ArticleQueryObj queryObj)
  {
    super(IRequest.Priority.IMMEDIATE);
    this.appContext = context.getApplicationContext();
    this.handler = handler;
    this.queryObj = queryObj;
    // Location is read only for type 1 stream queries; other types pass null and send no location
    // parameters.
    if (queryObj != null && queryObj.type == 1)
      this.locationInfo = getLocationInfo(context);
    else
      this.locationInfo = null;
  }

  private volatile boolean canceled;
  private volatile boolean running;

  // Runs on its own thread: the local cache first where the query asks for it (needLoadLocal),
  // then the server unless the cache answered or the task was cancelled meanwhile.
  public void startTask()
  {
    this.running = true;
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        try
        {
          if (!canceled && !(needLoadLocal() && loadLocal()) && !canceled)
            ArticleQueryTask.this.run();
        }
        finally
        {
          running = false;
        }
      }
    }, "ArticleQueryTask").start();
  }

  public void cancelTask()
  {
    this.canceled = true;
  }

  public boolean isTaskRunning()
  {
    return this.running && !this.canceled;
  }

  public static ArticleDetailExtra fetchArticleDetail(FeedItem feedItem, boolean detailMode, String etag)
    throws JSONException
  {
    if (feedItem != null)
    {
      List<String> candidateHosts = hosts;
      if (detailMode)
        candidateHosts = detailHosts;
      // A null or empty host list falls back to defaultHosts.
      List<String> hostList = candidateHosts == null || candidateHosts.isEmpty() ? defaultHosts : candidateHosts;
      int attempt = 0;
      for (String host : hostList)
      {
        attempt++;
        // At most two hosts are tried; reaching a third attempt returns null.
        if (attempt >= 3)
          return null;
        StringBuilder builder = new StringBuilder();
        if (detailMode)
          builder.append(ArticleUrls.ARTICLE_FULL);
        else
        {
          builder.append("https://");
          builder.append(host);
          builder.append("/article/content/15/1/");
        }
        if (feedItem instanceof Article && ((Article) feedItem).detailDisabled)
          return null;
        builder.append(feedItem.groupId).append("/").append(feedItem.itemId).append("/").append(feedItem.subType).append("/");
        if (detailMode)
        {
          long timestamp = CommandHandler.getTimestampByKey(new Article(feedItem.groupId, feedItem.itemId, feedItem.subType).buildKey());
          if (timestamp < 0L)
            timestamp = 0L;
          // Detail URLs end with the command timestamp for the article key, and a negative value
          // is sent as 0.
          builder.append(timestamp).append("/");
        }
        String url = builder.toString();
        com.ss.android.http.legacy.a.HeaderGroup responseHeaders = new com.ss.android.http.legacy.a.HeaderGroup();
        ArrayList<com.bytedance.retrofit2.client.Header> requestHeaders;
        if (!detailMode && !StringUtils.isEmpty(etag))
        {
          requestHeaders = new ArrayList<>();
          NetworkUtils2.addCacheHeaders(requestHeaders, etag, null);
        }
        else
          requestHeaders = null;
        String response;
        try
        {
          long startTime = System.currentTimeMillis();
          LinkedHashMap<String, String> query = new LinkedHashMap<>();
          Pair pair = UrlUtils.parseUrl(url, query);
          if (pair != null)
          {
            String baseUrl = (String) pair.first;
            String path = (String) pair.second;
            ArticleApi api = ApiServiceFactory.createService(baseUrl, ArticleApi.class);
            if (api != null)
            {
              com.bytedance.retrofit2.Response<String> result = api.getWithHeaders(-1, path, query, requestHeaders).execute();
              NetworkUtils2.copyResponseHeaders(result, responseHeaders);
              response = result.body();
            }
            else
              response = null;
          }
          else
            response = null;
          if (System.currentTimeMillis() - startTime > 3000L)
            reportDetailLoad("loading", feedItem.groupId, null);
        }
        catch (Exception e)
        {
          if (e instanceof HttpResponseException)
          {
            int statusCode = ((HttpResponseException) e).getStatusCode();
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("error_type", 0);
            errorInfo.put("status", statusCode);
            reportDetailLoad("error", feedItem.groupId, errorInfo);
            // A 304 on a conditional request means the cached copy is current, so null is returned
            // and no other host is tried.
            if (statusCode == 304 && !detailMode && !StringUtils.isEmpty(etag))
            {
              if (Logger.debug())
                Logger.v("ArticleQueryThread", "item detail get 304 " + feedItem.groupId + " " + etag);
              return null;
            }
          }
          // Any other request failure moves on to the next host.
          continue;
        }
        if (StringUtils.isEmpty(response))
        {
          JSONObject errorInfo = new JSONObject();
          errorInfo.put("error_type", 1);
          errorInfo.put("error_msg", "missing response");
          reportDetailLoad("error", feedItem.groupId, errorInfo);
          continue;
        }
        JSONObject data;
        try
        {
          JSONObject json;
          try
          {
            json = new JSONObject(response);
          }
          catch (JSONException e)
          {
            e.printStackTrace();
            reportApiError(null, url, response);
            reportRawResponse(url, response);
            continue;
          }
          if (!isApiSuccess(json))
          {
            Logger.w("ArticleQueryThread", "get item detail error: " + response);
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("error_type", 1);
            errorInfo.put("error_msg", "api message error");
            reportDetailLoad("error", feedItem.groupId, errorInfo);
            continue;
          }
          data = json.getJSONObject("data");
          long groupId = data.optLong("group_id");
          // A response for a different group is treated as a failure and the next host is tried.
          if (feedItem.groupId != groupId)
          {
            Logger.d("ArticleQueryThread", "detail error: group_id unmatch: " + feedItem.groupId + " " + groupId);
            continue;
          }
        }
        catch (Exception e)
        {
          JSONObject errorInfo = new JSONObject();
          errorInfo.put("error_type", 1);
          errorInfo.put("error_msg", "missing field data");
          reportDetailLoad("error", feedItem.groupId, errorInfo);
          continue;
        }
        boolean deleted = data.optInt("delete") > 0;
        String content = data.optString("content");
        long updateTime = System.currentTimeMillis();
        ArticleDetailExtra detailExtra = new ArticleDetailExtra();
        detailExtra.groupId = feedItem.groupId;
        detailExtra.itemId = feedItem.itemId;
        detailExtra.position = feedItem.subType;
        detailExtra.content = content;
        detailExtra.sourceUrl = etag;
        detailExtra.updateTime = updateTime;
        detailExtra.flag = deleted;
        JSONArray imageDetail = data.optJSONArray("image_detail");
        if (imageDetail != null)
          try
          {
            detailExtra.imageList = ImageInfo.parseImageList(imageDetail, false);
          }
          catch (Exception e)
          {
          }
        JSONArray thumbImage = data.optJSONArray("thumb_image");
        if (thumbImage != null)
          try
          {
            detailExtra.largeImageList = ImageInfo.parseImageList(thumbImage, false);
          }
          catch (Exception e)
          {
          }
        detailExtra.parseH5Extra(data);
        int articleType = data.optInt("article_type");
        // Groups with bit 0x20000 set and article_type 1 are web content and may legitimately have
        // no content text.
        boolean isWebContent = (detailExtra.groupId & 0x20000L) > 0L && articleType == 1;
        // An empty, undeleted, non-web result is dropped and the next host is tried.
        if (!detailExtra.flag && StringUtils.isEmpty(content) && !isWebContent)
          continue;
        // The server's item_id is used only in detail mode when the local item id is not positive.
        long itemId = detailMode && feedItem.itemId <= 0L && data.has("item_id") ? data.optLong("item_id") : 0L;
        Article article = new Article(feedItem.groupId, feedItem.itemId > 0L ? feedItem.itemId : itemId, feedItem.subType);
        if (detailMode)
        {
          JsonUtils.fillObject(data, article);
          article.hidden = deleted;
          if (article.hidden)
            article.commentCount = 0;
          detailExtra.extraModel = article;
        }
        if (detailExtra.flag)
          reportDetailLoad("delete", feedItem.groupId, null);
        // These checks only report incomplete data; the detail is returned either way.
        if (articleType == 1 && (detailExtra.extraModel == null || StringUtils.isEmpty(detailExtra.extraModel.articleUrl)))
        {
          JSONObject errorInfo = new JSONObject();
          errorInfo.put("error_type", 1);
          errorInfo.put("error_msg", "webContent with no content");
          reportDetailLoad("error", feedItem.groupId, errorInfo);
        }
        else if (articleType == 0 && StringUtils.isEmpty(detailExtra.content) && (detailExtra.imageList == null || detailExtra.imageList.isEmpty()))
        {
          JSONObject errorInfo = new JSONObject();
          errorInfo.put("error_type", 1);
          if (StringUtils.isEmpty(detailExtra.content))
            errorInfo.put("error_msg", "nativeArticle with no content");
          else
            errorInfo.put("error_msg", "nativeGallery with no gallery");
          reportDetailLoad("error", feedItem.groupId, errorInfo);
        }
        return detailExtra;
      }
      return null;
    }
    return null;
  }

  public static ArticleDetailInfo fetchArticleInfo(ArticleDbHelper dbHelper, Article article, long adId, String category, int flag, String from, int flags, int articlePage)
    throws JSONException
  {
    ArticleDetailInfo detailInfo;
    if (article == null)
      detailInfo = null;
    else
    {
      UrlBuilder urlBuilder = new UrlBuilder(ArticleUrls.ARTICLE_INFORMATION);
      urlBuilder.addParam("group_id", article.groupId);
      urlBuilder.addParam("item_id", article.itemId);
      urlBuilder.addParam("aggr_type", article.subType);
      urlBuilder.addParam("context", 1);
      if (flag > 0)
        urlBuilder.addParam("flag", flag);
      if (!StringUtils.isEmpty(from))
        urlBuilder.addParam("from", from);
      if (adId > 0L)
        urlBuilder.addParam("ad_id", adId);
      if (flags > 0)
        urlBuilder.addParam("flags", flags);
      if (article.videoSubjectId > 0L)
        urlBuilder.addParam("video_subject_id", article.videoSubjectId);
      if (!StringUtils.isEmpty(category))
        urlBuilder.addParam("from_category", category.startsWith("news_local_") ? "news_local" : category);
      urlBuilder.addParam("article_page", articlePage);
      String response = NetworkUtils2.executeGet(-1, urlBuilder.build());
      if (StringUtils.isEmpty(response))
        detailInfo = null;
      else
      {
        JSONObject json = new JSONObject(response);
        if (!isApiSuccess(json))
        {
          Logger.d("ArticleQueryThread", "get article info error: " + json);
          detailInfo = null;
        }
        else
        {
          JSONObject data = json.getJSONObject("data");
          detailInfo = new ArticleDetailInfo(article.groupId, article.itemId);
          detailInfo.parseJson(data, true);
          // When the server marks the article deleted, the local copy is removed as well.
          if (detailInfo.delete && dbHelper != null)
            dbHelper.deleteArticle((FeedItem) article);
        }
      }
    }
    return detailInfo;
  }

  private static boolean fetchArticleList(Context context, ArticleQueryObj queryObj, int[] locationInfo)
  {
    String url = null;
    int eofReportMode = AppData.getDownloadSuccessDanmakuHost();
    // EOF errors are reported while fewer than two have occurred if the mode is positive; after
    // that only mode 2 keeps them reportable.
    boolean reportEof = eofErrorCount.get() < 2 ? eofReportMode > 0 : eofReportMode == 2;
    Throwable error;
    try
    {
      ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
      // A cache query wipes the article database before the request is sent.
      if (queryObj.isCache)
        dbHelper.clearData();
      boolean fromPermanentNotify = "permanent_notify".equals(queryObj.query);
      // A permanent-notify load of the all feed is stored under its own __permanent__ category so
      // it stays apart from the normal all list.
      boolean isPermanent = queryObj.type == 1 && "__all__".equals(queryObj.categoryName) && fromPermanentNotify;
      boolean isHashtag = false;
      boolean sendRecentApps = false;
      UrlBuilder urlBuilder = new UrlBuilder();
      UrlBuilder categoryParams = new UrlBuilder();
      if (queryObj.type == 2)
      {
        urlBuilder.setUrl(ArticleUrls.FAVORITES);
        urlBuilder.addParam("order", "desc");
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_repin_time", queryObj.cursorTime);
        if (queryObj.pageOffset > 0)
          urlBuilder.addParam("count", queryObj.pageOffset);
      }
      else if (queryObj.type == 8)
      {
        urlBuilder.setUrl(ArticleUrls.USER_VIDEO_LIST);
        // For user article lists maxBehotTime carries the target user id rather than a time.
        urlBuilder.addParam("to_user_id", queryObj.maxBehotTime);
        urlBuilder.addParam("isBackground", "False");
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
      }
      else if (queryObj.type == 10 || queryObj.type == 11)
      {
        urlBuilder.setUrl(ArticleUrls.USER_VIDEO_LIST);
        if (queryObj.type == 11)
          urlBuilder.addParam("isBackground", "True");
        else
          urlBuilder.addParam("isBackground", "False");
        urlBuilder.addParam("to_user_id", queryObj.maxBehotTime);
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
        if (queryObj.minBehotTime > 0L)
          urlBuilder.addParam("min_behot_time", queryObj.minBehotTime);
        if (queryObj.pageOffset > 0)
          urlBuilder.addParam("count", queryObj.pageOffset);
      }
      else if (queryObj.type == 6)
      {
        urlBuilder.setUrl(ArticleUrls.WATCH_HISTORY);
        urlBuilder.addParam("order", "desc");
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
        if (queryObj.pageOffset > 0)
          urlBuilder.addParam("count", queryObj.pageOffset);
      }
      else if (queryObj.type == 7)
      {
        urlBuilder.setUrl(ArticleUrls.LIKE_LIST);
        urlBuilder.addParam("order", "desc");
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
        if (queryObj.pageOffset > 0)
          urlBuilder.addParam("count", queryObj.pageOffset);
      }
      else if (queryObj.type == 9)
      {
        urlBuilder.setUrl(ArticleUrls.LIST_URL_TYPE_9);
        urlBuilder.addParam("order", "desc");
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
        if (queryObj.pageOffset > 0)
          urlBuilder.addParam("count", queryObj.pageOffset);
      }
      else if (queryObj.type == 5)
      {
        urlBuilder.setUrl(ArticleUrls.OFFSET_LIST_URL);
        urlBuilder.addParam("offset", queryObj.pageIndex);
      }
      else if (queryObj.type == 1 || queryObj.type == 4)
      {
        if ("subv_hashtag".equals(queryObj.categoryName))
          isHashtag = true;
        urlBuilder.setUrl(isHashtag ? ArticleUrls.HASHTAG_STREAM_URL : ArticleUrls.VIDEO_STREAM);
        boolean isAll = "__all__".equals(queryObj.categoryName);
        if (queryObj.type == 4)
          urlBuilder.addParam("entry_id", queryObj.maxBehotTime);
        else
        {
          // The category parameter is sent only for named categories that are neither __all__ nor
          // the seed's string form.
          if (!StringUtils.isEmpty(queryObj.categoryName) && !isAll && !queryObj.categoryName.equals(String.valueOf(queryObj.seed)))
          {
            urlBuilder.addParam("category", queryObj.categoryName);
            categoryParams.addParam("category", queryObj.categoryName);
            if (isHashtag)
            {
              urlBuilder.addParam("tag_id", queryObj.cursor);
              urlBuilder.addParam("tag_type", queryObj.tagType);
            }
          }
          if (queryObj.seed > 0L)
          {
            urlBuilder.addParam("concern_id", queryObj.seed);
            categoryParams.addParam("concern_id", queryObj.seed);
          }
          urlBuilder.addParam("refer", queryObj.category);
        }
        urlBuilder.addParam("count", queryObj.pageOffset);
        if (!StringUtils.isEmpty(queryObj.logExtra))
          urlBuilder.addParam("extra", queryObj.logExtra);
        if (queryObj.minBehotTime > 0L)
          urlBuilder.addParam("min_behot_time", queryObj.minBehotTime);
        if (queryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", queryObj.cursorTime);
        if (queryObj.hasCtrlFlag(ArticleQueryObj.CtrlFlag.onVideoTab))
          urlBuilder.addParam("list_entrance", "main_tab");
        // Locks on the interned string literal, so every block in the process that syncs on
        // "app_setting" shares this one lock with saveSubEntrances.
        synchronized ("app_setting")
        {
          long lastTime = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getLong(queryObj.categoryName + "sub_channel_time", 0L);
          // Seconds since sub entrances were last saved; a missing time of 0 yields the full epoch
          // time in seconds.
          urlBuilder.addParam("last_refresh_sub_entrance_interval", (System.currentTimeMillis() - lastTime) / 1000L);
        }
        if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0)
          urlBuilder.addParam("loc_mode", locationInfo[0]);
        if (!StringUtils.isEmpty(queryObj.query))
          urlBuilder.addParam("tt_from", queryObj.query);
        if ("news_local".equals(queryObj.categoryName) && !StringUtils.isEmpty(queryObj.extraParam))
          urlBuilder.addParam("user_city", queryObj.extraParam);
        if (locationInfo != null)
        {
          // lac and cid below zero mean unknown and are left out of the request.
          int lac = locationInfo.length > 1 ? locationInfo[1] : -1;
          int cid = locationInfo.length > 2 ? locationInfo[2] : -1;
          if (lac >= 0)
            urlBuilder.addParam("lac", lac);
          if (cid >= 0)
            urlBuilder.addParam("cid", cid);
        }
        synchronized ("misc_config")
        {
          // The stored send count is loaded once per process; -1 marks it as not yet loaded.
          if (recentAppSentCount < 0)
          {
            recentAppSentCount = 0;
            int sentCount = context.getSharedPreferences("misc_config", Context.MODE_PRIVATE).getInt("article_recent_app_sent_cnt", 0);
            if (sentCount > 0)
              recentAppSentCount = sentCount;
          }
          // Recent apps are attached only while none has been sent yet, and at most twice per
          // process.
          if (recentAppSentCount <= 0 && recentAppsAttempts < 2)
          {
            String recentApps = RecentAppsUtils.getRecentApps(context);
            if (recentApps != null)
            {
              urlBuilder.addParam("recent_apps", recentApps);
              sendRecentApps = true;
              recentAppsAttempts++;
            }
          }
        }
      }
      else if (queryObj.type == 3)
      {
        if (StringUtils.isEmpty(queryObj.categoryName))
        {
          queryObj.exceptionMsg = "query params category is null.";
          return false;
        }
        urlBuilder.setUrl(ArticleUrls.ARTICLE_SEARCH);
        urlBuilder.addParam("keyword", queryObj.categoryName);
        urlBuilder.addParam("offset", queryObj.pageIndex);
        urlBuilder.addParam("count", queryObj.pageOffset);
        if (!StringUtils.isEmpty(queryObj.query))
          urlBuilder.addParam("from", queryObj.query);
      }
      else
        return false;

      String baseUrl = urlBuilder.getUrl();
      url = baseUrl;
      long startTime = System.currentTimeMillis();
      boolean firstTry = true;
      int httpsFailTimes = 0;
      boolean strict = false;
      JSONObject signInfo = null;
      long parseStartTime = System.currentTimeMillis();
      int retryCount = 0;
      boolean hijacked = false;
      String response = null;
      // At most two retries: every attempt after the first forces HTTP, and a retry against a
      // matching host path also switches to strict mode.
      while (retryCount < 2)
      {
        RequestContext requestContext = new RequestContext();
        // The first attempt lets the network layer choose its scheme; every attempt after it is
        // forced onto HTTP.
        requestContext.forceHttp = !firstTry;
        requestContext.checkSign = true;
        firstTry = false;
        long requestStartTime = System.currentTimeMillis();
        int status;
        Throwable requestError;
        try
        {
          // Strict mode adds strict=1 on the next attempt; since the builder is reused, the
          // parameter stays on for any further attempts too.
          if (strict)
            urlBuilder.addParam("strict", 1);
          // With recent apps the request becomes a POST whose URL carries only the category and
          // concern id, while all parameters, recent_apps included, go in the body.
          if (sendRecentApps)
          {
            Map<String, String> params = categoryParams.getParams();
            if (params != null && params.size() > 0)
            {
              // url is reassigned here, so a second attempt appends the category parameters to a
              // URL that already carries them.
              categoryParams.setUrl(url);
              url = categoryParams.build();
            }
            response = NetworkUtils2.executePost(-1, url, urlBuilder.getParams(), null, requestContext);
            synchronized ("misc_config")
            {
              // The sent counter goes up before the response is checked, so a failed POST still
              // counts as a send.
              recentAppSentCount++;
              SharedPreferences.Editor editor = context.getSharedPreferences("misc_config", Context.MODE_PRIVATE).edit();
              editor.putInt("article_recent_app_sent_cnt", recentAppSentCount);
              PreferencesUtils.apply(editor);
            }
          }
          else
          {
            url = urlBuilder.build();
            LinkedHashMap<String, String> query = new LinkedHashMap<>();
            Pair pair = UrlUtils.parseUrl(url, query);
            if (pair != null)
            {
              String apiBaseUrl = (String) pair.first;
              String path = (String) pair.second;
              ArticleApi api = ApiServiceFactory.createService(apiBaseUrl, ArticleApi.class);
              if (api != null)
                response = api.getWithExtraInfo(-1, path, query, requestContext).execute().body();
            }
          }
          status = 200;
          requestError = null;
        }
        catch (Throwable t)
        {
          status = AppLog.checkHttpRequestException(t, null);
          requestError = t;
        }
        ArticleQueryObj.StatItem statItem = new ArticleQueryObj.StatItem();
        // Every attempt that did not end up on HTTPS adds to httpsFailTimes, which caps hijack
        // retries in resolveRetryAction.
        if (!requestContext.usingHttps)
          httpsFailTimes++;
        if (status == 200)
        {
          if (requestContext.extraInfo == null)
            requestContext.extraInfo = new JSONObject();
          String rawSign = requestContext.extraInfo.optString("X-SS-SIGN");
          // An absent X-SS-SIGN header is checked as an empty signature, so the response is still
          // verified rather than skipped.
          if (StringUtils.isEmpty(rawSign))
            rawSign = "";
          statItem.contentHijack = !RequestValidator.validateRequest(url, rawSign, response, requestContext);
          statItem.rawSign = rawSign;
          statItem.ssSign = requestContext.ssSign;
          statItem.localSign = requestContext.localSign;
          statItem.bodyIsJson = requestContext.bodyIsJson;
          statItem.decodeTime = requestContext.decodeTime;
          requestContext.extraInfo.put("raw_sign", rawSign);
          requestContext.extraInfo.put("ss_sign", requestContext.ssSign);
          requestContext.extraInfo.put("local_sign", requestContext.localSign);
          requestContext.extraInfo.put("body_is_json", requestContext.bodyIsJson);
          requestContext.extraInfo.put("is_strict", strict);
          signInfo = requestContext.extraInfo;
        }
        statItem.is2g = NetworkUtils.is2G(context);
        statItem.https2http = NetworkSettings.needHttps2Http();
        statItem.httpRetry = NetworkSettings.needHttpRetry();
        statItem.showHijack = NetworkSettings.needShowReject();
        statItem.httpsFailTimes = httpsFailTimes;
        statItem.reqTime = System.currentTimeMillis() - requestStartTime;
        statItem.status = status;
        statItem.isStrict = strict;
        statItem.httpQuestTime = requestContext.httpQuestTime;
        statItem.usingHttps = requestContext.usingHttps;
        queryObj.statistics.addItem(statItem);
        hijacked = statItem.contentHijack;
        // In non-strict mode a hijacked sample is reported right away; in strict mode the report
        // waits until parsing has recorded which items failed.
        if (hijacked && !strict)
          RequestValidator.reportSample(url, response, signInfo, null);
        int action = resolveRetryAction(requestContext, statItem, retryCount, httpsFailTimes, context);
        if (action == 2)
        {
          if (RequestValidator.matchesHostPath(url))
            strict = true;
          retryCount++;
          continue;
        }
        if (action == 4)
        {
          queryObj.netRequestTime = System.currentTimeMillis() - startTime;
          queryObj.loadCount = 23;
          return false;
        }
        // Action 3, or any unexpected value, rethrows the request error into the outer catch; for
        // a 200 that error is null, which throwing turns into a NullPointerException.
        if (action != 1)
          throw requestError;
        // The loop also ends once retryCount reaches 2; response then holds whatever the last
        // attempt returned.
        break;
      }

      queryObj.netRequestTime = System.currentTimeMillis() - startTime;
      if (StringUtils.isEmpty(response))
      {
        queryObj.exceptionMsg = "response is null.";
        queryObj.loadCount = 17;
        queryObj.tabIndex = 1;
        return false;
      }
      JSONObject responseJson;
      try
      {
        responseJson = new JSONObject(response);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        reportApiError(context, baseUrl, response);
        queryObj.exceptionMsg = e.getMessage();
        queryObj.loadCount = 17;
        queryObj.tabIndex = 1;
        return false;
      }
      if (!"success".equals(responseJson.getString("message")))
      {
        queryObj.exceptionMsg = "error response: " + response;
        Logger.d("ArticleQueryThread", "get article list error: " + response);
        queryObj.loadCount = 17;
        queryObj.tabIndex = 1;
        return false;
      }
      queryObj.isRefresh = optBoolean(responseJson, "has_more_to_refresh", false);
      queryObj.hasMore = responseJson.optInt("login_status", 0) > 0;
      queryObj.isReady = parseHasMore(responseJson, false);
      queryObj.feedVersion = responseJson.optInt("total_count", 0);
      queryObj.listPosition = responseJson.optInt("feed_flag", 0);
      queryObj.isFinished = optBoolean(responseJson, "show_top_pgc_list", false);
      queryObj.sourceType = responseJson.optInt("action_to_last_stick", 0);
      queryObj.apiStatus = responseJson.optInt("show_et_status");
      queryObj.nextOffset = responseJson.optInt("offset");
      AppData.getInstance().putIntPref(queryObj.extraParam, queryObj.listPosition);
      saveSubEntrances(context, queryObj, responseJson);
      JSONArray data = responseJson.getJSONArray("data");
      int length = data.length();
      List cellRefList = new ArrayList<>();
      String category = "";
      if (queryObj.type == 1)
      {
        category = queryObj.categoryName;
        if (!StringUtils.isEmpty(responseJson.optString("category_name")))
          category = responseJson.optString("category_name");
        if ("news_local".equals(category))
          category = queryObj.categoryName + "_" + queryObj.extraParam;
        if (isPermanent)
          category = "__permanent__";
      }
      else if (queryObj.type == 3)
        category = "__search__";
      else if (queryObj.type == 4)
        category = "__pgc__";
      boolean isFavorite = queryObj.type == 2;
      if (isFavorite && length <= 0)
        queryObj.isReady = false;
      JSONArray decodeTimes = new JSONArray();
      JSONArray failedIndexes = new JSONArray();
      for (int i = 0; i < length; i++)
      {
        JSONObject item = data.getJSONObject(i);
        // Host-path matches come back with every item wrapped; the real item is the JSON string in
        // its content field.
        boolean wrapped = RequestValidator.matchesHostPath(url);
        if (wrapped)
        {
          // A hijacked strict response is checked item by item; failing items are skipped
          if (hijacked && strict)
          {
            long decodeStartTime = System.currentTimeMillis();
            boolean valid = RequestValidator.verifyPayload(item);
            decodeTimes.put(System.currentTimeMillis() - decodeStartTime);
            if (!valid)
            {
              failedIndexes.put(i);
              continue;
            }
          }
          item = new JSONObject(item.optString("content"));
        }
        int cellType = item.optInt("cell_type", -1);
        // Items without a cell_type count as articles (type 0), except that untyped ads are
        // dropped.
        if (cellType == -1)
        {
          if (item.optInt("is_ad", 0) > 0)
            continue;
          cellType = 0;
        }
        long behotTime = item.optLong("behot_time");
        // Items without a positive behot_time are dropped whatever their type, and so are types
        // other than 0, 10 and 25.
        if (behotTime > 0L)
        {
          long cursor = item.optLong("cursor");
          CellRef ref = null;
          if (cellType == 0)
          {
            ref = new CellRef(cellType, category, behotTime);
            if (!CellRef.extractArticle(ref, item))
              continue;
            // Articles with a positive stickStyle are left out of this list.
            if (ref.stickStyle > 0)
              continue;
            if (isFavorite && ref.article != null)
            {
              ref.article.videoUserLike = item.optInt("user_repin", 0) == 1;
              long repinTime = item.optLong("user_repin_time", 0L);
              if (repinTime > 0L)
                ref.article.videoUserLikeTime = repinTime;
            }
            CellRef.extractCellData(ref, item, true);
          }
          else if (cellType == 10)
          {
            ref = new CellRef(cellType, category, behotTime);
            if (!CellRef.extractAppAd(ref, item, true))
              continue;
            CellRef.extractCellData(ref, item, true);
          }
          else if (cellType == 25)
          {
            ref = new CellRef(cellType, category, behotTime);
            if (!CellRef.extractPanel(ref, item))
              continue;
            CellRef cachedRef = dbHelper.getCategoryCell(ref.key, category, cellType);
            if (cachedRef != null && cachedRef.isPanel() && cachedRef.panel != null && cachedRef.panel.isValid())
            {
              ref.panel.templateHtml = cachedRef.panel.templateHtml;
              // The cached template is reused, but it has to be loaded again when it is empty or
              // its version differs from the one just received.
              ref.panel.preload = StringUtils.isEmpty(ref.panel.templateHtml) || !cachedRef.panel.templateMd5.equals(ref.panel.templateMd5);
              ref.panel.baseUrl = cachedRef.panel.baseUrl;
              ref.panel.lastRefreshTime = cachedRef.panel.lastRefreshTime;
              ref.panel.dataFlag = cachedRef.panel.dataFlag;
              ref.panel.data = cachedRef.panel.data;
              CellRef.appendExtraData(ref, "template_html", ref.panel.templateHtml);
              CellRef.appendExtraData(ref, "base_url", ref.panel.baseUrl);
              CellRef.appendExtraData(ref, "cell_height", ref.panel.cellHeight);
              CellRef.appendExtraData(ref, "last_timestamp", String.valueOf(ref.panel.lastRefreshTime));
              CellRef.appendExtraData(ref, "data_flag", String.valueOf(ref.panel.dataFlag));
              CellRef.appendExtraData(ref, "data", ref.panel.data != null ? ref.panel.data.toString() : "");
            }
            else
              ref.panel.preload = true;
            // templateCached is always the opposite of preload, in both the cached and
            // the uncached case.
            ref.panel.templateCached = !ref.panel.preload;
          }
          if (ref != null)
          {
            ref.cursor = cursor;
            cellRefList.add(ref);
          }
        }
      }
      if (strict)
      {
        long now = System.currentTimeMillis();
        JSONObject stat = new JSONObject();
        stat.put("parse_time", now - parseStartTime);
        if (decodeTimes.length() > 0)
          stat.put("decode_times", decodeTimes);
        EventLogger.onEvent(context, "strict_http_stat", "feed", hijacked ? 1L : 0L, failedIndexes.length(), stat);
        if (hijacked)
          RequestValidator.reportSample(url, response, signInfo, failedIndexes);
      }
      boolean[] listChanged = new boolean[1];
      if (queryObj.type == 2)
      {
        if (!cellRefList.isEmpty())
        {
          long minRepinTime = 0L;
          List<Article> favorArticles = new ArrayList<>();
          for (CellRef ref : (List<CellRef>) cellRefList)
          {
            if (ref.cellType == 0 && ref.article != null)
            {
              favorArticles.add(ref.article);
              // Keeps the smallest positive repin time as the cursor for the next page; a zero
              // time can be overwritten by any later item.
              if (minRepinTime > 0L && minRepinTime <= ref.article.videoUserLikeTime)
                continue;
              minRepinTime = ref.article.videoUserLikeTime;
            }
          }
          if (!cellRefList.isEmpty())
            dbHelper.saveFavorArticles(favorArticles);
          queryObj.responseTime = minRepinTime;
        }
        // When the server reports no more data, up to 5000 local favourites are read instead of
        // one page.
        int count = queryObj.isReady ? queryObj.pageOffset : 5000;
        // An empty favourite list from the network is replaced by the local favourites.
        if (cellRefList.isEmpty() || cellRefList.size() == 0)
          cellRefList = dbHelper.queryFavor(queryObj.cursorTime, count);
      }
      else if (queryObj.type == 8)
        queryObj.pgcUser = PgcUser.extractFromMediaInfoJson(responseJson.optJSONObject("user_info"));
      else if (queryObj.type == 10 || queryObj.type == 11)
        queryObj.pgcUser = PgcUser.extractFromMediaInfoJson(responseJson.optJSONObject("user_info"));
      else if (queryObj.type == 1 && !isHashtag)
      {
        if (!cellRefList.isEmpty())
        {
          // The list comes back newest first, so the first element has the largest behot_time and
          // the last the smallest.
          long[] range = { ((CellRef) cellRefList.get(0)).behotTime, ((CellRef) cellRefList.get(cellRefList.size() - 1)).behotTime };
          long maxTime = range[0];
          long minTime = range[1];
          // A pull for newer items may widen the stored range down to the requested min time when
          // isReady is false; a pull for older items widens it up to the cursor.
          if (queryObj.minBehotTime > 0L)
          {
            if (!queryObj.isReady && queryObj.minBehotTime < minTime)
              minTime = queryObj.minBehotTime;
          }
          else if (queryObj.cursorTime > 0L && queryObj.cursorTime > maxTime)
            maxTime = queryObj.cursorTime;
          queryObj.requestTime = range[0];
          queryObj.responseTime = range[1];
          // Only a request with neither min nor max time counts as a fresh refresh for the
          // category table.
          boolean isRefresh = queryObj.minBehotTime <= 0L && queryObj.cursorTime <= 0L;
          dbHelper.saveCategoryList(cellRefList, category, maxTime, minTime, isRefresh, listChanged);
          // A first-page load under the video-traffic setting also replaces the whole
          // FeedCellTable snapshot for this category and stamps its refresh time.
          if (AppData.getInstance().isVideoTrafficCoverDefault() && queryObj.cursorTime == 0L)
          {
            FeedCellTable cellTable = new FeedCellTable(category);
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            databaseManager.deleteAll(context, cellTable);
            databaseManager.insertAll(context, cellTable, cellRefList);
            databaseManager.upsert(context, new FeedExtraTable(category), new FeedExtra(category, System.currentTimeMillis()));
          }
        }
        else
          dbHelper.isTableExists(category);
      }
      try
      {
        JSONObject tipsJson = responseJson.optJSONObject("tips");
        if (tipsJson != null)
        {
          AdActionHelper tips = AdActionHelper.fromJson(tipsJson);
          if (tips != null)
            tips.enabled = listChanged[0];
          queryObj.adModel = tips;
        }
      }
      catch (Exception e)
      {
      }
      queryObj.cellRefs = cellRefList;
      // Any success resets the shared error counter, so periodic reporting counts only consecutive
      // failures.
      errorCounter.set(0);
      return true;
    }
    catch (Throwable t)
    {
      error = t;
    }
    // errorCode ends up as loadCount and appLogCode as tabIndex on the query object.
    int errorCode = TtUtils.getApiErrorCode(context, error);
    String[] exceptionExtra = new String[1];
    int appLogCode = AppLog.checkHttpRequestException(error, exceptionExtra);
    queryObj.errorIp = exceptionExtra[0];
    if (error != null)
    {
      queryObj.exceptionMsg = error.getMessage();
      queryObj.exception = error.toString();
    }
    if (error != null && errorCode == 18 && Logger.debug())
      error.printStackTrace();
    boolean needReport = false;
    try
    {
      // Once eofErrorCount reaches 2, EOF errors stop setting needReport here.
      if (reportEof && error instanceof EOFException)
      {
        eofErrorCount.incrementAndGet();
        if (eofErrorCount.get() < 2)
          needReport = true;
      }
      int interval = reportInterval;
      // A negative interval falls back to 3; an interval of 0 turns periodic reporting off.
      if (interval < 0)
        interval = 3;
      // Among reportable error codes, every interval-th failure in a row is reported, e.g. with 3
      // the 3rd, 6th and 9th.
      if (interval > 0 && NetErrorUtils.shouldReport(errorCode) && errorCounter.incrementAndGet() % interval == 0)
        needReport = true;
      if (needReport)
        AppLog.reportException(error, url, "api_error_report");
    }
    catch (Exception e)
    {
    }
    queryObj.loadCount = errorCode;
    queryObj.tabIndex = appLogCode;
    return false;
  }

  private static boolean loadFromCache(Context context, ArticleQueryObj queryObj)
  {
    try
    {
      ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(context);
      boolean fromPermanentNotify = "permanent_notify".equals(queryObj.query);
      boolean isPermanent = queryObj.type == 1 && "__all__".equals(queryObj.categoryName) && fromPermanentNotify;
      queryObj.isRetried = true;
      boolean[] aState = new boolean[1];
      long[] aTime = new long[1];
      // Only preload or search queries read the cache, and only for types 1 and 2.
      if (queryObj.isPreload || queryObj.isSearch)
      {
        if (queryObj.type == 2)
        {
          queryObj.cellRefs = dbHelper.queryFavor(queryObj.cursorTime, queryObj.pageOffset);
          queryObj.isFromNetwork = true;
          return true;
        }
        if (queryObj.type == 1)
        {
          String str = queryObj.categoryName;
          if ("news_local".equals(str))
            str = queryObj.categoryName + "_" + queryObj.extraParam;
          if (isPermanent)
            str = "__permanent__";
          if (AppData.getInstance().isVideoTrafficCoverDefault())
          {
            // Under the video-traffic setting the table is looked up by the raw category name, so
            // the news_local and permanent keys built above do not apply here.
            List list = DatabaseManager.getInstance().queryAll(context, new FeedCellTable(queryObj.categoryName));
            FeedExtra feedExtra = DatabaseManager.getInstance().queryFirst(context, new FeedExtraTable(queryObj.categoryName));
            if (list != null && !list.isEmpty())
            {
              queryObj.isFromNetwork = true;
              queryObj.requestTime = ((CellRef) list.get(0)).behotTime;
              queryObj.responseTime = ((CellRef) list.get(list.size() - 1)).behotTime;
              queryObj.cellRefs = list;
              queryObj.hasCache = true;
              queryObj.cacheTime = feedExtra == null ? 0L : feedExtra.lastRefreshTime;
              queryObj.listPosition = AppData.getInstance().getIntPref(queryObj.extraParam);
              return true;
            }
          }
          else
          {
            List<CellRef> list = dbHelper.queryCategory(queryObj.cursorTime, queryObj.pageOffset, str, aState, aTime);
            if (list != null && !list.isEmpty())
            {
              queryObj.isFromNetwork = true;
              queryObj.requestTime = list.get(0).behotTime;
              queryObj.responseTime = list.get(list.size() - 1).behotTime;
              queryObj.cellRefs = list;
              queryObj.hasCache = aState[0];
              queryObj.cacheTime = aTime[0];
              queryObj.listPosition = AppData.getInstance().getIntPref(queryObj.extraParam);
              return true;
            }
          }
        }
      }
    }
    catch (Throwable t)
    {
    }
    // A preload with nothing cached still reports success so the network load goes ahead.
    if (queryObj.isPreload)
    {
      queryObj.isFromNetwork = true;
      return true;
    }
    return false;
  }

  private static void reportApiError(Context context, String url, String response)
  {
    if (!StringUtils.isEmpty(response))
    {
      try
      {
        Context eventContext = context == null ? AppData.getInstance().getApp().getContext() : context;
        JSONObject params = new JSONObject();
        if (!StringUtils.isEmpty(url))
          params.put("url", url);
        byte[] bytes = response.getBytes("UTF-8");
        // Only the first 16 bytes of the body are logged, as hex.
        params.put("data", Md5Util.toHexString(bytes, 0, Math.min(bytes.length, 16)));
        EventLogger.onEvent(eventContext, "api_error", "json", 0L, 0L, params);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private static void reportDetailLoad(String label, long groupId, JSONObject extra)
  {
    if (!StringUtils.isEmpty(label))
      EventLogger.onEvent(NewMediaBaseApplication.getApp(), "article", "detail_load", label, groupId, 0L, extra);
  }

  private static void reportRawResponse(String url, String response)
  {
    try
    {
      JSONObject params = new JSONObject();
      if (!StringUtils.isEmpty(url))
        params.put("url", url);
      byte[] bytes = response.getBytes("UTF-8");
      params.put("data", Md5Util.toHexString(bytes, 0, Math.min(bytes.length, 16)));
    }
    catch (Exception e)
    {
    }
  }

  // 1 = accept the response, 2 = retry, 3 = fail with the request error, 4 = stop with load code 23
  private static int resolveRetryAction(RequestContext requestContext, ArticleQueryObj.StatItem statItem, int retryCount, int httpsFailTimes, Context context)
  {
    // Returns 1 to accept the response, 2 to retry, 3 to fail with the request error, 4 to give up
    // with load code 23; any other value makes the caller rethrow the request error.
    int action = 1;
    if (requestContext.usingHttps)
    {
      if (statItem.status != 200)
        action = NetworkSettings.needHttps2Http() && retryCount == 0 && statItem.status < 200 ? 2 : 3;
    }
    else if (statItem.status == 200)
    {
      if (statItem.contentHijack)
      {
        // A 200 over HTTP whose signature check failed is retried while fewer than two non-HTTPS
        // attempts have been counted, HTTP retry is enabled and the network is not 2G.
        if (httpsFailTimes < 2 && NetworkSettings.needHttpRetry() && !NetworkUtils.is2G(context))
          action = 2;
        else if (!NetworkSettings.needShowReject())
          action = 4;
      }
    }
    else
      action = 3;
    return action;
  }

  private static void saveSubEntrances(Context context, ArticleQueryObj queryObj, JSONObject responseJson)
  {
    if (context != null && queryObj != null && responseJson != null && queryObj.type == 1)
    {
      // A null sub_entrance_list marks the query as retried and leaves the stored entrances
      // unchanged.
      if (responseJson.isNull("sub_entrance_list"))
        queryObj.isRetried = true;
      else
      {
        queryObj.isRetried = false;
        JSONArray entrances = responseJson.optJSONArray("sub_entrance_list");
        if (entrances != null)
        {
          synchronized ("app_setting")
          {
            SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            editor.putString(queryObj.categoryName + "sub_channel", entrances.toString());
            PreferencesUtils.apply(editor);
          }
          synchronized ("app_setting")
          {
            SharedPreferences.Editor editor = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            // An empty list resets the saved time to 0.
            if (entrances.length() > 0)
              editor.putLong(queryObj.categoryName + "sub_channel_time", System.currentTimeMillis());
            else
              editor.putLong(queryObj.categoryName + "sub_channel_time", 0L);
            PreferencesUtils.apply(editor);
          }
          List entranceList = new ArrayList<>();
          for (int i = 0; i < entrances.length(); i++)
          {
            JSONObject entranceJson = entrances.optJSONObject(i);
            OpenUrlInfo openUrlInfo = new OpenUrlInfo();
            openUrlInfo.parseJson(entranceJson);
            entranceList.add(openUrlInfo);
          }
          // Replaces the items in place, so holders of the list see the new entries.
          queryObj.items.clear();
          queryObj.items.addAll(entranceList);
        }
      }
    }
  }

  public boolean needLoadLocal()
  {
    return this.queryObj.type == 1 && (this.queryObj.isPreload || this.queryObj.isSearch) || this.queryObj.type == 2;
  }

  public boolean loadLocal()
  {
    long start = System.currentTimeMillis();
    boolean loaded = loadFromCache(this.appContext, this.queryObj);
    this.queryObj.localLoadTime = (System.currentTimeMillis() - start);
    // When the newest and oldest times are equal, the oldest is moved back by 1 ms so the range is
    // not empty.
    if ((this.queryObj.requestTime > 0L) && (this.queryObj.requestTime == this.queryObj.responseTime))
      this.queryObj.responseTime -= 1L;
    if ((loaded) || (this.queryObj.isPreload))
    {
      // Message 10 means success and 11 means failure; a failed preload still sends 11 so the
      // caller is told.
      Message msg = this.handler.obtainMessage(loaded ? 10 : 11);
      msg.obj = this.queryObj;
      this.handler.sendMessage(msg);
    }
    return loaded;
  }

  @Override
  public void run()
  {
    // Top-of-feed requests wait until AppLog is ready before the request is made.
    if ((this.queryObj != null) && (this.queryObj.isNeedTop))
      AppLogReadyGate.awaitReady();
    // 10012 tells the handler the network request is starting.
    this.handler.sendMessage(this.handler.obtainMessage(10012, this.queryObj));
    boolean success = fetchArticleList(this.appContext, this.queryObj, this.locationInfo);
    try
    {
      if ((this.queryObj != null) && (this.queryObj.statistics != null))
      {
        String label = "__all__".equals(this.queryObj.categoryName) ? "feed" : "channel";
        ArticleQueryObj.StatItem statItem = this.queryObj.statistics.getLastItem();
        // Result 1 means the last attempt returned 200 and 2 means it did not; status -2 means no
        // attempt was recorded.
        int result = statItem != null && statItem.status == 200 ? 1 : 2;
        int status = statItem != null ? statItem.status : -2;
        EventLogger.onEvent(this.appContext, "stream_req_stat", label, result, status, this.queryObj.statistics.toJson());
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    if ((this.queryObj != null) && (this.queryObj.requestTime > 0L) && (this.queryObj.requestTime == this.queryObj.responseTime))
      this.queryObj.responseTime -= 1L;
    Message msg = this.handler.obtainMessage(success ? 10 : 11);
    msg.obj = this.queryObj;
    this.handler.sendMessage(msg);
  }

  static
  {
    lastLocationTime = new AtomicLong();
    cachedLocation = new int[] { -1, -1, -1 };
  }
}
