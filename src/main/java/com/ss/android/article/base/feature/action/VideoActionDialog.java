/*
 * Shows a bottom-anchored dialog of share and video actions in one or two horizontal rows. The
 * rows are chosen from the display mode, the source string and the cached and followed flags.
 * onCreate inflates the layout and fills upActions and downActions in initActions. It then binds
 * each array to its RecyclerView through ActionAdapter, logs show events for offline and report
 * items, and registers a lifecycle listener on the host activity. A tap on any item goes to
 * onClick, which notifies the Listener once, logs the click with the mode's position and section,
 * and dismisses. dismiss removes the lifecycle listener again, and initActions must run before the
 * row setup and show logging because both read the arrays and the fullscreenMode flag it sets.
 */
package com.ss.android.article.base.feature.action;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.ResolverDrawerLayout;
import com.ss.android.article.base.utils.PressEffectUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.ActivityLifecycle;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.app.SwipeHost;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.common.util.json.JsonUtils;

import org.json.JSONObject;

public class VideoActionDialog extends SafeDialog implements View.OnClickListener {

    /**
     * onItemClick fires for every tapped item while the listener is set. onActionSelected fires
     * only for the share, offline and report actions, and it gets the same parameter object that
     * is then logged.
     */
    public interface Listener {
        /**
         * 按钮被点击 , 通知外部
         */
        public void onItemClick(View item);

        /**
         * 某个action被点击时 , 通知外部 , 并附带统计参数
         */
        public void onActionSelected(Action action, JSONObject extraJsonObject);
    }

    /**
     * Each mode carries the position and section strings sent with every logged event, and an
     * empty section is left out of the parameters. For example, FEED_MORE sends position list and
     * section list_more, while UGC sends only position profile.
     */
    public enum DisplayMode {
        UGC("profile", ""), UGC_MORE("pgc", "point_panel"), HOMEPAGE("profile", ""), HOMEPAGE_VIDEO("profile", ""), MY_VIDEO("my_video", ""),
        FEED_SHARE("list", "list_share"), FEED_MORE("list", "list_more"), FEED_AD_MORE("list", "list_more"), FEED_PLAY_OVER("list", "list_video_over"),
        DETAIL_SHARE("detail", "centre_button"), DETAIL_BOTTOM_SHARE("detail", "detail_bottom_bar"), DETAIL_MORE("detail", "player_more"),
        DETAIL_PLAY_OVER("detail", "detail_video_over"), HISTORY_MORE("video_history", "point_panel"), FAVORITE_MORE("video_like", "point_panel"),
        RELATED_MORE("related", "point_panel"), SEARCH_MORE("search_result_list", "point_panel"),
        ARTICLE("others", ""), COMPATIBLE("compatible", ""), FEED_FULLSCREEN_PLAYER_INSIDE_SHARE("list", "player_share"), FEED_FULLSCREEN_PLAYER_INSIDE_MORE("list", "player_more"), DETAIL_FULLSCREEN_PLAYER_INSIDE_SHARE("detail", "player_share"), DETAIL_FULLSCREEN_PLAYER_INSIDE_MORE("detail", "player_more");

        public String position;
        public String section;

        private DisplayMode(String position, String section) {
            this.position = position;
            this.section = section;
        }
    }

