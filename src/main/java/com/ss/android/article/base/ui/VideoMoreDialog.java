/*
 * Bottom-anchored dialog offering dislike, offline, watch-later, follow and report rows. onCreate
 * inflates the layout, binds and styles the rows, hides some according to the CtrlFlag set, then
 * registers with MessageBus. dismiss unregisters it, and an orientation event with value 0 closes
 * the dialog. The four click listeners are read from package fields at the moment the views are
 * bound.
 */
package com.ss.android.article.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.app.orientation.OrientationEvent;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.view.SafeDialog;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.theme.RippleUtils;
import com.ss.android.theme.ThemeResources;

import java.util.EnumSet;

public class VideoMoreDialog extends SafeDialog {

    /**
     * Must be assigned before onCreate runs, since bindViews copies them onto the rows once; the
     * watch-later row gets no listener here.
     */
    View.OnClickListener dislikeClickListener;
    View.OnClickListener followClickListener;
    View.OnClickListener reportClickListener;
    View.OnClickListener offlineClickListener;

    private Context context;
    /**
     * May be null, in which case every row stays visible.
     */
    private EnumSet<CtrlFlag> ctrlFlags;

    private View rootView;
    private View dislikeLayout, offlineLayout, watchLaterLayout, followLayout, reportLayout;
    private ImageView dislikeIcon, offlineIcon, watchLaterIcon, followIcon, reportIcon;
    private TextView dislikeText, offlineText, watchLaterText, followText, reportText;

    /**
     * Used once in bindViews to pick the follow icon and the hint text.
     */
    private boolean isFollowing;
    private String authorName;

    protected VideoMoreDialog(Activity activity, EnumSet<CtrlFlag> ctrlFlags, String authorName, boolean isFollowing) {
        super(activity);
        this.context = activity;
        this.ctrlFlags = ctrlFlags;
        this.authorName = authorName;
        this.isFollowing = isFollowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent, so the root's layout params are not applied; the window size is
        // set explicitly below.
        View container = LayoutInflater.from(context).inflate(getLayoutId(), null);
        this.setContentView(container);
        // Only a ResolverDrawerLayout root gets a dismissed callback, routed to
        // VideoMoreDismissListener with this dialog.
        if (container instanceof ResolverDrawerLayout) {
            ((ResolverDrawerLayout) container).setOnDismissedListener(new VideoMoreDismissListener(this));
        }

        // Must follow setContentView, since findViewById searches the content just set.
        bindViews();

        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Reads back the gravity set just above, so the bottom animation style is applied
            // whenever the window exists.
            if (lp.gravity == Gravity.BOTTOM) {
                window.setWindowAnimations(R.style.bottom_dialog_animation);
            }
        }

