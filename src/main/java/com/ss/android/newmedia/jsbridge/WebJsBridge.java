package com.ss.android.newmedia.jsbridge;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.BitmapUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.Md5Util;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.clipboard.ClipboardUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.collection.WeakListenerSet;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.sso.QqShareHelper;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.BaseImageManager;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.WebViewUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.image.loader.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.appbase.Refreshable;
import com.ss.android.newmedia.model.DomainInfo;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.theme.DialogHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS Bridge
 */
public class WebJsBridge implements WeakHandler.MessageCallback {
    private static final String TAG = WebJsBridge.class.getSimpleName();

    /**
     * Every constructed bridge adds itself here, and notifyDomainInfo walks this set. It is a weak
     * listener set, so a bridge that is never unregistered does not stay reachable through it.
     * unregisterInstance removes a bridge explicitly.
     */
    protected static WeakListenerSet<WebJsBridge> instances = new WeakListenerSet<WebJsBridge>();

    /**
     * Broadcasts a finished config load to every live bridge. Each bridge then decides in
     * handleConfigResponse whether hostKey matches the key it is waiting on, so bridges with no
     * pending config request ignore the notice.
     */
    static void notifyDomainInfo(String hostKey, DomainInfo config, String webHost) {
        if (Logger.debug()) {
            Logger.d(TAG, "onJsConfigLoaded " + hostKey);
        }
        for (WebJsBridge bridge : instances) {
            if (bridge != null) {
                bridge.handleConfigResponse(hostKey, config, webHost);
            }
        }
    }

    /**
     * Hosts under the bytedance scheme that isNativeUri accepts, which makes reportLocalEvent
     * consume the url instead of letting it load. Lookup is by exact host string, and the boolean
     * values are never read, only the keys.
     */
    protected static Map<String, Boolean> nativeHosts = new ConcurrentHashMap<>();

    static {
        nativeHosts.put("log_event", true);
        nativeHosts.put("download_app", true);
        nativeHosts.put("disable_swipe", true);
        nativeHosts.put("view_image_list", true);
        nativeHosts.put("refresh_user_info", true);
        nativeHosts.put("close_current_page", true);
        nativeHosts.put("private", true);
        nativeHosts.put("dispatch_message", true);
        // domReady is accepted here, but handleUri has no branch for it, so such a url is reported
        // as handled and then does nothing.
        nativeHosts.put("domReady", true);
    }

    /**
     * The supportList arrays returned by appInfo. fillAppInfo fills them once: the first holds the
     * public and protected method names, the second the legacy names. They are never cleared
     * afterwards.
     */
    private final JSONArray supportListAll = new JSONArray();
    private final JSONArray supportListLegacy = new JSONArray();

    private boolean supportListInitialized = false;

    /**
     * Per-bridge cache of the lists built by getMethodList, keyed by "public", "protected" or
     * "legacy", so each add*Methods override runs at most once per bridge.
     */
    private HashMap<String, List<String>> methodListCache = new HashMap<>();

    protected BaseAppData appConfig;

    /**
     * All held weakly so the bridge does not keep the activity, fragment, WebView or image loader
     * alive. Every getter therefore has to tolerate a null result once the target has been
     * collected.
     */
    protected WeakReference<Context> contextRef;
    protected WeakReference<Fragment> fragmentRef;
    protected WeakReference<WebView> webViewRef;
    protected WeakReference<ImageLoader> imageLoaderRef;

    protected Handler uiHandler;
    protected DownloadConfig downloadController;
    /**
     * Maps a download id to the listener registered for it in registerDownload. releaseDownloads
     * sets this field to null after unregistering, and registerDownload recreates the map when it
     * finds it null.
     */
    protected Map<Long, DownloadProgressListener> downloadCallbacks = new HashMap<>();

    protected DomainInfoManager jsConfigProvider;
    protected JsMessageHandler messageHandler;
    /**
     * Permissions for the current page's domain, set by handleAuthConfig or handleConfigResponse
     * after a "config" call. Its calls set gates which functions a page outside the fixed domain
     * set may invoke, and its infos set gates device and user ids in appInfo.
     */
    private DomainInfo jsConfig = null;
    /**
     * Time in milliseconds of the last account refresh, used to throttle refresh_user_info urls to
     * one every three seconds.
     */
    private long lastRefreshTime = 0;

    /**
     * Set together when a config lookup has to wait for a network load. pendingWebHost holds the
     * DomainInfo key and pendingCallbackId the page callback to answer once handleConfigResponse
     * receives a matching key. A new "config" call clears both first.
     */
    private String pendingWebHost;
    private String pendingCallbackId;
    /**
     * Created lazily by ensureWeixinApi, and left null when creation fails or registerApp returns
     * false.
     */
    IWXAPI wxApi;
    protected WeakReference<SSAlertDialog> geoDialogRef;
    /**
     * Remembers a login started by authorize so that flushPendingAuthResult can answer it on the
     * next onResume. An empty platform means a generic login.
     */
    private String pendingAuthPlatform = null;
    private String pendingAuthCallbackId = null;
    /**
     * Incremented each time an image share starts and again when one is carried out. MSG_SHARE
     * acts only when the message's serial equals this value, so of the timeout message and the
     * thumbnail-ready message for one share, only the first to arrive shares.
     */
    private int shareSerial = 0;

    /**
     * Builds the bridge and registers it in the static instance set right away. The handler is
     * bound to the main looper, so every message handled in handleMessage, including JS calls
     * posted from other threads, runs on the UI thread.
     */
    public WebJsBridge(BaseAppData appConfig, Context context, DownloadConfig downloadController) {
        this.appConfig = appConfig;
        this.contextRef = new WeakReference<>(context);
        this.uiHandler = new WeakHandler(Looper.getMainLooper(), this);
        this.downloadController = downloadController;
        if (context != null) {
            // With a null context no config provider is created, and handleAuthConfig then answers
            // every "config" call with code 0.
            jsConfigProvider = DomainInfoManager.getInstance(context);
        }
        instances.add(this);
    }

    /**
     * Names any page may call even without a granting domain config; handleJsMessage checks this
     * list last, as a fallback. fillAppInfo also advertises these names in supportList.
     */
    protected void addPublicMethods(List<String> methods) {
        methods.add("config");
        methods.add("appInfo");
        methods.add("login");
        methods.add("close");
        methods.add("gallery");
        methods.add("toggleGalleryBars");
        methods.add("slideShow");
        methods.add("relatedShow");
        methods.add("toast");
        methods.add("slideDownload");
        methods.add("requestChangeOrientation");
        methods.add("openCommodity");
        methods.add("adInfo");
    }

    /**
     * Names that need a matching DomainInfo calls entry (or an allowed host) before
     * handleJsMessage lets a page invoke them. They are advertised only in the full supportList.
     */
    protected void addProtectedMethods(List<String> methods) {
        methods.add("isAppInstalled");
        methods.add("share");
        methods.add("open");
        methods.add("openThirdApp");
        methods.add("copyToClipboard");
    }

    /**
     * Names allowed to pages that report a JSSDK version below 2 when the app config does not
     * force JS permissions, without any DomainInfo lookup.
     */
    protected void addLegacyMethods(List<String> methods) {
        methods.add("isAppInstalled");
        methods.add("appInfo");
        methods.add("login");
        methods.add("share");
        methods.add("open");
        methods.add("close");
        methods.add("gallery");
    }

    /**
     * Returns the cached list for a known type, building and caching it on first use. Example:
     * getMethodList("public") runs addPublicMethods once and returns the same list on later calls.
     */
    protected List<String> getMethodList(String type) {
        List<String> methodList = methodListCache.get(type);
        if (methodList == null) {
            methodList = new ArrayList<>();
            boolean getData = true;
            if ("public".equals(type)) {
                addPublicMethods(methodList);
            } else if ("protected".equals(type)) {
                addProtectedMethods(methodList);
            } else if ("legacy".equals(type)) {
                addLegacyMethods(methodList);
            } else {
                // An unknown type yields a fresh empty list that is not cached, so callers always
                // get a non-null list.
                getData = false;
            }
            if (getData) {
                methodListCache.put(type, methodList);
            }
        }
        return methodList;
    }

