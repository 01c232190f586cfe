/*
 * Hosts the video tab, which shows a pager of category feeds under a tab strip and can also show a
 * collapsing search bar. onCreateView binds the views, and setupViews wires them once the activity
 * exists. The pager adapter receives the categories list. refreshTabs refills that list in place
 * when the video category manager reports new categories; if the fragment is inactive at that
 * moment, the refresh waits in pendingRefresh. Page switches, resumes and visibility changes tell
 * the host activity the current and source category, and they time each stay so that stays of at
 * least five seconds are reported. Feed pages get their primary, pending and tab states through
 * the adapter's fragments.
 */
package com.ss.android.article.base.feature.video;

import android.annotation.SuppressLint;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.category.activity.CategoryTabStrip;
import com.ss.android.article.base.feature.category.activity.TabStrip;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.activity.ArticleFeedFragment;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.main.CategoryPagerAdapter;
import com.ss.android.article.base.feature.main.MainFeedController;
import com.ss.android.article.base.feature.main.TabPage;
import com.ss.android.article.base.feature.model.FeedCell;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DebouncedClickListener;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.theme.RippleUtils;
import com.ss.android.ripple.RippleResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabVideoFragment extends BaseFragment
        implements CategoryManager.CategoryListener {

    private ViewGroup rootView;
    /**
     * True when the new feed search bar is enabled; updateSearchLayout sets it and
     * shouldShowVideoTab requires it.
     */
    private boolean videoMode = false;

    private View categoryLayout;
    private TabStrip categoryStrip;
    private ImageView searchIcon;
    private ImageView historyIcon;
    private ImageView topHistoryIcon;

    ViewPager viewPager;
    private AppBarLayout searchLayout;
    private LinearLayout contentLayout;
    private View categoryDivider;

    ArticleMainActivity mainHost;

    Context context;
    private AppData settings;
    private VideoCategoryManager categoryManager;
    /**
     * Set when categories arrive while the fragment is inactive; onResume then runs refreshTabs,
     * which clears it.
     */
    private boolean pendingRefresh;
    /**
     * Handed to the pager adapter in setupViews and refilled in place by refreshTabs, so its order
     * matches the pages.
     */
    final List<FeedCell> categories = new ArrayList<>();

    /**
     * Id of the category on the shown page; stay reports are filed under it.
     */
    private String currentCategory;
    String lastCategory = null;
    /**
     * Start of the current stay in epoch milliseconds, or 0 when no stay is being timed;
     * reportStayTime always resets it to 0.
     */
    long lastStayStartTime = 0;

    CategoryPagerAdapter pagerAdapter;
    /**
     * Lets onResume treat the first resume differently for category loading and for the initial
     * selection.
     */
    private boolean firstResume = true;
    int initialPage = 1;
    boolean smoothScroll = true;
    /**
     * True only after updateSearchLayout took the search-bar branch; shouldShowVideoTab requires
     * it.
     */
    private boolean tabVisible;

    int tabIndex;

    /**
     * Mirrors the last onHiddenChanged value; while it is true, reportStayTime sends nothing.
     */
    private boolean hidden;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Views are only bound here; listeners and styling wait for setupViews, which runs from
        // onActivityCreated.
        rootView = (ViewGroup) inflater.inflate(R.layout.video_article_list, container, false);
        categoryLayout = rootView.findViewById(R.id.category_layout);
        categoryStrip = (TabStrip) rootView.findViewById(R.id.category_strip);
        searchIcon = (ImageView) rootView.findViewById(R.id.icon_search);
        topHistoryIcon = (ImageView) rootView.findViewById(R.id.top_icon_history);
        historyIcon = (ImageView) rootView.findViewById(R.id.icon_history);
        searchLayout = (AppBarLayout) rootView.findViewById(R.id.search_layout);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        categoryDivider = rootView.findViewById(R.id.icon_category_divider);
        final FragmentActivity activity = getActivity();
        // Any other host leaves mainHost null, and the category notifications and the tab bar
        // margin then do nothing.
        if (activity instanceof ArticleMainActivity) {
            mainHost = (ArticleMainActivity) activity;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews needs getActivity() and the views bound in onCreateView, so it runs only
        // after both exist.
        setupViews();
    }

    /**
     * Logs a category tab click. When position indexes a non-null category, the event carries its
     * id as category_id and its subtitle as concern_id; otherwise it is sent without extras.
     */
    void trackTabClick(final String categoryClickHomeCategory,
                       final String eventName, final int position) {
        if (categories == null ||
                position < 0 || position > categories.size() - 1) {
            EventLogger.onEvent(getActivity(), categoryClickHomeCategory, eventName);
            return;
        }
        final FeedCell c = categories.get(position);
        if (c == null) {
            EventLogger.onEvent(getActivity(), categoryClickHomeCategory, eventName);
        } else {
            final JSONObject extra = new JSONObject();
            try {
                extra.put("category_id", c.id);
                extra.put("concern_id", c.subtitle);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            EventLogger.onEvent(getActivity(), categoryClickHomeCategory, eventName, 0L, 0L, extra);
        }
    }

    @SuppressLint("NewApi")
    private void setupViews() {

        // context is the hosting activity; getVideoController reads it and returns null until this
        // line has run.
        context = getActivity();
        settings = AppData.getInstance();
        ViewCompat.setElevation(categoryLayout,
                UIUtils.dipToPx(getContext(), 4.0f));

        // Lollipop and later take the ripple backgrounds from resources directly; older versions
        // go through RippleResources and RippleUtils, with a separate getDrawable call for each
        // view.
        if (DeviceUtils.isAtLeastLollipop()) {
            searchIcon.setBackgroundResource(R.drawable.material_red_background_ripple);
            historyIcon.setBackgroundResource(R.drawable.material_red_background_ripple);
            topHistoryIcon.setBackgroundResource(R.drawable.material_red_background_ripple);
            if (searchLayout != null) {
                searchLayout.setBackgroundResource(R.drawable.material_red2_background_ripple);
            }
        } else {
            Drawable d = RippleResources.getDrawable(context.getResources(), R.drawable.material_red_background_ripple);
            RippleUtils.applyBackground(searchIcon, d);
            d = RippleResources.getDrawable(context.getResources(), R.drawable.material_red_background_ripple);
            RippleUtils.applyBackground(historyIcon, d);
            d = RippleResources.getDrawable(context.getResources(), R.drawable.material_red_background_ripple);
            RippleUtils.applyBackground(topHistoryIcon, d);
            if (searchLayout != null) {
                d = RippleResources.getDrawable(context.getResources(), R.drawable.material_red2_background_ripple);
                RippleUtils.applyBackground(searchLayout, d);
            }
        }


        categoryStrip.setStyle(CategoryTabStrip.Style.Material);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The adapter receives the categories list itself, which refreshTabs refills before
        // calling notifyDataSetChanged.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories, viewPager,
                new TabVideoPagerListener(this), false, true, 1);
        viewPager.setAdapter(pagerAdapter);
        categoryStrip.setOnTabClickListener(new TabVideoTabClickListener(this));
        categoryStrip.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new TabVideoPageChangeListener(this));
        searchIcon.setOnClickListener(searchClickListener);
        searchLayout.setOnClickListener(searchClickListener);
        topHistoryIcon.setOnClickListener(searchClickListener);
        historyIcon.setOnClickListener(searchClickListener);
        categoryManager = VideoCategoryManager.getInstance();
        // Registering before onCategoriesChanged means any update that call triggers reaches
        // onCategoriesUpdated; onDestroy removes the listener.
        categoryManager.addListener(this);
        categoryManager.onCategoriesChanged();

        updateSearchLayout();

    }

    /**
     * Returns true only when every check passes. These are: search-bar mode; a playing,
     * non-offline article with a media layout that is not fullscreen; an ArticleMainActivity host
     * that is not refreshing and shows the tab_video tab; and tabVisible set.
     */
    final boolean shouldShowVideoTab() {
        if (!videoMode) {
            return false;
        }
        final IVideoController controller = getVideoController();
        if (controller == null || controller.getMediaLayout() == null
                || !controller.isPlayerPlaying() ||
                controller.getArticle() == null || controller.getArticle().isOffline()) {
            return false;
        }
        if (controller != null && controller.isFullScreen()) {
            return false;
        }
        if (!(getActivity() instanceof ArticleMainActivity)) {
            return false;
        }
        final ArticleMainActivity main = (ArticleMainActivity) getActivity();
        if (main.isRefreshing()) {
            return false;
        }
        return !TextUtils.isEmpty(main.getCurrentTag()) &&
                main.getCurrentTag().equals("tab_video") && tabVisible;
    }

    /**
     * Picks the classic header (search and history icons beside the tabs) or the search-bar header
     * from the AppData flag, then sets margins, CoordinatorLayout behaviors and the host's tab bar
     * margin to match.
     */
    private void updateSearchLayout() {
        // Cleared first, so an early return for a missing view leaves the tab marked not visible.
        tabVisible = false;
        if (searchLayout == null) {
            return;
        }
        if (contentLayout == null) {
            return;
        }
        if (categoryDivider == null) {
            return;
        }
        final int searchHeight =
                getResources().getDimensionPixelSize(R.dimen.feed_top_search_height);
        final int tabHeight =
                getResources().getDimensionPixelSize(R.dimen.material_top_category_container_height);

        videoMode = AppData.getInstance().isNewFeedSearchEnabled();

        if (!videoMode) {
            searchLayout.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.VISIBLE);
            UIUtils.setViewVisibility(searchIcon, View.VISIBLE);
            UIUtils.setViewVisibility(historyIcon, View.VISIBLE);
            UIUtils.updateLayoutMargin(contentLayout, -3, 0, -3, 0);

            CoordinatorLayout.LayoutParams contentLayoutParams =
                    (CoordinatorLayout.LayoutParams) contentLayout.getLayoutParams();
            if (contentLayoutParams != null) {
                // In the classic header neither the content nor the search layout keeps a
                // CoordinatorLayout behavior; setLayoutParams reapplies the params so the change
                // takes effect.
                contentLayoutParams.setBehavior(null);
                contentLayout.setLayoutParams(contentLayoutParams);
            }


            CoordinatorLayout.LayoutParams searchLayoutParams =
                    (CoordinatorLayout.LayoutParams) searchLayout.getLayoutParams();
            if (searchLayoutParams != null) {
                searchLayoutParams.setBehavior(null);
                searchLayout.setLayoutParams(searchLayoutParams);
            }
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            categoryDivider.setVisibility(View.GONE);
            UIUtils.setViewVisibility(searchIcon, View.GONE);
            UIUtils.setViewVisibility(historyIcon, View.GONE);

            // The search height is passed negated as the last margin argument; for example, a 48
            // px search bar gives -48.
            UIUtils.updateLayoutMargin(contentLayout, -3, -3, -3, -searchHeight);

            if (mainHost != null) {
                // The host's tab bar margin covers both header rows; for example, 48 px of search
                // plus 40 px of tabs gives 88.
                mainHost.applyTabBarMargin(searchHeight + tabHeight);
            }

            tabVisible = true;
        }

        // Runs in both modes and adds a new offset listener on each call, with both heights fixed
        // at the time of the call.
        searchLayout.addOnOffsetChangedListener(new TabVideoOffsetChangedListener(this, searchHeight, tabHeight));
    }

    /**
     * Built at construction, so it exists before setupViews attaches it to the search and history
     * views.
     */
    private DebouncedClickListener searchClickListener = new TabVideoSearchClickListener(this);

    @Override
    public void onCategoriesUpdated(final boolean isNewVersion) {
        if (!isViewValid()) {
            return;
        }
        // An inactive fragment only marks the refresh; onResume applies it.
        if (isActive()) {
            refreshTabs();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onCategoriesReset() {

    }

    @Override
    public void onCategoryChanged(final FeedCell category) {

    }

    /**
     * Copies the manager's categories into the shared list and refreshes the strip and adapter. If
     * the category that used to follow the current page now sits at the current index, it marks
     * that page primary again and shows its category tabs.
     */
    private void refreshTabs() {
        if (!isViewValid()) {
            return;
        }
        if (categoryManager == null) {
            return;
        }
        if (viewPager == null) {
            return;
        }

        List<FeedCell> categoryList = new ArrayList<>();
        categoryList.addAll(categoryManager.getCategories().values());
        // nextCell comes from the old list at current+1 and currentCell from the new list at
        // current. For example, old [a,b,c] on page 1 and new [a,c] give c for both, so the
        // shifted page is marked again.
        final int nextTabIndex = viewPager.getCurrentItem() + 1;
        final FeedCell nextCell =
                nextTabIndex >= 0 && nextTabIndex < categories.size() ? categories.get(nextTabIndex) : null;
        final int t = viewPager.getCurrentItem();
        final FeedCell currentCell = t >= 0 && t < categoryList.size() ? categoryList.get(t) : null;
        categories.clear();
        categories.addAll(categoryList);
        categoryStrip.refreshTabs();
        pagerAdapter.notifyDataSetChanged();
        pendingRefresh = false;
        if (nextCell != null && currentCell != null && StringUtils.equal(nextCell.id, currentCell.id) &&
                isActive()) {
            final Fragment f = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (f instanceof TabPage) {
                ((TabPage) f).setPrimaryState(1);
            }
            if (f instanceof ArticleFeedFragment) {
                ((ArticleFeedFragment) f).showCategoryTabs(currentCell);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final boolean preloadFeed = AppData.getInstance().isVideoPreloadFeedEnabled();
        // preload on with the first resume loads nothing; preload off with the first resume calls
        // refreshCategoryList(true); any later resume calls refreshCategoryList(false).
        if ((!preloadFeed || !firstResume) && categoryManager != null) {
            categoryManager.refreshCategoryList(!preloadFeed && firstResume);
        }
        if (pendingRefresh) {
            refreshTabs();
        }
        if (firstResume) {
            firstResume = false;
            // On the first resume the first category becomes the source tag before the current
            // page is marked primary with state 1.
            if (categories.size() > 0 && categories.get(0) != null) {
                lastCategory = categories.get(0).id;
                notifyCategoryLeft();
            }
            notifyFragmentSelected(1);
        }
        // Every resume reads the shown page again, so the host's category id matches it.
        final int currentItem = viewPager.getCurrentItem();
        if (currentItem >= 0 && currentItem < categories.size()) {
            currentCategory = categories.get(currentItem).id;
            notifyCategorySelected();
        }
    }

    private void notifyCategorySelected() {
        if (mainHost != null) {
            mainHost.setCategoryId(currentCategory);
        }
    }

    /**
     * Passes lastCategory to the host as its source tag.
     */
    void notifyCategoryLeft() {
        if (mainHost != null) {
            mainHost.setSourceTag(lastCategory);
        }
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // Starts timing a stay; onPageInvisible reports it and stops it.
        lastStayStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        reportStayTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryManager != null) {
            categoryManager.removeListener(this);
        }
    }

    /**
     * Forwards the state to the adapter's primary page; does nothing before the views exist or
     * when no primary page is set.
     */
    public void setTabState(final int state) {
        if (!isViewValid()) {
            return;
        }
        TabPage p = null;
        if (pagerAdapter != null) {
            p = pagerAdapter.getPrimaryFragment();
        }
        if (p != null) {
            p.setTabState(state);
        }
    }

    /**
     * Handles a page switch: reports the stay in the old category, starts a new stay, moves
     * currentCategory into lastCategory and tells the host both, then refreshes the strip tab and
     * the feed's category tabs.
     */
    void onPageChanged(final int position) {
        if (!isViewValid()) {
            return;
        }
        Logger.v("TabVideoFragment", "onPageChanged " + position);

        // Must run before currentCategory changes, because reportStayTime files the stay under
        // currentCategory.
        reportStayTime();
        lastStayStartTime = System.currentTimeMillis();
        lastCategory = currentCategory;
        notifyCategoryLeft();
        // An out-of-range position keeps the old currentCategory, so the next stay is still timed
        // under it.
        if (position < categories.size()) {
            currentCategory = categories.get(position).id;
            notifyCategorySelected();
        }

        categoryStrip.refreshTab(position);

        if (position < categories.size()) {
            final FeedCell cell = categories.get(position);
            // The feed page comes from the page-change controller rather than from position, and
            // it receives the cell at position.
            Fragment fragment = pageChangeListener.getCurrentFragment();
            if (fragment != null && fragment instanceof ArticleFeedFragment) {
                if (cell != null) {
                    ((ArticleFeedFragment) fragment).showCategoryTabs(cell);
                }
            }
        }
    }

    IVideoController getVideoController() {
        return context instanceof VideoControllerProvider ?
                ((VideoControllerProvider) context).getVideoController() : null;
    }

    /**
     * Unlike notifyFragmentPaused, this does nothing while the fragment is inactive.
     */
    public void notifyFragmentSelected(final int state) {
        if (!isActive()) {
            return;
        }
        if (viewPager == null) {
            return;
        }
        final Fragment f = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (f instanceof TabPage) {
            ((TabPage) f).setPrimaryState(state);
        }
    }

    /**
     * Stores the state as pending on the current page even while the fragment is inactive.
     */
    public void notifyFragmentPaused(final int state) {
        if (viewPager == null) {
            return;
        }
        final Fragment f = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (f instanceof TabPage) {
            ((TabPage) f).setPendingState(state);
        }
    }

    private MainFeedController pageChangeListener = new TabVideoFeedController(this);

    public MainFeedController getPageChangeListener() {
        return pageChangeListener;
    }

    public CategoryPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * Reports only when a stay is running, a category is set and the fragment is not hidden, and
     * only for stays of at least 5000 ms; for example, 4999 ms is dropped and 12000 ms is sent as
     * stay_time 12000. The start time is reset to 0 either way, so a repeated call sends nothing.
     */
    void reportStayTime() {
        if (lastStayStartTime > 0 && !StringUtils.isEmpty(currentCategory) && !hidden) {
            final long duration = System.currentTimeMillis() - lastStayStartTime;
            if (duration >= 5000) {
                EventLogger.onEvent(context, "stay_category", currentCategory, duration, 0L);
                // The same stay goes out twice: to EventLogger with the duration as the value, and
                // to AppLog with the duration as a string among fixed fields.
                AppLog
                        .sendEvent("stay_category",
                                JsonUtils
                                        .newJsonObjectFromPairs("stay_time", String.valueOf(duration), "category_name", currentCategory, "_staging_flag", "1", "enter_from", "click_category"));
            }
        }
        lastStayStartTime = 0;
    }

    @Override
    public void onHiddenChanged(final boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // hidden is still false here, so the stay that ends with the hide gets reported; the flag
        // changes only afterwards.
        if (isHidden) {
            reportStayTime();
        } else {
            // Timing restarts when the tab is shown again; hidden becomes false right after,
            // before any report checks it.
            lastStayStartTime = System.currentTimeMillis();
        }
        hidden = isHidden;
    }
}
