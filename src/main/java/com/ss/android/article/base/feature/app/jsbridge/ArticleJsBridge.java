/*
 * Bridges JavaScript calls from an article WebView to native features. It extends the base bridge
 * with extra entries in the public, protected and legacy method lists, and handleNamedCall routes
 * each call name to a helper for comments, video, subscribe and follow actions, panels, sharing,
 * game downloads, orientation and search. Replies go back in two ways: synchronously, by filling
 * resultJson and returning true, or later through sendCallback with a saved callback id. Subscribe
 * calls are matched through pendingSubscribes in onSubscribeEvent, and comment calls through
 * commentSeq and pendingCallback in onCommentResult. The constructor registers for subscribe and
 * account events, user-action events are registered lazily, and unregisterInstance removes all of
 * them.
 */
package com.ss.android.article.base.feature.app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.webkit.WebView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.jalrarel.sdk.ApiManager;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.follow.UserActionManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.detail2.WebDetailHost;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.main.TabPage;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.model.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEvent;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.utils.FollowReporter;
import com.ss.android.article.videp.R;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.download.DownloadConfig;
import com.ss.android.download.DownloadInfo;
import com.ss.android.download.DownloadManager;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.jsbridge.WebJsBridge;
import com.ss.android.newmedia.util.AdUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to three native sources: user follow actions, account login state and subscribe results.
 * It turns them into callbacks or page_state_change events for the page it serves.
 */