    public void setWebView(WebView webView) {
        webViewRef = new WeakReference<>(webView);
    }

    public void setFragment(Fragment fragment) {
        if(fragment != null) {
            this.fragmentRef = new WeakReference<>(fragment);
        } else {
            this.fragmentRef = null;
        }

    }

    /**
     * the ImageLoader for handle JS Image related msgs.
     * <p>If not set ( or set to null), the activity will be the ImageLoader</p>
     */
    public void setImageLoader(ImageLoader imageLoader) {
        // Cleared first so that passing null falls back to the context acting as ImageLoader,
        // which is what handleUri and openGallery check next.
        imageLoaderRef = null;
        if (imageLoader != null) {
            imageLoaderRef = new WeakReference<>(imageLoader);
        }
    }

    /**
     * Needs a live activity to reach the DownloadController, and quietly does nothing without one
     * or without an id and game name. The game name is registered as the download's extra, which
     * DownloadProgressListener later reads back to name the game in page callbacks.
     */
    public void registerDownload(Long id, String gameName) {
        if (downloadCallbacks == null) {
            downloadCallbacks = new HashMap<>();
        }
        if (getActivity() == null) {
            return;
        }
        if (id != null && !StringUtils.isEmpty(gameName)) {
            DownloadProgressListener downloadProgressListener = new DownloadProgressListener();
            DownloadController.getInstance(getActivity()).register(id, downloadProgressListener, gameName, 4, null);
            downloadCallbacks.put(id, downloadProgressListener);
        }
    }

    public void notifyGameComplete(String gameName) {
        WebView webView = getWebView();
        if (webView != null) {
            // Calls the page's global onGameComplete with the game name as a JS string literal;
            // nothing happens if the WebView is gone.
            webView.loadUrl("javascript:onGameComplete(" + toJsString(gameName) + ")");
        }
    }

    public void notifyGameProgress(String gameName, int progress) {
        WebView webView = getWebView();
        if (webView != null) {
            if (!StringUtils.isEmpty(gameName)) {
                // The progress number is wrapped in single quotes, so the page receives it as a
                // string, for example onGameProgress("g",'40').
                webView.loadUrl("javascript:onGameProgress(" + toJsString(gameName) + ",'" + progress + "')");
            }
        }
    }

