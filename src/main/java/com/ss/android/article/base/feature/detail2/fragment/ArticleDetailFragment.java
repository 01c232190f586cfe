package com.ss.android.article.base.feature.detail2.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailExtra;
import com.ss.android.article.base.feature.detail.cache.ArticleDetailInfo;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.base.feature.detail.presenter.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail.presenter.CommentActionListener;
import com.ss.android.article.base.feature.detail.presenter.CommentListState;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail.view.DetailWebChromeClient;
import com.ss.android.article.base.feature.detail.view.DetailWebViewClient;
import com.ss.android.article.base.feature.detail2.DetailPageView;
import com.ss.android.article.base.feature.detail2.DetailWebViewListener;
import com.ss.android.article.base.feature.detail2.WebDetailHost;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.comment.DetailCommentAdapter;
import com.ss.android.article.base.feature.detail2.concern.section.DetailContainer;
import com.ss.android.article.base.feature.detail2.jsbridge.WebJsHandler;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.article.base.feature.detail2.widget.RelatedNewsListView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.video.VideoController;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.MyWebViewV9;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.image.Image;
import com.ss.android.image.loader.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.FeedItem;
import com.ss.android.newmedia.appbase.LoadingStateView;
import com.ss.android.newmedia.cache.CacheEntry;
import com.ss.android.newmedia.model.MediaResult;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.service.ThumbPreviewService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page of an article: the article's HTML in a web view, its comments in a list below, both
 * in one DetailScrollView. The activity hands it the article and the detail it loaded; the
 * fragment loads the comments page by page and the related info itself.
 */
