/*
 * Shows an update or comment detail as a bottom dialog over the current page. The constructors
 * pack the request into an argument Intent and park the item holder in the shared UpdateItemMgr;
 * onCreate reads those arguments back, binds the title bar and logs entry. UpdateItemMgr callbacks
 * drive the body: loads and updates lead to the detail presenter and deletions to a no-data view.
 * Both go through scheduleDetailState, so a change that arrives while the dialog is hidden waits
 * for restoreWindowCallback. Dismissal releases the presenter, unregisters from the manager and
 * logs how the dialog was closed.
 */
package com.ss.android.article.base.feature.update.detail;

import android.app.Activity;
import com.ss.android.common.event.EventLogger;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.detail2.VideoDetailHost;
import com.ss.android.article.base.feature.detail2.event.DialogEvent;
import com.ss.android.article.base.feature.update.comment.UpdateItemMgr;
import com.ss.android.article.base.feature.update.model.UpdateDetail;
import com.ss.android.article.base.feature.update.model.UpdateHolder;
import com.ss.android.article.base.feature.video.VisibilityListener;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AbsActivity;
import com.ss.android.common.app.ResumableActivity;
import com.ss.android.common.app.LifeCycleMonitor;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.CallbackCenter;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.ViewGroupDialog;
import com.ss.android.common.dialog.WindowBase;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.view.ScalableCanvasView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.theme.RippleUtils;

import java.util.Set;

import org.json.JSONObject;

public class CommentDetailDialog extends BaseDialog implements UpdateItemMgr.UpdateListener, UpdateItemMgr.DeleteListener, VisibilityListener, ResumableActivity {
    private FrameLayout contentLayout;
    private FrameLayout containerLayout;
    private TextView closeButton;
    private UpdateDetailPresenter detailFragment;
    private int dialogHeight;
    private NoDataView noDataView;
    /**
     * Set together with pendingValue by scheduleDetailState while the dialog is not showing;
     * restoreWindowCallback consumes both once.
     */
    private boolean statePending = false;
    private boolean pendingValue = false;
    private Activity activity;
    private Context context;
    /**
     * Built by buildArgs. It stays null when the constructor got a non-positive id or a null
     * context, which leaves itemId 0, so initViews dismisses the dialog.
     */
    private Intent argsIntent;
    private UpdateItemMgr updateManager;
    /**
     * The item shown in the dialog. loadArguments sets it from the parked holder or the manager
     * cache, and each successful load replaces it.
     */
    private UpdateDetail currentItem;
    private long itemId;
    private long updateCommentId;
    private String updateUserStr;
    private long commentId;
    private boolean viewComments;
    private boolean replayComment;
    private long articleAuthorUid;
    private int itemType;
    /**
     * Defaults to 4, the same default loadArguments uses when the extra is absent. Source 5 means
     * the dialog was opened by comment id, and source 3 switches the entry log to topic_detail.
     */
    int itemSource = 4;
    private boolean showCommentDialog;
    private LifeCycleMonitor lifecycleListener;
    private String extJson;
    private String explicitDesc;
    private UpdateHolder<UpdateDetail> itemHolder;
    private long adId;
    private View titleBar;
    private View retryView;
    private TextView titleView;
    private View progressView;
    private boolean disableGroupInfo;
    /**
     * Set once setupRootView has attached the window to a page container; until then show() goes
     * through setupRootView.
     */
    private boolean containerSet;

    /**
     * All other constructors end here; this one only wires listeners and stores sizes, leaving
     * argsIntent null.
     */
    public CommentDetailDialog(Context context, int dialogHeight, Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = context;
        this.dialogHeight = dialogHeight;
        // On a video detail host, the dialog registers itself as the host's video listener.
        if (context instanceof VideoDetailHost) {
            ((VideoDetailHost) context).setVideoListener(this);
        }
        // Hooks the activity lifecycle so the dialog is dismissed with its activity.
        if (context instanceof AbsActivity) {
            AbsActivity listenableActivity = (AbsActivity) context;
            this.lifecycleListener = new ResumeRefreshTask(this);
            listenableActivity.registerLifeCycleMonitor(this.lifecycleListener);
        }
    }

