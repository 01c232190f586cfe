/*
 * Activity hosting an in-app browser. startDefault passes a URL and a mode number as intent
 * extras. onCreate builds a BrowserView and wires up the WebView clients and toolbar listeners. It
 * then either loads the URL or, in mode 1 with a URL outside two fixed hosts, builds an app link
 * from cookies with setUrl, launches it and finishes one second later. The helper methods are
 * package-private so that the listeners and the WebView client can drive them. They use the
 * _webView and button fields set in onCreate, so they cannot run before onCreate.
 */
package com.jalrarel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrarel.sdk.ui.BrowserView;
import com.jalrarel.sdk.util.CommonUtils;

import org.json.JSONObject;

public class JDAdBrowser extends Activity {
	
	private static final String URL_EXTRA = "URL_EXTRA";
	/**
	 * onCreate reads this key and onSaveInstanceState writes it, but startDefault never puts it,
	 * so a title only comes from other callers.
	 */
	private static final String URL_TITLE = "URL_TITLE";
	private static final String PROPERTY = "property";
	
	private BrowserView mBroswerView;
	
	private String mUrl;
	private String mTitle;
	/**
	 * Mode number: 1 selects app-link redirection, and 4 is the default when the extra is absent.
	 */
	int mProperty = 4;
	
	/**
	 * These two fields are package-private so the chrome client, the WebView client and the click
	 * listeners can reach them directly.
	 */
	TextView _titleView;
	WebView _webView;
	
	/**
	 * Each toolbar control is an active and inactive pair of images placed at the same spot; the
	 * state methods below make exactly one image of each pair visible.
	 */
	private ImageView _nextBtn;
	private ImageView _nextBtnInactive;
	private ImageView _previousBtn;
	private ImageView _previousBtnInactive;
	private ImageView _updateBtn;
	private ImageView _updateBtnInactive;
	