public class ArticleDetailFragment extends Fragment implements DetailPageView, WebDetailHost,
        ArticleDetailLoader.ArticleDetailListener, CommentActionListener, DetailWebViewListener, ImageLoader {

    static final String LOG_TAG = "ArticleDetailFragment";
    private static final int COMMENT_PAGE_SIZE = 20;
    // Base and history URL of the article's page: the bridge trusts, and follows from, this page only.
    private static final String BASE_URL = "file:///android_asset/article/";

    Context context;
    DetailContainer detailHolder;
    // Top and bottom of the scroll host in window coordinates, filled by LayoutListener.
    int[] headerBounds;
    final AppData isLocked = AppData.getInstance();
    // The article shown and its group id (comments added elsewhere are matched against it).
    Article isReady;
    long isAdShown;
    boolean isHeaderLocked;
    boolean isTitleBarVisible;
    boolean isScrolledPastHeader;
    boolean headerNotified;
    boolean canAutoScroll = true;
    boolean waitingForTop;
    boolean isReleasePending;
    int orientation = 1;
    VisibilityListener toolBarListener;

    private ArticleDetailExtra detailExtra;
    private ArticleDetailLoader loader;
    private final CommentListState comments = new CommentListState();
    private boolean commentsLoading;
    private final PageRecord pageRecord = new PageRecord();
    private long stayStartTime;
    private boolean disableInfoLayer;
    private EditText addressInput;
    private RelatedNewsListView relatedNewsView;
    // The page's JS bridge: the web view's clients hand it the page's native calls.
    private WebJsHandler jsBridge;

    /** What the reader did on the page, reported when the page is left. */
    static class PageRecord {
        int maxProgress;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewDetailActivity activity = getDetailActivity();
        isReady = activity != null ? activity.getArticle() : null;
        detailExtra = activity != null ? activity.getDetailInfo() : null;
        Bundle args = getArguments();
        isAdShown = isReady != null ? isReady.groupId : (args != null ? args.getLong("group_id") : 0L);
        long adId = args != null ? args.getLong("ad_id") : 0L;
        loader = new ArticleDetailLoader(args != null ? args.getString("category") : null,
                isReady != null ? String.valueOf(isReady.itemId) : null, null, adId, this, null, COMMENT_PAGE_SIZE);
        bindAuthor();
    }

    /** The author that the detail names goes into the title bar's author block; a tap opens the author's page. */
    private void bindAuthor() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null && hasAuthor()) {
            DetailTitleBar titleBar = activity.getTitleBar();
            titleBar.setPgcName(detailExtra.mediaName);
            titleBar.setPgcAvatar(Uri.parse(detailExtra.mediaAvatarUrl));
            titleBar.setPgcClickListener(new TitleBarClickListener(this, detailExtra));
        }
    }

    private boolean hasAuthor() {
        return detailExtra != null && detailExtra.mediaId > 0 && !TextUtils.isEmpty(detailExtra.mediaName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(context);
        DetailContainer holder = new DetailContainer();
        holder.rootView = root;
        holder.scrollView = new DetailScrollView(context);
        holder.webView = new MyWebViewV9(context);
        WebSettings settings = holder.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        holder.webView.setDownloadListener(new DownloadStartListener(this));
        holder.recyclerView = new ExtendRecyclerView(context);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        holder.recyclerView.addOnScrollListener(new DetailScrollListener(this));
        holder.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

        View footerView = inflater.inflate(R.layout.ss_new_comment_footer, holder.recyclerView, false);
        holder.fetchHelper = new CommentFooterHolder(footerView.findViewById(R.id.ss_footer_content));
        footerView.setOnClickListener(new ItemClickListener(this));
        holder.recyclerView.addFooterView(footerView);

        holder.commentAdapter = new DetailCommentAdapter(context, DiggAnimationView.createIn(root), null);
        holder.commentAdapter.setArticle(isReady);
        holder.commentAdapter.setPresenter(this);
        holder.commentAdapter.updateScrollListener(isLocked.isInteractiveCommentEnabled());
        holder.commentAdapter.setRecyclerView(holder.recyclerView);
        holder.recyclerView.setAdapter(holder.commentAdapter);

        holder.scrollView.setChildren(holder.webView, holder.recyclerView);
        holder.scrollView.setScrollCallback(new ScrollViewCallback(this, holder));
        // DetailScrollListener finds the holder as the tag three levels above the list: the list,
        // its scroll view, the page under the root, the root.
        FrameLayout page = new FrameLayout(context);
        page.addView(holder.scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setTag(holder);
        detailHolder = holder;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        jsBridge = new WebJsHandler(isLocked, getActivity(), new HeaderHeightListener(this));
        jsBridge.setWebView(detailHolder.webView);
        jsBridge.setImageLoader(this);
        detailHolder.webView.setWebViewClient(new DetailWebViewClient(this));
        detailHolder.webView.setWebChromeClient(new DetailWebChromeClient(this));
        bindHolder(detailHolder);
        loadContent();
        if (isReady != null) {
            loader.requestArticleDetailById(isReady.buildKey(), isReady, String.valueOf(isReady.itemId));
        }
        loadNextAt(0);
    }

    /** Shows the article: its HTML under its title, or its page when only a URL is known. */
    private void loadContent() {
        if (detailHolder == null || detailHolder.webView == null) {
            return;
        }
        String content = detailExtra != null ? detailExtra.content : null;
        if (!TextUtils.isEmpty(content)) {
            String title = isReady != null && isReady.title != null ? TextUtils.htmlEncode(isReady.title) : "";
            String html = "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "</head><body><h1>" + title + "</h1>" + content + "</body></html>";
            detailHolder.webView.loadDataWithBaseURL(BASE_URL, html, "text/html", "utf-8", BASE_URL);
        } else if (isReady != null && !TextUtils.isEmpty(isReady.articleUrl)) {
            detailHolder.webView.loadUrl(isReady.articleUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        stayStartTime = System.currentTimeMillis();
        if (loader != null) {
            loader.resumeAll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loader != null) {
            loader.pauseAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.cancelAll();
        }
        if (detailHolder != null && detailHolder.commentAdapter != null) {
            detailHolder.commentAdapter.release();
        }
    }

    boolean isAlive() {
        return isAdded() && !isActivityFinishing();
    }

    boolean isActivityFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    NewDetailActivity getDetailActivity() {
        Activity activity = getActivity();
        return activity instanceof NewDetailActivity ? (NewDetailActivity) activity : null;
    }

    /** 0: the page follows the video tool bar into immersive mode; 1: comments only. */
    int getCommentMode() {
        return detailExtra != null && TextUtils.isEmpty(detailExtra.content) ? 1 : 0;
    }

    PageRecord getCurrentPageRecord() {
        return pageRecord;
    }

    void reportEvent(String label, JSONObject extra) {
        EventLogger.onEvent(context, "detail", label, isAdShown, 0L, extra);
    }

    // ---- comments ----

    /** The offset of the next comment page, or -1 when all are loaded or a page is loading. */
    int findNextPosition(DetailContainer holder) {
        if (commentsLoading || (comments.isLoaded() && comments.totalNumber >= 0
                && comments.comments.size() >= comments.totalNumber)) {
            return -1;
        }
        return comments.comments.size();
    }

    void loadNextAt(int offset) {
        if (isReady == null || commentsLoading) {
            return;
        }
        commentsLoading = true;
        if (detailHolder != null) {
            detailHolder.fetchHelper.showLoading();
        }
        CommentRequest request = new CommentRequest(0, isReady, 0, offset, COMMENT_PAGE_SIZE, 0L);
        loader.requestStatus(request.cacheKey(), request);
    }

    @Override
    public void onStatusLoaded(CommentRequest request, boolean success) {
        commentsLoading = false;
        if (!isAlive() || detailHolder == null) {
            return;
        }
        if (!success) {
            if (request.errorCode == 12) {
                detailHolder.fetchHelper.showNoConnection();
            } else {
                detailHolder.fetchHelper.showNetworkError();
            }
            return;
        }
        int before = comments.comments.size();
        comments.mergeFrom(request.commentList);
        if (request.commentList != null) {
            comments.totalNumber = request.commentList.totalNumber;
        }
        detailHolder.commentAdapter.setItems(comments.comments);
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.isFirstKind(Math.max(comments.totalNumber, comments.comments.size()));
            activity.setWriteCommentEnabled(!comments.banComment);
        }
        boolean more = comments.comments.size() > before
                && (comments.totalNumber < 0 || comments.comments.size() < comments.totalNumber);
        if (more) {
            detailHolder.fetchHelper.setMoreText(R.string.ss_load_more_comment);
            detailHolder.fetchHelper.showMoreButton();
        } else {
            detailHolder.fetchHelper.hide();
        }
    }

    void onCommentChanged(CommentModel comment) {
        if (comment == null || detailHolder == null) {
            return;
        }
        comments.comments.add(0, CommentCell.fromComment(comment));
        if (comments.totalNumber >= 0) {
            comments.totalNumber++;
        }
        detailHolder.commentAdapter.setItems(comments.comments);
        if (getDetailActivity() != null) {
            getDetailActivity().isFirstKind(Math.max(comments.totalNumber, comments.comments.size()));
        }
    }

    void deleteComment(CommentModel comment) {
        if (comment != null && comments.removeComment(1, comment.id) && detailHolder != null) {
            if (comments.totalNumber > 0) {
                comments.totalNumber--;
            }
            detailHolder.commentAdapter.setItems(comments.comments);
            if (getDetailActivity() != null) {
                getDetailActivity().isFirstKind(Math.max(comments.totalNumber, comments.comments.size()));
            }
            UpdateItemMgr.getInstance(context).notifyDeleted(comment.id);
            UpdateItemMgr.getInstance(context).deleteComment(isReady != null ? isReady.groupId : 0L, comment.id);
        }
    }

    @Override
    public void onCommentRepost(CommentModel comment) {
        if (isAlive() && comment != null) {
            onWriteComment();
        }
    }

    @Override
    public void onCommentDelete(CommentModel comment) {
        if (comment != null && UpdateItemMgr.getInstance(context).canDeleteComment(comment.userId)) {
            UpdateItemMgr.getInstance(context).showDeleteDialog(getActivity(), new ActionDialogClickListener(this, comment));
        }
    }

    @Override
    public void onItemSent(CommentModel comment) {
        onCommentChanged(comment);
    }

    void onWriteComment() {
        handleWriteComment();
    }

    void setInputText(String text) {
        if (addressInput != null) {
            addressInput.setText(text);
        }
    }

    // ---- scrolling ----

    void bindHolder(DetailContainer holder) {
        updateTitleBar(holder);
        updateFooter(holder);
    }

    void resetHolder(DetailContainer holder) {
        if (holder != null && holder.adSection != null) {
            holder.adSection.updateLocation(headerBounds);
        }
    }

    void updateAdSection(DetailContainer holder) {
        if (holder != null && holder.adSection != null) {
            holder.adSection.updateLocation(headerBounds);
        }
    }

    void updateRelatedSection(DetailContainer holder) {
    }

    void updateTitleBar(DetailContainer holder) {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null && !isHeaderLocked) {
            activity.setTitleBarVisible(true);
        }
    }

    void updateHeader(DetailContainer holder) {
        if (holder != null && holder.scrollView != null && holder.scrollView.getScrollY() == 0) {
            isScrolledPastHeader = false;
        }
    }

    void updateFooter(DetailContainer holder) {
        if (holder != null && holder.fetchHelper != null && comments.isLoaded() && comments.comments.isEmpty()) {
            holder.fetchHelper.hide();
        }
    }

    /** The title bar shows the comment bar once the reader has scrolled into the article. */
    void handleCommentVisibility(boolean visible) {
        isTitleBarVisible = visible;
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.setToolBarVisible(true);
            activity.setMoreButtonVisible(!visible);
            // past the header the author's block comes into the title bar, back at the top it goes
            if (hasAuthor() && visible) {
                activity.getTitleBar().animateIn();
            } else if (hasAuthor()) {
                activity.getTitleBar().animateOut();
            }
        }
    }

    void setDisableInfoLayer(boolean disable) {
        disableInfoLayer = disable;
    }

    void showAction(boolean show, int type, boolean fromUser) {
        if (show && !disableInfoLayer) {
            handleMoreClick();
        }
    }

    // ---- embedded video ----

    void playVideoById(String videoId) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        VideoController controller = VideoController.getInstance();
        controller.setVisibilityListener(new PlayStateListener(this));
        controller.tryPlay(null, videoId, 0, new VideoController.PlayOptions());
    }

    /** Plays the video at the url as it is, with no id to look up. */
    void playVideoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        VideoController.PlayOptions options = new VideoController.PlayOptions();
        options.mUrl = url;
        VideoController controller = VideoController.getInstance();
        controller.setVisibilityListener(new PlayStateListener(this));
        controller.tryPlay(null, null, 0, options);
    }

    void updateProgress(int position) {
        pageRecord.maxProgress = Math.max(pageRecord.maxProgress, position);
    }

    void updatePlayState(boolean visible) {
        VideoController controller = VideoController.getInstance();
        if (!visible && controller.isPlayerPlaying() && !controller.isFullScreen()) {
            controller.releaseMedia();
        }
    }

    void switchOrientationIfNeeded() {
        VideoController controller = VideoController.getInstance();
        if (orientation == 0 && controller.isPlayerPlaying() && !controller.isFullScreen()) {
            Logger.d(LOG_TAG, "landscape while playing");
        } else if (orientation == 1 && controller.isFullScreen()) {
            controller.exitFullscreen();
        }
    }

    void closeVideoNotice() {
        isReleasePending = false;
    }

    void onBackPressedHandled(boolean handled) {
        if (!handled && isReleasePending) {
            isReleasePending = false;
            VideoController.getInstance().releaseMedia();
        }
    }

    void handleBackKey() {
        VideoController controller = VideoController.getInstance();
        if (controller.isFullScreen()) {
            controller.exitFullscreen();
        } else {
            handleBackClick();
        }
    }

    void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Activity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(url)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Logger.w(LOG_TAG, "no app for download " + url);
            }
        }
    }

    public void handleAddressEdit(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        addressInput = new EditText(activity);
        addressInput.setSingleLine(true);
        addressInput.setOnEditorActionListener(new EditorActionListener(this, addressInput, dialog));
        dialog.setContentView(addressInput);
        dialog.show();
    }

    // ---- DetailPageView ----

    /** The back key (shouldAnimate) or gesture: the web view goes back first, else the page closes. */
    @Override
    public void setLoadingState(boolean shouldAnimate) {
        handleBackClick();
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.setTitleBarVisible(!fullscreen);
            activity.setToolBarVisible(!fullscreen);
        }
    }

    @Override
    public long getCurrentAdId() {
        Bundle args = getArguments();
        return args != null ? args.getLong("ad_id") : 0L;
    }

    @Override
    public FeedItem getCurrentItem() {
        return isReady;
    }

    @Override
    public int getReadPct() {
        if (detailHolder == null || detailHolder.webView == null) {
            return 0;
        }
        MyWebViewV9 webView = detailHolder.webView;
        int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
        if (contentHeight <= 0) {
            return 0;
        }
        int read = webView.getScrollY() + webView.getHeight();
        return Math.min(100, read * 100 / contentHeight);
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getStayTime() {
        return stayStartTime > 0 ? System.currentTimeMillis() - stayStartTime : 0L;
    }

    @Override
    public boolean shouldShowVideo(Article article) {
        return false;
    }

    @Override
    public boolean shouldShowVideoAt(Article article, int position) {
        return false;
    }

    @Override
    public void setVideoListener(VisibilityListener listener) {
        toolBarListener = listener;
    }

    @Override
    public void handleBackClick() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            if (detailHolder != null && detailHolder.webView != null && detailHolder.webView.canGoBack()) {
                detailHolder.webView.goBack();
            } else {
                activity.exitDetail("page_close_key");
            }
        }
    }

    @Override
    public void handleMoreClick() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.showActionDialog();
        }
    }

    @Override
    public void handleInfoBackClick() {
        if (detailHolder != null && detailHolder.scrollView != null) {
            detailHolder.scrollView.smoothScrollTo(0);
        }
    }

    @Override
    public void handleCloseAllWebpage() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.exitDetail("page_close_button");
        }
    }

    @Override
    public void handleWriteComment() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null && isReady != null && !comments.banComment) {
            EventLogger.onEvent(context, "comment", "write_button");
            activity.showCommentPanel();
        }
    }

    /** The comment button toggles between the article and its comments. */
    @Override
    public void handleCommentClick() {
        if (detailHolder != null && detailHolder.scrollView != null) {
            waitingForTop = true;
            detailHolder.scrollView.toggle();
        }
    }

    @Override
    public void handleLikeClick() {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.toggleFavorite();
        }
    }

    @Override
    public void handleShareClick() {
        handleMoreClick();
    }

    // ---- WebDetailHost ----

    @Override
    public void bindWebView(WebView webView) {
    }

    @Override
    public void setAccountListener(FollowAction listener) {
    }

    @Override
    public void onDomReady(WebView webView) {
        NewDetailActivity activity = getDetailActivity();
        if (activity != null) {
            activity.hideProgressBar();
        }
    }

    @Override
    public void onComment(String userName, String text, long commentId, int commentSeq) {
        handleWriteComment();
    }

    /** Mobile data asks first (NetAlertConfirmListener plays once allowed). */
    @Override
    public void playNativeVideo(String videoId, int sp, int alpha, int top, int left, String callbackId) {
        if (!NetworkUtils2.isWifi() && !isLocked.isMobilePlayAllowed() && getActivity() != null) {
            new android.app.AlertDialog.Builder(getActivity())
                    .setMessage(R.string.video_mobile_play_dlg_content)
                    .setPositiveButton(R.string.video_mobile_play, new NetAlertConfirmListener(this, videoId, null, 0L, 0L, context))
                    .setNegativeButton(R.string.video_mobile_stop, new NetAlertCancelListener(this, 0L, 0L, context))
                    .show();
        } else {
            playVideoById(videoId);
        }
    }

    /** The page's video at a url plays from that url; mobile data asks first, as in playNativeVideo. */
    @Override
    public void playVideo(String url, int alpha, int top, String callbackId) {
        if (!NetworkUtils2.isWifi() && !isLocked.isMobilePlayAllowed() && getActivity() != null) {
            new android.app.AlertDialog.Builder(getActivity())
                    .setMessage(R.string.video_mobile_play_dlg_content)
                    .setPositiveButton(R.string.video_mobile_play, new NetAlertConfirmListener(this, null, url, 0L, 0L, context))
                    .setNegativeButton(R.string.video_mobile_stop, new NetAlertCancelListener(this, 0L, 0L, context))
                    .show();
        } else {
            playVideoByUrl(url);
        }
    }

    @Override
    public void logEvent(String event, String type, long articleId, int isMedia) {
        EventLogger.onEvent(context, event, type, articleId, isMedia);
    }

    @Override
    public void logClickEvent(String category, int clickType, int type, int section, int position, String label) {
        EventLogger.onEvent(context, category, label, isAdShown, position);
    }

    @Override
    public void logPositionEvent(String category, int clickPosition, int activityRank, String label) {
        EventLogger.onEvent(context, category, label, clickPosition, activityRank);
    }

    /** The article's pictures that the page's bridge hands over (a tap on one) open in the preview at that one. */
    @Override
    public void showImages(List<ImageInfo> images, int index) {
        List<Image> imageList = new ArrayList<>();
        for (ImageInfo info : images) {
            if (info.mImage == null) {
                info.mImage = ImageInfo.createImage(info);
            }
            if (info.mImage != null) {
                imageList.add(info.mImage);
            }
        }
        ServiceManager.get(ThumbPreviewService.class).startThumbPreview(context, imageList, index, "");
    }

    // ---- DetailWebViewListener: what the web view's clients report ----

    @Override
    public ArticleJsBridge getWebViewSettings() {
        return jsBridge;
    }

    @Override
    public void onWebPageReady() {
    }

    /**
     * The page's bridge calls (bytedance://) go to the bridge; web links (and the page's own, a file)
     * load in place; the app's links (sslocal) and other apps' open through the app, as in the browser.
     */
    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        Uri uri = url != null ? Uri.parse(url) : null;
        if (jsBridge != null && jsBridge.isNativeUri(uri)) {
            jsBridge.handleUri(uri);
            return true;
        }
        String scheme = uri != null ? uri.getScheme() : null;
        if (TextUtils.isEmpty(scheme) || TtUtils.isHttpUrl(url) || "file".equals(scheme) || "about".equals(scheme)) {
            return false;
        }
        if (!isLocked.isInterceptUrl(url)) {
            AdUtils.openUrl(getActivity(), url);
        }
        return true;
    }

    @Override
    public void onShowCustomView(View customView, WebChromeClient.CustomViewCallback customViewCallback) {
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.w(LOG_TAG, "page error " + errorCode + " " + failingUrl);
    }

    @Override
    public CacheEntry interceptRequest(String url) {
        return null;
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
    }

    /** A page after the article's own (a link followed in place): the title bar offers to close them all. */
    @Override
    public void onPageUpdateHistory(WebView webView, String url, boolean reload, boolean first) {
        NewDetailActivity activity = getDetailActivity();
        if (!first && activity != null) {
            activity.getTitleBar().showCloseButtonDelayed();
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        onDomReady(webView);
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
    }

    // ---- ArticleDetailLoader.ArticleDetailListener ----

    @Override
    public void onArticleTextLoaded(Article article, ArticleDetailExtra extra) {
    }

    @Override
    public void onArticleCommentLoaded(Article article, ArticleDetailInfo info) {
        if (isAlive() && info != null && info.commentCount >= 0 && getDetailActivity() != null) {
            getDetailActivity().isFirstKind(info.commentCount);
        }
        // The related articles head the comment list, once.
        if (isAlive() && info != null && info.relatedNews != null && !info.relatedNews.isEmpty()
                && detailHolder != null && relatedNewsView == null) {
            relatedNewsView = new RelatedNewsListView(context);
            relatedNewsView.bindItems(info.relatedNews, isAdShown);
            detailHolder.recyclerView.addHeaderView(relatedNewsView);
        }
    }

    @Override
    public void onArticleLoaded(Article article, FeedItem item, ArticleDetailExtra extra) {
    }

    @Override
    public void onArticleDetailLoaded(String id, Article article, ArticleDetailExtra extra) {
        if (isAlive() && extra != null && (detailExtra == null || TextUtils.isEmpty(detailExtra.content))) {
            detailExtra = extra;
            loadContent();
            bindAuthor();
        }
    }

    @Override
    public void onMediaLoaded(String url, long articleId, MediaResult result) {
    }

    /** Footer of the comment list: a tap on "more" or on an error loads the next page. */
    class CommentFooterHolder extends LoadingStateView {

        CommentFooterHolder(View view) {
            super(view);
        }

        void handleClick() {
            onRetry();
        }

        @Override
        protected void onRetry() {
            int next = findNextPosition(detailHolder);
            if (next >= 0 && NetworkUtils2.isNetworkAvailable()) {
                loadNextAt(next);
            }
        }
    }
}