    public CommentDetailDialog(Context context, long id, UpdateHolder<UpdateDetail> itemHolder, int itemType, boolean showCommentDialog, int dialogHeight, Activity activity) {
        // Opens by item id with no create time and no comment focus. itemSource -1 is left out of
        // the arguments by buildArgs, so loadArguments falls back to 4.
        this(context, id, 0L, false, itemHolder, itemType, -1, showCommentDialog, dialogHeight, activity);
    }

    public CommentDetailDialog(Context context, long id, long createTime, UpdateHolder<UpdateDetail> itemHolder, int itemType, long updateCommentId, String updateUserStr, boolean showCommentDialog, int dialogHeight, Activity activity) {
        this(context, id, createTime, false, itemHolder, itemType, -1, null, updateCommentId, updateUserStr, showCommentDialog, dialogHeight, activity);
    }

    public CommentDetailDialog(Context context, long id, long createTime, boolean viewComments, UpdateHolder<UpdateDetail> itemHolder, int itemType, int itemSource, boolean showCommentDialog, int dialogHeight, Activity activity) {
        this(context, id, 0L, false, itemHolder, itemType, itemSource, (String) null, 0L, (String) null, showCommentDialog, dialogHeight, activity);
    }

    public CommentDetailDialog(Context context, long id, long createTime, boolean viewComments, UpdateHolder<UpdateDetail> itemHolder, int itemType, int itemSource, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog, int dialogHeight, Activity activity) {
        this(context, id, createTime, viewComments, itemHolder, itemType, itemSource, explicitDesc, updateCommentId, updateUserStr, showCommentDialog, 0L, dialogHeight, activity);
    }

    public CommentDetailDialog(Context context, long id, long articleAuthorUid, UpdateHolder<UpdateDetail> itemHolder, int itemType, int itemSource, String explicitDesc, boolean showCommentDialog, long adId, boolean replayComment, int dialogHeight, Activity activity) {
        this(context, dialogHeight, activity);
        // With a non-positive id or a null context, nothing is parked or built, so the dialog
        // closes itself in initViews.
        if (id > 0 && context != null) {
            UpdateItemMgr um = UpdateItemMgr.getInstance(context);
            um.setPendingItem(itemHolder);
            // Builds the same arguments as the general path but without create time, comment focus
            // or update-comment data, then adds the two extras below.
            this.argsIntent = buildArgs(context, id, 0L, false, itemType, itemSource, explicitDesc, 0L, null, showCommentDialog, adId);
            this.argsIntent.putExtra("replay_zz_comment", replayComment);
            this.argsIntent.putExtra("article_author_uid", articleAuthorUid);
        }
    }

    public CommentDetailDialog(Context context, long id, long createTime, boolean viewComments, UpdateHolder<UpdateDetail> itemHolder, int itemType, int itemSource, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog, long adId, int dialogHeight, Activity activity) {
        this(context, dialogHeight, activity);
        if (id > 0 && context != null) {
            UpdateItemMgr um = UpdateItemMgr.getInstance(context);
            // Parks the holder in the shared manager; loadArguments takes it back and keeps it
            // only if its item id matches the requested id.
            um.setPendingItem(itemHolder);
            this.argsIntent = buildArgs(context, id, createTime, viewComments, itemType, itemSource, explicitDesc, updateCommentId, updateUserStr, showCommentDialog, adId);
        }
    }

