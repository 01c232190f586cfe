/*
 * Shows a web-based third-party authorization page in a WebView and returns the app-scheme
 * callback URL to the caller as the activity result. initViews checks that the intent URL starts
 * with http, resolves the platform from its platform query parameter to set the title and the
 * optional recommend bar, then sets up the WebView with AuthWebViewClient and AuthChromeClient.
 * The chrome client drives the progress bar through showProgress and hideProgressDelayed. Both
 * share mHandler and mHideProgressRunnable, so a pending hide is cancelled whenever progress
 * resumes. The web client sends every navigation through handleCallbackUrl, which finishes the
 * activity once a URL starting with snssdk is reached.
 */
package com.ss.android.account.activity;

import android.annotation.TargetApi;
import com.ss.android.common.util.WebViewUtils;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountDelegate;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.newmedia.webview.DelegatingWebViewClient;

public class AuthActivity extends TitleBarActivity {
    WebView mWebView;
    ProgressBar mProgressBar;
    Handler mHandler;
    Runnable mHideProgressRunnable;
    View mBottomBar;
    CheckBox mRecommendCheckBox;
    AccountManager mAccountManager;
    private TextView mRecommendText;
    /**
     * Stays null when the URL has no platform parameter or when no platform from the account
     * manager has that name; every later use checks for null first.
     */
    PlatformAccount mPlatform = null;
    /**
     * Read from a boolean resource; it gates both the recommend bar and the recommend request made
     * on callback.
     */
    boolean mEnableRecommend = false;

