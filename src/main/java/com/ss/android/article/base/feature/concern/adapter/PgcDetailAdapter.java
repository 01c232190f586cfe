/*
 * Binds PgcUser rows in a list whose content depends on mode: modes 2 and 3 show the description
 * and a follow toggle, and mode 1 shows the last title with the toggle hidden. Each bind first
 * reapplies fixed sizes, margins, text styles and a tinted progress drawable through applyStyle,
 * then fills the row from the user. Follow clicks go to PgcDetailFollowListener, which reads this
 * adapter's context, mode, userId, listener and entryManager fields directly, so these fields are
 * package-visible.
 */
package com.ss.android.article.base.feature.concern.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.account.AccountManager;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.base.feature.subscribe.list.SubscribeManager;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.ShiningView;
import com.ss.android.common.util.ShiningViewUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.theme.ThemeResources;

import java.util.List;

public class PgcDetailAdapter extends BaseListAdapter<PgcUser> {

    /**
     * The follow listener passes this to entryManager.addListener on each click, but this class
     * never assigns it.
     */
    SubscribeManager.SubscribeListener listener;
    Context context;
    /**
     * Sets the row content: 1 shows the last title, and 2 and 3 show the description and follow
     * button. In the listener, 2 selects the fans-page event labels and any other value selects
     * the follow-page labels. For any other value convert leaves the description and follow button
     * unchanged.
     */
    int mode;
    /**
     * Id of the user whose list is shown. The listener compares it with the logged-in id to tell
     * the user's own fans or follow page from someone else's.
     */
    Long userId;
    SubscribeManager entryManager;

    public PgcDetailAdapter(Context context, List<PgcUser> users, int mode, Long userId) {
        super(R.layout.my_concern_detail_item, users);

        this.context = context;
        this.mode = mode;
        this.userId = userId;
        this.entryManager = SubscribeManager.getInstance();
    }

    /**
     * applyStyle runs before the null check, so a row whose item is null is still styled but keeps
     * the text and images it was last bound with.
     */
    @Override
    protected void convert(ItemViewHolder holder, PgcUser user) {

        applyStyle(holder);

        if (user == null) {
            return;
        }
        holder.setText(R.id.item_pgc_name, user.name);

        // The count is shown only when positive; otherwise the view is cleared, and
        // modes 2 and 3 hide it anyway.
        if (user.tipcCount > 0) {
            holder.setText(R.id.item_pgc_video_count, String.valueOf(user.tipcCount));
        } else {
            holder.setText(R.id.item_pgc_video_count, "");
        }

        ShiningView shiningView = (ShiningView) holder.getView(R.id.shining_view);
        // When userAuthInfo is null, the badge type is looked up from an empty auth type string.
        String userAuthType = "";
        if (user.userAuthInfo != null) {
            userAuthType = user.userAuthInfo.authType;
        }
        ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(userAuthType));
        holder.setImageUrl(R.id.item_pgc_avatar, user.avatarUrl);


