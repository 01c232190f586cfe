package com.ss.android.image.model;

import android.text.TextUtils;

import com.bytedance.common.utility.Md5Util;
import com.ss.android.image.Image;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An image as the server describes it: {"uri": ..., "url_list": [{"url": ...}, ...], "width": ...,
 * "height": ...}. mUri names the image (its key is the md5 of it); mUrlList keeps the url list as
 * its JSON text, the addresses to fetch it from.
 */
public class ImageInfo {
    public final String mUri;
    public final String mUrlList;
    public final String mKey;
    public int mWidth;
    public int mHeight;
    public boolean mIsGif;
    /** The image that views load, made once by createImage. */
    public Image mImage;

    public ImageInfo(String uri, String urlList) {
        this(uri, urlList, 0, 0);
    }

    public ImageInfo(String uri, String urlList, int width, int height) {
        mUri = uri;
        mUrlList = urlList;
        mKey = TextUtils.isEmpty(uri) ? null : Md5Util.md5Hex(uri);
        mWidth = width;
        mHeight = height;
    }

    public String getKey() {
        return mKey;
    }

    public boolean isValid() {
        return mKey != null;
    }

    public boolean isGif() {
        return mIsGif;
    }

    /**
     * Null for a null object or one without a uri; with requireSize, also for one without a
     * positive width and height (lists and large images are laid out from them).
     */
    public static ImageInfo fromJson(JSONObject obj, boolean requireSize) {
        if (obj == null) {
            return null;
        }
        String uri = obj.optString("uri");
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        int width = obj.optInt("width");
        int height = obj.optInt("height");
        if (requireSize && (width <= 0 || height <= 0)) {
            return null;
        }
        JSONArray urls = obj.optJSONArray("url_list");
        ImageInfo info = new ImageInfo(uri, urls != null ? urls.toString() : null, width, height);
        info.mImage = createImage(info);
        return info;
    }

    public static List<ImageInfo> optImageList(JSONObject obj, String name, boolean requireSize) {
        return obj == null ? null : optImageList(obj.optJSONArray(name), requireSize);
    }

    /**
     * The entries that parse, in order; an empty list for a null array.
     */
    public static List<ImageInfo> optImageList(JSONArray array, boolean requireSize) {
        List<ImageInfo> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ImageInfo info = fromJson(array.optJSONObject(i), requireSize);
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * As optImageList, but an entry that is not an object is an error.
     */
    public static List<ImageInfo> parseImageList(JSONArray array, boolean requireSize) throws JSONException {
        List<ImageInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = fromJson(array.getJSONObject(i), requireSize);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * The urls of mUrlList, which holds either {"url": ...} objects or plain strings.
     */
    static List<String> getUrls(ImageInfo info) {
        List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(info.mUrlList)) {
            try {
                JSONArray array = new JSONArray(info.mUrlList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    String url = item != null ? item.optString("url") : array.optString(i);
                    if (!TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            } catch (JSONException e) {
                // a bad list leaves only the uri
            }
        }
        return urls;
    }

    /**
     * The first url of the list, else the uri itself when it is an address (an ImageInfo made from
     * a plain url). With httpOnly, only an http or https address is given, for other apps to fetch.
     */
    public static String getUrlFromImageInfo(ImageInfo info, boolean httpOnly) {
        if (info == null) {
            return null;
        }
        List<String> candidates = getUrls(info);
        if (!TextUtils.isEmpty(info.mUri) && info.mUri.contains("://")) {
            candidates.add(info.mUri);
        }
        for (String url : candidates) {
            if (!httpOnly || url.startsWith("http://") || url.startsWith("https://")) {
                return url;
            }
        }
        return null;
    }

    /**
     * The loadable image: the first address as its url and every address in its url list.
     */
    public static Image createImage(ImageInfo info) {
        if (info == null) {
            return null;
        }
        String url = getUrlFromImageInfo(info, false);
        if (url == null) {
            return null;
        }
        Image image = new Image(url);
        image.uri = info.mUri;
        image.width = info.mWidth;
        image.height = info.mHeight;
        image.type = info.mIsGif ? Image.TYPE_GIF : Image.TYPE_DEFAULT;
        List<String> urls = getUrls(info);
        if (!urls.isEmpty()) {
            image.url_list = new ArrayList<>();
            for (String u : urls) {
                Image.UrlItem item = new Image.UrlItem();
                item.url = u;
                image.url_list.add(item);
            }
        }
        return image;
    }
}