	/**
	 * Does nothing on a null context. A context that is not an Activity has no task to join, so
	 * FLAG_ACTIVITY_NEW_TASK is needed for startActivity to succeed.
	 */
	public static void startDefault(Context ctx, String url, int property){
		if(ctx != null){
			Intent intent = new Intent();
			if(!(ctx instanceof Activity)){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra(URL_EXTRA, url);
			intent.putExtra(PROPERTY, property);
			intent.setClass(ctx, JDAdBrowser.class);
			ctx.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra(URL_EXTRA);
		mTitle = intent.getStringExtra(URL_TITLE);
		mProperty = intent.getIntExtra(PROPERTY, 4);
		// finish does not return from onCreate, so the setup below still runs with the empty URL.
		if(TextUtils.isEmpty(mUrl)){
			finish();
		}
		mBroswerView = new BrowserView(this);
		this.setContentView(mBroswerView);
		_titleView = mBroswerView.getTitleView();
		if(!TextUtils.isEmpty(mTitle)){
			_titleView.setText(mTitle);
		}
		// Cookies are accepted so that pages can store the values that setUrl later reads.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		_webView = mBroswerView.getWebView();
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setWebChromeClient(new BrowserChromeClient(this));
		_webView.setWebViewClient(new BrowserWebViewClient(this, cookieManager));
		_previousBtn = mBroswerView.getBackButton();
		_previousBtnInactive = mBroswerView.getBackButtonInactive();
		_previousBtn.setOnClickListener(new BackClickListener(this));
		_nextBtn = mBroswerView.getForwardButton();
		_nextBtnInactive = mBroswerView.getForwardButtonInactive();
		_nextBtn.setOnClickListener(new ForwardClickListener(this));
		_updateBtn = mBroswerView.getUpdateButton();
		_updateBtnInactive = mBroswerView.getUpdateButtonInactive();
		_updateBtn.setOnClickListener(new ReloadClickListener(this));
		ImageView _closeBtn = mBroswerView.getCloseButton();
		_closeBtn.setOnClickListener(new CloseClickListener(this));
		
		// In mode 1, empty URLs and URLs on the two listed hosts open in the WebView with the
		// spinner shown; any other URL is handed off as an app link.
		if(mProperty == 1){
			
			if(TextUtils.isEmpty(mUrl) || mUrl.contains("ccc.x.jd.com") || mUrl.contains("ccc-x.jd.com")){
				
				mBroswerView.getProgressBar().setVisibility(View.VISIBLE);
				loadWebView(mUrl);
				updatePreviousNextState();
				
			}else{
				String jdAppUrl = setUrl(mUrl, cookieManager);
				new Handler().postDelayed(new FinishRunnable(this), 1000);
				CommonUtils.openJdApp(this, jdAppUrl);
			}
		}else{
			loadWebView(mUrl);
			updatePreviousNextState();
		}
    }
	
	/**
	 * Shows and enables each arrow only when the history allows that move, and otherwise shows its
	 * inactive image. For example, on the first page canGoBack is false, so only the inactive back
	 * image is visible.
	 */
	final void updatePreviousNextState(){
		
		_nextBtn.setVisibility(_webView.canGoForward() ? View.VISIBLE : View.INVISIBLE);
		_nextBtn.setEnabled(_webView.canGoForward());
		_nextBtnInactive.setVisibility(_webView.canGoForward() ? View.INVISIBLE : View.VISIBLE);
		_previousBtn.setVisibility(_webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
		_previousBtn.setEnabled(_webView.canGoBack());
		_previousBtnInactive.setVisibility(_webView.canGoBack() ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * true shows the enabled reload image and false shows only the inactive one. It is called with
	 * false whenever a load starts and with true from onPageFinished.
	 */
	final void EnableUpdateWebView(boolean bEnable){
		_updateBtn.setVisibility(bEnable ? View.VISIBLE : View.INVISIBLE);
		_updateBtn.setEnabled(bEnable);
		_updateBtnInactive.setVisibility(bEnable ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Every programmatic load greys out reload until onPageFinished re-enables it.
	 */
	final void loadWebView(String url){
		_webView.loadUrl(url);
		EnableUpdateWebView(false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(URL_EXTRA, mUrl);
		outState.putString(URL_TITLE, mTitle);
	}
	
	/**
	 * Builds the app link. It reads the cookie string for the fixed domain, collects selected
	 * values into a JSON object, and wraps that object and the target url in a fixed JSON
	 * envelope. The envelope is then URL-encoded and used as the params query value. For example,
	 * a cookie "a=1; jda=X" gives {"jda":"X"}, and the envelope ends with ,"m_param":{"jda":"X"}}.
	 */
	final String setUrl(String url, CookieManager cookieManager) {
		String m_param;
		String ccc_se;
		String cookie = cookieManager.getCookie("jd.com");
		JSONObject object = new JSONObject();
		ccc_se = null;
		if (!TextUtils.isEmpty(cookie)) {
			try {
				// Pairs are split on ';' and then '='. Names keep the space that followed ';', and
				// contains() still matches them; it also matches any longer name that includes the
				// text.
				String array[] = cookie.split(";");
				if (array != null && array.length > 0) {
					int length = array.length;
					for (int i = 0; i < length; i++) {
						String string = array[i];
						// A value containing '=' is cut at its first '=' because only array1[1] is
						// kept. Pairs without '=' are skipped.
						String array1[] = string.split("=");
						if (array1 != null && array1.length > 1) {
							// The first test that matches wins, so a name that contains both "jda"
							// and another key is stored under jda.
							if (array1[0].contains("jda")) {
								object.put("jda", array1[1]);
							} else if (array1[0].contains("jdv")) {
								object.put("jdv", array1[1]);
							} else if (array1[0].contains("mt_xid")) {
								object.put("mt_xid", array1[1]);
							} else if (array1[0].contains("unpl")) {
								object.put("unpl", array1[1]);
							} else if (array1[0].contains("CCC_SE")) {
								// The URL-encoded value is stored in the object under SE and is
								// also kept as a separate raw JSON fragment.
								array1[1] = CommonUtils.encodeUrl(array1[1]);
								object.put("SE", array1[1]);
								ccc_se = "\"SE\":\"" + array1[1] + "\"";
							}
						}
					}
				}
			} catch (Exception e) {
				// A failure during parsing is printed, and the values put before it stay in the
				// object.
				e.printStackTrace();
			}
		}
		// Without an SE cookie the envelope ends after the object. With one, the fragment is added
		// as an extra top-level field, giving ...,"m_param":{...},"SE":"v"}.
		if (TextUtils.isEmpty(ccc_se)) {
			m_param = "{\"category\":\"jump\",\"des\":\"getCoupon\",\"action\":\"to\",\"url\":\"" + url + "\",\"m_param\":" + object.toString()
					+ "}";
		} else {
			m_param = "{\"category\":\"jump\",\"des\":\"getCoupon\",\"action\":\"to\",\"url\":\"" + url + "\",\"m_param\":" + object.toString()
					+ "," + ccc_se + "}";
		}
		// The whole JSON text is URL-encoded so that it fits into a single query parameter.
		String param = CommonUtils.encodeUrl(m_param);
		return "openapp.jdmobile://virtual?params=" + param;
	}

}