public class ArticleJsBridge extends WebJsBridge implements UserActionManager.UserActionListener,
        StateListener, SubscribeManager.SubscribeListener {
    
    /**
     * Weak, so the bridge never keeps the host alive. It is null after setWebHost(null), and get()
     * may return null once the host is collected.
     */
    private WeakReference<ArticleWebHost> hostRef;

    /**
     * Holds the last string passed to parseMessageQueue.
     */
    private String source;

    // article_impression 由本类自行处理
    static {
        // nativeHosts is static, inherited state, so this entry is shared by every bridge once the
        // class is loaded.
        nativeHosts.put("article_impression", Boolean.TRUE);
    }
    
    /**
     * SubscribeManager is initialised and listened to only when a context is given, while the
     * account listener is always added. loggedIn is a snapshot that onFinish later compares
     * against, to detect login or logout.
     */
    public ArticleJsBridge(AppData appData, Context context,
            DownloadConfig downloadConfig) {
        super(appData, context, downloadConfig);
        if (context != null) {
            SubscribeManager.init(context);
            SubscribeManager.getInstance().addListener(this);
        }
        accountManager = AccountManager.getInstance();
        loggedIn = accountManager.isLoggedIn();
        // Keeps the same AppData passed to super, typed as AppData, for the article-specific calls
        // (impressions, panel refresh, commodity flags).
        articleSettings = appData;
        accountManager.addStateListener(this);
    }
    
    public ArticleJsBridge(AppData appData, Context context) {
        this(appData, context, null);
    }
    
    public void setWebHost(ArticleWebHost host) {
        // Passing null clears the reference, so later host lookups return null instead of a stale
        // host.
        if (host == null) {
            hostRef = null;
        } else {
            hostRef = new WeakReference<ArticleWebHost>(host);
        }
    }
    
    /**
     * Returns the current host, or null when none was set or it has been collected. Callers fetch
     * it again at each use rather than caching it, so each use re-checks for null.
     */
    public ArticleWebHost flushPendingAuthResult() {
        return hostRef != null ? hostRef.get() : null;
    }
    
    @Override
    protected String getCustomAppName() {
        return "NewsArticle";
    }

    @Override
    public void handleUri(Uri uri) {
        if (uri == null)
            return;
        try {
            final String host = uri.getHost();
            if (StringUtils.isEmpty(host))
                return;

            if ("log_event".equals(host) && uri.getQuery() != null && uri.getQuery().contains("slide_detail")) {
            }
            
            if ("domReady".equals(host)) {
                // domReady is forwarded to both the web host and, if the context is a
                // WebDetailHost, to that context. Either or both may receive it.
                ArticleWebHost webHost = flushPendingAuthResult();
                if (webHost != null) {
                    webHost.onDomReady(getWebView());
                }
                Context context = contextRef != null ? contextRef.get() : null;
                if (context instanceof WebDetailHost) {
                    ((WebDetailHost) context).onDomReady(getWebView());
                }
            }

            if ("article_impression".equals(host)) {
                // Missing or unparsable ids fall back to 0, and an impression is recorded only
                // when both subjectid and groupid are positive. For example,
                // groupid=123&subjectid=0 is dropped and is not passed to super.
                long groupId = DeviceUtils.parseLongOrDefault(uri.getQueryParameter("groupid"), 0);
                long subjectId = DeviceUtils.parseLongOrDefault(uri.getQueryParameter("subjectid"), 0);
                long itemId = DeviceUtils.parseLongOrDefault(uri.getQueryParameter("item_id"), 0);
                int aggrType = DeviceUtils.parseIntOrDefault(uri.getQueryParameter("aggr_type"), 0);
                if (subjectId > 0 && groupId > 0) {
                    articleSettings.onArticleImpression(subjectId, groupId, itemId, aggrType);
                }
            } else {
                super.handleUri(uri);
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void addPublicMethods(List<String> result) {
        super.addPublicMethods(result);
        result.add("is_visible"); // 是否界面可见
        result.add("is_login"); // 是否登陆
        result.add("gamePause"); // 游戏暂停下载
        result.add("gameContinue"); // 游戏继续下载
        
        Context context = contextRef != null ? contextRef.get() : null;
        if (context instanceof WebDetailHost) {
            result.add("comment"); // 评论
            result.add("playVideo"); // 播放视频
        }
        
    }
    
    @Override
    protected void addProtectedMethods(List<String> result) {
        super.addProtectedMethods(result);
        result.add("pay");
        // 只在详情页面支持系统分享
        Context context = contextRef != null ? contextRef.get() : null;
        if (context instanceof WebDetailHost) {
            result.add("systemShare"); // 系统分享
        }
        
        result.add("addEventListener");
        result.add("page_state_change");
        
        result.add("addChannel"); // add concern channel
    }
    
    @Override
    protected void addLegacyMethods(List<String> result) {
        super.addLegacyMethods(result);
        result.add("pay");
    }

    @Override
    protected boolean handleNamedCall(JsMessage msg, JSONObject resultJson) throws JSONException {
        boolean ret = false;
        Context context = (this.contextRef != null) ? this.contextRef.get() : null;

        if ("pay".equals(msg.func)) {
            return false;
        }
        if ("comment".equals(msg.func)) {
            sendComment(msg.params, msg.callbackId);
            return ret;
        }

        if ("media_like".equals(msg.func)) {
            setLikeState(true, msg.params);
            return ret;
        }

        if ("media_unlike".equals(msg.func)) {
            setLikeState(false, msg.params);
            return ret;
        }

        if ("do_media_like".equals(msg.func)) {
            ret = doSubscribe(true, msg.params, resultJson, msg.callbackId);
            return ret;
        }

        if ("do_media_unlike".equals(msg.func)) {
            ret = doSubscribe(false, msg.params, resultJson, msg.callbackId);
            return ret;
        }

        if ("is_visible".equals(msg.func)) {
            // Code 1 needs an active BaseFragment. On top of that, a TabPage inside a
            // MainFeedController must also be the visible fragment. For example, an active TabPage
            // that is not the current tab reports 0, and an active non-tab fragment reports 1.
            Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            BaseFragment baseFragment = fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
            if (baseFragment != null && baseFragment.isActive()) {
                Activity activity = getActivity();
                resultJson.put("code",
                        fragment instanceof TabPage && activity instanceof MainFeedController
                                && !((MainFeedController) activity).isFragmentVisible((TabPage) fragment) ? 0
                                : 1);
            } else {
                resultJson.put("code", 0);
            }
            return true;
        }
        if ("is_login".equals(msg.func)) {
            // Reads the cached flag, which onFinish keeps in step with the account manager.
            resultJson.put("code", loggedIn ? 1 : 0);
            return true;
        }

        if ("sharePanel".equals(msg.func)) {
            long id = 0;
            String type = "";
            if (msg.params != null) {
                // parseLongField turns a missing or non-numeric id into 0, so a call like
                // {"id":"abc"} answers code 0 and no panel is shown.
                id = parseLongField(msg.params, "id");
                type = msg.params.optString("type");
            }

            if (id <= 0) {
                resultJson.put("code", 0);
                return true;
            }

            getActivity();
            if (flushPendingAuthResult() != null) {
                flushPendingAuthResult().showSharePanel(id, type);
            }

            // Code 1 is returned for any positive id, whether or not a host was available to show
            // the panel.
            resultJson.put("code", 1);
            return true;
        }

        if ("share_pgc".equals(msg.func)) {
            long id = 0;
            if (msg.params != null) {
                id = parseLongField(msg.params, "id");
            }

            // Same id validation as sharePanel: non-positive answers 0, positive answers 1.
            if (id <= 0) {
                resultJson.put("code", 0);
                return true;
            }

            getActivity();
            if (flushPendingAuthResult() != null) {
            }

            resultJson.put("code", 1);
            return true;
        }

        if ("addEventListener".equals(msg.func)) {
            // Only page_state_change registers this bridge as a user-action listener. The
            // listening flag prevents a second registration, and a null context leaves it unset so
            // a later call can retry. Every name answers code 1.
            String name = msg.params != null ? msg.params.optString("name") : null;

            if ("page_state_change".equals(name)) {
                if (!listening) {
                    if (context != null) {
                        listening = true;
                        UserActionManager.getInstance(context).addListener(this);
                    }
                }
            }

            resultJson.put("code", 1);
            return true;
        }
        // 页面内的state发生变化
        if ("page_state_change".equals(msg.func)) {
            // Code 1 is set before the type check, so unknown types still succeed. Recognised
            // types are broadcast to the other bridges, but not back to this one, because self is
            // true.
            resultJson.put("code", 1);
            if (msg.params != null) {
                String type = msg.params.optString("type");
                if ("pgc_action".equals(type) || "user_action".equals(type)
                        || "forum_action".equals(type) || "concern_action".equals(type)
                        || "wenda_rm".equals(type) || "wenda_digg".equals(type)
                        || "block_action".equals(type) || "stock_action".equals(type)) {
                    notifySubscribeChanged(type, msg.params, true);
                }
            }
            return true;
        }

        // 添加频道信息
        if ("addChannel".equals(msg.func)) {
            // Builds a channel cell from the page fields. The flag is applied only after isValid
            // passes, and only a valid cell is subscribed, answering 1; otherwise the call answers
            // 0.
            String webUrl = msg.params.optString("web_url");
            String category = msg.params.optString("category");
            String categoryId = msg.params.optString("category_id");
            String concernId = msg.params.optString("concern_id");
            String channelName = msg.params.optString("name");
            int categoryType = msg.params.optInt("type");
            int flag = msg.params.optInt("flag");
            FeedCell cell = new FeedCell(categoryId, concernId, categoryType,
                    category, channelName, "", "", webUrl);
            if (cell.isValid()) {
                cell.flags = flag;
                CategoryManager.getInstance(context).subscribeCategory(cell, true);
                resultJson.put("code", 1);
            } else {
                resultJson.put("code", 0);
            }
            return true;
        }

        if ("systemShare".equals(msg.func)) {
            // Answers 1 only when saveShareInfo stored a share with both platform and target URL.
            resultJson.put("code", saveShareInfo(msg.params) ? 1 : 0);
            return true;
        }

        // 用户点击了不喜欢或关闭面板
        if ("panelDislike".equals(msg.func) || "panelClose".equals(msg.func)) {
            // Both names refresh the panel the same way, except the last argument, which is true
            // only for panelDislike. An id of 0 or an empty category does nothing and, like every
            // other helper call here, returns false.
            long id = 0;
            String category = null;
            String categoryId = null;
            if (msg.params != null) {
                id = parseLongField(msg.params, "id");
                category = msg.params.optString("category");
                categoryId = msg.params.optString("category_id");
            }

            if (id > 0 && !StringUtils.isEmpty(category)) {
                articleSettings.refreshPanel(id, category, true, "panelDislike".equals(msg.func));
            }
            return ret;
        }

        if ("panelRefresh".equals(msg.func)) {
            // Differs from the dislike/close branch only in the flags passed: false, then true.
            long id = 0;
            String category = null;
            String categoryId = null;
            if (msg.params != null) {
                id = parseLongField(msg.params, "id");
                category = msg.params.optString("category");
                categoryId = msg.params.optString("category_id");
            }

            if (id > 0 && !StringUtils.isEmpty(category)) {
                articleSettings.refreshPanel(id, category, false, true);
            }
            return ret;
        }

        // 动态修改面板高度
        if ("panelHeight".equals(msg.func)) {
            // closeCurrentPage reads params.value and applies it as the panel height.
            closeCurrentPage(msg.params);
            return ret;
        }

        if ("playNativeVideo".equals(msg.func)) {
            playNativeVideo(msg.params, msg.callbackId);
            return ret;
        }

        if ("playVideo".equals(msg.func)) {
            playVideo(msg.params, msg.callbackId);
            return ret;
        }

        if ("update_share".equals(msg.func)) {
            updateShare(msg.params);
            return ret;
        }

        if ("displayRefreshTip".equals(msg.func)) {
            showRefreshTip(msg.params);
            return ret;
        }

        if ("setBrowserOpBtnVisible".equals(msg.func)) {
            openSchemaButtons(msg.params);
            return ret;
        }

        if ("refreshdone".equals(msg.func)) {
            refreshDone(msg.params);
            return ret;
        }

        if ("onLoaded".equals(msg.func)) {
            onLoaded();
            return ret;
        }

        if ("toast".equals(msg.func)) {
            showToast(msg.params);
            return ret;
        }

        // 处理完后仍交给父类处理
        if ("followUgc".equals(msg.func)) {
            // Shows the native follow/unfollow feedback first, then still lets the base bridge
            // handle the call and returns its result.
            followUgcUser(msg.params);
            ret = super.handleNamedCall(msg, resultJson);
            return ret;
        }

        // game supports system download
        if ("gamePause".equals(msg.func)) {
            // Acts only when the URL's download has status 1 or 2, passing that current status to
            // performAction. Success is reported only through the callback with status 1; the
            // direct return stays false.
            Activity activity = getActivity();
            boolean handled = false;
            JSONObject obj = msg.params;
            if (obj != null) {
                String url = obj.optString("url");
                if (activity != null && !StringUtils.isEmpty(url)) {
                    DownloadInfo info = DownloadManager.getInstance(activity).getDownloadInfo(url);
                    if (info != null
                            && (info.status == 2 || info.status == 1)) {
                        DownloadManager.performAction(activity, info.status, info.id);
                        try {
                            JSONObject jsonRet = new JSONObject();
                            jsonRet.put("status", 1);
                            sendCallback(msg.callbackId, jsonRet);
                        } catch (Exception e) {
                            // do nothing
                        }
                    }
                }
            }
            return handled;
        }

        if ("gameContinue".equals(msg.func)) {
            Activity activity = getActivity();
            boolean handled = false;
            JSONObject obj = msg.params;
            if (obj != null) {
                String url = obj.optString("url");
                if (activity != null && !StringUtils.isEmpty(url)) {
                    DownloadInfo info = DownloadManager.getInstance(activity).getDownloadInfo(url);
                    // Status 4 triggers performAction and a callback with status 2. Status 1 or 2
                    // reports status 2 without any action. Other states, or an unknown URL, send
                    // nothing.
                    if (info != null && info.status == 4) {
                        DownloadManager.performAction(activity, info.status, info.id);
                        try {
                            JSONObject jsonRet = new JSONObject();
                            jsonRet.put("status", 2);
                            sendCallback(msg.callbackId, jsonRet);
                        } catch (Exception e) {
                            // do nothing
                        }
                    } else if (info != null
                            && (info.status == 1 || info.status == 2)) {
                        try {
                            JSONObject jsonRet = new JSONObject();
                            jsonRet.put("status", 2);
                            sendCallback(msg.callbackId, jsonRet);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            return handled;
        }

        // 页面调用改变方向
        if ("requestChangeOrientation".equals(msg.func)) {
            if (msg.params != null) {
                // Only a BrowserActivity context is affected. Page value 0 maps to
                // setOrientation(1) and 1 maps to setOrientation(2); any other value is ignored.
                int orientation = msg.params.optInt("orientation");
                if (orientation == 0 || orientation == 1) {
                    Context mContext = contextRef != null ? contextRef.get() : null;
                    if (mContext == null || !(mContext instanceof BrowserActivity))
                        return ret;
                    if (orientation == 0) {
                        ((BrowserActivity) mContext)
                                .setOrientation(1);
                    } else if (orientation == 1) {
                        ((BrowserActivity) mContext)
                                .setOrientation(2);
                    }
                }
            }
            return ret;
        }

        // 设置返回按钮样式
        if ("setBackButtonStyle".equals(msg.func)) {
            // share() reads params.style and applies it as the back button style.
            share(msg.params);
            return ret;
        }

        // 打开淘宝和京东商品调起
        if ("openCommodity".equals(msg.func)) {
            dispatchToWeb(msg.params);
            return ret;
        }

        // 联盟广告信息调用
        if ("adInfo".equals(msg.func)) {
            // Reads cid and log_extra from the base bridge's own methods, called with no
            // arguments, and returns them directly.
            Object value = super.callBridgeMethod("cid", new Object[0]);
            resultJson.put("cid", value);
            value = super.callBridgeMethod("log_extra", new Object[0]);
            resultJson.put("log_extra", value);
            return true;
        }

        if ("user_follow_action".equals(msg.func)) {
            return doFollow(msg.params, resultJson, msg.callbackId);
        }

        if ("search".equals(msg.func)) {
            // keyword and type are removed from the caller's params object before it is passed on,
            // so the host receives only the remaining fields as extras. An empty keyword or a
            // missing host does nothing.
            if (msg.params != null) {
                String keyword = msg.params.optString("keyword");
                ArticleWebHost host = flushPendingAuthResult();
                if (host != null && !StringUtils.isEmpty(keyword)) {
                    String type = msg.params.optString("type");
                    msg.params.remove("keyword");
                    msg.params.remove("type");
                    host.search(keyword, type, msg.params);
                }
            }
            return ret;
        }

        ret = super.handleNamedCall(msg, resultJson);
        return ret;
    }
    
    /**
     * Handles the two typed commodity cases, each only when its AppData flag allows it. For the
     * first type, the method returns early when its app is installed; otherwise it falls through
     * to the generic URL path. For the second type with a url, the URL is opened in the browser
     * when its app is missing, or through ApiManager when it is present. Every other case opens
     * data.url, if present, as a normal link.
     */
    private void dispatchToWeb(JSONObject data) {
        if (data == null) {
            return;
        }
        
        Context mContext = contextRef != null ? contextRef.get() : null;
        if (mContext == null)
            return;
        String type = data.optString("type");
        if (!StringUtils.isEmpty(type)) {
            Logger.d("TTAndroidObject", "web get params : " + data.toString());
            if ("taobao".equals(type) && articleSettings.isAllowCommodityBc()) {
                if (PackageUtils.isPackageInstalled(mContext, "com.taobao.taobao")) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    if (data.has("isv_code")) {
                        map.put("isv_code", data.optString("isv_code"));
                    }
                    if (data.has("PID")) {
                        map.put("PID", data.optString("PID"));
                    }
                    if (data.has("back_url")) {
                        map.put("back_url", data.optString("back_url"));
                    }
                    return;
                }
            } else if ("jingdong".equals(type) && articleSettings.isAllowCommodityJd()) {
                if (data.has("url")) {
                    if (!PackageUtils.isPackageInstalled(mContext, "com.weltetia.app.mall")) {
                        openExternalUrl(mContext, data.optString("url"));
                        return;
                    } else {
                        Logger.d("TTAndroidObject",
                                "jd_install: "
                                        + PackageUtils.isPackageInstalled(mContext,
                                                "com.weltetia.app.mall") + "url : "
                                        + data.optString("url"));
                        Logger.d("TTAndroidObject",
                                "wx_install: "
                                        + PackageUtils
                                                .isPackageInstalled(mContext, "com.tencent.mm")
                                        + "url : " + data.optString("url"));
                        ApiManager.getInstance().openUrl(mContext, data.optString("url"));
                        return;
                    }
                }
            }
        }
        // if普通商品
        if (data.has("url")) {
            openExternalUrl(mContext, data.optString("url"));
        }
    }
    
    private void openExternalUrl(Context context, String url) {
        // Opens the link only from an Activity context. A ResumableActivity must also be active,
        // so a paused page never starts navigation.
        if (context == null || StringUtils.isEmpty(url)) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity != null) {
            boolean activityActive = true;
            if (activity instanceof ResumableActivity) {
                activityActive = ((ResumableActivity) activity).isActive();
            }
            if (activityActive)
                AdUtils.openUrl(activity, url);
        }
    }

    private void closeCurrentPage(JSONObject params) {
        ArticleWebHost host = flushPendingAuthResult();
        if (params == null || host == null)
            return;

        // A missing value reads as 0, so the panel height is set to 0; only negative values are
        // ignored.
        int value = params.optInt("value");
        if (value >= 0) {
            host.setPanelHeight(value);
        }
    }

    private void share(JSONObject params) {
        ArticleWebHost host = flushPendingAuthResult();
        if (params == null || host == null)
            return;

        // As with the panel height, a missing style reads as 0 and is applied; only negative
        // values are skipped.
        int value = params.optInt("style");
        if (value >= 0) {
            host.setBackButtonStyle(value);
        }

    }
    
    @Override
    protected void onCloseCurrentPage(JSONObject params) {
        super.onCloseCurrentPage(params);
        ArticleWebHost host = flushPendingAuthResult();
        if (params == null || host == null)
            return;
        host.onCloseCurrentPage(params);
    }
    
    private void openSchemaButtons(JSONObject params) {
        Activity activity = getActivity();
        ArticleWebHost host = flushPendingAuthResult();
        if (params == null || activity == null || host == null)
            return;
        final JSONArray array = params.optJSONArray("data");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null)
                    continue;
                String key = obj.optString("key");
                // Each entry defaults to visible 1 when the field is absent. Null entries and
                // entries with an empty key are skipped, while the rest still apply.
                int visible = obj.optInt("visible", 1);
                if (StringUtils.isEmpty(key))
                    continue;
                host.setOpButtonVisible(key, visible);
            }
        }
    }
    
    private void showRefreshTip(JSONObject params) {
        Activity activity = getActivity();
        if (params == null || activity == null)
            return;
        // Nothing is shown for an empty tip text, and there must be both a live activity and a
        // host.
        String refresh_tips = params.optString("refresh_tips");
        if (!StringUtils.isEmpty(refresh_tips)) {
            ArticleWebHost host = flushPendingAuthResult();
            if (host != null) {
                host.showRefreshTip(refresh_tips);
            }
        }
    }
    
    private void updateShare(JSONObject params) {
        Activity activity = getActivity();
        if (params == null || activity == null)
            return;
        // The only effect is putFlag on params with from_detail false, and only when a data object
        // is present.
        JSONObject gio_share_extra = params.optJSONObject("data");
        if (gio_share_extra != null) {
            long uid = params.optLong("uid");
            String eventName = params.optString("event_name");
            DetailEventUtils.putFlag(params, "from_detail", false);
        }
    }
    
    private void showToast(JSONObject params) {
        Activity activity = getActivity();
        if (params == null || activity == null)
            return;
        try {
            // An empty text shows nothing. drawType stays 0, and any exception from the toast is
            // swallowed.
            String tips = params.optString("text");
            String type = params.optString("icon_type");
            if (!StringUtils.isEmpty(tips)) {
                int drawType = 0;
                if (!StringUtils.isEmpty(type) && "icon_success".equals(type)) {
                }
                ToastUtils.showToastWithIcon(activity, drawType, tips);
            }
        } catch (Exception e) {
        }
    }

    private void followUgcUser(JSONObject params) {
        Activity activity = getActivity();
        if (params == null || activity == null)
            return;
        try {
            // A follow needs a user_info object. getJSONObject throws when it is missing, and the
            // catch then skips the toast. An unfollow always shows the fixed string resource.
            boolean isFollow = params.optBoolean("is_follow");
            if (isFollow) {
                JSONObject userInfo = params.getJSONObject("user_info");
                if (userInfo != null) {
                    FollowReporter.showFollowSuccess(activity,
                            userInfo.optString("name"),
                            userInfo.optString("avatar_url"), null
                            );
                }
            } else {
                ToastHelper.show(activity, activity.getString(R.string.unfollow_success_tips));
            }
        } catch (Exception e) {
        }
    }

    private void setLikeState(boolean isSubed, JSONObject param) {
        if (param == null)
            return;
        long id = parseLongField(param, "id");
        if (id <= 0)
            return;
        try {
            // Writes status into the caller's params, then broadcasts pgc_action to every other
            // bridge. The calling bridge is skipped because self is true.
            param.put("status", isSubed ? 1 : 0);
            notifySubscribeChanged("pgc_action", param, true);
        } catch (JSONException e) {
        }
    }

    /**
     * Follows only from pages whose original URL is under the local article assets. Each guard
     * failure answers code 0 and returns true. With no login and an Activity context, the login
     * dialog is shown instead. Otherwise the follow starts and false is returned, and the outcome
     * later reaches the page through onUserActionDone and notifyPageState.
     */
    private boolean doFollow(JSONObject data, JSONObject resultJson, String callbackId)
            throws JSONException {
        if (data == null || resultJson == null)
            return false;

        String url = null;
        WebView webView = getWebView();
        if (webView != null) {
            url = webView.getOriginalUrl();
        }
        if (url == null || !url.startsWith("file:///android_asset/article/")) {
            resultJson.put("code", 0);
            return true;
        }

        long uid = data != null ? parseLongField(data, "id") : 0;

        if (uid <= 0 || !isHostActive()) {
            resultJson.put("code", 0);
            return true;
        }

        Context context = contextRef.get();

        if (!NetworkUtils2.isNetworkAvailable()) {
            resultJson.put("code", 0);
            return true;
        } else if (!accountManager.isLoggedIn() && context instanceof Activity) {
            accountManager.showLoginDialog((Activity) context, AccountLoginDialog.Source.FOLLOW,
                    AccountLoginDialog.Position.OTHERS);

            resultJson.put("code", 0);
            return true;
        }

        // Registration happens here as well as in addEventListener, so a follow result can be
        // reported even if the page never asked for events.
        if (!listening) {
            if (context != null) {
                listening = true;
                UserActionManager.getInstance(context).addListener(this);
            }
        }
        // Tags the follow source only for an answer-detail NewDetailActivity; other pages leave
        // the manager's source as it was.
        if (context instanceof NewDetailActivity && ((NewDetailActivity) context).isAnswerDetail()) {
            UserActionManager.getInstance(context).setSource("answer_detail");
        }

        // Only the action value dofollow follows; any other value, including absent, unfollows.
        String action = data.optString("action");
        FollowAction followAction = new FollowAction(uid);
        UserActionManager.getInstance(context).follow(
                followAction, "dofollow".equals(action), null);
        return false;
    }

    private boolean doSubscribe(boolean isSubed, JSONObject param, JSONObject resultJson,
            String callbackId) throws JSONException {
        // Each guard answers code 0 and returns true. These include no URL, a non-positive id, an
        // inactive host, no network, an entry already loading, or the same id already pending. The
        // final path returns false because the answer comes later through onSubscribeEvent.
        if (resultJson == null)
            return false;

        String url = null;
        WebView webView = getWebView();
        if (webView != null) {
            url = webView.getOriginalUrl();
        }
        if (url == null) {
            resultJson.put("code", 0);
            return true;
        }

        long id = param != null ? parseLongField(param, "id") : 0;

        if (id <= 0 || !isHostActive()) {
            resultJson.put("code", 0);
            return true;
        }

        Context context = contextRef.get();

        if (!NetworkUtils2.isNetworkAvailable()) {
            resultJson.put("code", 0);
            return true;
        }

        EntryItem entry = EntryItem.optObtain(id);
        if (entry != null && entry.mIsLoading) {
            resultJson.put("code", 0);
            return true;
        }

        boolean pending = false;
        for (Pair<Long, String> pair : pendingSubscribes) {
            if (pair.first.longValue() == id) {
                pending = true;
                break;
            }
        }

        if (pending) {
            resultJson.put("code", 0);
            return true;
        }

        // Caps the queue: at 31 entries the oldest is dropped before adding, so it never exceeds
        // 31. A dropped request will never get its callback.
        if (pendingSubscribes.size() > 30) {
            pendingSubscribes.removeFirst();
        }
        pendingSubscribes.add(new Pair<Long, String>(id, callbackId));
        // The change is announced through CallbackCenter before SubscribeManager applies it, and
        // the analytics event needs a context.
        CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE,
                BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE, isSubed, id);
        SubscribeManager.getInstance().setSubscribedWithSource(id, isSubed);

        if (context != null)
            EventLogger.onEvent(context, "detail",
                    isSubed ? "pgc_subscribe" : "pgc_unsubscribe");

        return false;
    }

    @Override
    public void onSubscribeEvent(SubscribeEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 3) {
            EntryItem entry = null;
            if (event.payload instanceof EntryItem) {
                entry = (EntryItem) event.payload;
            }
            if (entry != null) {
                boolean toCallbackJs = false;
                Iterator<Pair<Long, String>> it = pendingSubscribes.iterator();
                while (it.hasNext()) {
                    Pair<Long, String> p = it.next();
                    if (p.first.longValue() == entry.mId) {
                        it.remove();
                        if (!StringUtils.isEmpty(p.second)) {
                            toCallbackJs = true;
                            try {
                                JSONObject result = new JSONObject();
                                result.put("code", event.value == 0 ? 1 : 0);
                                result.put("id", entry.mId);
                                sendCallback(p.second, result);
                            } catch (Exception e) {
                            }
                        }

                        break;
                    }
                }
                if (event.value == 0 && !toCallbackJs) {
                    notifyPageState("pgc_action", entry.mId, boolToInt(entry.isSubscribed()));
                }
            }
        }
    }

    /**
     * Incremented on every comment, so only the result for the latest comment is accepted.
     */
    private int commentSeq = 0;
    /**
     * Callback id of the comment awaiting a result. It is cleared when a new comment starts and
     * after a result is sent.
     */
    private String pendingCallback = null;

    private void sendComment(JSONObject params, String callbackId) {
        // Clearing first means an earlier comment's callback is dropped even if the new comment
        // has no host.
        pendingCallback = null;
        commentSeq++;
        String userName = null;
        String text = null;
        long commentId = 0;
        try {
            // A null params throws here. The catch leaves userName and text null and commentId 0,
            // and the host is still called with those values.
            userName = params.optString("user_name");
            text = params.optString("text");
            commentId = parseLongField(params, "comment_id");
        } catch (Exception e) {
        }

        Context context = (contextRef != null) ? contextRef.get() : null;
        WebDetailHost host = context instanceof WebDetailHost ? (WebDetailHost) context : null;

        // The callback is kept only when a detail host actually received the comment.
        if (host != null) {
            host.onComment(userName, text, commentId, commentSeq);
            pendingCallback = callbackId;
        }
    }

    public void onCommentResult(int seq, long commentId) {
        // Rejects stale or failed results. For example, seq 3 while commentSeq is 4 is ignored, as
        // is a commentId of 0.
        if (seq <= 0 || seq != commentSeq || commentId <= 0 || StringUtils.isEmpty(pendingCallback))
            return;

        try {
            JSONObject obj = new JSONObject();
            obj.put("code", 1);
            obj.put("comment_id", commentId);
            sendCallback(pendingCallback, obj);

        } catch (Exception e) {
        }
        // Cleared after one reply, so each comment gets at most one callback.
        pendingCallback = null;
    }
    
    @Override
    public void onFinish(boolean successful, int retCode) {
        // Sends login or logout only when the state differs from the cached value, then updates
        // the cache so repeated notifications send nothing.
        boolean logined = accountManager.isLoggedIn();
        if (logined != loggedIn) {
            loggedIn = logined;
            String action = loggedIn ? "login" : "logout";
            try {
                JSONObject data = new JSONObject();
                data.put("code", 1);
                sendEvent(action, data);
            } catch (Exception e) {
            }
        }
    }
    
    @Override
    public void unregisterInstance() {
        // Subscribe listener removal is wrapped in a catch-all. The user-action listener is
        // removed only when it was added and a context is still reachable.
        super.unregisterInstance();
        try {
            SubscribeManager.getInstance().removeListener(this);
        } catch (Throwable e) {
        }
        Context context = (contextRef != null) ? contextRef.get() : null;
        if (context != null) {
            if (listening) {
                UserActionManager.getInstance(context).removeListener(this);
            }
        }
        if (accountManager != null) {
            accountManager.removeStateListener(this);
        }
    }

    /**
     * Maps true to 1 and false to 0 for the status field of page events.
     */
    private static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    @Override
    public void onUserActionDone(int retCode, int action, FollowAction actionInfo) {
        // Return codes 0 and 1009 both take the success path. Only a positive user id produces a
        // user_action event, and only a follow, not an unfollow, passes the action to a
        // WebDetailHost.
        if (retCode == 0 || retCode == 1009) {
            if(actionInfo != null && actionInfo.userId > 0) {
                notifyPageState("user_action", actionInfo.userId, boolToInt(actionInfo.isFollowing()));
                if (actionInfo.isFollowing()) {
                    Context context = contextRef != null ? contextRef.get() : null;
                    WebDetailHost host = context instanceof WebDetailHost ? (WebDetailHost) context : null;
                    if (host != null) {
                        host.setAccountListener(actionInfo);
                    }
                }
            }
        }
        
    }

    @Override
    public void onUserUpdated(int retCode, FollowAction actionInfo) {
    }

    private void notifyPageState(String type, long id, int status) {
        // Does nothing until this bridge is listening, which is set by addEventListener for
        // page_state_change or by doFollow. A non-positive id or null type is also dropped.
        if (id <= 0 || type == null || !listening)
            return;
        try {
            JSONObject o = new JSONObject();
            o.put("type", type);
            o.put("id", id);
            o.put("status", status);
            sendEvent("page_state_change", o);
        } catch (Exception e) {
        }
    }

    private void notifySubscribeChanged(String type, JSONObject data, boolean self) {
        if (data == null)
            return;
        long id = parseLongField(data, "id");
        int status = data.optInt("status", -1);
        // Status must be exactly 0 or 1, and a missing status defaults to -1 and is rejected. For
        // example, {"id":"5"} without a status is ignored.
        if (id <= 0 || status != 0 && status != 1)
            return;
        // Native side effects run only when the host or top page is active; the broadcast below
        // runs regardless.
        if (isHostOrTopActive()) {
            if ("pgc_action".equals(type)) {
                CallbackCenter.notifyCallback(BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE,
                        BaseAppData.TYPE_SUBSCRIBE_PGC_ADD_OR_DELETE, status != 0, id);
                SubscribeManager.getInstance().setSubscribed(id, status != 0);
            }else if ("forum_action".equals(type)) {
                boolean isSubscribed = status != 0;
                String source = data.optString("from", "");

                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("forum_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The label is follow or unfollow, with _from appended when present. For example,
                // status 1 with from card gives follow_card, and an empty from gives follow.
                EventLogger.onEventWithExtra(contextRef.get(), "forum_detail",
                        isSubscribed ? "follow" + ((StringUtils.isEmpty(source) ? "" : "_" + source)) :
                        "unfollow" + ((StringUtils.isEmpty(source) ? "" : "_" + source)), id, 0,
                        extJson);
            } else if ("concern_action".equals(type)) {
                boolean isSubscribed = status != 0;
                String source = data.optString("from", "");

                JSONObject extJson = new JSONObject();
                try {
                    extJson.put("concern_id", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventLogger.onEventWithExtra(contextRef.get(), "concern_page",
                        isSubscribed ? "follow" + ((StringUtils.isEmpty(source) ? "" : "_" + source)) :
                        "unfollow" + ((StringUtils.isEmpty(source) ? "" : "_" + source)), id, 0,
                        extJson);
            }
        }
        // self 为 true 时不通知自身
        for (WebJsBridge bridge : instances) {
            // Every ArticleJsBridge instance gets the event, except this one when self is true.
            // Other base bridges are skipped.
            ArticleJsBridge jsBridge = (bridge instanceof ArticleJsBridge) ? (ArticleJsBridge) bridge
                    : null;
            if (jsBridge == null)
                continue;
            if (self && jsBridge == this)
                continue;

            jsBridge.notifyPageState(type, id, status);
        }
    }
    
    @Override
    public boolean isToutiaoDomain(String host) {
        if (host != null && host.startsWith("file:///android_asset/article/")) 
            return true;
        return super.isToutiaoDomain(host);
    }
    
    @Override
    protected boolean isBrowserContext(Context context) {
        // Detail hosts count as browser contexts in addition to whatever the base class accepts.
        return context instanceof WebDetailHost || super.isBrowserContext(context);
    }
    
    protected AppData articleSettings;
    
    /**
     * Cached login state, read by is_login and refreshed in onFinish.
     */
    private boolean loggedIn = false;
    /**
     * True once this bridge is registered as a user-action listener. It gates notifyPageState and
     * guards against double registration and unmatched removal.
     */
    private boolean listening = false;
    
    /**
     * Subscribe requests awaiting a result, as pairs of id and callback id. There is at most one
     * entry per id, in request order.
     */
    private LinkedList<Pair<Long, String>> pendingSubscribes = new LinkedList<Pair<Long, String>>();
    /**
     * Last share accepted by saveShareInfo.
     */
    private ShareData pendingShare = null;
    private AccountManager accountManager;

    private boolean saveShareInfo(JSONObject data) {
        Activity activity = getActivity();
        // Only an activity that is a WebDetailHost may store share data.
        if (data == null || !(activity instanceof WebDetailHost))
            return false;
        ShareData share = new ShareData();
        try {
            share.fillFromJson(data);
            // Both platform and targetUrl are required. fillFromJson failures are caught, so bad
            // data answers false and leaves pendingShare unchanged.
            if (StringUtils.isEmpty(share.platform) || StringUtils.isEmpty(share.targetUrl)) {
                return false;
            }
            pendingShare = share;
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    private void playNativeVideo(JSONObject data, String callbackId) {
        if (data == null)
            return;
        int alpha = 0;
        int left = 0;
        int top = 0;
        String vid = "";
        int sp = 0;
        try {
            vid = data.optString("vid");
            sp = data.optInt("sp");
            // frame[2] and frame[3] become alpha and top, and left is read from the status field.
            // A missing frame throws after vid and sp are read, so alpha, top and left stay 0.
            JSONArray array = data.optJSONArray("frame");
            alpha = array.optInt(2);
            top = array.optInt(3);
            left = data.optInt("status");
        } catch (Exception e) {
        }
        Context context = (contextRef != null) ? contextRef.get() : null;
        WebDetailHost host = context instanceof WebDetailHost ? (WebDetailHost) context : null;
        if (host != null) {
            host.playNativeVideo(vid, sp, alpha, top, left, callbackId);

        }

    }

    public void sendVideoHeight(String vid, int height, String callbackId) {
        // Replies only with a positive height and a callback id. The payload carries vid, while
        // sendHeight uses the key url.
        if (height <= 0 || StringUtils.isEmpty(callbackId))
            return;
        try {
            JSONObject result = new JSONObject();
            result.put("code", 1);
            result.put("height", height);
            result.put("vid", vid);
            sendCallback(callbackId, result);
        } catch (Exception e) {
        }
    }
    
    private void playVideo(JSONObject data, String callbackId) {
        if (data == null)
            return;
        int alpha = 0;
        int top = 0;
        String vid = "";
        try {
            // The url field is passed on as the video identifier, and the frame handling matches
            // playNativeVideo.
            vid = data.optString("url");
            JSONArray array = data.optJSONArray("frame");
            alpha = array.optInt(2);
            top = array.optInt(3);
        } catch (Exception e) {
        }
        Context context = (contextRef != null) ? contextRef.get() : null;
        WebDetailHost host = context instanceof WebDetailHost ? (WebDetailHost) context : null;
        if (host != null) {
            host.playVideo(vid, alpha, top, callbackId);

        }

    }

    public void sendHeight(String vid, int height, String callbackId) {
        // Same reply shape as sendVideoHeight, keyed url for the page's playVideo calls.
        if (height <= 0 || StringUtils.isEmpty(callbackId))
            return;
        try {
            JSONObject result = new JSONObject();
            result.put("code", 1);
            result.put("height", height);
            result.put("url", vid);
            sendCallback(callbackId, result);
        } catch (Exception e) {
        }
    }

    private void refreshDone(JSONObject data) {
        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null)
            return;
        // 暂时不处理
    }

    private void onLoaded() {
        Fragment fragment = fragmentRef != null ? fragmentRef.get() : null;
        if (fragment == null)
            return;
        // 暂时不处理
    }

    public void parseMessageQueue(String msg) {
        // Only stores the string; nothing is parsed.
        source = msg;
    }

    /**
     * Reads the field as a string so both JSON numbers and numeric strings work, for example 42 or
     * "42" gives 42. Empty, absent, fractional ("1.5") or non-numeric values, and a null object,
     * all give 0.
     */
    public static long parseLongField(JSONObject params, String key) {
        long ret = 0;
        String value = null;
        if (params == null)
            return ret;
        value = params.optString(key);
        try {
            ret = Long.valueOf(value);
        } catch (NumberFormatException e) {
        }
        return ret;
    }

}
