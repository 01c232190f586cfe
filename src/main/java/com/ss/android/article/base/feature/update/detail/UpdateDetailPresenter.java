/*
 * Shows the detail of one update as a FrameLayout: a header with the item, a paged comment list
 * split by hot and all section headers, and a bottom reply bar that opens a CommentDialog. The
 * host must call setArguments before attach(), because attach() reads that bundle in init and then
 * builds the views, the header, the listeners and the first comment page. Comment pages load
 * through an AsyncLoader one request at a time: requestComments fetches a page into an
 * UpdateActionData, and onCommentsLoaded merges it through setComments into commentList.
 * commentList is the list the adapter shows, with section header entries mixed in among the
 * comments. Posting, removing and digging comments update commentList and the cached UpdateDetail
 * together, and detach() pauses and stops loading and clears the active flag so later callbacks
 * are ignored.
 */
package com.ss.android.article.base.feature.update.detail;

import android.app.Activity;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.article.common.util.CommonUtils;
import com.bytedance.common.compat.DisplaySizeCompat;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.baselib.network.http.util.HttpHelper;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.account.follow.UserActionManager;
import com.ss.android.account.user.FollowAction;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.action.comment.task.PostCommentThread;
import com.ss.android.article.base.feature.action.report.ReportDialog;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.concern.tab.SectionDecoration;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.activity.CommentDialog;
import com.ss.android.article.base.feature.update.activity.UserNameSpan;
import com.ss.android.article.base.feature.update.adapter.CommentListAdapter;
import com.ss.android.article.base.feature.update.adapter.SectionAdapter;
import com.ss.android.article.base.feature.update.comment.CommentViewHolder;
import com.ss.android.article.base.feature.update.comment.SendCommentTask;
import com.ss.android.article.base.feature.update.comment.UpdateDetailViewHolder;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.update.comment.UpdateListener;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.GroupInfo;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateEvent;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.MultiTypeAdapter;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.appbase.LoadingStateView;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view, the comment-dialog callback, the user-name click target and the follow-state
 * listener for one update, so most of its state is shared between these roles.
 */