        // Paired with the unregister call in dismiss so orientation events reach only a live
        // dialog.
        MessageBus.register(this);
    }

    @Override
    public void dismiss() {
        // Unregisters before the dialog closes so no further events arrive.
        MessageBus.unregister(this);
        super.dismiss();
    }

    private int getLayoutId() {
        return R.layout.video_more_dialog;
    }

    private void bindViews() {
        rootView = findViewById(R.id.root);

        dislikeLayout = findViewById(R.id.video_dislike_layout);
        dislikeIcon = (ImageView) findViewById(R.id.video_dislike_right_icon);
        dislikeText = (TextView) findViewById(R.id.video_dislike_tv);

        offlineLayout = findViewById(R.id.video_offline_layout);
        offlineIcon = (ImageView) findViewById(R.id.video_offline_right_icon);
        offlineText = (TextView) findViewById(R.id.video_offline_tv);

        watchLaterLayout = findViewById(R.id.video_watch_later_layout);
        watchLaterIcon = (ImageView) findViewById(R.id.video_watch_later_right_icon);
        watchLaterText = (TextView) findViewById(R.id.video_watch_later_tv);

        followLayout = findViewById(R.id.video_follow_layout);
        followIcon = (ImageView) findViewById(R.id.video_follow_right_icon);
        followText = (TextView) findViewById(R.id.video_follow_tv);

        reportLayout = findViewById(R.id.video_report_layout);
        reportIcon = (ImageView) findViewById(R.id.video_report_right_icon);
        reportText = (TextView) findViewById(R.id.video_report_tv);

        // Add-box icon when not following, check-box icon when following.
        if (!isFollowing) {
            followIcon.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_add_box_black54_24));
        } else {
            followIcon.setImageResource(ThemeResources.resolveResource(R.drawable.material_ic_check_box));
        }
        followText.setText(getFollowHint(isFollowing));

        dislikeLayout.setOnClickListener(dislikeClickListener);
        followLayout.setOnClickListener(followClickListener);
        reportLayout.setOnClickListener(reportClickListener);
        offlineLayout.setOnClickListener(offlineClickListener);

        // Styles are applied to all five rows before any of them are hidden.
        applyStyles();
        if (ctrlFlags != null) {
            // An ad hides follow, offline and watch-later, leaving dislike and report; hideReport
            // also removes report.
            if (ctrlFlags.contains(CtrlFlag.forAd)) {
                UIUtils.setViewVisibility(followLayout, View.GONE);
                UIUtils.setViewVisibility(offlineLayout, View.GONE);
                UIUtils.setViewVisibility(watchLaterLayout, View.GONE);
            }

            if (ctrlFlags.contains(CtrlFlag.hideReport)) {
                UIUtils.setViewVisibility(reportLayout, View.GONE);
            }
        }
    }

    private void applyStyles() {
        Resources res = context.getResources();
        rootView.setBackgroundColor(res.getColor(R.color.material_default_window_bg));
        // 8 dp of padding above and below the list.
        int verticalPadding = (int) UIUtils.dip2Px(context, 8);
        rootView.setPadding(0, verticalPadding, 0, verticalPadding);

        int layoutHeight = res.getDimensionPixelSize(R.dimen.material_setting_horizon_height);

        int marginStart = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int strokeColor = res.getColor(R.color.material_black_87);
        // setTextSize(float) takes scaled pixels, so the rows use 17 sp text.
        int textSize = 17;

        // Each row repeats the same pattern: the shared row height, icon margins from
        // activity_horizontal_margin and 32 dp, and the same text colour and size.
        UIUtils.updateLayout(dislikeLayout, -3, layoutHeight);
        UIUtils.updateLayoutMargin(dislikeIcon, marginStart, -3, (int)UIUtils.dip2Px(context, 32), -3);
        dislikeText.setTextColor(strokeColor);
        dislikeText.setTextSize(textSize);

        UIUtils.updateLayout(offlineLayout, -3, layoutHeight);
        UIUtils.updateLayoutMargin(offlineIcon, marginStart, -3, (int)UIUtils.dip2Px(context, 32), -3);
        offlineText.setTextColor(strokeColor);
        offlineText.setTextSize(textSize);

        UIUtils.updateLayout(watchLaterLayout, -3, layoutHeight);
        UIUtils.updateLayoutMargin(watchLaterIcon, marginStart, -3, (int)UIUtils.dip2Px(context, 32), -3);
        watchLaterText.setTextColor(strokeColor);
        watchLaterText.setTextSize(textSize);

        UIUtils.updateLayout(followLayout, -3, layoutHeight);
        UIUtils.updateLayoutMargin(followIcon, marginStart, -3, (int)UIUtils.dip2Px(context, 32), -3);
        followText.setTextColor(strokeColor);
        followText.setTextSize(textSize);

        UIUtils.updateLayout(reportLayout, -3, layoutHeight);
        UIUtils.updateLayoutMargin(reportIcon, marginStart, -3, (int)UIUtils.dip2Px(context, 32), -3);
        reportText.setTextColor(strokeColor);
        reportText.setTextSize(textSize);

        hideOptionalItems();
    }

    /**
     * Despite its name, this sets a clickable background through RippleUtils on each of the five
     * rows, passing false each time; it changes no visibility.
     */
    private void hideOptionalItems() {
        RippleUtils.setClickableBackground(dislikeLayout, false);
        RippleUtils.setClickableBackground(offlineLayout, false);
        RippleUtils.setClickableBackground(watchLaterLayout, false);
        RippleUtils.setClickableBackground(followLayout, false);
        RippleUtils.setClickableBackground(reportLayout, false);
    }


    private String getFollowHint(boolean isFollow) {
        // A null author gives an empty hint.
        if (authorName == null) {
            return "";
        }
        // Example: authorName A with isFollow true gives the unfollow hint 取消关注“A”; false gives
        // 关注“A”.
        return isFollow ? "取消关注“" + authorName + "”" : "关注“" + authorName + "”";
    }

    @Subscriber
    public void onOrientationChangedEvent(OrientationEvent event) {
        // Ignores null events and any event that arrives after the activity died or while the
        // dialog is hidden.
        if (event != null && isActivityAlive() && isShowing()) {
            if (event.orientation == 0) {
                dismiss();
            }
        }
    }


    /**
     * Checked only in bindViews: forAd hides three rows, and hideReport hides the report row.
     */
    public enum CtrlFlag {
        forAd,
        hideReport
    }

}
