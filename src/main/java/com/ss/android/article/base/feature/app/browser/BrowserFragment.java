/*
 * Web page fragment that links the page's JS bridge to the host activity and to an optional event
 * listener, and tells the page when it becomes visible or hidden. When the page selects a group, a
 * DetailLoadTask fetches the article detail and posts the result through weakHandler to handleMsg,
 * which opens a video action panel. The JS handler is installed in onActivityCreated, after the
 * base setup call, and detached in onDestroy.
 */
package com.ss.android.article.base.feature.app.browser;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.app.jsbridge.ArticleWebHost;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.offlinecache.OfflineVideoRecord;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.common.BaseBrowserFragment;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.activity.browser.BrowserHost;
import com.ss.android.newmedia.jsbridge.WebJsBridge;

import org.json.JSONObject;

public class BrowserFragment extends BaseBrowserFragment
        implements WeakHandler.IHandler {

    /**
     * Receives page events forwarded by WebJsHandler; it is optional and may stay null.
     */
    public interface JsEventListener {
        public void onEvent(String event, String action, JSONObject extra);
    }

    private JsEventListener jsEventListener;

    public void setJsEventListener(JsEventListener jsEventListener) {
        this.jsEventListener = jsEventListener;
    }

    /**
     * Reached only for non-empty events while the view is valid; it does nothing when no listener
     * is set.
     */
    void dispatchJsEvent(String event, String action, JSONObject extra) {
        if (jsEventListener != null) {
            jsEventListener.onEvent(event, action, extra);
        }
    }

    /**
     * Last group selected by the page, set in onGroupSelected.
     */
    long groupId;
    String groupKey;
    private ArticleWebHost jsHandler;
    /**
     * Delivers DetailLoadTask's result message to handleMsg.
     */
    WeakHandler weakHandler = new WeakHandler(this);

    /**
     * True only between an onResume that sent "visible" and the next onPause, so "invisible" is
     * sent at most once for each "visible".
     */
    protected boolean resumeVisible = false;


    /**
     * If the url's tt_daymode value disagrees with the current theme, the value is flipped and the
     * page loaded anew; otherwise the page is just reloaded. Example: in night mode
     * "...?tt_daymode=1" becomes "...?tt_daymode=0".
     */
    @Override
    public void initContent() {
        if (webView != null) {
            // the same night flag that BaseBrowserFragment passes to the page's day mode
            boolean nightMode = AppData.getInstance().isNightMode();
            if (!StringUtils.isEmpty(url)
                    && (nightMode ? url.contains("tt_daymode=1") : url.contains("tt_daymode=0"))) {
                url = nightMode ? url.replaceAll("tt_daymode=1", "tt_daymode=0") : url.replaceAll("tt_daymode=0", "tt_daymode=1");
                loadUrl(url);
            } else {
                webView.reload();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (canAutoResume()) {
            resumeVisible = true;
            notifyVisibility(true);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The "invisible" event is skipped when the activity is finishing.
        if (resumeVisible) {
            resumeVisible = false;
            Activity activity = getActivity();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    notifyVisibility(false);
                }
            }
        }
    }

    /**
     * Returning false stops onResume from sending "visible".
     */
    public boolean canAutoResume() {
        return true;
    }

    /**
     * Sends a "visible" or "invisible" event with {"code":"1"}. Any exception is swallowed so that
     * lifecycle callbacks never fail because of the page.
     */
    protected void notifyVisibility(boolean visible) {
        WebJsBridge bridge = this.jsBridge;

        try {
            if (bridge != null) {
                JSONObject json = new JSONObject();
                json.put("code", "1");
                String visibleStr = (visible ? "visible" : "invisible");
                jsBridge.sendEvent(visibleStr, json);
            }
        } catch (Exception e) {
        }
    }

    protected class WebJsHandler extends ArticleWebHost.JsEventAdapter {
        @Override
        public void onJsCall(String key, int id) {
            BrowserHost activity;
            // A JS call is forwarded only when the hosting activity implements BrowserHost;
            // otherwise it is dropped.
            if (getActivity() instanceof BrowserHost)
                activity = (BrowserHost) getActivity();
            else
                activity = null;
            if (activity != null) {
                activity.handleJsCall(key, id);
            }
        }

        @Override
        public void onGroupSelected(long groupId, String groupKey) {
            if (!isViewValid()) {
                return;
            }
            // Non-positive ids are ignored. The Article holds only the group id, with item id and
            // aggregation type 0, and the detail fetch supplies the rest.
            if (groupId > 0) {
                BrowserFragment.this.groupId = groupId;
                BrowserFragment.this.groupKey = groupKey;
                Article mArticle = new Article(groupId, 0, 0);
                DetailLoadTask mDetailLoadTask = new DetailLoadTask(weakHandler,
                        mArticle);
                mDetailLoadTask.start();

            }
        }

        @Override
        public void onJsEvent(String event, String action, JSONObject extra) {
            if (!isViewValid()) {
                return;
            }
            if (!StringUtils.isEmpty(event)) {
                dispatchJsEvent(event, action, extra);
            }
        }

        @Override
        public void onPageCreated(WebView view) {
            // Set once the page is created; exposed through isPageLoaded.
            pageLoaded = true;
        }
    }

    boolean pageLoaded;

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the handler so the bridge stops calling into a destroyed fragment; this is done
        // only when a handler was installed.
        if (jsBridge instanceof ArticleJsBridge) {
            if (jsHandler != null) {
                ((ArticleJsBridge) jsBridge).setWebHost(null);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The pull-refresh flag is read and written back, so the argument is present, false by
        // default, before the base class's onActivityCreated runs.
        Bundle args = getArguments();
        if (args != null) {
            boolean mEnablePullRefresh = args.getBoolean("enable_pull_refresh",
                    false);
            args.putBoolean("enable_pull_refresh", mEnablePullRefresh);
        }

        super.onActivityCreated(savedInstanceState);
        // createJsHandler may be overridden and may return null, in which case no handler is
        // attached.
        if (this.jsBridge instanceof ArticleJsBridge) {
            this.jsHandler = createJsHandler();
            if (jsHandler != null)
                ((ArticleJsBridge) jsBridge).setWebHost(jsHandler);
        }
    }

    protected ArticleWebHost createJsHandler() {
        return new WebJsHandler();
    }


    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the view is gone are dropped. Only what 10 is handled;
        // failure 11 is ignored.
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            // 10: article detail loaded by DetailLoadTask
            case 10:
                if (msg.obj instanceof Article) {
                    showActionDialog((Article) msg.obj);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds an offline video record from the loaded article, shows the action panel in
     * SEARCH_MORE mode, and logs a point_panel event with the mode's position and the group id.
     */
    private void showActionDialog(Article article) {
        if (article == null || getActivity() == null) {
            return;
        }

        VideoActionHelper actionHelper = new VideoActionHelper(getActivity());
        OfflineVideoRecord offlineVideoRecord = new OfflineVideoRecord();
        offlineVideoRecord.videoId = article.videoId;
        offlineVideoRecord.title = article.title;
        offlineVideoRecord.time = article.videoDuration;

        VideoActionDialog.DisplayMode mode = VideoActionDialog.DisplayMode.SEARCH_MORE;
        actionHelper.showActionDialog(
                new ArticleActionInfo(article, 0, offlineVideoRecord), mode);

        AppLog.onEvent("point_panel", "position", mode.position, "group_id", String.valueOf(article.groupId));
    }
}
