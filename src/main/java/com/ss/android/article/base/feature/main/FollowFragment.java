/*
 * Drives the follow tab, a coordinator layout whose content switches among four states: followed
 * accounts with their video list, no follows with suggested accounts, not logged in, and no
 * network. requestFeed starts a ConcernApiThread that reports back through the WeakHandler to
 * handleMsg, which updates the shared SubscribedVideoPgcManager and calls handleFeedLoaded to pick
 * the state. Without network, or after a failed load, a follow list cached in shared preferences
 * is used instead. onCreateView must bind the views before onViewCreated wires the listeners and
 * starts the first load. App bar offsets feed back into adjustVideoPosition, which moves the tab
 * bar along with the playing video.
 */
package com.ss.android.article.base.feature.main;

import android.content.Context;
import com.ss.android.common.event.EventLogger;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.customview.dialog.AccountLoginDialog;
import com.ss.android.account.listener.StateListener;
import com.ss.android.account.v2.view.SimpleAccountLoginView;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.feature.concern.query.ConcernApiThread;
import com.ss.android.article.base.feature.concern.query.ConcernQueryObj;
import com.ss.android.article.base.feature.concern.tab.TabFollowFragment;
import com.ss.android.article.base.feature.feed.presenter.SubscribedVideoPgcManager;
import com.ss.android.article.base.feature.feed.video.PgcUserHeader;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.SSCoordinatorLayout;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.ui.view.CommonTitleBar;

import java.util.ArrayList;

/**
 * Listens to account state through StateListener, so a login or logout reloads the feed via
 * onFinish.
 */
