/*
 * Builds the personal tab: it binds the layout and shows either a logged-in or a logged-out
 * header, an event card, a message badge, an offline-cache count and a horizontal play-history
 * strip, then routes row clicks to activities or to login. The lifecycle order matters.
 * onCreateView binds the views, and onActivityCreated runs initData before setupViews. Each
 * onResume refreshes the header, starts the offline-count thread and issues a new history query.
 * Package helper classes hold a reference to the fragment and read or write its package-private
 * fields, such as offlineCount, offlineService and the event badge views. Account results arrive
 * through onFinish, and message counts arrive through the bus subscriber.
 */
package com.ss.android.article.base.feature.mine;

import android.animation.AnimatorSet;
import com.ss.android.common.event.EventLogger;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.alvabex.ugc.flags.UgcFlag;
import com.ss.android.account.AccountManager;
import com.ss.android.account.activity.AccountActivity2;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.v2.AccountLoginService;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.base.feature.digg.DiggActivity;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.wschannel.handler.NewMessageCountEvent;
import com.ss.android.article.base.feature.history.PlayHistoryActivity;
import com.ss.android.article.base.feature.history.PlayHistoryAdapter;
import com.ss.android.article.base.feature.message.MessageActivity;
import com.ss.android.article.base.feature.message.MessageDataSource;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.user.ugc.UgcActivity;
import com.ss.android.article.base.offlinecache.OfflineCacheService;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.BadgeView;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.common.publish.entry.PublishEntryManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.CommonTitleBar;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MineFragment extends BaseFragment
        implements StateListener, ArticleQueryListener, FeedbackDialog.FeedbackDialogListener {
    protected int tabIndex = 0;

    private View wechatLayout, qqLayout, iphoneLayout, sinaLayout;
    private View feedbackLayout, videoLayout, offlineLayout, messageLayout, historyLayout, diggLayout, eventLayout;
    private View unloginHeader, offlineRedDot;
    ImageView nameWriteButton, loginHeaderArrow;
    AsyncImageView avatarImage;
    private ShiningView shiningView;

    private BadgeView messageRedDot;
    private TextView descText, nameText, eventText;
    private AsyncImageView eventArrow;

    private RelativeLayout settingsLayout;
    View avatarLayout, writeLayout, historyContainer;
    RecyclerView historyRecyclerView;

    private View loggedHeader;

    private MineEventCache eventCache;
    Activity activity;
    TextView eventGuideText;
    AsyncImageView eventBadgeImage;
    AccountLoginService accountService;
    OfflineCacheService offlineService;
    AccountManager accountManager;

    TextView offlineCountText;
    TextView offlineText;
    AppData appSettings;

    private boolean firstResume = true;

    PlayHistoryAdapter historyAdapter;
    List<CellRef> historyList;

    /**
     * Both listeners are package classes that hold this fragment. eventClickListener is an
     * AvatarClickListener; bindViews attaches it to the avatar and write-name areas.
     */
    private View.OnClickListener headerClickListener = new HeaderClickListener(this);

    View.OnClickListener eventClickListener = new AvatarClickListener(this);

    /**
     * One listener instance serves all eleven rows wired in bindClickListeners.
     */
    private ThrottledClickListener accountCallback = new MinePageClickListener(this);


    /**
     * openAuthorize sets this platform key, and onFinish reads and then clears it to log which
     * login succeeded.
     */
    private String pendingPlatform = null;

    AppSettings downloadSettings;
    TextView titleRightText;

    ScrollView rootScrollView;

    /**
     * scrollAnimEnabled is set once in onCreateView. animationPlayed limits the scroll animation
     * to at most one run per fragment instance, on the first accepted history result.
     */
    private boolean scrollAnimEnabled;
    private boolean animationPlayed;
    ViewGroup titleBar;

    /**
     * Looks up every view from the inflated root and sets the initial state that needs no account
     * data; a null root leaves all view fields null. The title-bar upload action and the video row
     * are shown only when the UGC flag is on.
     */
    private void bindViews(View root) {
        if (root == null)
            return;
        final boolean isUgcEnabled = ServiceManager.get(UgcFlag.class).isEnabled();
        titleBar = (RelativeLayout) root.findViewById(R.id.mine_page_title_bar);
        // Only a CommonTitleBar exposes the right-hand text, so upload setup is skipped for any
        // other RelativeLayout.
        if (titleBar instanceof CommonTitleBar) {
            CommonTitleBar commonTitleBar = (CommonTitleBar) titleBar;
            commonTitleBar.setBackButtonVisibility(View.GONE);
            titleRightText = commonTitleBar.getRightText();
            titleRightText.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.corner_radius));
            UIUtils.setPadding(titleRightText, 0, 0, 0, 0);
            titleRightText.setPadding(commonTitleBar.getResources().getDimensionPixelSize(R.dimen.mine_page_padding_left), 0,
                    commonTitleBar.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
            titleRightText.setOnClickListener(new MineUploadClickListener(this));
            UIUtils.setViewVisibility(titleRightText, isUgcEnabled ? View.VISIBLE : View.GONE);
        }
        rootScrollView = (ScrollView) root.findViewById(R.id.root_scroll_view);
        // bind header
        loggedHeader = root.findViewById(R.id.my_page_header_logged);
        avatarImage = (AsyncImageView) root.findViewById(R.id.material_new_mine_avatar);
        shiningView = (ShiningView) root.findViewById(R.id.shining_view);
        descText = (TextView) root.findViewById(R.id.new_mine_desc);
        nameText = (TextView) root.findViewById(R.id.new_mine_name);
        avatarLayout = root.findViewById(R.id.material_new_mine_avatar_layout);
        writeLayout = root.findViewById(R.id.new_mine_write_layout);
        nameWriteButton = (ImageView) root.findViewById(R.id.mine_name_write_btn);
        loginHeaderArrow = (ImageView) root.findViewById(R.id.my_login_header_right_image);
        // bind header unlogin
        unloginHeader = root.findViewById(R.id.my_page_header_unlogin);
        iphoneLayout = root.findViewById(R.id.login_iphone_layout);
        wechatLayout = root.findViewById(R.id.login_wechat_layout);
        qqLayout = root.findViewById(R.id.login_qq_layout);
        sinaLayout = root.findViewById(R.id.login_sina_layout);
        // menu list
        settingsLayout = (RelativeLayout) root.findViewById(R.id.settings_layout);
        feedbackLayout = root.findViewById(R.id.my_page_feedback_layout);
        messageLayout = root.findViewById(R.id.my_page_message_layout);
        messageRedDot = (BadgeView) root.findViewById(R.id.my_page_message_red_dot);
        historyLayout = root.findViewById(R.id.my_page_history_layout);
        historyContainer = root.findViewById(R.id.my_page_history_recyclerview_layout);
        historyRecyclerView = (RecyclerView) root.findViewById(R.id.my_page_history_recyclerview);
        videoLayout = root.findViewById(R.id.my_page_video_layout);
        eventLayout = root.findViewById(R.id.my_page_event_layout);
        eventText = (TextView) root.findViewById(R.id.my_page_event_tv);
        eventArrow = (AsyncImageView) root.findViewById(R.id.my_page_event_right_arrow);
        eventBadgeImage = (AsyncImageView) root.findViewById(R.id.my_page_event_badge);
        eventGuideText = (TextView) root.findViewById(R.id.my_page_event_guide_tv);
        diggLayout = root.findViewById(R.id.my_page_digg_layout);
        offlineLayout = root.findViewById(R.id.my_page_offline_layout);
        offlineRedDot = root.findViewById(R.id.my_page_offline_red_dot);
        offlineCountText = (TextView) root.findViewById(R.id.my_page_offline_count);
        offlineText = (TextView) root.findViewById(R.id.my_page_offline_tv);

        UIUtils.setViewVisibility(videoLayout, isUgcEnabled ? View.VISIBLE : View.GONE);
        downloadSettings = ServiceManager.get(AppSettings.class);
        // The offline row label follows the settings flag: download wording when
        // isOfflineToDownload is true, offline wording otherwise.
        if (downloadSettings.isOfflineToDownload()) {
            offlineText.setText(getString(R.string.mine_item_download));
        } else {
            offlineText.setText(getString(R.string.mine_item_offline));
        }

        // Visibility uses historyList before initHistoryList below replaces it with a new empty
        // list. On first creation historyList is null, so the container starts hidden.
        UIUtils.setViewVisibility(historyContainer, (historyList == null || historyList.size() == 0) ? View.GONE : View.VISIBLE);
        initHistoryList();

        loggedHeader.setOnClickListener(headerClickListener);
        avatarLayout.setOnClickListener(eventClickListener);
        writeLayout.setOnClickListener(eventClickListener);
    }

    /**
     * Sets a horizontal LinearLayoutManager and a fresh adapter over a new list. onQueryFinished
     * later hands the query's cells to this adapter through setCells.
     */
    void initHistoryList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        historyRecyclerView.setLayoutManager(linearLayoutManager);
        historyList = new ArrayList<>();
        historyAdapter = new PlayHistoryAdapter(getContext(), historyList);
        historyRecyclerView.setAdapter(historyAdapter);
    }

    /**
     * Logs the upload click with position mine, then opens the publish entry tagged with the
     * mine-tab position.
     */
    void onUploadClick() {
        EventLogger.logEvent(activity, "upload_button", "click", 0, 0, JsonUtils.newJsonObject("position", "mine"));
        PublishEntryManager.getInstance().showEntry(getActivity(), AccountLoginDialog.Position.MINE_TAB);
    }

    /**
     * Requires bindViews to have run, since every row view is dereferenced; a null view here
     * throws NullPointerException.
     */
    public void bindClickListeners() {
        settingsLayout.setOnClickListener(accountCallback);
        feedbackLayout.setOnClickListener(accountCallback);
        messageLayout.setOnClickListener(accountCallback);
        historyLayout.setOnClickListener(accountCallback);
        videoLayout.setOnClickListener(accountCallback);
        diggLayout.setOnClickListener(accountCallback);
        offlineLayout.setOnClickListener(accountCallback);
        iphoneLayout.setOnClickListener(accountCallback);
        wechatLayout.setOnClickListener(accountCallback);
        qqLayout.setOnClickListener(accountCallback);
        sinaLayout.setOnClickListener(accountCallback);
    }

    /**
     * Only the first plugin in eventCache is shown. With no cache or an empty plugin list, the row
     * is removed from layout with GONE.
     */
    private void loadEventCard() {
        if (eventCache != null && !eventCache.plugins.isEmpty()) {
            eventLayout.setVisibility(View.VISIBLE);
            final MineEventItem eventItem = eventCache.plugins.get(0);
            ArticleImageUtils.loadImage(eventArrow, new ImageInfo(eventItem.iconUrl, null));
            eventText.setText(eventItem.name);
            bindEventItem(eventItem);
            eventLayout.setOnClickListener(new EventClickListener(this, eventItem));
        } else {
            eventLayout.setVisibility(View.GONE);
        }
    }

    public void onSettingClick() {
        final FragmentActivity context = getActivity();
        if (context != null) {
            trackMineEvent("setting");
            BaseSettingActivity.open(context, "news");
        }
    }

    public void onFeedbackClick() {
        trackMineEvent("feedback");
        final FragmentActivity context = getActivity();
        if (context != null) {
            new FeedbackDialog(context, this).show(false);
        }
    }

    void openMessage() {
        startActivity(new Intent(getContext(), MessageActivity.class));
    }

    public void openHistory() {
        final FragmentActivity context = getActivity();
        if (context != null) {
            EventLogger.logEvent(activity, "history_tab", "enter");
            startActivity(new Intent(context, PlayHistoryActivity.class));
        }
    }

    public void openDigg() {
        final FragmentActivity context = getActivity();
        if (context != null) {
            AppLog.onEvent("enter_list", JsonUtils.newJsonObject("category_name", "favorite"));
            startActivity(new Intent(context, DiggActivity.class));
        }
    }

    /**
     * The checks run in order: obtain the service lazily, show a toast when it has no cache URL,
     * require login, then open the record screen. When login is needed the method returns, and
     * LoginAssistCallback continues through CacheTabOpener after a successful login.
     */
    public void openOfflineCache() {
        if (offlineService == null) {
            offlineService = ServiceManager.get(OfflineCacheService.class);
        }
        if (offlineService != null) {
            if (offlineService.getCacheUrl() == null) {
                // SD卡不可用
                ToastHelper.showToast(AppContext.getAppContext(), R.string.offline_sd_disable);
            } else {
                try {
                    if (!accountManager.isLoggedIn()) {
                        accountManager.login(activity, AccountLoginDialog.Source.DOWNLOAD, AccountLoginDialog.Position.MINE_TAB, null, new LoginAssistCallback(this));
                        return;
                    }
                    EventLogger.logEvent(activity, "cache_tab", "enter");
                    FragmentActivity context = getActivity();
                    if (context != null) {
                        startActivity(new Intent(context, offlineService.getRecordClass()));
                        UIUtils.setViewVisibility(offlineRedDot, View.GONE);
                        // Offline status 2 is the state in which updateOfflineBadge shows the red
                        // dot. Moving it to 3 keeps the dot from coming back after it is hidden
                        // here.
                        if (appSettings.getOfflineStatus() == 2) {
                            appSettings.setOfflineStatus(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MessageBus registration here is paired with the unregister in onDestroy, so
        // onNewCommentCountChanged stops after destruction.
        accountService = ServiceManager.get(AccountLoginService.class);
        MessageBus.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ThemeResources.resolveResource(R.layout.material_my_page), container, false);
        // bind views
        bindViews(root);
        // The first-visit flag is read and then marked done at once, so the scroll animation is
        // armed only for an inflation that finds it set.
        scrollAnimEnabled = AppData.getInstance().isFirstToMineTab();
        AppData.getInstance().markFirstToMineTabDone();
        if (scrollAnimEnabled) {
            // The pre-draw listener is added to the root view's tree only when the animation is
            // enabled.
            rootScrollView.getRootView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initData must come before setupViews, because loadEventCard reads eventCache and
        // bindEventItem reads appSettings, and initData sets both.
        super.onActivityCreated(savedInstanceState);
        initData();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
        updateUserHeader();
        loadOfflineCount();
        loadFeedPage();
    }

    @Override
    public void onDestroy() {
        // Removes the account listener added in initData. The null check covers a fragment
        // destroyed before onActivityCreated.
        super.onDestroy();
        MessageBus.unregister(this);
        if (accountManager != null) {
            accountManager.removeListener(this);
        }
    }

    /**
     * Caches the activity and the singletons the rest of the fragment uses, and registers for
     * account results. Calling onNewCommentCountChanged directly seeds the message badge with the
     * current count instead of waiting for a bus event.
     */
    private void initData() {
        activity = getActivity();
        accountManager = AccountManager.getInstance();
        appSettings = AppData.getInstance();
        // 监听account执行结果
        accountManager.addListener(this);
        // 个人VIDEO信息
        eventCache = MineEventCache.fromString(appSettings.getVideoMineItems());
        onNewCommentCountChanged(ServiceManager.get(MessageDataSource.class).getCountEvent());
        if (offlineService == null) {
            offlineService = ServiceManager.get(OfflineCacheService.class);
        }
    }

    private void setupViews() {
        loadEventCard();
        bindClickListeners();
        hideHeaderItems();
    }

    /**
     * Calls RippleUtils.setClickableBackground with false on five of the menu rows; the feedback,
     * offline and event rows are not included.
     */
    private void hideHeaderItems() {
        RippleUtils.setClickableBackground(messageLayout, false);
        RippleUtils.setClickableBackground(settingsLayout, false);
        RippleUtils.setClickableBackground(videoLayout, false);
        RippleUtils.setClickableBackground(historyLayout, false);
        RippleUtils.setClickableBackground(diggLayout, false);
    }

    /**
     * Account result callback. After a login, only qzone_sns, sina_weibo and weixin map to success
     * events; mobile, which openAuthorize tracks at the start, has none. pendingPlatform is
     * cleared whether or not login succeeded, so a later result is not attributed to an old
     * platform.
     */
    @Override
    public void onFinish(boolean success, int errorCode) {
        if (!isViewValid()) {
            return;
        }
        if (accountManager.isLoggedIn()) {
            if ("qzone_sns".equals(pendingPlatform)) {
                trackMineEvent("login_qzone_success");
            } else if ("sina_weibo".equals(pendingPlatform)) {
                trackMineEvent("login_sina_success");
            } else if ("weixin".equals(pendingPlatform)) {
                trackMineEvent("login_weixin_success");
            }
        }
        pendingPlatform = null;
        updateUserHeader();
    }

    /**
     * Switches between the two headers by login state. In the logged-in header, missing user info
     * passes an empty auth type to ShiningViewUtils. A null or whitespace-only description shows
     * the lazy_desc string instead; for example, "  " trims to empty and gets the placeholder.
     */
    private void updateUserHeader() {
        if (accountManager == null || !isViewValid()) {
            return;
        }
        if (accountManager.isLoggedIn()) {
            UIUtils.setViewVisibility(loggedHeader, View.VISIBLE);
            UIUtils.setViewVisibility(unloginHeader, View.GONE);

            avatarImage.setImage(new Image(accountManager.getAvatarUrl()));

            ShiningViewUtils.setUserType(shiningView,ShiningViewUtils.UserType.getInstFrom(accountManager.getUserInfo() != null ? accountManager.getUserInfo().authType : ""));
            nameText.setText(accountManager.getUserName());
            descText.setText((accountManager.getDesc() == null || StringUtils.isEmpty(accountManager.getDesc().trim())) ? getString(R.string.lazy_desc) : accountManager.getDesc());
            nameWriteButton.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.material_ic_border_color_black));
            loginHeaderArrow.setImageDrawable(DrawableUtils.getDrawable(activity, R.drawable.material_ic_chevron_right_black));
        } else {
            UIUtils.setViewVisibility(loggedHeader, View.GONE);
            UIUtils.setViewVisibility(unloginHeader, View.VISIBLE);
        }
    }

    /**
     * This method only ever shows the offline red dot; openOfflineCache is where it is hidden.
     */
    private void updateOfflineBadge() {
        if (appSettings != null && appSettings.getOfflineStatus() == 2) {
            UIUtils.setViewVisibility(offlineRedDot, View.VISIBLE);
        }
    }

    /**
     * Logged-in users open the account screen with animation, swipe and a from=mine_page extra;
     * others get the sign-in login flow.
     */
    void onSignInClick() {
        if (accountManager.isLoggedIn()) {
            Intent intent = new Intent(activity, AccountActivity2.class);
            intent.putExtra("use_anim", true);
            intent.putExtra("use_swipe", true);
            intent.putExtra("from", "mine_page");
            startActivity(intent);
        } else {
            accountManager.login(activity, AccountLoginDialog.Source.SIGN_IN, AccountLoginDialog.Position.MINE_TAB);
        }
    }

    /**
     * Opens the user's UGC page by user id when logged in; otherwise it starts login with a
     * LoginSyncListener.
     */
    void onUgcClick() {
        if (accountManager.isLoggedIn()) {
            UgcActivity.startActivityById(
                    getContext(), accountManager.getUserId(), "mine");
        } else {
            accountManager.login(getActivity(), AccountLoginDialog.Source.OTHERS, AccountLoginDialog.Position.MINE_TAB, null, new LoginSyncListener(this));
        }
    }

    /**
     * Same pattern for my videos: when logged in it logs the entry and opens MineVideoActivity,
     * otherwise it starts login with source MY_VIDEO and a ProfileLoginListener.
     */
    void onVideoClick() {
        if (accountManager.isLoggedIn()) {
            EventLogger.logEvent(getContext(), "my_video_tab", "enter");
            Intent intent = new Intent(activity, MineVideoActivity.class);
            activity.startActivity(intent);
        } else {
            accountManager.login(getActivity(), AccountLoginDialog.Source.MY_VIDEO, AccountLoginDialog.Position.MINE_TAB, null, new ProfileLoginListener(this));
        }
    }

    /**
     * Records the platform for onFinish, logs the attempt and starts AuthorizeActivity with the
     * platform extra. Nothing happens when the fragment is detached.
     */
    void openAuthorize(String platform) {
        Context context = getActivity();
        if (context != null) {
            pendingPlatform = platform;
            if ("qzone_sns".equals(pendingPlatform)) {
                trackMineEvent("login_qzone");
            } else if ("sina_weibo".equals(pendingPlatform)) {
                trackMineEvent("login_sina");
            } else if ("mobile".equals(pendingPlatform)) {
                trackMineEvent("login_mobile");
            } else if ("weixin".equals(pendingPlatform)) {
                trackMineEvent("login_weixin");
            }
            Intent intent = new Intent(context, AuthorizeActivity.class);
            intent.putExtra("platform", platform);
            context.startActivity(intent);
        }
    }

    void trackMineEvent(String label) {
        EventLogger.logEvent(getActivity(), "mine_tab", label);
    }

    /**
     * Refreshes the offline badge and restarts the offline count, for callers that run after a
     * login.
     */
    public void refreshAfterLogin() {
        updateOfflineBadge();
        loadOfflineCount();
    }

    /**
     * Builds the extra JSON from a source pair and a position pair for the register event.
     */
    void trackRegisterClick() {
        JSONObject extra = JsonUtils.putPairs(JsonUtils.newJsonObjectPair(
                "source", AccountLoginDialog.Source.SIGN_IN.source),
                new String[]{"position", AccountLoginDialog.Position.MINE_TAB.position});
        EventLogger.logEvent(getActivity(), "register_new", "mine_to_login", 0, 0, extra);
    }

    @Override
    public void onLoginChanged() {

    }

    /**
     * After an account sync, and only while the view is valid, stores the current time in
     * milliseconds and requests the cache size.
     */
    @Override
    public void onSyncComplete() {
        if (isViewValid() && appSettings != null) {
            appSettings.setEventSenderHostTime(System.currentTimeMillis());
            appSettings.requestCacheSize();
        }
    }

    @Override
    public void onQueryResult(final ArticleQueryObj obj) {
    }

    /**
     * Applies a result only when its channelId equals the current queryPage. loadFeedPage
     * increments queryPage before each query and passes it as the first ArticleQueryObj argument.
     * A result from an older query is therefore ignored, for example channelId 1 after a resume
     * has raised queryPage to 2.
     */
    @Override
    public void onQueryFinished(boolean success, final ArticleQueryObj obj) {
        if (!isViewValid()) {
            return;
        }
        if (obj != null && obj.channelId == queryPage) {
            historyList = obj.cellRefs;
            // A null cell list is not passed to the adapter, but it still hides the container
            // below.
            if (historyAdapter != null && historyList != null) {
                historyAdapter.setCells(historyList);
            }
            UIUtils.setViewVisibility(historyContainer, (historyList == null || historyList.size() == 0) ? View.GONE : View.VISIBLE);
            // The first accepted result plays the one-time scroll animation when onCreateView
            // armed it.
            if (scrollAnimEnabled && !animationPlayed) {
                playScrollAnimation();
                animationPlayed = true;
            }
        }
    }

    /**
     * Bus subscriber that initData also calls directly. It ignores null events and detached views,
     * and the badge shows the event's total count.
     */
    @Subscriber
    public void onNewCommentCountChanged(NewMessageCountEvent countEvent) {
        if (!isViewValid()) {
            return;
        }
        if (countEvent != null) {
            if (Logger.debug()) {
                Logger.d("MineFragment","onNewCommentCountChanged:" + countEvent);
            }
            if (messageRedDot != null) {
                messageRedDot.setCount(countEvent.getTotalCount());
            }
        }
    }

    /**
     * Decides whether the event card shows its badge and guide text. If the stored last-click
     * value is greater than the item's updateTime, for example 500 against 400, both are hidden.
     * Otherwise each one is shown only when its URL or text is non-empty.
     */
    private void bindEventItem(MineEventItem eventItem) {

        Long lastClick = Long.valueOf(appSettings.getVideoMineItemsLastClick());
        if (lastClick > eventItem.updateTime) {
            UIUtils.setViewVisibility(eventBadgeImage, View.GONE);
            UIUtils.setViewVisibility(eventGuideText, View.GONE);
        } else {
            ArticleImageUtils.loadImage(eventBadgeImage, new ImageInfo(eventItem.badgeUrl, null));
            eventGuideText.setText(eventItem.subDesc);
            // 布局调整,去掉 imageView 后，使 textView 右对齐
            UIUtils.setViewVisibility(eventBadgeImage, StringUtils.isEmpty(eventItem.badgeUrl) ? View.GONE : View.VISIBLE);
            UIUtils.setViewVisibility(eventGuideText, StringUtils.isEmpty(eventItem.subDesc) ? View.GONE : View.VISIBLE);
            // When only the guide text remains, new layout params pin it to the parent's right
            // edge and to the right of the event title, vertically centered, with 36 dp of right
            // padding.
            if (eventBadgeImage.getVisibility() == View.GONE && eventGuideText.getVisibility() == View.VISIBLE) {
                final RelativeLayout.LayoutParams eventGuideTextLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                eventGuideTextLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                eventGuideTextLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                eventGuideTextLP.addRule(RelativeLayout.RIGHT_OF, R.id.my_page_event_tv);
                eventGuideText.setLayoutParams(eventGuideTextLP);
                eventGuideText.setGravity(Gravity.RIGHT);// 只是把文字内容对齐了
                UIUtils.setPadding(eventGuideText, 0, 0, ViewUtils.dpToPx(36.0F), 0);
            }
        }
    }

    /**
     * Starts a new background thread on each call. The count comes back through offlineCount and
     * is shown by OfflineCountUpdater on the main thread.
     */
    public void loadOfflineCount() {
        new OfflineCountLoader(this).start();
    }

     /**
      * queryPage counts history queries and is used to drop stale results. offlineCount is written
      * on OfflineCountLoader's thread and read by OfflineCountUpdater.
      */
     int queryPage = 0;
     int offlineCount = 0;

     /**
      * Built with this fragment as its ArticleQueryListener and passed to every ArticleQueryTask
      * that loadFeedPage starts.
      */
     protected final ArticleQueryHandler feedPresenter = new ArticleQueryHandler(this);

     public void loadFeedPage() {
        queryPage++;
        ArticleQueryObj queryObj = new ArticleQueryObj(queryPage, false, 0, 0, 20, false, 0, "");
        new ArticleQueryTask(
                activity, feedPresenter, queryObj).start();
    }


     ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawScroller(this);

     /**
      * An ObjectAnimator given a single value animates from the current position to that value.
      * Both axes therefore scroll back to 0 together over 1000 ms.
      */
     public void playScrollAnimation() {
        ObjectAnimator animX = ObjectAnimator.ofInt(rootScrollView, "scrollX", 0);
        ObjectAnimator animY = ObjectAnimator.ofInt(rootScrollView, "scrollY", new int[]{0});
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(1000);
        animSet.playTogether(animX, animY);
        animSet.start();
    }


}