    private static Intent buildArgs(Context context, long id, long createTime, boolean viewComments, int itemType, int itemSource, String explicitDesc, long updateCommentId, String updateUserStr, boolean showCommentDialog, long adId) {
        Intent arg = new Intent();
        // Optional values are written only when set, so for the rest loadArguments sees its own
        // defaults.
        if (createTime > 0) {
            arg.putExtra("create_time", createTime);
        }
        if (itemSource > 0) {
            arg.putExtra("update_item_source", itemSource);
        }
        // Source 5 stores the id under comment_id instead of id. For id 42, the dialog then reads
        // itemId 0 and commentId 42, and loads by comment.
        if (itemSource == 5) {
            arg.putExtra("comment_id", id);
        } else {
            arg.putExtra("id", id);
        }
        if (!StringUtils.isEmpty(explicitDesc)) {
            arg.putExtra("explict_desc", explicitDesc);
        }
        arg.putExtra("view_comments", viewComments);
        arg.putExtra("item_type", itemType);
        if (updateCommentId > 0) {
            arg.putExtra("update_comment_id", updateCommentId);
        }
        if (!StringUtils.isEmpty(updateUserStr)) {
            arg.putExtra("update_user_str", updateUserStr);
        }
        arg.putExtra("ad_id", adId);
        arg.putExtra("show_comment_dialog", showCommentDialog);
        return arg;
    }