public class FollowFragment extends BaseFragment implements WeakHandler.IHandler, StateListener {
    /**
     * State codes kept in currentState; switchState ignores a repeat of the current code.
     */
    private static final int STATE_CONCERN = 1;
    private static final int STATE_NO_CONCERN = 2;
    private static final int STATE_NOT_LOGIN = 3;
    private static final int STATE_NO_NETWORK = 4;
    /**
     * -1 matches no state, so the first switchState after a view rebuild always applies its
     * visibility changes.
     */
    private int currentState = -1;
    /**
     * Receives ConcernApiThread results; it is created in initFeed, which runs before the first
     * requestFeed in onViewCreated.
     */
    private WeakHandler refreshHandler;
    private ViewGroup titleBar;
    private TextView rightText;
    private ConcernApiThread feedLoader;
    /**
     * Filled by the loader thread or from the cache; requestFeed replaces it with a fresh object
     * on each network load.
     */
    private ConcernQueryObj feedData;
    private NoConcernPanel noConcernPresenter;
    private View videoContainer;
    private AccountManager mAccountManager;
    SSCoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    /**
     * Time the last network load started; refreshIfStale reloads when this is over 30 minutes old,
     * and 0 makes the first check stale.
     */
    private long lastLoadTime = 0;
    private boolean firstResume = true;
    private boolean firstVisible = true;
    /**
     * Guards requestFeed against overlapping loads; it is cleared in handleMsg, or right after a
     * cache fallback.
     */
    private boolean loading = false;
    /**
     * Set when the tab is shown and reset to 0 by reportStayTime, so onDestroy reports only a stay
     * that has not been logged yet.
     */
    private long stayStartTime;
    private PgcUserHeader recommendBar;
    private View.OnClickListener recommendClickListener = new  RecommendClickListener(this);
    private View.OnClickListener refreshClickListener = new RefreshClickListener(this);
    TabFollowFragment videoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // A coordinator layout kept from an earlier view is detached from its old parent and
        // reused instead of being inflated again.
        if (coordinatorLayout == null) {
            rootView = inflater.inflate(R.layout.tab_follow_fragment, container, false);
        } else {
            UIUtils.detachFromParent(coordinatorLayout);
            rootView = coordinatorLayout;
        }
        // Reset so the next switchState reapplies visibility to the views, which may have been
        // reused.
        currentState = -1;
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.tab_follow_fragment_app_bar);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        noConcernPresenter = new NoConcernPanel(getActivity());
        noConcernPresenter.bindView(rootView.findViewById(R.id.no_concern_container));
        videoContainer = rootView.findViewById(R.id.video_fragment);
        coordinatorLayout = (SSCoordinatorLayout) rootView;
        // When the title bar is a CommonTitleBar, its back button is hidden and rightText is
        // looked up again inside it.
        if (titleBar instanceof CommonTitleBar) {
            CommonTitleBar commonTitleBar = (CommonTitleBar) titleBar;
            commonTitleBar.setBackButtonVisibility(View.GONE);
            rightText = (TextView) commonTitleBar.findViewById(R.id.right_text);

        }
        titleBar.setClickable(true);
        ViewCompat.setTranslationZ(titleBar, com.ss.android.common.util.ViewUtils.dpToPx(2.0F));
        return coordinatorLayout;
    }


    private AppBarLayout.OnOffsetChangedListener offsetListener;

    /**
     * The listener is created once. If it already exists it is removed before being re-added, so a
     * reused app bar keeps a single registration.
     */
    private void setupOffsetListener() {
        if (offsetListener == null) {
            offsetListener = new AppBarOffsetListener(this);
        } else {
            appBarLayout.removeOnOffsetChangedListener(offsetListener);
        }
        appBarLayout.addOnOffsetChangedListener(offsetListener);
    }

    /**
     * Runs after app bar scrolls, and acts only when the tab is visible and an inline, non-paused
     * video with a shown media layout is playing while the activity is not refreshing. It passes
     * the item height plus the container's top to applyTabBarMargin; for example, a 200 px item
     * height and a 120 px top pass 320.
     */
    void adjustVideoPosition() {
        if (videoFragment == null || !getUserVisibleHint() || videoContainer == null || !(getActivity() instanceof ArticleMainActivity)) {
            return;
        }
        IVideoController videoController = videoFragment.getVideoController();
        if (videoController == null || videoController.isFullScreen() || videoController.getArticle() == null || !videoController.isMediaShown() || videoController.getMediaLayout() == null || videoController.isPaused()) {
            return;
        }
        ArticleMainActivity mainActivity = (ArticleMainActivity) getActivity();
        if (mainActivity.isRefreshing()) {
            return;
        }
        // The item height is read from resources once and cached; 0 means it has not been read
        // yet.
        if (containerHeight == 0) {
            containerHeight = getResources().getDimensionPixelSize(R.dimen.tab_follow_section_item_height);
        }

        mainActivity.applyTabBarMargin(containerHeight+videoContainer.getTop());
        videoFragment.updateListState(false, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rightText.setOnClickListener(recommendClickListener);
        noConcernPresenter.setOkListener(refreshClickListener);
        setupArrowView();
        setupOffsetListener();
        // initFeed must run before switchState. STATE_CONCERN calls showVideoFragment, which needs
        // mAccountManager, and scrollToTop, whose requestFeed needs refreshHandler. When online,
        // that load sets loading, so the requestFeed call at the end returns early.
        initFeed();
        switchState(STATE_CONCERN);
        showRecommendBar();
        requestFeed();
    }

    /**
     * Registers for account changes (removed in onDestroy) and creates an empty query object, so
     * feedData is set before the first load.
     */
    private void initFeed() {
        mAccountManager = AccountManager.getInstance();
        mAccountManager.addListener(this);
        lastLoadTime = 0;
        feedData = new ConcernQueryObj(0, 1, 1, 0L, 0L);
        refreshHandler = new WeakHandler(this);
    }

    /**
     * Picks the state from the loaded data: follows with a login give STATE_CONCERN, follows
     * without a login give STATE_NOT_LOGIN, and no follows give STATE_NO_CONCERN.
     */
    private void handleFeedLoaded() {
        if (feedData == null) {
            return;
        }
        if (feedData.hasFollow) {
            if (mAccountManager != null && mAccountManager.isLogin()) {
                switchState(STATE_CONCERN);
                showRecommendBar();
            } else {
                switchState(STATE_NOT_LOGIN);
            }
        } else {
            switchState(STATE_NO_CONCERN);
        }

        // cache the freshly loaded result so it can be shown offline
        if (feedData.offset == 0 && !feedData.fromCache) {
            // Only a first-page (offset 0) result that did not come from the cache gets here; its
            // raw JSON is saved under sp_follow_list, the key loadCachedFollowList reads back.
            SharedPreferences pref = BaseApplication.getAppContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("sp_follow_list", feedData.rawJson);
            editor.apply();
        }
    }

    /**
     * Does nothing when the state is unchanged, so the reload and list refresh that STATE_CONCERN
     * triggers through scrollToTop run only on a real change.
     */
    private void switchState(int state) {
        if (currentState == state) {
            return;
        }
        currentState = state;
        switch (state) {
            // Each case sets the app bar, video container, no-concern panel, right text, login
            // view and no-data view, so the result does not depend on the previous state.
            case STATE_CONCERN:
                UIUtils.setViewVisibility(appBarLayout, View.VISIBLE);
                UIUtils.setViewVisibility(videoContainer, View.VISIBLE);
                UIUtils.setViewVisibility(noConcernPresenter.getRootView(), View.GONE);
                UIUtils.setViewVisibility(rightText, View.VISIBLE);
                showLoginView(false);
                showVideoFragment();
                hideNoData();
                scrollToTop();
                break;
            case STATE_NO_CONCERN:
                showTopConcerns();
                UIUtils.setViewVisibility(videoContainer, View.GONE);
                UIUtils.setViewVisibility(appBarLayout, View.GONE);
                UIUtils.setViewVisibility(rightText, View.GONE);
                showLoginView(false);
                hideNoData();
                break;
            case STATE_NOT_LOGIN:
                UIUtils.setViewVisibility(noConcernPresenter.getRootView(), View.GONE);
                UIUtils.setViewVisibility(videoContainer, View.GONE);
                UIUtils.setViewVisibility(appBarLayout, View.GONE);
                UIUtils.setViewVisibility(rightText, View.VISIBLE);
                showLoginView(true);
                hideNoData();
                break;
            case STATE_NO_NETWORK:
                UIUtils.setViewVisibility(noConcernPresenter.getRootView(), View.GONE);
                UIUtils.setViewVisibility(videoContainer, View.GONE);
                UIUtils.setViewVisibility(appBarLayout, View.GONE);
                UIUtils.setViewVisibility(rightText, View.VISIBLE);
                showLoginView(false);
                showNoData();
                break;
        }
    }

    /**
     * Creates the header bound to the app bar on first use, and refreshes it on every call.
     */
    private void showRecommendBar() {
        if (recommendBar == null) {
            recommendBar = new PgcUserHeader(getActivity());
            recommendBar.bindView(appBarLayout);
        }
        recommendBar.refresh();
    }

    /**
     * Fallback when network data is missing. It is skipped if users are already loaded; otherwise
     * it parses the cached JSON and marks it fromCache, so handleFeedLoaded does not write it
     * back. With no cache and no network, the no-network state is shown.
     */
    private void loadCachedFollowList() {
        if (feedData.users != null && feedData.users.size() > 0) {
            return;
        }
        SharedPreferences pref = BaseApplication.getAppContext().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // The current rawJson is the default, so a missing key keeps whatever feedData already
        // holds.
        feedData.rawJson = pref.getString("sp_follow_list", feedData.rawJson);
        if (!TextUtils.isEmpty(feedData.rawJson)) {
            feedData.parseResponse(feedData.rawJson);
            feedData.fromCache = true;
            handleFeedLoaded();
        } else {
            if (!NetworkUtils2.isNetworkAvailable()) {
                switchState(STATE_NO_NETWORK);
            }
        }
    }

    /**
     * The follow video list is created only once and only for a logged-in user; its arguments set
     * the category and list type. commitAllowingStateLoss lets the replace go through even after
     * the activity has saved its state.
     */
    private void showVideoFragment() {
        if (videoFragment == null && mAccountManager.isLogin()) {
            if (videoFragment == null) {
                Bundle args = new Bundle();
                args.putString("category", "subv_user_follow");
                args.putBoolean("use_info_structure", false);
                args.putInt("category_article_type", 4);
                args.putInt("tab_type", 3);
                videoFragment = new TabFollowFragment();
                videoFragment.setArguments(args);
            }
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.video_fragment, videoFragment, "video").commitAllowingStateLoss();
            videoFragment.setTabState(1);
        }
    }

    /**
     * Shows at most the first six users: 10 users show 6, and 4 users show 4.
     */
    private void showTopConcerns() {
        UIUtils.setViewVisibility(noConcernPresenter.getRootView(), View.VISIBLE);
        ArrayList users = new ArrayList<>();
        for (int i = 0; i < 6 && i < feedData.users.size(); i++) {
            users.add(feedData.users.get(i));
        }
        noConcernPresenter.setUsers(users);
    }

    /**
     * Starts a network load unless one is in flight. Each load gets a new query object and a new
     * loader, and any earlier loader is cancelled first. Offline, the cache is read at once and
     * loading is cleared right away.
     */
    void requestFeed() {
        if (loading) {
            return;
        }
        loading = true;
        if (NetworkUtils2.isNetworkAvailable()) {
            feedData = new ConcernQueryObj(0, 1, 1, 0L, 0L);
            if (feedLoader == null) {
                feedLoader = new ConcernApiThread(refreshHandler, feedData);
            } else {
                feedLoader.cancel();
                feedLoader = new ConcernApiThread(refreshHandler, feedData);
            }
            lastLoadTime = System.currentTimeMillis();
            feedLoader.start();
        } else {
            loadCachedFollowList();
            loading = false;
        }
    }

    /**
     * loading is cleared before the destroyed check so a later requestFeed is not blocked. Message
     * 1005 updates the shared subscription list: it is set when follows with users exist, cleared
     * when there are no follows, and left as is for follows with an empty list. Any other message
     * falls back to the cache.
     */
    @Override
    public void handleMsg(Message msg) {
        this.loading = false;
        if (isDestroyed()) {
            return;
        }
        if (feedData != null) {
            if (msg.what == 1005) {
                if (feedData.hasFollow && !CollectionUtils.isEmpty(feedData.users)) {
                    SubscribedVideoPgcManager.getInstance(getActivity()).setUsers(new ArrayList(feedData.users));
                } else {
                    if (!feedData.hasFollow) {
                        SubscribedVideoPgcManager.getInstance(getActivity()).clearUsers();
                    }
                }
                handleFeedLoaded();
            } else {
                loadCachedFollowList();
            }
        }
    }

    /**
     * Compares by reference with the fragment's own video list.
     */
    public boolean isCurrentVideo(TabPage aTabPage) {
        return aTabPage == videoFragment;
    }

    /**
     * Starts the stay timer and makes the video list visible again; it does nothing if the view is
     * gone.
     */
    public void onTabShown() {
        if (!this.isViewValid()) {
            return;
        }
        stayStartTime = System.currentTimeMillis();
        if (videoFragment != null) {
            videoFragment.setTabState(1);
        }
        setUserVisibleHint(true);
    }

    /**
     * Logs the time since onTabShown (shown at 10 000 ms and hidden at 25 000 ms logs 15 000 ms),
     * then puts the video list in pending state 1 and hides it.
     */
    public void onTabHidden() {
        long now = System.currentTimeMillis();
        long stayTime = now - stayStartTime;
        reportStayTime(stayTime);
        if (videoFragment != null) {
            videoFragment.setPendingState(1);
        }
        setUserVisibleHint(false);
    }

    /**
     * Forwards visibility to the child video list so both stay in step.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoFragment != null)
            videoFragment.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The first resume is skipped because onViewCreated has just started a load; later resumes
     * check for staleness.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            refreshIfStale();
        }
        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * Login state changed: makes sure the video list exists, since it is only created when logged
     * in, and reloads.
     */
    @Override
    public void onFinish(boolean isLogin, int platformId) {
        if (this.isViewValid()) {
            showVideoFragment();
            requestFeed();
        }
    }

    /**
     * Does nothing in the not-logged-in state. Otherwise it reloads the feed, and in STATE_CONCERN
     * it also refreshes an idle video list from the top and expands the app bar.
     */
    public void scrollToTop() {
        if (currentState == STATE_NOT_LOGIN) {
            return;
        }
        requestFeed();
        if (currentState == STATE_CONCERN && videoFragment != null && !videoFragment.isLoading()) {
            videoFragment.refreshList(0);
            if (appBarLayout != null) {
                appBarLayout.setExpanded(true);
            }
        }
    }

    /**
     * A dirty subscription list forces a reload. Otherwise the state is synced to the login
     * status, and a reload happens only past 30 minutes (1 800 000 ms): 31 minutes since
     * lastLoadTime reloads, 29 does not.
     */
    private void refreshIfStale() {
        if (firstResume) {
            return;
        }

        if (SubscribedVideoPgcManager.getInstance(getActivity()).isDirty()) {
            requestFeed();
        } else {
            if (mAccountManager != null && mAccountManager.isLogin()) {
                switchState(STATE_CONCERN);
                showRecommendBar();
            } else {
                switchState(STATE_NOT_LOGIN);
            }
            long now = System.currentTimeMillis();
            if (now - lastLoadTime > 30 * 60 * 1000) {
                requestFeed();
            }
        }
    }

    /**
     * Same first-call skip as onResume, tracked by its own flag.
     */
    public void onUserVisible() {
        if (!firstVisible) {
            refreshIfStale();
        }
        if (firstVisible) {
            firstVisible = false;
        }
    }

    /**
     * Reports a stay still open (stayStartTime above 0) and unregisters the account listener added
     * in initFeed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (stayStartTime > 0) {
            long now = System.currentTimeMillis();
            long stayTime = now - stayStartTime;
            reportStayTime(stayTime);
        }
        if (mAccountManager != null) {
            mAccountManager.removeListener(this);
        }
    }

    /**
     * Zeroing stayStartTime marks the stay as reported, so onDestroy does not log it a second
     * time.
     */
    public void reportStayTime(long stayTime) {
        EventLogger.onEvent(getActivity(), "topic_recommend", "stay", stayTime, 0L);
        stayStartTime = 0;
    }

    /**
     * Sizes the arrow area to 88 by 72 dp and pins the arrow and its shadow to the right edge.
     */
    private void setupArrowView() {
        View arrowLayout = coordinatorLayout.findViewById(R.id.arrow_layout);
        UIUtils.setLayoutSize(arrowLayout, (int) UIUtils.dip2Px(getContext(), 88.0F), (int) UIUtils.dip2Px(getContext(), 72.0F));
        arrowLayout.setBackgroundResource(R.drawable.add_shadow);
        ImageView arrow = (ImageView) coordinatorLayout.findViewById(R.id.arrow);
        arrow.setImageResource(R.drawable.material_ic_chevron_right);
        RelativeLayout.LayoutParams arrowParam = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        arrow.setLayoutParams(arrowParam);
        arrow.setImageResource(R.drawable.material_ic_chevron_right);
        ViewUtils.setMarginsRes(arrow, 0, 0, R.dimen.material_margin_right_16, 0);
        View shadow = coordinatorLayout.findViewById(R.id.arrow_shadow);
        RelativeLayout.LayoutParams shadowParam = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
        shadowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        shadow.setLayoutParams(shadowParam);
    }

    private SimpleAccountLoginView loginView;
    private View loginStub;
    private int containerHeight;

    /**
     * The first show inflates the login view from its stub; if the stub is missing, it returns
     * without showing anything. Later calls only toggle its visibility.
     */
    private void showLoginView(boolean show) {
        if (show && loginView == null) {
            if (loginStub == null) {
                loginStub = getView().findViewById(R.id.simple_account_login_stub);
                if (loginStub == null) {
                    return;
                }
            }
            loginStub.setVisibility(View.VISIBLE);
            loginView = (SimpleAccountLoginView) getView().findViewById(R.id.simple_account_login_view);
            loginView.setLoginSourcePosition(AccountLoginDialog.Source.FOLLOW,
                    AccountLoginDialog.Position.FOLLOW_TAB);
            ViewGroup.LayoutParams lp = loginView.getLayoutParams();
            // Places the login view below the title bar when it sits in a RelativeLayout.
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.BELOW, R.id.title_bar);
                loginView.setLayoutParams(lp);
            }
            loginView.setLoginTitle(getString(R.string.follow_login_tips));
            ViewCompat.setElevation(loginView, com.ss.android.common.util.ViewUtils.dpToPx(5.0F));
        }
        UIUtils.setViewVisibility(loginView, show ? View.VISIBLE : View.GONE);
    }

    public void setTitleVisible(boolean isVisible) {
        if (!isViewValid()) {
            return;
        }
        if (isVisible) {
            UIUtils.setViewVisibility(appBarLayout, View.GONE);
            UIUtils.setViewVisibility(titleBar, View.GONE);
        }
        else {
            UIUtils.setViewVisibility(appBarLayout, View.VISIBLE);
            UIUtils.setViewVisibility(titleBar, View.VISIBLE);
        }
    }

    private NoDataView noDataView;

    private void hideNoData() {
        UIUtils.setViewVisibility(noDataView, View.GONE);
    }

    /**
     * On first use, creates the no-data view with a retry listener and offsets it below the title
     * bar by that bar's height. Every call brings it to the front so it covers the other content.
     */
    private void showNoData() {
        if (noDataView == null) {
            noDataView = ViewUtils.showNoData(getView(), new RetryClickListener(this));
            if (noDataView == null) {
                return;
            }
            ViewGroup.LayoutParams params = noDataView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin =
                        getResources().getDimensionPixelSize(R.dimen.title_bar_height);
                noDataView.setLayoutParams(params);
            }
        }
        noDataView.bringToFront();
        noDataView.setVisibility(View.VISIBLE);
    }
}