        // 2: 粉丝页, 3: 关注页
        if (mode == 2 || mode == 3) {
            holder.setText(R.id.item_pgc_desc, user.desc);

            // Hides the follow button on the logged-in user's own row, so users cannot follow
            // themselves from this list.
            if (AccountManager.getInstance().isLogin() && (user.id == AccountManager.getInstance().getUserId())) {
                holder.setVisible(R.id.item_pgc_follow, false);
            } else {
                holder.setVisible(R.id.item_pgc_follow, true);
            }
            holder.setVisible(R.id.item_pgc_video_count, false);

            // The button is rebuilt from the entry's subscribed flag on every bind, so a recycled
            // row does not keep the previous user's look. For example, subscribed gives the
            // followed text, the black_38 colour and selected true, and unsubscribed gives white
            // follow text and selected false.
            boolean followSubscribed = user.entry.isSubscribed();
            TextView followTv = (TextView) holder.getView(R.id.item_pgc_follow);
            if (followSubscribed) {
                followTv.setTextColor(ContextCompat.getColor(context, R.color.material_black_38));
                followTv.setText(context.getText(R.string.video_detail_pgc_followed));
            } else {
                followTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                followTv.setText(context.getText(R.string.follow_user));
            }
            followTv.setSelected(followSubscribed);
            // A new listener is made on each bind, capturing this user and holder, so a click acts
            // on the item the row currently shows.
            holder.setOnClickListener(R.id.item_pgc_follow, new PgcDetailFollowListener(this, user, holder));

        } else if (mode == 1) {
            // Mode 1 shows the user's last title in the description slot, and the follow button
            // stays hidden.
            holder.setText(R.id.item_pgc_desc, user.lastTitle);
            holder.setVisible(R.id.item_pgc_follow, false);
        }
    }

    /**
     * Reapplies the same styling on every bind: 40dp square avatar, wrapper and mask,
     * theme-resolved margins, text sizes of 15, 11 and 13 sp, and a red-tinted loading spinner.
     */
    private void applyStyle(ItemViewHolder holder) {
        //左侧用户图像，按钮包裹layout
        View userImgWarpLayout = holder.getView(R.id.item_pgc_avatar_wrapper);

        //左侧用户图像
        AsyncImageView userImg = (AsyncImageView) holder.getView(R.id.item_pgc_avatar);

        // margin holds a theme-resolved dimension resource id, not pixels. setMarginsRes takes
        // ids, while the padding below first converts the id to pixels itself.
        int margin = ThemeResources.resolveResource(R.dimen.concern_pgc_avatar_margin_left_material);

        //设置用户图像左侧的距离
        ViewUtils.setMarginsRes(userImgWarpLayout, margin, 0, 0, 0);

        UIUtils.setViewSize(userImg, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));
        UIUtils.setViewSize(userImgWarpLayout, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));

        final ImageView userImgMask = (ImageView) holder.getView(R.id.item_pgc_avatar_mask);

        ViewUtils.setMarginsRes(userImgMask, margin, 0, 0, 0);//设置用户图像左侧的距离
        UIUtils.setViewSize(userImgMask, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));

        //用户头像右侧的信息布局
        LinearLayout userInfoLayout = (LinearLayout) holder.getView(R.id.item_pgc_info);

        margin = ThemeResources.resolveResource(R.dimen.concern_pgc_avatar_margin_right_material);

        ViewUtils.setMarginsRes(userInfoLayout, margin, 0, 0, 0);

        //右侧 关注 or 描述等信息
        final RelativeLayout descInfoLayout = (RelativeLayout) holder.getView(R.id.item_pgc_info_text);

        // The right padding reuses the avatar's left-margin dimension, converted to pixels, so the
        // text block is inset by the same amount as the avatar.
        margin = context.getResources().getDimensionPixelOffset(ThemeResources.resolveResource(R.dimen.concern_pgc_avatar_margin_left_material));
        descInfoLayout.setPadding(0, 0, margin, 0);

        //用户名字
        TextView userName = (TextView) holder.getView(R.id.item_pgc_name);
        userName.setTextSize(15);
        userName.setTextColor(ThemeResources.getColor(context, R.color.material_black_87, false));

        //视频数量
        TextView videoCountTv = (TextView) holder.getView(R.id.item_pgc_video_count);
        videoCountTv.setTextSize(11);
        videoCountTv.setTextColor(ThemeResources.getColor(context, R.color.material_black_38, false));

        //描述
        TextView desc = (TextView) holder.getView(R.id.item_pgc_desc);
        desc.setTextSize(13);
        desc.setTextColor(ThemeResources.getColor(context, R.color.material_black_38, false));

        // One tinted drawable is used as both the indeterminate and the progress drawable of the
        // follow loading bar.
        Drawable drawable = com.ss.android.common.util.ViewUtils.createProgressDrawable(context, holder.getView(R.id.item_pgc_follow_loading));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.material_red));
        ((ProgressBar) holder.getView(R.id.item_pgc_follow_loading)).setIndeterminateDrawable(drawable);
        ((ProgressBar) holder.getView(R.id.item_pgc_follow_loading)).setProgressDrawable(drawable);
    }
}
