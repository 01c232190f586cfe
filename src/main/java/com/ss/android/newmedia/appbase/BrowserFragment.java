/*
 * Shows a web page inside a fragment and connects it to a JS bridge, ad logging and an optional
 * download status bar. onCreateView builds the views, and onActivityCreated must follow, because
 * it reads the launch Bundle, attaches the bridge and the web and chrome clients to webView, and
 * loads the first URL with either custom headers or a referer. Web client callbacks feed
 * pageStats, the listener and the host activity, and send non-http links to the bridge, handleUri
 * or a view intent. For app-ad pages, a background task looks up the download by URL and
 * downloadCallback keeps the bar current. Lifecycle methods pause and resume the WebView, record
 * ad stay time, block network loads after two minutes in the background and release download
 * callbacks.
 */
package com.ss.android.newmedia.appbase;

import android.app.Activity;
import com.ss.android.common.util.WebViewUtils;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.compat.WebViewTimersCompat;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskRunner;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.FullscreenVideoFrame;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadController;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.service.ThumbPreviewService;
import com.ss.android.image.loader.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.newmedia.activity.browser.BrowserCallbacks;
import com.ss.android.newmedia.activity.browser.BrowserHost;
import com.ss.android.newmedia.jsbridge.PageStats;
import com.ss.android.newmedia.jsbridge.WebJsBridge;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.newmedia.webview.BaseWebChromeClient;
import com.ss.android.newmedia.webview.DelegatingWebViewClient;
import com.ss.android.newmedia.webview.SSWebView;
import com.ss.android.newmedia.webview.WebViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own handler callback (message 10011), image loader for the bridge and bridge-call
 * dispatcher, so the bridge reaches ad values and image previews through this instance.
 */
public class BrowserFragment extends BaseFragment implements WeakHandler.Callback, ImageLoader, BrowserCallbacks, WebJsBridge.JsMessageHandler {

	/**
	 * Launch URL saved in onActivityCreated; it is sent to pageStats.onPageStart, logged as
	 * init_url once the page has moved on, and checked by the bridge in onPause.
	 */
	protected String initialUrl;
	ChromeClient chromeClient;
	/**
	 * Parsed from the "wap_headers" argument. When it is non-empty, both the first load and
	 * loadUrlAndRefresh send these headers instead of a referer. Invalid JSON leaves it null.
	 */
	private JSONObject wapHeaders;

	public interface BrowserListener {
		void onPageStarted();
		void onPageFinished();
		void onReceivedError(int code);
	}

	protected BrowserListener listener;

	public void setListener(BrowserListener listener) {
		this.listener = listener;
	}

	final static String TAG = "BrowserFragment";

	/**
	 * Created in onActivityCreated, so methods that use it (onLoadProgress, scheduleUpdate,
	 * downloadCallback) assume that call has already happened.
	 */
	Handler handler;
	Runnable updateRunnable;

	public PageStats pageStats;
	/**
	 * True when adId > 0 or gdLabel is non-empty; it gates the stay-time and close logging in
	 * onPause and onDestroy.
	 */
	private boolean isAdMode;

	Context context;
	BaseAppData appConfig;
	private Resources resources;

	private String gdLabel;
	private String gdExtJson; 


	public WebView webView;
	protected WebJsBridge jsBridge;

	/**
	 * Fullscreen video state: customView is non-null only while a page-supplied view is shown, and
	 * its customViewCallback must be told when that view is hidden.
	 */
	FullscreenVideoFrame customViewFrame;
	WebChromeClient.CustomViewCallback customViewCallback;
	View customView;

	View downloadStatusBar;

	/**
	 * downloadInfo is non-null only while the URL maps to a download that the manager does not
	 * track itself; downloadCallback is registered against its id and removed in onPause and
	 * onDestroy.
	 */
	DownloadStatusTask statusTask;
	DownloadInfo downloadInfo;

	ProgressBar downloadProgress;
	TextView downloadStatus;
	String downloadUrl;
	String downloadAppName;
	String downloadAppExtra;
	String packageName;
	/**
	 * Launch-time origin code of the ad; onActivityCreated turns it into adEventTag, which names
	 * the event category for download logging.
	 */
	int appAdFrom;
	AdLogger adLogger;
	long adId;
	String downloadAppLogExtra;
	private DialogCallbacks dismissCallback;

	/**
	 * A single instance, so the callback added by id in updateDownloadUi is the same object later
	 * removed by id.
	 */
	final DownloadCallback downloadCallback = new DownloadCallback();

	JSONObject adLogJson = null;
	String adEventTag;

	boolean useWebviewTitle = false;
	boolean fullscreenEnabled = true;
	public boolean loading;
	private boolean appCacheEnabled;
	protected boolean useDayNight = false;
	protected boolean extraOption = false;