    /**
     * Each action pairs its icon and label resources with the event tag and label used for
     * logging. Share actions log under tag share with their own label, while offline and report
     * log under their own tag with a show_ or click_ label built from the source.
     */
    public enum Action {
        WX_MOMENTS(R.drawable.new_share_p_y_q, R.string.action_weixin_timeline, "share", "share_weixin_moments"), WECHAT(R.drawable.login_wechat, R.string.action_weixin_share, "share", "share_weixin"), QQ(R.drawable.login_qq, R.string.action_qq_share, "share", "share_qq"),
        QZONE(R.drawable.new_share_q_q_k_j, R.string.action_qzone_share, "share", "share_qzone"), WEIBO(R.drawable.login_sina, R.string.action_weibo_share, "share", "share_weibo"),
        COPY_URL(R.drawable.material_ic_link_black_36, R.string.action_copy_url, "share", "share_copy_link"), SYSTEM_SHARE(R.drawable.material_ic_more_horiz_black_36, R.string.action_more, "share", "share_system"),
        DISLIKE(R.drawable.material_ic_block, R.string.video_more_dialog_dislike, "", ""), OFFLINE(R.drawable.material_ic_file_download, R.string.video_more_dialog_offline, "video_cache", ""), OFFLINE_DONE(R.drawable.material_ic_file_download_done, R.string.offline_detail_had_cache_video, "video_cache", ""), FOLLOW(R.drawable.material_ic_add_box_black54_24, R.string.video_more_dialog_follow_no_pgc, "", ""), FOLLOWED(R.drawable.material_ic_check_box, R.string.video_more_dialog_unfollow, "", ""),
        REPORT(R.drawable.material_ic_warning_black_36, R.string.video_more_dialog_report, "tip_off", "");
        public int iconId;
        public int textId;
        public String tag;
        public String label;

        private Action(int iconId, int textId, String tag, String label) {
            this.iconId = iconId;
            this.textId = textId;
            this.tag = tag;
            this.label = label;
        }

        /**
         * This changes the enum constant itself, so the new text stays on that constant for every
         * later dialog in the process until it is set again.
         */
        void setTextId(int textId) {
            this.textId = textId;
        }
    }

    /**
     * Used for resources, drawables, logging and lifecycle registration. onClick sets it to null
     * after dismissing.
     */
    Activity activity;
    private Listener actionListener;
    private ActivityLifecycle activityCallback;
    private DisplayMode displayMode;

    /**
     * When not empty, source replaces the mode's position in show_ and click_ labels, and it also
     * decides whether DISLIKE is offered; value and extValue go unchanged into every logged event.
     */
    private String source;
    private long value;
    private long extValue;
    /**
     * Set by initActions for the four fullscreen player modes. It hides the second row from show
     * logging, switches item padding to fixed dp values, and makes onCreate force the host window
     * fullscreen.
     */
    boolean fullscreenMode;
    private boolean offlineCached;
    private boolean followed;

    /**
     * These start as empty arrays and initActions replaces them. Fullscreen modes set downActions
     * to null, which getItemCount turns into zero items.
     */
    private Action[] upActions = new Action[0];
    private Action[] downActions = new Action[0];
    ExtendRecyclerView upRecyclerView;
    private ExtendRecyclerView downRecyclerView;
    /**
     * Fetched in onCreate before initActions, which reads its download-wording flag.
     */
    AppSettings moduleService;

    /**
     * Leaves source null, so no DISLIKE item is offered and logged labels fall back to the mode's
     * position.
     */
    public VideoActionDialog(Activity activity, Listener listener, DisplayMode displayMode) {
        super(activity, R.style.detail_more_dlg);
        this.activity = activity;
        this.actionListener = listener;
        this.displayMode = displayMode;
        value = 0;
        extValue = 0;
        offlineCached = false;
        followed = false;
    }

    public VideoActionDialog(Activity activity, Listener listener, DisplayMode displayMode, String source, long value, long extValue, boolean offlineCached, boolean followed) {
        super(activity, R.style.detail_more_dlg);
        this.activity = activity;
        this.actionListener = listener;
        this.displayMode = displayMode;
        this.source = source;
        this.value = value;
        this.extValue = extValue;
        this.offlineCached = offlineCached;
        this.followed = followed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId so a subclass can supply another one. That layout must
        // still contain recycler_view_up, recycler_view_down and divider, because
        // initRecyclerViews looks them up and uses them directly.
        View dialogView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(dialogView);
        // Swiping the drawer away goes through dismiss, so the lifecycle listener is removed in
        // that path too.
        if (dialogView instanceof ResolverDrawerLayout) {
            ((ResolverDrawerLayout) dialogView).setOnDismissedListener(new VideoActionDialogDismissListener(this));
        }

        // A null mode becomes COMPATIBLE, which initActions handles in its default branch.
        if (displayMode == null) {
            displayMode = DisplayMode.COMPATIBLE;
        }

        // This must come before initActions, which calls useDownloadWording on it.
        moduleService = ServiceManager.get(AppSettings.class);

        // The order matters because initActions sets the arrays and fullscreenMode that the row
        // setup, show logging and the fullscreen check below all read.
        initActions();
        initRecyclerViews();
        reportShown();
        registerActivityCallback();

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // The slide-up animation is set only when the bottom gravity actually took effect.
            if (window.getAttributes().gravity == Gravity.BOTTOM) {
                window.setWindowAnimations(R.style.bottom_dialog_animation);
            }
        }