    public void notifyGameStart(String gameName) {
        WebView webView = getWebView();
        if (webView != null) {
            if (!StringUtils.isEmpty(gameName)) {
                webView.loadUrl("javascript:onGameStart(" + toJsString(gameName) + ")");
            }
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Unregisters every tracked listener and then drops the map. It needs a live activity to reach
     * the controller, so with no activity the listeners stay registered. An empty map is left in
     * place rather than nulled.
     */
    public void releaseDownloads() {
        if (downloadCallbacks == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (downloadCallbacks.size() > 0) {
            DownloadController controller = DownloadController.getInstance(getActivity());
            Iterator<Map.Entry<Long, DownloadProgressListener>> it = downloadCallbacks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, DownloadProgressListener> entry = it.next();
                if (entry != null) {
                    controller.unregister(entry.getKey(), entry.getValue());
                }
            }
            downloadCallbacks.clear();
            downloadCallbacks = null;
        }
    }

    /**
     * True only for the bytedance scheme with a host listed in nativeHosts. A null uri, another
     * scheme or an unknown host gives false, and any exception from the Uri getters is swallowed
     * as false.
     */
    public boolean isNativeUri(Uri uri) {
        boolean isNative = false;
        try {
            if (uri != null && "bytedance".equals(uri.getScheme())) {
                String host = uri.getHost();
                if (nativeHosts.containsKey(host)) {
                    isNative = true;
                }
            }
        } catch (Exception e) {
        }
        return isNative;
    }

    /**
     * Reports a bytedance:// url as a local event.
     */
    public void reportEventUrl(String url) {
        // Only checks the prefix; whether the host is actually native is decided in
        // reportLocalEvent.
        if (url != null && url.startsWith("bytedance://")) {
            reportLocalEvent(url);
        }
    }

    /**
     * @param url bytedance://host...
     * @return true if handled by native, false otherwise
     */
    @JavascriptInterface
    public boolean reportLocalEvent(String url) {
        // Called from page script, which runs off the UI thread, so the work is posted to
        // uiHandler and the method only reports whether the url will be handled. Returns false
        // when appConfig is null, the url is empty or the host is not native.
        Logger.d(TAG, "reportLocalEvent: " + url);
        boolean handled = false;
        if ((appConfig != null) && !StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (isNativeUri(uri)) {
                    handled = true;
                    Message msg = uiHandler.obtainMessage(MSG_HOST_EVENT);
                    msg.obj = uri;
                    uiHandler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }
        return handled;
    }

    private static final int MSG_HOST_EVENT = 10;
    private static final int MSG_JS_REQUEST = 11;
    private static final int MSG_SHARE = 12;

    /**
     * Runs on the main looper. Each branch swallows its own exceptions so that a bad page message
     * cannot crash the app.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case MSG_HOST_EVENT: {
                try {
                    // MSG_HOST_EVENT carries a parsed Uri posted by reportLocalEvent.
                    Uri uri = (msg.obj instanceof Uri) ? ((Uri) msg.obj) : null;
                    if (uri != null) {
                        handleUri(uri);
                    }
                } catch (Exception e) {
                }
            }
            break;
            case MSG_JS_REQUEST: {
                if (msg.obj instanceof JsMessage) {
                    JsMessage jsMessage = (JsMessage) msg.obj;
                    try {
                        handleJsMessage(jsMessage);
                    } catch (Exception e) {
                    }
                }
            }
            break;
            case MSG_SHARE:
                if (msg.obj instanceof ShareData) {
                    ShareData shareData = (ShareData) msg.obj;
                    ProgressDialog dlg = null;
                    // The progress dialog is dismissed whichever trigger arrives first, and even
                    // if the share itself is then skipped.
                    if (shareData.progressDialogRef != null) {
                        dlg = shareData.progressDialogRef.get();
                    }
                    if (dlg != null && dlg.isShowing()) {
                        dlg.dismiss();
                    }
                    Activity activity = getActivity();
                    ResumableActivity resumableActivity = (activity instanceof ResumableActivity) ? (ResumableActivity) activity : null;
                    if (resumableActivity != null && resumableActivity.isActive()) {
                        // Example: handleShare raises shareSerial to 5 and stamps the data with 5.
                        // The thumbnail task finishes after one second, the serials match,
                        // shareSerial becomes 6 and the share runs. The 3.5 second timeout message
                        // still carries 5, so it is dropped. A share that is superseded by a newer
                        // one also fails this check.
                        if (shareData.serial == shareSerial) {
                            ++shareSerial;
                            shareNow(shareData);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Processes bytedance://dispatch_message/ and bytedance://private/setresult/ urls.
     */
    public void handleNativeMessage(String url) {
        // Drives the two-step queue protocol. A dispatch_message url asks the page to run
        // _fetchQueue, and the page is expected to answer with a private/setresult url whose scene
        // is SCENE_FETCHQUEUE, followed by '&' and the base64 queue.
        if (url != null && url.startsWith("bytedance://")) {
            try {
                if (url.equals("bytedance://dispatch_message/")) {
                    WebView view = getWebView();
                    if (view != null) {
                        WebViewUtils.executeJs(view, "javascript:ToutiaoJSBridge._fetchQueue()");
                    }
                } else if (url.startsWith("bytedance://private/setresult/")) {
                    // The prefix is 30 characters long, so the search for '&' starts just after
                    // it. Any match is therefore at index 30 or beyond, the scene is the text
                    // between the prefix and the '&', and everything after the '&' is the queue.
                    final String prefix = "bytedance://private/setresult/";
                    final int prefixLen = prefix.length();
                    int ampIndex = url.indexOf('&', prefixLen);
                    if (ampIndex > 0) {
                        String scene = url.substring(prefixLen, ampIndex);
                        String queue = url.substring(ampIndex + 1);
                        if (scene.equals("SCENE_FETCHQUEUE") && queue.length() > 0) {
                            parseMessageQueue(queue);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Acts on a native bytedance url by its host. Each host reads its own query parameters, and an
     * exception anywhere is logged rather than thrown. Hosts without a branch here are ignored.
     */
    public void handleUri(Uri uri) {
        try {
            final String host = uri.getHost();
            if ("log_event".equals(host)) {
                String category = uri.getQueryParameter("category");
                String tag = uri.getQueryParameter("tag");
                String label = uri.getQueryParameter("label");
                long value = 0;
                long extValue = 0;
                try {
                    // A missing or non-numeric value leaves 0, and so does ext_value below; a bad
                    // extra JSON leaves extra null.
                    value = Long.parseLong(uri.getQueryParameter("value"));
                } catch (Exception e) {
                }
                try {
                    extValue = Long.parseLong(uri.getQueryParameter("ext_value"));
                } catch (Exception e) {
                }
                JSONObject extra = null;
                String extraString= uri.getQueryParameter("extra");
                if(!StringUtils.isEmpty(extraString)) {
                    try {
                        extra = new JSONObject(extraString);
                    } catch (Exception e) {
                    }
                }

                // A category of "event_v3" is routed to AppLog's v3 API, which uses only the tag
                // and extra; every other category goes through EventLogger with all fields.
                if("event_v3".equals(category)) {
                    AppLog.onEventV3(tag, extra);
                } else {
                    EventLogger.logEvent(contextRef.get(), category, tag, label, value,
                        extValue, extra);
                }
            } else if ("download_app".equals(host)) {
                // only the app's own pages, or a page whose config grants it, may download an app
                String pageUrl = getWebView() != null ? getWebView().getUrl() : null;
                // The WebView's current url is the one checked, not the url that carried the
                // request.
                if (!isToutiaoDomain(pageUrl) && (jsConfig == null || !jsConfig.calls.contains(host))) {
                    return;
                }
                String name = uri.getQueryParameter("app_name");
                String url = uri.getQueryParameter("download_url");
                JSONObject downloadExtra = new JSONObject();
                JSONObject extraObj = new JSONObject();
                try {
                    extraObj.put("url", url);
                    if(webViewRef != null && webViewRef.get() != null) {
                        extraObj.put("referer_url", webViewRef.get().getUrl());
                    }
                    downloadExtra.put("label", "jsbridge");
                    downloadExtra.put("ext_json", extraObj);
                } catch(Exception e) {
                }
                // From Android M on, storage permission is requested first and the download
                // parameters are handed to PermissionGrantHandler. Earlier versions download
                // directly. With no activity behind the context on M and later, nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Activity activity = DeviceUtils.getActivity(contextRef.get());
                    if (activity != null) {
                        PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                new PermissionGrantHandler(this, url, name, downloadExtra));
                    }
                } else {
                    AdUtils.downloadApp(url, name, contextRef.get(), true, downloadExtra);
                }
            } else if ("disable_swipe".equals(host)) {
                // Despite the host name, this calls refresh() on a Refreshable context.
                Context context = contextRef == null ? null : contextRef.get();
                if (context instanceof Refreshable) {
                    ((Refreshable) context).refresh();
                }
            } else if ("view_image_list".equals(host)) {
                try {
                    // Same fallback as openGallery: the explicit image loader, otherwise the
                    // context when it implements ImageLoader.
                    ImageLoader imageLoader = imageLoaderRef == null ? null : imageLoaderRef.get();
                    if (imageLoader == null) {
                        Context context = contextRef == null ? null : contextRef.get();
                        if (context instanceof ImageLoader) {
                            imageLoader = (ImageLoader) context;
                        }
                    }
                    if (imageLoader != null) {
                        List<ImageInfo> imageList = new ArrayList<>();
                        int viewPos = parseImageInfoList(uri, imageList);
                        if (!imageList.isEmpty()) {
                            imageLoader.showImages(imageList, viewPos);
                        }
                    }
                } catch (Exception e) {
                }
            } else if ("refresh_user_info".equals(host)) {
                // Example: a first request finds lastRefreshTime 0, so delta is large and the
                // refresh runs. A second request two seconds later has a delta of 2000, which is
                // not over 3000, so it is skipped.
                long now = System.currentTimeMillis();
                long delta = now - lastRefreshTime;
                if ((contextRef != null) && (contextRef.get() != null) && delta > 3000) {
                    this.lastRefreshTime = now;
                    AccountManager.getInstance().refresh(contextRef.get());
                }
            } else if ("close_current_page".equals(host)) {
                closeCurrentPage(null);
            } else if ("private".equals(host) || "dispatch_message".equals(host)) {
                // Re-enters the queue protocol using the url's string form.
                handleNativeMessage(uri.toString());
            }
        } catch (Exception e) {
            Logger.w(TAG, "handleUri exception: " + e);
        }
    }

    /**
     * Decodes the data parameter as URL-safe base64, inflates it with zlib into the shared buffer,
     * parses the JSON array of image infos into imageList, and returns the index parameter as the
     * start position. Any failure is logged, and the position read so far (0 if none) is returned.
     */
    protected int parseImageInfoList(Uri uri, List<ImageInfo> imageList) {
        if(imageList == null){
            return 0;
        }
        int viewPos = 0;
        try {
            final String dataStr = uri.getQueryParameter("data");
            if (!StringUtils.isEmpty(dataStr)) {
                byte[] bytes = Base64.decode(dataStr, Base64.URL_SAFE);
                Inflater decompresser = new Inflater();
                decompresser.setInput(bytes);
                // inflateBuffer is static and shared by every bridge, so the inflate and the read
                // of the buffer happen under its lock.
                synchronized (inflateBuffer) {
                    int inflatedSize;
                    try {
                        inflatedSize = decompresser.inflate(inflateBuffer);
                    } finally {
                        decompresser.end();
                    }
                    // Only one inflate call is made. Output that fills the whole 8192-byte buffer
                    // may be truncated, so it is rejected just like empty output. Example: 9000
                    // bytes of JSON inflate to 8192 and the list is left empty.
                    if (inflatedSize <= 0 || inflatedSize >= inflateBuffer.length) {
                        return 0;
                    }
                    final String jsonString = new String(inflateBuffer, 0, inflatedSize, "UTF-8");
                    JSONArray jsonArray = new JSONArray(jsonString);
                    int size = jsonArray.length();
                    for (int i = 0; i < size; ++i) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ImageInfo imageInfo = ImageInfo.fromJson(obj, false);
                        imageList.add(imageInfo);
                    }
                    final String viewPosStr = uri.getQueryParameter("index");
                    if (!StringUtils.isEmpty(viewPosStr)) {
                        viewPos = Integer.parseInt(viewPosStr);
                    }
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "view_image_list exception: " + e);
        }
        return viewPos;
    }

    /**
     * Answers a pending login callback; the authorization activity has presumably closed by the
     * time the host resumes.
     */
    public void onResume() {
        flushPendingAuthResult();
    }

    public void onPause() {
        // nothing for now;
    }

    public void unregisterInstance() {
        instances.remove(this);
    }

    /**
     * Keeps at most one geolocation prompt: an earlier prompt that is still showing is dismissed
     * before the new one is built. The dialog cannot be cancelled, so the user must choose allow
     * or disallow, and both buttons report to the same listener with the callback and origin.
     */
    public void showGeoPermissionDialog(String origin, GeolocationPermissions.Callback callback) {
        if (!StringUtils.isEmpty(origin) && (callback != null)) {
            Activity activity = getActivity();
            if (activity != null) {
                SSAlertDialog dialog = null;
                if (geoDialogRef != null) {
                    dialog = geoDialogRef.get();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(activity);
                builder.setTitle(R.string.geo_dlg_title);
                String msg = activity.getString(R.string.geo_dlg_message, origin);
                builder.setMessage(msg);
                final GeolocationPromptListener listener = new GeolocationPromptListener(this, callback, origin);
                builder.setNegativeButton(R.string.geo_dlg_disallow, listener);
                builder.setPositiveButton(R.string.geo_dlg_allow, listener);
                builder.setCancelable(false);
                dialog = builder.show();
                geoDialogRef = new WeakReference<>(dialog);
            }
        }
    }

    public void dismissGeoDialog() {
        SSAlertDialog dialog = null;
        if (geoDialogRef != null) {
            dialog = geoDialogRef.get();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected WebView getWebView() {
        return (this.webViewRef != null) ? this.webViewRef.get() : null;
    }

    protected Activity getActivity() {
        Context context = (this.contextRef != null) ? this.contextRef.get() : null;
        Activity activity = (context != null) ? ((context instanceof Activity) ? (Activity) context : null) : null;
        return activity;
    }

    /**
     * Collects answers from every handler in dispatchBridgeCall and returns the value stored under
     * the method name itself, or null if no handler stored one.
     */
    protected Object callBridgeMethod(String method, Object... args) {
        HashMap<String, Object> map = new HashMap<>();
        dispatchBridgeCall(method, args, map);
        return map.get(method);
    }

    /**
     * Asks up to three handlers in turn: the context, then the fragment, then messageHandler. Each
     * gets the same result map, so a later handler that writes the same key replaces the earlier
     * value. Nothing happens for a null map or an empty method name.
     */
    protected void dispatchBridgeCall(String method, Object[] args, HashMap<String, Object> result) {
        if ((result != null) && (method != null) && !(method.length() == 0)) {
            Context context = (this.contextRef != null) ? this.contextRef.get() : null;
            if (context instanceof JsMessageHandler) {
                ((JsMessageHandler) context).dispatchBridgeCall(method, args, result);
            }

            Fragment f = (this.fragmentRef != null) ? this.fragmentRef.get() : null;
            if(f instanceof JsMessageHandler) {
                ((JsMessageHandler) f).dispatchBridgeCall(method, args, result);
            }

            if (messageHandler != null) {
                messageHandler.dispatchBridgeCall(method, args, result);
            }
        }
    }

    protected boolean isHostActive() {
        final Activity activity = getActivity();
        final ResumableActivity activeActivity = (activity instanceof ResumableActivity) ? (ResumableActivity) activity : null;
        return (activeActivity != null) && (activeActivity.isActive());
    }

    /**
     * Falls back to the app's currently resumed activity when the bridge's own activity is not
     * active. appConfig must not be null here.
     */
    protected boolean isHostOrTopActive() {
        boolean active = isHostActive();
        if (!active) {
            Activity activity = appConfig.getResumedActivity();
            ResumableActivity resumedActivity = (activity != null && (activity instanceof ResumableActivity)) ? (ResumableActivity) activity : null;
            active = (resumedActivity != null) && ((resumedActivity).isActive());
        }
        return active;
    }

    /**
     * Delivers a message object to the page by running the bridge's JS receiver with the JSON
     * inlined as the argument. Nothing is sent when the WebView is gone.
     */
    private void dispatchToWeb(JSONObject msg) {
        if (msg != null) {
            WebView webView = getWebView();
            if (webView != null) {
                String jsMsg = "javascript:ToutiaoJSBridge._handleMessageFromToutiao(" + msg.toString() + ")";
                WebViewUtils.executeJs(webView, jsMsg);
                if (Logger.debug()) {
                    Logger.v(TAG, "js_msg " + jsMsg);
                }
            }
        }
    }

    /**
     * Only "call" messages are acted on. "config" sets up the domain permissions. Every other
     * function goes through the permission check: allowed hosts pass at once; otherwise legacy
     * pages use the legacy list, other pages the domain config's calls, and the public list is the
     * final fallback. Example: a page on another host with JSSDK 1 may call share, which is in the
     * legacy list, but calling copyToClipboard gets code -1.
     */
    private void handleJsMessage(JsMessage jsMessage) throws JSONException {
        if ("call".equals(jsMessage.type)) {
            JSONObject retParams = new JSONObject();
            if ("config".equals(jsMessage.func)) {
                // A new config request drops any earlier wait, so a late config notice cannot
                // answer a stale callback.
                pendingWebHost = null;
                pendingCallbackId = null;
                if (!StringUtils.isEmpty(jsMessage.callbackId)) {
                    // When handleAuthConfig returns false the answer is deferred to
                    // handleConfigResponse, or never sent if the url is not http.
                    boolean ok = handleAuthConfig(jsMessage.callbackId, jsMessage.params, retParams);
                    if (ok) {
                        sendCallback(jsMessage.callbackId, retParams);
                    }
                }
            } else {
                final WebView webView = getWebView();
                final String url = (webView != null) ? webView.getUrl() : null;
                DomainInfo jsConfig = this.jsConfig;
                boolean isToutiaoDomain = isToutiaoDomain(url);
                boolean safe = isToutiaoDomain;
                if (!safe) {
                    // The legacy rule applies only when the app config does not force JS
                    // permissions and the page reports a JSSDK version below 2. A missing JSSDK
                    // field parses as 0, so such pages count as legacy.
                    if (!appConfig.isForceJsPermission() && jsMessage.jssdkVersion < 2) {
                        final List<String> protectedList = getMethodList("legacy");
                        safe = (protectedList != null) && (protectedList.contains(jsMessage.func));
                    } else {
                        safe = (jsConfig != null) && (jsConfig.calls.contains(jsMessage.func));
                    }
                    if (!safe) {
                        final List<String> publicList = getMethodList("public");
                        safe = (publicList != null) && (publicList.contains(jsMessage.func));
                    }
                }
                // appInfo is answered even when the permission check fails; the check only limits
                // which ids fillAppInfo includes.
                if ("appInfo".equals(jsMessage.func)) {
                    if (!StringUtils.isEmpty(jsMessage.callbackId)) {
                        fillAppInfo(retParams, jsMessage.jssdkVersion, jsConfig, isToutiaoDomain);
                        sendCallback(jsMessage.callbackId, retParams);
                    }
                } else {
                    if (!safe) {
                        // A refusal is sent back as code -1 even when the callback id is empty.
                        retParams.put("code", -1);
                        sendCallback(jsMessage.callbackId, retParams);
                    } else {
                        // handleNamedCall's return value decides whether a callback goes out now;
                        // close and login return false so that nothing is sent here.
                        boolean handled = handleNamedCall(jsMessage, retParams);
                        if (!StringUtils.isEmpty(jsMessage.callbackId) && handled) {
                            sendCallback(jsMessage.callbackId, retParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps a result as a callback message with keys __msg_type, __callback_id and __params for
     * the page's receiver; __params is left out when config is null. Failures are swallowed.
     */
    protected void sendCallback(String callbackId, JSONObject config) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("__msg_type", "callback");
            msg.put("__callback_id", callbackId);
            if (config != null) {
                msg.put("__params", config);
            }
            dispatchToWeb(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Pushes an unsolicited event to the page in the same envelope as callbacks but with
     * __event_id. Empty event ids are ignored.
     */
    public void sendEvent(String eventId, JSONObject params) {
        try {
            if (!StringUtils.isEmpty(eventId)) {
                JSONObject msg = new JSONObject();
                msg.put("__msg_type", "event");
                msg.put("__event_id", eventId);
                if (params != null) {
                    msg.put("__params", params);
                }
                dispatchToWeb(msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs the function named in the message and writes its result into retObject. It returns true
     * when a callback should be sent now, and any unmatched name returns false. JSONExceptions
     * propagate to handleMessage, which drops them, so no callback is sent in that case.
     */
    protected boolean handleNamedCall(JsMessage jsMessage, JSONObject retObject) throws JSONException {
        String func = jsMessage.func;
        JSONObject params = jsMessage.params;
        boolean ret = false;
        if ("isAppInstalled".equals(func)) {
            ret = checkAppInstalled(params, retObject);
        } else if ("close".equals(func)) {
            closeCurrentPage(params);
            ret = false;    //return false for closing page, to ignore possible callback.
        } else if ("open".equals(func)) {
            ret = true;
            openSchema(params);
            retObject.put("code", 1);
        } else if ("gallery".equals(func)) {
            ret = true;
            if (openGallery(params, retObject)) {
                retObject.put("code", 1);
            } else {
                retObject.put("code", 0);
            }
        } else if ("share".equals(func)) {
            ret = true;
            Activity activity = getActivity();
            ResumableActivity resumableActivity = (activity instanceof ResumableActivity) ? (ResumableActivity) activity : null;
            if ((resumableActivity != null) && (resumableActivity.isActive())) {
                retObject.put("code", 1);
                share(params);
            } else {
                retObject.put("code", 0);
            }
        } else if ("login".equals(func)) {
            // The login result is sent later by flushPendingAuthResult, once the host resumes.
            authorize(jsMessage.callbackId, params);
            ret = false;
        } else if ("copyToClipboard".equals(func)) {
            // Despite its name, this variable holds the content parameter. An empty value or a
            // missing activity reports code 0 and copies nothing.
            String context = params != null ? params.optString("content") : null;
            Activity activity = getActivity();
            int code = 0;
            if (activity != null && !StringUtils.isEmpty(context)) {
                ClipboardUtils.copyText(activity, "", context);
                code = 1;
            }
            retObject.put("code", code);
            ret = true;
        } else if ("openThirdApp".equals(func)) {
            if (openThirdApp(params)) {
                retObject.put("code", 1);
            } else {
                retObject.put("code", 0);
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Decodes the base64 queue into a JSON array and posts one MSG_JS_REQUEST per entry, so
     * entries run in order on the main thread after this returns. An entry without __msg_type
     * makes getString throw, which abandons the rest of the array. Entries with an empty type or
     * func are skipped.
     */
    private void parseMessageQueue(String queue) {
        try {
            String base64Data = queue;
            byte[] data = Base64.decode(base64Data, Base64.NO_WRAP);
            String jsonBody = new String(data);
            if (Logger.debug()) {
                Logger.d(TAG, jsonBody);
            }
            JSONArray jsArray = new JSONArray(jsonBody);
            int size = jsArray.length();
            for (int i = 0; i < size; ++i) {
                JSONObject obj = jsArray.getJSONObject(i);
                JsMessage jsMessage = new JsMessage();
                jsMessage.type = obj.getString("__msg_type");
                // Passing null as the default keeps a missing callback id null instead of an empty
                // string.
                jsMessage.callbackId = obj.optString("__callback_id", null);
                jsMessage.func = obj.optString("func");
                jsMessage.params = obj.optJSONObject("params");
                jsMessage.jssdkVersion = obj.optInt("JSSDK");
                if (!StringUtils.isEmpty(jsMessage.type) && !StringUtils.isEmpty(jsMessage.func)) {
                    Message m = uiHandler.obtainMessage(MSG_JS_REQUEST);
                    m.obj = jsMessage;
                    uiHandler.sendMessage(m);
                }
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.w(TAG, "failed to parse jsbridge msg queue " + queue);
            } else {
                Logger.w(TAG, "failed to parse jsbridge msg queue");
            }
        }
    }

    /**
     * Answers the page waiting on a config load, but only when the loaded key equals the one
     * recorded by handleAuthConfig. The pending fields are cleared as soon as the key matches. The
     * callback is then sent only if the WebView still shows an http url on the same host, so a
     * page that has navigated away gets no answer and the config is not applied.
     */
    private void handleConfigResponse(String hostKey, DomainInfo config, String host) {
        if (hostKey != null && hostKey.equals(pendingWebHost) && !StringUtils.isEmpty(pendingCallbackId)) {
            final String callbackId = pendingCallbackId;
            pendingWebHost = null;
            pendingCallbackId = null;
            WebView webView = getWebView();
            String url = webView != null ? webView.getUrl() : null;
            if (!StringUtils.isEmpty(url) && TtUtils.isHttpUrl(url)) {
                try {
                    android.net.Uri uri = Uri.parse(url);
                    String thisHost = uri.getHost();
                    if (thisHost != null && thisHost.equals(host)) {
                        JSONObject retParams = new JSONObject();
                        retParams.put("code", (config != null) ? 1 : 0);
                        jsConfig = config;
                        sendCallback(callbackId, retParams);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resolves the "config" call. It returns true when the result is ready now (code 1 for allowed
     * hosts or a cached DomainInfo, code 0 for a missing client id, provider, url or network). It
     * returns false when the answer has to wait for a load, and also for non-http urls, which get
     * no answer.
     */
    private boolean handleAuthConfig(String callbackId, JSONObject params, JSONObject result) throws JSONException {
        boolean handled = false;
        String clientID = null;
        // client_id takes precedence; clientID is only read when client_id is absent.
        if (params != null) {
            if (params.has("client_id")) {
                clientID = params.optString("client_id");
            } else {
                clientID = params.optString("clientID");
            }
        }

        // Example: params {"clientID":""} give an empty id, so the page gets code 0 without any
        // lookup.
        if (StringUtils.isEmpty(clientID) || this.jsConfigProvider == null) {
            result.put("code", 0);
            return true;
        }

        WebView webView = getWebView();
        String url = (webView != null) ? webView.getUrl() : null;

        if (StringUtils.isEmpty(url) || webView == null) {
            handled = true;
            result.put("code", 0);
        } else {
            String host = null;
            try {
                host = Uri.parse(url).getHost();
            } catch (Exception e) {
            }
            if (isToutiaoDomain(url)) {
                handled = true;
                result.put("code", 1);
            } else if (!TtUtils.isHttpUrl(url)) {
                handled = false;
            } else {
                DomainInfo config = jsConfigProvider.getInfo(host, clientID);
                if (config == null && !NetworkUtils2.isNetworkAvailable()) {
                    handled = true;
                    result.put("code", 0);
                } else {
                    if (config != null) {
                        handled = true;
                        jsConfig = config;
                        result.put("code", 1);
                    } else {
                        handled = false;
                        // Stores the key that notifyDomainInfo will later pass in as hostKey,
                        // together with the callback to answer.
                        pendingWebHost = DomainInfo.buildKey(host, clientID);
                        pendingCallbackId = callbackId;
                    }
                }
            }
        }
        //if handled == false, the callback is sent from handleConfigResponse once the config is loaded.
        return handled;
    }

    /**
     * True only for http urls whose host equals one of the fixed hosts or ends with a dot plus one
     * of them, so a host that only contains such a name elsewhere does not match. Parse failures
     * count as false.
     */
    public boolean isToutiaoDomain(String url) {
        boolean toutiao = false;
        if (TtUtils.isHttpUrl(url)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (host != null) {
                    toutiao = host.equals("alpha.example")
                            || host.endsWith(".alpha.example")
                            || host.equals("bravo.example")
                            || host.endsWith(".bravo.example")
                            || host.equals("charlie.example")
                            || host.endsWith(".charlie.example")
                            || host.equals("delta.example")
                            || host.endsWith(".delta.example")
                            || host.equals("echo.example")
                            || host.endsWith(".echo.example");
                }
            } catch (Exception e) {
            }
        }
        return toutiao;
    }

    /**
     * Runs the onCloseCurrentPage hook first, then finishes the activity only when the context is
     * a SwipeHost that isBrowserContext accepts, swiping may finish it, and its activity is not
     * already finishing.
     */
    private void closeCurrentPage(JSONObject params) {
        onCloseCurrentPage(params);
        Context context = (contextRef != null) ? contextRef.get() : null;
        if ((context != null) && (context instanceof SwipeHost) && (isBrowserContext(context))) {
            SwipeHost swipeHost = (SwipeHost) context;
            if (swipeHost.isSwipeFinishable() && (swipeHost.getHostActivity() != null) && !(swipeHost.getHostActivity().isFinishing())) {
                swipeHost.getHostActivity().finish();
            }
        }
    }

    protected void onCloseCurrentPage(JSONObject params) {
    }

    /**
     * Override point that decides which contexts close_current_page may finish.
     */
    protected boolean isBrowserContext(Context context) {
        return context instanceof BrowserActivity;
    }

    /**
     * Writes installed as 1, 0 or -1 and always returns true, so a callback is always sent. -1
     * means no params, no context, or no package name. Example: an empty pkg_name with an open_url
     * that some app can view first gives -1 and then 1.
     */
    private boolean checkAppInstalled(JSONObject params, JSONObject retObject) throws JSONException {
        int ret = 0;
        if (params == null) {
            ret = -1;
        } else {
            String appPackage = params.optString("pkg_name");
            String openUrl = params.optString("open_url");
            Context context = (contextRef != null) ? contextRef.get() : null;
            if (context != null) {
                if (!StringUtils.isEmpty(appPackage)) {
                    ret = (PackageUtils.isPackageInstalled(context, appPackage)) ? 1 : 0;
                } else {
                    ret = -1;
                }
                // open_url is tried only when the package check did not already succeed, and its
                // result replaces the earlier value.
                if (ret != 1 && !StringUtils.isEmpty(openUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(openUrl);
                    intent.setData(uri);
                    ret = (PackageUtils.canResolveIntent(context, intent)) ? 1 : 0;
                }
            } else {
                ret = -1;
            }
        }
        retObject.put("installed", ret);
        return true;
    }

    /**
     * Fills the appInfo answer: app name (a custom name wins), aid, version, network type and the
     * supportList for the SDK version. Device id and user id are added only for allowed hosts or
     * when the domain config lists them.
     */
    private void fillAppInfo(JSONObject info, int version, DomainInfo jsConfig, boolean allAccess) throws JSONException {
        // The flag is set before filling the lists, so if filling throws, the lists stay partly
        // filled and are not retried.
        if (!supportListInitialized) {
            supportListInitialized = true;
            try {
                List<String> list = getMethodList("public");
                for (String s : list) {
                    supportListAll.put(s);
                }
                list = getMethodList("protected");
                for (String s : list) {
                    supportListAll.put(s);
                }
                list = getMethodList("legacy");
                for (String s : list) {
                    supportListLegacy.put(s);
                }
            } catch (Exception e) {
            }
        }

        AppContext appContext = (AppContext) appConfig.getAppContext();
        String customName = getCustomAppName();
        info.put("appName", StringUtils.isEmpty(customName) ? appContext.getAppName() : customName);
        info.put("aid", appContext.getAid());
        final String appVersion = AppLog.getAppVersion();
        info.put("appVersion", StringUtils.isEmpty(appVersion) ? appContext.getAppVersion() : appVersion);

        info.put("versionCode", appContext.getVersionCode());
        info.put("netType", NetworkUtils.getNetworkAccessType(appContext.getContext()));
        // Pages at version 1 or lower see only the legacy names; all others see public plus
        // protected.
        info.put("supportList", (version <= 1) ? supportListLegacy : supportListAll);

        boolean allowDid = false;
        boolean allowUid = false;
        // allAccess is the allowed-host result, which grants both ids without any domain config.
        if (allAccess) {
            allowDid = true;
            allowUid = true;
        } else if (jsConfig != null) {
            allowDid = jsConfig.infos.contains("device_id");
            allowUid = jsConfig.infos.contains("user_id");
        }

        String deviceId = AppLog.getDeviceId();
        if (allowDid && !StringUtils.isEmpty(deviceId)) {
            info.put("device_id", deviceId);
        }
        AccountManager accountManager = AccountManager.getInstance();
        if (accountManager.isLoggedIn() && allowUid) {
            info.put("user_id", accountManager.getUserId());
        }

        // The granted call and info lists are echoed back only in debug builds.
        if ((jsConfig != null) && (Logger.debug())) {
            JSONArray list = new JSONArray();
            for (String s : jsConfig.calls) {
                list.put(s);
            }
            info.put("callList", list);
            list = new JSONArray();
            for (String s : jsConfig.infos) {
                list.put(s);
            }
            info.put("infoList", list);
        }
    }

    protected String getCustomAppName() {
        return null;
    }

    /**
     * Shows images in the image loader and returns true. It needs an active ResumableActivity and
     * an image loader, either set explicitly or the activity itself. Null params throw inside the
     * try, which gives false.
     */
    private boolean openGallery(JSONObject params, JSONObject retObject) {
        try {
            JSONArray imageInfoArray = null;
            Activity activity = getActivity();
            ResumableActivity resumableActivity = (activity instanceof ResumableActivity) ? (ResumableActivity) activity : null;
            if ((resumableActivity == null) || !resumableActivity.isActive()) {
                return false;
            }
            ImageLoader imageLoader = imageLoaderRef == null ? null : imageLoaderRef.get();
            if (imageLoader == null && activity instanceof ImageLoader) {
                imageLoader = (ImageLoader) activity;
            }
            if (imageLoader == null) {
                return false;
            }
            // Read before the list is built; the clamp below resets an out-of-range value.
            int index = params.optInt("index", 0);
            List<ImageInfo> imageList = new ArrayList<>();
            JSONArray urlArray = params.optJSONArray("images");
            if (urlArray != null && urlArray.length() > 0) {
                int size = urlArray.length();
                for (int i = 0; i < size; ++i) {
                    String imageUrl = urlArray.getString(i);
                    // Non-http entries in images are dropped, so a list holding only such entries
                    // falls through to image_list.
                    if (TtUtils.isHttpUrl(imageUrl)) {
                        imageList.add(new ImageInfo(imageUrl, null));
                    }
                }
            }
            // full image infos are only read when no plain image urls were given
            if (imageList.isEmpty()) {
                imageInfoArray = params.optJSONArray("image_list");
            }
            if (imageInfoArray != null && imageInfoArray.length() > 0) {
                int size = imageInfoArray.length();
                for (int i = 0; i < size; ++i) {
                    ImageInfo imageInfo = ImageInfo.fromJson(imageInfoArray.getJSONObject(i), false);
                    if (imageInfo != null) {
                        imageList.add(imageInfo);
                    }
                }
            }
            // Example: index 5 with three images becomes 0, and so does any negative index.
            if (index < 0 || index >= imageList.size()) {
                index = 0;
            }
            if (!imageList.isEmpty()) {
                imageLoader.showImages(imageList, index);
                return true;
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                Logger.d(TAG, "call gallery fail: " + e);
            }
        }
        return false;
    }

    private void openSchema(JSONObject params) {
        try {
            android.app.Activity activity = null;
            Context context = (contextRef != null) ? contextRef.get() : null;
            if ((context != null) && (context instanceof Activity)) {
                activity = (android.app.Activity) context;
            }
            if (activity != null && ((!(activity instanceof ResumableActivity)) || ((ResumableActivity) activity).isActive())) {
                String type = params.optString("type");
                // A type containing ':' is refused, so the url built here always stays on the
                // sslocal scheme.
                if (!StringUtils.isEmpty(type) && (type.indexOf(':') < 0)) {
                    UrlBuilder urlBuilder = new UrlBuilder("sslocal://" + type);

                    JSONObject args = params.optJSONObject("args");
                    if ((args != null) && (args.length() > 0)) {
                        Iterator<String> iter = args.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            Object val = args.get(key);
                            // Only integer, long, double and string arguments become query
                            // parameters; booleans, nested objects and arrays are skipped.
                            if (val instanceof Integer) {
                                urlBuilder.addParam(key, ((Integer) val).intValue());
                            } else if (val instanceof Long) {
                                urlBuilder.addParam(key, ((Long) val).longValue());
                            } else if (val instanceof Double) {
                                urlBuilder.addParam(key, ((Double) val).doubleValue());
                            } else if (val instanceof String) {
                                urlBuilder.addParam(key, (String) val);
                            }
                        }
                    }

                    String url = urlBuilder.build();
                    if (Logger.debug()) {
                        Logger.v(TAG, "js open: " + url);
                    }
                    AdUtils.openUrl(activity, url);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens a third-party app.
     */
    private boolean openThirdApp(JSONObject params) {
        // Launches the named package and returns whether that counts as success. An explicit
        // component is used when a class is given and resolves. Otherwise the package's launch
        // intent is used. When the package is this app and no explicit component resolved, nothing
        // is started but true is returned. Start failures give false.
        String pkg = params != null ? params.optString("pkg_name") : null;
        String cls = params != null ? params.optString("pkg_class") : null;
        Context context = getActivity();
        boolean launched = false;
        if (context != null && !StringUtils.isEmpty(pkg)) {
            boolean isSelf = pkg.equals(context.getPackageName());
            Intent intent = null;
            if (!StringUtils.isEmpty(cls)) {
                intent = new Intent();
                intent.setComponent(new ComponentName(pkg, cls));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An unresolvable component is dropped so the launch-intent path below is tried
                // instead.
                if( !PackageUtils.canResolveIntent(context, intent)) {
                    intent = null;
                }
            }
            if(intent == null && isSelf) {
                    launched = true;
            }else {
                if(intent == null) {
                    intent = PackageUtils.getLaunchIntent(context, pkg);
                }
                if(intent != null) {
                    try {
                        context.startActivity(intent);
                        launched = true;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return launched;
    }

    /**
     * Creates and registers the weixin API once per bridge. wxInitAttempted is set before the
     * attempt, so after a failure later calls return false without retrying. A context is needed
     * for the attempt; without one, the attempt is left for a later call.
     */
    boolean ensureWeixinApi() {
        boolean useWeixin = (wxApi != null);
        if (!useWeixin && !wxInitAttempted) {
            Context context = (contextRef != null) ? contextRef.get() : null;
            if (context != null) {
                wxInitAttempted = true;
                //here start to prepare weixin sharing
                final String appId = appConfig.getWeixinAppId();
                if (!StringUtils.isEmpty(appId)) {
                    long milli_s = System.currentTimeMillis();
                    wxApi = WXAPIFactory.createWXAPI(context, appId, true);
                    // A failed registration discards the API object, so wxApi is non-null only
                    // when registration succeeded.
                    if (!wxApi.registerApp(appId)) {
                        wxApi = null;
                    }
                    long milli_e = System.currentTimeMillis();
                    Logger.d(TAG, "init Wx: " + (milli_e - milli_s));
                }
                useWeixin = (wxApi != null);
                // On failure, the app's signature hash (or a marker when it cannot be read) is
                // logged as a weixin_share event.
                if (!useWeixin) {
                    //register error, log the signature hash
                    String hash = AppLog.getSignatureHash(context);
                    String msg = (hash == null) ? "failed_to_get_signature_hash" : ("signature_hash " + hash);
                    EventLogger.logEvent(context, "weixin_share", msg, 0, System.currentTimeMillis());
                }
            }
        }
        return useWeixin;
    }

    /**
     * Guards ensureWeixinApi so that API creation is attempted at most once.
     */
    boolean wxInitAttempted = false;

    /**
     * Sends a webpage message to weixin, to the timeline when moment is true and to a chat session
     * otherwise. The thumbnail is attached only when the thumbnail task produced one. The current
     * time in milliseconds serves as the transaction id.
     */
    private void shareToWeixin(boolean moment, String title, String desc, String url, byte[] thumbData) {
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context != null) {
            if (!ensureWeixinApi()) {
                UIUtils.showToast(context, 0, R.string.toast_weixin_not_install);
                return;
            }
            //here start to share url to weixin
            int scene = moment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            if (thumbData != null) {
                msg.thumbData = thumbData;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.scene = scene;
            req.message = msg;
            wxApi.sendReq(req);
        }

    }

    /**
     * Shares to qzone or to a qq chat through QqShareHelper, and needs an activity context. A
     * toast is shown when qq is not supported.
     */
    private void shareToQq(boolean qzone, String title, String summary, String imageUrl, String localImagePath, String targetUrl) {
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context != null) {
            Activity activity = ((context instanceof Activity) ? (Activity) context : null);
            if (activity != null) {
                if (!QqShareHelper.isQqSupported(activity)) {
                    UIUtils.showToast(activity, 0, R.string.toast_qq_not_install);
                } else {
                    final String appName = activity.getString(R.string.app_name);
                    final String appNameAndQqId = appName + QqShareHelper.getAppId();
                    if (qzone) {
                        QqShareHelper.shareToQzone(activity, targetUrl, title, summary, imageUrl, localImagePath, appName);
                    } else {
                        QqShareHelper.shareToQq(activity, targetUrl, title, summary, imageUrl, localImagePath, appName);
                    }
                }
            }
        }
    }

    /**
     * Needs both a platform and a target url. A missing platform key makes fillFromJson throw, and
     * that JSONException propagates out of share.
     */
    private void share(JSONObject params) throws JSONException {
        final ShareData data = new ShareData();
        data.fillFromJson(params);
        if (!StringUtils.isEmpty(data.platform) && !StringUtils.isEmpty(data.targetUrl)) {
            handleShare(data.platform, data);
        }
    }

    /**
     * Returns true when the share was started or a not-installed toast was shown, and false for
     * unknown platforms or a null context. Without an image the share happens at once. With an
     * image, a progress dialog is shown while ThumbnailLoadTask fetches it, and a 3.5 second
     * fallback message shares anyway if the load is slow.
     */
    protected boolean handleShare(String platform, ShareData shareData) {
        boolean handled = false;
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context != null) {
            if (("weixin".equals(platform) || "weixin_moments".equals(platform))) {
                if (!ensureWeixinApi()) {
                    UIUtils.showToast(context, 0, R.string.toast_weixin_not_install);
                    // A missing client still counts as handled, so callers do not try another
                    // route.
                    return true;
                }
            } else if ("qzone_sns".equals(platform) || "qzone".equals(platform) || "qq".equals(platform)) {
                if (!QqShareHelper.isQqSupported(context)) {
                    UIUtils.showToast(context, 0, R.string.toast_qq_not_install);
                    return true;
                }
            } else {
                return false;
            }

            if (StringUtils.isEmpty(shareData.imageUrl)) {
                shareNow(shareData);
                handled = true;
            } else {
                // The new serial makes any message left from an earlier share stale.
                ++shareSerial;
                shareData.serial = shareSerial;
                ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getString(R.string.tip_prepare_image_for_share));
                progressDialog.setCancelable(true);
                progressDialog.show();
                shareData.progressDialogRef = new WeakReference<>(progressDialog);
                Message msg = uiHandler.obtainMessage(MSG_SHARE, shareData);
                // This timeout and the task's completion both post MSG_SHARE with the same data;
                // the serial check lets only the first one share.
                uiHandler.sendMessageDelayed(msg, 3500);
                // The task gets the application context so that it does not hold the activity
                // while it downloads.
                context = context.getApplicationContext();
                new ThumbnailLoadTask(context, uiHandler, shareData).execute();
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Routes the prepared data to the platform's sender: weixin and weixin_moments use the
     * thumbnail bytes, while qzone, qzone_sns and qq use the image url and local path. Other
     * platforms do nothing.
     */
    private void shareNow(ShareData shareData) {
        final String platform = shareData.platform;
        final String title = shareData.title;
        final String desc = shareData.description;
        final String url = shareData.targetUrl;
        // A non-http image url is passed to qq as null.
        final String imageUrl = TtUtils.isHttpUrl(shareData.imageUrl) ? shareData.imageUrl : null;
        byte[] thumbData = shareData.thumbData;
        final String localImagePath = shareData.localImagePath;
        if ("weixin".equals(platform)) {
            shareToWeixin(false, title, desc, url, thumbData);
        } else if ("weixin_moments".equals(platform)) {
            shareToWeixin(true, title, desc, url, thumbData);
        } else if ("qzone_sns".equals(platform) || "qzone".equals(platform)) {
            shareToQq(true, title, desc, imageUrl, localImagePath, url);
        } else if ("qq".equals(platform)) {
            shareToQq(false, title, desc, imageUrl, localImagePath, url);
        }
    }

    /**
     * Starts login: the generic login flow when no platform is given, otherwise AuthorizeActivity
     * for the mapped platform. The callback id is stored for flushPendingAuthResult. Nothing
     * happens without an activity.
     */
    private void authorize(String callbackId, JSONObject params) {
        Activity activity = getActivity();
        if (activity != null) {
            String platform = params.optString("platform");
            if (!StringUtils.isEmpty(platform)) {
                // Maps page platform names to account names, so weibo becomes sina_weibo and qq
                // becomes qzone_sns.
                if ("weibo".equals(platform)) {
                    platform = "sina_weibo";
                } else if ("qq".equals(platform)) {
                    platform = "qzone_sns";
                }
            }
            if (StringUtils.isEmpty(platform)) {
                AccountLoginService accountLoginService = ServiceManager.get(AccountLoginService.class);
                accountLoginService.startLogin(activity);
            } else {
                Intent intent = new Intent(activity, AuthorizeActivity.class);
                intent.putExtra("platform", platform);
                activity.startActivity(intent);
            }
            // Replaces any earlier pending login callback, so only the latest one is answered.
            if (!StringUtils.isEmpty(callbackId)) {
                pendingAuthCallbackId = callbackId;
                pendingAuthPlatform = platform;
            }
        }
    }

    /**
     * Sends code 1 when the requested binding now exists and code 0 otherwise. With no platform,
     * any platform binding or a mobile binding counts.
     */
    private void flushPendingAuthResult() {
        if (!StringUtils.isEmpty(pendingAuthCallbackId)) {
            AccountManager accountManager = AccountManager.getInstance();
            boolean isAuth = StringUtils.isEmpty(pendingAuthPlatform) ? (accountManager.hasBindAnyPlatform() || accountManager.isBoundTo("mobile")) : accountManager.isBoundTo(pendingAuthPlatform);
            try {
                JSONObject retObj = new JSONObject();
                retObj.put("code", isAuth ? 1 : 0);
                sendCallback(pendingAuthCallbackId, retObj);
            } catch (Exception e) {
            }
        }
        // Cleared on every resume, whether or not a callback was waiting.
        pendingAuthCallbackId = null;
        pendingAuthPlatform = null;
    }

    /**
     * Shared output buffer for parseImageInfoList; callers must hold its lock while inflating and
     * reading it.
     */
    static final byte[] inflateBuffer = new byte[8192];

    /**
     * One queued page request, filled by parseMessageQueue from the __msg_type, __callback_id,
     * func, params and JSSDK keys.
     */
    public static class JsMessage {
        protected JsMessage() {

        }

        public String type;
        public String callbackId;
        public String func;
        public JSONObject params;
        public int jssdkVersion;
    }

    /**
     * Share parameters plus the state added while preparing: thumbnail bytes for weixin, a cached
     * file path for qq, the progress dialog to dismiss, and the serial checked by MSG_SHARE.
     */
    public static class ShareData {
        public String platform;
        public String title;
        public String description;
        public String imageUrl;
        public String targetUrl;
        public String localImagePath;
        public byte[] thumbData;
        public WeakReference<ProgressDialog> progressDialogRef;
        public int serial;

        /**
         * Reads platform, title, desc, image and url from the page's params; null params leave
         * every field null.
         */
        public void fillFromJson(JSONObject params) throws JSONException {
            if (params != null) {
                // getString makes platform required: a missing key throws JSONException, while the
                // other fields default to empty strings.
                platform = params.getString("platform");
                title = params.optString("title");
                description = params.optString("desc");
                imageUrl = params.optString("image");
                targetUrl = params.optString("url");
            }
        }
    }

    /**
     * Downloads the share image in the background, then posts MSG_SHARE. The post happens even
     * when the download or decoding fails, so the share still runs, just without an image.
     */
    static class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {
        final Context appContext;
        final Handler handler;
        final ShareData shareData;

        public ThumbnailLoadTask(Context appContext, Handler handler, ShareData shareData) {
            this.appContext = appContext;
            this.handler = handler;
            this.shareData = shareData;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The image is cached under a file named by the url's MD5 in the image manager's
            // directory. An existing file is reused, and a download counts only if the file exists
            // afterwards.
            try {
                Bitmap thumbnail = null;
                boolean downloaded = false;
                String imageUrl = shareData.imageUrl;
                final boolean forWeixin = "weixin".equals(shareData.platform) || "weixin_moments".equals(shareData.platform);
                if (TtUtils.isHttpUrl(imageUrl)) {
                    BaseImageManager imageManager = new BaseImageManager(appContext);
                    String md5 = Md5Util.md5(imageUrl);
                    String localPath = imageManager.getCachePath(md5);
                    String fileName = imageManager.getFileName(md5);
                    String dir = imageManager.getHashedDirectory(fileName);
                    if (imageManager.isStorageAvailable()) {
                        File file = new File(localPath);
                        // No download is tried when storage is unavailable, which leaves
                        // downloaded false.
                        downloaded = file.isFile();
                        if (!downloaded) {
                            downloaded = AdUtils.downloadFile(appContext, 500 * 1024, imageUrl, null, dir, null, fileName, null, null, null);
                            if (downloaded) {
                                downloaded = file.isFile();
                            }
                        }
                    }
                    if (downloaded) {
                        // Weixin gets a sampled bitmap to compress below; the other platforms get
                        // the file path instead.
                        if (forWeixin) {
                            //still in async task, no worry about blocking UI thread
                            thumbnail = BitmapUtils.decodeSampled(localPath, 150, 150);
                        } else {
                            shareData.localImagePath = localPath;
                        }
                    }
                }
                // The bitmap is JPEG-encoded at quality 85 into thumbData and then recycled.
                if (forWeixin && (thumbnail != null)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    thumbnail.compress(
                            Bitmap.CompressFormat.JPEG, 85, baos);
                    byte[] thumbData = baos.toByteArray();
                    if (thumbData != null) {
                        shareData.thumbData = thumbData;
                    }
                    baos.close();
                    thumbnail.recycle();
                }
            } catch (Throwable e) {
            }
            // Runs after the try block, so a Throwable thrown inside it cannot stop this message.
            Message msg = handler.obtainMessage(MSG_SHARE, shareData);
            handler.sendMessage(msg);
            return null;
        }
    }

    /**
     * Implemented by the context, the fragment or messageHandler to answer callBridgeMethod.
     * Implementations put their result into the map under the method name.
     */
    public interface JsMessageHandler {
        void dispatchBridgeCall(String method, Object[] args, HashMap<String, Object> result);
    }

    /**
     * Turns download progress for a registered game into page callbacks. The game name is taken
     * from the download's extra, the text before the first "##".
     */
    class DownloadProgressListener implements DownloadConfig {
        /**
         * Progress last reported to the page, so small steps can be suppressed.
         */
        private int lastProgress = 0;
        private final int progressStep = 20;

        @Override
        public void onDownloadProgress(DownloadInfo info, int oldstatus, long currentSize, long readSize,
                                       long totalSize) {
            if ((info == null) || (getActivity() == null)) {
                return;
            }
            DownloadController controller = DownloadController.getInstance(getActivity());
            // The extra is the game name given to registerDownload; without it the event is
            // ignored.
            String extra = controller.getExtra(info.id);
            if (StringUtils.isEmpty(extra)) {
                return;
            }
            String[] items = extra.split("##");
            if (items != null && items.length > 0) {
                String gameName = items[0];
                // A move from status 3 to status 8 is reported as completion; any other event with
                // a positive currentSize reports progress.
                if (oldstatus == 3 && info.status == 8) {
                    notifyGameComplete(gameName);
                } else if (currentSize > 0) {
                    // Example: readSize 512 and currentSize 2048 give 100 * 512 / 2048 = 25. The
                    // multiplication happens in long, before narrowing to int.
                    int progress = (int) (100 * readSize / currentSize);
                    if (shouldReportProgress(progress)) {
                        notifyGameProgress(gameName, progress);
                    }
                }
            } else {
                controller.unregister(info.id, this);
                downloadCallbacks.remove(info.id);
            }
        }

        @Override
        public void onDownloadDeleted(long id) {
        }

        /**
         * Reports the first value of at least 3 while nothing has been reported yet, and after
         * that only rises of at least 20 points. Example: 3 reports, 20 does not, 23 reports, 40
         * does not.
         */
        private boolean shouldReportProgress(int progress) {
            final int step = progressStep;
            boolean report = ((progress - lastProgress) >= step) || ((lastProgress == 0) && (progress >= 3));
            if (report) {
                lastProgress = progress;
            }
            return report;
        }
    }

}
