/*
 * Backs a detail page's comment list: a RecyclerView adapter with a single CommentAdapter binder
 * over a list of CommentCell, plus impression tracking and handling of row clicks. setItems fills
 * the list. Rows call handleAction with an action code, which opens profiles, URLs, reply or
 * detail dialogs, or calls the presenter's delete and repost. updateVisibility compares each
 * comment row's top with a scroll offset, records each comment's last visibility, and starts or
 * stops its impression when that flips. Impressions run only between onResume and onPause while
 * loaded is set, and release reports them and unregisters the listener added in the constructor.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.baselib.network.http.util.HttpTaskInfo;
import com.ss.android.account.AccountManager;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ImpressionListener;
import com.ss.android.action.impression.ImpressionManager;
import com.ss.android.action.impression.ImpressionRecyclerAdapter;
import com.ss.android.action.impression.ItemUtils;
import com.ss.android.article.base.feature.feedlist.Refreshable;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.base.feature.detail.presenter.CommentActionListener;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.update.detail.CommentDetailDialog;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.utils.JsonBuilder;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.LifecycleCallback;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AdUtils;
import com.ss.android.newmedia.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailCommentAdapter extends ImpressionRecyclerAdapter<ExtendRecyclerView> implements LifecycleCallback {

    /**
     * Registers notifyListener for comment count changes. It stays registered with CallbackCenter
     * until release is called.
     */
    public DetailCommentAdapter(Context context, DiggAnimationView cb, NetworkMonitor disp){
        // createAdapters must be static because it runs as the argument to super, before any
        // instance field exists.
        super(createAdapters());
        this.context = context;
        this.displayHelper = disp;
        this.uiCallback = cb;
        settings = AppData.getInstance();
        httpHelper = new HttpTaskInfo();
        CallbackCenter.addCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, notifyListener);
    }

    public Context context;
    public NetworkMonitor displayHelper;
    public Article article;
    public DiggAnimationView uiCallback;
    private CommentActionListener presenter;
    private final HttpTaskInfo httpHelper;
    public AppData settings;
    /**
     * Positions index this list directly. setItems refills it in place, and CommentNotifyListener
     * edits its comments without notifying the adapter.
     */
    protected final List<CommentCell> commentCells = new ArrayList<>();
    public boolean loaded = false;
    // Set once the user scrolls the list; the page clears it when it scrolls the list itself.
    public boolean userScrolled = false;
    // Id of the ad whose detail page shows these comments, 0 for an article.
    public long adId;
    // comment id -> whether the comment was last seen as visible
    private HashMap<String, Boolean> commentVisibility = new HashMap<>();
    private AccountManager accountManager = AccountManager.getInstance();
    public int selectedPosition = -1;
    private String groupKey;
    public long groupId;
    private boolean replyEnabled;
    // The server's note on folded comments, null when none are folded.
    public String foldInfo;
    /**
     * As a field initializer it runs after super returns but before the constructor body, so it
     * exists when the constructor registers it.
     */
    private EventListener notifyListener = new CommentNotifyListener(this);

    @Override
    public Object getItem(int position) {
        // Returns the cell at that position; a position outside the list throws from the list.
        return getTemplateByViewType(position);
    }

    private static List<ItemBinder<?, RecyclerView.ViewHolder>> createAdapters() {
        List<ItemBinder<?, RecyclerView.ViewHolder>> adapters = new ArrayList<>();
        adapters.add(new CommentAdapter());
        return adapters;
    }

    public void setPresenter(CommentActionListener presenter) {
        this.presenter = presenter;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setFoldInfo(String foldInfo) {
        this.foldInfo = foldInfo;
    }

    /**
     * Returns the number of cells; isCommentAt uses it as the upper bound.
     */
    public int ensureRecorder() {
        return commentCells.size();
    }

    public CommentCell getTemplateByViewType(int position) {
        return commentCells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    public boolean isEmpty() {
        return commentCells.isEmpty();
    }

    @Override
    public boolean isEnabled() {
        // Impressions count only after onResume has set impressionEnabled and the list has been
        // marked loaded.
        return impressionEnabled && loaded;
    }

    // args: action code, -, view holder, and for code 12 the comment to open
    Object handleAction(Object... args) {
        // args[0] must be an Integer code and args[2] a CommentViewHolder. Any cast failure or
        // null comment throws inside the try and is passed to Logger.throwException rather than
        // escaping. Codes not listed below do nothing.
        if (args != null && args.length >= 3) {
            try {
                int action = ((Integer) args[0]).intValue();
                CommentViewHolder viewHolder = (CommentViewHolder) args[2];
                CommentCell c = viewHolder.commentCell;
                switch (action) {
                    // Both codes open the row's profile: code 1 logs click_avatar and code 7 logs
                    // click_name.
                    case 1:
                    case 7:
                        boolean isAvatar = action == 1;
                        openProfile(c.comment, isAvatar);
                        break;
                    case 3:
                        handleBlockOrReply(c.comment);
                        break;
                    case 5:
                    case 6:
                        // The comment's own open URL takes precedence over the detail dialog;
                        // click_comment is logged either way.
                        if(!StringUtils.isEmpty(c.comment.openUrl)) {
                            AdUtils.openUrl(context, c.comment.openUrl);
                        } else {
                            showCommentDetail(c.comment);
                        }
                        EventLogger.onEvent(context, "comment", "click_comment");
                        break;
                    case 9:
                        if (presenter != null) {
                            presenter.onCommentDelete(c.comment);
                        }
                        break;
                    case 12:
                        // Uses the comment in args[3], not the row's comment, and logs it as a
                        // name click.
                        openProfile((CommentModel) args[3], false);
                        break;
                    case 10:
                    case 11:
                        // Codes 10 and 11 log this extra event and then fall through to code 8,
                        // which shows the detail dialog and logs click_comment.
                        EventLogger.onEvent(context, "update_detail", "enter_detail_comment");
                    case 8:
                        showCommentDetail(c.comment);
                        EventLogger.onEvent(context, "comment", "click_comment");
                        break;
                }
            } catch (Exception e) {
                Logger.throwException(e);
            }
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Forgetting the recycled row's entry means the comment starts again as not visible when
        // it is bound next, so the following updateVisibility pass can start a fresh impression.
        if(holder instanceof CommentViewHolder) {
            String key = getCommentKey((CommentViewHolder) holder);
            // An empty key returns here, which also skips the Refreshable refresh below for this
            // holder.
            if(StringUtils.isEmpty(key)) {
                return;
            }
            commentVisibility.remove(key);
        }
        if(holder instanceof Refreshable) {
            ((Refreshable) holder).refresh();
        }
    }

    private String getCommentKey(CommentViewHolder holder) {
        if(holder != null && holder.commentCell != null && holder.commentCell.comment != null) {
            CommentModel cm = holder.commentCell.comment;
            // Only positive ids give a key, so comments with id 0 or less are never tracked for
            // visibility.
            if(cm.id > 0) {
                return String.valueOf(cm.id);
            }
        }
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        impressionEnabled = true;
        if(!commentCells.isEmpty()) {
            // Impressions paused in onPause are resumed only when there are comments to resume.
            resumeImpressions();
        }
    }

    @Override
    public void onPause() {
        pauseImpressions();
        impressionEnabled = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void release() {
        // Cancels pending requests, reports collected impressions when both a recorder and a group
        // key exist, then unregisters the count listener.
        if (httpHelper != null) {
            httpHelper.cancel();
        }
        if(recorder != null && !StringUtils.isEmpty(groupKey)) {
            ImpressionManager.getInstance().reportImpression(recorder, groupKey);
        }
        CallbackCenter.removeCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, notifyListener);
    }

    public void setItems(List<CommentCell> list) {
        // The list passed in is copied into commentCells. A null list clears the adapter.
        commentCells.clear();
        if (list != null) {
            commentCells.addAll(list);
        }
        // Passes commentCells itself, not the caller's list, to the base class, so later edits to
        // the caller's list do not reach the adapter.
        setItems(commentCells, true);
    }

    public void setGroupKey(String key) {
        this.groupKey = key;
    }

    @Override
    public ImpressionListener getRecorder() {
        // Built once and cached. The group key and the article extra, a JSON object with item_id
        // and aggr_type, are read only on the first call, so setGroupKey and setArticle must come
        // before it to take effect.
        if (recorder == null) {
            String extra = null;
            if(article != null) {
                JsonBuilder pb = new JsonBuilder();
                pb.put("item_id", article.itemId);
                pb.put("aggr_type", article.subType);
                extra = pb.build().toString();
            }
            recorder = ImpressionManager.getInstance().getHelperOrNoop(2, groupKey, extra);
        }
        return recorder;
    }

    private void trackCommentVisibility(CommentViewHolder holder) {
        if(holder != null) {
            if(commentVisibility == null) {
                commentVisibility = new HashMap<>();
            }
            String key = getCommentKey(holder);
            // New keys start as false, meaning not visible. An existing entry is kept so its last
            // state survives.
            if(!StringUtils.isEmpty(key) && !commentVisibility.containsKey(key)) {
                commentVisibility.put(key, false);
            }
        }
    }

    private boolean isCommentAt(int position) {
        // Positions past the end count as not a comment; only cellType 1 is treated as a comment
        // row.
        return position < ensureRecorder() ? getTemplateByViewType(position).cellType == 1 : false;
    }

    /**
     * i walks data positions from 0 to the last visible one, and i + ss turns a data position into
     * a child index, since child index = headers + i - first visible. For example, 1 header, first
     * visible 0 and last visible 4 give last 3 and ss 1, so comments 0 to 3 map to children 1 to
     * 4. Rows scrolled above the top give an index with no child, so getHolderAt returns null and
     * they are skipped.
     */
    public void updateVisibility(int offset) {
        ExtendRecyclerView rv = getRecyclerView();
        if(rv != null) {
            int headCount = rv.getHeaderViewsCount();
            int first = rv.getFirstVisiblePosition();
            int last = rv.getLastVisiblePosition() - headCount;
            int ss = headCount - first;
            for(int i = 0; i <= last; i++) {
                if(isCommentAt(i)) {
                    CommentViewHolder holder = getHolderAt(i + ss);
                    if(holder != null) {
                        View v = holder.rootView;
                        if(v != null) {
                            trackCommentVisibility(holder);
                            String key = getCommentKey(holder);
                            if(!StringUtils.isEmpty(key)) {
                                HashMap<String, Boolean> visibilities = commentVisibility;
                                // A row counts as visible once its top is at or above the offset.
                                // For example, with offset 800 a top of 650 is visible and a top
                                // of 900 is not.
                                boolean now = offset >= v.getTop();
                                // trackCommentVisibility has just made sure the map has an entry
                                // for this key.
                                boolean before = visibilities.get(key);
                                // Impressions start or stop only when visibility flips, so further
                                // scrolling within the same state does not restart them.
                                if(now != before) {
                                    visibilities.remove(key);
                                    visibilities.put(key, now);
                                    ActionItem item = ItemUtils.asItem(holder);

                                    if(item != null) {
                                        dispatchVisibility(item, now);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private CommentViewHolder getHolderAt(int position) {
        CommentViewHolder viewHolder = null;
        RecyclerView rv = getRecyclerView();
        if(rv != null) {
            View v = rv.getChildAt(position);
            if(v != null) {
                // Reads the holder from the view's tag rather than asking the RecyclerView; a view
                // whose tag is not a CommentViewHolder gives null.
                Object holder = v.getTag();
                viewHolder = holder instanceof CommentViewHolder ? (CommentViewHolder) holder : null;
            }
        }
        return viewHolder;
    }

    private void dispatchVisibility(ActionItem item, boolean visible) {
        if(visible) {
            startImpression(item);
        } else {
            stopImpression(item);
        }
    }

    @Override
    public boolean canResumeImpression(int index, ActionItem item) {
        // The same condition as isEnabled, whatever the index or item.
        return impressionEnabled && loaded;
    }

    public void updateScrollListener(boolean replyEnabled) {
        // Only stores the reply flag. When it is false, the reply action goes to the presenter and
        // the comment detail dialog is not shown.
        this.replyEnabled = replyEnabled;
    }

    private void showCommentDetail(CommentModel comment) {
        // Shows nothing when the article bans comments, the comment is null, or replies are off.
        // The dialog also needs an article, because its image and title fill the group shown in
        // the dialog.
        if((article != null ? !article.banComment : true) && comment != null && replyEnabled) {
            UpdateDetail data = UpdateDetail.fromCommentItem(comment);
            if(data != null && data.group != null && article != null) {
                data.group.thumbUrl = article.getBestImageUrl();
                data.group.title = article.title;
                UpdateHolder holder = new UpdateHolder(data);
                // This cast assumes the context implements VideoDetailHost. The reply path
                // checks this first, but this path does not.
                int maxHeightThreshold = ((VideoDetailHost)context).getVideoHeight();
                // The dialog height is the screen height left below the video and the status bar.
                // For example, a screen of 1920, a video of 608 and a status bar of 72 give 1240.
                int background = UIUtils.getScreenHeight(context) - maxHeightThreshold - UIUtils.getStatusBarHeight(context);
                Activity activity = DeviceUtils.getActivity(context);
                if(activity != null) {
                    // The article author's id, or -1 when there is no article or author info.
                    long authorId = article != null && article.userInfo != null ? article.userInfo.id : -1;
                    CommentDetailDialog dialog = new CommentDetailDialog(context, comment.id, authorId, holder, 0, 5, null, false, groupId,
                            !TextUtils.isEmpty(comment.mediaId), background, activity);
                    dialog.setupRootView();
                }
            }
        }

    }

    private void openProfile(CommentModel comment, boolean avatar) {
        if(comment != null) {
            String eventTag = avatar ? "click_avatar" : "click_name";
            EventLogger.onEvent(context, "comment", eventTag);
            // Users with a positive id open the in-app profile, and only when the setting allows
            // avatar clicks. Other users fall back to their profile URL, which opens in the in-app
            // browser only if it is an http(s) URL.
            if(comment.userId > 0) {
                if(settings.isCommentAvatarClickEnabled()) {
                    Intent intent = settings.getProfileIntent(context, comment.userId, comment.userName, comment.userProfileImageUrl, "comment");
                    if(intent != null) {
                        context.startActivity(intent);
                    }
                }
            } else if(!StringUtils.isEmpty(comment.userProfileUrl)){
                // The URL is lowercased only for the http(s) check; the original URL is opened.
                String url = comment.userProfileUrl.toLowerCase();
                if (TtUtils.isHttpUrl(url)) {
                    // Any exception while starting the browser is swallowed.
                    try {
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("use_anim", false);
                        intent.setData(Uri.parse(comment.userProfileUrl));
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void handleBlockOrReply(CommentModel comment) {
        if(comment != null) {
            // A logged-in user sees a blocking or blocked toast instead of any reply or dialog
            // when either side has blocked the other.
            if(accountManager != null && accountManager.isLogin() && comment.isBlockingOrBlocked()) {
                int last = 0;
                if(comment.userRelation.isBlocking()) {
                    last = R.string.user_toast_has_blocking;
                } else if(comment.userRelation.isBlocked()) {
                    last = R.string.user_toast_has_blocked;
                }
                UIUtils.displayToastWithIcon(context, 0, last);
            } else {
                if(replyEnabled) {
                    // True when the comment has no replies yet; it is passed through to the
                    // dialog.
                    boolean highRiskForFirstComment = comment.replyCount <= 0;
                    // Nothing opens when the context is not a VideoDetailHost, because the dialog
                    // height depends on the video height.
                    if(context instanceof VideoDetailHost) {
                        int maxHeightThreshold = ((VideoDetailHost)context).getVideoHeight();
                        int background = UIUtils.getScreenHeight(context) - maxHeightThreshold - UIUtils.getStatusBarHeight(context);
                        Activity activity = DeviceUtils.getActivity(context);
                        if(activity != null) {
                            long authorId = article != null && article.userInfo != null ? article.userInfo.id : -1;
                            CommentDetailDialog dialog = new CommentDetailDialog(context, comment.id, authorId, null, 0, 5, null, highRiskForFirstComment, groupId,
                                    !TextUtils.isEmpty(comment.mediaId), background, activity);
                            dialog.setupRootView();
                        }
                    }
                } else {
                    if(presenter != null && accountManager != null) {
                        // With replies off, the user's own comment goes to onCommentDelete and
                        // anyone else's to onCommentRepost.
                        if(accountManager.getUserId() == comment.userId) {
                            presenter.onCommentDelete(comment);
                        } else {
                            presenter.onCommentRepost(comment);
                        }
                    }
                }
            }
        }
    }

    public int indexOfComment(long cid) {
        // Returns the index of the first cell with that id. An empty list gives -1, and a
        // non-empty list with no match gives 0.
        if(!CollectionUtils.isEmpty(commentCells)) {
            for(int i = 0; i < commentCells.size(); i++) {
                CommentCell c = commentCells.get(i);
                if(null != c.comment && c.comment.id == cid) {
                    return i;
                }
            }
            return 0;
        }
        return -1;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
