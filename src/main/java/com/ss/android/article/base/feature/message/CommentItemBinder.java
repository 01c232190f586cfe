/*
 * Binds interaction-message rows: up to three user names plus a type-dependent action phrase, the
 * relative time, the first user's avatar and auth badge, and an optional article thumbnail. Row
 * views come first from the CachedCommentViewPool and otherwise are inflated. A click opens a
 * screen chosen by item.type and marks the item pending. It then posts a
 * CommentItemChangedRunnable, whose rebind shows the ripple background in place of the new-message
 * highlight. Once bit 1 is added to flags through addFlags, content text is never shown and clicks
 * log under "digg".
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.account.validation.ToastHelper;
import com.ss.android.article.base.feature.concern.MyConcernDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.activity.NewVideoDetailActivity;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.event.EventLogger;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.ui.view.recyclerview.ItemBinder;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.FlagUtils;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.common.util.StyledTextBuilder;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.appbase.RelativeTimeFormatter;
import com.ss.android.theme.RippleUtils;

class CommentItemBinder extends ItemBinder<MessageItem, CommentItemBinder.CommentViewHolder> {

    /**
     * May be null; then every holder is inflated.
     */
    private CachedCommentViewPool provider;
    /**
     * Bit 1, tested by MessageUtils.hasFlag, selects like mode; bits are only ever OR-ed in.
     */
    private int flags;

    public CommentItemBinder(CachedCommentViewPool cachedCommentViewPool) {
        provider = cachedCommentViewPool;
    }

    @Override
    public CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int index) {
        View view = null;
        if (provider != null) {
            view = provider.takeCachedView();
        }
        if (view == null) {
            view = inflater.inflate(R.layout.view_message_comment_item, parent, false);
        } else {
            // A cached view gets explicit full-width, content-height params here, while an
            // inflated one takes its params from the layout against this parent.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new CommentViewHolder(view);
    }

    @Override
    public void onViewRecycled(CommentViewHolder holder) {
        // Clearing both URLs on recycle keeps a reused holder from showing the previous row's
        // images while new ones load.
        holder.avatar.setUrl(null);
        holder.thumbnail.setUrl(null);
    }

    @Override
    public Integer getData() {
        // View type 1, the value MessageUtils.getItemType gives every type except 10 and 12.
        return 1;
    }

    @Override
    public void bindViewHolder(CommentViewHolder holder, MessageItem item, int position) {
        boolean is_like = MessageUtils.hasFlag(flags);
        StringBuilder titleSb = new StringBuilder();
        if (item.article != null && !StringUtils.isEmpty(item.article.title)) {
            titleSb.append(item.article.title);
            // Keeps 10 characters and adds an ellipsis: a 14-character title becomes 10 characters
            // plus '…', while a 10-character title is left as is.
            if (titleSb.length() > 10) {
                titleSb.delete(10, titleSb.length());
                titleSb.append('\u2026');
            }
        }
        StyledTextBuilder builder = new StyledTextBuilder();
        StringBuilder namesSb = new StringBuilder();
        // Up to three names joined by '、'; with users of size 5 and count 7, three names appear
        // and then the count string formatted with 7, since it uses item.count and not the list
        // size.
        int userCount = Math.min(3, item.users.size());
        for (int j = 0; j < userCount; j++) {
            namesSb.append(item.users.get(j).name);
            if (j < userCount - 1) {
                namesSb.append("\u3001");
            }
        }
        if (item.count > 3) {
            namesSb.append(holder.context.getString(R.string.message_people_count, item.count));
        }
        builder.appendWithSpan(namesSb, new ForegroundColorSpan(holder.context.getResources().getColor(R.color.material_black_87)));
        String info = null;
        // Types with no case leave info null, so the row shows only the names; types 2, 3 and 6
        // also hide the content view.
        switch (item.type) {
            case 1:
                info = holder.context.getString(R.string.message_comment_video_desc, titleSb);
                break;
            case 2:
                info = holder.context.getString(R.string.message_follow_desc);
                // Follow, digg and share rows have no content text.
                UIUtils.setViewVisibility(holder.content, View.GONE);
                break;
            case 3:
                info = holder.context.getString(R.string.message_digg_desc, titleSb);
                UIUtils.setViewVisibility(holder.content, View.GONE);
                break;
            case 5:
            case 9:
                info = holder.context.getString(R.string.message_comment_praise_desc);
                break;
            case 6:
                info = holder.context.getString(R.string.message_share_video_desc, titleSb);
                UIUtils.setViewVisibility(holder.content, View.GONE);
                break;
            case 8:
                info = holder.context.getString(R.string.message_replay_desc);
                break;
            case 11:
                info = holder.context.getString(R.string.message_danmaku_praise_desc);
                break;
        }
        if (info != null) {
            builder.append(info);
        }
        holder.actionDesc.setText(builder);
        // createTime is in seconds; casting to long before multiplying by 1000 avoids int
        // overflow, since for example 1,500,000,000 × 1000 exceeds the int range.
        holder.time.setText(RelativeTimeFormatter.getInstance(holder.context).formatTimeAgo(((long) item.createTime) * 1000));
        if (!item.users.isEmpty()) {
            ArticleImageUtils.bindImage(holder.avatar, new ImageInfo(item.users.get(0).avatarUrl, null));
            // A user without authInfo gets the same empty auth type as a row with no users.
            ShiningViewUtils.setUserType(holder.shiningView, ShiningViewUtils.UserType.getInstFrom(item.users.get(0).authInfo != null ? item.users.get(0).authInfo.authType : ""));
        } else {
            ShiningViewUtils.setUserType(holder.shiningView, ShiningViewUtils.UserType.getInstFrom(""));
        }
        if (item.article != null) {
            UIUtils.setViewVisibility(holder.thumbnail, View.VISIBLE);
            ArticleImageUtils.bindImage(holder.thumbnail, new ImageInfo(item.article.imageUrl, null));
        } else {
            UIUtils.setViewVisibility(holder.thumbnail, View.GONE);
        }
        // Content text is shown only for types 1, 5, 8, 9 and 11, and never in like mode.
        if (!is_like &&
            (item.type == 1
                || item.type == 8
                || item.type == 5
                || item.type == 9
                || item.type == 11)){
            UIUtils.setViewVisibility(holder.content, View.VISIBLE);
            UIUtils.setText(holder.content, item.content);
        }
        // The highlight stays until a click sets pending; the posted rebind then switches the row
        // to the ripple background.
        if (item.isNew && !item.pending) {
            UIUtils.setViewBackground(holder.itemView, R.drawable.bg_message_new);
        } else {
            RippleUtils.setClickableBackground(holder.itemView, false);
        }
        // the show event is logged only once per item
        if (!FlagUtils.hasFlag(item.flags, 1)) {
            item.flags |= 1;
            if (item.type == 11) {
                EventLogger.onEventWithExtra(holder.context, "message", "show", 0L, 0L,
                        JsonUtils.newJsonObjectFromPairs(
                                "message_type", "danmaku",
                                "user_is_auth", "" + DeviceUtils.booleanToInt(AccountManager.getInstance().isLogin()),
                                "position", "message_tab"));
            }
        }
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    @Override
    public boolean handleEvent(final RecyclerView.Adapter<CommentViewHolder> adapter, final CommentViewHolder holder, final int position) {
        // The item is looked up by adapter position through itemCallback; a null item skips
        // navigation, pending marking and logging.
        MessageItem item = (MessageItem) itemCallback.getItem(position);
        if (item != null) {
            DeviceUtils.onUserAction(holder.context);
            switch (item.type) {
                case 1:
                case 5:
                case 8:
                case 9:
                case 11:
                    // Needs an article with a positive groupId or itemId; otherwise the
                    // deleted-article toast is shown.
                    if (item.article != null && (item.article.groupId > 0 || item.article.itemId > 0)) {
                        boolean danmaku = item.type == 11;
                        Intent intent = NewDetailActivity.buildIntent(holder.context, item.article.groupId, item.article.itemId, item.article.aggrType, "click_sys_message", !danmaku);
                        // The intent is built by NewDetailActivity's helper and then retargeted to
                        // NewVideoDetailActivity.
                        intent.setClass(holder.context, NewVideoDetailActivity.class);
                        if (!danmaku) {
                            NewDetailActivity.putDongtaiExtras(intent, item.dongtaiId, item.dongtaiCommentId);
                        }
                        holder.context.startActivity(intent);
                    } else {
                        ToastHelper.showToastById(holder.context, R.string.info_article_deleted);
                    }
                    break;
                case 2:
                    // Opens the concern list with type 2 for the logged-in user's id.
                    MyConcernDetailActivity.startWithType(holder.context, null, 2, AccountManager.getInstance().getUserId());
                    break;
                case 3:
                case 6:
                    // Types 3 and 6 only require an article; its ids are not checked.
                    if (item.article == null) {
                        ToastHelper.showToastById(holder.context, R.string.info_article_deleted);
                    } else {
                        Intent intent = NewDetailActivity.buildIntent(holder.context, item.article.groupId, item.article.itemId, item.article.aggrType, "click_sys_message", false);
                        intent.setClass(holder.context, NewVideoDetailActivity.class);
                        holder.context.startActivity(intent);
                    }
                    break;
            }
            // Every clicked item is marked pending, including types with no case above.
            item.pending = true;
            // Posting delays the change notification until after this click has been handled,
            // instead of rebinding during it.
            holder.itemView.post(new CommentItemChangedRunnable(this, position));
            if (item.type != 11) {
                // Danmaku clicks are not logged here; in like mode the category is "digg" instead
                // of "message".
                EventLogger.onEvent(holder.context, MessageUtils.hasFlag(flags) ? "digg" : "message", "click");
            }
        }
        return super.handleEvent(adapter, holder, position);
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        Context context;
        AsyncImageView avatar;
        ShiningView shiningView;
        View avatarWrapper;
        TextView actionDesc;
        TextView time;
        TextView content;
        AsyncImageView thumbnail;

        public CommentViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            avatar = (AsyncImageView)itemView.findViewById(R.id.comment_avatar);
            shiningView = (ShiningView)itemView.findViewById(R.id.shining_view);
            avatarWrapper =  itemView.findViewById(R.id.comment_avatar_wrapper);
            actionDesc = (TextView)itemView.findViewById(R.id.comment_action_desc);
            time = (TextView)itemView.findViewById(R.id.comment_time);
            content = (TextView)itemView.findViewById(R.id.comment_content);
            thumbnail = (AsyncImageView)itemView.findViewById(R.id.comment_thumbnail);
        }
    }
}
