package com.ss.android.article.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ObserverList;
import com.ss.android.article.base.feature.app.ui.ArticleView;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.image.model.ImageUrl;
import com.ss.android.newmedia.util.AdUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider
  extends ContentProvider
{
  static AsyncLoader<String, String, RequestInfo, Void, String> imageQueue;
  static final byte[] inflateBuffer = new byte['က'];
  static ObserverList<ImageLoadListener> listeners = new ObserverList<ImageLoadListener>();
  static ImageFetcher fetcher = null;

  public static void addListener(ImageLoadListener paramImageLoadListener)
  {
    listeners.add(paramImageLoadListener);
  }

  public static void removeListener(ImageLoadListener paramImageLoadListener)
  {
    listeners.remove(paramImageLoadListener);
    if (listeners.isEmpty())
    {
      AsyncLoader<String, String, RequestInfo, Void, String> localAsyncLoader = imageQueue;
      if (localAsyncLoader != null)
      {
        localAsyncLoader.clearQueue();
        Logger.d("ImageProvider", "clear queue");
      }
    }
  }

  @Override
  public int delete(Uri paramUri, String paramString, String[] paramArrayOfString)
  {
    return 0;
  }

  @Override
  public String getType(Uri paramUri)
  {
    return null;
  }

  @Override
  public Uri insert(Uri paramUri, ContentValues paramContentValues)
  {
    return null;
  }

  @Override
  public boolean onCreate()
  {
    return false;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri paramUri, String paramString)
    throws FileNotFoundException
  {
    File localFile = resolveImageFile(getContext(), paramUri);
    // 268435456 is the read-only open mode
    if (localFile != null)
      return ParcelFileDescriptor.open(localFile, 268435456);
    return null;
  }

  @Override
  public Cursor query(Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
  {
    return null;
  }

  @Override
  public int update(Uri paramUri, ContentValues paramContentValues, String paramString, String[] paramArrayOfString)
  {
    return 0;
  }

  private static void logBadImageUri(Throwable paramThrowable, Uri paramUri)
  {
    if (AppLog.isErrorReportEnabled())
      AppLog.reportError(paramThrowable, paramUri.toString(), "bad_image_uri");
  }

  // Accepts "image/<variant>/<data>" or "getimage/<variant>/<data>/<timestamp>/<sizeHint>",
  // where <data> is URL-safe Base64 of deflated JSON describing the origin and thumb images.
  public static File resolveImageFile(Context paramContext, Uri paramUri)
  {
    if (Logger.debug())
      Logger.v("ImageProvider", "== request image " + paramUri);
    if (paramUri == null)
      return null;
    List<String> pathSegments = paramUri.getPathSegments();
    if (pathSegments == null)
      return null;
    int size = pathSegments.size();
    if (size < 3)
      return null;
    String requestType = pathSegments.get(0);
    String variant = pathSegments.get(1);
    boolean isOrigin = "origin".equals(variant);
    String encodedData = pathSegments.get(2);
    boolean allowFetch;
    if ("image".equals(requestType))
    {
      if (size != 3)
        return null;
      allowFetch = false;
    }
    else
    {
      if (!"getimage".equals(requestType))
        return null;
      if (size != 5)
        return null;
      allowFetch = !"none".equals(variant);
    }
    try
    {
      List<ImageUrl> originUrls = new ArrayList<ImageUrl>();
      List<ImageUrl> thumbUrls = new ArrayList<ImageUrl>();
      byte[] compressed = Base64.decode(encodedData, 8);
      Inflater inflater = new Inflater();
      inflater.setInput(compressed);
      String json;
      synchronized (inflateBuffer)
      {
        int inflated;
        try
        {
          inflated = inflater.inflate(inflateBuffer);
        }
        finally
        {
          inflater.end();
        }
        if (inflated <= 0 || inflated >= inflateBuffer.length)
          return null;
        json = new String(inflateBuffer, 0, inflated, "UTF-8");
      }
      JSONObject root = new JSONObject(json);
      JSONObject origin = root.getJSONObject("origin");
      String originUri = origin.getString("uri");
      String originKey = Md5Util.md5Hex(originUri);
      JSONArray originArray = origin.getJSONArray("urls");
      int originCount = originArray.length();
      for (int i = 0; i < originCount; i++)
      {
        String url = originArray.getString(i);
        if (!StringUtils.isEmpty(url))
          originUrls.add(new ImageUrl(url));
      }
      JSONObject thumb = root.getJSONObject("thumb");
      String thumbUri = thumb.getString("uri");
      String thumbKey = Md5Util.md5Hex(thumbUri);
      JSONArray thumbArray = thumb.getJSONArray("urls");
      int thumbCount = thumbArray.length();
      for (int i = 0; i < thumbCount; i++)
      {
        String url = thumbArray.getString(i);
        if (!StringUtils.isEmpty(url))
          thumbUrls.add(new ImageUrl(url));
      }
      ArticleView pathResolver = new ArticleView(paramContext);
      File originFile;
      if (originKey != null)
      {
        originFile = new File(pathResolver.getExternalCachePath(originKey));
        if (!originFile.isFile())
        {
          originFile = new File(pathResolver.getCachePath(originKey));
          if (!originFile.isFile())
            originFile = null;
        }
      }
      else
        originFile = null;
      if (isOrigin && originFile != null)
        return originFile;
      File thumbFile;
      if (thumbKey != null)
      {
        thumbFile = new File(pathResolver.getExternalCachePath(thumbKey));
        if (!thumbFile.isFile())
        {
          thumbFile = new File(pathResolver.getCachePath(thumbKey));
          if (!thumbFile.isFile())
            thumbFile = null;
        }
      }
      else
        thumbFile = null;
      if (!isOrigin && thumbFile != null)
        return thumbFile;
      if (originFile == null)
      {
        if (!allowFetch)
          return null;
        boolean fetchOrigin = true;
        String key = originKey;
        List<ImageUrl> urls = originUrls;
        String uri = originUri;
        if (!isOrigin)
        {
          fetchOrigin = false;
          key = thumbKey;
          urls = thumbUrls;
          uri = thumbUri;
        }
        long timestamp = Long.parseLong(pathSegments.get(3));
        int sizeHint = Integer.parseInt(pathSegments.get(4));
        if (key != null && timestamp > 0L && sizeHint >= 0)
        {
          if (Logger.debug())
            Logger.v("ImageProvider", "image cache miss, inqueue: " + uri);
          synchronized (ImageProvider.class)
          {
            if (fetcher == null)
            {
              fetcher = new ImageFetcher(paramContext, pathResolver);
              imageQueue = new AsyncLoader<String, String, RequestInfo, Void, String>(80, 2, fetcher, true);
            }
          }
          imageQueue.loadData(key, uri, new RequestInfo(timestamp, sizeHint, urls, fetchOrigin), null);
          return null;
        }
      }
      return originFile;
    }
    catch (Exception localException)
    {
      Logger.w("ImageProvider", "proivde image exception: " + localException);
      logBadImageUri(localException, paramUri);
    }
    return null;
  }

  static class RequestInfo
  {
    public final boolean isOrigin;
    public final int sizeHint;
    public final long timestamp;
    public final List<ImageUrl> urls;

    public RequestInfo(long paramLong, int paramInt, List<ImageUrl> paramList, boolean paramBoolean)
    {
      this.timestamp = paramLong;
      this.sizeHint = paramInt;
      this.urls = paramList;
      this.isOrigin = paramBoolean;
    }

    @Override
    public boolean equals(Object paramObject)
    {
      boolean bool = false;
      if ((paramObject instanceof RequestInfo))
      {
        RequestInfo localRequestInfo = (RequestInfo)paramObject;
        if ((this.timestamp == localRequestInfo.timestamp) && (this.sizeHint == localRequestInfo.sizeHint) && (this.isOrigin == localRequestInfo.isOrigin))
          bool = true;
      }
      return bool;
    }

    @Override
    public int hashCode()
    {
      return (int)(this.timestamp << 4 | this.sizeHint);
    }

    @Override
    public String toString()
    {
      return "RequestInfo(" + this.timestamp + " " + this.sizeHint + ")";
    }
  }

  static class ImageFetcher
    implements AsyncLoader.Callback<String, String, ImageProvider.RequestInfo, Void, String>
  {
    final Context context;
    final ArticleView pathResolver;

    public ImageFetcher(Context paramContext, ArticleView paramArticleView)
    {
      this.context = paramContext;
      this.pathResolver = paramArticleView;
    }

    @Override
    public String doInBackground(String paramString1, String paramString2, ImageProvider.RequestInfo paramRequestInfo)
    {
      if (paramString1 == null)
        return null;
      try
      {
        String str2 = this.pathResolver.getExternalCachePath(paramString1);
        if (new File(str2).isFile())
          return str2;
        String str3 = this.pathResolver.getCachePath(paramString1);
        if (new File(str3).isFile())
          return str3;
        if (!NetworkUtils2.isNetworkAvailable())
          return null;
        String str4 = this.pathResolver.getExternalPath(paramString1);
        String str5 = this.pathResolver.getFileName(paramString1);
        String str6 = this.pathResolver.getHashedDirectory(paramString1);
        if (AdUtils.downloadImage(this.context, -1, paramString2, paramRequestInfo.urls, str4, str6, str5, null, null, null))
        {
          if (new File(str2).isFile())
            return str2;
          if (new File(str3).isFile())
            return str3;
        }
        else if (Logger.debug())
        {
          Logger.v("ImageProvider", "fetch image fail: " + paramString2);
        }
      }
      catch (Throwable localThrowable)
      {
        if (Logger.debug())
          Logger.v("ImageProvider", "fetch image exception: " + localThrowable);
      }
      return null;
    }

    @Override
    public void onPostExecute(String paramString1, String paramString2, ImageProvider.RequestInfo paramRequestInfo, Void paramVoid, String paramString3)
    {
      boolean bool = paramString3 != null;
      for (ImageProvider.ImageLoadListener localImageLoadListener : ImageProvider.listeners)
      {
        if ((localImageLoadListener != null) && (paramRequestInfo != null))
          localImageLoadListener.onImageLoaded(paramRequestInfo.timestamp, paramRequestInfo.sizeHint, bool, paramRequestInfo.isOrigin);
      }
    }
  }

  public static abstract interface ImageLoadListener
  {
    public abstract void onImageLoaded(long paramLong, int paramInt, boolean paramBoolean1, boolean paramBoolean2);
  }
}