public class UpdateDetailPresenter extends FrameLayout
        implements WeakHandler.Callback, UserActionManager.UserActionListener, CommentDialog.CommentDialogCallback, CommentDialog.CommentPostedListener,
        com.ss.android.article.base.feature.update.activity.UserNameSpan.UserClickListener, com.ss.android.common.app.ResumableActivity {
    /**
     * Indexes in commentList of the section header entries, rebuilt in full on every header insert
     * or removal and handed to commentAdapter.
     */
    private List<Integer> dividerPositions;
    // Host data
    Activity activity;
    AppData appData;
    AccountManager accountManager;
    long itemId;
    long commentId;
    /**
     * Passed to every UpdateEvent built by getUpdateActionData through setPinned.
     */
    boolean replayZzComment;
    /**
     * Read from "article_author_uid" with a default of -1, and passed both to the header view
     * holder and to commentAdapter.setTopicId.
     */
    long articleAuthorUid;
    int itemType;
    /**
     * Read from "update_item_source" with a default of 4; the value 3 turns on a boolean flag in
     * the header view holder, and the value also sets the header's list style.
     */
    int itemSource;
    UpdateDetail detail;
    com.ss.android.article.base.feature.update.model.UpdateHolder<UpdateDetail> updateHolder;
    boolean nightMode;
    UpdateItemMgr itemMgr;
    // Views
    ExtendRecyclerView recyclerView;
    ViewGroup rootView;
    DiggLayout diggLayout;
    TextView replyButton;
    CommentDialog commentDialog;
    MultiTypeAdapter adapter;
    SectionAdapter sectionAdapter;
    CommentListAdapter commentAdapter;
    UpdateDetailHolder diggUsersHolder;
    View diggUsersContainer;
    // State
    private boolean active;
    /**
     * Set once by tryLoadDetail so the first comment page and the footer setup run only once per
     * attach.
     */
    private boolean detailLoaded;
    private boolean disableGroupInfo;
    /**
     * One-shot request to open the comment dialog; resume or reloadItem clear it after showing, so
     * the dialog does not reopen on every resume.
     */
    private boolean showCommentDialog;
    /**
     * Hot comments from the latest first page; their count decides where section headers and newly
     * posted comments go.
     */
    private List<Comment> hotCommentList = new ArrayList<>();
    /**
     * The adapter's backing list: hot comments, then all comments, with section header entries
     * inserted among them.
     */
    private List<Comment> commentList = new ArrayList<>();
    /**
     * Runs comment page requests, created in init with loadCallback as its callback; resume, pause
     * and stop follow the host lifecycle.
     */
    private AsyncLoader<Long, UpdateActionData, Void, Void, Boolean> taskExecutor;
    private AsyncLoader.Callback<Long, UpdateActionData, Void, Void, Boolean> loadCallback = new CommentDiggCallback(this);
    private HttpHelper httpHelper;
    // Event handlers
    private WeakHandler.Callback messageHandlerCallback = new UpdateMessageHandler(this);
    private WeakHandler messageHandler = new WeakHandler(messageHandlerCallback);
    private DiggAnimationView diggAnimationView;
    private CommentViewHolder.CommentActionListener commentActionListener = new CommentActionListener(this);
    UpdateListener updateListener = new CommentActionDelegate(this);
    private FooterHolder footerHolder;
    private Comment replyComment;
    /**
     * Becomes true on the first onBeforeSend; after that the reply bar and new events no longer
     * target replyComment and use the plain write-comment hint instead.
     */
    private boolean actionSent;
    /**
     * Drives the footer: true shows the loading state, false hides it.
     */
    boolean hasMoreComments = false;
    /**
     * Offset for the next page request; it is 0 before the first load and is then taken from the
     * offset that requestComments advances.
     */
    private int commentOffset = 0;
    private long adId;
    /**
     * Author of the shown update; showReportDialog and applyFollowUpdate use it, not replyComment.
     */
    private UpdateUser replyUser;
    private String explicitDesc;
    private boolean viewComments;
    private LayoutInflater inflater;
    private View headerView;
    /**
     * Set by attach after the views exist; tryLoadDetail and refreshDetail do nothing until it is
     * true.
     */
    public boolean attached = false;

    public boolean isAttached() {
        return attached;
    }
    // Hooks
    public void onDetailLoaded() {
    }
    private Bundle arguments;
    private UpdateDetailViewHolder detailViewHolder;
    private CommentDetailDialog detailCommentDialog;

    public UpdateDetailPresenter(final Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The order matters: init reads the arguments, createView makes recyclerView and
     * diggAnimationView, which setupHeader needs, attached must be true before tryLoadDetail
     * checks it, and resume last may open the comment dialog once detail exists.
     */
    public void attach() {
        init();
        createView();
        attached = true;
        setupHeader();
        bindListeners();
        tryLoadDetail();
        resume();
    }

    /**
     * Clearing active makes isActive false, so later posted comments, follow updates and
     * refreshDetail calls are ignored.
     */
    public void detach() {
        release();
        pause();
        stop();

        active = false;
    }

    /**
     * Inflates into this FrameLayout itself, so rootView is this view; the bottom digg layout is
     * set up here and then hidden by styleCommentBar.
     */
    public View createView() {
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.update_detail_fragment, this);
        recyclerView = (ExtendRecyclerView) rootView.findViewById(R.id.recycler_view);
        diggAnimationView = DiggAnimationView.createIn(rootView);
        replyButton = (TextView) rootView.findViewById(R.id.comment_btn);
        diggLayout = (DiggLayout) rootView.findViewById(R.id.update_item_digg_layout);
        diggLayout.setDrawableRes(R.drawable.all_redpraise, R.drawable.all_praise, nightMode);
        diggLayout.setColors(R.color.ssxinzi4, R.color.ssxinzi1);
        diggLayout.setDiggAnimationView(diggAnimationView);
        recyclerView.setBackgroundColor(context.getResources().getColor(R.color.material_default_window_bg));

        styleCommentBar();
        return rootView;

    }

    /**
     * Runs only once and only after setupHeader has found a pending item with a positive id;
     * otherwise nothing happens until a later call finds both.
     */
    public void tryLoadDetail() {
        if (!detailLoaded && attached && detail != null && detail.id > 0) {
            onDetailLoaded();
            refreshComments();
            loadComments(true);
            detailLoaded = true;
        }
    }

    public boolean isDetailLoaded() {
        return detailLoaded;
    }

    Context context;

    // Lifecycle
    public void init() {
        // A missing arguments bundle fails on the first getLong below, so setArguments must have
        // been called before attach.
        active = true;
        this.activity = DeviceUtils.getActivity(context);
        appData = AppData.getInstance();
        accountManager = AccountManager.getInstance();
        inflater = LayoutInflater.from(activity);

        Bundle args = getArguments();
        itemId = args.getLong("id", 0);
        commentId = args.getLong("comment_id", 0);
        replayZzComment = args.getBoolean("replay_zz_comment");
        articleAuthorUid = args.getLong("article_author_uid", -1);
        disableGroupInfo = args.getBoolean("disable_group_info");

        // A reply target is built only when both a positive comment id and non-empty user JSON are
        // given; if the JSON fails to parse, null is passed to UpdateUser.fromJson, and
        // replyComment stays null when no user comes back.
        long replyCommentId = args.getLong("update_comment_id", 0);
        String replyUserJson = args.getString("update_user_str");
        if (replyCommentId > 0 && !StringUtils.isEmpty(replyUserJson)) {
            JSONObject userJson = null;
            try {
                userJson = new JSONObject(replyUserJson);
            } catch (JSONException e) {
                // Ignore parse error; fall through
            }
            UpdateUser user = UpdateUser.fromJson(userJson, true);
            if (user != null) {
                replyComment = new Comment(replyCommentId);
                replyComment.user = user;
            }
        }

        viewComments = args.getBoolean("view_comments", false);
        showCommentDialog = args.getBoolean("show_comment_dialog", false);
        itemType = args.getInt("item_type", -1);
        itemSource = args.getInt("update_item_source", 4);
        explicitDesc = args.getString("explict_desc");
        adId = args.getLong("ad_id", 0);

        httpHelper = new HttpHelper();
        itemMgr = UpdateItemMgr.getInstance(activity);
        // Built with loadCallback, so page results come back through that callback rather than
        // through this class directly.
        taskExecutor = new AsyncLoader<>(4, 1, loadCallback);
        commentDialog = new CommentDialog(activity, this);
        commentDialog.setListener(this);
        commentDialog.setCallback(this);
        activity.getResources().getDisplayMetrics();
    }

    public void setupHeader() {
        // Skips everything when init has not run, since the inflater and item manager come from
        // it.
        if (this.inflater == null || itemMgr == null) {
            return;
        }
        // Create recyclerview
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(context));

        headerView = this.inflater.inflate(R.layout.update_detail_header, recyclerView, false);
        DiggLayout diggLayout = (DiggLayout) this.headerView.findViewById(R.id.user_digg);
        diggLayout.setDrawableRes(ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_red),
                ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_black_26), nightMode);
        diggLayout.setColors(R.color.material_red, R.color.material_black_38);
        diggLayout.setTextSize(UIUtils.sp2px(activity, 13));
        diggLayout.setDrawablePadding(UIUtils.dip2Px(activity, 8));
        diggLayout.setDiggAnimationView(diggAnimationView);

        // itemSource 3 becomes the boolean flag, and the bottom diggLayout and disableGroupInfo
        // are passed through to the header holder.
        this.detailViewHolder = new com.ss.android.article.base.feature.update.comment.UpdateDetailViewHolder(activity,
                this.headerView, this.updateListener, diggAnimationView, itemType, false, "update_detail", new AtomicBoolean(false), true, articleAuthorUid, null,
                ((itemSource == 3) ? true : false), this.diggLayout, this.disableGroupInfo);
        this.detailViewHolder.setTitleOverride(explicitDesc);
        this.detailViewHolder.setListStyle(itemSource);

        // The item manager hands over the update to show; it is the only place here where detail
        // is first set during attach.
        this.updateHolder = itemMgr.getPendingItem();
        recyclerView.addHeaderView(headerView);

        if (this.updateHolder != null && this.updateHolder.item != null) {
            detail = updateHolder.item;
            this.detailViewHolder.bindItem(updateHolder);
        }

        // The comment delegate and the section delegate share one MultiTypeAdapter, which shows
        // the mixed entries of commentList.
        List delegates = new ArrayList<>();
        commentAdapter = new CommentListAdapter(context);
        commentAdapter.setListener(commentActionListener);
        commentAdapter.setTopicId(articleAuthorUid);
        delegates.add(commentAdapter);
        delegates.add((sectionAdapter = new SectionAdapter()));
        this.adapter = new MultiTypeAdapter(delegates);
        this.recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(0);
        // The decoration is built from the section adapter's position so section rows get their
        // own divider styling.
        SectionDecoration.Builder builder = new SectionDecoration.Builder(sectionAdapter.getPosition());
        recyclerView.addItemDecoration(builder.build());
    }

    /**
     * Needs detail; returns early when setupHeader found no pending item.
     */
    public void refreshComments() {
        if (this.inflater == null || itemMgr == null || recyclerView == null || detail == null) {
            return;
        }
        // Starts as true when the item reports any comments, so the footer shows loading until the
        // first page answers.
        hasMoreComments = detail.commentCount > 0;
        // The footer is added only once even if this runs again.
        if (footerHolder == null) {
            View footerView = inflater.inflate(R.layout.update_comment_footer, recyclerView, false);
            recyclerView.addFooterView(footerView, null, false);
            footerHolder = new FooterHolder(footerView.findViewById(R.id.ss_footer_content));
        }
        footerHolder.hide();
        updateFooterState();
        // Scrolling to the header count lands on the first row after the headers, which is the
        // start of the comments.
        if (viewComments) {
            int headerCount = recyclerView.getHeaderViewsCount();
            recyclerView.scrollToPosition(headerCount);
        }
        updateReplyText();
    }

    /**
     * Example: with a replyComment by "Ann" that has not been sent yet, the bar shows the
     * reply_comment string followed by "Ann"; after the first send it shows the app's
     * write-comment hint.
     */
    public void updateReplyText() {
        String replyHint = (!actionSent && replyComment != null && replyComment.user != null)
                ? context.getString(R.string.reply_comment) + replyComment.user.screenName :
                appData.getWriteCommentHint();
        replyButton.setText(replyHint);
    }

    public void bindListeners() {
        if (replyButton != null) {
            replyButton.setOnClickListener(new CommentBoxClickListener(this));
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new DetailScrollListener(this));
        }
    }

    /**
     * The comment dialog opens here only when the arguments asked for it and the detail is already
     * known.
     */
    public void resume() {
        if (taskExecutor != null) {
            taskExecutor.resume();
        }

        if (this.showCommentDialog && this.commentDialog != null && !this.commentDialog.isShowing() && this.detail != null) {
            this.commentDialog.showForComment(getUpdateActionData(), true);
            this.showCommentDialog = false;
        }
    }

    public void release() {
    }

    public void pause() {
        if (taskExecutor != null) {
            taskExecutor.pause();
        }
    }

    /**
     * Also cancels httpHelper so pending HTTP work ends with the view.
     */
    public void stop() {
        if (taskExecutor != null) {
            taskExecutor.stop();
        }
        if (httpHelper != null) {
            httpHelper.cancel();
        }
    }

    public void setArguments(final Bundle bundle) {
        this.arguments = bundle;
    }

    public Bundle getArguments() {
        return this.arguments;
    }

    /**
     * Switches to another item id and rebinds detail and replyUser from the item manager; a
     * requested comment dialog opens once here if it did not open in resume.
     */
    public void reloadItem(final long itemId) {
        if (this.itemMgr != null) {
            this.itemId = itemId;
            this.updateHolder = this.itemMgr.getItemWrapper(this.itemId);
            if (this.updateHolder != null) {
                this.detail = this.updateHolder.item;
                if (this.detail != null) {
                    this.replyUser = this.detail.user;
                }
                if (this.showCommentDialog && this.commentDialog != null && !this.commentDialog.isShowing() && this.detail != null) {
                    this.commentDialog.showForComment(getUpdateActionData(), true);
                    this.showCommentDialog = false;
                }
            }
        }
    }

    // UI Events
    public void refreshDetail() {
        // Safe to call often; it does nothing after detach, before setupHeader, or before attach.
        if (!isActive()
                || itemMgr == null
                || detailViewHolder == null
                || !attached)
            return;

        // Both the item and its wrapper are read, because the header binds the wrapper while
        // detail and replyUser come from the item; it rebinds only when both exist and the item
        // has a user.
        final UpdateDetail detail = itemMgr.getItem(this.itemId);
        this.updateHolder = itemMgr.getItemWrapper(this.itemId);
        if (detail != null && detail.user != null && this.updateHolder != null) {
            this.detail = detail;
            this.replyUser = detail.user;
            detailViewHolder.bindItem(updateHolder);
            // The digg users row shows only when the item has at least one digg user.
            int showDiggUsers = View.GONE;
            if (detail.extra.diggUsers != null && detail.extra.diggUsers.size() > 0) {
                showDiggUsers = View.VISIBLE;
            }
            UIUtils.setViewVisibility(diggUsersContainer, showDiggUsers);
            if (diggUsersHolder != null && showDiggUsers == View.VISIBLE) {
                diggUsersHolder.bind(updateHolder);
            }
        }
    }

    /**
     * Requires footerHolder, which refreshComments creates.
     */
    private void updateFooterState() {
        if (hasMoreComments) {
            footerHolder.showLoading();
        } else {
            footerHolder.hide();
        }
    }

    /**
     * Non-null while a page request is in flight; onCommentsLoaded clears it, and loadComments
     * will not start another request until then.
     */
    private UpdateActionData pendingRequest;

    /**
     * Calls made while a request is pending are dropped, not queued, including reset requests.
     */
    public void loadComments(boolean reset) {
        if (pendingRequest == null) {
            if (!reset) {
                // This is not load comment, it's load more
                logEvent("more_comment");
            }
            // Requests the page starting at commentOffset; reset is carried as the replace flag so
            // the answer either replaces or extends the list.
            pendingRequest = new UpdateActionData(itemId, commentOffset, reset);
            taskExecutor.execute(itemId, pendingRequest, null, null);
        }
    }

    /**
     * Loads the comments again from the first page, which replaces the list shown.
     */
    public void reloadData() {
        // If a request is already in flight, only the offset is reset and no new request starts.
        commentOffset = 0;
        loadComments(true);
    }

    /**
     * Called with the data that requestComments filled in; on failure the offset and list stay
     * unchanged, so a retry asks for the same page again.
     */
    void onCommentsLoaded(UpdateActionData data, Boolean success) {
        if (success) {
            // The offset was already moved forward by requestComments, so the next loadComments
            // continues from here.
            commentOffset = data.offset;
            hasMoreComments = data.hasMore;
            // A page with no new comments (all empty, or all ids already shown) stops paging even
            // if the server said there is more.
            if (!setComments(data.comments, data.hotComments, data.replace)) {
                hasMoreComments = false;
            }
            updateFooterState();
        } else {
            // Code 12 is what requestComments sets when no network is available; every other
            // failure shows the generic network error.
            if (data.errorCode == 12) {
                footerHolder.showNoConnection();
            } else {
                footerHolder.showNetworkError();
            }
        }
        // Cleared on both paths so the footer retry or the scroll listener can start the next
        // request.
        pendingRequest = null;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Loads the shown item again, as the dialog's retry view does.
     */
    void retryLoad() {
        getDetailCommentDialog().retryLoad();
    }

    /**
     * The dialog fills the screen below the video and the status bar. Example: a 1920 px screen
     * with a 608 px video and a 72 px status bar gives 1920 - 608 - 72 = 1240 px; hosts that are
     * not a VideoDetailHost count the video as 0.
     */
    void showDiggDialog() {
        Intent intent = new Intent();
        intent.putExtra("digg_id", itemId);
        int movieViewHeight = (context instanceof VideoDetailHost) ? ((VideoDetailHost)context).getVideoHeight() : 0;

        int dialogHeight = UIUtils.getScreenHeight(context) - movieViewHeight - UIUtils.getStatusBarHeight(context);
        DiggFloatDialog diggFloatDialog = new DiggFloatDialog(context, dialogHeight, activity);
        diggFloatDialog.setIntent(intent);
        diggFloatDialog.setupRootView();
    }

    /**
     * The group of the update shown, or 0 before it is known.
     */
    long getGroupId() {
        return detail != null && detail.group != null ? detail.group.groupId : 0;
    }

    void logEvent(String tag) {
        if (activity != null) {
            EventLogger.onEvent(activity, "update_detail", tag);
        }
    }

    /**
     * The first send binds the event (a reply to replyComment if there is one) and marks it sent;
     * later sends only ask the account manager to show its dialog over the comment dialog.
     */
    @Override
    public void onBeforeSend() {
        if (!actionSent) {
            UpdateEvent event = getUpdateActionData();
            commentDialog.bindData(event);
            actionSent = true;
            updateReplyText();
        } else {
            if (commentDialog != null) {
                accountManager.showDialog(commentDialog);
            }
        }
    }

    /**
     * Before the first send and with a reply target, the event addresses replyComment and its
     * user; otherwise it addresses the update itself with no user or comment.
     */
    UpdateEvent getUpdateActionData() {
        UpdateEvent event;
        if (!actionSent && replyComment != null) {
            event = new UpdateEvent(itemId, replyComment.user, replyComment, "", 0);
            event.title = buildForwardText(replyComment);
        }  else {
            event = new UpdateEvent(itemId, null, null, "", 0);
            event.title = buildForwardText(null);
        }
        event.setPinned(replayZzComment);

        return event;
    }

    String buildForwardText(Comment replyComment) {
        StringBuilder sb = new StringBuilder();

        // If this is a reply, create forward text for original commenter
        if (replyComment != null && replyComment.user != null) {
            sb.append("//@").append(replyComment.user.screenName).append(": ");
            sb.append(replyComment.content);

            // Stop here when the comment is itself a reply
            if (replyComment.replyUser != null) {
                return sb.toString();
            }
        }

        // Else, create forward text for original message
        if (detail != null && detail.user != null) {
            sb.append("//@").append(detail.user.screenName).append(": ");
            sb.append(detail.content);
        }
        return sb.toString();
    }

    public void setDetailCommentDialog(CommentDetailDialog detailCommentDialog) {
        this.detailCommentDialog = detailCommentDialog;
    }

    public CommentDetailDialog getDetailCommentDialog() {
        return detailCommentDialog;
    }

    /**
     * Also needs the comment detail dialog to be active; it must be set through
     * setDetailCommentDialog before this is called.
     */
    @Override
    public boolean isActive() {
        return active && getDetailCommentDialog().isActive();
    }

    @Override
    public boolean isViewValid() {
        return isActive();
    }
    /**
     * The two -1 arguments to updateLayout and the -3 width leave the other sizes as they are,
     * while the bar height comes from the toolbar dimension.
     */
    private void styleCommentBar() {
        Resources res = context.getResources();
        View bottomBar = this.findViewById(R.id.publish_topic_container);
        UIUtils.updateLayout(bottomBar, -3,
                res.getDimensionPixelSize(R.dimen.material_new_tool_bar_height));

        if (DeviceUtils.isAtLeastLollipop()) {
            bottomBar.setBackgroundColor(res.getColor(R.color.material_white));
        } else {
            UIUtils.setBackgroundResource(bottomBar, R.drawable.material_comment_toolbar_bg);
        }
        ViewCompat.setElevation(bottomBar, UIUtils.dip2Px(this.context, 16));
        UIUtils.updateLayout(this.replyButton, -1, -1);
        this.replyButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(context, R.drawable.material_ic_create_black), null, null, null);
        this.replyButton.setCompoundDrawablePadding((int) UIUtils.dip2Px(context, 8));
        this.replyButton.setBackgroundResource(0);
        this.replyButton.setPadding(0, 0, 0, 0);
        this.replyButton.setTextColor(res.getColor(R.color.material_black_38));
        this.replyButton.setTextSize(15);
        // Hides the bottom digg layout that createView configured.
        UIUtils.setViewVisibility(diggLayout, View.GONE);
    }

    /**
     * Inserts a newly posted comment and returns its index for scrolling. pos starts after the hot
     * header and hot comments and is clamped to the list size. Example: with 2 hot comments pos is
     * 4. With an empty list a header goes in at 0 and pos becomes min(1, 1) = 1.
     */
    public int insertComment(Comment comment) {
        int pos = 0;
        if (hotCommentList != null && !hotCommentList.isEmpty()) {
            pos += hotCommentList.size() + 1;
        }
        // The "all comments" header goes in first when the list is empty, or after the hot block
        // when only the hot header and hot comments are present, so the new comment always sits
        // under it.
        if (commentList.isEmpty()) {
            insertSectionHeader(0, context.getString(R.string.update_all_comments));
        } else if (commentList.size() == hotCommentList.size() + 1) {
            insertSectionHeader(commentList.size(), context.getString(R.string.update_all_comments));
        }
        pos += 1;
        pos = Math.min(pos, commentList.size());
        commentList.add(pos, comment);
        // The adapter is refreshed from the whole list; the returned index lets the caller scroll
        // to the new row.
        adapter.replaceItems(commentList);
        return pos;
    }

    /**
     * Returns false when nothing was added, which onCommentsLoaded treats as the end of paging.
     */
    public boolean setComments(List<Comment> comments, List<Comment> hotComments, boolean reset) {
        if ((comments == null || comments.isEmpty()) && (hotComments == null || hotComments.isEmpty())) {
            return false; // No comments
        }
        boolean newFormat = false;
        // A reset rebuilds the list from the hot comments followed by the page, and the hot list
        // is replaced by this page's hot comments.
        if (reset) {
            commentList.clear();
            hotCommentList = hotComments;
            commentList.addAll(hotCommentList);
            commentList.addAll(comments);
            newFormat = true;
        } else {
            // Headers are rebuilt on an append only when the list was empty; otherwise existing
            // headers stay where they are and new comments go at the end.
            newFormat = commentList.isEmpty();

            List<Comment> toAdd = new ArrayList<>();
            // Drops comments whose id is already shown or repeated in this page. Example: shown
            // ids {5, 6} and a page [6, 7, 7] add only one 7.
            HashSet knownIds = new HashSet<>();
            for (Comment comment : commentList) {
                knownIds.add(comment.id);
            }
            for (Comment comment : comments) {
                if (!knownIds.contains(comment.id)) {
                    knownIds.add(comment.id);
                    toAdd.add(comment);
                }
            }
            // A page that brought only duplicates counts as no comments.
            if (toAdd.isEmpty()) {
                return false;
            }
            commentList.addAll(toAdd);
        }

        // Headers must be rebuilt after the list changes shape, otherwise old header entries and
        // dividerPositions would point at the wrong rows.
        if (newFormat) {
            refreshSectionHeaders();
        }

        adapter.replaceItems(commentList);
        return true;
    }

    /**
     * Returns true only when a digg request was started; an already-digged comment shows a hint
     * toast and a missing network returns false without a message. The comment id is carried in
     * the event through setTimestamp.
     */
    public boolean diggComment(Comment comment) {
        if (comment != null) {
            if (comment.userDigg) {
                showToast(0, R.string.ss_hint_digg);
            } else if (NetworkUtils2.isNetworkAvailable()) {
                UpdateEvent event = new UpdateEvent(4);
                event.setTimestamp(comment.id);
                new SendCommentTask(context, event).start();
                return true;
            }
        }
        return false;
    }

    /**
     * The span covers only the user name, so only the name reacts to taps through onUserClick with
     * source 2; without a named user just the content is returned.
     */
    CharSequence buildReplySpan(UpdateUser user, String content) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (user != null && !TextUtils.isEmpty(user.screenName)) {
            // Reply user
            sb.append(context.getResources().getString(R.string.update_reply));
            int start = sb.length();
            sb.append(user.screenName);
            int end = sb.length();
            sb.setSpan(new UserNameSpan(context, this, user, nightMode, 2), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(": ");
        }
        sb.append(content);
        return sb;
    }

    /**
     * Entries of type 2 are the header entries that insertSectionHeader creates, so removing them
     * leaves only real comments.
     */
    protected void refreshSectionHeaders() {
        // Drop the old section headers
        for (Iterator<Comment> i = commentList.iterator(); i.hasNext(); ) {
            Comment comment = i.next();
            if (comment.getType() == 2) {
                i.remove();
            }
        }
        // The "all" header goes in before the "hot" header because inserting at 0 first would
        // shift the hot block. Example: 3 hot and 5 other comments put "all" at 3, then "hot" at
        // 0, giving hot header, 3 hot comments, all header, 5 comments.
        if (hotCommentList != null && hotCommentList.size() > 0) {
            int hotCount = hotCommentList.size();
            if (commentList.size() > hotCount) {
                insertSectionHeader(hotCount, context.getString(R.string.update_all_comments));
            }

            insertSectionHeader(0, context.getString(R.string.update_hot_comments));
        } else {
            if (commentList != null && commentList.size() > 0) {
                insertSectionHeader(0, context.getString(R.string.update_all_comments));
            }
        }
    }

    /**
     * Every insert recomputes all divider positions, since the insert shifts every later index.
     */
    private void insertSectionHeader(int pos, String title) {
        commentList.add(pos, new Comment(title));
        updateSectionPositions();
    }

    /**
     * Builds a fresh list each time so the adapter never sees a half-updated one.
     */
    private void updateSectionPositions() {
        dividerPositions = new ArrayList<>();
        for (Comment comment : commentList) {
            if (comment.getType() == 2) {
                dividerPositions.add(commentList.indexOf(comment));
            }
        }
        this.commentAdapter.setDividerPositions(dividerPositions);
    }


    /**
     * Carries one page request to the loader and its answer back: offset is the start on the way
     * in and the next start on the way out, and replace marks a first-page reload.
     */
    static class UpdateActionData {
        public long id;
        public int count;
        public int offset;
        public boolean replace;
        public boolean hasMore;
        public List<Comment> comments;
        public List<Comment> hotComments;
        public int errorCode;

        public UpdateActionData(long id, int offset, boolean replace) {
            this.id = id;
            this.offset = offset;
            // Page size is fixed at 20 and also sets the least amount the offset moves forward.
            this.count = 20;
            this.replace = replace;
            this.comments = new ArrayList<>();
            this.hotComments = new ArrayList<>();
        }

    }

    /**
     * Runs off the UI thread through the loader; it returns true only for a parsed "success"
     * response that has a data object, and records a failure reason in errorCode otherwise.
     */
    static boolean requestComments(Context context, UpdateActionData data) {
        // Stays 18 when the body is empty, the message is not "success", or the data object is
        // missing.
        data.errorCode = 18;

        try {
            if (!NetworkUtils2.isNetworkAvailable()) {
                data.errorCode = 12;
                return false;
            }

            UrlBuilder builder = new UrlBuilder(ArticleUrls.DONGTAI_COMMENT_LIST);
            builder.addParam("id", data.id);
            builder.addParam("count", data.count);
            builder.addParam("offset", data.offset);

            String json = NetworkUtils2.executeGet(200 * 1024, builder.build());
            if (json != null && json.length() != 0) {
                JSONObject response = new JSONObject(json);
                // Comments that fail to parse are skipped, so a page can hold fewer than count
                // items.
                if ("success".equals(response.optString("message"))) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        data.hasMore = DetailEventUtils.parseHasMore(dataJson, false);
                        JSONArray dataArray = dataJson.optJSONArray("data");
                        if (dataArray != null) {
                            int n = dataArray.length();
                            for (int i = 0; i < n; i++) {
                                Comment comment = Comment.fromJson(dataArray.optJSONObject(i));
                                if (comment != null) {
                                    data.comments.add(comment);
                                }
                            }
                        }
                        JSONArray hotCommentsArray = null;
                        if (data.offset == 0) {
                            // Hot comments are read only for the first page
                            hotCommentsArray = dataJson.optJSONArray("hot_comments");
                        }
                        if (hotCommentsArray != null) {
                            int n = hotCommentsArray.length();
                            for (int i = 0; i < n; i++) {
                                Comment comment = Comment.fromJson(hotCommentsArray.optJSONObject(i));
                                if (comment != null) {
                                    data.hotComments.add(comment);
                                }
                            }
                        }
                        // The offset always moves forward by at least one page
                        data.offset = Math.max(dataJson.optInt("offset"), data.offset + data.count);
                        data.errorCode = 0;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including JSON errors, is mapped to an API error code and the method
            // returns false.
            data.errorCode = CommonUtils.getApiErrorCode(context, e);
        }
        return false;
    }

    /**
     * Ignored after detach or when the event carries no comment.
     */
    @Override
    public void onCommentPosted(UpdateEvent event) {
        if (!isActive() || event == null || event.comment == null) {
            return;
        }

        // The cached detail gets the comment too, so refreshDetail below shows the new count.
        if (detail != null) {
            detail.addComment(event.comment);
        }

        // For ordinal 1 on a comment detail page, the comment's title text is also posted to the
        // article found by the group id, linked to the new comment's id; nothing is posted if no
        // such article is cached.
        if (event.ordinal == 1 && commentId > 0 && detail != null && detail.group != null) {
            long groupId = detail.group.groupId;
            Article update = appData.findItemByGroupId(groupId);
            if (update != null) {

                PostCommentThread thread = new PostCommentThread(activity, messageHandler, null,
                        event.title, update, adId, "share", true, 0, 0L);
                thread.setDongtaiCommentId(event.comment.id);
                thread.start();
            }
        }

        int index = insertComment(event.comment);
        refreshDetail();

        // Other screens learn the comment count for commentId through CallbackCenter.
        if (commentId > 0 && detail != null) {
            CallbackCenter.notifyCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, commentId, detail.commentCount, -1, true);
        }

        if (event.pinned && activity != null) {
            EventLogger.onEvent(activity, "update_detail", "replay_media_comment", commentId, 0L);
        }

        // Posted so the scroll runs after the recycler has laid out the replaced items.
        recyclerView.post(new ScrollToPositionTask(this, index));
        if (event.ordinal != 0) {
            UpdateDetail item = event.item;
            if (item != null && item.id <= 0) {
            }
        }
    }

    /**
     * Source 1 means a digger tap and 2 a replier tap, each logged differently for logged-in and
     * logged-out users; any other source opens the profile with an empty source and no log.
     */
    @Override
    public void onUserClick(UpdateUser user, int sourceId) {
        String source = "";
        if (sourceId == 1) {
            source = "detdig";
            if (accountManager.isLoggedIn()) {
                logEvent("click_digger");
            } else {
                logEvent("logoff_click_digger");
            }
        } else if (sourceId == 2) {
            source = "detcom";
            if (accountManager.isLoggedIn()) {
                logEvent("click_replier");
            } else {
                logEvent("logoff_click_replier");
            }
        }
        appData.openUserProfile(activity, user.userId, user.screenName, user.avatarUrl, source, true);
    }

    @Override
    public void onGroupClick(long groupId) {

    }

    @Override
    public void onCommentReply(long groupId, UpdateUser user, Comment comment) {

    }

    // Utility Methods
    public void showToast(int icon, int textId) {
        ToastHelper.showToastById(context, textId);
    }

    /**
     * Only what 1005 with an UpdateDetail payload is handled; it needs detail to be already set.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case 1005:
                if (msg.obj instanceof UpdateDetail) {
                    UpdateDetail item = (UpdateDetail) msg.obj;

                    if (item != null) {
                        // Copies into the existing detail rather than replacing it, so other
                        // holders of that object see the new fields.
                        this.detail.copyDetailFrom(item);

                        this.detailViewHolder.dispatchItem(this.detail);
                    }
                }
                break;
        }
    }

    /**
     * Example: [hot header, hot A, all header, B] with A removed gives [hot header, all header,
     * B]; index 1 is a header, so the first is dropped, leaving [all header, B]. Removing B from
     * [all header, B] leaves only the header, which the trailing check removes.
     */
    public void removeComment(long commentId) {
        if (commentId > 0 && adapter != null && commentList != null && !commentList.isEmpty()) {
            // Remove every entry with this comment id
            for (Iterator<Comment> i = commentList.iterator(); i.hasNext(); ) {
                if (commentId == i.next().id) {
                    i.remove();
                }
            }
            // Drop a trailing section header
            if (!commentList.isEmpty() && commentList.get(commentList.size() - 1).getType() == 2) {
                commentList.remove(commentList.size() - 1);
            }
            // Drop a leading section header that is followed by another header
            if (commentList.size() > 1 && commentList.get(1).getType() == 2) {
                commentList.remove(0);
            }
            // Positions are recomputed because removals shift every later header.
            updateSectionPositions();
            adapter.replaceItems(commentList);
            adapter.notifyDataSetChanged();
            refreshDetail();

            if (this.commentId > 0) {
                CallbackCenter.notifyCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, this.commentId, detail.commentCount, -1, true);
            }
        }
    }

    /**
     * Does nothing until an item author is known; group and item ids stay 0 when the detail lacks
     * positive ones.
     */
    void showReportDialog() {
        if (replyUser != null) {
            logEvent("report");
            long groupId = 0, commentId = this.commentId, userId = replyUser.userId, itemId = 0;
            if (this.detail != null) {
                GroupInfo info = detail.group;
                if (info != null && info.groupId > 0) {
                    groupId = info.groupId;
                }
                if (detail.id > 0) {
                    itemId = detail.id;
                }
            }
            ReportDialog reportDialog = new ReportDialog(activity, userId, commentId, groupId, itemId);
            if (reportDialog.getWindow() != null) {
                reportDialog.show();
            }
        }
    }

    /* UserActionListener */

    @Override
    public void onUserActionDone(int followed, int from, FollowAction action) {
        if (this.isActive()) {
            applyFollowUpdate(action);
        }
    }

    @Override
    public void onUserUpdated(int followed, FollowAction action) {
        if (this.isActive()) {
            applyFollowUpdate(action);
        }
    }

    /**
     * Matches the author by either the action's user id or its message user id, and keeps
     * detail.user and replyUser pointing at the same object.
     */
    private void applyFollowUpdate(FollowAction action) {
        if (action != null && this.replyUser != null && (action.userId == replyUser.userId || action.messageUserId == replyUser.userId)) {
            detail.user = (UpdateUser) action;
            replyUser = detail.user;
        }
    }

    // Holder for the avatar stack
    class UpdateDetailHolder {
        View rootView;
        LinearLayout avatarContainer;
        View topDivider;
        View bottomDivider;
        TextView countText;
        UpdateDetailPresenter presenter;
        private List<UpdateUser> users;
        private int userCount;

        /**
         * Ignores holders without an item; the digg user list is copied, and the stored count
         * changes only when there are digg users.
         */
        public void bind(UpdateHolder<UpdateDetail> updateHolder) {
            if (updateHolder == null || updateHolder.item == null) {
                return;
            }
            UpdateDetail updateDetail = updateHolder.item;
            if (updateDetail.extra.diggUsers == null || 0 == updateDetail.extra.diggUsers.size()) {
                this.users = new ArrayList<>();
            } else {
                this.users = new ArrayList<>(updateDetail.extra.diggUsers);
                this.userCount = updateDetail.diggCount;
            }
            this.rootView.setBackgroundColor(presenter.activity.getResources().getColor(
                    ThemeResources.resolveResource(R.color.update_user_list_item_bg_color, presenter.nightMode)));
            this.bottomDivider.setBackgroundResource(ThemeResources.resolveResource(R.color.update_divider,
                    presenter.nightMode));
            this.topDivider.setBackgroundResource(ThemeResources.resolveResource(R.color.update_divider,
                    presenter.nightMode));
            // Caps the avatars to what fits in one row at the current screen width.
            int maxAvatars = computeMaxAvatars(presenter.activity);
            ReloadClickListener reloadClickListener = new ReloadClickListener(this);
            countText.setVisibility(View.VISIBLE);
            countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, ThemeResources.resolveResource(
                    R.drawable.comment_arrow_icon1, presenter.nightMode), 0);
            countText.setOnClickListener(reloadClickListener);
            rootView.setOnClickListener(reloadClickListener);
            // The number of avatars drawn is the smaller of the users known and the fit limit;
            // with none, the whole digg users row is hidden.
            int i = Math.min(maxAvatars, this.users.size());
            this.countText.setText(presenter.context.getString(R.string.update_digg_user_hint_count,
                    updateDetail.diggCount));
            this.countText.setTextColor(ThemeResources.getColor(presenter.activity, R.color.ssxinzi13,
                    presenter.nightMode));
            this.avatarContainer.removeAllViews();
            UIUtils.setViewVisibility(presenter.diggUsersContainer, (i > 0) ? View.VISIBLE : View.GONE);
            for (int j = 0; j < i; j++) {
                UpdateUser updateUser = users.get(j);
                View view = LayoutInflater.from(presenter.activity).inflate(R.layout.update_user_avatar,
                        avatarContainer, false);
                AsyncImageView imageView = (AsyncImageView) view.findViewById(R.id.avatar);
                imageView.setUrl(updateUser.avatarUrl);
                imageView.setColorFilter(presenter.nightMode ? CommonUtils.getGrayFilter() : null);
                ShiningView shiningView = (ShiningView) view.findViewById(R.id.shining_view);
                String authType = (updateUser.authInfo != null) ? updateUser.authInfo.authType : "";
                ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(authType));
                this.avatarContainer.addView(view);
                view.setOnClickListener(new DiggClickListener(this, updateUser));
            }
        }

        /**
         * The right margin is added back to the free width because the last avatar needs no space
         * after it. Example: 1080 px wide with 30 + 30 padding and a 40 px arrow leaves 980 px; an
         * 80 px avatar with 2 px border each side and 10 px margin takes 94 px, so (980 + 10) / 94
         * = 10 avatars.
         */
        private int computeMaxAvatars(Context context) {
            Point point = new Point();
            DisplaySizeCompat.getDisplaySizeFromContext(context, point);
            Resources resources = context.getResources();
            int leftPadding = resources.getDimensionPixelOffset(R.dimen.dongtai_left_padding);
            int rightPadding = resources.getDimensionPixelOffset(R.dimen.dongtai_right_padding);
            int arrowWidth = resources.getDimensionPixelOffset(R.dimen.dongtai_more_arrow_width);
            int availWidth = point.x - leftPadding - rightPadding - arrowWidth;
            int width = resources.getDimensionPixelOffset(R.dimen.update_avatar_size_detail);
            width += resources.getDimensionPixelOffset(R.dimen.update_avatar_border) * 2;
            width += resources.getDimensionPixelOffset(R.dimen.update_avatar_margin_right);
            int maxAvatars = (availWidth + resources.getDimensionPixelOffset(R.dimen.update_avatar_margin_right)) /
                    width;
            return maxAvatars;
        }

        /**
         * Rebinds from the presenter's current holder when asked to replace, or when the count,
         * the list size, or a missing list differs from what is shown.
         */
        public void updateDiggUsers(List<UpdateUser> users, int diggCount, boolean replace) {
            if (replace || this.userCount != diggCount || users == null || users.size() != this.users.size()) {
                bind(this.presenter.updateHolder);
            }
        }
    }

    /**
     * The list footer; it shows loading while more pages are expected and lets the user retry
     * after a failure.
     */
    private class FooterHolder extends LoadingStateView {

        private View contentView;

        public FooterHolder(View view) {
            super(view);
            contentView = view;
            bindStyles();
        }

        /**
         * Retries as a next-page load, so it also logs "more_comment" and is dropped if a request
         * is already in flight.
         */
        @Override
        protected void onRetry() {
            loadComments(false);
        }

        /**
         * Applies the theme to the footer and hides the bottom divider.
         */
        public void bindStyles() {
            UIUtils.setBackgroundResource(contentView, ThemeResources.resolveResource(R.drawable.item_update_comment, nightMode));
            int dividerColor = activity.getResources().getColor(
                    ThemeResources.resolveResource(R.color.update_divider, nightMode));
            if (topDivider != null) {
                topDivider.setBackgroundColor(dividerColor);
            }
            if (bottomDivider != null) {
                bottomDivider.setBackgroundColor(dividerColor);
                bottomDivider.setVisibility(View.GONE);
            }
        }
    }

}
