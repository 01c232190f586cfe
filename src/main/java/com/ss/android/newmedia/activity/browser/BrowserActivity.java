/*
 * Hosts a web page in a fragment under a title bar, with a progress bar and a more menu offering
 * refresh, copy link and open in browser. initViews reads the launch intent and closes the screen
 * unless the data URL passes TtUtils.isHttpUrl. It then forwards the chosen extras as arguments to
 * a fragment obtained from a registered BrowserFragmentProvider. The fragment is held only through
 * a weak reference, so reload, URL lookup and history back go through getWebView or refreshPage,
 * which do nothing once that reference is empty. The page reports loading through onProgress and
 * hideProgress, and turns menu items off through setButtonVisible, whose hidden ids
 * ToolbarClickListener reads each time it builds the popup.
 */
package com.ss.android.newmedia.activity.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.clipboard.ClipboardCompat;
import com.bytedance.module.container.ProviderManager;
import com.ss.android.BrowserFragmentProvider;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.TitleBarActivity;
import com.ss.android.newmedia.appbase.Refreshable;
import com.ss.android.theme.ThemeResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrowserActivity extends TitleBarActivity implements Refreshable, ButtonVisibilityListener, ProgressListener
{
    /**
     * Created hidden in initViews; ShowCloseButtonTask makes it visible after a back press, and
     * clicking it leaves through goBack.
     */
    View closeAllButton;
    /** Back leaves the page at once instead of stepping back through its history. */
    protected boolean finishOnBack;
    private boolean hideMore;
    /**
     * Weak, so this field alone does not keep the fragment alive; readers treat an empty reference
     * the same as having no page.
     */
    private WeakReference<WebViewHost> fragmentRef;
    /**
     * Ids of OperationButton entries the page has hidden; null until the first hide, and each id
     * is stored at most once.
     */
    private List<Integer> hiddenButtonIds;
    private ProgressBar progressBar;
    /**
     * When true, the progress bar fades in and out instead of switching at once.
     */
    private boolean useAnim;
    private boolean useSwipe;
    protected String title;
    private int swipeMode;
    /**
     * Launch orientation code, later mapped by setOrientation; 1 by default, and switched to 0 for
     * ads.
     */
    private int orientation;
    /**
     * True from the first onProgress until hideProgress, and reported by isLoading.
     */
    public boolean loading;
    private View.OnClickListener clickListener;
    PopupMenu.OnMenuItemClickListener menuItemListener;
    
    /**
     * Both listeners exist before initViews runs, so the view setup can attach them directly.
     */
    public BrowserActivity() {
        super();
        this.useAnim = false;
        this.useSwipe = false;
        this.title = "";
        this.swipeMode = 0;
        this.orientation = 1;
        this.loading = false;
        this.clickListener = new ToolbarClickListener(this);
        this.menuItemListener = new MenuItemClickListener(this);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        // Called ahead of super.onCreate, so whatever it prepares is in place before the parent
        // builds the screen.
        this.beforeCreate();
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The window is neither resized nor panned when the keyboard opens.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
    
    /**
     * Reads every launch option first, because the orientation is requested before
     * super.initViews() and the title, back and right views are only touched after it returns.
     */
    @Override
    protected void initViews() {
        final Intent intent = this.getIntent();
        String url = null;
        String adLabel = null;
        String gdExtJson = null;
        String webviewTrackKey = null;
        String wapHeaders = null;
        String referer = null;
        long adId = 0L;
        String appPackageName = null;
        boolean useWebViewTitle = false;
        int appAdFrom = 0;
        boolean isFromAppAd = false;
        String downloadUrl = null;
        String downloadAppName = null;
        String downloadAppExtra = null;
        String downloadAppLogExtra = null;
        boolean noHwAcceleration = false;
        int showToolbar = 0;
        // A null intent leaves every option at the defaults above and url null.
        if (intent != null) {
            url = intent.getDataString();
            showToolbar = (intent.getBooleanExtra("show_toolbar", false) ? 1 : 0);
            this.useAnim = intent.getBooleanExtra("use_anim", false);
            this.useSwipe = intent.getBooleanExtra("use_swipe", false);
            this.swipeMode = intent.getIntExtra("swipe_mode", 0);
            referer = intent.getStringExtra("referer");
            this.orientation = intent.getIntExtra("orientation", 1);
            final boolean forcePortrait = intent.getBooleanExtra("force_portrait", false);
            adId = intent.getLongExtra("ad_id", 0L);
            // Ads switch to code 0 unless force_portrait is set: ad_id 42 without force_portrait
            // turns the default 1 into 0, which setOrientation maps to requested orientation 4.
            if (adId > 0L && !forcePortrait) {
                this.orientation = 0;
            }
            appPackageName = intent.getStringExtra("bundle_app_package_name");
            useWebViewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            isFromAppAd = intent.getBooleanExtra("bundle_is_from_app_ad", false);
            appAdFrom = intent.getIntExtra("bundle_app_ad_from", 0);
            downloadUrl = intent.getStringExtra("bundle_download_url");
            downloadAppName = intent.getStringExtra("bundle_download_app_name");
            downloadAppExtra = intent.getStringExtra("bundle_download_app_extra");
            downloadAppLogExtra = intent.getStringExtra("bundle_download_app_log_extra");
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            adLabel = intent.getStringExtra("gd_label");
            gdExtJson = intent.getStringExtra("gd_ext_json");
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            wapHeaders = intent.getStringExtra("wap_headers");
            this.hideMore = intent.getBooleanExtra("hide_more", false);
        }
        this.setOrientation(this.orientation);
        super.initViews();
        this.setSwipeEnabled(this.useSwipe);
        String titleText = null;
        if (intent != null) {
            titleText = intent.getStringExtra("title");
        }
        // A missing or empty title extra falls back to the browser title string resource.
        if (StringUtils.isEmpty(titleText)) {
            titleText = this.getString(R.string.ss_title_browser);
        }
        this.title = titleText;
        this.titleView.setText(titleText);
        // A URL that fails the http check ends the activity before any fragment is created; the
        // title has already been set by then.
        if (!TtUtils.isHttpUrl(url)) {
            this.finish();
            return;
        }
        // Only options that are present go into the fragment arguments, so the fragment sees
        // absent keys rather than empty values; the package name is passed on under the key
        // package_name.
        final Bundle extras = new Bundle();
        extras.putString("bundle_url", url);
        extras.putBoolean("show_toolbar", showToolbar != 0);
        extras.putBoolean("bundle_user_webview_title", useWebViewTitle);
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            extras.putString("webview_track_key", webviewTrackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            extras.putString("referer", referer);
        }
        // Forwarded only when positive, so the fragment gets no ad_id for ordinary pages.
        if (adId > 0L) {
            extras.putLong("ad_id", adId);
        }
        if (!StringUtils.isEmpty(appPackageName)) {
            extras.putString("package_name", appPackageName);
        }
        if (noHwAcceleration) {
            extras.putBoolean("bundle_no_hw_acceleration", noHwAcceleration);
        }
        if (!StringUtils.isEmpty(adLabel)) {
            extras.putString("gd_label", adLabel);
        }
        if (!StringUtils.isEmpty(gdExtJson)) {
            extras.putString("gd_ext_json", gdExtJson);
        }
        if (!StringUtils.isEmpty(downloadAppLogExtra)) {
            extras.putString("bundle_download_app_log_extra", downloadAppLogExtra);
        }
        // The download group is forwarded as a whole only for app ads that carry a download URL;
        // name and extra are copied even when null.
        if (isFromAppAd && !StringUtils.isEmpty(downloadUrl)) {
            extras.putString("bundle_download_url", downloadUrl);
            extras.putString("bundle_download_app_name", downloadAppName);
            extras.putBoolean("bundle_is_from_app_ad", isFromAppAd);
            extras.putInt("bundle_app_ad_from", appAdFrom);
            extras.putString("bundle_download_app_extra", downloadAppExtra);
        }
        if (!StringUtils.isEmpty(wapHeaders)) {
            extras.putString("wap_headers", wapHeaders);
        }
        // Null when no provider is registered; then nothing is added and an empty transaction is
        // committed.
        final WebViewHost fragment = this.createFragment();
        this.fragmentRef = new WeakReference<WebViewHost>(fragment);
        if (fragment != null) {
            fragment.setActive(true);
        }
        final FragmentTransaction beginTransaction = this.getSupportFragmentManager().beginTransaction();
        if (fragment instanceof Fragment) {
            ((Fragment)fragment).setArguments(extras);
            // An existing fragment with this tag, for example one restored after recreation, is
            // replaced rather than added twice.
            if (this.getSupportFragmentManager().findFragmentByTag("browser_fragment_tag") == null) {
                beginTransaction.add(R.id.browser_fragment, (Fragment)fragment, "browser_fragment_tag");
            }
            else {
                beginTransaction.replace(R.id.browser_fragment, (Fragment)fragment, "browser_fragment_tag");
            }
        }
        // commitAllowingStateLoss does not throw if the state was already saved, at the cost that
        // the change may be lost.
        beginTransaction.commitAllowingStateLoss();
        this.backButton.setOnClickListener(this.clickListener);
        this.titleBarView.setRightTextDrawableRes(ThemeResources.resolveResource(R.drawable.material_ic_more_vert));
        // Second right-side button, kept GONE until a back press reveals it.
        this.closeAllButton = this.titleBarView.createRightTextView(R.id.close_all_webpage, ThemeResources.resolveResource(R.drawable.material_ic_clear), null, null);
        UIUtils.setViewVisibility(this.closeAllButton, View.GONE);
        this.rightTextView.setOnClickListener(this.clickListener);
        this.closeAllButton.setOnClickListener(this.clickListener);
        if (!StringUtils.isEmpty(adLabel) && !StringUtils.isEmpty(gdExtJson)) {
            try {
                new JSONObject(gdExtJson);
            }
            catch (Exception ex) {}
        }
        // INVISIBLE rather than GONE keeps the more button's space in the title bar.
        if (this.hideMore) {
            this.rightTextView.setVisibility(View.INVISIBLE);
        }
        this.progressBar = (ProgressBar)this.findViewById(R.id.ss_htmlprogessbar);
        // The layout may lack the bar, so every progress method checks it for null.
        if (this.progressBar != null) {
            ViewCompat.setElevation(this.progressBar, UIUtils.dipToPx(this, 4.0f));
        }
    }
    
    /**
     * Maps the launch code to a requested orientation: 2 gives 0, 1 gives 1, and 0 or any other
     * value gives 4, so the default code 1 requests 1.
     */
    public void setOrientation(final int requestedOrientation) {
        switch (requestedOrientation) {
            default: {
                this.setRequestedOrientation(4);
                break;
            }
            case 2: {
                this.setRequestedOrientation(0);
                break;
            }
            case 1: {
                this.setRequestedOrientation(1);
                break;
            }
            case 0: {
                this.setRequestedOrientation(4);
                break;
            }
        }
    }
    
    /**
     * Fades the bar in only on the update that finds it hidden; later updates just move the value,
     * so updates of 10 then 60 animate once.
     */
    @Override
    public void onProgress(final int progress) {
        this.loading = true;
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
            if (this.progressBar.getVisibility() != View.VISIBLE) {
                if (this.useAnim) {
                    this.progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                }
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Clears loading even when there is no bar; the fade runs only if the bar was showing.
     */
    @Override
    public void hideProgress() {
        this.loading = false;
        if (this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE) {
            if (this.useAnim) {
                this.progressBar.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            this.progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean isLoading() {
        return this.loading;
    }
    
    /**
     * Subclasses may override this; returns null when ProviderManager has no
     * BrowserFragmentProvider.
     */
    protected WebViewHost createFragment() {
        final BrowserFragmentProvider browserFragmentProvider = ProviderManager.get(BrowserFragmentProvider.class);
        WebViewHost host;
        if (browserFragmentProvider != null) {
            host = browserFragmentProvider.createBrowserFragment();
        }
        else {
            host = null;
        }
        return host;
    }
    
    /**
     * Reloads only while the fragment is still referenced and has its WebView; otherwise it does
     * nothing.
     */
    void refreshPage() {
        WebViewHost webViewHost;
        if (this.fragmentRef != null) {
            webViewHost = this.fragmentRef.get();
        }
        else {
            webViewHost = null;
        }
        if (webViewHost != null && webViewHost.hasWebView()) {
            webViewHost.reload();
        }
    }
    
    /**
     * Hands a non-empty URL to whichever app handles ACTION_VIEW; a failure such as having no
     * handler is printed and ignored.
     */
    void openInBrowser(final String s) {
        if (!StringUtils.isEmpty(s)) {
            try {
                final Intent intent = new Intent();
                intent.setData(Uri.parse(s));
                intent.setAction("android.intent.action.VIEW");
                this.startActivity(intent);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Copies a non-empty URL and confirms with a toast whose icon id is 0.
     */
    void copyLink(final String s) {
        if (!StringUtils.isEmpty(s)) {
            ClipboardCompat.setText(this, "", s);
            this.showToast(0, R.string.toast_copylink_success);
        }
    }
    
    void showToast(final int iconId, final int textId) {
        UIUtils.displayToast(this, iconId, textId);
    }
    
    @Override
    public void refresh() {
        this.setSwipeEnabled(false);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }
    
    /**
     * Null when no fragment reference exists, the reference is empty, or the host has no WebView
     * yet; every caller has to check.
     */
    WebView getWebView() {
        WebViewHost webViewHost;
        if (this.fragmentRef != null) {
            webViewHost = this.fragmentRef.get();
        }
        else {
            webViewHost = null;
        }
        if (webViewHost != null && webViewHost.hasWebView()) {
            return webViewHost.getWebView();
        }
        return null;
    }
    
    /**
     * Runs the parent's back handling directly, skipping the web history step in onBackPressed, so
     * the page is left in one go; used by the close button and as the fallback below.
     */
    @Override
    protected void goBack() {
        super.onBackPressed();
    }
    
    /**
     * On a page with history, the first back steps the WebView back and, 300 ms later, shows the
     * close button, so the user can leave with one tap instead of walking back through every page.
     */
    @Override
    public void onBackPressed() {
        // Scheduled before the history check, so it runs whether or not this press leaves; with
        // finishOnBack set the button is never shown.
        if (!this.finishOnBack && this.closeAllButton != null && this.closeAllButton.getVisibility() != View.VISIBLE) {
            this.closeAllButton.postDelayed(new ShowCloseButtonTask(this), 300L);
        }
        final WebView webView = this.getWebView();
        // Leaves when finishOnBack is set, there is no WebView, or the page has no history to go
        // back to.
        if (this.finishOnBack || webView == null || !webView.canGoBack()) {
            this.goBack();
            return;
        }
        webView.goBack();
    }
    
    /**
     * Hides the item only if setButtonVisible recorded its id; ids not in this menu are skipped.
     */
    void hideMenuItem(final Menu menu, final int itemId) {
        if (menu != null && this.hiddenButtonIds != null && !this.hiddenButtonIds.isEmpty() && this.hiddenButtonIds.contains(itemId)) {
            final MenuItem item = menu.findItem(itemId);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }
    
    /**
     * The page's call names a toolbar action and whether it shows.
     */
    @Override
    public void handleJsCall(String key, int value) {
        setButtonVisible(key, value);
    }

    /**
     * Looks up the OperationButton by key, and an empty or unknown key changes nothing. visible ==
     * 1 maps to 0 (View.VISIBLE) and any other value to 8 (View.GONE). The hidden list is what
     * later popups read, so a hide lasts until a matching show.
     */
    @Override
    public void setButtonVisible(final String key, final int visible) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        final OperationButton[] values = OperationButton.values();
        final int length = values.length;
        int index = 0;
        int viewId;
        while (true) {
            // -1 is the not-found marker, reset on each pass so a loop that ends without a match
            // leaves it in place.
            viewId = -1;
            if (index >= length) {
                break;
            }
            final OperationButton operationButton = values[index];
            if (key.equals(operationButton.key)) {
                viewId = operationButton.viewId;
                break;
            }
            ++index;
        }
        if (viewId > 0) {
            int visibility;
            if (visible == 1) {
                visibility = 0;
            }
            else {
                visibility = 8;
            }
            // Also applied to any view with that id in the activity's own layout.
            UIUtils.setViewVisibility(this.findViewById(viewId), visibility);
            if (visibility == 0) {
                if (this.hiddenButtonIds != null) {
                    // Integer.valueOf selects List.remove(Object); a plain int would remove by
                    // index instead.
                    this.hiddenButtonIds.remove(Integer.valueOf(viewId));
                }
            }
            else {
                if (this.hiddenButtonIds == null) {
                    this.hiddenButtonIds = new ArrayList<Integer>();
                }
                // Repeated hides do not add the id twice, so a single show clears it; for example
                // setButtonVisible("copylink", 0) hides Copy link from the next popup.
                if (!this.hiddenButtonIds.contains(viewId)) {
                    this.hiddenButtonIds.add(viewId);
                }
            }
        }
    }
    
    /**
     * Each entry pairs the key the page sends with the menu item id it controls; hideMenuItem
     * finds popup items by these ids.
     */
    protected enum OperationButton
    {
        refresh(R.id.refresh, "refresh"), 
        copylink(R.id.copylink, "copylink"), 
        openwithbrowser(R.id.openwithbrowser, "openwithbrowser");
        
        public int viewId;
        public String key;
        
        private OperationButton(final int viewId, final String key) {
            this.viewId = viewId;
            this.key = key;
        }
    }
}