	/**
	 * handleAdClick closes the activity after opening an app with no dialog only if finishOnDone
	 * is set and historyUpdated is still false.
	 */
	boolean finishOnDone = false;
	boolean historyUpdated = false;

	@Override
	public void setFinishOnDone(boolean finishOnDone) {
		this.finishOnDone = finishOnDone;
	}

	/**
	 * When true, onActivityCreated skips all WebView setup, because only a placeholder view
	 * exists.
	 */
	protected boolean inflateFailed;
	
	/**
	 * Reset on every onResume, so the stay time measured in onPause covers only the latest visible
	 * stretch.
	 */
	private long resumeTime;	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		try{
			// Any Throwable here returns an empty placeholder View and closes the page through
			// showInflateError, instead of crashing the fragment.
			view = inflater.inflate(getLayoutId(), container, false);
		}catch (Throwable t){
			inflateFailed = true;
			Logger.throwException(t);
			showInflateError();
			return new View(getContext());
		}
		webView = createWebView(view);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		customViewFrame = (FullscreenVideoFrame) view.findViewById(R.id.customview_layout);
		// Receives the frame's hide events so a fullscreen video can be dismissed from the frame
		// itself.
		customViewFrame.setListener(new FullscreenHideListener(this));

		downloadStatusBar = view.findViewById(R.id.download_status_bar);
		downloadStatusBar.setOnClickListener(new View.OnClickListener() {  //block the browser view clicking
			@Override
			public void onClick(View v) {
			}
		});
		downloadProgress = (ProgressBar)view.findViewById(R.id.download_progress);
		downloadStatus = (TextView)view.findViewById(R.id.download_status);
		downloadStatus.setOnClickListener(new DownloadClickListener(this));

		// Hidden until onActivityCreated decides the page is a downloadable app ad.
		downloadStatusBar.setVisibility(View.GONE);

