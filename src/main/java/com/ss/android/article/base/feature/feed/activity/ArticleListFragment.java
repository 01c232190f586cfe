/*
 * Abstract base fragment that shows a pull-to-refresh feed of CellRef items, routes taps on those
 * cells, runs the dislike flow and prunes hidden, disliked or expired cells from the list. Every
 * change to the feed goes through listCache; refreshWithPosition walks it, removes dead cells,
 * moves the last-read mark and lastKey onto surviving cells, and then hands the list to the
 * adapter. The dislike flow passes the chosen cell through pendingRef: onDislikeClick, the dislike
 * dialog or onPanelDisliked set it, handleDislike logs, sends, animates or removes it, and then
 * clears it. Lifecycle order matters: onCreateView fetches AppData, onViewCreated builds the
 * views, onActivityCreated creates the helpers and registers listeners, and onDestroy unregisters
 * them and drains the handler. Subclasses supply the layout, list type, tip display, item action
 * and the data and state hooks.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.animation.ValueAnimator;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.MessageHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListRecyclerView;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.action.ActionDispatcher;
import com.ss.android.action.comment.CommentDialog;
import com.ss.android.ad.model.AdActionHelper;
import com.ss.android.article.base.danmaku.DanmakuListener;
import com.ss.android.article.base.feature.action.dislike.DislikeDialog;
import com.ss.android.article.base.feature.app.cache.ArticleDbHelper;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.feedlist.FeedListView;
import com.ss.android.article.base.feature.command.CommandHandler;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.feed.model.FeedPanel;
import com.ss.android.article.base.feature.feed.model.StringFlagPair;
import com.ss.android.article.base.feature.feed.presenter.ArticleActionHandler;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.LastReadDataManager;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.model.ActionAd;
import com.ss.android.article.base.feature.model.BaseAd;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.FeedDownloadAd;
import com.ss.android.article.base.feature.model.VideoAppAd;
import com.ss.android.article.base.feature.video.AutoPlayCoordinator;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.HeightAnimationHelper;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.PullToRefreshHeaderAnimator;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.base.utils.UrlUtils;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.ui.view.ListRefreshCallback;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.ClickUtils;
import com.ss.android.common.util.ResumeHelper;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemAction;
import com.ss.android.model.ItemId;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.appbase.AdLogger;
import com.ss.android.newmedia.appbase.AdsAppBaseActivity;
import com.ss.android.newmedia.appbase.LoadingStateView;
import com.ss.android.newmedia.util.AdUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed updates from AppData, panel commands from CommandHandler and cell taps from the adapter all
 * arrive through the interfaces listed here and end up editing listCache.
 */