    @Override
    public ViewGroup createRootView() {
        // Inflated once and reused on later calls; a drawer root also reports swipe dismissal
        // through DrawerCloseCallback.
        if (this.rootView == null) {
            this.rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.comment_detail_dialog, null);
            if (this.rootView instanceof ResolverDrawerLayout) {
                ((ResolverDrawerLayout) this.rootView).setOnDismissedListener(new DrawerCloseCallback(this));
            }
        }
        return this.rootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State queued while the dialog was hidden is applied first, then the arguments are loaded
        // and the views bound, and the slide-in animation starts last.
        Animation anim = AnimationUtils.loadAnimation(this.context, R.anim.input_method_enter);
        anim.setAnimationListener(new AnimationEndHandler(this));
        restoreWindowCallback();
        wrapWindowCallback();
        this.rootView.startAnimation(anim);
    }

    @Override
    protected void sendShowMessage() {
        super.sendShowMessage();
        // Announces the dialog on the message bus; onDismissed posts the matching event without
        // the true flag.
        MessageBus.post(new DialogEvent(this, true));
    }

    @Override
    public void onDismissed(int code) {
        super.onDismissed(code);
        MessageBus.post(new DialogEvent(this));
    }

    @Override
    public void dismissInternal(int code, boolean fromTouchOutside) {
        // The exit animation plays only for closes caused by an outside touch.
        if (fromTouchOutside) {
            this.rootView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.input_method_exit));
        }
        // Releases the presenter, stops the no-data animation and unregisters from UpdateItemMgr
        // before the base dismissal runs.
        if (this.detailFragment != null) {
            this.detailFragment.release();
        }
        resetNoData();
        unregisterListeners();
        super.dismissInternal(code, fromTouchOutside);
        // Maps the dismiss code to the logged close type: -5 from CloseClickListener gives
        // close_button, -4 gives pulldown, and any other code gives close_key.
        String closeType = "close_key";
        if (code == -5) {
            closeType = "close_button";
        } else if (code == -4) {
            closeType = "pulldown";
        }
        AppLog.logEvent("comment_float_close", "close_type", closeType);
    }

    @Override
    public WindowBase createWindowBase() {
        // Created once with the application context; setupRootView later casts it to
        // ViewGroupDialog to attach it.
        if (this.windowBase == null) {
            this.windowBase = new BottomDialogContainer(this, NewMediaBaseApplication.getAppContext(), null);
        }
        return this.windowBase;
    }

    public void setupRootView() {
        // windowBase must already exist here; its height becomes the dialogHeight passed to the
        // constructor.
        this.windowBase.getLayoutParams().height = this.dialogHeight;
        ViewGroup viewPage;
        if (this.context instanceof Page) {
            viewPage = (ViewGroup) ((Page) this.context).getContentView();
            // A scalable canvas wraps the page content, so its child at index 1 is used as the
            // container.
            if (viewPage instanceof ScalableCanvasView) {
                viewPage = (ViewGroup) viewPage.getChildAt(1);
            }
        } else if (this.context instanceof Activity) {
            viewPage = (ViewGroup) ((Activity) this.context).getWindow().getDecorView().findViewById(R.id.root);
        } else {
            // With a context that is neither a Page nor an Activity, the dialog is neither
            // attached nor shown, and containerSet stays false.
            return;
        }
        ((ViewGroupDialog) this.windowBase).setContainer(viewPage);
        this.containerSet = true;
        // containerSet is already true at this point, so show() goes straight to the base show.
        show();
    }

    /** Whether the thread opens with its comments shown (view_comments). */
    public void setShowComment(boolean showComment) {
        if (this.argsIntent != null) {
            this.argsIntent.putExtra("view_comments", showComment);
        }
    }

    /**
     * Shown without setupRootView (the video page opens a comment message's thread so), the dialog
     * first finds the page it shows over, as setupRootView does.
     */
    @Override
    public void show() {
        if (this.containerSet) {
            super.show();
        } else {
            setupRootView();
        }
    }

    @Override
    public void onToolBarVisibilityChanged(boolean visible) {
        // Acts only while the dialog is showing: a visible toolbar hides the dialog, and a hidden
        // toolbar brings it back.
        if (isShowing()) {
            if (visible) {
                hide();
            } else {
                show();
            }
        }
    }

    @Override
    public boolean isActive() {
        // The manager callbacks check this, so events that arrive after dismissal or while the
        // activity is finishing are ignored.
        return isShowing() && !this.activity.isFinishing();
    }

    @Override
    public boolean isViewValid() {
        return isActive();
    }

    protected void wrapWindowCallback() {
        // Arguments must be loaded before initViews, which checks itemId and itemSource.
        loadArguments();
        initViews();
        JSONObject json = null;
        if (!StringUtils.isEmpty(this.extJson)) {
            // A parse failure leaves json null, and the events are then logged without extra data.
            try {
                json = new JSONObject(this.extJson);
            } catch (Exception e) {
            }
        }
        // Source 5 logs enter_detail with the comment id and then also the update_detail enter
        // event with itemId, because only source 3 takes the topic branch.
        if (this.itemSource == 5) {
            EventLogger.logEvent(this.context, "update_detail", "enter_detail", this.commentId, 0L, json);
        }
        if (this.itemSource == 3) {
            EventLogger.logEvent(this.context, "topic_detail", "enter", this.itemId, 0L, json);
        } else {
            EventLogger.logEvent(this.context, "update_detail", "enter", this.itemId, 0L, json);
        }
    }

    public void setDisableGroupInfo(boolean disableGroupInfo) {
        this.disableGroupInfo = disableGroupInfo;
    }

    private void initViews() {
        // A non-comment dialog without a positive item id closes at once; the early return leaves
        // the view fields set below null.
        if (this.itemSource != 5 && this.itemId <= 0) {
            dismiss();
            return;
        }
        this.progressView = findViewById(R.id.progress);
        this.retryView = findViewById(R.id.retry);
        this.titleBar = findViewById(R.id.title_bar);
        this.containerLayout = (FrameLayout) findViewById(R.id.container_layout);
        this.closeButton = (TextView) findViewById(R.id.close_btn);
        this.titleView = (TextView) findViewById(R.id.title);
        this.contentLayout = (FrameLayout) findViewById(R.id.inner_content_view);
        this.closeButton.setOnClickListener(new BackClickListener(this));
        this.titleView.setText(this.context.getResources().getString(R.string.detail_title));
        setupTitleBar();
    }

    private void loadArguments() {
        this.updateManager = UpdateItemMgr.getInstance(this.context);
        // Registers for load, update and delete callbacks; unregisterListeners removes both on
        // dismiss.
        this.updateManager.addListener(this);
        this.updateManager.addDeleteListener(this);
        this.itemHolder = this.updateManager.getPendingItem();
        if (this.argsIntent != null) {
            this.itemId = this.argsIntent.getLongExtra("id", 0L);
            this.updateCommentId = this.argsIntent.getLongExtra("update_comment_id", 0L);
            this.updateUserStr = this.argsIntent.getStringExtra("update_user_str");
            this.commentId = this.argsIntent.getLongExtra("comment_id", 0L);
            this.viewComments = this.argsIntent.getBooleanExtra("view_comments", false);
            this.itemType = this.argsIntent.getIntExtra("item_type", -1);
            this.itemSource = this.argsIntent.getIntExtra("update_item_source", 4);
            this.extJson = this.argsIntent.getStringExtra("gd_ext_json");
            this.explicitDesc = this.argsIntent.getStringExtra("explict_desc");
            this.showCommentDialog = this.argsIntent.getBooleanExtra("show_comment_dialog", false);
            this.adId = this.argsIntent.getLongExtra("ad_id", 0L);
            this.replayComment = this.argsIntent.getBooleanExtra("replay_zz_comment", false);
            this.articleAuthorUid = this.argsIntent.getLongExtra("article_author_uid", -1L);
        }
        UpdateHolder<UpdateDetail> ih = this.itemHolder;
        // The parked holder is kept only when its item matches itemId; otherwise it is dropped and
        // the manager's cached item is tried. A comment-source dialog has itemId 0, so it usually
        // starts with no item.
        if (ih != null && ih.item != null && this.itemHolder.item.id == this.itemId) {
            this.currentItem = this.itemHolder.item;
        } else {
            this.itemHolder = null;
        }
        if (this.itemId > 0 && this.currentItem == null) {
            this.currentItem = this.updateManager.getItem(this.itemId);
        }
    }

    protected void restoreWindowCallback() {
        // The flag is cleared before applying, so queued state is applied only once.
        if (this.statePending) {
            this.statePending = false;
            applyDetailState(this.pendingValue);
        }
    }

    protected void resetNoData() {
        if (this.noDataView != null) {
            this.noDataView.stopAnimation();
        }
    }

    protected void unregisterListeners() {
        if (this.updateManager != null) {
            this.updateManager.removeListener(this);
            this.updateManager.removeDeleteListener(this);
        }
    }

    public void showDetailFragment() {
        // Creates the presenter at most once; its arguments mirror the fields read in
        // loadArguments plus disable_group_info.
        if (this.detailFragment == null) {
            UIUtils.detachView(this.detailFragment);
            this.detailFragment = new UpdateDetailPresenter(this.context);
            Bundle bundle = new Bundle();
            bundle.putLong("id", this.itemId);
            bundle.putLong("update_comment_id", this.updateCommentId);
            bundle.putString("update_user_str", this.updateUserStr);
            bundle.putLong("comment_id", this.commentId);
            bundle.putBoolean("view_comments", this.viewComments);
            bundle.putInt("item_type", this.itemType);
            bundle.putInt("update_item_source", this.itemSource);
            bundle.putString("explict_desc", this.explicitDesc);
            bundle.putBoolean("show_comment_dialog", this.showCommentDialog);
            bundle.putLong("ad_id", this.adId);
            bundle.putBoolean("replay_zz_comment", this.replayComment);
            bundle.putLong("article_author_uid", this.articleAuthorUid);
            bundle.putBoolean("disable_group_info", this.disableGroupInfo);
            this.detailFragment.setArguments(bundle);
            this.detailFragment.setDetailCommentDialog(this);
            // Index 0 places the presenter beneath the container's other children.
            this.containerLayout.addView(this.detailFragment, 0);
            this.detailFragment.attach();
        }
    }

    @Override
    public void onItemLoaded(long id, UpdateHolder<UpdateDetail> itemHolder) {
        if (!isActive()) {
            return;
        }
        // A comment-source dialog does not know the item id in advance, so it adopts the loaded
        // item's id and accepts any load; other dialogs ignore loads for other ids.
        if (this.itemSource == 5) {
            if (itemHolder != null && itemHolder.item != null) {
                this.itemId = itemHolder.item.id;
            }
            this.itemHolder = itemHolder;
        } else if (id != this.itemId) {
            return;
        }
        UIUtils.setVisibility(this.progressView, View.GONE);
        if (itemHolder != null) {
            // Parks the loaded holder back in the manager as the pending item.
            this.updateManager.setPendingItem(itemHolder);
            this.currentItem = itemHolder.item;
            this.itemHolder = itemHolder;
            // When the dialog was opened for a comment, broadcasts the item's comment count, digg
            // count and the user's digg state for that comment id.
            if (this.commentId > 0) {
                CallbackCenter.notifyCallback(BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, BaseAppData.TYPE_COMMENT_EXTRA_INFO_CHANGED, Long.valueOf(this.commentId), Integer.valueOf(this.currentItem.commentCount), Integer.valueOf(this.currentItem.diggCount), Boolean.valueOf(this.currentItem.userDigg));
            }
            // If the dialog is showing, this already creates the presenter and the next call does
            // nothing. If it is hidden, the state is queued and showDetailFragment creates the
            // presenter anyway.
            scheduleDetailState(false);
            showDetailFragment();
            if (this.detailFragment != null) {
                this.detailFragment.reloadItem(this.itemId);
                this.detailFragment.refreshDetail();
                this.detailFragment.tryLoadDetail();
                return;
            }
            return;
        }
        // A null holder means the load failed: the retry view is shown and wired to
        // ActionClickListener.
        this.retryView.setVisibility(View.VISIBLE);
        this.retryView.setOnClickListener(new ActionClickListener(this));
    }

    public void hideNoData() {
        if (this.noDataView != null) {
            this.noDataView.setVisibility(View.GONE);
        }
    }

    void retryLoad() {
        // With nothing loaded yet, or when the dialog was opened by comment, it requests a fresh
        // load. Otherwise it shows the existing detail and asks the manager to refresh the item.
        if (this.currentItem == null || this.itemSource == 5) {
            loadDetailData(this.itemSource);
        } else {
            applyDetailState(false);
            this.updateManager.requestRefresh(this.currentItem, true, 4);
        }
    }

    public void showNoData() {
        if (this.noDataView == null) {
            // Built lazily, once: a full-size RelativeLayout inside contentLayout hosts the
            // deleted-comment placeholder.
            RelativeLayout box = new RelativeLayout(this.context);
            this.contentLayout.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.noDataView = NoDataViewFactory.createNoDataView(this.context, box, NoDataViewFactory.ImgOption.of(NoDataViewFactory.ImgType.DELETE_ARTICLE), NoDataViewFactory.TextOption.of(this.context.getString(R.string.comment_deleted_tip)), null, true);
            this.noDataView.findViewById(R.id.iv_no_data_img);
            UIUtils.setMargins(this.noDataView.findViewById(R.id.iv_no_data_img), -3, 0, -3, -3);
        }
        this.noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemUpdated(long id) {
        if (!isActive() || id != this.itemId) {
            return;
        }
        UpdateDetailPresenter fragment = this.detailFragment;
        if (fragment != null) {
            fragment.refreshDetail();
            // A presenter whose detail never loaded is asked to load it; a presenter with loaded
            // detail reloads its data.
            if (!fragment.isDetailLoaded()) {
                fragment.tryLoadDetail();
            } else {
                fragment.reloadData();
            }
        }
        scheduleDetailState(false);
    }

    @Override
    public void onItemDeleted(long itemId) {
        // Removes the comment with this id from the presenter and redraws it; without a presenter
        // nothing happens.
        if (itemId > 0 && this.detailFragment != null && this.detailFragment != null) {
            this.detailFragment.removeComment(itemId);
            this.detailFragment.refreshDetail();
        }
    }

    @Override
    public void collectDeletedIds(long groupId, Set<Long> set) {
        if (!isActive()) {
            return;
        }
        // Only a deletion of the current item's group matters; it hides the progress view and
        // switches to the deleted state.
        if (this.currentItem == null || this.currentItem.group == null || this.currentItem.group.groupId != groupId) {
            return;
        }
        UIUtils.setVisibility(this.progressView, View.GONE);
        scheduleDetailState(true);
    }

    @Override
    public void onCommentDeleted(long commentId) {
        if (!isActive()) {
            return;
        }
        // The deleted id is compared with itemId, not with commentId.
        if (commentId != this.itemId) {
            return;
        }
        UIUtils.setVisibility(this.progressView, View.GONE);
        scheduleDetailState(true);
    }

    private void applyDetailState(boolean deleted) {
        // Hides the no-data view first, so the non-deleted paths leave only the detail visible.
        hideNoData();
        UpdateDetailPresenter d = this.detailFragment;
        if (d != null) {
            // A deletion releases and drops the presenter and hides its container before the
            // no-data view is shown.
            if (deleted) {
                d.release();
                this.detailFragment = null;
                UIUtils.setVisibility(this.containerLayout, View.GONE);
                showNoData();
                return;
            }
            d.refreshDetail();
            return;
        }
        if (deleted) {
            showNoData();
        } else {
            showDetailFragment();
        }
    }

    void loadDetailData(int fromSource) {
        // Source 5 loads by commentId and other sources by itemId. For source 5 with commentId 42,
        // the manager gets (42, 5) and no progress view appears. A non-positive id does nothing.
        long itemId = fromSource == 5 ? this.commentId : this.itemId;
        if (itemId > 0) {
            if (this.updateManager != null) {
                this.updateManager.requestComments(itemId, fromSource);
            }
            if (fromSource != 5 && this.progressView != null) {
                UIUtils.setVisibility(this.progressView, View.VISIBLE);
            }
            if (this.retryView != null) {
                UIUtils.setVisibility(this.retryView, View.GONE);
            }
        }
    }

    // Applies the state now if the dialog is showing, otherwise keeps it until it is.
    private void scheduleDetailState(boolean deleted) {
        if (isShowing()) {
            applyDetailState(deleted);
        } else {
            // Only the latest value is kept: a deleted state followed by a not-deleted state while
            // hidden means not-deleted is applied when restoreWindowCallback runs.
            this.statePending = true;
            this.pendingValue = deleted;
        }
    }

    private void setupTitleBar() {
        Resources res = this.context.getResources();
        UIUtils.setLayoutSize(this.titleBar, -3, res.getDimensionPixelSize(R.dimen.material_comment_title_bar_height));
        this.closeButton.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.getDrawable(this.context, R.drawable.material_ic_close_black_87), null, null, null);
        this.closeButton.setPadding(res.getDimensionPixelSize(R.dimen.comment_dialog_padding), 0, res.getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0);
        RippleUtils.setClickableBackground(this.closeButton);
        // The title is centred vertically.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.setMargins(res.getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0, 0, 0);
        this.titleView.setLayoutParams(titleLp);
        // TextView.setTextSize(float) uses sp, so the title is 17sp.
        this.titleView.setTextSize(17.0f);
        this.titleView.setTextColor(res.getColor(R.color.material_black_87));
        // Tablets get a flat window-background colour; phones get the title drawable.
        if (DeviceUtils.isTablet()) {
            this.titleBar.setBackgroundColor(res.getColor(R.color.material_default_window_bg));
        } else {
            UIUtils.setBackgroundRes(this.titleBar, R.drawable.material_title_bg);
        }
        // Lifts the title bar by 2dp and the root by 16dp in Z, converted to pixels for the device
        // density.
        ViewCompat.setElevation(this.titleBar, UIUtils.dipToPx(this.context, 2.0f));
        ViewCompat.setTranslationZ(this.rootView, UIUtils.dipToPx(this.context, 16.0f));
    }
}
