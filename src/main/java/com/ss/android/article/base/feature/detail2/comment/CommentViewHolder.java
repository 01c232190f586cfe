/*
 * Renders one comment row and turns taps on it into numbered events. bind fills in the name,
 * author tag, time or extra info, like count, reply count, delete button and font size. It then
 * appends pooled views for each inline reply and, when replyCount exceeds the replies present, a
 * link to view the rest. refresh moves those views back into viewPool, and since bind only
 * appends, refresh must run before the next bind. Clicks call listener.onCallback(code, view,
 * this) only after bind has set status to 1, and a like updates the comment model in place.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.action.ActionManager;
import com.ss.android.action.comment2.CommentActionThread;
import com.ss.android.action.comment.model.CommentModel;
import com.ss.android.action.impression.ActionItem;
import com.ss.android.action.impression.ItemProvider;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.article.base.feature.feedlist.Refreshable;
import com.ss.android.article.base.feature.detail.cache.CommentCell;
import com.ss.android.article.base.feature.feed.video.ViewPool;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.DiggAnimationView;
import com.ss.android.article.base.ui.DiggLayout;
import com.ss.android.article.base.ui.EllipsisAppendSuffixTextView;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.callback.EventListener;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.ripple.LayerRippleDrawable;
import com.ss.android.ripple.RippleResources;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemProvider,
        Refreshable, EllipsisAppendSuffixTextView.DispatchDrawListener {
    public Context context;
    public View rootView;
    public TextView userName;
    private View authorTag;
    private View authorDivider;
    public TextView description;
    DiggLayout diggLayout;
    public TextView commentCount;
    public EllipsisAppendSuffixTextView contentView;
    public TextView deleteButton;
    private boolean contentExpanded;
    private Drawable[] commentCountDrawables;
    private AsyncImageView avatar;
    private View avatarWrapper;
    private ShiningView shiningView;
    private TextView viewAllButton;
    private LinearLayout subCommentsContainer;
    private Article article;
    private ActionItem actionHelper;
    // Pool keys: 0 = sub comment header, 1 = sub comment text, 2 = "view all replies" link
    private ViewPool<View> viewPool;
    private DiggAnimationView diggAnimationView;
    private boolean deletable;
    CommentCell commentCell;
    private RelativeTimeFormatter timeFormatter;
    private AccountManager accountManager;
    public AppData settings;
    /**
     * Stays 0 until the first successful bind sets it to 1. Every click handler and refresh do
     * nothing while it is not 1.
     */
    int status;
    /**
     * One instance serves the text view of every sub comment, including views reused from the
     * pool.
     */
    private View.OnClickListener movementClickListener = new MovementClickListener(this);
    /**
     * Receives (code, view, holder) events. The adapter sets it right after constructing the
     * holder.
     */
    EventListener listener;

    CommentViewHolder(Context context, DiggAnimationView diggAnimationView, View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.context = context;
        this.viewPool = new ViewPool<>(6);
        this.diggAnimationView = diggAnimationView;
        settings = AppData.getInstance();
        timeFormatter = RelativeTimeFormatter.getInstance(context);
        accountManager = AccountManager.getInstance();
        initViews();
    }

    private void initViews() {
        // Tagging the root with the holder lets code that has only the view find this holder.
        rootView.setTag(this);
        avatar = (AsyncImageView) rootView.findViewById(R.id.ss_avatar);
        avatarWrapper = rootView.findViewById(R.id.ss_avatar_wrapper);
        shiningView = (ShiningView) rootView.findViewById(R.id.shining_view);
        userName = (TextView) rootView.findViewById(R.id.ss_user);
        authorDivider = rootView.findViewById(R.id.author_divider);
        authorTag = rootView.findViewById(R.id.author_tag);
        description = (TextView) rootView.findViewById(R.id.description);
        diggLayout = (DiggLayout) rootView.findViewById(R.id.digg_layout);
        commentCount = (TextView) rootView.findViewById(R.id.comment_count);
        // The compound drawables are captured once here so setReplyCount can remove them for zero
        // replies and put them back later.
        commentCountDrawables = commentCount.getCompoundDrawables();
        contentView = (EllipsisAppendSuffixTextView) rootView.findViewById(R.id.content);
        contentView.setDispatchDrawListener(this);
        viewAllButton = (TextView) rootView.findViewById(R.id.btn_view_all);
        deleteButton = (TextView) rootView.findViewById(R.id.delete);
        subCommentsContainer = (LinearLayout) rootView.findViewById(R.id.sub_comments);

        avatar.setOnClickListener(this);
        diggLayout.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        contentView.setOnClickListener(this);
        rootView.setOnClickListener(this);
        userName.setOnClickListener(this);
        viewAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        rootView.setOnLongClickListener(this);
        contentView.setOnLongClickListener(this);

        diggLayout.setDiggAnimationView(diggAnimationView);
        diggLayout.setTextSize(UIUtils.dip2Px(context, 13));
        diggLayout.setDrawablePadding(UIUtils.dip2Px(context, 8));
        diggLayout.setColors(R.color.material_red, R.color.material_black_38);
        diggLayout.setDrawableRes(ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_red),
                ThemeResources.resolveResource(R.drawable.material_ic_thumb_up_black_26),
                false);
        RippleUtils.setClickableBackground(rootView, false);
        setupAppendSuffix();
    }

    void bind(Article article, CommentCell cell) {
        // A null cell or comment leaves the previous contents and status unchanged.
        if (cell == null || cell.comment == null) {
            return;
        }
        // Marks the holder as bound, which enables click handling and refresh.
        status = 1;
        this.article = article;
        commentCell = cell;
        contentExpanded = false;
        deletable = false;

        CommentModel comment = cell.comment;
        userName.setText(comment.userName);
        userName.setTextColor(ContextCompat.getColor(context, R.color.material_black_54));
        boolean isReplyOwner = isReplyOwner(comment);
        UIUtils.setVisibility(authorDivider, isReplyOwner ? View.VISIBLE : View.GONE);
        UIUtils.setVisibility(authorTag, isReplyOwner ? View.VISIBLE : View.GONE);

        String descText = comment.additionalInfo;
        if (StringUtils.isEmpty(descText)) {
            // createTime is multiplied by 1000 before formatting, so 1,700,000 becomes
            // 1,700,000,000. A non-empty additionalInfo takes precedence over this time text.
            descText = timeFormatter.formatTimeAgo(comment.createTime * 1000L);
        }
        // The description line is hidden when both additionalInfo and the formatted time are
        // empty.
        if (!StringUtils.isEmpty(descText)) {
            description.setVisibility(View.VISIBLE);
            description.setText(descText);
        } else {
            description.setVisibility(View.GONE);
        }
        diggLayout.setText(ViewUtils.formatCount(comment.diggCount));
        diggLayout.setSelected(comment.userDigg);
        contentView.setText(comment.text);
        setReplyCount(comment.replyCount);
        viewAllButton.setVisibility(View.GONE);
        // Each bind restores the collapsed state. It reattaches the draw listener and caps the
        // content at 8 lines, which undoes the expansion done by the view-all tap.
        contentView.setDispatchDrawListener(this);
        contentView.setMaxLines(8);
        contentView.requestLayout();
        // The delete button shows only for a logged-in user whose id equals the comment author's
        // id.
        if (accountManager.isLogin() && accountManager.getUserId() == comment.userId) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        int fontSize = settings.getFontSizeMode();
        // Font modes outside 0..3 fall back to 0 so the index into SPAN_PATTERN_C stays in range;
        // for example, mode 5 uses index 0.
        if (fontSize < 0 || fontSize > 3) {
            fontSize = 0;
        }
        contentView.setTextSize(ArticleUrls.SPAN_PATTERN_C[fontSize]);
        RippleUtils.setClickableBackground(rootView, false);
        // Views are appended to the container without clearing it first. Only refresh() empties
        // the container.
        if (comment.replies != null && comment.replies.size() > 0) {
            List<CommentModel> subComments = comment.replies;
            int subCommentsSize = subComments.size();
            // Counts one extra slot for the view-all link only when replyCount exceeds the replies
            // held. With 2 replies and replyCount 5 the size becomes 3 and the link is added; with
            // replyCount 2 it stays 2 and no link is added.
            if (comment.replyCount > subCommentsSize) {
                subCommentsSize++;
            }
            for (int i = 0; i < subComments.size(); i++) {
                CommentModel subComment = subComments.get(i);
                addSubComment(subComment);
            }
            if (subCommentsSize > subComments.size()) {
                TextView tv = (TextView) viewPool.acquire(2);
                if (tv == null) {
                    tv = new TextView(context);
                    // The tag 2 lets refresh return this view to pool key 2.
                    tv.setTag(2);
                    tv.setTextSize(13);
                    tv.setTextColor(context.getResources().getColor(R.color.material_blue2));
                }
                // The label uses the formatted count when replyCount is positive and a fixed word
                // otherwise.
                tv.setText(String.format(contentView.getResources().getString(R.string.comment_view_all_replies),
                        comment.replyCount <= 0 ? "回复"
                                : ViewUtils.formatCount(comment.replyCount) + "条回复"));
                // The listener is set again on every bind because the view may be a pooled one
                // from an earlier bind.
                tv.setOnClickListener(new ReplyMoreClickListener(this));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = com.ss.android.common.util.ViewUtils.dpToPx(8.0F);
                lp.bottomMargin = com.ss.android.common.util.ViewUtils.dpToPx(4.0F);

                subCommentsContainer.addView(tv, lp);
            }
            // The container becomes visible only when replies exist. Otherwise it keeps whatever
            // visibility refresh left.
            subCommentsContainer.setVisibility(View.VISIBLE);
        }
        avatar.setUrl(comment.userProfileImageUrl);
        String userType = "";
        if (comment.authInfo != null) {
            userType = comment.authInfo.authType;
        }
        // The user type is looked up from an empty string when the comment has no auth info.
        ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(userType));
    }

    /**
     * Adds two children for each reply. The first is a pooled or inflated header holding the name,
     * verification mark and author tag. The second is a pooled or new text view holding the reply
     * body. The method also gives the row a background that signals it has replies.
     */
    private void addSubComment(CommentModel subComment) {
        View view = viewPool.acquire(0);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_comment_sub_item_name, subCommentsContainer, false);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) UIUtils.dip2Px(context, 16);
        subCommentsContainer.addView(view, lp);
        // Header views keep their SubCommentHolder as their tag, so a pooled header reuses it
        // instead of repeating findViewById.
        SubCommentHolder holder = (SubCommentHolder) view.getTag();
        if (holder == null) {
            holder = new SubCommentHolder(view);
            view.setTag(holder);
        }
        holder.nameView.setText(subComment.userName);
        String authType = "";
        if (subComment.authInfo != null) {
            authType = subComment.authInfo.authType;
        }
        ShiningViewUtils.setUserType(holder.shiningView, ShiningViewUtils.UserType.getInstFrom(authType));

        boolean isReplyOwner = isReplyOwner(subComment);
        UIUtils.setVisibility(holder.dividerView, isReplyOwner ? View.VISIBLE : View.GONE);
        UIUtils.setVisibility(holder.tagView, isReplyOwner ? View.VISIBLE : View.GONE);
        TextView tv = (TextView) viewPool.acquire(1);
        if (tv == null) {
            tv = new TextView(context);
            // The tag 1 lets refresh release this view under pool key 1.
            tv.setTag(1);
            tv.setTextSize(13);
            tv.setTextColor(context.getResources().getColor(R.color.material_black_87));
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setMaxLines(3);
            tv.setLineSpacing(UIUtils.dip2Px(context, 5), 1.0f);
            ViewUtils.setMaxLines(tv, 3);
        }
        tv.setText(subComment.text);
        tv.setOnClickListener(movementClickListener);

        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = (int) UIUtils.dip2Px(context, 4);
        subCommentsContainer.addView(tv, textLp);

        // Phones get a three-layer ripple background whose layers 1 and 2 are inset 4dp and 5dp
        // from the bottom, applied only when the ripple layer resolves to a drawable. Tablets use
        // one static drawable instead.
        if (!DeviceUtils.isTablet()) {
            Drawable[] drawables = {
                    context.getResources().getDrawable(R.drawable.material_comment_has_reply_bg1),
                    context.getResources().getDrawable(R.drawable.material_comment_has_reply_bg2),
                    RippleResources.getDrawable(context.getResources(), R.drawable.material_comment_has_reply_bg3),
            };
            if (drawables[2] != null) {
                LayerRippleDrawable layerDrawable = new LayerRippleDrawable(drawables);
                layerDrawable.setLayerInset(1, 0, 0, 0, (int) UIUtils.dip2Px(context, 4));
                layerDrawable.setLayerInset(2, 0, 0, 0, (int) UIUtils.dip2Px(context, 5));
                RippleUtils.applyBackground(rootView, layerDrawable);
            }
        } else {
            UIUtils.setBackgroundResource(rootView, R.drawable.material_comment_has_reply_bg);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setReplyCount(int replyCount) {
        if (replyCount <= 0) {
            commentCount.setCompoundDrawables(null, null, null, null);
        } else {
            commentCount.setCompoundDrawables(commentCountDrawables[0], commentCountDrawables[1],
                    commentCountDrawables[2], commentCountDrawables[3]);
        }
        commentCount.setText(" " +
                context.getString(R.string.comment_dot) +
                " " +
                (replyCount <= 0 ? "回复"
                        : ViewUtils.formatCount(replyCount) + "条回复"));

        if (subCommentsContainer.getVisibility() == View.VISIBLE) {
            ((TextView) subCommentsContainer.getChildAt(subCommentsContainer.getChildCount() - 1))
                    .setText(String.format(contentView.getResources().getString(R.string.comment_view_all_replies),
                            replyCount <= 0 ? "回复"
                                    : ViewUtils.formatCount(replyCount) + "条回复"));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == avatar) {
                if (status == 1) {
                    listener.onCallback(1, v, CommentViewHolder.this);
                }
            } else if (v == userName) {
                if (status == 1) {
                    listener.onCallback(7, v, CommentViewHolder.this);
                }
            } else if (v == viewAllButton) {
                if (status == 1) {
                    // When contentExpanded is set, the tap expands the content in place by lifting
                    // the line cap and detaching the draw listener, instead of raising event 8.
                    if (contentExpanded) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                        contentView.setDispatchDrawListener(null);
                        contentView.requestLayout();
                        viewAllButton.setVisibility(View.GONE);
                    } else {
                        listener.onCallback(8, v, CommentViewHolder.this);
                    }
                }
            } else if (v == diggLayout) {
                if (status == 1) {
                    // groupId falls back to 0 when no article is bound.
                    long groupId = article != null ? article.groupId : 0;
                    long commentId = commentCell.comment.id;
                    EventLogger.logEvent(context, "comment", "digg_button", groupId, commentId);
                    ActionManager.getInstance().setCommentHintShown(context, true);

                    // Liking an already liked comment only shows a hint. The first like updates
                    // the model in place and starts a background request when the network is up.
                    // The count and the animation update even when the device is offline.
                    if (commentCell.comment.userDigg) {
                        UIUtils.displayToast(context, R.string.ss_hint_digg);
                        EventLogger.logEvent(context, "comment", "already_digg");
                    } else {
                        commentCell.comment.userDigg = true;
                        commentCell.comment.diggCount++;
                        if (NetworkUtils2.isNetworkAvailable()) {
                            new CommentActionThread(context, null, "digg", commentCell.comment, article).start();
                        }
                        diggLayout.setText(ViewUtils.formatCount(commentCell.comment.diggCount));
                        diggLayout.digg();
                    }
                }
            } else if (v == commentCount) {
                if (status == 1) {
                    EventLogger.logEvent(context, "comment", "click_reply");
                    listener.onCallback(3, v, CommentViewHolder.this);
                }
            } else if (v == contentView) {
                if (status == 1) {
                    listener.onCallback(6, v, CommentViewHolder.this);
                }
            } else if (v == rootView) {
                if (status == 1) {
                    listener.onCallback(5, v, CommentViewHolder.this);
                }
            } else if (v == deleteButton) {
                if (status == 1) {
                    listener.onCallback(9, v, CommentViewHolder.this);
                }
            }
        }
    }

    void setListener(EventListener listener) {
        this.listener = listener;
    }


    /**
     * Builds the view-all suffix once per holder. The span covers the full text at 15sp in the
     * theme's blue color list, and the result is handed to the content view.
     */
    private void setupAppendSuffix() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(contentView.getResources().getString(R.string.material_view_all));
        TextAppearanceSpan style = new TextAppearanceSpan(
                null,
                Typeface.NORMAL,
                UIUtils.sp2px(context, 15),
                ThemeResources.getColorStateList(context, R.color.material_blue2, false),
                null);
        spannableBuilder.setSpan(style, 0, spannableBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setAppendSuffix(spannableBuilder);
    }

    @Override
    public void onDispatchDraw() {
        contentView.getText();
    }

    @Override
    public boolean onLongClick(View v) {
        SSAlertDialog.Builder dialog = settings.createDialogBuilder(context);
        dialog.setTitle(R.string.comment_dlg_op_title);
        ArrayList<String> items = new ArrayList<>();
        items.add(context.getString(R.string.comment_dlg_op_cppy));
        if (deletable) {
            items.add(context.getString(R.string.ss_action_delete));
        }
        dialog.setItems(items.toArray(new String[items.size()]), new OptionsDialogListener(this, v));
        dialog.setCancelable(true);
        dialog.show();

        // Returning true consumes the long click, so no normal click follows.
        return true;
    }

    @Override
    public void refresh() {
        if (status != 1) {
            return;
        }
        if (subCommentsContainer.getVisibility() == View.VISIBLE) {
            for (int i = subCommentsContainer.getChildCount() - 1; i >= 0; i--) {
                View child = subCommentsContainer.getChildAt(i);
                // Header views are checked first because their tag is a SubCommentHolder rather
                // than a pool key. Text views are released under their Integer tag, and a child
                // without a tag is only removed.
                if (child instanceof LinearLayout) {
                    viewPool.release(0, child);
                } else if (child instanceof TextView) {
                    Object tag = child.getTag();
                    if (tag != null && tag instanceof Integer) {
                        viewPool.release((Integer) tag, child);
                    }
                }
                subCommentsContainer.removeView(child);
            }
            subCommentsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the comment author's id equals the article author's id. A null article, null
     * author info or null comment gives false.
     */
    private boolean isReplyOwner(CommentModel comment) {
        return article != null && article.userInfo != null && comment != null
                && (article.userInfo.id == comment.userId);
    }

    @Override
    public ActionItem getItem() {
        if (actionHelper == null) {
            actionHelper = new ActionItem();
        }
        return actionHelper;
    }

    /**
     * Posting to the main handler starts the highlight on the main thread after the current bind
     * has returned.
     */
    public void playHighlight() {
        NewMediaBaseApplication.getMainHandler().post(new HighlightRunnable(this));
    }

    /**
     * Caches the name, divider, tag and verification views of one sub comment header.
     */
    private class SubCommentHolder {
        ShiningView shiningView;
        TextView nameView;
        View dividerView;
        View tagView;

        SubCommentHolder(View commentView) {
            nameView = (TextView) commentView.findViewById(R.id.name);
            dividerView = commentView.findViewById(R.id.divider);
            tagView = commentView.findViewById(R.id.tag);
            shiningView = (ShiningView) commentView.findViewById(R.id.shining_view);
        }
    }
}
