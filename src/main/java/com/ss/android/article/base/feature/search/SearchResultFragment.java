/*
 * Shows search results for a keyword, either in an embedded web page or as a native paged list of
 * cells. Keywords come from typed input, tapped hot-word chips or the web page's own events. Each
 * search sets appliedKeyword and pendingKeyword, then either loads a URL or a research script into
 * the web fragment (when useNativeSearch is true) or starts an ArticleQueryTask (when it is
 * false). Native queries carry an incrementing queryId, and onQueryFinished applies only the reply
 * whose id still matches, so bumping queryId discards late results. While hasNotified is set, new
 * loads are refused with a loading tip. Opening a result saves the list state, and a RESULT_OK
 * return lets onResume restore a longer saved list.
 */
package com.ss.android.article.base.feature.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.DetailRouter;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryListener;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryTask;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feedlist.CellEvent;
import com.ss.android.article.base.feature.feedlist.CellRecyclerAdapter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.ui.view.WrapLineFlowLayout;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.activity.browser.BrowserProgressListener;
import com.ss.android.newmedia.appbase.BrowserFragment;
import com.ss.android.newmedia.util.AdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * getListType, the adapter and the saved list state all use list type 3; the fragment serves as
 * its own query, hot-word and browser progress listener.
 */
