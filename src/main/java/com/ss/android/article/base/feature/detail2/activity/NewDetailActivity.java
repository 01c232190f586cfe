/*
 * Shows one article or video detail page, chosen either by ids passed in the launch intent or by
 * the cursor of a cached feed list. parseIntent resolves the ids, flags and any cached Article
 * first; onCreate then picks a path: the native VideoDetailPage, an ArticleDetailFragment for a
 * web article, or a loading view while ArticleDetailLoader fetches the article. Title bar, tool
 * bar and WebDetailHost callbacks mostly forward to the current fragment when it is visible and
 * fall back to activity-level behaviour otherwise. Enter, go_detail and back events are logged
 * along the way, and exitDetail decides where the user lands on leaving.
 */
package com.ss.android.article.base.feature.detail2.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.monitor.PerfMonitor;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.account.user.PlatformAccount;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.ActionListener;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.feature.action.VideoActionDialog;
import com.ss.android.article.base.feature.action.VideoActionHelper;
import com.ss.android.article.base.feature.action.info.ArticleActionInfo;
import com.ss.android.article.base.feature.app.CellRefMerger;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail.presenter.CommentInputPresenter;
import com.ss.android.article.base.feature.detail2.DetailPageView;
import com.ss.android.article.base.feature.detail2.DetailTitleProvider;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.VideoDetailPage;
import com.ss.android.article.base.feature.detail2.WebDetailHost;
import com.ss.android.article.base.feature.detail2.fragment.ArticleDetailFragment;
import com.ss.android.article.base.feature.detail2.widget.DeleteView;
import com.ss.android.article.base.feature.detail2.widget.DetailErrorView;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.DetailToolBar;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.Hashtag;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.page.PageStack;
import com.ss.android.article.base.ui.TransitionHelper;
import com.ss.android.article.base.utils.CategoryLogUtils;
import com.ss.android.article.base.utils.LaunchMonitor;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.VisibilityTracker;
import com.ss.android.common.app.VideoControls;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.model.FeedItem;
import com.ss.android.model.ItemId;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.activity.browser.BrowserCallback;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the detail page and serves as the callback target for its bars, the web page and the video
 * page; nearly every host callback forwards to currentFragment only when it exists and is visible.
 */