    class AuthChromeClient extends WebChromeClient {
        AuthChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            AuthActivity.this.showProgress(newProgress);
            // At 100 the hide is only scheduled, so a progress update that arrives within 500 ms
            // cancels it in showProgress and the bar stays up.
            if (newProgress >= 100) {
                AuthActivity.this.hideProgressDelayed();
            }
        }
    }

    class AuthWebViewClient extends DelegatingWebViewClient {
        AuthWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning true stops the WebView from loading the snssdk callback itself; any other
            // URL returns false and loads normally.
            return AuthActivity.this.handleCallbackUrl(url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // A failed load hides the bar through the same delayed path as a finished one.
            AuthActivity.this.hideProgressDelayed();
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.FROYO)
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            Logger.w("AuthActivity", "ssl error: " + sslError);
            // Any certificate error cancels the load instead of proceeding with it.
            sslErrorHandler.cancel();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ss_auth_activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.mHandler = new Handler();
        // This is the runnable that hideProgressDelayed posts and that showProgress removes from
        // mHandler.
        this.mHideProgressRunnable = new ActivityRunnable(this);
        String dataString = getIntent().getDataString();
        // A missing or non-http URL closes the activity and returns before any of the views below
        // are looked up or configured.
        if (dataString == null || !dataString.startsWith("http")) {
            finish();
            return;
        }
        this.titleView.setText(R.string.ss_authorize_title);
        String platformName = null;
        try {
            // A parse failure is swallowed, and the title then stays at the generic authorize
            // string.
            platformName = Uri.parse(dataString).getQueryParameter("platform");
            if (platformName != null) {
                PlatformAccount platformAccount = PlatformAccount.getByName(platformName);
                if (platformAccount != null) {
                    this.titleView.setText(platformAccount.titleRes);
                }
            }
        } catch (Exception e) {
        }
        this.mAccountManager = AccountManager.getInstance();
        // A second lookup in the account manager's own platform list supplies the instance whose
        // bound flag is checked below.
        if (platformName != null) {
            for (PlatformAccount platformAccount : this.mAccountManager.getPlatforms()) {
                if (platformAccount.name.equals(platformName)) {
                    this.mPlatform = platformAccount;
                    break;
                }
            }
        }
        this.mRecommendText = (TextView) findViewById(R.id.ss_recommend_auth);
        this.mEnableRecommend = getResources().getBoolean(R.bool.enable_recommend_upon_auth);
        this.mBottomBar = findViewById(R.id.ss_bottom_bar);
        this.mRecommendCheckBox = (CheckBox) findViewById(R.id.ss_checkbox);
        // The recommend bar appears only when the feature is on, the platform was resolved and it
        // is not yet bound. Its checkbox starts unchecked for qzone_sns and checked for every
        // other platform.
        if (this.mEnableRecommend && this.mPlatform != null && !this.mPlatform.bound) {
            this.mBottomBar.setVisibility(View.VISIBLE);
            if ("sina_weibo".equals(this.mPlatform.name)) {
                this.mRecommendText.setText(R.string.ss_recommend_upon_auth_weibo);
            } else {
                this.mRecommendText.setText(R.string.ss_recommend_upon_auth_other);
            }
            if ("qzone_sns".equals(this.mPlatform.name)) {
                this.mRecommendCheckBox.setChecked(false);
            } else {
                this.mRecommendCheckBox.setChecked(true);
            }
        }
        this.mProgressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
        try {
            // Failures when enabling cookies or JavaScript are ignored, so the page is still
            // loaded either way.
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Throwable t) {
        }
        this.mWebView = (WebView) findViewById(R.id.ss_webview);
        WebSettings settings = this.mWebView.getSettings();
        try {
            settings.setJavaScriptEnabled(true);
        } catch (Throwable t) {
        }
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(true);
        this.mWebView.setWebViewClient(new AuthWebViewClient());
        this.mWebView.setWebChromeClient(new AuthChromeClient());
        // AccountDelegate performs the actual page load into the configured WebView.
        AccountDelegate.getInstance().loadWebPage(dataString, this.mWebView);
        Logger.d("Spipe_Auth", "url: " + dataString);
    }

    // Returns the auth callback to the caller once the page redirects to the app scheme.
    boolean handleCallbackUrl(String url) {
        // The snssdk test is a plain prefix check on the raw URL string.
        Logger.d("AuthActivity", "loading url: " + url);
        if (url.startsWith("snssdk")) {
            if (this.mEnableRecommend) {
                try {
                    // A recommendation is requested only when the callback carries a non-empty
                    // session_key, the platform is known and unbound, and the box is checked. Any
                    // parse error is swallowed and the result is still returned below.
                    if (!StringUtils.isEmpty(Uri.parse(url).getQueryParameter("session_key")) && this.mPlatform != null && !this.mPlatform.bound) {
                        if (this.mRecommendCheckBox.isChecked()) {
                            this.mAccountManager.requestRecommend(this, this.mPlatform);
                            EventLogger.onEvent(this, "xiangping", "auth_recommend_on");
                        } else {
                            EventLogger.onEvent(this, "xiangping", "auth_recommend_off");
                        }
                    }
                } catch (Exception e) {
                }
            }
            // The result holds the full callback URL, plus the platform name when one was
            // resolved, and is returned with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("callback", url);
            if (this.mPlatform != null) {
                intent.putExtra("platform", this.mPlatform.name);
            }
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return false;
    }

    void showProgress(int progress) {
        this.mProgressBar.setProgress(progress);
        // Cancelling a pending hide keeps the bar visible while the page is still loading.
        this.mHandler.removeCallbacks(this.mHideProgressRunnable);
        // The fade-in plays only on the change from hidden to visible, not on every progress tick.
        if (this.mProgressBar.getVisibility() != View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            this.mProgressBar.startAnimation(animation);
            this.mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        // The guard keeps the fade-out from replaying when the bar is already gone.
        if (this.mProgressBar.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            this.mProgressBar.startAnimation(animation);
            this.mProgressBar.setVisibility(View.GONE);
        }
    }

    public void hideProgressDelayed() {
        // Removing before posting keeps at most one hide pending, so repeated calls push the hide
        // back to 500 ms after the latest call.
        this.mHandler.removeCallbacks(this.mHideProgressRunnable);
        this.mHandler.postDelayed(this.mHideProgressRunnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebViewUtils.pauseWebView(this, this.mWebView);
    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the base class finishes destruction.
        WebViewUtils.destroyWebView(this.mWebView);
        super.onDestroy();
    }
}
