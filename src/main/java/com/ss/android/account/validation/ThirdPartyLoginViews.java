/*
 * Builds the row of third-party login icons inside a RelativeLayout and the animation that reveals
 * them. addLoginIcons adds a centred horizontal row with WeChat, QQ and Sina Weibo icons, plus an
 * arrow to the right of the row that starts gone; the icons share one click listener that reports
 * the platform name. Each icon goes into the caller's visible or hidden list depending on whether
 * its app is installed. buildAnimatorSet later slides both lists in and fades in the hidden ones.
 * An app counts as installed when any of several package names read from resources is installed.
 */
package com.ss.android.account.validation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.common.util.PackageUtils;
import com.ss.android.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyLoginViews {

    /**
     * Add login-icons to given container.
     * @param context the context
     * @param container the container
     * @param visible icons that are visible, good for later animation
     * @param hidden icons that are hidden, good for later animation
     * @param listener the listener for login-icons click
     */
    public static void addLoginIcons(Context context, RelativeLayout container, List<ImageView> visible, List<ImageView> hidden, Listener listener) {
        // The row needs a fixed id so the arrow can be placed RIGHT_OF it further down.
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.icon_container);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        Resources res = context.getResources();
        int third_party_login_icon_size = res.getDimensionPixelSize(R.dimen.material_account_third_party_login_icon_size);
        int third_party_icon_margin = res.getDimensionPixelOffset(R.dimen.material_account_third_party_icon_margin);

        // One listener serves all three icons and tells them apart by view id.
        final LoginIconClickListener iconClickListener = new LoginIconClickListener(listener);

        LinearLayout.LayoutParams third_party_login_params;
        ImageView weixin_img = new ImageView(context);
        weixin_img.setId(R.id.img_weixin);
        weixin_img.setImageResource(ThemeResources.resolveResource(R.drawable.login_small_wechat));
        // Each icon dims while pressed, in addition to handling clicks.
        AccountUtils.setPressAlpha(weixin_img);
        weixin_img.setOnClickListener(iconClickListener);
        // Each icon gets its own params object because the later icons carry a left margin that
        // the first does not.
        third_party_login_params = new LinearLayout.LayoutParams(third_party_login_icon_size, third_party_login_icon_size);
        layout.addView(weixin_img, third_party_login_params);
        // The WeChat icon is always shown, with no install check.
        visible.add(weixin_img);

        ImageView qq_img = new ImageView(context);
        qq_img.setId(R.id.img_qq);
        qq_img.setImageResource(ThemeResources.resolveResource(R.drawable.login_small_q_q));
        AccountUtils.setPressAlpha(qq_img);
        qq_img.setOnClickListener(iconClickListener);
        third_party_login_params = new LinearLayout.LayoutParams(third_party_login_icon_size, third_party_login_icon_size);
        third_party_login_params.leftMargin = third_party_icon_margin;
        layout.addView(qq_img, third_party_login_params);
        // QQ is shown only if one of the qq_packages names is installed; otherwise it is set to
        // gone and listed as hidden for the reveal animation.
        if (isQqInstalled(context)) {
            visible.add(qq_img);
        } else {
            // A gone child takes no space in the row, left margin included, so the remaining icons
            // close up.
            qq_img.setVisibility(View.GONE);
            hidden.add(qq_img);
        }

        ImageView sina_weibo_img = new ImageView(context);
        sina_weibo_img.setId(R.id.img_sina_weibo);
        sina_weibo_img.setImageResource(ThemeResources.resolveResource(R.drawable.login_small_sina));
        AccountUtils.setPressAlpha(sina_weibo_img);
        sina_weibo_img.setOnClickListener(iconClickListener);
        third_party_login_params = new LinearLayout.LayoutParams(third_party_login_icon_size, third_party_login_icon_size);
        third_party_login_params.leftMargin = third_party_icon_margin;
        layout.addView(sina_weibo_img, third_party_login_params);
        // Same rule as for QQ, using the sina_weibo_packages list.
        if (isSinaWeiboInstalled(context)) {
            visible.add(sina_weibo_img);
        } else {
            sina_weibo_img.setVisibility(View.GONE);
            hidden.add(sina_weibo_img);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the row both horizontally and vertically in the container.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(layout, params);

        // The dp values are converted to pixels and truncated; at density 3.0, 10 dp gives 30 px
        // of padding and 6 dp gives an 18 px margin.
        int rightButtonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        int rightButtonMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, context.getResources().getDisplayMetrics());
        ImageView rightButton = new ImageView(context);
        rightButton.setId(R.id.img_arrow);
        rightButton.setImageResource(R.drawable.rightbackicon_sdk_login);
        rightButton.setPadding(rightButtonPadding, rightButtonPadding, rightButtonPadding, rightButtonPadding);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Anchoring to the row's id places the arrow just after the last visible icon, centred
        // vertically.
        params.addRule(RelativeLayout.RIGHT_OF, R.id.icon_container);
        params.leftMargin = rightButtonMarginLeft;
        container.addView(rightButton, params);

        // The arrow is added to the container but starts gone.
        UIUtils.setViewVisibility(rightButton, View.GONE);
    }

    /**
     * Moves every icon from -offset back to its laid-out position, and gives each hidden icon a
     * 100 ms fade-in as well. For example, with offset 50 every icon starts 50 to the left of its
     * place. Empty lists simply add no animators.
     */
    public static AnimatorSet buildAnimatorSet(int offset, List<ImageView> visibleIcons, List<ImageView> hiddenIcons) {
        List<Animator> animators = new ArrayList<>();
        for (ImageView icon : visibleIcons) {
            animators.add(ViewAnimHelper.translateX(icon, -offset, 0));
        }
        for (ImageView icon : hiddenIcons) {
            animators.add(ViewAnimHelper.translateX(icon, -offset, 0));
            animators.add(ViewAnimHelper.fadeIn(icon, 100L));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts every slide and fade at the same moment.
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    /**
     * Checks the single WeChat package name.
     */
    public static boolean isWechatInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return hasAnyPackage(context, context.getResources().getStringArray(R.array.qq_packages));
    }

    public static boolean isSinaWeiboInstalled(Context context) {
        return hasAnyPackage(context, context.getResources().getStringArray(R.array.sina_weibo_packages));
    }


    /**
     * Stops at the first installed name; an empty array gives false.
     */
    private static boolean hasAnyPackage(Context context, String... packageNames) {
        boolean found = false;
        for (String packageName : packageNames) {
            if (PackageUtils.isPackageInstalled(context, packageName)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Receives the platform name chosen by tapping an icon.
     */
    public interface Listener {
        void onPlatformSelected(String platformName);
    }
}
