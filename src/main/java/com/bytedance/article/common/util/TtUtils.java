/*
 * Static helpers for UI and networking code. They cover a dimming color filter and loading urls
 * into a WebView with a default Referer and url filtering. They also map request exceptions to
 * numeric error codes and those codes to message strings, request camera or gallery permission
 * through the callbacks that launch the pickers, resolve a file path from a Uri, and compare
 * colors or check whether views overflow. The only shared state is the filter, built once in the
 * static initializer.
 */
package com.bytedance.article.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.ttnet.config.NetworkSettings;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.newmedia.webview.SSWebView;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public class TtUtils {
    protected static final ColorFilter grayFilter;

    static {
        // A 4x5 color matrix that halves red, green and blue and keeps alpha, so a pixel (200,
        // 100, 40) becomes (100, 50, 20).
        float[] mat = new float[]{0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.5f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
        grayFilter = new ColorMatrixColorFilter(mat);
    }

    public static ColorFilter getGrayFilter() {
        return grayFilter;
    }

    public static boolean isHttpUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    public static void loadWebUrl(String url, WebView webView) {
        loadWebUrlWithReferer(url, webView, null, true);
    }

    public static void loadWebUrlWithReferer(String url, WebView webView, String referer, boolean bDef) {
        if (webView != null && !StringUtils.isEmpty(url)) {
            boolean isHttpUrl = isHttpUrl(url);
            // A default Referer is added only for http(s) urls when bDef is true and none was
            // given. Other schemes drop any Referer, so the header map stays empty and the plain
            // loader is used.
            if (isHttpUrl && bDef && StringUtils.isEmpty(referer)) {
                referer = "http://nativeapp.news.example";
            }
            if (!isHttpUrl) {
                referer = null;
            }
            HashMap<String, String> headers = new HashMap<>();
            if (!StringUtils.isEmpty(referer)) {
                headers.put("Referer", referer);
            }
            loadWebUrlWithHeaders(url, webView, headers);
        }
    }

    public static void loadWebUrlWithHeaders(String url, WebView webView, HashMap<String, String> headers) {
        if (webView != null && !StringUtils.isEmpty(url)) {
            boolean isHttpUrl = isHttpUrl(url);
            Context context = webView.getContext();
            // Only http(s) urls loaded into a WebView that is not an SSWebView pass through the
            // network settings filter; SSWebView gets the url unchanged.
            if (!(webView instanceof SSWebView) && isHttpUrl && context != null) {
                url = NetworkSettings.getInstance(context).filterUrl(url);
            }
            // A null or empty header map uses WebViewUtils.loadUrl instead of the two-argument
            // loadUrl.
            if (headers == null || headers.isEmpty()) {
                WebViewUtils.loadUrl(webView, url);
            } else {
                webView.loadUrl(url, headers);
            }
        }
    }

    public static int getApiErrorCode(Context context, Throwable e) {
        // 18 is the fallback for unrecognised throwables, including null; getErrorStringRes maps
        // it to the unknown-error string.
        int errorCode = 18;
        // Order matters: SocketException and SSLPeerUnverifiedException are IOExceptions, so they
        // are tested before the general IOException branch. Otherwise the SSL case would get 15
        // instead of 21.
        if (e instanceof ConnectTimeoutException) {
            errorCode = 13;
        } else if (e instanceof SocketTimeoutException) {
            errorCode = 14;
        } else if (e instanceof SocketException) {
            errorCode = 15;
            Logger.v("TTUtils", "api socket exception: " + e);
        } else if (e instanceof SSLPeerUnverifiedException) {
            errorCode = 21;
            Logger.v("TTUtils", "api ssl exception: " + e);
        } else if (e instanceof HttpResponseException) {
            // A 503 status gives the service-unavailable code 19; any other HTTP status error
            // gives the server-error code 16.
            if (((HttpResponseException) e).getStatusCode() == 503) {
                errorCode = 19;
            } else {
                errorCode = 16;
            }
            Logger.w("TTUtils", "server error: " + e);
        } else if (e instanceof IOException) {
            errorCode = 15;
            Logger.v("TTUtils", "api io exception: " + e);
        } else {
            Logger.w("TTUtils", "api exception: " + e);
        }
        // Network errors and read timeouts become no-connection (12) when no network is available.
        // For example, a SocketTimeoutException gives 14, then 12 if offline. A null context skips
        // this check.
        if (context != null && (errorCode == 15 || errorCode == 14) && !NetworkUtils2.isNetworkAvailable()) {
            return 12;
        }
        return errorCode;
    }

    public static int getErrorStringRes(int errorType) {
        // 21, 18 and any unlisted code fall to the unknown-error string; getApiErrorCode never
        // produces 17.
        switch (errorType) {
            case 12:
                return R.string.ss_error_no_connections;
            case 13:
                return R.string.ss_error_connect_timeout;
            case 14:
                return R.string.ss_error_network_timeout;
            case 15:
                return R.string.ss_error_network_error;
            case 16:
                return R.string.ss_error_server_error;
            case 17:
                return R.string.ss_error_api_error;
            case 19:
                return R.string.ss_error_service_unavailable;
            default:
                return R.string.ss_error_unknown;
        }
    }

    public static void requestGalleryPermission(Activity activity, Fragment fragment, int request) {
        PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new GalleryPermissionCallback(activity, fragment, request));
    }

    public static void requestCameraPermission(Activity activity, Fragment fragment, int request, String path, String name) {
        // Both camera and storage permission must be granted; path is the directory and name the
        // file the photo is written to.
        PermissionManager.getInstance().requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, new CameraPermissionCallback(activity, path, name, fragment, request));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            final String scheme = uri.getScheme();
            // No scheme or a file scheme gives the Uri path, and http gives the whole Uri string.
            // https and other schemes fall through and return null.
            if (StringUtils.isEmpty(scheme) || "file".equals(scheme)) {
                path = uri.getPath();
            } else if ("http".equals(scheme)) {
                path = uri.toString();
            } else if ("content".equals(scheme)) {
                String filePathColumn = "_data";
                String[] columns = new String[]{filePathColumn};
                // Starting from an empty string means a failed query leaves "" rather than null,
                // which triggers the media store fallback below.
                path = "";
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, columns, null, null, null);
                    path = (cursor == null || !cursor.moveToFirst()) ? "" : cursor.getString(0);
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception ex) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Throwable throwable) {
                    // Errors that are not Exceptions are rethrown once the cursor is closed;
                    // ordinary exceptions leave path as "".
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw throwable;
                }
                // Fall back to looking the image up in the media store by its id.
                if (StringUtils.isEmpty(path)) {
                    try {
                        String lastPathSegment = uri.getLastPathSegment();
                        // From KitKat on, a last segment such as "image:42" is split at the colon
                        // and "42" is used as the _id. Older versions, and segments without a
                        // colon, use the segment as is.
                        cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_id= ?", new String[]{(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || StringUtils.isEmpty(lastPathSegment) || !lastPathSegment.contains(":")) ? lastPathSegment : lastPathSegment.split(":")[1]}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ex) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Throwable throwable) {
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception ignored) {
                            }
                        }
                        throw throwable;
                    }
                }
            }
        }
        // Null for a null Uri or an unsupported scheme, "" when a content Uri could not be
        // resolved, otherwise the path found.
        return path;
    }

    public static boolean isNotificationTitleSimilar(Context context) {
        boolean similar = false;
        // Only runs above KITKAT_WATCH with a non-null context; otherwise returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && context != null) {
            TypedArray arr = null;
            try {
                int color = context.getResources().getColor(R.color.notification_title);
                arr = context.obtainStyledAttributes(R.style.NotificationTitle, new int[]{android.R.attr.textColor, android.R.attr.textSize});
                // A style without textColor yields 0, which isSimilarColor then treats as opaque
                // black.
                int styleColor = arr.getColor(0, 0);
                if (isSimilarColor(color, styleColor)) {
                    similar = true;
                    Logger.d("TTUtils", "similar color:" + color + " " + styleColor);
                }
                if (arr != null) {
                    try {
                        arr.recycle();
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable t) {
                if (arr != null) {
                    try {
                        arr.recycle();
                    } catch (Throwable ignored) {
                    }
                }
            }
        }
        return similar;
    }

    // Colors count as similar when their RGB distance is below 120.
    public static boolean isSimilarColor(int color, int color2) {
        boolean similar = true;
        if (color != color2) {
            // Alpha is forced to opaque so only RGB counts; colors that differ only in alpha get
            // distance 0 and are similar.
            int opaque1 = color | 0xff000000;
            int opaque2 = color2 | 0xff000000;
            int rb = Color.red(opaque1) - Color.red(opaque2);
            int rg = Color.green(opaque1) - Color.green(opaque2);
            int rbl = Color.blue(opaque1) - Color.blue(opaque2);
            double rv = Math.sqrt(((rb * rb) + (rg * rg)) + (rbl * rbl));
            Logger.d("TTUtils", "value:" + rv);
            // Example: black against (100,100,100) gives sqrt(30000) ≈ 173.2, so not similar;
            // black against (64,64,64) gives sqrt(12288) ≈ 110.9, so similar.
            if (rv >= 120.0d) {
                similar = false;
            }
        }
        return similar;
    }

    public static boolean hasOverflowContent(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // True when the adapter has more items than the RecyclerView has child views, or the
        // children together are wider than it; null arguments give false.
        return (recyclerView == null || adapter == null) ? false : adapter.getItemCount() > recyclerView.getChildCount() || isChildrenOverflowing(recyclerView);
    }

    public static boolean isChildrenOverflowing(ViewGroup viewGroup) {
        boolean overflowing = false;
        if (!(viewGroup == null || viewGroup.getChildCount() == 0)) {
            int count = viewGroup.getChildCount();
            int width = viewGroup.getWidth();
            int childrenWidth = 0;
            for (int i = 0; i < count; i++) {
                // Sums child widths as if the children sat in one row, ignoring margins and
                // padding. For example, three 400px children in a 1080px group total 1200 and
                // count as overflowing.
                childrenWidth += viewGroup.getChildAt(i).getWidth();
            }
            if (childrenWidth > width) {
                overflowing = true;
            }
        }
        return overflowing;
    }
}