		return view;
	}

	/**
	 * The page's views could not be built (no web view here): says so and closes the page.
	 */
	void showInflateError() {
		Activity activity = getActivity();
		if (activity != null) {
			UIUtils.displayToast(activity, R.string.browser_inflate_error);
			activity.finish();
		}
	}

	protected int getLayoutId() {
		return R.layout.browser_fragment;
	}

	protected SSWebView createWebView(View view) {
		return (SSWebView)view.findViewById(R.id.ss_webview);
	}

	protected void initJsObject() {
		// Created once. It needs appConfig and context, which are set only in onActivityCreated.
		// Downloads it starts report to the same downloadCallback that drives the status bar.
		if (jsBridge == null) {
			jsBridge = appConfig.createDownloadHelper(context, downloadCallback);
			jsBridge.setImageLoader(this);
			jsBridge.setWebView(webView);
		}
	}

	/**
	 * 开启一个广告或第三方打包的 App
	 */
	void handleAdClick(String url, final String label, final String itemId,
			final String logExtra, final long enableUseFile) {
		// Every failure, including JSON errors, is swallowed by the outer catch, so a failed click
		// does nothing visible.
		try {
			final Activity activity = getActivity();
			if (activity != null) {
				String rawUrl = null;
				if (webView != null) {
					rawUrl = webView.getUrl();
				}
				// Opening is allowed for a known ad, for a page with no URL yet, or for a URL on
				// the file whitelist. For example, adId 0 on an unlisted page takes the else
				// branch and only reports a blocked download.
				if (adId > 0 || StringUtils.isEmpty(rawUrl) || appConfig.isInFileWhiteList(rawUrl)) {
					JSONObject event = new JSONObject();
					JSONObject ext_json = new JSONObject();
					ext_json.put("url", url);
					if (!StringUtils.isEmpty(rawUrl)) {
						ext_json.put("referer_url", rawUrl);
					}
					// init_url is added only when the current page differs from the launch URL, so
					// the log shows where the user started.
					if (!StringUtils.isEmpty(rawUrl) && !rawUrl.equals(initialUrl)) {
						ext_json.put("init_url", initialUrl);
					}
					ext_json.put("ad_id", adId);
					if (adId <= 0) {
						ext_json.put("in_white_list", 1);
					}

					event.put("label", "browser");
					event.put("ext_json", ext_json);
					// One-slot array used as an output parameter: openAdWithDialog writes the
					// download id into it, and a value of zero or more registers the download with
					// the bridge.
					long[] downloadIds = new long[1];
					SSAlertDialog dialog = AdUtils.openAdWithDialog(activity, appConfig,
							url, label, itemId, logExtra, enableUseFile, event, downloadIds);
					long downloadId = downloadIds[0];
					if (downloadId >= 0 && jsBridge != null) {
						jsBridge.registerDownload(downloadId, url);
						jsBridge.notifyGameStart(url);
					}
					// With no dialog the click is complete, and the activity may close. With a
					// dialog, closing is deferred to FinishOnDismissListener when the dialog is
					// dismissed.
					if (dialog == null) {
						if (finishOnDone
									&& !historyUpdated
									&& !activity.isFinishing()) {
							activity.finish();
						}
					} else {
						dismissCallback = new FinishOnDismissListener(this, activity);
						dialog.setOnDismissListener(new AuthCallbackWrapper(dismissCallback));
					}
				} else {
					JSONObject event = new JSONObject();
					JSONObject ext_json = new JSONObject();

					ext_json.put("url", url);
					ext_json.put("referer_url", rawUrl);

					event.put("label", "browser");
					event.put("ext_json", ext_json);

					AdUtils.handleBlockedDownload(activity, event);
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Forwards each progress report through handler as a DownloadStatusRunnable, so status-bar
	 * work runs on the handler's thread instead of the reporting thread.
	 */
	class DownloadCallback implements DownloadConfig {
		final BrowserFragment fragment = BrowserFragment.this;
		long downloadId;

		@Override
		public void setDownloadId(long id) {
			this.downloadId = id;
		}

		@Override
		public void onDownloadProgress(final DownloadInfo downloadInfo, final int progress, final long totalBytes, final long currentBytes, final long extra) {
			handler.post(new DownloadStatusRunnable(this, downloadInfo, progress, totalBytes, currentBytes));

		}
	};

	public void loadUrl(String url) {
		loadUrlAndRefresh(url, false);
	}

	/**
	 * Does nothing while webView is null. Unlike the first load, no referer is sent here. With
	 * refresh set, the page is reloaded 1000 ms after the load starts.
	 */
	public void loadUrlAndRefresh(String url, boolean refresh) {
		if (webView != null) {
			if (wapHeaders != null && wapHeaders.length() > 0) {
				HashMap<String, String> headers = new HashMap<String, String>();
				AdUtils.fillHeaders(headers, null, wapHeaders);
				TtUtils.loadWebUrlWithHeaders(url, webView, headers);
			} else {
				TtUtils.loadWebUrl(url, webView);
			}
			if (refresh) {
				webView.postDelayed(new RefreshRunnable(), 1000);
			}
		}
	}

	public void clearHistory() {
		if (webView != null) {
			webView.clearHistory();
		}
	}

	/**
	 * Posted by loadUrlAndRefresh; it checks webView again because the fragment may have lost its
	 * view during the delay.
	 */
	private class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			if (webView != null) {
				webView.reload();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Created before the inflateFailed check, so callbacks that post to the handler still find
		// one even when the views failed.
		handler = new WeakHandler(this);
		updateRunnable = new BrowserPageRunnable(this);

		context = getActivity();
		appConfig = BaseAppData.getInstance();
		resources = context.getResources();

		// Read from config on every creation; onShowCustomView ignores fullscreen requests when it
		// is false.
		fullscreenEnabled = appConfig.isAllowHtmlVideo();

		// Everything below needs webView and the download bar, which do not exist after a failed
		// inflate.
		if (!inflateFailed){
			initJsObject();

			Bundle arguments = getArguments();
			// Defaults to "" when there are no arguments or no bundle_url, so later string calls
			// never see null.
			String url = "";
			boolean noHWAceleration = false;
			String referer = null;
			String trackKey = null;

			boolean isAdUrl = false;
			if (arguments != null) {
				noHWAceleration = arguments.getBoolean("bundle_no_hw_acceleration", false);
				appCacheEnabled = arguments.getBoolean("bundle_enable_app_cache", false);
				url = arguments.getString("bundle_url");
				if (url == null) {
					url = "";
				}

				trackKey = arguments.getString("webview_track_key");

				downloadUrl = arguments.getString("bundle_download_url");
				downloadAppName = arguments.getString("bundle_download_app_name");
				downloadAppExtra = arguments.getString("bundle_download_app_extra");
				downloadAppLogExtra = arguments.getString("bundle_download_app_log_extra");
				isAdUrl = arguments.getBoolean("bundle_is_from_app_ad");
				useDayNight = arguments.getBoolean("bundle_use_day_night", false);
				referer = arguments.getString("referer");
				adId = arguments.getLong("ad_id", 0);
				packageName = arguments.getString("package_name", "");
				useWebviewTitle = arguments.getBoolean("bundle_user_webview_title", false);

				appAdFrom = arguments.getInt("bundle_app_ad_from", 0);
				gdLabel = arguments.getString("gd_label");
				gdExtJson = arguments.getString("gd_ext_json");
				String wapHeadersStr = arguments.getString("wap_headers");

				// Created only when arguments exist; updateDownloadUi uses it only after a status
				// task, which needs a download URL from the same arguments.
				adLogger = new AdLogger(context, adId, downloadAppLogExtra);

				try {
					if (!StringUtils.isEmpty(wapHeadersStr)) {
						wapHeaders = new JSONObject(wapHeadersStr);
					}
				} catch (JSONException e) {
				}
			}

			// Hardware acceleration is turned off if either the argument or the config tweak flag
			// asks for it.
			if (!noHWAceleration) {
				noHWAceleration = appConfig.isTweakDisabled();
			}

			// The download bar appears only for an app ad with a download URL while the in-app
			// download manager is allowed. In every other case it stays hidden and no status task
			// runs.
			if (isAdUrl && !StringUtils.isEmpty(downloadUrl) && BaseAppData.getInstance().isAllowInsideDownloadManager()) {
				// Codes 2 and 5 both give "detail_download_ad"; any code outside 1–5 leaves
				// adEventTag null.
				switch (appAdFrom) {
					case 1:
						adEventTag = "feed_download_ad";
						break;
					case 2:
						adEventTag = "detail_download_ad";
						break;
					case 3:
						adEventTag = "comment_download_ad";
						break;
					case 4:
						adEventTag = "wap";
						break;
					case 5:
						adEventTag = "detail_download_ad";
						break;
					default:
						break;
				}
				downloadStatusBar.setVisibility(View.VISIBLE);

				statusTask = new DownloadStatusTask();
				AsyncTaskRunner.execute(statusTask, downloadUrl);

				try {
					adLogJson = new JSONObject();
					adLogJson.put("log_extra", !TextUtils.isEmpty(downloadAppLogExtra) ? downloadAppLogExtra : "");
					AdLogger.addCommonFields(adLogJson);
					// Long.valueOf throws for a null or non-numeric downloadAppExtra. The catch
					// then skips both show events but leaves the bar visible.
					EventLogger.logEvent(context, adEventTag, "detail_show", Long.valueOf(downloadAppExtra), 0, adLogJson);
					EventLogger.logEvent(context, "embeded_ad", "show_over", Long.valueOf(downloadAppExtra), 0, adLogJson);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			else{
				downloadStatusBar.setVisibility(View.GONE);
			}

			try {
				final CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
			} catch (Throwable t) {
				// ignore
			}
			webView.setDownloadListener(new BrowserDownloadListener(this));
			WebViewHelper.getInstance(getActivity()).setHardwareAccelerated(!noHWAceleration).bind(webView);

			appConfig.applyUserAgent(webView);
			webView.setWebViewClient(new WebClient());
			chromeClient = new ChromeClient();
			webView.setWebChromeClient(chromeClient);
			// When the app-cache argument is set, cached content is used before the network;
			// otherwise the WebView default applies.
			webView.getSettings().setCacheMode(appCacheEnabled ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);

			initialUrl = url;

			pageStats = new PageStats();
			isAdMode = adId>0 || !StringUtils.isEmpty(gdLabel);

			// The stats key comes from the URL, falling back to the "webview_track_key" argument;
			// when both are empty, no key is set.
			String pageStatsKey = PageStats.extractKey(url);
			if (StringUtils.isEmpty(pageStatsKey)) {
				pageStatsKey = trackKey;
			}
			if (!StringUtils.isEmpty(pageStatsKey)) {
				pageStats.setKey(pageStatsKey);
			}

			// Custom headers replace the referer on the first load; the two are never sent
			// together.
			if (wapHeaders != null && wapHeaders.length() > 0) {
				HashMap<String, String> headers = new HashMap<String, String>();
				AdUtils.fillHeaders(headers, null, wapHeaders);
				TtUtils.loadWebUrlWithHeaders(url, webView, headers);
			} else {				
				TtUtils.loadWebUrlWithReferer(url, webView, referer, true);
			}
		}
	}

	/**
	 * Connects WebView chrome events to loading progress, the title, fullscreen video, console
	 * relays and geolocation prompts through the bridge.
	 */
	class ChromeClient extends BaseWebChromeClient {
		ChromeClient() {
			super(BrowserFragment.this);
		}

		public void onSelectionStart(WebView view) {
		}

		@Override
		public void onProgressChanged(WebView webView, int newProgress) {
			onLoadProgress(newProgress);
			// onLoadProgress has already cancelled any pending update, so only a progress of 100
			// re-posts it 500 ms later.
			if (newProgress >= 100) {
				scheduleUpdate();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			if (useWebviewTitle && getActivity() != null && !StringUtils.isEmpty(title)) {
				getActivity().setTitle(title);
			}
		}

		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// When fullscreen is disabled the request is ignored and the callback is never called.
			if (fullscreenEnabled) {
				// A second view while one is already shown is refused at once through its own
				// callback.
				if (customView != null) {
					callback.onCustomViewHidden();
					return;
				}

				if (getActivity() != null && getActivity() instanceof TitleBarActivity) {
					((TitleBarActivity) getActivity()).hideTitleBar();
				}

				customViewCallback = callback;
				customViewFrame.addView(view);
				customView = view;

				UIUtils.setFullScreen(getActivity(), true);

				customViewFrame.setVisibility(View.VISIBLE);
				customViewFrame.requestFocus();
			}
		}

		@Override
		public void onHideCustomView() {
			// A hide with nothing shown only clears the saved callback, so a later show starts
			// from a clean state.
			if (customView == null) {
				customViewCallback = null;
				return;
			}

			if (getActivity() != null && getActivity() instanceof TitleBarActivity) {
				((TitleBarActivity) getActivity()).showTitleBar();
			}

			customViewFrame.setVisibility(View.GONE);
			customViewFrame.removeView(customView);
			UIUtils.setFullScreen(getActivity(), false);
            
			customView = null;
			// The page is told last, after the view is removed and customView cleared, so a new
			// show request made from this callback is accepted.
			customViewCallback.onCustomViewHidden();
		}

		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			if (Logger.debug()) {
				Logger.d("BrowserFragment", message + " -- line " + lineNumber);
			}
			try {
				WebJsBridge jsBridge = BrowserFragment.this.jsBridge;
				if (jsBridge != null) {
					// Console messages are handed to the bridge as possible event URLs; any
					// exception is swallowed so logging cannot break the page.
					jsBridge.reportEventUrl(message);
				}
			} catch (Exception ex) {
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
												GeolocationPermissions.Callback callback) {
			WebJsBridge jsBridge = BrowserFragment.this.jsBridge;
			if (jsBridge != null) {
				jsBridge.showGeoPermissionDialog(origin, callback);
			}
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			WebJsBridge jsBridge = BrowserFragment.this.jsBridge;
			if (jsBridge != null) {
				jsBridge.dismissGeoDialog();
			}
		}
	}

	/**
	 * Sends page events to the listener, pageStats and the bridge, and decides which navigations
	 * leave the WebView.
	 */
	class WebClient extends DelegatingWebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			if (Logger.debug()) {
				if (!TtUtils.isHttpUrl(url)) {
					Logger.d(TAG, "onLoadResource " + url);
				}
			}

			WebJsBridge jsBridge = BrowserFragment.this.jsBridge;
			if (jsBridge != null) {
				try {
					// Every resource URL is offered to the bridge as a possible native message,
					// and bridge errors are ignored.
					jsBridge.handleNativeMessage(url);
				} catch (Exception ex) {
					// ignore
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (Logger.debug()) {
				Logger.d(TAG, "shouldOverrideUrlLoading " + url);
			}

			// Returns true only when the URL was sent somewhere else; http URLs are only recorded
			// and always load in the WebView.
			boolean handled = false;
			if (TtUtils.isHttpUrl(url)) {
				if (pageStats != null) {
					pageStats.onUrlLoading(view, url);
				}
			} else {
				try {
					Uri uri = Uri.parse(url);
					String scheme = uri.getScheme().toLowerCase();
					// An empty or "about" scheme falls through with handled still false, so the
					// WebView loads it itself.
					if (!TextUtils.isEmpty(scheme) && !"about".equals(scheme)) {
						// URLs with this scheme are always consumed: a URI the bridge recognises
						// goes to jsBridge.handleUri, and any other goes to the overridable
						// handleUri, which does nothing in this class.
						if ("bytedance".equals(scheme)) {
							if (jsBridge != null && jsBridge.isNativeUri(uri)) {
								try {
									jsBridge.handleUri(uri);
								} catch (Exception ex) {
									Logger.w(TAG, "TTAndroidObj handleUri exception: " + ex);
								}
							} else {
								handleUri(uri, view);
							}
							handled = true;
						} else if (!"http".equals(scheme) && !"https".equals(scheme)) {
							// A URL that config says to intercept is swallowed without opening
							// anything. Other schemes are opened as a view intent, and "sslocal"
							// and "localsdk" URLs are rewritten first.
							if (appConfig.isInterceptUrl(url)) {
								handled = true;
							} else {
								if ("sslocal".equals(scheme) || "localsdk".equals(scheme)) {
									url = AdsAppBaseActivity.replaceLocalScheme(url);
								}

								try {
									AdUtils.openViewIntent(getActivity(), url);
								} catch (Exception ex) {
									Logger.w("TAG", "action view " + url + " exception: " + ex);
								}
								handled = true;
							}
						}
					}
				} catch (Exception ex) {
					// Any failure here, such as a URL without a scheme, keeps the current value of
					// handled.
					Logger.w("TAG", "view url " + url + " exception: " + ex);
				}
			}

			return handled;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// An error also schedules the end-of-load update, so it runs even when progress never
			// reaches 100.
			scheduleUpdate();
			if (listener != null) {
				listener.onReceivedError(errorCode);
			}
			if (pageStats != null) {
				pageStats.onLoadError(view, errorCode, failingUrl);
			}
		}
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			if (Logger.debug()) {
				Logger.v(TAG, "doUpdateVisitedHistory " + view.getUrl() + " " + url + " " + isReload);
			}

			super.doUpdateVisitedHistory(view, url, isReload);

			// Read by handleAdClick: once set, an app open without a dialog no longer closes the
			// activity.
			historyUpdated = true;
			logWebEvent(view, "updateHistory");
			// History stats are recorded only for pages that carry an ad id.
			if (adId > 0) {
				pageStats.onHistoryUpdate(view, url, isReload);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (Logger.debug()) {
				Logger.v(TAG, "onPageFinished " + url);
			}
			
			if (pageStats != null) {
				pageStats.onPageFinish(view, url);
			}
			
			if (listener != null) {
				listener.onPageFinished();
			}

			// After an ad page finishes, a JS URL built from the ad id is loaded into it; an empty
			// result loads nothing.
			if (adId>0 && view != null && appConfig != null) {
				String adJsUrl = WebViewHelper.buildAdJsUrl(appConfig.isForceJsPermission(), adId);
				if (!StringUtils.isEmpty(adJsUrl)) {
					view.loadUrl(adJsUrl);
				}
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			if (Logger.debug()) {
				Logger.v(TAG, "onPageStarted " + url);
			}

			if (listener != null) {
				listener.onPageStarted();
			}

			if (pageStats != null) {
				pageStats.onPageStart(view, url, true, initialUrl);
			}
		}
	}

	/**
	 * Hook for scheme URIs the bridge does not recognise; subclasses override it.
	 */
	protected void handleUri(Uri uri, WebView webView) {

	}

	/**
	 * Marks loading, tells a BrowserHost activity and cancels any pending end-of-load update, so
	 * the update fires only after progress stops.
	 */
	public void onLoadProgress(int newProgress) {
		loading = true;
		if (context != null && context instanceof  BrowserHost) {
			((BrowserHost)context).onLoadProgress(newProgress);
		}
		handler.removeCallbacks(updateRunnable);
	}

	public void onLoadComplete() {
		loading = false;
		if (context != null && context instanceof BrowserHost) {
			((BrowserHost)context).onLoadComplete();
		}
	}

	/**
	 * Asks the host instead of the loading field, so a host that is not a BrowserHost always
	 * counts as idle and stopOrReload reloads.
	 */
	public boolean isLoading() {
		return context instanceof BrowserHost && ((BrowserHost)context).isLoading();
	}

	/**
	 * Debounced: a call at t=0 posts for t=500; another at t=200 removes it and posts for t=700,
	 * so updateRunnable runs once.
	 */
	public void scheduleUpdate() {
		handler.removeCallbacks(updateRunnable);
		handler.postDelayed(updateRunnable, 500);
	}

	/**
	 * Looks up the download for a URL off the main thread, then redraws the status bar on the main
	 * thread.
	 */
	class DownloadStatusTask extends AsyncTask<String, Integer, DownloadInfo>{
		@Override
		protected DownloadInfo doInBackground(String... params) {
			return queryDownload(params);
		}

		@Override
		protected void onPostExecute(DownloadInfo info) {
			super.onPostExecute(info);

			// Results are dropped once the fragment is gone or the task is cancelled; onResume
			// cancels an older task before it starts a new one.
			if (isAlive() && !isCancelled()) {
				updateDownloadUi(info);
			}
		}

		protected DownloadInfo queryDownload(String... params) {
			// Returns null when there are no parameters, the URL is empty or context is missing;
			// updateDownloadUi then shows the plain download label.
			if (params == null || (params.length >= 1 && TextUtils.isEmpty(params[0])) || context == null) {
				return null;
			}

			String url = params[0];
			return DownloadManager.getInstance(context).findByUrl(url);
		}

		protected void updateDownloadUi(DownloadInfo info) {
			try {
				// This branch runs only for a found download with a valid id that the manager does
				// not track itself; anything else resets the bar.
				if (BaseAppData.getInstance().isAllowInsideDownloadManager()
						&& info != null && info.id > -1 && !DownloadManager.getInstance(context).isTracked(info)) {
					if (info != null) {
						DownloadController.getInstance(context).addAdCallback(info.id,
								downloadCallback, downloadAppExtra, appAdFrom, downloadAppLogExtra);
					}
					downloadInfo = info;

					downloadStatus.setTextColor(getResources().getColor(R.color.detail_download_white));
					String status;
					// Statuses 1 and 2 show the pause label and 4 the resume label, both with the
					// progress bar. Status 8 shows open if the package is installed and install if
					// not. Status 16 shows restart and logs it, and any other value shows the
					// plain download label.
					switch(info.status) {
						case 1:
						case 2:
							status = getResources().getString(R.string.detail_download_pause);
							downloadProgress.setVisibility(View.VISIBLE);
							downloadStatus.setBackgroundResource(0);
							break;
						case 4:
							status = getResources().getString(R.string.detail_download_resume);
							downloadProgress.setVisibility(View.VISIBLE);
							downloadStatus.setBackgroundResource(0);
							break;
						case 8:
							if (PackageUtils.isPackageInstalled(context, packageName)) {
								status = getResources().getString(R.string.detail_download_open);
								downloadProgress.setVisibility(View.GONE);
								downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
							}
							else {
								status = getResources().getString(R.string.detail_download_install);
								downloadProgress.setVisibility(View.GONE);
								downloadStatus.setBackgroundResource(R.drawable.detail_download_success_bg);
								downloadStatus.setTextColor(getResources().getColor(R.color.detail_download_blue));
							}
							break;
						case 16:
							status = getResources().getString(R.string.detail_download_restart);
							adLogger.logDownloadStatus(adEventTag, 16);

							downloadProgress.setVisibility(View.GONE);
							downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
							break;
						default:
							status = getResources().getString(R.string.detail_download);
							downloadProgress.setVisibility(View.GONE);
							downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
							break;
					}
					// Percentage from byte counts: 50 of 200 bytes gives 100*50/200 = 25. A total
					// of zero or less shows 0 and avoids dividing by zero.
					if (info.totalBytes > 0) {
				    	int progress = (int) (100 * info.downloadedBytes / info.totalBytes);
				    	downloadProgress.setProgress(progress);
					}
					else {
						downloadProgress.setProgress(0);
					}
					downloadStatus.setText(status);
				}
				else {
					// Drops the callback of the previously shown download before clearing it, so
					// no stale progress reaches the bar.
					if (downloadInfo != null) {
						DownloadController.getInstance(context).removeCallback(downloadInfo.id, downloadCallback);
					}
					downloadInfo = null;

					String status = getResources().getString(R.string.detail_download);
					downloadProgress.setVisibility(View.GONE);
					downloadStatus.setBackgroundResource(R.drawable.detail_download_bg);
					downloadStatus.setText(status);
				}
				if (downloadInfo != null) {
					DownloadController.getInstance(context).addAdCallback(downloadInfo.id, downloadCallback,
							downloadAppExtra, appAdFrom, downloadAppLogExtra);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void showImages(List<ImageInfo> images, int offset) {
		// Builds each image object lazily, skips those that cannot be built, and opens the preview
		// at the caller's offset; a null or empty list, or a dead fragment, does nothing.
		if ((images != null) && !images.isEmpty() && isAlive()) {
			List imageList = new ArrayList();

			for (ImageInfo info : images) {
				if (info.mImage == null) {
					info.mImage = ImageInfo.createImage(info);
				}
				if (info.mImage != null) {
					imageList.add(info.mImage);
				}
			}
			ServiceManager.get(ThumbPreviewService.class).startThumbPreview(getContext(), imageList, offset, "");
		}
	}

	@Override
	public void stopOrReload() {
		if (isLoading()) {
			webView.stopLoading();
		} else {
			webView.reload();
		}
	}

	/**
	 * Returns true only when WebView history had a page to go back to, so the caller knows the
	 * back press was used.
	 */
	public boolean goBack() {
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}


	/**
	 * Visits of 3000 ms or less are not recorded as stay time.
	 */
	final long minStayMillis = 3000;
	
	@Override
	public void onPause() {
		super.onPause();
		
		Activity activity = getActivity();
		
		// Ad pages record how long they were visible and, if the activity is finishing, a close
		// event with the extra JSON plus log_extra.
		if (isAdMode && pageStats != null && activity!=null) {
			JSONObject extObj = null;
			try {
				if(!StringUtils.isEmpty(gdExtJson)) {
					extObj = new JSONObject(gdExtJson);
				} else {
					extObj = new JSONObject();
				}
				extObj.put("log_extra", TextUtils.isEmpty(downloadAppLogExtra) ? "" : downloadAppLogExtra);
			} catch (Exception e) {
			}
			// Example: resumed at 10000 and paused at 14500 gives 4500 ms, which is recorded; a
			// pause at 12000 gives 2000 ms, which is skipped.
			long currentStayMillis = System.currentTimeMillis()-resumeTime;
			if (currentStayMillis > minStayMillis) {
				pageStats.recordStayTime(activity, currentStayMillis, adId, gdLabel, extObj);
			}
			if(activity.isFinishing()) {
				pageStats.recordClose(webView, new ItemId(0), adId, gdLabel, extObj);
			}
		}
		
		try {
			WebViewTimersCompat.pauseWebView(webView);
		} catch (Throwable t) {
			// ignore
		}

		WebViewUtils.pauseWebView(getActivity(), webView);

		// block network loads of the page if it stays in the background for two minutes
		if (handler != null && activity != null && !activity.isFinishing()
				&& !jsBridge.isToutiaoDomain(initialUrl)) {
			// handleMessage applies the block only if the fragment is still inactive when the
			// message arrives; onResume removes the message and lifts any block.
			handler.sendEmptyMessageDelayed(10011,
					2 * 60 * 1000);
		}

		// The callback is removed while paused; the status task started in onResume registers it
		// again if the download is still in progress.
		if (downloadInfo != null && BaseAppData.getInstance().isAllowInsideDownloadManager()) {
			DownloadController.getInstance(context).removeCallback(downloadInfo.id, downloadCallback);
		}

		if (jsBridge != null) {
			jsBridge.onPause();
		}
	}

	@Override
	public void onResume() {
		// Network loads are unblocked and the pending block message removed before anything else,
		// so a return within two minutes never blocks.
		if (webView != null) {
			webView.getSettings().setBlockNetworkLoads(false);
			if (handler != null) {
				handler.removeMessages(10011);
			}
		}
		resumeTime = System.currentTimeMillis();
		super.onResume();

		WebViewTimersCompat.resumeWebView(webView);

		updateBackgroundColor();

		// Status is queried again only when both a download URL and an app extra exist. An
		// unfinished older task is cancelled so its result is thrown away.
		if(!StringUtils.isEmpty(downloadUrl) && !StringUtils.isEmpty(downloadAppExtra)
				&& BaseAppData.getInstance().isAllowInsideDownloadManager()) {
			if(statusTask != null
					&& statusTask.getStatus() != AsyncTask.Status.FINISHED) {
				statusTask.cancel(true);
				statusTask = null;
			}
			statusTask = new DownloadStatusTask();
			AsyncTaskRunner.execute(statusTask, downloadUrl);
		}

		if (jsBridge != null) {
			jsBridge.onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		// Teardown order: cancel the status task, drop the download callback, flush stats, release
		// the bridge, and destroy the WebView last because the earlier steps may still use it.
		super.onDestroy();

		if(statusTask != null
				&& statusTask.getStatus() != AsyncTask.Status.FINISHED) {
			statusTask.cancel(true);
			statusTask = null;
		}

		if (downloadInfo != null) {
			DownloadController.getInstance(context).removeCallback(downloadInfo.id, downloadCallback);
		}
		downloadInfo = null;
		
		// Ad stay data is flushed only in ad mode, and finishStay runs whenever pageStats exists.
		if (isAdMode && pageStats != null) {
			pageStats.flushAdStay(getActivity(), adId, downloadAppLogExtra);
		}
		if (pageStats != null) {
			pageStats.finishStay(getActivity(), adId, downloadAppLogExtra);
		}

		if (jsBridge != null) {
			jsBridge.releaseDownloads();
			jsBridge.unregisterInstance();
		}

		WebViewUtils.destroyWebView(webView);
	}

	static void logWebEvent(WebView webView, String operation) {
		AdUtils.logEvent(webView, "BrowserFragment", operation);
	}
	
	@Override 
	public void handleMessage(Message msg){
		switch(msg.what){
			case 10011:
				// Only message 10011 is handled; it blocks network loads only while the fragment
				// is inactive, and a failure to change settings is ignored.
				if (!isActive() && webView != null) {
					try {
						webView.getSettings().setBlockNetworkLoads(true);
					} catch (Exception ex) {
					}
				}
				break;
		}
	}

	/**
	 * Runs on every resume, so a colour resource changed while paused (for example by a day/night
	 * switch) takes effect.
	 */
	protected void updateBackgroundColor() {
		webView.setBackgroundColor(resources.getColor(R.color.browser_fragment_bg));
		if (useDayNight) {
			webView.setBackgroundColor(resources.getColor(R.color.browser_fragment_bg));
		}
	}

	@Override
	public void dispatchBridgeCall(String name, Object[] args, HashMap<String, Object> map) {
		if ("cid".equals(name)) {
			map.put(name, adId);
		} else if ("log_extra".equals(name)) {
			map.put(name, downloadAppLogExtra);
		}
	}

	@Override
	public WebView getWebView() {
		return webView;
	}
	
}
