/*
 * Binds recommended users into rows that show name, formatted fan count, verification badge,
 * avatar and a follow toggle. Each bind restyles the row through applyStyle, then sets the button
 * from the entry's subscribed flag and attaches a PgcRecommendFollowListener, which reads this
 * adapter's context field. Unlike the detail adapter, it has no mode switch and does not hide the
 * follow button for any user.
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
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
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
import java.util.Locale;

public class PgcRecommendAdapter extends BaseListAdapter<PgcUser> {
    /**
     * Used for strings, colours and dp conversion here, and read by the follow listener for toasts
     * and event logging.
     */
    Context context;
    SubscribeManager entryManager;

    public PgcRecommendAdapter(Context context, List<PgcUser> users) {
        super(R.layout.my_concern_recommend_item, users);

        this.context = context;
        this.entryManager = SubscribeManager.getInstance();
    }

    @Override
    protected void convert(ItemViewHolder holder, final PgcUser user) {

        applyStyle(holder);

        // Formats with Locale.CHINA, so the fan count text does not change with the device locale.
        holder.setText(R.id.item_fans_count, String.format(Locale.CHINA,
                context.getString(R.string.fans_count),
                user.fansCount));
        holder.setText(R.id.item_pgc_name, user.name);
        ShiningView shiningView = (ShiningView) holder.getView(R.id.shining_view);
        // When userAuthInfo is null, the badge type is looked up from an empty auth type string.
        String userAuthType = "";
        if (user.userAuthInfo != null) {
            userAuthType = user.userAuthInfo.authType;
        }
        ShiningViewUtils.setUserType(shiningView, ShiningViewUtils.UserType.getInstFrom(userAuthType));

        holder.setImageUrl(R.id.item_pgc_avatar, user.avatarUrl);

        // The button is rebuilt from the subscribed flag on every bind, so a recycled row shows
        // this user's state, not the previous one's.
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
        // A new listener is made on each bind, capturing the current user and holder.
        holder.setOnClickListener(R.id.item_pgc_follow, new PgcRecommendFollowListener(this, user, holder));
    }

    /**
     * Finds views through the row's root view and gives each bind the same 40dp avatar, wrapper
     * and mask sizes, theme margins and text styles.
     */
    private void applyStyle(ItemViewHolder holder) {
        View root = holder.getItemView();

        //左侧用户图像，按钮包裹layout
        View userImgWarpLayout = root.findViewById(R.id.item_pgc_avatar_wrapper);

        //左侧用户图像
        AsyncImageView userImg = (AsyncImageView) root.findViewById(R.id.item_pgc_avatar);

        // margin is a theme-resolved dimension resource id, not a pixel value, which is what
        // setMarginsRes expects.
        int margin = ThemeResources.resolveResource(R.dimen.concern_pgc_avatar_margin_left_material);

        //设置用户图像左侧的距离
        ViewUtils.setMarginsRes(userImgWarpLayout, margin, 0, 0, 0);

        UIUtils.setViewSize(userImg, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));
        UIUtils.setViewSize(userImgWarpLayout, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));

        final ImageView userImgMask = (ImageView) root.findViewById(R.id.item_pgc_avatar_mask);

        ViewUtils.setMarginsRes(userImgMask, margin, 0, 0, 0);//设置用户图像左侧的距离
        UIUtils.setViewSize(userImgMask, (int) UIUtils.dipToPx(context, 40), (int) UIUtils.dipToPx(context, 40));

        //用户头像右侧的信息布局
        LinearLayout userInfoLayout = (LinearLayout) root.findViewById(R.id.item_pgc_info);

        margin = ThemeResources.resolveResource(R.dimen.concern_pgc_avatar_margin_right_material);

        ViewUtils.setMarginsRes(userInfoLayout, margin, 0, 0, 0);

        //用户名字
        TextView userName = (TextView) root.findViewById(R.id.item_pgc_name);
        userName.setTextSize(15);
        userName.setTextColor(ThemeResources.getColor(context, R.color.material_black_87, false));

        //粉丝数
        TextView desc = (TextView) root.findViewById(R.id.item_fans_count);
        desc.setTextSize(11);
        desc.setTextColor(ThemeResources.getColor(context, R.color.material_black_38, false));

        // One red-tinted drawable is used as both the indeterminate and the progress drawable of
        // the follow loading bar.
        Drawable drawable = com.ss.android.common.util.ViewUtils.createProgressDrawable(context, holder.getView(R.id.item_pgc_follow_loading));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, R.color.material_red));
        ((ProgressBar)holder.getView(R.id.item_pgc_follow_loading)).setIndeterminateDrawable(drawable);
        ((ProgressBar)holder.getView(R.id.item_pgc_follow_loading)).setProgressDrawable(drawable);
    }

}