        // Fullscreen player modes force the host activity's window fullscreen so the dialog does
        // not bring the status bar back over the player.
        if (fullscreenMode) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    protected int getLayoutId() {
        return R.layout.video_action_dialog;
    }

    /**
     * Picks OFFLINE or OFFLINE_DONE and FOLLOW or FOLLOWED from the flags, sets the offline
     * wording, then builds both rows for the mode. For example, FEED_MORE with a non-empty source
     * other than subv_hashtag, follow info shown and followed true gives seven share items on top.
     * The bottom row is then DISLIKE, OFFLINE, FOLLOWED and REPORT.
     */
    private void initActions() {
        Action offlineAction;
        if (offlineCached) {
            offlineAction = Action.OFFLINE_DONE;
        } else {
            offlineAction = Action.OFFLINE;
        }

        // Only the wording changes here, and the icon stays the one from the chosen constant.
        if (moduleService.useDownloadWording()) {
            offlineAction.setTextId(offlineCached ? R.string.download_detail_had_cache_video : R.string.video_more_dialog_download);
        } else {
            offlineAction.setTextId(offlineCached ? R.string.offline_detail_had_cache_video : R.string.video_more_dialog_offline);
        }

        Action followAction;
        if (followed) {
            followAction = Action.FOLLOWED;
        } else {
            followAction = Action.FOLLOW;
        }

        switch (displayMode) {
            case UGC:
            case HOMEPAGE:
            case HOMEPAGE_VIDEO:
            case MY_VIDEO:
            case FEED_SHARE:
            case FEED_PLAY_OVER:
            case DETAIL_SHARE:
            case DETAIL_BOTTOM_SHARE:
            case DETAIL_PLAY_OVER:
                upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO};
                downActions = new Action[]{Action.COPY_URL, Action.SYSTEM_SHARE};
                break;
            case FEED_MORE:
            case DETAIL_MORE:
            case RELATED_MORE:
                upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE};
                // DISLIKE appears only when hasNonHashtagSource is true, and the follow item only
                // when follow info is not hidden, so the bottom row has two to four items.
                if (!AppData.getInstance().isVideoFollowInfoHidden()) {
                    if (hasNonHashtagSource()) {
                        downActions = new Action[]{Action.DISLIKE, offlineAction, followAction, Action.REPORT};
                    } else {
                        downActions = new Action[]{offlineAction, followAction, Action.REPORT};
                    }
                } else {
                    if (hasNonHashtagSource()) {
                        downActions = new Action[]{Action.DISLIKE, offlineAction, Action.REPORT};
                    } else {
                        downActions = new Action[]{offlineAction, Action.REPORT};
                    }
                }
                break;
            // Ad items put everything in the top row. The empty bottom array makes
            // initRecyclerViews hide the divider and the second row.
            case FEED_AD_MORE:
                upActions = new Action[]{Action.DISLIKE, Action.REPORT, Action.COPY_URL, Action.SYSTEM_SHARE};
                downActions = new Action[]{};
                break;
            case UGC_MORE:
            case HISTORY_MORE:
            case FAVORITE_MORE:
            case SEARCH_MORE:
                upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE};
                if (!AppData.getInstance().isVideoFollowInfoHidden()) {
                    downActions = new Action[]{offlineAction, followAction, Action.REPORT};
                } else {
                    downActions = new Action[]{offlineAction, Action.REPORT};
                }
                break;
            // There is no second row here. The null downActions hides it, and fullscreenMode keeps
            // reportShown from scanning it.
            case FEED_FULLSCREEN_PLAYER_INSIDE_SHARE:
            case DETAIL_FULLSCREEN_PLAYER_INSIDE_SHARE:
                upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE};
                downActions = null;
                fullscreenMode = true;
                break;
            case FEED_FULLSCREEN_PLAYER_INSIDE_MORE:
            case DETAIL_FULLSCREEN_PLAYER_INSIDE_MORE:
                // In the fullscreen "more" modes, the share, video and report actions all go into
                // the single top row, in the same inclusion rules as the non-fullscreen rows.
                if (!AppData.getInstance().isVideoFollowInfoHidden()) {
                    if (hasNonHashtagSource()) {
                        upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE, Action.DISLIKE, offlineAction, followAction, Action.REPORT};
                    } else {
                        upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE, offlineAction, followAction, Action.REPORT};
                    }
                } else {
                    if (hasNonHashtagSource()) {
                        upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE, Action.DISLIKE, offlineAction, Action.REPORT};
                    } else {
                        upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO, Action.COPY_URL, Action.SYSTEM_SHARE, offlineAction, Action.REPORT};
                    }
                }

                downActions = null;
                fullscreenMode = true;
                break;
            // Reached by ARTICLE and COMPATIBLE, which are the only modes not listed above.
            default:
                upActions = new Action[]{Action.WX_MOMENTS, Action.WECHAT, Action.QQ, Action.QZONE, Action.WEIBO};
                downActions = new Action[]{Action.REPORT, Action.SYSTEM_SHARE};
                break;
        }
    }

    /**
     * Returns false for a null or empty source and for subv_hashtag.
     */
    private boolean hasNonHashtagSource() {
        return !TextUtils.isEmpty(source) && !source.equals("subv_hashtag");
    }

    /**
     * Both rows scroll horizontally. Only the bottom adapter gets a fixed 14dp icon padding.
     */
    private void initRecyclerViews() {
        upRecyclerView = (ExtendRecyclerView) findViewById(R.id.recycler_view_up);
        downRecyclerView = (ExtendRecyclerView) findViewById(R.id.recycler_view_down);

        upRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        downRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        ActionAdapter upAdapter = new ActionAdapter(upActions);
        upRecyclerView.setAdapter(upAdapter);

        ActionAdapter downAdapter = new ActionAdapter(downActions);
        int padding = ViewUtils.dpToPx(14.0F);
        downAdapter.setPadding(padding);
        downRecyclerView.setAdapter(downAdapter);

        // A null or empty bottom row hides both the row and the divider. The adapter is still
        // attached and reports zero items.
        if (downActions == null || downActions.length == 0) {
            findViewById(R.id.divider).setVisibility(View.GONE);
            downRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fits five items when the screen is wider than 4.5 icon heights, otherwise four, and returns
     * the per-item padding used by onBindViewHolder. For example, screen 1080 and icon 144: 1080 >
     * 648 gives five, then (1080 - 576 - 72) / 5 = 86 by integer division.
     */
    private int computeItemWidth() {
        int screenWidth = UIUtils.getScreenWidth(activity);
        int smallWidth = activity.getResources().getDimensionPixelSize(R.dimen.share_icon_height);
        int number = (screenWidth > 4.5f * smallWidth) ? 5 : 4;
        return (screenWidth - (number - 1) * smallWidth - smallWidth / 2) / number;
    }

    @Override
    public void onClick(View v) {
        // Only the first click notifies and logs, because the listener is cleared right after.
        // reportItemClick runs while the listener is still set, so onActionSelected can fire.
        if (actionListener != null) {
            actionListener.onItemClick(v);
            reportItemClick(v);
            actionListener = null;
        }
        // Cleared after reporting, since the click events are logged with this activity, and
        // after dismiss, so dismiss can still unregister the lifecycle listener from the SwipeHost.
        dismiss();
        activity = null;
    }

    /**
     * Nothing is registered unless the host is a SwipeHost. When it is, any lifecycle state change
     * of the host dismisses the dialog.
     */
    private void registerActivityCallback() {
        activityCallback = new VideoActionDialogActivityListener(this);

        if (activity instanceof SwipeHost) {
            ((SwipeHost) activity).registerLifecycleListener(activityCallback);
        }

    }

    /**
     * This can run several times, from a click, the drawer or a lifecycle change. Once onClick has
     * cleared activity, later calls skip the unregister.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (activity instanceof SwipeHost) {
            if (activityCallback != null)
                ((SwipeHost) activity).unregisterLifecycleListener(activityCallback);
        }
    }

    /**
     * Logs one show event for each offline, offline-done or report item in the rows. For example,
     * DETAIL_MORE with an empty source logs tag video_cache, label show_detail, and parameters
     * position detail and section player_more for the offline item.
     */
    private void reportShown() {
        Action[][] allActions;
        if (fullscreenMode) {
            // Fullscreen modes leave downActions null, so only the top row is scanned.
            allActions = new Action[][]{upActions};
        } else {
            allActions = new Action[][]{upActions, downActions};
        }
        for (Action[] actionArray : allActions) {
            for (Action action : actionArray) {
                if (action == Action.OFFLINE || action == Action.OFFLINE_DONE || action == Action.REPORT) {
                    JSONObject jsonObjParams = JsonUtils.newJsonObjectPair("position", displayMode.position);
                    if (!TextUtils.isEmpty(displayMode.section)) {
                        jsonObjParams = JsonUtils.putPairs(jsonObjParams, new String[]{"section", displayMode.section});
                    }
                    String eventSource = TextUtils.isEmpty(source) ? displayMode.position : source;
                    EventLogger.onEvent(activity, action.tag, "show_" + eventSource, value, extValue, jsonObjParams);
                }
            }
        }
    }

    /**
     * Reads the Action that onBindViewHolder stored as the view's tag. DISLIKE, FOLLOW and
     * FOLLOWED fall through the switch, so they are not logged or passed to onActionSelected here.
     */
    private void reportItemClick(View v) {
        Action action = (Action) v.getTag();
        if (action != null) {
            switch (action) {
                case WX_MOMENTS:
                case WECHAT:
                case QQ:
                case QZONE:
                case WEIBO:
                case COPY_URL:
                case SYSTEM_SHARE:
                    JSONObject jsonObjParams = JsonUtils.newJsonObjectPair("position", displayMode.position);
                    if (!TextUtils.isEmpty(displayMode.section)) {
                        jsonObjParams = JsonUtils.putPairs(jsonObjParams, new String[]{"section", displayMode.section});
                    }
                    // Only share clicks carry icon_seat inside, and they are logged with the
                    // action's own label rather than a click_ label.
                    jsonObjParams = JsonUtils.putPairs(jsonObjParams, new String[]{"icon_seat", "inside"});
                    if (actionListener != null) {
                        actionListener.onActionSelected(action, jsonObjParams);
                    }
                    EventLogger.onEvent(activity, action.tag, action.label, value, extValue, jsonObjParams);
                    break;
                case OFFLINE:
                case OFFLINE_DONE:
                case REPORT:
                    jsonObjParams = JsonUtils.newJsonObjectPair("position", displayMode.position);
                    if (!TextUtils.isEmpty(displayMode.section)) {
                        jsonObjParams = JsonUtils.putPairs(jsonObjParams, new String[]{"section", displayMode.section});
                    }
                    // Like the show events, this falls back to the mode's position when source is
                    // null or empty.
                    String eventSource = TextUtils.isEmpty(source) ? displayMode.position : source;
                    if (actionListener != null) {
                        actionListener.onActionSelected(action, jsonObjParams);
                    }
                    EventLogger.onEvent(activity, action.tag, "click_" + eventSource, value, extValue, jsonObjParams);
                    break;
            }
        }
    }

    /**
     * iconPadding records the icon's padding as it was when the holder was created. Fullscreen
     * binding can then restore it on a recycled holder that had the 14dp padding.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        View container;
        int[] iconPadding;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.video_action_dialog_item_image);
            text = (TextView) itemView.findViewById(R.id.video_action_dialog_item_text);
            container = itemView.findViewById(R.id.video_action_dialog_item_layout);
        }
    }

    private class ActionAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private Action[] actions;

        /**
         * -1 keeps the layout's icon padding. Any value of zero or more is applied on all four
         * sides when a holder is created.
         */
        private int padding = -1;

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ItemViewHolder itemViewHolder = new ItemViewHolder(inflater.inflate(R.layout.video_action_dialog_item, upRecyclerView, false));

            if (padding >= 0) {
                itemViewHolder.icon.setPadding(padding, padding, padding, padding);
            }
            // This snapshot is taken after the override above, so restoring it keeps the
            // adapter-level padding.
            itemViewHolder.iconPadding = new int[]{itemViewHolder.icon.getPaddingLeft(), itemViewHolder.icon.getPaddingTop(), itemViewHolder.icon.getPaddingRight(), itemViewHolder.icon.getPaddingBottom()};

            return itemViewHolder;
        }

        private ActionAdapter(Action[] actions) {
            this.actions = actions;
        }

        void setPadding(int padding) {
            this.padding = padding;
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, final int position) {
            Drawable iconDrawable = DrawableUtils.getDrawable(activity, actions[position].iconId);
            holder.icon.setImageDrawable(iconDrawable);
            PressEffectUtils.setPressAlphaEffect((View) holder.icon);
            // Every item shares the dialog as its click handler, and the tag set next is what
            // reportItemClick reads back.
            holder.container.setOnClickListener(VideoActionDialog.this);
            holder.container.setTag(actions[position]);
            holder.text.setText(actions[position].textId);

            if ((upActions != null && actions == upActions && position >= upActions.length)
                    || (downActions != null && actions == downActions && position >= downActions.length)) {
                return;
            }

            Action action = actions[position];
            // In fullscreen, the non-share actions get a 14dp icon padding and the share actions
            // get their original padding back. This has to be set on each bind because holders are
            // recycled across positions.
            if (fullscreenMode) {
                int paddingDp = ViewUtils.dpToPx(14.0F);
                if (Action.DISLIKE.equals(action) || Action.OFFLINE.equals(action) || Action.OFFLINE_DONE.equals(action) || Action.FOLLOW.equals(action) || Action.FOLLOWED.equals(action) || Action.REPORT.equals(action)) {
                    holder.icon.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
                } else {
                    holder.icon.setPadding(holder.iconPadding[0], holder.iconPadding[1], holder.iconPadding[2], holder.iconPadding[3]);
                }
            }

            // Fullscreen uses a fixed 16dp unit with doubled top and bottom padding, and other
            // modes use computeItemWidth. The first item gets a full unit on the left and half on
            // the right, and the last item gets half on the left and a full unit on the right.
            // Middle items get half on both sides, so neighbours end up one unit apart and the row
            // edges one unit in.
            int paddingForEachItem = fullscreenMode ? ViewUtils.dpToPx(16.0F) : computeItemWidth();
            if (position == 0) {
                ViewUtils.setPaddingIfChanged(holder.container, paddingForEachItem, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem, paddingForEachItem / 2, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem);
            } else if (actions == upActions ? position == upActions.length - 1 : position == downActions.length - 1) {
                ViewUtils.setPaddingIfChanged(holder.container, paddingForEachItem / 2, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem, paddingForEachItem, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem);
            } else {
                ViewUtils.setPaddingIfChanged(holder.container, paddingForEachItem / 2, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem, paddingForEachItem / 2, fullscreenMode ? paddingForEachItem * 2 : paddingForEachItem);
            }
        }

        /**
         * A null array, as in the fullscreen bottom row, gives zero items.
         */
        @Override
        public int getItemCount() {
            return actions == null ? 0 : actions.length;
        }
    }
}
