/*
 * Binds one Comment to a row of views in a RecyclerView list. bindViews looks up the child views
 * and the shared helpers, and bindData fills in the avatar, name, text, time and digg count and
 * attaches click handlers. The click handlers are wrapper objects that receive this holder and the
 * comment. bindData ends with applyStyles, which overrides many of the themed sizes and colors it
 * just set. bindViews must run before bindData, and setListener must be called before bindData,
 * because bindData reads the listener to format the content.
 */
package com.ss.android.article.base.feature.update.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.update.activity.UserNameSpan;
import com.ss.android.article.base.feature.update.model.Comment;
import com.ss.android.article.base.feature.update.model.UpdateUser;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.theme.ThemeResources;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public Activity activity;
    public AppData config;
    private AccountManager accountManager;
    /**
     * Package-visible so the click-handler objects built in bindData can reach it through the
     * holder; bindData calls formatContent on it without a null check.
     */
    CommentActionListener listener;
    private DiggAnimationView diggAnimationView;
    /**
     * Fixed at construction; bindData compares it with the comment author to decide whether the
     * author divider and tag are shown.
     */
    private long currentUserId;
    private RelativeTimeFormatter timeFormatter;
    public View container;
    public ImageView indicator;
    public View mainContainer;
    public AsyncImageView avatar;
    public View avatarLayout;
    public ShiningView shiningView;
    public TextView userName;
    public View marginStub;
    public TextView commentText;
    public DiggLayout diggLayout;
    public TextView timeText;
    public TextView reportText;
    public TextView replyOrDeleteText;
    public View authorDivider;
    public View authorTag;
    public RelativeLayout rightBorder;

    /**
     * Of these callbacks, bindData itself calls only formatContent; the others are reachable by
     * the click-handler objects, which receive this holder.
     */
    public interface CommentActionListener {
        boolean canDelete(Comment item);

        CharSequence formatContent(UpdateUser replyUser, String content);

        void onViewClick(View v, Comment item);

        void onItemDetail(Comment item);

        void onItemClick(long itemId, long userId);

        void onNameClick(Comment item);

        void onItemAction(CommentViewHolder h, Comment item);
    }

    /**
     * Only stores the context and user id; the view fields stay null until bindViews is called.
     */
    public CommentViewHolder(View itemView, Context context, long currentUserId) {
        super(itemView);
        this.context = context;
        this.currentUserId = currentUserId;
    }

    /**
     * Also creates the per-row helpers: the shared config and account singletons, a time
     * formatter, a digg animation view and the hosting activity. bindData reads resources through
     * activity, so it depends on this method having run.
     */
    public void bindViews(View view) {
        container = view.findViewById(R.id.container);
        mainContainer = view.findViewById(R.id.main_container);
        indicator = (ImageView) view.findViewById(R.id.indicator);
        avatar = (AsyncImageView) view.findViewById(R.id.avatar);
        avatarLayout = view.findViewById(R.id.avatar_layout);
        shiningView = (ShiningView) view.findViewById(R.id.shining_view);
        userName = (TextView) view.findViewById(R.id.name);
        authorDivider = view.findViewById(R.id.author_divider);
        authorTag = view.findViewById(R.id.author_tag);
        timeText = (TextView) view.findViewById(R.id.time);
        commentText = (TextView) view.findViewById(R.id.comment);
        marginStub = view.findViewById(R.id.margin_stub);
        diggLayout = (DiggLayout) view.findViewById(R.id.digg_layout);
        reportText = (TextView) view.findViewById(R.id.report);
        replyOrDeleteText = (TextView) view.findViewById(R.id.reply_or_delete);
        rightBorder = (RelativeLayout) view.findViewById(R.id.right_border);
        config = AppData.getInstance();
        accountManager = AccountManager.getInstance();
        timeFormatter = new RelativeTimeFormatter(context);
        // The cast requires the item view to be a ViewGroup; any other view type fails here with a
        // ClassCastException.
        diggAnimationView = DiggAnimationView.createIn((ViewGroup) itemView);
        activity = DeviceUtils.getActivity(context);
    }

    public void onUnbind() {

    }

    @SuppressLint("SetTextI18n")
    public void bindData(int reportForward, Comment entity) {
        Resources res = activity.getResources();
        marginStub.setVisibility(View.GONE);
        // The indicator ends up hidden whichever branch runs; only a reportForward of 1 also loads
        // the video drawable into it.
        if (reportForward == 1) {
            indicator.setVisibility(View.GONE);
            indicator.setImageResource(ThemeResources.resolveResource(R.drawable.comment_video, false));
        } else {
            indicator.setVisibility(View.GONE);
        }
        // Empty defaults let the avatar and badge be set even when the entity or its user is null,
        // so a recycled row never keeps the previous avatar.
        String avatarUrl = "";
        String authType = "";
        if (entity != null && entity.user != null) {
            avatarUrl = entity.user.avatarUrl;
            authType = entity.user.authInfo != null ? entity.user.authInfo.authType : "";
        }
        avatar.setUrl(avatarUrl);
        ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(authType));
        // This listener is attached even when entity is null, so the handler receives whatever
        // entity was given.
        avatarLayout.setOnClickListener(new UpdateItemClickListener(this, entity));

        // Without a user, only the text is cleared; the color, background, click listener and
        // author-tag visibility stay as an earlier bind left them.
        if (entity == null || entity.user == null) {
            userName.setText("");
        } else {
            userName.setText(entity.user.screenName);
            userName.setTextColor(ContextCompat.getColor(context, R.color.material_black_54));
            userName.setBackgroundResource(ThemeResources.resolveResource(R.drawable.bg_update_user_name, false));
            userName.setOnClickListener(new UpdateItemDeleteClickListener(this, entity));
            // This compares against the id given at construction, not the logged-in account that
            // the reply/delete choice below checks.
            boolean isSelf = currentUserId == entity.user.userId;
            UIUtils.setVisibility(authorDivider, isSelf ? View.VISIBLE : View.GONE);
            UIUtils.setVisibility(authorTag, isSelf ? View.VISIBLE : View.GONE);
        }

        // applyStyles later replaces this with a plain background color.
        container.setBackgroundResource(ThemeResources.resolveResource(R.color.update_user_list_item_bg_color, false));

        // The drawables and animation view set here survive, but applyStyles overwrites the text
        // size, colors and drawable padding set in these lines.
        diggLayout.setDrawableRes(ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_red),
                ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_black_26), false);
        diggLayout.setColors(R.color.ssxinzi4, R.color.ssxinzi13);
        diggLayout.setDrawablePadding(0.0F);
        diggLayout.setTextSize(UIUtils.spToPx(context, 14));
        diggLayout.setDiggAnimationView(diggAnimationView);
        diggLayout.applyNightMode(false);

        commentText.setTextColor(context.getResources().getColor(ThemeResources.resolveResource(R.color.update_content_text, false)));
        // From here on, entity is dereferenced without a null check, and the listener must already
        // be set.
        commentText.setText(listener.formatContent(entity.replyUser, entity.content));
        int lightColor = context.getResources().getColor(ThemeResources.resolveResource(R.color.bg_update_user_name_pressed, false));
        //noinspection ResourceType
        commentText.setMovementMethod(new UserNameSpan.SpanTouchMovementMethod<>(lightColor, UserNameSpan.class));
        commentText.setOnLongClickListener(new UpdateItemLongClickListener(this, entity));
        timeText.setTextColor(context.getResources().getColor(ThemeResources.resolveResource(R.color.ssxinzi13, false)));
        // createTime is treated as seconds. The long literal keeps the multiplication in long
        // arithmetic, so a value like 1500000000 becomes 1500000000000 ms without overflowing int.
        timeText.setText(timeFormatter.formatTimeAgo(entity.createTime * 1000L));

        // "Delete" is shown only when someone is logged in and that account wrote the comment;
        // otherwise the label is "Reply". Both labels share the same click listener below.
        if (accountManager.isLogin() && entity.user != null && accountManager.getUserId() == entity.user.userId) {
            replyOrDeleteText.setText(R.string.comment_delete);
        } else {
            replyOrDeleteText.setText(R.string.comment_reply);
        }
        // The surrounding spaces pad the report label on both sides.
        reportText.setText(" " + res.getString(R.string.comment_report) + " ");
        reportText.setOnClickListener(new UpdateItemForwardClickListener(this, entity));
        // applyStyles later replaces this with a fixed color.
        replyOrDeleteText.setTextColor(ThemeResources.getColor(context, R.color.ssxinzi13, false));

        // One listener instance serves the container, the comment text and the reply/delete label,
        // so all three report clicks the same way.
        View.OnClickListener viewListener = new UpdateItemViewClickListener(this, entity);
        container.setOnClickListener(viewListener);
        commentText.setOnClickListener(viewListener);
        replyOrDeleteText.setOnClickListener(viewListener);

        diggLayout.setText(ViewUtils.formatCount(entity.diggCount));
        // The selected state shows whether the current user has already dugg this comment.
        diggLayout.setSelected(entity.userDigg);
        diggLayout.setOnClickListener(new UpdateItemHeaderClickListener(this, entity));
        // This runs last so its fixed sizes and colors win over the themed values set above.
        applyStyles();
    }

    /**
     * Applies a fixed material style: the window background color, zero container margins, a
     * square small avatar, and text sizes and colors for digg, comment, time and reply.
     */
    private void applyStyles() {
        Resources res = context.getResources();
        int color = context.getResources().getColor(R.color.material_default_window_bg);
        container.setBackgroundColor(color);
        UIUtils.setMargins(container, 0, 0, 0, 0);

        int avatarSize = res.getDimensionPixelSize(R.dimen.material_comment_avatar_small_size);
        UIUtils.setSize(avatarLayout, avatarSize, avatarSize);
        UIUtils.setSize(avatar, avatarSize, avatarSize);
        // The horizontal margins are 16 dp converted to pixels, while the -3 top and bottom values
        // are raw pixels with no conversion.
        UIUtils.setMargins(avatarLayout, (int) UIUtils.dipToPx(context, 16),
                -3, (int) UIUtils.dipToPx(context, 16),
                -3);

        diggLayout.setTextSize(res.getDimensionPixelSize(R.dimen.material_regular13));
        diggLayout.setColors(R.color.material_red, R.color.material_black_38);
        diggLayout.setDrawablePadding(UIUtils.dipToPx(context, 8));

        float textSize = 13;
        // TextView.setTextSize(float) takes scaled pixels, so this means 13 sp; the time and reply
        // labels below likewise use 11 sp.
        commentText.setTextSize(textSize);
        commentText.setTextColor(res.getColor(R.color.material_black_87));

        timeText.setTextSize(11);
        timeText.setTextColor(res.getColor(R.color.material_black_38));
        replyOrDeleteText.setTextSize(11);
        replyOrDeleteText.setTextColor(res.getColor(R.color.material_black_38));
    }

    /**
     * This must be called before bindData, which calls formatContent on the stored listener.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
