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

  public static void setDetailHosts(List<String> paramList)
  {
    detailHosts = paramList;
  }

  public static void setHosts(List<String> paramList)
  {
    hosts = paramList;
  }

  public static void setReportInterval(int paramInt)
  {
    reportInterval = paramInt;
  }

  // Reads location mode and cell location at most once every ten minutes; returns {locMode, lac, cid}.
  private static int[] getLocationInfo(Context paramContext)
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
        locMode = LocationModeUtils.getLocationMode(paramContext);
        CellLocation cellLocation = ((TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getCellLocation();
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
      catch (Throwable localThrowable)
      {
        Logger.w("ArticleQueryThread", "get loc info exception: " + localThrowable);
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

  public ArticleQueryTask(Context paramContext, Handler paramHandler, ArticleQueryObj paramArticleQueryObj)
  {
    super(IRequest.Priority.IMMEDIATE);
    this.appContext = paramContext.getApplicationContext();
    this.handler = paramHandler;
    this.queryObj = paramArticleQueryObj;
    // Location is read only for type 1 stream queries; other types pass null and send no location
    // parameters.
    if (paramArticleQueryObj != null && paramArticleQueryObj.type == 1)
      this.locationInfo = getLocationInfo(paramContext);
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

  public static ArticleDetailExtra fetchArticleDetail(FeedItem paramFeedItem, boolean paramBoolean, String paramString)
    throws JSONException
  {
    if (paramFeedItem != null)
    {
      List<String> candidateHosts = hosts;
      if (paramBoolean)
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
        if (paramBoolean)
          builder.append(ArticleUrls.ARTICLE_FULL);
        else
        {
          builder.append("https://");
          builder.append(host);
          builder.append("/article/content/15/1/");
        }
        if (paramFeedItem instanceof Article && ((Article) paramFeedItem).detailDisabled)
          return null;
        builder.append(paramFeedItem.groupId).append("/").append(paramFeedItem.itemId).append("/").append(paramFeedItem.subType).append("/");
        if (paramBoolean)
        {
          long timestamp = CommandHandler.getTimestampByKey(new Article(paramFeedItem.groupId, paramFeedItem.itemId, paramFeedItem.subType).buildKey());
          if (timestamp < 0L)
            timestamp = 0L;
          // Detail URLs end with the command timestamp for the article key, and a negative value
          // is sent as 0.
          builder.append(timestamp).append("/");
        }
        String url = builder.toString();
        com.ss.android.http.legacy.a.HeaderGroup responseHeaders = new com.ss.android.http.legacy.a.HeaderGroup();
        ArrayList<com.bytedance.retrofit2.client.Header> requestHeaders;
        if (!paramBoolean && !StringUtils.isEmpty(paramString))
        {
          requestHeaders = new ArrayList<>();
          NetworkUtils2.addCacheHeaders(requestHeaders, paramString, null);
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
              com.bytedance.retrofit2.Response<String> result = api.postMultipart(-1, path, query, requestHeaders).execute();
              NetworkUtils2.copyResponseHeaders(result, responseHeaders);
              response = result.body();
            }
            else
              response = null;
          }
          else
            response = null;
          if (System.currentTimeMillis() - startTime > 3000L)
            reportDetailLoad("loading", paramFeedItem.groupId, null);
        }
        catch (Exception localException)
        {
          if (localException instanceof HttpResponseException)
          {
            int statusCode = ((HttpResponseException) localException).getStatusCode();
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("error_type", 0);
            localJSONObject.put("status", statusCode);
            reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
            // A 304 on a conditional request means the cached copy is current, so null is returned
            // and no other host is tried.
            if (statusCode == 304 && !paramBoolean && !StringUtils.isEmpty(paramString))
            {
              if (Logger.debug())
                Logger.v("ArticleQueryThread", "item detail get 304 " + paramFeedItem.groupId + " " + paramString);
              return null;
            }
          }
          // Any other request failure moves on to the next host.
          continue;
        }
        if (StringUtils.isEmpty(response))
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("error_type", 1);
          localJSONObject.put("error_msg", "missing response");
          reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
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
          catch (JSONException localJSONException)
          {
            localJSONException.printStackTrace();
            reportApiError(null, url, response);
            reportRawResponse(url, response);
            continue;
          }
          if (!isApiSuccess(json))
          {
            Logger.w("ArticleQueryThread", "get item detail error: " + response);
            JSONObject localJSONObject = new JSONObject();
            localJSONObject.put("error_type", 1);
            localJSONObject.put("error_msg", "api message error");
            reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
            continue;
          }
          data = json.getJSONObject("data");
          long groupId = data.optLong("group_id");
          // A response for a different group is treated as a failure and the next host is tried.
          if (paramFeedItem.groupId != groupId)
          {
            Logger.d("ArticleQueryThread", "detail error: group_id unmatch: " + paramFeedItem.groupId + " " + groupId);
            continue;
          }
        }
        catch (Exception localException)
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("error_type", 1);
          localJSONObject.put("error_msg", "missing field data");
          reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
          continue;
        }
        boolean deleted = data.optInt("delete") > 0;
        String content = data.optString("content");
        long updateTime = System.currentTimeMillis();
        ArticleDetailExtra localArticleDetailExtra = new ArticleDetailExtra();
        localArticleDetailExtra.groupId = paramFeedItem.groupId;
        localArticleDetailExtra.itemId = paramFeedItem.itemId;
        localArticleDetailExtra.position = paramFeedItem.subType;
        localArticleDetailExtra.content = content;
        localArticleDetailExtra.sourceUrl = paramString;
        localArticleDetailExtra.updateTime = updateTime;
        localArticleDetailExtra.flag = deleted;
        JSONArray imageDetail = data.optJSONArray("image_detail");
        if (imageDetail != null)
          try
          {
            localArticleDetailExtra.imageList = ImageInfo.parseImageList(imageDetail, false);
          }
          catch (Exception localException1)
          {
          }
        JSONArray thumbImage = data.optJSONArray("thumb_image");
        if (thumbImage != null)
          try
          {
            localArticleDetailExtra.largeImageList = ImageInfo.parseImageList(thumbImage, false);
          }
          catch (Exception localException2)
          {
          }
        localArticleDetailExtra.parseH5Extra(data);
        int articleType = data.optInt("article_type");
        // Groups with bit 0x20000 set and article_type 1 are web content and may legitimately have
        // no content text.
        boolean isWebContent = (localArticleDetailExtra.groupId & 0x20000L) > 0L && articleType == 1;
        // An empty, undeleted, non-web result is dropped and the next host is tried.
        if (!localArticleDetailExtra.flag && StringUtils.isEmpty(content) && !isWebContent)
          continue;
        // The server's item_id is used only in detail mode when the local item id is not positive.
        long itemId = paramBoolean && paramFeedItem.itemId <= 0L && data.has("item_id") ? data.optLong("item_id") : 0L;
        Article article = new Article(paramFeedItem.groupId, paramFeedItem.itemId > 0L ? paramFeedItem.itemId : itemId, paramFeedItem.subType);
        if (paramBoolean)
        {
          JsonUtils.fillObject(data, article);
          article.hidden = deleted;
          if (article.hidden)
            article.commentCount = 0;
          localArticleDetailExtra.extraModel = article;
        }
        if (localArticleDetailExtra.flag)
          reportDetailLoad("delete", paramFeedItem.groupId, null);
        // These checks only report incomplete data; the detail is returned either way.
        if (articleType == 1 && (localArticleDetailExtra.extraModel == null || StringUtils.isEmpty(localArticleDetailExtra.extraModel.articleUrl)))
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("error_type", 1);
          localJSONObject.put("error_msg", "webContent with no content");
          reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
        }
        else if (articleType == 0 && StringUtils.isEmpty(localArticleDetailExtra.content) && (localArticleDetailExtra.imageList == null || localArticleDetailExtra.imageList.isEmpty()))
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put("error_type", 1);
          if (StringUtils.isEmpty(localArticleDetailExtra.content))
            localJSONObject.put("error_msg", "nativeArticle with no content");
          else
            localJSONObject.put("error_msg", "nativeGallery with no gallery");
          reportDetailLoad("error", paramFeedItem.groupId, localJSONObject);
        }
        return localArticleDetailExtra;
      }
      return null;
    }
    return null;
  }

  public static ArticleDetailInfo fetchArticleInfo(ArticleDbHelper paramArticleDbHelper, Article paramArticle, long paramLong, String paramString1, int paramInt1, String paramString2, int paramInt2, int paramInt3)
    throws JSONException
  {
    ArticleDetailInfo localArticleDetailInfo;
    if (paramArticle == null)
      localArticleDetailInfo = null;
    else
    {
      UrlBuilder localUrlBuilder = new UrlBuilder(ArticleUrls.ARTICLE_INFORMATION);
      localUrlBuilder.addParam("group_id", paramArticle.groupId);
      localUrlBuilder.addParam("item_id", paramArticle.itemId);
      localUrlBuilder.addParam("aggr_type", paramArticle.subType);
      localUrlBuilder.addParam("context", 1);
      if (paramInt1 > 0)
        localUrlBuilder.addParam("flag", paramInt1);
      if (!StringUtils.isEmpty(paramString2))
        localUrlBuilder.addParam("from", paramString2);
      if (paramLong > 0L)
        localUrlBuilder.addParam("ad_id", paramLong);
      if (paramInt2 > 0)
        localUrlBuilder.addParam("flags", paramInt2);
      if (paramArticle.videoSubjectId > 0L)
        localUrlBuilder.addParam("video_subject_id", paramArticle.videoSubjectId);
      if (!StringUtils.isEmpty(paramString1))
        localUrlBuilder.addParam("from_category", paramString1.startsWith("news_local_") ? "news_local" : paramString1);
      localUrlBuilder.addParam("article_page", paramInt3);
      String response = NetworkUtils2.executeGet(-1, localUrlBuilder.build());
      if (StringUtils.isEmpty(response))
        localArticleDetailInfo = null;
      else
      {
        JSONObject json = new JSONObject(response);
        if (!isApiSuccess(json))
        {
          Logger.d("ArticleQueryThread", "get article info error: " + json);
          localArticleDetailInfo = null;
        }
        else
        {
          JSONObject data = json.getJSONObject("data");
          localArticleDetailInfo = new ArticleDetailInfo(paramArticle.groupId, paramArticle.itemId);
          localArticleDetailInfo.parseJson(data, true);
          // When the server marks the article deleted, the local copy is removed as well.
          if (localArticleDetailInfo.delete && paramArticleDbHelper != null)
            paramArticleDbHelper.deleteArticle((FeedItem) paramArticle);
        }
      }
    }
    return localArticleDetailInfo;
  }

  private static boolean fetchArticleList(Context paramContext, ArticleQueryObj paramArticleQueryObj, int[] paramArrayOfInt)
  {
    String url = null;
    int eofReportMode = AppData.getDownloadSuccessDanmakuHost();
    // EOF errors are reported while fewer than two have occurred if the mode is positive; after
    // that only mode 2 keeps them reportable.
    boolean reportEof = eofErrorCount.get() < 2 ? eofReportMode > 0 : eofReportMode == 2;
    Throwable error;
    try
    {
      ArticleDbHelper localArticleDbHelper = ArticleDbHelper.getInstance(paramContext);
      // A cache query wipes the article database before the request is sent.
      if (paramArticleQueryObj.isCache)
        localArticleDbHelper.clearData();
      boolean fromPermanentNotify = "permanent_notify".equals(paramArticleQueryObj.query);
      // A permanent-notify load of the all feed is stored under its own __permanent__ category so
      // it stays apart from the normal all list.
      boolean isPermanent = paramArticleQueryObj.type == 1 && "__all__".equals(paramArticleQueryObj.categoryName) && fromPermanentNotify;
      boolean isHashtag = false;
      boolean sendRecentApps = false;
      UrlBuilder urlBuilder = new UrlBuilder();
      UrlBuilder categoryParams = new UrlBuilder();
      if (paramArticleQueryObj.type == 2)
      {
        urlBuilder.setUrl(ArticleUrls.FAVORITES);
        urlBuilder.addParam("order", "desc");
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_repin_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.pageOffset > 0)
          urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
      }
      else if (paramArticleQueryObj.type == 8)
      {
        urlBuilder.setUrl(ArticleUrls.USER_VIDEO_LIST);
        // For user article lists maxBehotTime carries the target user id rather than a time.
        urlBuilder.addParam("to_user_id", paramArticleQueryObj.maxBehotTime);
        urlBuilder.addParam("isBackground", "False");
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
      }
      else if (paramArticleQueryObj.type == 10 || paramArticleQueryObj.type == 11)
      {
        urlBuilder.setUrl(ArticleUrls.USER_VIDEO_LIST);
        if (paramArticleQueryObj.type == 11)
          urlBuilder.addParam("isBackground", "True");
        else
          urlBuilder.addParam("isBackground", "False");
        urlBuilder.addParam("to_user_id", paramArticleQueryObj.maxBehotTime);
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.minBehotTime > 0L)
          urlBuilder.addParam("min_behot_time", paramArticleQueryObj.minBehotTime);
        if (paramArticleQueryObj.pageOffset > 0)
          urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
      }
      else if (paramArticleQueryObj.type == 6)
      {
        urlBuilder.setUrl(ArticleUrls.WATCH_HISTORY);
        urlBuilder.addParam("order", "desc");
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.pageOffset > 0)
          urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
      }
      else if (paramArticleQueryObj.type == 7)
      {
        urlBuilder.setUrl(ArticleUrls.LIKE_LIST);
        urlBuilder.addParam("order", "desc");
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.pageOffset > 0)
          urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
      }
      else if (paramArticleQueryObj.type == 9)
      {
        urlBuilder.setUrl(ArticleUrls.LIST_URL_TYPE_9);
        urlBuilder.addParam("order", "desc");
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.pageOffset > 0)
          urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
      }
      else if (paramArticleQueryObj.type == 5)
      {
        urlBuilder.setUrl(ArticleUrls.OFFSET_LIST_URL);
        urlBuilder.addParam("offset", paramArticleQueryObj.pageIndex);
      }
      else if (paramArticleQueryObj.type == 1 || paramArticleQueryObj.type == 4)
      {
        if ("subv_hashtag".equals(paramArticleQueryObj.categoryName))
          isHashtag = true;
        urlBuilder.setUrl(isHashtag ? ArticleUrls.HASHTAG_STREAM_URL : ArticleUrls.VIDEO_STREAM);
        boolean isAll = "__all__".equals(paramArticleQueryObj.categoryName);
        if (paramArticleQueryObj.type == 4)
          urlBuilder.addParam("entry_id", paramArticleQueryObj.maxBehotTime);
        else
        {
          // The category parameter is sent only for named categories that are neither __all__ nor
          // the seed's string form.
          if (!StringUtils.isEmpty(paramArticleQueryObj.categoryName) && !isAll && !paramArticleQueryObj.categoryName.equals(String.valueOf(paramArticleQueryObj.seed)))
          {
            urlBuilder.addParam("category", paramArticleQueryObj.categoryName);
            categoryParams.addParam("category", paramArticleQueryObj.categoryName);
            if (isHashtag)
            {
              urlBuilder.addParam("tag_id", paramArticleQueryObj.cursor);
              urlBuilder.addParam("tag_type", paramArticleQueryObj.tagType);
            }
          }
          if (paramArticleQueryObj.seed > 0L)
          {
            urlBuilder.addParam("concern_id", paramArticleQueryObj.seed);
            categoryParams.addParam("concern_id", paramArticleQueryObj.seed);
          }
          urlBuilder.addParam("refer", paramArticleQueryObj.category);
        }
        urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
        if (!StringUtils.isEmpty(paramArticleQueryObj.logExtra))
          urlBuilder.addParam("extra", paramArticleQueryObj.logExtra);
        if (paramArticleQueryObj.minBehotTime > 0L)
          urlBuilder.addParam("min_behot_time", paramArticleQueryObj.minBehotTime);
        if (paramArticleQueryObj.cursorTime > 0L)
          urlBuilder.addParam("max_behot_time", paramArticleQueryObj.cursorTime);
        if (paramArticleQueryObj.hasCtrlFlag(ArticleQueryObj.CtrlFlag.onVideoTab))
          urlBuilder.addParam("list_entrance", "main_tab");
        // Locks on the interned string literal, so every block in the process that syncs on
        // "app_setting" shares this one lock with saveSubEntrances.
        synchronized ("app_setting")
        {
          long lastTime = paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).getLong(paramArticleQueryObj.categoryName + "sub_channel_time", 0L);
          // Seconds since sub entrances were last saved; a missing time of 0 yields the full epoch
          // time in seconds.
          urlBuilder.addParam("last_refresh_sub_entrance_interval", (System.currentTimeMillis() - lastTime) / 1000L);
        }
        if (paramArrayOfInt != null && paramArrayOfInt.length > 0 && paramArrayOfInt[0] >= 0)
          urlBuilder.addParam("loc_mode", paramArrayOfInt[0]);
        if (!StringUtils.isEmpty(paramArticleQueryObj.query))
          urlBuilder.addParam("tt_from", paramArticleQueryObj.query);
        if ("news_local".equals(paramArticleQueryObj.categoryName) && !StringUtils.isEmpty(paramArticleQueryObj.extraParam))
          urlBuilder.addParam("user_city", paramArticleQueryObj.extraParam);
        if (paramArrayOfInt != null)
        {
          // lac and cid below zero mean unknown and are left out of the request.
          int lac = paramArrayOfInt.length > 1 ? paramArrayOfInt[1] : -1;
          int cid = paramArrayOfInt.length > 2 ? paramArrayOfInt[2] : -1;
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
            int sentCount = paramContext.getSharedPreferences("misc_config", Context.MODE_PRIVATE).getInt("article_recent_app_sent_cnt", 0);
            if (sentCount > 0)
              recentAppSentCount = sentCount;
          }
          // Recent apps are attached only while none has been sent yet, and at most twice per
          // process.
          if (recentAppSentCount <= 0 && recentAppsAttempts < 2)
          {
            String recentApps = RecentAppsUtils.getRecentApps(paramContext);
            if (recentApps != null)
            {
              urlBuilder.addParam("recent_apps", recentApps);
              sendRecentApps = true;
              recentAppsAttempts++;
            }
          }
        }
      }
      else if (paramArticleQueryObj.type == 3)
      {
        if (StringUtils.isEmpty(paramArticleQueryObj.categoryName))
        {
          paramArticleQueryObj.exceptionMsg = "query params category is null.";
          return false;
        }
        urlBuilder.setUrl(ArticleUrls.ARTICLE_SEARCH);
        urlBuilder.addParam("keyword", paramArticleQueryObj.categoryName);
        urlBuilder.addParam("offset", paramArticleQueryObj.pageIndex);
        urlBuilder.addParam("count", paramArticleQueryObj.pageOffset);
        if (!StringUtils.isEmpty(paramArticleQueryObj.query))
          urlBuilder.addParam("from", paramArticleQueryObj.query);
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
              SharedPreferences.Editor editor = paramContext.getSharedPreferences("misc_config", Context.MODE_PRIVATE).edit();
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
                response = api.postObject(-1, path, query, requestContext).execute().body();
            }
          }
          status = 200;
          requestError = null;
        }
        catch (Throwable localThrowable)
        {
          status = AppLog.checkHttpRequestException(localThrowable, null);
          requestError = localThrowable;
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
        statItem.is2g = NetworkUtils.is2G(paramContext);
        statItem.https2http = NetworkSettings.needHttps2Http();
        statItem.httpRetry = NetworkSettings.needHttpRetry();
        statItem.showHijack = NetworkSettings.needShowReject();
        statItem.httpsFailTimes = httpsFailTimes;
        statItem.reqTime = System.currentTimeMillis() - requestStartTime;
        statItem.status = status;
        statItem.isStrict = strict;
        statItem.httpQuestTime = requestContext.httpQuestTime;
        statItem.usingHttps = requestContext.usingHttps;
        paramArticleQueryObj.statistics.addItem(statItem);
        hijacked = statItem.contentHijack;
        // In non-strict mode a hijacked sample is reported right away; in strict mode the report
        // waits until parsing has recorded which items failed.
        if (hijacked && !strict)
          RequestValidator.reportSample(url, response, signInfo, null);
        int action = resolveRetryAction(requestContext, statItem, retryCount, httpsFailTimes, paramContext);
        if (action == 2)
        {
          if (RequestValidator.matchesHostPath(url))
            strict = true;
          retryCount++;
          continue;
        }
        if (action == 4)
        {
          paramArticleQueryObj.netRequestTime = System.currentTimeMillis() - startTime;
          paramArticleQueryObj.loadCount = 23;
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

      paramArticleQueryObj.netRequestTime = System.currentTimeMillis() - startTime;
      if (StringUtils.isEmpty(response))
      {
        paramArticleQueryObj.exceptionMsg = "response is null.";
        paramArticleQueryObj.loadCount = 17;
        paramArticleQueryObj.tabIndex = 1;
        return false;
      }
      JSONObject localJSONObject;
      try
      {
        localJSONObject = new JSONObject(response);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        reportApiError(paramContext, baseUrl, response);
        paramArticleQueryObj.exceptionMsg = localJSONException.getMessage();
        paramArticleQueryObj.loadCount = 17;
        paramArticleQueryObj.tabIndex = 1;
        return false;
      }
      if (!"success".equals(localJSONObject.getString("message")))
      {
        paramArticleQueryObj.exceptionMsg = "error response: " + response;
        Logger.d("ArticleQueryThread", "get article list error: " + response);
        paramArticleQueryObj.loadCount = 17;
        paramArticleQueryObj.tabIndex = 1;
        return false;
      }
      paramArticleQueryObj.isRefresh = optBoolean(localJSONObject, "has_more_to_refresh", false);
      paramArticleQueryObj.hasMore = localJSONObject.optInt("login_status", 0) > 0;
      paramArticleQueryObj.isReady = parseHasMore(localJSONObject, false);
      paramArticleQueryObj.feedVersion = localJSONObject.optInt("total_count", 0);
      paramArticleQueryObj.listPosition = localJSONObject.optInt("feed_flag", 0);
      paramArticleQueryObj.isFinished = optBoolean(localJSONObject, "show_top_pgc_list", false);
      paramArticleQueryObj.sourceType = localJSONObject.optInt("action_to_last_stick", 0);
      paramArticleQueryObj.apiStatus = localJSONObject.optInt("show_et_status");
      paramArticleQueryObj.nextOffset = localJSONObject.optInt("offset");
      AppData.getInstance3().putIntPref(paramArticleQueryObj.extraParam, paramArticleQueryObj.listPosition);
      saveSubEntrances(paramContext, paramArticleQueryObj, localJSONObject);
      JSONArray data = localJSONObject.getJSONArray("data");
      int length = data.length();
      List cellRefList = new ArrayList<>();
      String category = "";
      if (paramArticleQueryObj.type == 1)
      {
        category = paramArticleQueryObj.categoryName;
        if (!StringUtils.isEmpty(localJSONObject.optString("category_name")))
          category = localJSONObject.optString("category_name");
        if ("news_local".equals(category))
          category = paramArticleQueryObj.categoryName + "_" + paramArticleQueryObj.extraParam;
        if (isPermanent)
          category = "__permanent__";
      }
      else if (paramArticleQueryObj.type == 3)
        category = "__search__";
      else if (paramArticleQueryObj.type == 4)
        category = "__pgc__";
      boolean isFavorite = paramArticleQueryObj.type == 2;
      if (isFavorite && length <= 0)
        paramArticleQueryObj.isReady = false;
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
            CellRef cachedRef = localArticleDbHelper.getCategoryCell(ref.key, category, cellType);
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
        EventLogger.onEvent(paramContext, "strict_http_stat", "feed", hijacked ? 1L : 0L, failedIndexes.length(), stat);
        if (hijacked)
          RequestValidator.reportSample(url, response, signInfo, failedIndexes);
      }
      boolean[] listChanged = new boolean[1];
      if (paramArticleQueryObj.type == 2)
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
            localArticleDbHelper.saveFavorArticles(favorArticles);
          paramArticleQueryObj.responseTime = minRepinTime;
        }
        // When the server reports no more data, up to 5000 local favourites are read instead of
        // one page.
        int count = paramArticleQueryObj.isReady ? paramArticleQueryObj.pageOffset : 5000;
        // An empty favourite list from the network is replaced by the local favourites.
        if (cellRefList.isEmpty() || cellRefList.size() == 0)
          cellRefList = localArticleDbHelper.queryFavor(paramArticleQueryObj.cursorTime, count);
      }
      else if (paramArticleQueryObj.type == 8)
        paramArticleQueryObj.pgcUser = PgcUser.extractFromMediaInfoJson(localJSONObject.optJSONObject("user_info"));
      else if (paramArticleQueryObj.type == 10 || paramArticleQueryObj.type == 11)
        paramArticleQueryObj.pgcUser = PgcUser.extractFromMediaInfoJson(localJSONObject.optJSONObject("user_info"));
      else if (paramArticleQueryObj.type == 1 && !isHashtag)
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
          if (paramArticleQueryObj.minBehotTime > 0L)
          {
            if (!paramArticleQueryObj.isReady && paramArticleQueryObj.minBehotTime < minTime)
              minTime = paramArticleQueryObj.minBehotTime;
          }
          else if (paramArticleQueryObj.cursorTime > 0L && paramArticleQueryObj.cursorTime > maxTime)
            maxTime = paramArticleQueryObj.cursorTime;
          paramArticleQueryObj.requestTime = range[0];
          paramArticleQueryObj.responseTime = range[1];
          // Only a request with neither min nor max time counts as a fresh refresh for the
          // category table.
          boolean isRefresh = paramArticleQueryObj.minBehotTime <= 0L && paramArticleQueryObj.cursorTime <= 0L;
          localArticleDbHelper.saveCategoryList(cellRefList, category, maxTime, minTime, isRefresh, listChanged);
          // A first-page load under the video-traffic setting also replaces the whole
          // FeedCellTable snapshot for this category and stamps its refresh time.
          if (AppData.getInstance3().isVideoTrafficCoverDefault() && paramArticleQueryObj.cursorTime == 0L)
          {
            FeedCellTable localFeedCellTable = new FeedCellTable(category);
            DatabaseManager localDatabaseManager = DatabaseManager.getInstance();
            localDatabaseManager.deleteAll(paramContext, localFeedCellTable);
            localDatabaseManager.insertAll(paramContext, localFeedCellTable, cellRefList);
            localDatabaseManager.upsert(paramContext, new FeedExtraTable(category), new FeedExtra(category, System.currentTimeMillis()));
          }
        }
        else
          localArticleDbHelper.isTableExists(category);
      }
      try
      {
        JSONObject tipsJson = localJSONObject.optJSONObject("tips");
        if (tipsJson != null)
        {
          AdActionHelper tips = AdActionHelper.fromJson(tipsJson);
          if (tips != null)
            tips.enabled = listChanged[0];
          paramArticleQueryObj.adModel = tips;
        }
      }
      catch (Exception localException)
      {
      }
      paramArticleQueryObj.cellRefs = cellRefList;
      // Any success resets the shared error counter, so periodic reporting counts only consecutive
      // failures.
      errorCounter.set(0);
      return true;
    }
    catch (Throwable localThrowable)
    {
      error = localThrowable;
    }
    // errorCode ends up as loadCount and appLogCode as tabIndex on the query object.
    int errorCode = TtUtils.getApiErrorCode(paramContext, error);
    String[] exceptionExtra = new String[1];
    int appLogCode = AppLog.checkHttpRequestException(error, exceptionExtra);
    paramArticleQueryObj.errorIp = exceptionExtra[0];
    if (error != null)
    {
      paramArticleQueryObj.exceptionMsg = error.getMessage();
      paramArticleQueryObj.exception = error.toString();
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
    catch (Exception localException)
    {
    }
    paramArticleQueryObj.loadCount = errorCode;
    paramArticleQueryObj.tabIndex = appLogCode;
    return false;
  }

  private static boolean loadFromCache(Context paramContext, ArticleQueryObj paramArticleQueryObj)
  {
    try
    {
      ArticleDbHelper localArticleDbHelper = ArticleDbHelper.getInstance(paramContext);
      boolean fromPermanentNotify = "permanent_notify".equals(paramArticleQueryObj.query);
      boolean isPermanent = paramArticleQueryObj.type == 1 && "__all__".equals(paramArticleQueryObj.categoryName) && fromPermanentNotify;
      paramArticleQueryObj.isRetried = true;
      boolean[] aState = new boolean[1];
      long[] aTime = new long[1];
      // Only preload or search queries read the cache, and only for types 1 and 2.
      if (paramArticleQueryObj.isPreload || paramArticleQueryObj.isSearch)
      {
        if (paramArticleQueryObj.type == 2)
        {
          paramArticleQueryObj.cellRefs = localArticleDbHelper.queryFavor(paramArticleQueryObj.cursorTime, paramArticleQueryObj.pageOffset);
          paramArticleQueryObj.isFromNetwork = true;
          return true;
        }
        if (paramArticleQueryObj.type == 1)
        {
          String str = paramArticleQueryObj.categoryName;
          if ("news_local".equals(str))
            str = paramArticleQueryObj.categoryName + "_" + paramArticleQueryObj.extraParam;
          if (isPermanent)
            str = "__permanent__";
          if (AppData.getInstance3().isVideoTrafficCoverDefault())
          {
            // Under the video-traffic setting the table is looked up by the raw category name, so
            // the news_local and permanent keys built above do not apply here.
            List list = DatabaseManager.getInstance().queryAll(paramContext, new FeedCellTable(paramArticleQueryObj.categoryName));
            FeedExtra localFeedExtra = DatabaseManager.getInstance().queryFirst(paramContext, new FeedExtraTable(paramArticleQueryObj.categoryName));
            if (list != null && !list.isEmpty())
            {
              paramArticleQueryObj.isFromNetwork = true;
              paramArticleQueryObj.requestTime = ((CellRef) list.get(0)).behotTime;
              paramArticleQueryObj.responseTime = ((CellRef) list.get(list.size() - 1)).behotTime;
              paramArticleQueryObj.cellRefs = list;
              paramArticleQueryObj.hasCache = true;
              paramArticleQueryObj.cacheTime = localFeedExtra == null ? 0L : localFeedExtra.lastRefreshTime;
              paramArticleQueryObj.listPosition = AppData.getInstance3().getIntPref(paramArticleQueryObj.extraParam);
              return true;
            }
          }
          else
          {
            List<CellRef> list = localArticleDbHelper.queryCategory(paramArticleQueryObj.cursorTime, paramArticleQueryObj.pageOffset, str, aState, aTime);
            if (list != null && !list.isEmpty())
            {
              paramArticleQueryObj.isFromNetwork = true;
              paramArticleQueryObj.requestTime = list.get(0).behotTime;
              paramArticleQueryObj.responseTime = list.get(list.size() - 1).behotTime;
              paramArticleQueryObj.cellRefs = list;
              paramArticleQueryObj.hasCache = aState[0];
              paramArticleQueryObj.cacheTime = aTime[0];
              paramArticleQueryObj.listPosition = AppData.getInstance3().getIntPref(paramArticleQueryObj.extraParam);
              return true;
            }
          }
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }
    // A preload with nothing cached still reports success so the network load goes ahead.
    if (paramArticleQueryObj.isPreload)
    {
      paramArticleQueryObj.isFromNetwork = true;
      return true;
    }
    return false;
  }

  private static void reportApiError(Context paramContext, String paramString1, String paramString2)
  {
    if (!StringUtils.isEmpty(paramString2))
    {
      try
      {
        Context localContext = paramContext == null ? AppData.getInstance3().getApp().getContext() : paramContext;
        JSONObject localJSONObject = new JSONObject();
        if (!StringUtils.isEmpty(paramString1))
          localJSONObject.put("url", paramString1);
        byte[] bytes = paramString2.getBytes("UTF-8");
        // Only the first 16 bytes of the body are logged, as hex.
        localJSONObject.put("data", Md5Util.toHexString(bytes, 0, Math.min(bytes.length, 16)));
        EventLogger.onEvent(localContext, "api_error", "json", 0L, 0L, localJSONObject);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  private static void reportDetailLoad(String paramString, long paramLong, JSONObject paramJSONObject)
  {
    if (!StringUtils.isEmpty(paramString))
      EventLogger.onEvent(NewMediaBaseApplication.getApp(), "article", "detail_load", paramString, paramLong, 0L, paramJSONObject);
  }

  private static void reportRawResponse(String paramString1, String paramString2)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      if (!StringUtils.isEmpty(paramString1))
        localJSONObject.put("url", paramString1);
      byte[] bytes = paramString2.getBytes("UTF-8");
      localJSONObject.put("data", Md5Util.toHexString(bytes, 0, Math.min(bytes.length, 16)));
    }
    catch (Exception localException)
    {
    }
  }

  // 1 = accept the response, 2 = retry, 3 = fail with the request error, 4 = stop with load code 23
  private static int resolveRetryAction(RequestContext paramRequestContext, ArticleQueryObj.StatItem paramStatItem, int paramInt1, int paramInt2, Context paramContext)
  {
    // Returns 1 to accept the response, 2 to retry, 3 to fail with the request error, 4 to give up
    // with load code 23; any other value makes the caller rethrow the request error.
    int action = 1;
    if (paramRequestContext.usingHttps)
    {
      if (paramStatItem.status != 200)
        action = NetworkSettings.needHttps2Http() && paramInt1 == 0 && paramStatItem.status < 200 ? 2 : 3;
    }
    else if (paramStatItem.status == 200)
    {
      if (paramStatItem.contentHijack)
      {
        // A 200 over HTTP whose signature check failed is retried while fewer than two non-HTTPS
        // attempts have been counted, HTTP retry is enabled and the network is not 2G.
        if (paramInt2 < 2 && NetworkSettings.needHttpRetry() && !NetworkUtils.is2G(paramContext))
          action = 2;
        else if (!NetworkSettings.needShowReject())
          action = 4;
      }
    }
    else
      action = 3;
    return action;
  }

  private static void saveSubEntrances(Context paramContext, ArticleQueryObj paramArticleQueryObj, JSONObject paramJSONObject)
  {
    if (paramContext != null && paramArticleQueryObj != null && paramJSONObject != null && paramArticleQueryObj.type == 1)
    {
      // A null sub_entrance_list marks the query as retried and leaves the stored entrances
      // unchanged.
      if (paramJSONObject.isNull("sub_entrance_list"))
        paramArticleQueryObj.isRetried = true;
      else
      {
        paramArticleQueryObj.isRetried = false;
        JSONArray entrances = paramJSONObject.optJSONArray("sub_entrance_list");
        if (entrances != null)
        {
          synchronized ("app_setting")
          {
            SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            localEditor.putString(paramArticleQueryObj.categoryName + "sub_channel", entrances.toString());
            PreferencesUtils.apply(localEditor);
          }
          synchronized ("app_setting")
          {
            SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
            // An empty list resets the saved time to 0.
            if (entrances.length() > 0)
              localEditor.putLong(paramArticleQueryObj.categoryName + "sub_channel_time", System.currentTimeMillis());
            else
              localEditor.putLong(paramArticleQueryObj.categoryName + "sub_channel_time", 0L);
            PreferencesUtils.apply(localEditor);
          }
          List localArrayList = new ArrayList<>();
          for (int i = 0; i < entrances.length(); i++)
          {
            JSONObject entranceJson = entrances.optJSONObject(i);
            OpenUrlInfo localOpenUrlInfo = new OpenUrlInfo();
            localOpenUrlInfo.parseJson(entranceJson);
            localArrayList.add(localOpenUrlInfo);
          }
          // Replaces the items in place, so holders of the list see the new entries.
          paramArticleQueryObj.items.clear();
          paramArticleQueryObj.items.addAll(localArrayList);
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
    boolean bool = loadFromCache(this.appContext, this.queryObj);
    this.queryObj.localLoadTime = (System.currentTimeMillis() - start);
    // When the newest and oldest times are equal, the oldest is moved back by 1 ms so the range is
    // not empty.
    if ((this.queryObj.requestTime > 0L) && (this.queryObj.requestTime == this.queryObj.responseTime))
      this.queryObj.responseTime -= 1L;
    if ((bool) || (this.queryObj.isPreload))
    {
      // Message 10 means success and 11 means failure; a failed preload still sends 11 so the
      // caller is told.
      Message localMessage = this.handler.obtainMessage(bool ? 10 : 11);
      localMessage.obj = this.queryObj;
      this.handler.sendMessage(localMessage);
    }
    return bool;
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
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    if ((this.queryObj != null) && (this.queryObj.requestTime > 0L) && (this.queryObj.requestTime == this.queryObj.responseTime))
      this.queryObj.responseTime -= 1L;
    Message localMessage = this.handler.obtainMessage(success ? 10 : 11);
    localMessage.obj = this.queryObj;
    this.handler.sendMessage(localMessage);
  }

  static
  {
    lastLocationTime = new AtomicLong();
    cachedLocation = new int[] { -1, -1, -1 };
  }
}