public abstract class ArticleListFragment extends BaseFragment implements MessageHandler.Callback,
        PullToRefreshBase.OnStartPullEventListener, com.handmark.pulltorefresh.library.ViewScrollNotifier.OnViewScrollListener, AppData.ActionListener,
        CommandHandler.CommandListener, CellEvent
{
    /**
     * Set to the host activity in onActivityCreated and null before then. showTipInternal checks
     * whether it is a MainFeedController before it shows a tip.
     */
    public Context context;
    /**
     * This is the single list that getCellRefs returns in this class. Every pruning step edits it
     * in place, and refreshWithPosition then passes the same list object to adapter.setCellList.
     */
    public final List<CellRef> listCache;
    /**
     * Not assigned in this class. Whatever value it holds when onViewCreated runs goes to the
     * header animator, and the value it holds at each dislike goes to that dislike's height-update
     * listener.
     */
    protected ListRefreshCallback loadingStatus;
    /**
     * handleDislike sets this from hasPlaceholder before it removes an off-screen cell, and every
     * refreshWithPosition pass resets it to false.
     */
    protected boolean hasNoData = false;
    /**
     * setRefreshTime writes the current epoch milliseconds here, or 0 when no reload is pending.
     */
    protected long lastRefreshTime = 0;
    /**
     * Last state passed to setScrollState. The adapter's load-more is switched on only while this
     * equals 2.
     */
    protected int scrollState;

    protected View rootView;
    public ExtendRecyclerView recyclerView;
    protected PullToRefreshListRecyclerView pullRefreshView;
    /**
     * Wraps the footer content that onViewCreated inflates. It starts hidden, and its retry
     * handler reloads the list through refreshData.
     */
    public FooterHolder footerHolder;
    /**
     * bindAdapter casts this to CellRecyclerAdapter, so any adapter a subclass passes in must also
     * be that type, or the cast throws.
     */
    protected FeedListView adapter;

    /**
     * Key of a marked cell. When refreshWithPosition removes that cell, the mark moves to the next
     * cell it keeps, or becomes null if no cell follows.
     */
    protected String lastKey;
    protected ResumeHelper resumeHelper;
    /**
     * Receives the dislike ItemAction that sendDislikeAction builds.
     */
    protected ActionDispatcher dislikeSender;
    protected CommentDialog actionManager;
    protected AppData adManager;
    protected ArticleActionHandler presenter;
    /**
     * Reset in onActivityCreated. onPanelUpdated passes its cursor on as a panel id.
     */
    protected final FeedListState queryPresenter = new FeedListState();
    protected CommentInputPresenter detailPresenter;

    /**
     * The cell currently going through a dislike. onDislikeClick stores the real display ref,
     * onPanelDisliked stores the matching panel cell, and handleDislike clears it once it is done.
     */
    protected CellRef pendingRef;
    /**
     * The last cell for which showDislikeSuccess showed its toast.
     */
    protected CellRef lastDislikedRef;
    /**
     * Adapter position of the most recent dislike tap.
     */
    protected int lastPosition;

    protected WindowManager windowManager;
    protected AccountManager account;
    protected ActionListener dislikeHelper;
    private final int pageSize = 200;
    /**
     * Reset to false, together with pendingReload and isLoading, each time onActivityCreated runs.
     */
    public boolean hasNotified = false;
    protected boolean pendingReload = false;
    protected int refreshMode = 1;
    /**
     * Bound to the main looper, so timeoutTask runs on the UI thread. onDestroy removes every
     * pending callback and message.
     */
    protected MessageHandler handler = new MessageHandler(Looper.getMainLooper(), this);
    protected boolean autoRefresh;

    protected PullToRefreshHeaderAnimator loadingHelper;
    protected AdActionHelper tipsAd;
    protected String restTip;
    protected long lastTimestamp;
    protected boolean isLoading = false;
    protected boolean isFeedCacheEnabled;
    protected TextView footerText;
    protected TextView footerMore;

    protected ViewGroup emptyLoadView;
    protected NoDataView noDataView;
    protected boolean isActive = true;
    /**
     * Registered with CallbackCenter for the new-list event in onActivityCreated and unregistered
     * in onDestroy, so it receives the event only between those two calls.
     */
    protected EventListener eventListener = new FeedEventListener(this);
    /**
     * Posted after a tip is shown when resetTimeout is true. It is cancelled when a pull starts,
     * when hideLoading runs, when another tip replaces the current one, and on destroy.
     */
    protected Runnable timeoutTask;
    /**
     * Given to the no-data view when showNoData creates it lazily.
     */
    protected View.OnClickListener retryListener;
    /**
     * Attached to each row-collapse animator that handleDislike starts.
     */
    protected HeightAnimationHelper.AnimationEndCallback animationListener;
    /**
     * CommandHandler singleton. onActivityCreated adds this fragment as a listener and onDestroy
     * removes it.
     */
    private CommandHandler listenerRegistry;
    protected SubscribedVideoPgcManager feedPresenter;

    /**
     * The list and the three callback objects are created here, each holding this fragment, so
     * they already exist before any view or activity callback runs.
     */
    public ArticleListFragment()
    {
        listCache = new ArrayList<CellRef>();
        timeoutTask = new DelayedRefreshTask(this);
        retryListener = new RefreshClickListener(this);
        animationListener = new AnimationEndCallback(this);
    }

    /**
     * Takes the adapter a subclass built and puts it on the list.
     */
    protected void attachAdapter(FeedListView adapter)
    {
        this.adapter = adapter;
        bindAdapter();
    }

    /**
     * The FeedListView is cast so it can be set on the RecyclerView. With an item-view cache size
     * of 0, a row that scrolls off screen is not kept bound in the cache, so it is bound again
     * when it comes back.
     */
    protected void bindAdapter()
    {
        CellRecyclerAdapter fa = (CellRecyclerAdapter) adapter;
        recyclerView.setAdapter(fa);
        recyclerView.setItemViewCacheSize(0);
    }

    protected void showTip(String content)
    {
        showTipTimed(content, true);
    }

    /**
     * In this class resetTimeout is not read: the content goes straight to the subclass's
     * onTipShow.
     */
    protected void showTipTimed(String content, boolean resetTimeout)
    {
        onTipShow(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adManager = AppData.getInstance();
        return inflater.inflate(getLayoutId(), container, false);

    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.rootView = rootView;

        emptyLoadView = (ViewGroup) this.rootView.findViewById(R.id.empty_load_view);
        // The view with id recycler_view is the pull-to-refresh wrapper. The actual
        // ExtendRecyclerView is taken from it a few lines below.
        pullRefreshView = (PullToRefreshListRecyclerView) this.rootView.findViewById(R.id.recycler_view);
        // The animator receives loadingStatus as it stands right now. Assigning that field after
        // this point does not reach this animator.
        loadingHelper = new PullToRefreshHeaderAnimator(rootView.getContext(), loadingStatus);
        // Lets the user keep scrolling the list while the refresh header is open.
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        recyclerView = pullRefreshView.getRefreshableView();

        // Two scroll hooks are attached: a standard RecyclerView scroll listener and the
        // ExtendRecyclerView scroll listener used for loading more.
        recyclerView.addOnScrollListener(new ScrollListener(this));
        recyclerView.addScrollListener(new LoadMoreListener(this));

        pullRefreshView.setOnViewScrollListener(this);


        // The footer is inflated against the list for its layout params but not attached.
        // addFooterView then adds it to the list, and it is hidden at once until a load state
        // needs it.
        View footer = inflater.inflate(R.layout.list_footer, recyclerView, false);
        footerText = (TextView) footer.findViewById(R.id.ss_text);
        footerMore = (TextView) footer.findViewById(R.id.ss_more);
        View footerContent = footer.findViewById(R.id.ss_footer_content);
        footerHolder = new FooterHolder(footerContent);
        recyclerView.addFooterView(footer, null, false);
        footerHolder.hide();
        pullRefreshView.setOnStartPullEventListener(this);
    }


    protected void onPrepareLoad() {
    }

    /**
     * When the user starts to pull, a pending tip timeout is cancelled and the header is reset, so
     * a collapse that was still scheduled cannot run in the middle of the gesture.
     */
    @Override
    public void onStartPullEvent() {
        if (this.loadingHelper != null) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.loadingHelper.resetHeader(pullRefreshView);
        }
    }

    /**
     * Does nothing until onViewCreated has created the pull view.
     */
    public void setDisableTemporarily(boolean disableTemporary) {
        if (this.pullRefreshView != null) {
            this.pullRefreshView.setDisableTemporarily(disableTemporary);
        }
    }

    public void onListReady() {
    }

    @Override
    public void onStop() {
        // Stops the no-data view's animation, if that view has been created, whenever the fragment
        // stops.
        super.onStop();
        if (this.noDataView != null) {
            this.noDataView.stopAnimation();
        }
        return;
    }

    /**
     * Does nothing unless the empty-load view in the layout is a LoadingFlashView.
     */
    public void showLoadingFlash() {
        if (emptyLoadView instanceof LoadingFlashView){
            ((LoadingFlashView) emptyLoadView).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.hasNotified = false;
        this.pendingReload = false;
        this.isLoading = false;
        this.context = getActivity();
        // getCellRefs and getListState can be overridden, so both are null-checked before they are
        // cleared.
        if (this.getCellRefs() != null) {
            this.getCellRefs().clear();
        }

        if (this.getListState() != null) {
            this.getListState().reset();
        }

        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.presenter = new ArticleActionHandler(this.context);
        this.dislikeSender = new ActionDispatcher(this.context);
        this.resumeHelper = new ResumeHelper(this.getActivity());
        this.account = AccountManager.getInstance();
        this.listenerRegistry = CommandHandler.getInstance(this.context);
        this.listenerRegistry.addListener(this);
        // adManager must already be set by onCreateView, because it is used here without a null
        // check.
        adManager.addActionListener(this);

        feedPresenter = SubscribedVideoPgcManager.getInstance(getActivity());

        CallbackCenter.registerListener(BaseAppData.TYPE_SEND_NEW_LIST_EVENT, eventListener);
    }


    @Override
    public void onResume() {
        if (this.resumeHelper != null) {
            this.resumeHelper.onResume();
        }

        super.onResume();
    }

    /**
     * Hides the no-data view if it exists and shows the list again.
     */
    public void hideNoData() {
        if (this.noDataView != null) {
            this.noDataView.setVisibility(View.GONE);
        }

        UIUtils.setViewVisibility(recyclerView, View.VISIBLE);
    }

    /**
     * The no-data view is created on first use with the retry listener. If it cannot be created,
     * the method returns and leaves the loading view and the list as they are. Otherwise both are
     * hidden and the no-data view is brought to the front.
     */
    public void showNoData() {
        if (this.noDataView == null) {
            this.noDataView = ViewUtils.showNoData(this.getView(), this.retryListener);
            if (this.noDataView == null) {
                return;
            }
        }

        UIUtils.setViewVisibility(emptyLoadView, View.GONE);
        UIUtils.setViewVisibility(recyclerView, View.GONE);
        this.noDataView.bringToFront();
        this.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        if (this.resumeHelper != null) {
            this.resumeHelper.onDestroy();
        }
        CallbackCenter.unregisterListener(BaseAppData.TYPE_SEND_NEW_LIST_EVENT, eventListener);

        this.actionManager = null;
        if (this.listenerRegistry != null) {
            this.listenerRegistry.removeListener(this);
        }

        // A null token removes every callback and message, timeoutTask included.
        this.handler.removeCallbacksAndMessages(null);
        if (this.loadingHelper != null) {
            this.loadingHelper.cancel();
        }

        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed to super only while the view is valid, so results that arrive after
        // the view is gone are dropped.
        if (isViewValid()) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Default category is null. Subclasses override it, and onCellClick puts the value into the
     * go_detail logs.
     */
    public String getCategoryName() {
        return null;
    }


    protected abstract void onItemAction(final int position, CellRef cellRef, View loadingLayout, CellEvent.ClickParams params);

    protected abstract void onTipShow(String content);


    /**
     * Taps are throttled by ClickUtils. Missing params are replaced with all-false defaults, the
     * ad click is logged, and the cell is then routed: download-ad landing pages, highlighted
     * articles, open_url deep links, and finally the subclass's onItemAction.
     */
    @Override
    public void onCellClick(final int position, View loadingLayout, CellEvent.ClickParams params) {
        if (ClickUtils.isClickAllowed() && adapter != null) {
            if (params == null) {
                // With these defaults params.logged is false when logClick reads it.
                params = new CellEvent.ClickParams(false, false, null);
            }
            // The click is logged before any routing, so even a click that a later branch handles
            // and returns from has already been counted.
            logClick(position, params.logged);
            CellRef cellRef = null;
            Object temp = this.adapter.getItem(position);
            if (temp instanceof CellRef) {
                cellRef = (CellRef) temp;
                // Called on every clicked CellRef, before the type checks.
                cellRef.disableAdExprie();

                // This action-ad branch only logs and does not return. After it, the cell still
                // goes through the article checks below.
                if (cellRef.cellType == 0 && cellRef.adType == 3) {
                    ActionAd actionAd ;
                    actionAd = cellRef.actionAd;
                    if (actionAd != null && actionAd.isValid()) {
                        JSONObject extraObj = new JSONObject();
                        try {
                            // An empty log_extra is stored as "" so the key is present in every
                            // event.
                            if (TextUtils.isEmpty(actionAd.logExtra)) {
                                extraObj.put("log_extra", "");
                            } else {
                                extraObj.put("log_extra", actionAd.logExtra);
                            }
                        } catch (Exception e) {
                        }

                        // Only action ads with actionType 1 log these two events. Other valid
                        // action ads log nothing here.
                        if (cellRef.actionAd.actionType == 1) {
                            EventLogger.logEvent(this.context, "feed_call", "detail_show", actionAd.adId, (long) actionAd.actionType, extraObj);
                            EventLogger.logEvent(this.context, "embeded_ad", "show_over", actionAd.adId, (long) actionAd.actionType, extraObj);
                        }
                    }
                }  else if (cellRef.cellType == 0
                        && cellRef.article.adModel != null
                        && cellRef.article.adModel instanceof FeedDownloadAd) {

                    FeedDownloadAd ad = (FeedDownloadAd)cellRef.article.adModel;

                    // The ad type picks the event tag: "action" logs under feed_call, "app" under
                    // feed_download_ad and "web" under embeded_ad. Other types log nothing, but
                    // the landing page below still opens.
                    if("action".equals(ad.type)){
                        JSONObject extraObj = new JSONObject();
                        try {
                            if(TextUtils.isEmpty(ad.logExtra)){
                                extraObj.put("log_extra","");
                            }else{
                                extraObj.put("log_extra",ad.logExtra);
                            }

                            AdLogger.addExtraInfo(extraObj);
                            EventLogger.logEvent(context, "feed_call", "detail_show", ad.adId, ad.actionType, extraObj);
                        }catch (Exception e){
                        }
                    }else if("app".equals(ad.type)){
                        JSONObject extraObj = new JSONObject();

                        // In this branch the shared ad info is added before log_extra is set. In
                        // the other two branches it is added after.
                        AdLogger.addExtraInfo(extraObj);

                        try {
                            if(TextUtils.isEmpty(ad.logExtra)){
                                extraObj.put("log_extra","");
                            }else{
                                extraObj.put("log_extra",ad.logExtra);
                            }

                            EventLogger.logEvent(context,"feed_download_ad", "detail_show", ad.adId, ad.actionType, extraObj);
                        }catch (Exception e){
                        }
                    }else if("web".equals(ad.type)){
                        JSONObject extraObj = new JSONObject();
                        try {
                            if(TextUtils.isEmpty(ad.logExtra)){
                                extraObj.put("log_extra","");
                            }else{
                                extraObj.put("log_extra",ad.logExtra);
                            }

                            AdLogger.addExtraInfo(extraObj);

                            EventLogger.logEvent(context,"embeded_ad", "detail_show", ad.adId, ad.actionType, extraObj);
                        }catch (Exception e){
                        }
                    }
                    // Every FeedDownloadAd cell ends here: the landing page is opened and the
                    // method returns, so onItemAction is not called for these cells.
                    openAdLanding(context, ad);
                return;
                }
                
                // Only article cells and cells of type -3 go past this point. A tap on any other
                // type produces nothing beyond the logging above.
                if (cellRef.isArticle() || cellRef.cellType == -3) {
                    Article article = cellRef.article;
                    if (article != null) {
                        // Click tracking URLs are sent only for cells with a positive ad id.
                        if (cellRef.adId > 0) {
                            AdUtils.sendTrackUrls(cellRef.adClickTrackUrl, context, true);
                        }
                        // A highlighted article opens directly in BrowserActivity and returns. If
                        // anything in this block throws, for example Uri.parse on a null
                        // articleUrl, a warning is logged and the click falls through to the
                        // open_url and onItemAction steps.
                        if (article.hasHighlightFlag()) {
                            try {
                                JSONObject eventExtra = new JSONObject();
                                try {
                                    eventExtra.put("item_id", article.itemId);
                                    eventExtra.put("aggr_type", article.subType);
                                } catch (JSONException e) {
                                    // ignore
                                }

                                String category = getCategoryName();
                                // The first go_detail goes through EventLogger. The same data,
                                // plus the entry fields and log_pb, is sent again through AppLog
                                // below.
                                EventLogger.logEvent(getActivity(), "go_detail", category, article.groupId, cellRef.adId, eventExtra);

                                JSONObject obj = new JSONObject();
                                JsonUtils.putAll(obj, eventExtra);
                                // putPairs takes alternating keys and values. Here that gives four
                                // fields, one of them the staging flag "1".
                                JsonUtils.putPairs(obj, "enter_from", CategoryLogUtils.getEnterFrom(category),
                                        "category_name", CategoryLogUtils.getCategoryName(category),
                                        "group_id", String.valueOf(article.groupId),
                                        "_staging_flag", "1");
                                JsonUtils.putObject(obj, "log_pb", article.logPb);
                                AppLog.onEvent("go_detail", obj);

                                Intent intent = new Intent(context, BrowserActivity.class);
                                intent.putExtra("use_swipe", true);
                                intent.putExtra("use_anim", true);
                                intent.putExtra("show_toolbar", true);
                                intent.putExtra("ad_id", cellRef.adId);
                                intent.setData(Uri.parse(article.articleUrl));
                                if (!StringUtils.isEmpty(article.source)) {
                                    intent.putExtra("title", article.source);
                                }
                                startActivity(intent);
                                return;
                            } catch (Exception e) {
                                Logger.w("ArticleListFragment", "open article for natant_level=4 exception: " + e);
                            }
                        }


                        // Deep-link path: local schemes are rewritten and the subclass's URL
                        // params are appended before the URL is tried. Success logs
                        // open_url_success and returns. A failed open or an exception logs
                        // open_url_fail and continues to onItemAction.
                        if (!StringUtils.isEmpty(article.openUrl)) {
                            JSONObject logExtraObj = new JSONObject();
                            try {
                                if (TextUtils.isEmpty(cellRef.logExtra)) {
                                    logExtraObj.put("log_extra", "");
                                } else {
                                    logExtraObj.put("log_extra", cellRef.logExtra);
                                }
                            } catch (Exception e) {
                            }

                            AdLogger.addExtraInfo(logExtraObj);
                            String openUrl = AdsAppBaseActivity.replaceLocalScheme(article.openUrl);
                            try {
                                String urlParam = getUrlParams();
                                if (!StringUtils.isEmpty(urlParam)) {
                                    // This is skipped when getUrlParams returns null or empty,
                                    // which is the default in this class.
                                    openUrl = UrlUtils.appendQueryParam(openUrl, urlParam, null);
                                }

                                if (AdUtils.tryOpenUrl(getActivity(), openUrl)) {
                                    EventLogger.logEvent(this.context, "embeded_ad", "open_url_success", cellRef.adId, 1, logExtraObj);
                                    return;
                                }
                            } catch (Exception e) {
                                Logger.w("ArticleListFragment", "open article with open_url " + article.openUrl + " " + e);
                            }
                            EventLogger.logEvent(this.context, "embeded_ad", "open_url_fail", cellRef.adId, 1, logExtraObj);
                        }

                        if (article.getGroupFlags() != 0) {
                        }

                        // Reached for article and type -3 cells that no earlier branch returned
                        // from.
                        this.onItemAction(position, cellRef, loadingLayout, params);
                    }
                }
            }
        }
    }

    /**
     * Default is null, so no extra query is appended to open_url links unless a subclass overrides
     * this.
     */
    public String getUrlParams() {
        return null;
    }

    /**
     * Opens the ad's openUrl in BrowserActivity only when it is an http URL. Any other scheme, a
     * null context or a null ad does nothing.
     */
    public void openAdLanding(final Context context, BaseAd articleItem){
        if(context == null || articleItem == null) {
            return ;
        }

        if(TtUtils.isHttpUrl(articleItem.openUrl)){
            Intent intent = new Intent(context,BrowserActivity.class);
            intent.setData(Uri.parse(articleItem.openUrl));

            if(!StringUtils.isEmpty(articleItem.title)){
                intent.putExtra("title",articleItem.title);
            }

            // The download extras are attached only when AppData allows the in-app download
            // manager.
            if(AppData.getInstance().isAllowInsideDownloadManager()){
                intent.putExtra("bundle_is_from_app_ad", true);
                intent.putExtra("bundle_app_ad_from", 2);
                intent.putExtra("bundle_download_url",articleItem.downloadUrl);
                intent.putExtra("bundle_download_app_name",articleItem.appName);
                // The ad id goes in twice: as a string under the download-extra key and as a long
                // under ad_id.
                intent.putExtra("bundle_download_app_extra",String.valueOf(articleItem.adId));
                intent.putExtra("bundle_download_app_log_extra",articleItem.logExtra);
                intent.putExtra("package_name",articleItem.packageName);
                intent.putExtra("bundle_app_package_name",articleItem.packageName);
                intent.putExtra("ad_id",articleItem.adId);
            }

            intent.putExtra("use_swipe",true);
            context.startActivity(intent);
        }
    }




    /**
     * Logs an ad click only for article cells with a positive group id and a positive ad id.
     * Download-ad cells log click_landingpage and all others log click. If building the extra JSON
     * fails, null is passed as the extra.
     */
    private void logClick(int position, boolean clickEventLogged) {
        if (getActivity() == null) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof CellRef) {
            CellRef cellRef = (CellRef) item;
            if (cellRef.article == null || !cellRef.isArticle() || cellRef.article.groupId <= 0 || cellRef.adId <= 0) {
                return;
            }
            JSONObject logExtraObj = new JSONObject();
            try {
                if (TextUtils.isEmpty(cellRef.logExtra)) {
                    logExtraObj.put("log_extra", "");
                } else {
                    logExtraObj.put("log_extra", cellRef.logExtra);
                }
                AdLogger.addExtraInfo(logExtraObj);
            } catch (Exception e) {
                logExtraObj = null;
            }

            if (cellRef.cellType == 0
                    && cellRef.article.adModel != null
                    && cellRef.article.adModel instanceof FeedDownloadAd) {
                EventLogger.logEvent(this.context, "embeded_ad", "click_landingpage", cellRef.adId, 0, logExtraObj);
            } else {
                EventLogger.logEvent(this.context, "embeded_ad", "click", cellRef.adId, 0, logExtraObj);
            }
        }
    }

    @Override
    public void onCellEvent(int position, View loadingLayout, Object... params) {
    }

    @Override
    public void onItemChanged(int position, View view, CellEvent.ItemState state) {
    }

    /** A cell's data changed (a digg undone, say): its row is bound again. */
    @Override
    public void onCellChanged(CellRef cell) {
        // indexOf matches by equals. refreshAt then prunes the whole list, not only this row, and
        // rebinds it.
        int position = getCellRefs() != null ? getCellRefs().indexOf(cell) : -1;
        if (position >= 0) {
            refreshAt(position);
        }
    }

    @Override
    public int getSource() {
        return getListType();
    }

    @Override
    public void onDislikeClick(int position, View container, int adType, final DislikeDialog.DislikeCallback callback) {
        if (adapter != null) {
            CellRef cellRef = null;
            Object item = adapter.getItem(position);
            if (item instanceof CellRef) {
                cellRef = (CellRef) item;
            }

            if (cellRef != null) {
                // pendingRef and lastPosition are written before the adType checks, so they stay
                // set even when the method returns early.
                this.pendingRef = CellRef.getRealDisplayRef(cellRef);
                lastPosition = position;
                switch (adType) {
                    case 0:
                        if (cellRef.article == null && cellRef.actionAd == null) {
                            return;
                        }
                        break;
                    case 10:
                        if (cellRef.adId <= 0) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
                final JSONObject logExtraObj = JsonUtils.newJsonObjectFromPairs("position", "list", "section", "list_more");
                // Cells without an article log group id 0.
                long groupId = cellRef.article != null ? cellRef.article.groupId : 0;
                // With no filter words the dislike is applied at once with the toast enabled.
                // Otherwise a dialog lets the user pick reasons, and its listener wraps the
                // caller's callback.
                if (cellRef.filterWords.size() == 0) {
                    EventLogger.logEvent(this.context, "dislike", "menu_no_reason", groupId, 0, logExtraObj);
                    this.handleDislike(true, null);
                } else {
                    EventLogger.logEvent(this.context, "dislike", "menu_with_reason", groupId, 0, logExtraObj);
                    final DislikeDialog dialog = new DislikeDialog(getActivity(), cellRef);
                    dialog.setCallback(new DislikeResultListener(this, callback));
                    dialog.show();
                }
            }
        }
    }

    @Override
    public AutoPlayCoordinator getAutoPlayCoordinator() {
        return null;
    }

    @Override
    public List<CellRef> getCellRefs() {
        return this.listCache;
    }

    public FeedListState getListState() {
        return this.queryPresenter;
    }

    @Override
    public  VideoDetailPage.CellRemovedListener getCellRemovedListener(){
        return new ShowPanelCallback(this);
    }

    @Override
    public boolean isVideoEnabled(){
        return  true;
    }

    public void notifyAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    protected void onBeforeDislike() {
    }

    /**
     * Applies the dislike stored in pendingRef and does nothing if it is null. checkSame decides
     * whether the success toast shows. An empty section logs position "list", otherwise "detail"
     * with that section. After logging, it sends the action, removes the row (animated or
     * directly), deletes persisted cells and clears pendingRef.
     */
    protected void handleDislike(boolean checkSame, String section) {
        if (this.pendingRef != null) {
            this.onBeforeDislike();
            int cellType = this.pendingRef.cellType;
            boolean dislike = false;
            if (cellType == 0) {
                FeedItem article = this.pendingRef.article;
                if (article == null) {
                    return;
                }

                // For type 0 the sticky flag toggles, so a second call undoes the first. dislike
                // is true only when sticky becomes true, and refreshWithPosition later drops
                // sticky articles when shouldRemoveExpired is true.
                article.sticky = !article.sticky;
                dislike = article.sticky;
                JSONObject logExtraObj = new JSONObject();
                String strLabel = "confirm_no_reason";
                try {
                    if (TextUtils.isEmpty(section)) {
                        logExtraObj.put("position", "list");
                    } else {
                        logExtraObj.put("position", "detail");
                        logExtraObj.put("section", section);
                    }
                    if (pendingRef.filterWords.size() <= 0) {
                        strLabel = "confirm_no_reason";
                    } else {
                        JSONArray array = new JSONArray();
                        boolean reason = false;
                        // Only filter words whose flag is set count as reasons. If none is set,
                        // the label stays confirm_no_reason even though words exist.
                        for (StringFlagPair w : this.pendingRef.filterWords) {
                            if (w.flag) {
                                reason = true;
                                array.put(w.first);
                            }
                        }
                        if (reason) {
                            strLabel = "confirm_with_reason";
                            logExtraObj.put("dislike_reason", array);
                        } else {
                            strLabel = "confirm_no_reason";
                        }

                    }
                } catch (JSONException e) {

                }

                EventLogger.logEvent(context, "dislike", strLabel, article.groupId, 0, logExtraObj);

            } else if (cellType == 10) {
                // Type 10 also toggles, but its events always use the confirm_with_reason label.
                // The tip shown here passes the literal text dislike_menu to onTipShow.
                this.pendingRef.dislike = !this.pendingRef.dislike;
                dislike = this.pendingRef.dislike;
                long adId = this.pendingRef.adId;

                this.showTipTimed("dislike_menu", false);
                String label = "confirm_with_reason";

                JSONObject object = new JSONObject();
                AdLogger.addExtraInfo(object);
                try {
                    object.put("log_extra", TextUtils.isEmpty(this.pendingRef.logExtra) ? "" : this.pendingRef.logExtra);
                } catch (JSONException e) {
                }
                EventLogger.logEvent(this.context, "dislike", label, adId, 0L, object);
                EventLogger.logEvent(this.context, "feed_download_ad", "dislike", adId,0L, object);
            } else if (cellType == 25) {
                // Type 25 is set to disliked and is not toggled. Any other cell type leaves
                // dislike false, so no row is removed.
                dislike = true;
                this.pendingRef.dislike = true;
            }
            // The server action is sent whichever way the toggle went.
            sendDislikeAction();
            boolean animated = false;
            if (dislike) {
                if (checkSame) {
                    this.showDislikeSuccess(this.pendingRef);
                }

                boolean listChange = true;
                // Visible positions include header rows, so the header count is subtracted to
                // compare them with the cell's data position. Example: one header, visible rows 5
                // to 9, so data range 4 to 8. A cell at 6 is child 6 − 4 = 2.
                int position = this.adapter.getCellSpan(this.pendingRef);
                int headerCount = this.recyclerView.getHeaderViewsCount();
                int firstVisible = this.recyclerView.getFirstVisiblePosition() - headerCount;
                int lastVisible = this.recyclerView.getLastVisiblePosition() - headerCount;
                if (position >= 0 && position >= firstVisible && position <= lastVisible) {
                    position -= firstVisible;
                    if (position >= 0 && position < this.recyclerView.getChildCount()) {
                        listChange = false;
                        animated = true;
                        View view = this.recyclerView.getChildAt(position);
                        // The row shrinks from its height to 1 px over 200 ms. The cell is not
                        // taken out of listCache here. It stays flagged, so the next
                        // refreshWithPosition prunes it.
                        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 1).setDuration(200L);
                        animator.addListener(new HeightAnimationHelper.HeightAnimatorListener(view, this.animationListener));
                        animator.addUpdateListener(new HeightAnimationHelper.HeightUpdateListener(view, this.loadingStatus));
                        animator.start();
                        this.adapter.startViewAnimation(view, animator);

                    }
                }

                // If the row is off screen, hasNoData is updated, the cell is removed from the
                // list directly and the list is rebound.
                if (listChange) {
                    this.hasNoData = this.hasPlaceholder();
                    this.getCellRefs().remove(this.pendingRef);
                    this.refreshAll();
                    animated = true;
                }
            }

            // Covers undo toggles and cell types that set no dislike: the rows are simply redrawn.
            if (!animated && this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }

            ArticleDbHelper dbHelper = ArticleDbHelper.getInstance(this.context);
            // For types persisted in the database, the cell is removed from its category by key,
            // whichever way the dislike toggled.
            if (dbHelper != null && CellRef.isOtherPersistentType(cellType)) {
                dbHelper.removeCellFromCategory(cellType, this.pendingRef.key, this.pendingRef.category);
            }

            this.pendingRef = null;
        }
    }


    /**
     * Returns true when any non-null cell has type -1. A null or empty list returns false.
     */
    protected boolean hasPlaceholder() {
        if (this.getCellRefs() != null && this.getCellRefs().size() > 0) {
            Iterator iterator = this.getCellRefs().iterator();

            CellRef item;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                item = (CellRef) iterator.next();
            } while (item == null || item.cellType != -1);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the toast only while the view is valid. The text depends on whether an account is
     * logged in.
     */
    protected void showDislikeSuccess(CellRef cellRef) {
        if (this.isViewValid() && cellRef != null) {
            this.lastDislikedRef = cellRef;
            int messageId = R.string.toast_dislike_success_anonymous;
            if (this.account != null && this.account.isLogin()) {
                messageId = R.string.toast_dislike_success;
            }

            ToastHelper.showToast(this.getActivity(), messageId);
        }
    }

    /**
     * Subclasses that return false keep sticky type-0 articles in the list during pruning.
     */
    protected boolean shouldRemoveExpired() {
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Both shortcuts force a full setCellList. refreshAll passes -1, so its return value is -1.
     */
    protected final int refreshAll() {
        return refreshWithPosition(-1, true);
    }

    protected final int refreshAt(int position) {
        return this.refreshWithPosition(position, true);
    }


    /**
     * Tags every attached child row with TRUE under item_reuse_tag. Called only before a plain
     * notifyDataSetChanged.
     */
    public void markReuseTags()
    {
        if (recyclerView != null) {
            int i = 0, childCount = recyclerView.getChildCount();
            while (i < childCount) {
                recyclerView.getChildAt(i).setTag(R.id.item_reuse_tag, Boolean.TRUE);
                ++i;
            }
        }
    }



    /**
     * Prunes dead cells in one pass and returns the caller's position adjusted for removals.
     * Example: list A B C D E, position 3 (D), and B is hidden. B is removed, D is now at index 2,
     * so 2 is returned. If D itself were removed, indexOf gives −1 and 3 is returned unchanged.
     */
    protected final int refreshWithPosition(int position, boolean forceNotify) {
        if (getCellRefs() != null) {
            if (!forceNotify) {
                markReuseTags();
            }
            CellRef target = null;
            // An out-of-range position leaves target null, and that position is returned as it
            // came in.
            if (position >= 0 && position < getCellRefs().size()) {
                target = getCellRefs().get(position);
            }
            boolean listChanged = false;
            boolean shouldRemoveExpired = this.shouldRemoveExpired();
            Iterator iterator = getCellRefs().iterator();
            boolean removeLastRead = false;
            boolean removeKey = false;
            LastReadDataManager.ReadEntry readEntry = null;
            // Last-read tracking runs only when isAdEnabled is true. Otherwise readEntry stays
            // null and both last-read steps below are skipped.
            if (isAdEnabled()) {
                readEntry = adManager.getPresenterInstance().getEntry(getEventTag());
            }
            while (iterator.hasNext()) {
                CellRef item = (CellRef) iterator.next();
                if (item == null) {
                    continue;
                }
                boolean remove = false;
                // A type-0 article goes when it is hidden, or when it is sticky (disliked) and
                // shouldRemoveExpired is true.
                if (item.cellType == 0) {
                    if (item.isArticle() && item.article != null && (item.article.hidden || (shouldRemoveExpired
                            && item.article.sticky))) {
                        iterator.remove();
                        remove = true;
                    }
                } else if (item.cellType == -3) {
                    // Type -3 cells need both deleted and hidden to be removed.
                    if (item.article != null && item.article.deleted && item.article.hidden) {
                        iterator.remove();
                        remove = true;
                    }
                } else if (item.cellType == 10) {
                    // Type 10 cells go when disliked, or when their app ad reports expired.
                    if (item.dislike) {
                        iterator.remove();
                        remove = true;
                    } else {
                        VideoAppAd appAd = item.appAdv18;
                        if (appAd != null && appAd.isExpired(context)) {
                            iterator.remove();
                            remove = true;
                        }
                    }
                } else if (item.cellType == 25) {
                    // Type 25 cells go when disliked or when their panel is marked deleted.
                    if (item.dislike || (item.isPanel() && item.panel.deleted)) {
                        iterator.remove();
                        remove = true;
                    }
                }

                // The ad-expiry check runs for every non-null cell, after the type checks; a
                // cell already removed above is not removed a second time.
                item.ensureAdExpire();
                if (!remove && item.ad_has_expire) {
                    iterator.remove();
                    remove = true;
                    // Expired ad cells are handed to AppData's cell cache as they are removed.
                    adManager.addCellRefCache(item);
                }

                listChanged = listChanged | remove;

                // This step runs before the clear check below, so the cell that caused the clear
                // is never chosen. The next kept cell takes the last-read mark with the original
                // read time. If no kept cell follows, the mark stays cleared.
                if (!remove && removeLastRead) {
                    adManager.getPresenterInstance().recordLastRead(this.getEventTag(), readEntry.readTime, item.key);
                    removeLastRead = false;
                }
                //检查去除lastread
                if (remove && (readEntry != null) && readEntry.cellKey.equals(item.key)) {
                    adManager.getPresenterInstance().clearLastRead(getEventTag());
                    removeLastRead = true;
                }


                // the next kept item takes over the removed lastKey
                if (!remove && removeKey) {
                    lastKey = item.key;
                    removeKey = false;
                }

                // the item holding lastKey was removed
                if (remove && !StringUtils.isEmpty(item.key) && item.key.equals(lastKey)) {
                    lastKey = null;
                    removeKey = true;
                }
            }

            if (listChanged) {
                // Any removal turns the call into a full setCellList, and the target's new index
                // replaces position.
                forceNotify = true;
                if (target != null) {
                    int newP = getCellRefs().indexOf(target);
                    if (newP >= 0) {
                        position = newP;
                    }
                }
            }
            if (this.adapter != null) {
                // A forced update calls the subclass hook and then setCellList. Otherwise only
                // notifyDataSetChanged runs, after the rows were tagged for reuse.
                if (forceNotify) {
                    onListChanged(getCellRefs());
                    adapter.setCellList(getCellRefs());
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            onStateChanged();
            this.hasNoData = false;
            // The loading view is hidden only on a forced update.
            if (this.emptyLoadView != null && this.emptyLoadView.getVisibility() == View.VISIBLE && forceNotify) {
                this.emptyLoadView.setVisibility(View.GONE);
            }
            // The no-data view is shown only for an empty list while the network is down. An empty
            // list with network hides it.
            if (getCellRefs().isEmpty() && !NetworkUtils2.isNetworkAvailable()) {
                showNoData();
            } else {
                hideNoData();
            }
        }
        return position;
    }




    /**
     * Called with the pruned list just before the adapter receives it. Does nothing by default.
     */
    protected void onListChanged(List<CellRef> items) {

    }

    protected abstract void onDataChanged();

    protected abstract void onStateChanged();

    /**
     * Cancels any pending tip collapse and closes the refresh header, but only while the view is
     * valid.
     */
    protected void hideLoading() {
        if (isViewValid()) {
            this.handler.removeCallbacks(this.timeoutTask);
            this.loadingHelper.collapseHeader(this.pullRefreshView);
        }
    }

    protected void showTipDelayed(int resId) {
        showTipById(resId, true);
    }

    /**
     * Resource-id tips and text tips both go through showTipInternal with a 2000 ms timeout.
     */
    protected void showTipById(int resId, boolean resetTimeout) {
        showTipInternal(0, null, resId, resetTimeout, 2000L, false, 0);
    }

    protected void showTipText(String content) {
        showTipTextTimed(content, true);
    }

    protected void showTipTextTimed(String content, boolean resetTimeout) {
        showTipInternal(0, content, 0, resetTimeout, 2000L, false, 0);
    }

    /**
     * A tip is shown only when the host is not a MainFeedController or its top is visible, and the
     * view is valid. The text comes from content, or from resId when content is null; with
     * neither, nothing happens. The earlier timeout is cancelled first, so only the newest tip's
     * timer runs. When resetTimeout is false, the header stays open until something else collapses
     * it. showIndex, includeLast and flag are not read here.
     */
    protected void showTipInternal(int showIndex, String content, int resId, boolean resetTimeout, long timeout, boolean includeLast, int flag) {
        if ((!(context instanceof MainFeedController) || ((MainFeedController) context).isTopVisible()) && isViewValid()) {
            if (!(content != null || resId > 0)) {
                return;
            }
            this.handler.removeCallbacks(this.timeoutTask);
            if (content == null) {
                content = this.getString(resId);
            }
            pullRefreshView.showRefreshTips(content);
            this.loadingHelper.expandHeader(pullRefreshView);
            if (resetTimeout) {
                this.handler.postDelayed(timeoutTask, timeout);
            }
        }
    }

    protected abstract int getListType();

    /**
     * The rest tip string is loaded once and cached in restTip. With more data and a positive
     * total, an ad action's template has every %s replaced by the total (total 12 makes "%s new"
     * into "12 new"), or its displayInfo is used. That tip stays for displayDuration seconds times
     * 1000 ms. Otherwise the rest tip shows for 4000 ms.
     */
    protected void showAdTips(AdActionHelper adAction, boolean noMore, int total) {
        if (isViewValid()) {
            this.tipsAd = adAction;
            this.handler.removeCallbacks(this.timeoutTask);
            if (StringUtils.isEmpty(this.restTip)) {
                this.restTip = this.getString(R.string.ss_have_a_rest);
            }

            if (!noMore && total > 0) {
                FragmentActivity activity = this.getActivity();
                // When this check fails in the more-data case, no tip of either kind is shown.
                if (activity != null && adAction != null) {
                    String tip = "";
                    if (!StringUtils.isEmpty(adAction.displayTemplate)) {
                        tip = adAction.displayTemplate.replace("%s", String.valueOf(total));
                    } else if (!StringUtils.isEmpty(adAction.displayInfo)) {
                        tip = adAction.displayInfo;
                    }

                    if (!StringUtils.isEmpty(tip)) {
                        this.showTipInternal(1, tip, 0, true, adAction.displayDuration * 1000L, false, 0);
                        EventLogger.logEvent(activity, "notify", "tips_show", adAction.adId, 0);
                        AdUtils.sendTrackUrls(adAction.trackUrls, this.getActivity());
                    }
                }
            } else {
                this.showTipInternal(0, this.restTip, 0, true, 4000L, false, 0);
            }
        }
    }

    protected void showAdTipsDefault(AdActionHelper action, boolean showIfEmpty) {
        // Total is −1, so the ad branch cannot run and the rest tip is shown.
        this.showAdTips(action, showIfEmpty, -1);
    }


    public void setScrollState(int state) {
        this.scrollState = state;
        if (adapter != null) {
            // Load-more is enabled only at scroll state 2 and switched off for every other state.
            adapter.setLoadMoreEnabled(state == 2);
        }
    }

    public void onVisibleRangeChanged(int start, int end, int total) {
    }

    @Override
    public void onViewScroll(int firstVisibleItem, int visibleCount, int totalCount, int offset) {
    }

    /**
     * The list scrolled: its first visible item, how many items show and how many it holds.
     */
    public void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onListScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Delegates to the subclass. The footer's retry also comes here.
     */
    public void refreshData() {
        this.onDataChanged();
    }

    /**
     * Does nothing once the view is no longer valid.
     */
    void refreshIfVisible() {
        if (isViewValid()) {
            this.refreshAll();
        }

    }

    @Override
    public void onItemRemoved(FeedItem feedItem) {
        if ((feedItem == null) || !(feedItem instanceof Article)) {
            return;
        }
        Article removedArticle = (Article) feedItem;
        long groupId = removedArticle.groupId;
        if (groupId > 0L && this.getCellRefs() != null && !this.getCellRefs().isEmpty()) {
            boolean dataChanged = false;
            boolean found = false;

            for (int i = 0; i < this.getCellRefs().size(); ++i) {
                CellRef cellItem = this.getCellRefs().get(i);
                if (cellItem != null && cellItem.cellType == 0) {
                    Article article = cellItem.article;
                    if (article != null) {
                        if (article.groupId == groupId) {
                            found = true;
                            if (article != removedArticle) {
                                article.copyFrom(removedArticle);
                            }
                            break;
                        }

                        if (article.hidden) {
                            dataChanged = true;
                        }
                    }
                }
            }

            if ((found || dataChanged) && isActive()) {
                // The list is re-bound so the changed article data is shown.
                refreshAll();
            }
        }

    }


    @Override
    public void onItemAdded(FeedItem feedItem) {
        if (feedItem == null || feedItem.groupId <= 0L || this.getCellRefs() == null
                || this.getCellRefs().isEmpty()) {
            return;
        }
        boolean dataChanged = false;

        for (CellRef cellItem : this.getCellRefs()) {
            if (cellItem != null && cellItem.cellType == 0) {
                Article cellArticle = cellItem.article;
                if (cellArticle != null && !cellArticle.hidden && cellArticle.groupId == feedItem.groupId) {
                    cellArticle.hidden = true;
                    dataChanged = true;
                }
            }
        }

        if (this.adapter != null && dataChanged && isActive()) {
            refreshAll();
        }
    }




    @Override
    public void onGroupDeleted(long groupId) {
        if (groupId <= 0L || this.getCellRefs() == null || this.getCellRefs().isEmpty()) {
            return;
        }

        Iterator iterator = this.getCellRefs().iterator();
        boolean dataChanged = false;
        while (true) {
            while (iterator.hasNext()) {
                CellRef item = (CellRef) iterator.next();
                if (item == null || item.getAdId() <= 0 || item.getAdId() != groupId) {
                } else {
                    iterator.remove();
                    adManager.addCellRefCache(item);
                    dataChanged = true;
                }
            }

            if (this.adapter != null) {
                if (dataChanged && isActive()) {
                    refreshAll();
                }
            }
            return;
        }
    }



    public void setRefreshTime(boolean isPendingReload) {
        // true records the current epoch milliseconds, false records 0.
        this.lastRefreshTime = isPendingReload ? System.currentTimeMillis() : 0L;
    }

    /**
     * Converts the data position to a list position by adding the header count, and scrolls only
     * when the target is off screen. Because && binds tighter than ||, a target above the visible
     * range always scrolls. A target below it scrolls only when it is less than getCount.
     */
    protected void scrollToItem(int position) {
        if (this.adapter != null && position >= 0 && position < this.getCellRefs().size()) {
            int headerCount = this.recyclerView.getHeaderViewsCount();
            position += headerCount;
            int firstVisible = this.recyclerView.getFirstVisiblePosition();
            int lastVisible = this.recyclerView.getLastVisiblePosition();
            if (position < firstVisible || position > lastVisible && position < this.recyclerView.getCount()) {
                this.recyclerView.scrollToPosition(position);
            }
        }

    }


    /**
     * Builds the dislike ItemAction for supported cell types. It carries the group id, plus item
     * id and subtype for article cells, the action extra, and the flagged filter words. For action
     * type 3 it also carries the ad id, whether the cell was read (readTimeStamp > 0) and
     * log_extra. If building the JSON fails, the part built so far is still sent.
     */
    private void sendDislikeAction() {
        if (pendingRef != null && CellRef.isSupportDislikeType(pendingRef.cellType)) {
            long groupId = pendingRef.getId();
            long itemId = 0;
            int itemType = 0;
            if (pendingRef.isArticle()) {
                itemId = pendingRef.article.itemId;
                itemType = pendingRef.article.subType;
            }
            int actionType = pendingRef.getItemActionV3Type();
            long timestamp = System.currentTimeMillis();
            JSONObject extra = new JSONObject();
            try {
                extra.put("extra", pendingRef.actionExtra);

                JSONArray words = new JSONArray();
                for (StringFlagPair w : pendingRef.filterWords) {
                    if (w.flag) {
                        words.put(w.first);
                    }
                }
                extra.put("filter_words", words);
                if (actionType == 3) {
                    extra.put("ad_id", pendingRef.getAdId());
                    extra.put("clicked", pendingRef.readTimeStamp > 0);
                    extra.put("log_extra", pendingRef.logExtra);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e("ArticleListFragment", "exception in sendDislikeAction : " + e.toString());
            }
            String jsonExtra = extra.toString();
            ItemAction itemAction = new ItemAction(
                    "dislike",
                    new ItemId(groupId, itemId, itemType),
                    actionType,
                    timestamp,
                    jsonExtra);
            this.dislikeSender.onAction(itemAction, pendingRef.getSpipeItem());
        }
    }

    @Override
    public void onPanelDisliked(long panelId, boolean pgc) {
        if (isViewValid() && panelId > 0L && getCellRefs() != null && !getCellRefs().isEmpty()) {
            this.pendingRef = null;
            boolean found = false;
            Iterator<CellRef> iterator = getCellRefs().iterator();

            while (iterator.hasNext()) {
                CellRef item = iterator.next();
                if (item == null || !item.isPanel() || item.dislike) {
                    continue;
                }
                FeedPanel feedPanel = item.panel;
                if (feedPanel == null || feedPanel.deleted || feedPanel.id != panelId) {
                    continue;
                }
                feedPanel.deleted = true;
                item.dislike = true;
                pendingRef = item;
                found = true;
                break;
            }

            if (adapter != null && found) {
                handleDislike(pgc, null);
            }
        }
    }



    @Override
    public void onPanelUpdated(long panelId) {
        if (isViewValid() && panelId > 0 && getCellRefs() != null && !getCellRefs().isEmpty()) {
            boolean dataChanged = false;

            Iterator iterator = getCellRefs().iterator();

            while (true) {
                while (iterator.hasNext()) {
                    CellRef item = (CellRef) iterator.next();
                    FeedPanel panel;
                    if (item != null && item.isPanel() && !item.dislike
                            && (panel = item.panel) != null && !panel.deleted
                            && panel.id == panelId) {
                        panel.lastRefreshTime = 0;
                        dataChanged = true;
                    }
                }

                if (adapter != null) {
                    if (dataChanged && isActive()) {
                        onPanelDisliked(getListState().cursor, true);
                    }
                }
                break;
            }

        }
    }


    /**
     * Key for the last-read entry in refreshWithPosition. Null by default.
     */
    public String getEventTag() {
        return null;
    }

    /**
     * Both the fragment's feed-cache flag and AppData's last-read refresh setting must be on.
     */
    protected boolean isAdEnabled() {
        return this.isFeedCacheEnabled && this.adManager.isLastReadRefresh();
    }

    @Override
    public DanmakuListener getDanmakuListener() {
        return null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public boolean isActiveTab() {
        return getUserVisibleHint();
    }

    protected abstract int getLayoutId();


    /**
     * Load-state view for the list footer. A retry reloads the feed through refreshData, which
     * calls the subclass's onDataChanged.
     */
    public class FooterHolder extends LoadingStateView {

        public FooterHolder(View contentView) {
            super(contentView);
        }

        @Override
        protected void onRetry() {
            refreshData();
        }

    }
}
