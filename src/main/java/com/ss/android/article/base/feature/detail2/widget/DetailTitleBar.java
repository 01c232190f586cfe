/*
 * A detail-page title bar that holds three groups in one inflated layout: the normal bar with
 * back, more, author avatar, close-all button, address field and divider, an author (PGC) strip,
 * and an info bar with its own back button and title. Back, more, avatar, close-all and info back
 * all share one throttled listener created with this view, while the address field gets a
 * long-click listener. initViews ends by calling updateTheme, which sets icons and colors, and
 * setTitleBarStyle then swaps icons and hides groups per style. The PGC strip slides and fades in
 * or out, and its name shrinks to fit.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.base.ui.SafetyEditText;
import com.ss.android.article.base.utils.ViewUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.common.resource.DrawableUtils;
import com.ss.android.common.ui.ViewAnimHelper;
import com.ss.android.theme.ThemeResources;

public class DetailTitleBar extends RelativeLayout {

    /**
     * Null until setOnChildViewClickCallback is called.
     */
    TitleBarChildViewCallback childViewClickCallback;
    /**
     * titleBar: normal
     */
    private TextView backButton;
    private TextView moreButton;
    private NightModeAsyncImageView originalAuthorAvatar;
    private View titleBarDivider;
    ImageView closeAllWebpageButton;
    private SafetyEditText addressEdit;
    private TextView titleText;

    /**
     * titleBar: PGC
     */
    View pgcLayout;
    private NightModeAsyncImageView pgcAvatar;
    private TextView pgcName;
    /**
     * Pixel width available for the PGC name; stays 0 until setPgcName can compute it from a
     * laid-out strip.
     */
    private int pgcNameMaxWidth;
    /**
     * Shared by both PGC animations so they ease the same way.
     */
    private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    /**
     * titleBar: info
     */
    private View infoTitleBar;
    private TextView infoBack;
    private TextView infoTitle;

    /**
     * One throttled listener instance is attached to five views in initViews.
     */
    private ThrottledClickListener accountListener = new TitleBarClickListener(this);
    TitleBarClickCallback titleBarListener;

    public DetailTitleBar(Context context) {
        this(context, null);
    }

    public DetailTitleBar(Context context, AttributeSet attrs) {
        // All constructors chain into the three-argument one, so initViews runs once per instance.
        this(context, attrs, 0);
    }

    public DetailTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.material_detail_title_bar, this);
        // ViewCompat applies elevation only where the platform supports it.
        ViewCompat.setElevation(this, UIUtils.dip2Px(getContext(), 4));
        backButton = (TextView) findViewById(R.id.back);
        backButton.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_arrow_back_white),
                null, null, null);
        backButton.setOnClickListener(accountListener);
        moreButton = (TextView) findViewById(R.id.top_more_title);


        // Placed in the left slot here, but updateTheme at the end of initViews resets it into the
        // right slot with the left slot cleared.
        moreButton.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_more_vert),
                null, null, null);
        moreButton.setOnClickListener(accountListener);

        originalAuthorAvatar = (NightModeAsyncImageView) findViewById(R.id.original_author_avatar);
        originalAuthorAvatar.setOnClickListener(accountListener);
        titleBarDivider = findViewById(R.id.title_bar_divider);
        closeAllWebpageButton = (ImageView) findViewById(R.id.close_all_webpage);
        closeAllWebpageButton.setOnClickListener(accountListener);
        addressEdit = (SafetyEditText) findViewById(R.id.address_edit);
        addressEdit.setOnLongClickListener(new TitleBarLongClickListener(this));

        infoTitleBar = findViewById(R.id.info_title_bar);
        infoTitle = (TextView)infoTitleBar.findViewById(R.id.info_title);
        infoBack = (TextView)infoTitleBar.findViewById(R.id.info_back);
        infoBack.setOnClickListener(accountListener);

        pgcLayout = findViewById(R.id.pgc_layout);
        pgcAvatar = (NightModeAsyncImageView) findViewById(R.id.img_pgc_avatar);
        pgcName = (TextView) findViewById(R.id.txt_pgc_name);
        // Must run after every view above is found, since it touches the back, more, divider, info
        // bar, info title, info back, PGC name and avatar views.
        updateTheme();
    }

    public void setOnChildViewClickCallback(TitleBarChildViewCallback listener) {
        childViewClickCallback = listener;
    }

    public void setTitleBarStyle(TitleBarStyle style) {
        switch (style) {
            case NORMAL:

                setBackgroundResource(R.drawable.detail_bg_titlebar);
                // NORMAL swaps icons and shows the divider but does not make visible again
                // anything DELETED hid.
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.btn_back,
                        0,
                        0,
                        0);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_more_vert),
                        null);

                UIUtils.setViewVisibility(titleBarDivider, VISIBLE);
                break;
            // PIC_NATIVE and PIC_WEB leave the bar unchanged.
            case PIC_NATIVE:

                break;
            case PIC_WEB:

                break;
            case DELETED:

                // Of the views DELETED touches, only the back button and divider stay visible; the
                // back button also gets a press-alpha effect.
                setBackgroundResource(R.drawable.detail_bg_titlebar);
                backButton.setCompoundDrawablesWithIntrinsicBounds(
                        DrawableUtils.getDrawable(getContext(), R.drawable.material_ic_arrow_back_black),
                        null,
                        null,
                        null);
                UIUtils.setViewVisibility(titleBarDivider, VISIBLE);
                UIUtils.setViewVisibility(closeAllWebpageButton, GONE);
                UIUtils.setViewVisibility(moreButton, GONE);
                UIUtils.setViewVisibility(pgcLayout, GONE);
                UIUtils.setViewVisibility(originalAuthorAvatar, GONE);
                UIUtils.setViewVisibility(titleText, GONE);
                UIUtils.setViewVisibility(infoTitleBar, GONE);
                ViewUtils.setPressAlphaEffect(backButton);
        }
    }

    public void updateTheme() {

        // Each icon and color goes through ThemeResources with the same false flag before use.
        int resId = ThemeResources.resolveResource(R.drawable.material_ic_arrow_back_white, false);

        backButton.setCompoundDrawablesWithIntrinsicBounds(
                DrawableUtils.getDrawable(getContext(), resId),
                null,
                null,
                null);
        ViewUtils.setPressAlphaEffect(backButton);

        resId = ThemeResources.resolveResource(R.drawable.material_ic_more_vert, false);

        moreButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                DrawableUtils.getDrawable(getContext(), resId),
                null);

        resId = ThemeResources.resolveResource(R.color.detail_divider, false);
        titleBarDivider.setBackgroundResource(resId);

        int color = ThemeResources.getColor(getContext(), R.color.material_red, false);
        // A solid color replaces any background resource; a later setTitleBarStyle call for NORMAL
        // or DELETED puts the drawable background back.
        setBackgroundColor(color);

        resId = ThemeResources.resolveResource(R.color.detail_title_bar_url, false);
        infoTitle.setTextColor(getContext().getResources().getColor(resId));
        resId = ThemeResources.resolveResource(R.drawable.btn_detail_title_bar_back, false);
        ColorStateList csl = getContext().getResources().getColorStateList(resId);
        infoBack.setTextColor(csl);
        resId = ThemeResources.resolveResource(R.drawable.detail_bg_titlebar, false);
        infoTitleBar.setBackgroundResource(resId);

        pgcName.setTextColor(getResources().getColor(R.color.white));
        pgcAvatar.applyNightMode(false);
        RoundingParams params = pgcAvatar.getHierarchy().getRoundingParams();
        // One dp in pixels, e.g. 3px on a screen with density 3.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        // Keeps the RGB of ssxinxian1 and forces alpha to 0x80, about half opacity; e.g.
        // 0xFFE8E8E8 becomes 0x80E8E8E8.
        params.setBorder(getResources().getColor(R.color.ssxinxian1) & 0x00FFFFFF | 0x80000000, width);
        pgcAvatar.getHierarchy().setRoundingParams(params);
    }

    public void setMoreBtnVisibility(boolean show) {
        // INVISIBLE keeps the button's space, so the rest of the bar does not shift.
        UIUtils.setViewVisibility(moreButton, show ? VISIBLE : INVISIBLE);
    }

    public void setInfoTitle(String title) {
        infoTitle.setText(title);
    }

    public void setInfoTitleBarVisibility(boolean visible) {
        UIUtils.setViewVisibility(infoTitleBar, visible ? VISIBLE : GONE);
    }

    public void showCloseButtonDelayed() {
        if (closeAllWebpageButton != null && closeAllWebpageButton.getVisibility() != VISIBLE) {
            // Skipped when the button is null or already visible; otherwise TitleBarShowRunnable
            // is posted to run after 300 ms.
            closeAllWebpageButton.postDelayed(new TitleBarShowRunnable(this), 300);
        }
    }

    public void reset() {

    }

    // --------------------- title pgc ----------------
    public void setPgcName(CharSequence name) {
        // 缩小字号直到名称能放入可用宽度
        if (pgcNameMaxWidth <= 0 && pgcLayout.getWidth() > 0) {
            // Computed once the layout has a width, and then cached. E.g. layout 300px, avatar 40px
            // and margin 10px give 250px. Before layout getWidth() is 0, so no width is cached and
            // the name is not shrunk.
            pgcNameMaxWidth = pgcLayout.getWidth()
                    - getResources().getDimensionPixelSize(R.dimen.detail_pgc_avatar_size)
                    - getResources().getDimensionPixelSize(R.dimen.detail_pgc_name_margin_left);
        }
        // The size is changed on the view's own paint, so a shrunk size remains for any later,
        // shorter name.
        TextPaint textPaint = pgcName.getPaint();
        int length = name.length();
        float size = textPaint.getTextSize();
        // Steps down 1px per pass until the whole name fits, e.g. 16px text measuring 270px
        // against 250px tries 15px, 14px and so on; it stops at 1px instead of reaching 0.
        while (pgcNameMaxWidth > 0 && textPaint.measureText(name, 0, length) > pgcNameMaxWidth) {
            size -= 1f;
            if (size <= 0) {
                break;
            }
            textPaint.setTextSize(size);
        }
        pgcName.setText(name);
    }

    public void setPgcAvatar(Uri avatarUri) {
        pgcAvatar.setImageURI(avatarUri);
    }

    public void setPgcClickListener(OnClickListener listener){
        pgcLayout.setOnClickListener(listener);
    }

    public void animateIn() {
        // Cancels any running strip animation first; the new set is kept in the strip's tag after
        // it starts.
        ViewAnimHelper.cancelAnimation(pgcLayout);

        AnimatorSet animatorSet = new AnimatorSet();

        // Slides down from one strip height above to its place; before layout the height is 0, so
        // only the fade is seen.
        Animator translateAnimator = ViewAnimHelper.translateY(pgcLayout, -pgcLayout.getHeight(), 0);
        Animator fadeIn = ViewAnimHelper.fadeIn(pgcLayout);

        animatorSet.addListener(new TitleBarShowAnimatorListener(this));
        animatorSet.playTogether(translateAnimator, fadeIn);
        animatorSet.setDuration(360);
        animatorSet.setInterpolator(DECELERATE_INTERPOLATOR);
        animatorSet.start();

        pgcLayout.setTag(animatorSet);
    }

    public void animateOut() {
        ViewAnimHelper.cancelAnimation(pgcLayout);

        AnimatorSet animatorSet = new AnimatorSet();

        // Slides up by its own height while fading out.
        Animator translateAnimator = ViewAnimHelper.translateY(pgcLayout, 0, -pgcLayout.getHeight());
        Animator fadeOut = ViewAnimHelper.fadeOut(pgcLayout);

        animatorSet.addListener(new TitleBarHideAnimatorListener(this));
        animatorSet.playTogether(translateAnimator, fadeOut);
        animatorSet.setDuration(360);
        animatorSet.setInterpolator(DECELERATE_INTERPOLATOR);
        animatorSet.start();

        pgcLayout.setTag(animatorSet);
    }

    public enum TitleBarStyle {
        NORMAL, PIC_NATIVE, PIC_WEB, DELETED/*删除页*/
    }

    public interface TitleBarClickCallback{
        void onAction();
    }

    /**
     * Implemented by the host to receive child clicks; onAddressEditClicked receives the address
     * view.
     */
    public interface TitleBarChildViewCallback {
        void onBackClicked();
        void onMoreClicked();
        void onInfoBackClicked();
        void onCloseAllWebpageClicked();

        void onAddressEditClicked(View address);
    }
}