public class NewDetailActivity extends TransitionActivity implements CommentInputPresenter.AdItemProvider,
	VideoDetailHost, WebDetailHost, DetailTitleProvider, DetailTitleBar.TitleBarChildViewCallback,
	DetailToolBar.ToolBarChildViewCallback, VisibilityTracker.VisibilityAware, BrowserCallback {

	public static final String TAG = NewDetailActivity.class.getSimpleName(); 

	boolean isUgcStyle;
	
	/**
	 * True when launched by ids (the "view_single_id" extra, as buildIntent sets it) rather than
	 * by a feed list position; it selects the parseIntent branch, the rule in refreshNativeFlag
	 * and the exit path in exitDetail.
	 */
	boolean isSingleItem;

	protected boolean isJumpComment = false;

	protected boolean showWriteCommentDialog = false;

	protected String detailSource = null;
	
	/**
	 * Defaults to 1; a "stay_tt" value of 0 makes exitDetail try to return to the task recorded in
	 * previousTaskId and previousTaskIntent instead of relaunching the app.
	 */
	protected int stayMode = 1;
	
	protected String gdExtJson = null;

	protected String enterFrom = null;
	
	//use item_id, aggr_type & group_id to query if no data
	long groupId;
	long itemId;
	/**
	 * Bit 0x20000 is tested by isSpecialVideo and bit 0x40000 by isAnswerDetail, each only
	 * together with articleType 0; articleType stays -1 when no source supplies it.
	 */
	int groupFlags = 0;
	int articleType = -1;
	int aggrType;

	/**
	 * Added to the go_detail extra as "from_gid" only when positive.
	 */
	long fromGid;
	long adId;

	String historyClickSource;

	int listType;
	String category;
	Article article;

	/**
	 * loadDetailFragment(false) treats a null value or empty content here as a failed load and
	 * shows the error view.
	 */
	ArticleDetailExtra detailPageInfo;
	/**
	 * Raw intent flags; refreshNativeFlag checks them alongside groupFlags.
	 */
	long flags;
	private boolean isDeleted;
	private String deletedText;
	private String articleUrl;
	//whether the item opens in the native video detail page
	private boolean nativeDetail;
	//download app extra
	String downloadAppExtra;

	protected boolean fromNotification = false;
    protected long commentGroupId = 0L;
    protected long commentId = 0L;
	protected boolean noHwAcceleration = false;
	protected int previousTaskId = -1;
	protected String previousTaskIntent = null;

	//ui
	private View rootView;
	
	private DetailTitleBar titleBar;
	private DetailToolBar toolBar;
	private DetailErrorView errorView;
	private DeleteView deleteView;
	private ProgressBar progressBar;

	private ActionListener actionManager;
	private CommentInputPresenter detailPresenter;
	private DetailPageView currentFragment;
	private VideoDetailPage detailContainer;

	/**
	 * Shared with the comment presenter and the detail loader; handleMsg ignores every message.
	 */
	private final WeakHandler weakHandler = new WeakHandler(this);

	//data
	ArticleDetailLoader contentPresenter;
	/**
	 * Receives loader results for this activity; built once with the field so each loader created
	 * in ensureContentPresenter reports to the same object.
	 */
	ArticleDetailLoader.ArticleDetailListener presenterListener = new DetailDataCallback(this);

	protected AccountManager accountManager;
	private boolean pendingFlag = false;
	/**
	 * Set in onCreate when no article is known yet, so the go_detail event is sent later by
	 * showVideoDetailPage instead of being logged without article data.
	 */
	private boolean pendingPreload = false;

	AppData appData;
	
	public Article getArticle() {
		return article;
	}

	public static void start(Context context, long groupId, long itemId, int aggrType, String detailSource, boolean isJumpComment) {
		Intent intent = buildIntent(context, groupId, itemId, aggrType, detailSource, isJumpComment); 
		context.startActivity(intent);
	}
	
	/**
	 * Builds an id-based launch intent; FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts
	 * because Android requires it when starting an activity from outside one.
	 */
	public static Intent buildIntent(Context context, long groupId, long itemId, int aggrType, String detailSource, boolean isJumpComment) {
		final Intent intent = new Intent(context, NewDetailActivity.class);
		intent.putExtra("view_single_id", true);
		intent.putExtra("group_id", groupId);
		intent.putExtra("item_id", itemId);
		intent.putExtra("aggr_type", aggrType);
		intent.putExtra("detail_source", detailSource);
		intent.putExtra("is_jump_comment", isJumpComment); 

		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	/**
	 * 启动前调用
	 */
	public static Intent putDongtaiExtras(Intent intent, long dongtaiId, long dongtaiCommentId) {
		// Only positive ids are stored, so the receiver can tell an absent id by its missing key;
		// the same intent is returned for chaining.
		if (dongtaiId > 0) {
			intent.putExtra("dongtai_id", dongtaiId);
		}
		if (dongtaiCommentId > 0) {
			intent.putExtra("dongtai_comment_id", dongtaiCommentId);
		}
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		onPreCreate();
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		appData = AppData.getInstance(); 
		accountManager = AccountManager.getInstance();

		boolean foround = parseIntent();
		// Finishing at once when the item cannot be identified keeps the rest of onCreate from
		// running with a zero group id or a null article in list mode.
		if (!foround) {
			finish();
			return;
		}
		
		logEnter();
		// go_detail reads article data (log_pb, hashtag), so without an article the event is
		// deferred through pendingPreload.
		if (article != null) {
			logGoDetail(new ItemId(groupId, itemId, aggrType), adId);
		} else {
			pendingPreload = true;
		}

		if (isFromPushNotification()) {
			EventLogger.logEvent(this, "app_start", "click_news_notify");
	    	AppData.sampleFlag = true;
	    	
	        // Takes the launch record stored under key 10000 and reports its duration only if it
	        // is at most 30000 ms and nothing has been reported yet.
	        SparseArrayCompat<LaunchMonitor.Record> infos = LaunchMonitor.takeRecords(10000);
	        if (!LaunchMonitor.reported && infos != null && infos.size() > 0) {
	        	LaunchMonitor.Record info = infos.get(10000);
	        	if (info != null) {
		        	if (info.duration <= 30000L){
		        		PerfMonitor.monitorDuration("app_cold_boot", "push_launch", info.duration);
	              }
	        	}
	        }
	        // Marked reported even when no record was found, so later push-opened pages in the
	        // same process never report a cold boot.
	        LaunchMonitor.reported = true;
		}
		if (article != null && isNativeDetail()) {
			// When shared-element transitions apply, the enter transition is postponed so the
			// video page can start it once its views are ready.
			if (DeviceUtils.isAtLeastLollipop() && TransitionHelper.applySharedElementTransitions(this)) {
                transitionType = 4;
				supportPostponeEnterTransition();
			}
			
			showVideoDetailPage();
		} else {
			setContentView(R.layout.new_detail_activity);
			initViews();
			initDetailPresenter();
			if (article != null) {
				setLikeSelected(article.videoUserLike);
			} else {
				setMoreButtonVisible(false);
				setToolBarVisible(false);
			}
			if (isNativeDetail()) {
				//native detail(single pic)
				setTitleBarVisible(false);
			}
			if (article != null && isNativeDetail()) {
				loadDetailFragment(true);
			} else if (hasRenderableArticle() && !isNativeDetail() && !StringUtils.isEmpty(article.articleUrl)) {
				if (NetworkUtils2.isNetworkAvailable()) {
					loadDetailFragment(true);
				} else {
					// The loader is created even on the error path so that a retry through
					// reloadContent has one to use.
					ensureContentPresenter();
					showErrorView();
				}
			} else {
				errorView.showLoading();
				ensureContentPresenter();
				// In single-item mode a placeholder Article is built from the ids; in list mode
				// parseIntent has already guaranteed a non-null article, so buildKey is safe
				// there.
				if (isSingleItem) {
					final String key = Article.buildKey(groupId, itemId);
					Article article = new Article(groupId, itemId, aggrType);
					contentPresenter.requestArticleDetailCached(key, null, article);
				} else {
					final String key = article.buildKey();
					contentPresenter.requestArticleDetailCached(key, article, article);
				}
			}
		}
	}

	/**
	 * Creates the loader lazily, once, so onCreate and reloadContent share the same instance and
	 * listener.
	 */
	private void ensureContentPresenter() {
		if (contentPresenter == null) {
			contentPresenter = new ArticleDetailLoader(category, "", null, adId, presenterListener, weakHandler, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the video view that hideVideoView hid.
		UIUtils.setViewVisibility(getVideoPlayerView(), View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (titleBar != null) {
			titleBar.reset();
		}
	}
	
	/**
	 * The ActionListener created here is also what toggleFavorite sends through; createCommentView
	 * must follow construction of the presenter.
	 */
	private void initDetailPresenter() {
		actionManager = new ActionListener(this);
		detailPresenter = new CommentInputPresenter(this, ItemType.ARTICLE, weakHandler, actionManager, "detail");
		detailPresenter.createCommentView();
	}
	
	/**
	 * Must run after setContentView with the detail layout, since every view is looked up by id in
	 * it; the retry listener and back gesture are wired here.
	 */
	private void initViews() {		
		rootView = findViewById(R.id.root);
		rootView.setBackgroundResource(ThemeResources.resolveResource(R.color.detail_activity_bg_color, false));
		
		titleBar = (DetailTitleBar) findViewById(R.id.title_bar);
		UIUtils.updateLayout(titleBar, -3, getResources().getDimensionPixelOffset(R.dimen.material_title_bar_height));
		titleBar.setOnChildViewClickCallback(this);

		toolBar = (DetailToolBar) findViewById(R.id.tool_bar);
		toolBar.setOnChildViewClickCallback(this);

		deleteView = (DeleteView) findViewById(R.id.delete_layout);
		deleteView.setVisibility(View.GONE);

		errorView = (DetailErrorView) findViewById(R.id.detail_error_view);
		errorView.setOnRetryClickListener(new DetailClickListener(this));
		
		setBackGestureListener(new GestureBackListener(this));

	    progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);
	    ViewCompat.setElevation(progressBar, UIUtils.dip2Px(this, 4.0F));
	}

	/**
	 * Returns false when the page cannot be shown: no extras, group id not positive in single-item
	 * mode, or in list mode an unknown list type, a type 1 list with no category, no feed state or
	 * cell, or no article at the cursor.
	 */
	boolean parseIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			return false;
		}

		noHwAcceleration = bundle.getBoolean("bundle_no_hw_acceleration", false);
		fromNotification = bundle.getBoolean("from_notification", false);
		gdExtJson = bundle.getString("gd_ext_json");
		category = bundle.getString("category");
		enterFrom = bundle.getString("enter_from");
		boolean needComment = bundle.getBoolean("view_comments", false);
		// Opening at the comments is dropped when interactions are disabled in AppData.
		if (needComment
				&& !appData.isInteractiveEnabled()) {
			needComment = false;
		}
        isJumpComment = bundle.getBoolean("is_jump_comment", false);
		showWriteCommentDialog = bundle.getBoolean("show_write_comment_dialog", false);
		historyClickSource = bundle.getString("history_click_source", "");
		// An explicit detail_source always wins; otherwise a notification launch is labelled
		// "click_apn", which isFromPushNotification recognises.
		if (bundle.containsKey("detail_source")) {
			detailSource = bundle.getString("detail_source");
		} else if (fromNotification) {
			detailSource = "click_apn";
		}
		if (bundle.containsKey("stay_tt")) {
			stayMode = bundle.getInt("stay_tt");
			// The previous task is read only for stay mode 0, the one case where exitDetail uses
			// it.
			if (stayMode == 0) {
				previousTaskId = bundle.getInt("previous_task_id");
				previousTaskIntent = bundle.getString("previous_task_intent");
			}
		}

		isUgcStyle = bundle.getBoolean("is_ugc_style");
		isSingleItem = bundle.getBoolean("view_single_id", false);
		deletedText = getString(R.string.info_article_deleted);
		if (isSingleItem) {
			groupId = bundle.getLong("group_id", 0L);
			itemId = bundle.getLong("item_id", 0L);
			aggrType = bundle.getInt("aggr_type", 0);
			flags = bundle.getLong("flags", 0L);
			//map the bits of the legacy flags onto the group flags
			if (flags != 0) {
				// Example: flags 0x10001 gives groupFlags 0x20000 and articleType 1, so
				// isSpecialVideo is still false because it also needs articleType 0.
				long otherFlags = flags;
				if ((otherFlags & 0x10000L) > 0) {
					groupFlags |= 0x20000;
				}
				if ((otherFlags & 0x40L) > 0) {
					groupFlags |= 0x40;
				}
				if ((otherFlags & 0x40000L) > 0) {
					groupFlags |= 0x40000;
				}
				articleType = (int) (otherFlags & 1L);
			} else {
				groupFlags = bundle.getInt("group_flags", 0);
				articleType = bundle.getInt("article_type", -1);
			}

			if (groupId <= 0) {
				return false;
			}
			fromGid = bundle.getLong("from_gid", 0L);
			adId = bundle.getLong("ad_id", 0L);
			// Landing URL and download extra are read only for ads.
			if (adId > 0) {
				articleUrl = bundle.getString("article_url");
				downloadAppExtra = bundle.getString("bundle_download_app_extra");
			}
			final String key = Article.buildKey(groupId, itemId);

			// A cached article overrides the flag values read from the intent; with no cache hit
			// the article stays null and onCreate shows the loading view.
			if (itemId > 0) {
				article = appData.getCellRefByKey(key);
				if (article != null) {
					groupFlags = article.groupFlags;
					articleType = article.articleType;
				}
			}
		} else {
			listType = bundle.getInt("list_type", 0);
			// These are exactly the list types getEnterFrom has labels for.
			if (listType != 1 && listType != 2
					&& listType != 6 && listType != 7
					&& listType != 3 && listType != 4
					&& listType != 8 && listType != 10
					&& listType != 11) {
				return false;
			}

			if (listType == 1 && StringUtils.isEmpty(category)) {
				return false;
			}

			// Feed-related videos take the app's current cell rather than a list position and
			// return early, so the comment-target handling below is skipped for them.
			if (bundle.getBoolean("is_feed_related_video", false)) {
				CellRef currentCellRef = appData.getCurrentCell();
				if (currentCellRef != null) {
					if (currentCellRef.article != null) {
						article = currentCellRef.article;
						if (article != null) {
							adId = currentCellRef.adId;
							article.setVisibleFlag(currentCellRef.mIsPgcSubscribed);

							groupId = article.groupId;
							itemId = article.itemId;
							aggrType = article.subType;
							groupFlags = article.groupFlags;
							articleType = article.articleType;
							if (adId > 0) {
								downloadAppExtra = currentCellRef.logExtra;
							}
							return true;
						}
					}
				}
				return false;
			}
			FeedListState state = appData.getFeedListState(listType, category);
			if (state == null) {
				return false;
			}

			List<CellRef> refs = state.cellRefs;
			if (refs == null || refs.isEmpty()) {
				return false;
			}

			// A cursor outside the list, or a cell that is not an article, leaves article null and
			// the check at the end returns false.
			int position = state.cursor;
			if (position >= 0 && position < refs.size()) {
				CellRef cellRef = refs.get(position);
				if (cellRef != null && cellRef.isArticle()) {
					if (cellRef.article != null) {
						adId = cellRef.adId;
						article = cellRef.article;
						if (article != null) {
							article.setVisibleFlag(cellRef.mIsPgcSubscribed);
						}

						groupId = article.groupId;
						itemId = article.itemId;
						aggrType = article.subType;
						groupFlags = article.groupFlags;
						articleType = article.articleType;
						if (adId > 0) {
							downloadAppExtra = cellRef.logExtra;
						}
					}
				}

				// commentGroupId is taken from the article; commentId is set only when the article
				// carries a comment.
				if (needComment) {
					if (article != null){
						commentGroupId = article.groupId;
						if (article.comment != null) {
							commentId = article.comment.id;
						}
					}
				}
			}

			if (article == null) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The result is never null: a missing or malformed gd_ext_json yields an empty object, and
	 * from_gid is added only when positive.
	 */
	private JSONObject buildExtraJson() {
		JSONObject gdaExtra = null;

		try {
			if (!StringUtils.isEmpty(gdExtJson)) {
				try {
					gdaExtra = new JSONObject(gdExtJson);
				} catch (Exception e) {
					gdaExtra = null;
				}
			}

			if (gdaExtra == null) {
				gdaExtra = new JSONObject();
			}

			if (fromGid > 0) {
				gdaExtra.put("from_gid", fromGid);
			}
		} catch (JSONException e) {
			//ignore
		}
		return gdaExtra;
	}

	/**
	 * detail_source takes precedence; otherwise the list type picks the label. Example: list type
	 * 1 with category "__all__" gives "click_headline", with "video" gives "click_video", and with
	 * an empty category the label stays empty.
	 */
	private String getEnterFrom() {
		String label = detailSource;
		if (StringUtils.isEmpty(label)) {
			if (listType == 1) {
				if ("__all__".equals(category)) {
					label = "click_headline";
				} else if (!StringUtils.isEmpty(category)) {
					label = "click_" + category;
				}
			} else {
				if (listType == 3) {
					label = "click_search";
				} else if (listType == 4) {
					label = "click_pgc_list";
				} else if (listType == 2) {
					label = "click_favorite";
				} else if (listType == 6) {
					label = "click_video_history";
				} else if (listType == 7) {
					label = "click_video_like";
				} else if (listType == 8) {
					label = "click_pgc";
				} else if (listType == 10){
					label = "click_homepage";
				} else if (listType == 11){
					label = "click_my_video";
				}
			}
		}
		return label;
	}

	@Override
	public void handleMsg(Message msg) {
		//not used now
	}

	/**
	 * Does nothing until an article is known.
	 */
	public void showActionDialog() {
		if (article == null) {
			return;
		}
		VideoActionHelper helper = new VideoActionHelper(this);
		helper.showActionDialog(new ArticleActionInfo(article, adId), VideoActionDialog.DisplayMode.ARTICLE);
	}
	
	/**
	 * Recomputed on every call so the answer follows the current article and flags, which change
	 * once the loader delivers content.
	 */
	private boolean isNativeDetail() {
		refreshNativeFlag();
		return nativeDetail;
	}

	boolean isSpecialVideo() {
		return ((groupFlags & 0x20000) > 0) && articleType == 0;
	}

	public boolean isAnswerDetail() {
		return ((groupFlags & 0x40000) > 0) && articleType == 0;
	}

	/**
	 * Reports the article's group id to UpdateItemMgr; a null article is ignored.
	 */
	private void markItemRead(Article article) {
		if (article != null) {
			UpdateItemMgr.getInstance(this).notifyDeleted(article.groupId);
		}
	}

	/**
	 * Native display needs the special flag bit in either groupFlags or flags. In single-item mode
	 * an unknown (null) article keeps it native until the article proves it has no playable video;
	 * list mode demands a playable video outright.
	 */
	private void refreshNativeFlag() {
		nativeDetail = CellRefMerger.hasSpipeFlag(groupFlags) || CellRefMerger.hasSpipeFlag(flags);
		if (nativeDetail) {
			if (isSingleItem) {
				final Article article = this.article;
				if (article != null && !article.hasPlayableVideo())
					nativeDetail = false;
			} else {
				final Article article = this.article;
				if (article == null || !article.hasPlayableVideo())
					nativeDetail = false;
			}
		}
	}
	
	
	/**
	 * Retry path that bypasses the cache; in list mode with no article it does nothing, leaving
	 * the current view unchanged.
	 */
	public void reloadContent() {
		final Article article = this.article;
		if (isSingleItem || article != null) {
			final String key;
			final Article articleInfo;
			errorView.showLoading();
			if (article != null) {
				key = article.buildKey();
				articleInfo = article;
			} else {
				key = Article.buildKey(groupId, itemId);
				articleInfo = new Article(groupId, itemId, aggrType);
			}
			ensureContentPresenter();
			contentPresenter.requestArticleDetail(key, article, articleInfo);
		}
	}

	
	/**
	 * Switches the page to its deleted state and drops the fragment; with currentFragment null and
	 * isDeleted set, back actions go straight to exitDetail.
	 */
	public void onArticleDeleted(Article article) {
		isDeleted = true;

		deleteView.setVisibility(View.VISIBLE);
		titleBar.setTitleBarStyle(DetailTitleBar.TitleBarStyle.DELETED);
		titleBar.updateTheme();
		setTitleBarVisible(true);
		setToolBarVisible(false);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
		if (fragment != null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
		currentFragment = null;
		markDeleted(article);
		markItemRead(article);
	}
	
	/**
	 * Edits the shared Article object in place, so other screens holding it show the deleted text
	 * with no abstract and zero comments.
	 */
	private void markDeleted(Article article) {
		if (article != null) {
			article.hidden = true;
			article.title = deletedText;
			article.abstractText = "";
			article.commentCount = 0;
		}
	}
	
	public ArticleDetailExtra getDetailInfo() {
		return detailPageInfo;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.setFullscreen(hasFocus);			
		}
	}

	@Override
	public void onBackPressed() {
		if (currentFragment != null && !isDeleted) {
			currentFragment.setLoadingState(backPressState);
		} else {
			exitDetail("page_close_key");
		}
	}
	
	void logDetailBack(String backLabel) {
		JSONObject object = JsonUtils.newJsonObject("enter_from", getEnterFrom());
		EventLogger.logEventWithExtra(this, "detail_back", backLabel, groupId, 0L, object);
	}
	
	/**
	 * Single-item pages that are the task root (outside stay mode 0) relaunch the app's launch
	 * intent; in stay mode 0 the task recorded at launch is reopened only if it is the recent task
	 * just before this one, and any failure falls back to a plain finish. List mode returns
	 * RESULT_OK to the caller.
	 */
	public void exitDetail(String backLabel) {
		logDetailBack(backLabel);

		boolean hasBack = false;
		if (isSingleItem) {
			boolean isExitProcess = (stayMode == 0);
			
			Intent intent = null;
			if (isTaskRoot() && !isExitProcess) {
				intent = PackageUtils.getLaunchIntent(this, getPackageName());
			}
			
			if (intent != null) {
				finish();
				LaunchMonitor.takeRecords(10000);
				intent.putExtra("quick_launch", true);
				// app_launch_type carries detailSource only for push-opened pages and is empty
				// otherwise.
				intent.putExtra("app_launch_type", isFromPushNotification() ? detailSource : "");
				startActivity(intent);
			} else {
				if (isExitProcess && previousTaskId > 0 && !StringUtils.isEmpty(previousTaskIntent)) {
					try {
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						// Index 1 holds the task just behind this one, so its id must match
						// previousTaskId before the saved intent URI is parsed and started.
						List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(2, 2);
						ActivityManager.RecentTaskInfo prevTask = null;
						if (recentTasks != null && recentTasks.size() > 1) {
							prevTask = recentTasks.get(1);
						}
						if (prevTask != null && prevTask.id == previousTaskId) {
							finish();
							intent = Intent.parseUri(previousTaskIntent, Intent.URI_INTENT_SCHEME);
							startActivity(intent);
							hasBack = true;
						}
					} catch (Exception e) {
						//ignore
					}
				}
				if (!hasBack) {
					finish();
				}
			}
		} else {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public int getReadPct() {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.getReadPct();
		}
		return 0;
	}

	@Override
	public long getStayTime() {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.getStayTime();
		}
		return 0;
	}
	
	@Override
	public int getVideoHeight() {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.getVideoHeight();
		}
		return 0;
	}

	@Override
	public boolean shouldShowVideo(Article article) {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.shouldShowVideo(article);
		}
		return false;
	}
	
	@Override
	public boolean shouldShowVideoAt(Article article, int position) {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.shouldShowVideoAt(article, position);
		}
		return false;
	}

	@Override
	public void setVideoListener(VisibilityListener listener) {
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.setVideoListener(listener);
		}
	}

	@Override
	public FeedItem getCurrentItem() {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.getCurrentItem();
		}
		return article;
	}

	@Override
	public long getCurrentAdId() {
		if (currentFragment != null && currentFragment.isVisible()) {
			return currentFragment.getCurrentAdId();
		}
		return 0;
	}

	@Override
	public void onItemSent(CommentModel comment) {
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.onItemSent(comment);
		}
	}
	
	@SuppressWarnings("deprecation")
	private void showVideoDetailPage() {
		if (detailContainer == null) {
			detailContainer = new VideoDetailPage(this);
			detailContainer.addLifecycleListener(new VideoEventListener(this));
			View detailPage = detailContainer.getContentView();
			detailPage.setBackgroundResource(ThemeResources.resolveResource(R.color.material_default_window_bg));
			setContentView(detailPage);
			setBackGestureListener(new BackPressListener(this));
		}
		Intent intent = getIntent();
		if (intent != null) {
			intent.putExtra("detail_page_display_mode", 1);
		}
		detailContainer.showWithResult(Pair.create(intent, article));
		if (pendingPreload) {
			pendingPreload = false;
			logGoDetail(new ItemId(groupId, itemId, aggrType), adId);
		}
    }

	/**
	 * Skipped once the activity is finishing or destroyed. startFull true shows the page without
	 * checking loaded content; false requires non-empty detailPageInfo content or shows the error
	 * view.
	 */
	void loadDetailFragment(boolean startFull) {
		if (isFinishing()) {
			return;
		}
		if (isActivityDestroyed()) {
			return;
		}
		if (!startFull && (detailPageInfo == null || TextUtils.isEmpty(detailPageInfo.content))) {
			showErrorView();
		} else {
			if (errorView != null) {
				errorView.hide();
			}
			setMoreButtonVisible(true);
			setToolBarVisible(true);
			
			Intent intent = getIntent();
			if (intent != null) {
				// The resolved ids and ad data are written into the intent because a new fragment
				// takes the intent extras as its arguments.
				intent.putExtra("ad_id", adId);
				intent.putExtra("bundle_download_app_extra", downloadAppExtra);
				intent.putExtra("group_id", groupId);
				intent.putExtra("item_id", itemId);
			}
			if (isNativeDetail()) {
				//native detail(single pic)
				setTitleBarVisible(false);
				showVideoDetailPage();
			} else {			
				Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame);
				// An existing DetailPageView in the frame is reused, and then the title bar
				// visibility is left as it was; only a new ArticleDetailFragment forces it
				// visible.
				if (fragment == null || !(fragment instanceof DetailPageView)) {
					setTitleBarVisible(true);
					fragment = new ArticleDetailFragment();
					if (intent != null) {
						fragment.setArguments(intent.getExtras());
					}
				}
				currentFragment = (DetailPageView) fragment;
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame, fragment);
				// commitAllowingStateLoss avoids the exception a plain commit throws when this
				// runs after the activity state has been saved.
				transaction.commitAllowingStateLoss();
			}
		}
	}

	public DetailTitleBar getTitleBar() {
		return titleBar;
	}
	
	/**
	 * Writes the given total to the tool bar's comment count; toolBar exists only on the layout
	 * path, not on the native video page.
	 */
	public void isFirstKind(int total) {
		toolBar.setCommentCount(total);
	}

	public void setWriteCommentEnabled(boolean enabled) {
		toolBar.setWriteCommentEnabled(enabled);
	}

	public void setLikeSelected(boolean selected){
		toolBar.setLikeIconSelected(selected);
	}

	public void setMoreButtonVisible(boolean visible) {
		if (titleBar != null) {
			titleBar.setMoreBtnVisibility(visible);
		}
	}

	private boolean hasRenderableArticle() {
		return article != null && article.isNormalArticle();
	}
	
	public void setTitleBarVisible(boolean visible) {
		UIUtils.setViewVisibility(titleBar, visible ? View.VISIBLE : View.GONE);
	}

	/** Opens the comment input for the article shown. */
	public void showCommentPanel() {
		if (detailPresenter != null) {
			detailPresenter.showCommentPanel("", 0L, true);
		}
	}

	/** In immersive mode the video fills the page and both bars hide. */
	public void setImmersiveMode(boolean immersive) {
		setTitleBarVisible(!immersive);
		setToolBarVisible(!immersive);
	}

	public void setToolBarVisible(boolean visible) {
		UIUtils.setViewVisibility(toolBar, visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The title bar is shown with the no-data view; without an errorView (the video page path)
	 * nothing happens.
	 */
	public void showErrorView() {
		if (errorView != null) {
			setTitleBarVisible(true);
			errorView.showNoData();
		}
	}
	
	private void logEnter() {
		logDetailEvent("enter");
	}
	
	/**
	 * buildExtraJson never returns null, so has_zz_comment 0 and the article's hashtag data are
	 * always attached before sending.
	 */
	private void logGoDetail(ItemId item, long adId){
		JSONObject extra = buildExtraJson(); 
		//增加是否进入互动话题的log 
		if (extra != null) {
			try {
				extra.put("has_zz_comment", 0);
				Hashtag.attachToLog(article, extra);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendDetailEvent("go_detail", item, adId, extra);
	}
	
	/**
	 * Keys already present in the extra are kept; item_id, aggr_type and source are filled in only
	 * when missing. For go_detail a second event goes through AppLog with enter_from and
	 * category_name derived from the label, group_id as a string and log_pb when an article
	 * exists, so callers must pass a non-null item for that tag.
	 */
	private void sendDetailEvent(String tag, ItemId item, long adId, JSONObject extraJson) {
		String enterFrom = getEnterFrom();
		if (!StringUtils.isEmpty(tag)) { 
			JSONObject object = extraJson;

			long itemId = item != null ? item.itemId : 0;
			int aggInt = item != null ? item.subType : 0;
			String historyClickSource = this.historyClickSource;

			try {
				if (object == null) {
					object = new JSONObject();
				}
				if (!object.has("item_id")) {
					object.put("item_id", itemId);
				}
				if (!object.has("aggr_type")) {
					object.put("aggr_type", aggInt);
				}
				if (!StringUtils.isEmpty(historyClickSource) && !object.has("source")) {
					object.put("source", historyClickSource);
				}
			} catch (Exception e) {
			}

			EventLogger.logEventWithExtra(this, tag, enterFrom, item != null ? item.groupId : 0L, adId, object);

			if (StringUtils.equal("go_detail", tag)) {
				JSONObject logObject = new JSONObject();

				JsonUtils.putAll(logObject, object);
				JsonUtils.putPairs(logObject, "enter_from", CategoryLogUtils.getEnterFrom(enterFrom), "category_name", CategoryLogUtils.getCategoryName(enterFrom),
						"group_id", String.valueOf(item.groupId), "_staging_flag", "1");

				if (article != null) {
					JsonUtils.putObject(logObject, "log_pb", article.logPb);
				}

				AppLog.sendEvent("go_detail", logObject);
			}
		}
	}

	public void logDetailEvent(String tag) {
		EventLogger.logEvent(this, "detail", tag);
	}

	/**
	 * Logs only for items with a positive group id.
	 */
	protected void logDetailShow(String tag, ItemId item){
		if (item != null) {
			if (item.groupId > 0) {
				JSONObject extra = new JSONObject();
				try {
					extra.put("item_id", item.itemId); 
					extra.put("aggr_type", item.subType);
				} catch (JSONException e) {
				}
				EventLogger.logEventWithExtra(this, "detail", tag, item.groupId, 0L, extra);
			}
		}
	}

	@Override
	public void hideVideoView(){
		UIUtils.setViewVisibility(getVideoPlayerView(), View.GONE);
	}

	//WebDetailHost interface
	@Override
	public void logEvent(String category, String label, long adId, int duration) {
		if (currentFragment != null && currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).logEvent(category, label, adId, duration);
		}
	}
	
	@Override
	public void logClickEvent(String category, int clickType, int type, int section, int position, String label) {
		if (currentFragment != null && currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).logClickEvent(category, clickType, type, section, position, label);
		}
	}

	@Override
	public void logPositionEvent(String category, int clickPosition, int activityRank, String label) {
		if (currentFragment != null && currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).logPositionEvent(category, clickPosition, activityRank, label);
		}
	}
	
	@Override
	public void bindWebView(WebView webView) {
		if (currentFragment != null && currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).bindWebView(webView);
		}
	}
	
	@Override
	public void onDomReady(WebView webView) {
		if (currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).onDomReady(webView);
		}
	}

	@Override
	public void onComment(String userName, String text, long commentId, int commentSeq) {
		if (currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).onComment(userName, text, commentId, commentSeq);
		}
	}

	@Override
	public void playNativeVideo(String videoId, int sp, int alpha, int top, int left, String callbackId) {
		if (currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).playNativeVideo(videoId, sp, alpha, top, left, callbackId);
		}
	}

	@Override
	public void playVideo(String url, int alpha, int top, String callbackId) {
		if (currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).playVideo(url, alpha, top, callbackId);
		}
	}

	@Override
	public void setAccountListener(FollowAction listener) {
		if (currentFragment != null && currentFragment instanceof WebDetailHost) {
			((WebDetailHost) currentFragment).setAccountListener(listener);
		}
	}

	//TitleBar & ToolBar Childview Callback
	@Override
	public void onBackClicked() {
		if (currentFragment != null && !isDeleted) {
			currentFragment.handleBackClick();
		} else {
			exitDetail("page_close_button");
		}
	}
	
	@Override
	public void onMoreClicked() {
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleMoreClick();
		} else {
			showActionDialog();
		}
	}
	
	@Override
	public void onInfoBackClicked() {
		if(currentFragment != null && currentFragment.isVisible()){
			currentFragment.handleInfoBackClick();
		}
	}

	@Override
	public void onAddressEditClicked(View v) {
		if (currentFragment instanceof ArticleDetailFragment && currentFragment.isVisible()) {
			((ArticleDetailFragment) currentFragment).handleAddressEdit(v);
		}
	}

	@Override
	public void onCloseAllWebpageClicked() {
		if(currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleCloseAllWebpage();
		}
	}

	@Override
	public void onWriteCommentClicked() {
		// With no visible fragment the tap shows a network-unavailable toast, matching
		// onLikeClicked.
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleWriteComment();
		} else {
			ToastHelper.showToast(this, R.string.network_unavailable);
		}
	}

	@Override
	public void onCommentClicked() {
		// Without a visible fragment this button toggles the favourite, logging
		// "unfavorite_button" or "favorite_button" based on the state before the toggle.
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleCommentClick();
		} else {
			if (article != null) {
				logDetailShow(article.videoUserLike ? "unfavorite_button" : "favorite_button", article);
				toggleFavorite();
			}
		}
	}

	/**
	 * Flips the like state on the shared article and adjusts its count, never below zero (count 0
	 * when unliking stays 0); action code 4 is sent when liking and 5 when unliking. Platform
	 * accounts are passed only when liking with sync enabled and at least one account bound.
	 */
	public void toggleFavorite() {
		Article data = this.article;

		if (data == null) {
			return;
		}

		long adId = this.adId;
		data.videoUserLike = !(data.videoUserLike);

		int action;
		if (data.videoUserLike) {
			data.videoLikeCount += 1;
			action = 4;
			List<Article> diggItems = new ArrayList<Article>();
			diggItems.add(data);
		} else {
			data.videoLikeCount -= 1;
			if (data.videoLikeCount < 0) {
				data.videoLikeCount = 0;
			}
			action = 5;
		}

		appData.setBT(System.currentTimeMillis());

		List<PlatformAccount> accountList = accountManager.getPlatformAccounts();
		if (data.videoUserLike) {
			if (appData.isSyncToPlatformEnabled() && !accountList.isEmpty()) {
				actionManager.sendActionWithAccountsAndTime(action, data, accountList, adId);
			} else {
				actionManager.sendActionWithAccountsAndTime(action, data, null, adId);
			}
		} else {
			actionManager.sendActionWithAccountsAndTime(action, data, null, adId);
		}
	}

	@Override
	public void onLikeClicked() {//for video like
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleLikeClick();
		} else {
			ToastHelper.showToast(this, R.string.network_unavailable);
		}
	}

	@Override
	public void onShareClicked() {
		// The share event is logged before routing, whether or not a fragment handles it.
		JSONObject object = JsonUtils.newJsonObjectPair("position", "detail");
		EventLogger.logEventWithExtra(this, "share", "click_" + category, groupId, 0L, object);
		if (currentFragment != null && currentFragment.isVisible()) {
			currentFragment.handleShareClick();
		} else {
			showActionDialog();
		}
	}

	@Override
	public String getDetailType() {
		return isAnswerDetail() ? "answer_detail" : "detail";
	}

	/**
	 * Returns null unless the native video page exists and its current controller is showing
	 * media.
	 */
	private View getVideoPlayerView() {
		View videoPlayerView = null;
		if(detailContainer!=null){
			IVideoController controller = detailContainer.getCurrentController();
			if (controller != null && controller.isMediaShown()) {
				IMediaLayout mediaLayout = controller.getMediaLayout();
				if (mediaLayout != null) {
					videoPlayerView = mediaLayout.getContainerView();
				}
			}
		}
		return videoPlayerView;
	}

	/**
	 * Push launches are recognised by these three source labels only.
	 */
	private boolean isFromPushNotification() {
		return "click_apn".equals(detailSource)
				|| "click_news_alert".equals(detailSource)
				|| "click_news_notify".equals(detailSource);
	}

	@Override
	protected VideoControls createVideoControls() {
		return new PageStack();
	}

	@Override
	public boolean useCustomProgress() {
		return false;
	}

	@Override
	public void onProgressChanged(int position) {
		progressBar.setProgress(position);
		try {
			if (progressBar.getVisibility() != View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				if (anim != null) {
					progressBar.startAnimation(anim);
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		} catch (Throwable e) {
			//ignore
		}
	}

	@Override
	public void hideProgressBar() {
		if (isFinishing()) {
			return;
		}
		try {
			Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.startAnimation(anim);
				progressBar.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
			//ignore
		}
	}

}
