/*
 * Serves cached article images to other components by content URI and queues downloads for images
 * not yet on disk. openFile goes through resolveImageFile, which decodes a Base64,
 * deflate-compressed JSON payload naming an origin and a thumbnail image, hashes each image uri
 * into a cache key and looks that key up in the external cache directory first and then the
 * internal one. On a miss for a "getimage" URI, the request goes to a lazily created AsyncLoader
 * whose ImageFetcher downloads the file and then tells every registered ImageLoadListener the
 * outcome. The query, insert, update, delete and getType overrides do nothing.
 */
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
  /**
   * Created together with fetcher on the first cache miss that needs a download and null before
   * that, which is why removeListener checks it.
   */
  static AsyncLoader<String, String, RequestInfo, Void, String> imageQueue;
  /**
   * Shared inflate output for every request, used only while holding its monitor; the whole JSON
   * must come out of one inflate call, so payloads of 4096 bytes or more are rejected.
   */
  static final byte[] inflateBuffer = new byte[4096];
  /**
   * Notified by ImageFetcher.onPostExecute after each queued fetch finishes, whether it succeeded
   * or not.
   */
  static ObserverList<ImageLoadListener> listeners = new ObserverList<ImageLoadListener>();
  static ImageFetcher fetcher = null;

  public static void addListener(ImageLoadListener listener)
  {
    listeners.add(listener);
  }

  public static void removeListener(ImageLoadListener listener)
  {
    listeners.remove(listener);
    // When the last listener goes away, the queue's pending fetches are cleared.
    if (listeners.isEmpty())
    {
      AsyncLoader<String, String, RequestInfo, Void, String> queue = imageQueue;
      if (queue != null)
      {
        queue.clearQueue();
        Logger.d("ImageProvider", "clear queue");
      }
    }
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  @Override
  public String getType(Uri uri)
  {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  @Override
  public boolean onCreate()
  {
    return false;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode)
    throws FileNotFoundException
  {
    // Null means the image is not cached yet, including when a fetch was just queued; the
    // requested mode is ignored and the file is always opened read-only.
    File file = resolveImageFile(getContext(), uri);
    if (file != null)
      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }

  private static void logBadImageUri(Throwable t, Uri uri)
  {
    // Reported only when AppLog error reporting is enabled; the warning log in resolveImageFile
    // happens regardless.
    if (AppLog.isErrorReportEnabled())
      AppLog.reportError(t, uri.toString(), "bad_image_uri");
  }

  // Accepts "image/<variant>/<data>" or "getimage/<variant>/<data>/<timestamp>/<sizeHint>",
  // where <data> is URL-safe Base64 of deflated JSON describing the origin and thumb images.
  public static File resolveImageFile(Context context, Uri requestUri)
  {
    if (Logger.debug())
      Logger.v("ImageProvider", "== request image " + requestUri);
    if (requestUri == null)
      return null;
    List<String> pathSegments = requestUri.getPathSegments();
    if (pathSegments == null)
      return null;
    int size = pathSegments.size();
    if (size < 3)
      return null;
    String requestType = pathSegments.get(0);
    String variant = pathSegments.get(1);
    // Any variant other than "origin" is treated as a thumbnail request.
    boolean isOrigin = "origin".equals(variant);
    String encodedData = pathSegments.get(2);
    boolean allowFetch;
    if ("image".equals(requestType))
    {
      // An "image" URI must have exactly three segments and only reads the caches, never queuing a
      // download.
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
      // A "getimage" URI needs five segments; its variant "none" still serves cached files but
      // disables fetching.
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
          // end releases the inflater even when inflate throws.
          inflater.end();
        }
        // Zero output means nothing was produced, and filling the buffer exactly means the JSON
        // may have been cut off, so both are refused rather than parsed.
        if (inflated <= 0 || inflated >= inflateBuffer.length)
          return null;
        json = new String(inflateBuffer, 0, inflated, "UTF-8");
      }
      JSONObject root = new JSONObject(json);
      JSONObject origin = root.getJSONObject("origin");
      String originUri = origin.getString("uri");
      // The cache key is the MD5 hex of the image's uri, so every request naming the same uri
      // shares one cache file.
      String originKey = Md5Util.md5Hex(originUri);
      JSONArray originArray = origin.getJSONArray("urls");
      int originCount = originArray.length();
      for (int i = 0; i < originCount; i++)
      {
        String url = originArray.getString(i);
        // Empty entries in the urls array are dropped, so the list may end up empty.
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
      ArticleView pathResolver = new ArticleView(context);
      File originFile;
      // The external cache location wins when both locations hold the file; a null key or a
      // missing file leaves originFile null.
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
      // Reaching here with originFile set means a thumbnail was wanted but only the origin is
      // cached, so the origin is returned. Example: variant "thumb", thumb missing, origin cached:
      // the fetch block is skipped and originFile is returned.
      if (originFile == null)
      {
        if (!allowFetch)
          return null;
        boolean fetchOrigin = true;
        String key = originKey;
        List<ImageUrl> urls = originUrls;
        String uri = originUri;
        // A thumbnail request that misses both caches fetches the thumbnail, not the origin.
        if (!isOrigin)
        {
          fetchOrigin = false;
          key = thumbKey;
          urls = thumbUrls;
          uri = thumbUri;
        }
        // The timestamp and size hint segments are read only on this path; non-numeric values
        // throw and end in the catch below.
        long timestamp = Long.parseLong(pathSegments.get(3));
        int sizeHint = Integer.parseInt(pathSegments.get(4));
        // A null key, a non-positive timestamp or a negative size hint skips queuing and falls
        // through to return null.
        if (key != null && timestamp > 0L && sizeHint >= 0)
        {
          if (Logger.debug())
            Logger.v("ImageProvider", "image cache miss, inqueue: " + uri);
          // The class lock makes concurrent first misses create a single fetcher and queue.
          synchronized (ImageProvider.class)
          {
            if (fetcher == null)
            {
              fetcher = new ImageFetcher(context, pathResolver);
              imageQueue = new AsyncLoader<String, String, RequestInfo, Void, String>(80, 2, fetcher, true);
            }
          }
          // The caller gets null now and learns the outcome later through
          // ImageLoadListener.onImageLoaded.
          imageQueue.loadData(key, uri, new RequestInfo(timestamp, sizeHint, urls, fetchOrigin), null);
          return null;
        }
      }
      return originFile;
    }
    catch (Exception e)
    {
      Logger.w("ImageProvider", "proivde image exception: " + e);
      logBadImageUri(e, requestUri);
    }
    return null;
  }

  /**
   * Per-fetch details handed to ImageFetcher and passed on to listeners so they can tell which
   * request finished.
   */
  static class RequestInfo
  {
    public final boolean isOrigin;
    public final int sizeHint;
    public final long timestamp;
    public final List<ImageUrl> urls;

    public RequestInfo(long timestamp, int sizeHint, List<ImageUrl> urls, boolean isOrigin)
    {
      this.timestamp = timestamp;
      this.sizeHint = sizeHint;
      this.urls = urls;
      this.isOrigin = isOrigin;
    }

    @Override
    public boolean equals(Object o)
    {
      // The urls list is not compared, so two requests with the same timestamp, size hint and kind
      // are equal even if their URL lists differ.
      boolean equal = false;
      if ((o instanceof RequestInfo))
      {
        RequestInfo other = (RequestInfo)o;
        if ((this.timestamp == other.timestamp) && (this.sizeHint == other.sizeHint) && (this.isOrigin == other.isOrigin))
          equal = true;
      }
      return equal;
    }

    @Override
    public int hashCode()
    {
      // Uses only fields that equals compares, so equal objects get equal hashes. Example:
      // timestamp 3 and sizeHint 5 give 48 | 5 = 53.
      return (int)(this.timestamp << 4 | this.sizeHint);
    }

    @Override
    public String toString()
    {
      return "RequestInfo(" + this.timestamp + " " + this.sizeHint + ")";
    }
  }

  /**
   * Callback for the queue: doInBackground finds or downloads one image into the cache, and
   * onPostExecute reports the result to listeners.
   */
  static class ImageFetcher
    implements AsyncLoader.Callback<String, String, ImageProvider.RequestInfo, Void, String>
  {
    final Context context;
    final ArticleView pathResolver;

    public ImageFetcher(Context context, ArticleView pathResolver)
    {
      this.context = context;
      this.pathResolver = pathResolver;
    }

    @Override
    public String doInBackground(String key, String uri, ImageProvider.RequestInfo requestInfo)
    {
      if (key == null)
        return null;
      try
      {
        // Both caches are rechecked first, since the file may have arrived after resolveImageFile
        // queued the request.
        String externalCachePath = this.pathResolver.getExternalCachePath(key);
        if (new File(externalCachePath).isFile())
          return externalCachePath;
        String cachePath = this.pathResolver.getCachePath(key);
        if (new File(cachePath).isFile())
          return cachePath;
        // With no network, the request fails without a download attempt and listeners are told it
        // did not load.
        if (!NetworkUtils2.isNetworkAvailable())
          return null;
        String externalPath = this.pathResolver.getExternalPath(key);
        String fileName = this.pathResolver.getFileName(key);
        String hashedDirectory = this.pathResolver.getHashedDirectory(key);
        // The download goes to the external path under the key's hashed directory and file name;
        // success counts only if the file is then found in one of the two cache locations.
        if (AdUtils.downloadImage(this.context, -1, uri, requestInfo.urls, externalPath, hashedDirectory, fileName, null, null, null))
        {
          if (new File(externalCachePath).isFile())
            return externalCachePath;
          if (new File(cachePath).isFile())
            return cachePath;
        }
        else if (Logger.debug())
        {
          Logger.v("ImageProvider", "fetch image fail: " + uri);
        }
      }
      catch (Throwable t)
      {
        if (Logger.debug())
          Logger.v("ImageProvider", "fetch image exception: " + t);
      }
      return null;
    }

    @Override
    public void onPostExecute(String key, String uri, ImageProvider.RequestInfo requestInfo, Void extra2, String result)
    {
      // A non-null path means success; each non-null listener gets the request's timestamp, size
      // hint and kind, and nothing is sent when requestInfo is null.
      boolean loaded = result != null;
      for (ImageProvider.ImageLoadListener listener : ImageProvider.listeners)
      {
        if ((listener != null) && (requestInfo != null))
          listener.onImageLoaded(requestInfo.timestamp, requestInfo.sizeHint, loaded, requestInfo.isOrigin);
      }
    }
  }

  /**
   * Receives the outcome of each queued image fetch.
   */
  public static abstract interface ImageLoadListener
  {
    public abstract void onImageLoaded(long timestamp, int sizeHint, boolean loaded, boolean isOrigin);
  }
}