public class SearchResultFragment extends BaseSearchFragment implements ArticleQueryListener,
        HotwordManager.HotwordListener, BrowserProgressListener
{
    private View emptyView;
    private ImageView noResultImage;
    private TextView noResultFirstText;
    private TextView noResultSecondText;
    private FrameLayout searchWebView;
    private ProgressBar progressBar;
    /**
     * Set by setLoadingProgress and cleared by hideLoadingProgress; isLoadingProgressShown reports
     * it regardless of the bar's actual visibility.
     */
    private boolean loadingShown;
    /**
     * Created by the first loadSuggestions call and reused afterwards, so a later search can run
     * as a script inside the page already loaded.
     */
    private BrowserFragment webFragment;
    @Override
    protected int getLayoutId()
    {
        return R.layout.search_fragment;
    }
    
    /**
     * Generation number for native queries: each started or cancelled query increments it, and
     * onQueryFinished drops any reply whose channelId no longer equals it.
     */
    private int queryId = 0;
    
    /**
     * Holds the hot-word chips; onSearchTextChanged shows it only while the input is empty.
     */
    private WrapLineFlowLayout hotwordLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        hotwordLayout = (WrapLineFlowLayout) rootView.findViewById(R.id.hotword_layout);
        emptyView = rootView.findViewById(R.id.empty_view);
        noResultImage = (ImageView) rootView.findViewById(R.id.no_result_image);
        noResultFirstText = (TextView) rootView.findViewById(R.id.no_result_first_text);
        noResultSecondText = (TextView) rootView.findViewById(R.id.no_result_second_text);
        searchWebView = (FrameLayout) rootView.findViewById(R.id.searchWebView);
        UIUtils.updateLayoutMargin(searchWebView, -3, ViewUtils.dpToPx(-4.0F), -3, -3);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ss_htmlprogessbar);
        ViewCompat.setElevation(progressBar, UIUtils.dip2Px(getContext(), 4.0F));
        return rootView;
    }
    
    /**
     * Set in onActivityResult when the detail screen returns RESULT_OK over a non-empty list;
     * onResume reads it once and resets it.
     */
    private boolean needRefreshOnResume = false;
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
            hideTips = arguments.getBoolean("extra_hide_tips");
        FragmentActivity activity = getActivity();
        // A non-zero result from handleFrontierInit selects the web page path; zero selects the
        // native list path.
        useNativeSearch = AppData.getInstance().handleFrontierInit() != 0;
        listCache.clear();
        pendingReload = false;
        // Incrementing here makes any reply to a query started before this point fail the queryId
        // check.
        queryId++;
        hotwordManager = HotwordManager.getInstance(activity);
        hotwordManager.addListener(this);
        inflater = LayoutInflater.from(activity);
        // Builds the chips now, then hides them; onSearchTextChanged below decides visibility from
        // the current input text.
        onHotwordsUpdated();
        hotwordLayout.setVisibility(View.INVISIBLE);
        dislikeHelper = new ActionListener(context);
        detailPresenter = new CommentInputPresenter((BaseActivity) getActivity(),
                ItemType.ARTICLE, handler, dislikeHelper, "xiangping");

        adapter = new CellRecyclerAdapter(context, this, resumeHelper, this,
                3, dislikeHelper, "__search__", recyclerView);
        attachAdapter(adapter);
        bindAdapter();
        // Pull to refresh is disabled, but pullRefreshView's refresh state is still checked and
        // completed by the query code.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Visibility is settled from the input first, then searchInitialKeyword may start a search
        // for the keyword set by the base class.
        onSearchTextChanged();
        searchInitialKeyword();
    }
    
    @Override
    protected int sendDislikeAction()
    {
    	return 0;
    }
    
    @Override
    protected void searchInitialKeyword()
    {
        super.searchInitialKeyword();
        // Only a non-empty keyword starts a search; on the native path the emptied cache plus
        // pendingReload make onDataChanged fetch the first page at offset 0.
        if (!StringUtils.isEmpty(keyword)) {
            hotwordLayout.setVisibility(View.INVISIBLE);
            if (useNativeSearch) {
                // The web path ignores listCache and loads the page for the keyword.
                onResultReceived(null);
            } else {
                listCache.clear();
                refreshAll();
                pendingReload = true;
                onDataChanged();
            }
        }
    }
    
    @Override
    public void onResume()
    {
        // stays true only when the cached list was restored and refreshed in place
        boolean restored = true;
        super.onResume();
        int selectedPostion = -1;
        // A restore needs a pending refresh, a non-empty list and no running query, and the saved
        // state must hold at least as many cells as listCache.
        if (needRefreshOnResume && !listCache.isEmpty() && !hasNotified) {
            FeedListState feedQueryList = adManager.getFeedListState(3, (String) null);
            if (feedQueryList != null && feedQueryList.cellRefs != null &&
                    feedQueryList.cellRefs.size() >= listCache.size()) {
                selectedPostion = feedQueryList.cursor;
                // Only a saved list longer than the current one and accepted by shouldRequest
                // replaces listCache; for example 20 cached cells and 40 saved ones copy in all
                // 40, and the saved cursor goes through refreshAt.
                if (feedQueryList.cellRefs.size() > listCache.size() &&
                        feedQueryList.shouldRequest(feedQueryList.cellRefs, account)) {
                    queryPresenter.copyFrom(feedQueryList);
                    listCache.clear();
                    listCache.addAll(feedQueryList.cellRefs);
                    if (adapter != null) {
                        selectedPostion = refreshAt(selectedPostion);
                    } else {
                        restored = false;
                    }
                } else {
                    restored = false;
                }
            } else {
                restored = false;
            }
        } else {
            restored = false;
        }
        needRefreshOnResume = false;
        // Both paths scroll to the chosen position; without a restore the list is refreshed
        // through refreshWithPosition, which receives -1 when no saved state was read.
        scrollToItem(!restored ? refreshWithPosition(selectedPostion, false) : selectedPostion);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        adapter = null;
    }
    
    @Override
    protected void onSearchTextChanged()
    {
        super.onSearchTextChanged();
        // An emptied input cancels any running query by bumping queryId, so its late result is
        // discarded, and shows the hot words again.
        if (StringUtils.isEmpty(searchInput.getText().toString())) {
            appliedKeyword = "";
            pendingKeyword = "";
            hotwordLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (hasNotified) {
                queryId++;
                setLoading(false);
            }
            // The native list is emptied only on the native path, and an already empty list skips
            // the refresh.
            if (!listCache.isEmpty() && !useNativeSearch) {
                listCache.clear();
                refreshAll();
            }
            clearButton.setVisibility(View.INVISIBLE);
            return;
        } else {
            hotwordLayout.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            return;
        }
    }
    
    /**
     * Starts a search for the tapped chip's keyword, read from its HotwordTag; a missing view or
     * tag, an empty keyword or a running query makes the tap do nothing.
     */
    protected void onHotwordClick(View clickView)
    {
        if (clickView != null) {
            Object tag = clickView.getTag();
            if (tag != null) {
                String keyword = null;
                if (tag instanceof HotwordTag)
                    keyword = ((HotwordTag) tag).keyword;
                if (!StringUtils.isEmpty(keyword) && !hasNotified) {
                    // from is set to hotword so buildSearchUrl and the query object report this
                    // search's source.
                    this.keyword = null;
                    from = "hotword";
                    onTipShow("hot_keyword_search");
                    appliedKeyword = keyword;
                    hotwordLayout.setVisibility(View.INVISIBLE);
                    listCache.clear();
                    refreshAll();
                    // pendingReload makes the native query start at offset 0 and replace the list
                    // instead of appending.
                    pendingReload = true;
                    // The keyword goes into the input before the search starts, with the cursor
                    // placed at its end.
                    searchInput.setText(keyword);
                    searchInput.setSelection(keyword == null ? 0 : keyword.length());
                    if (useNativeSearch) {
                        onResultReceived(null);
                    } else {
                        onDataChanged();
                    }
                }
            }
        }
    }
    
    /**
     * Builds a javascript: URL that calls research in the already loaded search page instead of
     * reloading it. With no pendingKeyword and no extra JSON only the quoted keyword is passed,
     * e.g. research("cats"). Otherwise a second argument follows: the extra JSON with keyword_type
     * set to pendingKeyword, or just the quoted pendingKeyword, e.g. research("cats", "suggest").
     */
    private String buildResearchScript(JSONObject extraJson)
    {
        // A null keyword becomes an empty string, so the script always has a keyword argument.
        if (appliedKeyword == null)
            appliedKeyword = "";
        String extraStr;
        String script;
        if (TextUtils.isEmpty(pendingKeyword) && JsonUtils.isEmpty(extraJson)) {
            extraStr = "javascript:research(" + JSONObject.quote(appliedKeyword) + ");";
            return extraStr;
        } else {
            if (!JsonUtils.isEmpty(extraJson)) {
                if (!TextUtils.isEmpty(pendingKeyword))
                    JsonUtils.putPairs(extraJson, new String[]{"keyword_type", pendingKeyword});
                extraStr = extraJson.toString();
            } else if (!TextUtils.isEmpty(pendingKeyword)) {
                extraStr = JSONObject.quote(pendingKeyword);
            } else {
                extraStr = "";
            }
            script = "javascript:research(" + JSONObject.quote(appliedKeyword) + ", " + extraStr + ");";
            return script;
        }
    }
    
    /**
     * Returns null when there is no keyword or UTF-8 encoding fails. The URL is the VIDEO_SEARCH
     * format filled with from and the encoded keyword, followed by common parameters, group fields
     * when groupId is positive, keyword_type, the fixed search_sug and forum flags, and each
     * non-empty key and value pair from extra.
     */
    @Override
    protected String buildSearchUrl(JSONObject extra)
    {
        if (StringUtils.isEmpty(appliedKeyword))
            return null;
        try {
            StringBuilder url = new StringBuilder(String.format(
                    ArticleUrls.VIDEO_SEARCH, from,
                    URLEncoder.encode(appliedKeyword, "UTF-8")));
            AdUtils.appendCommonParams(url);
            if (groupId > 0) {
                url.append("&gid=").append(groupId);
                url.append("&item_id=").append(itemId);
                url.append("&aggr_type=").append(aggrType);
            }
            if (!TextUtils.isEmpty(pendingKeyword))
                url.append("&keyword_type=" +
                        URLEncoder.encode(pendingKeyword, "UTF-8"));
            url.append("&search_sug=1");
            url.append("&forum=1");
            if (!JsonUtils.isEmpty(extra)) {
                // remove acts on the caller's JSON object, so from is dropped there too; from
                // already appears through the format.
                extra.remove("from");
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = extra.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                        url.append("&").append(key).append("=").append(value);
                }
            }
            // tt_daymode goes after a #: joined with & when the URL already has a # past its first
            // character, otherwise starting a new #. Its value is 0 in night mode and 1 otherwise.
            if (url.indexOf("#") > 0)
                url.append("&");
            else
                url.append("#");
            url.append("tt_daymode=").append(AppData.getInstance().isNightMode() ? '0'
                    : '1');
            return url.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * True sends searches to the web fragment, false to native ArticleQueryTask pages; reassigned
     * in onActivityCreated.
     */
    private boolean useNativeSearch = true;
    private LayoutInflater inflater;
    
    @Override
    protected BrowserFragment createActionHelper()
    {
        com.ss.android.article.base.feature.app.browser.BrowserFragment browserFragment = new com.ss.android.article.base.feature.app.browser.BrowserFragment();
        // The listener routes keywords raised by the page's script back into performSearch on this
        // fragment.
        NoResultListener browserJsListener = new NoResultListener(this);
        browserFragment.setJsEventListener(browserJsListener);
        return browserFragment;
    }
    
    /**
     * Rebuilds the chips from HotwordManager; called directly from onActivityCreated and as the
     * manager's listener. Existing chips carrying a HotwordTag move to recycledHotwordViews before
     * removeAllViews. Each hot word then reuses the last recycled chip, which keeps its tag and
     * click listener, or inflates a new one. For example, 5 old chips and 3 words reuse 3 chips
     * and leave 2 in the pool.
     */
    @Override
    public void onHotwordsUpdated()
    {
        if (!isViewValid() || hotwordManager == null)
            return;
        List<String> hotwords = hotwordManager.getHotwords();
        // A null list counts as empty, which just clears the layout.
        if (hotwords == null)
            hotwords = new ArrayList<String>();
        int count = hotwordLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = hotwordLayout.getChildAt(i);
            if (!(view instanceof TextView && view.getTag() instanceof HotwordTag))
                continue;
            recycledHotwordViews.add((TextView) view);
        }
        hotwordLayout.removeAllViews();
        Iterator<String> iterator = hotwords.iterator();
        while (iterator.hasNext()) {
            String hotword = iterator.next();
            TextView hotwordView;
            HotwordTag tag;
            if (recycledHotwordViews.size() > 0) {
                hotwordView = recycledHotwordViews.removeLast();
                tag = (HotwordTag) hotwordView.getTag();
            } else {
                hotwordView = (TextView) inflater.inflate(R.layout.hotword_item, hotwordLayout,
                        false);
                hotwordView.setOnClickListener(hotwordClickListener);
                tag = new HotwordTag();
                hotwordView.setTag(tag);
            }
            tag.keyword = hotword;
            hotwordView.setText(hotword);
            // -2 for width and height is WRAP_CONTENT.
            hotwordLayout.addView(hotwordView, -2, -2);
        }
    }
    
    /**
     * Stored as each chip's tag; keyword is what onHotwordClick searches, and the tag also marks a
     * view as a chip that can be recycled.
     */
    static class HotwordTag
    {
        public String keyword;
        public boolean hidden = false;
    }
    
    /**
     * Pool of detached chips kept between onHotwordsUpdated calls; it grows whenever a call has
     * fewer words than the previous chips.
     */
    private LinkedList<TextView> recycledHotwordViews = new LinkedList<TextView>();

    @Override
    protected void onClearConfirmed() {

    }

    /**
     * Hides the footer whenever the list is empty, so no load-more control shows under an empty
     * list.
     */
    @Override
    protected void onStateChanged()
    {
        if (listCache.isEmpty()) {
            footerHolder.hide();
        }
    }
    
    /**
     * Searches the given keyword, or the trimmed input text when keyword is empty; blank text does
     * nothing. Repeating the keyword that is already loading only shows a loading tip, while a
     * different keyword cancels the running query by bumping queryId. pendingKeyword is type, or
     * when type is empty, video for typed text and suggest for a passed keyword.
     */
    @Override
    protected void performSearch(String keyword, String type, JSONObject extra, boolean dismissKeyboard)
    {
        super.performSearch(keyword, type, extra, dismissKeyboard);
        String searchStr;
        if (StringUtils.isEmpty(keyword)) {
            searchStr = searchInput.getText().toString().trim();
        } else {
            searchStr = keyword;
        }
        if (searchStr.length() > 0) {
            // special keyword: show the current channel in the search box
            if ("Xfdg3b".equals(searchStr)) {
                searchCurrentChannel();
            } else {
                if (hasNotified) {
                    if (searchStr.equals(appliedKeyword)) {
                        showTipDelayed(R.string.ss_hint_loading);
                        return;
                    } else {
                        setLoading(false);
                        queryId++;
                    }
                }
                if (!listCache.isEmpty()) {
                    listCache.clear();
                    refreshAll();
                }
                appliedKeyword = searchStr;
                pendingKeyword = type;
                if (TextUtils.isEmpty(pendingKeyword)) {
                    if (TextUtils.isEmpty(keyword)) {
                        pendingKeyword = "video";
                    } else {
                        pendingKeyword = "suggest";
                    }
                }
                // The web path passes extra on into the URL or script; the native path ignores it.
                if (useNativeSearch) {
                    onResultReceived(extra);
                } else {
                    onDataChanged();
                }
            }
        }
    }
    
    /**
     * Sets from, which buildSearchUrl and the query object carry, to sourceFrom when present,
     * otherwise to search_tab.
     */
    @Override
    protected void onBeforeSearch()
    {
        super.onBeforeSearch();
        this.keyword = null;
        if (StringUtils.isEmpty(sourceFrom)) {
            from = "search_tab";
        } else {
            from = sourceFrom;
        }
    }
    
    /**
     * Set when a result is opened and cleared by each fresh result list; reportNoClick logs only
     * while it is false.
     */
    private boolean hasClickedResult = false;

    // The result count the server last reported; 0 when a search found nothing.
    private int totalCount;
    
    /**
     * Writes channel: plus the current category into the input; no search starts here.
     */
    private void searchCurrentChannel()
    {
        String category = adManager.getCategoryManager().getCurrentCategory();
        searchInput.setText("channel:" +
                category);
    }
    
    /**
     * Opens a result's detail screen with request code 110. First it logs the click with the list
     * size and position, e.g. click_20_3 for position 3 of 20 cells. It also saves the cursor and
     * cells as the type 3 list state, which onResume may read back.
     */
    @Override
    protected void onItemAction(
            int position, CellRef cellRef, View actionView, CellEvent.ClickParams param)
    {
        hasClickedResult = true;
        FragmentActivity activity = getActivity();
        if (activity != null && cellRef != null) {
            boolean viewComments = param.viewComments;
            boolean showWriteCommentDialog = param.showWriteComment;
            Article article = cellRef.article;
            onTipShow("click_" + position);
            int cellCount = listCache.size();
            if (article != null) {
                logSearchData("click_" + cellCount + "_" + position, article, appliedKeyword);
            }
            queryPresenter.cursor = position;
            // The saved state refers to listCache itself, not to a separate list.
            queryPresenter.cellRefs = listCache;
            adManager.saveFeedListState(queryPresenter, 3, null);
            Intent intent = new Intent();
            intent.putExtra("list_type", 3);
            intent.putExtra("keyword", appliedKeyword);
            intent.putExtra("view_comments", viewComments);
            intent.putExtra("show_write_comment_dialog", showWriteCommentDialog);
            // Displayable articles go through createIntentFromBundle and others through
            // createIntent, both with the same extras.
            Intent detailIntent = CellRefMerger.isDisplayable(article) ?
                    ServiceManager.get(DetailRouter.class).createIntentFromBundle(activity, intent.getExtras()) :
                    ServiceManager.get(DetailRouter.class).createIntent(activity, intent.getExtras());
            startActivityForResult(detailIntent, 110);
        }
    }

    /**
     * Reached from onListScroll near the list end. With more pages and no running query, it loads
     * the next page at once when auto-load is allowed, or shows the more button when the network
     * is up.
     */
    @Override
    protected void onPrepareLoad()
    {
        if (!hasNotified) {
            footerHolder.hide();
            if (queryPresenter.hasMore) {
                if (resumeHelper.shouldAutoLoad()) {
                    onDataChanged();
                } else if (resumeHelper.isNetworkAvailable() && queryPresenter.hasMore) {
                    footerHolder.showMoreButton();
                }
            }
        }
    }
    
    /**
     * Starts a native page query for appliedKeyword. Without a keyword it only ends a pull
     * refresh, and while a query runs it shows a loading tip. An empty list forces pendingReload,
     * so the first page is fetched from offset 0; otherwise the next page starts at
     * queryPresenter.offset. Each query asks for 20 items under a freshly incremented queryId.
     */
    @Override
    protected void onDataChanged()
    {
        if (listCache != null) {
            if (StringUtils.isEmpty(appliedKeyword)) {
                if (pullRefreshView.isRefreshing())
                    pullRefreshView.onRefreshComplete();
                return;
            } else {
                if (hasNotified) {
                    showTipDelayed(R.string.ss_hint_loading);
                    return;
                }
                hotwordLayout.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.GONE);
                hideLoading();
                if (listCache.isEmpty())
                    pendingReload = true;
                // When offline no query starts: the footer is hidden, a pending refresh is ended
                // and a network tip is shown.
                if (!resumeHelper.isNetworkAvailable()) {
                    footerHolder.hide();
                    if (pendingReload)
                        pullRefreshView.onRefreshComplete();
                    showTipTextTimed(getString(R.string.network_unavailable), true);
                } else {
                    // A reload always queries; an append queries only when hasMore is set. For
                    // example, offset 20 requests 20 items starting there.
                    if (pendingReload || queryPresenter.hasMore) {
                        if (!pendingReload)
                            onTipShow("load_more");
                        setLoading(true);
                        queryId++;
                        // The footer spinner shows only when appending to a non-empty list.
                        if (!listCache.isEmpty() && !pendingReload)
                            footerHolder.showLoading();
                        int offset = pendingReload ? 0 : queryPresenter.offset;
                        FragmentActivity activity = getActivity();
                        new ArticleQueryTask(activity, queryHandler,
                                new ArticleQueryObj(queryId, appliedKeyword, offset, 20, from))
                                .start();
                    }
                }
            }
        }
    }
    
    /**
     * Handed to every ArticleQueryTask; built with this fragment as its listener.
     */
    private final ArticleQueryHandler queryHandler = new ArticleQueryHandler(this);
    
    /**
     * Applies a reply only while the view is valid and respObj.channelId equals queryId, the id
     * the query started with. On failure it shows an error tip and ends any pending refresh. A
     * reload replaces the list, sets offset to pageOffset and scrolls to the top. A load-more
     * appends merged cells, adds pageOffset to offset and keeps the scroll position.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public void onQueryFinished(boolean success, ArticleQueryObj respObj)
    {
        boolean scrollToTop = true;
        if (isViewValid() && respObj != null && queryId == respObj.channelId) {
            setLoading(false);
            footerHolder.hide();
            emptyView.setVisibility(View.GONE);
            if (!success) {
                showTipDelayed(TtUtils.getErrorStringRes(respObj.loadCount));
                if (pendingReload) {
                    pendingReload = false;
                    pullRefreshView.onRefreshComplete();
                }
            } else {
                List<CellRef> tempData = adManager.parseCellRefs(respObj.cellRefs);
                List<CellRef> mergeData = new ArrayList<CellRef>();
                if (pendingReload) {
                    hasClickedResult = false;
                    pendingReload = false;
                    pullRefreshView.onRefreshComplete();
                    listCache.clear();
                    mergeData = tempData;
                    // After a reload the tip is, in this order: the ad tip when an ad model came
                    // back, the no-result tip with the empty view when the page is empty, or the
                    // result count taken from feedVersion.
                    if (respObj.adModel != null) {
                        showAdTipsDefault(respObj.adModel, false);
                    } else if (mergeData.isEmpty()) {
                        showTipDelayed(R.string.search_no_result);
                        if (listCache.isEmpty()) {
                            if (!StringUtils.isEmpty(appliedKeyword))
                                logItemEvent("no_result", appliedKeyword);
                            onTipShow("nofind");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else if (respObj.feedVersion > 0) {
                        showTipText(String.format(getString(R.string.search_count_fmt),
                                respObj.feedVersion));
                    }
                    // isReady serves as hasMore and feedVersion as totalCount; an empty first page
                    // ends paging and zeroes the count.
                    queryPresenter.hasMore = respObj.isReady;
                    totalCount = respObj.feedVersion;
                    if (mergeData.isEmpty()) {
                        queryPresenter.hasMore = false;
                        // 设置offset重新从0开始分页
                        queryPresenter.offset = 0;
                        totalCount = 0;
                    } else {
                        queryPresenter.offset = respObj.pageOffset;
                    }
                } else {
                    // On load-more only the list returned by mergeLists is appended; an empty
                    // result ends paging.
                    mergeData = CellRefMerger.mergeLists(listCache, tempData);
                    queryPresenter.hasMore = respObj.isReady;
                    totalCount = respObj.feedVersion;
                    if (mergeData.isEmpty()) {
                        queryPresenter.hasMore = false;
                        totalCount = 0;
                    }
                    // Offsets accumulate: 20 after the first page plus a pageOffset of 20 gives 40
                    // for the next query.
                    queryPresenter.offset += respObj.pageOffset;
                    scrollToTop = false;
                }
                if (queryPresenter.hasMore) {
                    footerHolder.showMoreButton();
                }
                if (!mergeData.isEmpty()) {
                    listCache.addAll(mergeData);
                }
                refreshAll();
                if (scrollToTop)
                    recyclerView.scrollToPosition(0);
            }
        }
    }
    
    @Override
    public void onQueryResult(ArticleQueryObj respObj)
    {
    }
    
    /**
     * Logs no_click with the result count, e.g. no_click_20, when results are shown but none was
     * opened since the last reload.
     */
    public void reportNoClick()
    {
        if (!listCache.isEmpty() && !hasClickedResult) {
            onTipShow("no_click");
            logItemEvent("no_click_" + listCache.size(), appliedKeyword);
        }
    }
    
    /**
     * Obtained and subscribed to in onActivityCreated; onHotwordsUpdated returns early while it is
     * null.
     */
    private HotwordManager hotwordManager = null;
    
    @Override
    public void onCellRefClick(CellRef article)
    {
    }
    
    public void onPageDetached()
    {
    }
    
    /**
     * Web page progress callback that updates the bar and marks it as shown.
     */
    @Override
    public void setLoadingProgress(int progress)
    {
        loadingShown = true;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            // The fade-in runs only on the change from hidden to shown.
            if (progressBar.getVisibility() != View.VISIBLE) {
                Animation loadAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                progressBar.startAnimation(loadAnimation);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Fades the bar out only if it is visible; loadingShown is cleared either way.
     */
    @Override
    public void hideLoadingProgress()
    {
        loadingShown = false;
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            Animation loadAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            progressBar.startAnimation(loadAnimation);
            progressBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean isLoadingProgressShown()
    {
        return loadingShown;
    }
    
    /**
     * Read from the extra_hide_tips argument in onActivityCreated.
     */
    boolean hideTips = false;

    @Override
    protected int getListType()
    {
        return 3;
    }
    
    /**
     * Runs a web search. If the web fragment's page came from a URL containing
     * /video/app/search/search/ and has finished loading, the keyword goes to that page as a
     * research script; otherwise the full search URL is built and loaded. extraJson goes into
     * whichever is built.
     */
    @Override
    protected void onResultReceived(JSONObject extraJson)
    {
        super.onResultReceived(extraJson);
        hotwordLayout.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        if (searchWebView != null) {
            boolean needSearch =
                    webFragment != null && webFragment.getWebView() != null
                    && (webFragment.getWebView().getOriginalUrl() != null)
                    && (webFragment.getWebView().getOriginalUrl()
                    .contains("/video/app/search/search/"));
            String url;
            if (needSearch && webFragment instanceof com.ss.android.article.base.feature.app.browser.BrowserFragment
                    && ((com.ss.android.article.base.feature.app.browser.BrowserFragment) webFragment).isPageLoaded()) {
                url = buildResearchScript(extraJson);
            } else {
                url = buildSearchUrl(extraJson);
            }
            loadSuggestions(url);
        }
    }
    
    /**
     * Hides the keyboard, then returns true only when the web path is on, the web fragment exists
     * and its goBack returned true.
     */
    public boolean shouldUseWebSearch()
    {
        hideKeyboard();
        return useNativeSearch && webFragment != null && webFragment.goBack();
    }
    
    /**
     * Calls onPrepareLoad when the last visible item is within two of the end; e.g. 4 items
     * visible from 15 in a list of 20 gives 15 + 4 + 2 = 21, which is at least 20. A total of one
     * item or an empty cache never triggers it.
     */
    @Override
    public void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        super.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        if (totalItemCount > 1 && totalItemCount <= firstVisibleItem + visibleItemCount + 2
                && !listCache.isEmpty()) {
            onPrepareLoad();
        }
        
    }
    
    @Override
    public void showNoData()
    {
    }
    
    /**
     * On first use it creates the web fragment with the URL and a day-night flag as arguments and
     * puts it into the searchWebView container, allowing state loss. Every call then shows the
     * container and loads the URL.
     */
    @Override
    protected void loadSuggestions(String url)
    {
        if (webFragment == null) {
            webFragment = createActionHelper();
            Bundle webFragmentBundle = new Bundle();
            webFragmentBundle.putString("bundle_url", url);
            webFragmentBundle.putBoolean("bundle_use_day_night", true);
            webFragment.setArguments(webFragmentBundle);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.searchWebView, webFragment, "search_webview")
                    .commitAllowingStateLoss();
        }
        searchWebView.setVisibility(View.VISIBLE);
        webFragment.loadUrlAndRefresh(url, true);
    }
    
    @Override
    public void hideNoData()
    {
    }
    
    /**
     * For request 110, a RESULT_OK return over a non-empty list with no running query schedules a
     * restore in onResume; other request codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case 110:
                if (resultCode == Activity.RESULT_OK) {
                    if (adManager != null && !hasNotified && listCache != null &&
                            !listCache.isEmpty()) {
                        needRefreshOnResume = true;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Shared click listener set on each newly inflated chip; recycled chips keep it.
     */
    private View.OnClickListener hotwordClickListener = new HotwordClickListener(
            this);

}
