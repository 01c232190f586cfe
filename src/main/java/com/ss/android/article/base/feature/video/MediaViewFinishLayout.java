/*
 * Builds in code a panel with a centred caption on top and, below it, a left-to-right row of
 * cells. The row holds a replay cell, a thin divider and four channel cells (pyqLayout,
 * wechatLayout, qqLayout, qqZoneLayout). Each cell is a 60dp-wide RelativeLayout holding a 36dp
 * icon over a small label. The constructor first resolves drawable ids from XML attributes, then
 * the init methods create every child and tie their positions together through R.id anchors, each
 * cell sitting RIGHT_OF the previous one. Callers then attach one click listener with
 * setChannelShareClick and switch between a labelled and a compact look with applyShareState.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import com.ss.android.common.resource.DrawableUtils;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.utils.PressEffectUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ViewUtils;

public class MediaViewFinishLayout extends RelativeLayout {

    /**
     * Divider between the replay cell and the first channel cell; pyqLayout is placed RIGHT_OF it,
     * so its margins set that gap. Created GONE and shown only by applyShareState.
     */
    private View shareLine;

    /**
     * Stored in the constructor before initViews runs, because every init method creates its views
     * and drawables from it.
     */
    private Context context;

    private RelativeLayout shareTextLayout;

    private TextView shareText;

    private RelativeLayout replayLayout;

    private ImageView replayIcon;

    private TextView replayText;

    private RelativeLayout pyqLayout;

    private ImageView pyqIcon;

    private TextView pyqText;

    private RelativeLayout wechatLayout;

    private ImageView wechatIcon;

    private TextView wechatText;

    private RelativeLayout qqLayout;

    private ImageView qqIcon;

    private TextView qqText;

    private RelativeLayout qqZoneLayout;

    private ImageView qqZoneIcon;

    private TextView qqZoneText;

    /**
     * The icon and background resource ids below are resolved once in loadAttributes and read only
     * while the init methods build views, so changing them afterwards leaves existing icons
     * unchanged.
     */
    private int pyqIconRes;

    private int wechatIconRes;

    private int qqIconRes;

    private int qqZoneIconRes;

    private int replayIconRes;

    /**
     * Shared background of the four channel icons; the replay icon uses replayBackgroundRes
     * instead.
     */
    private int itemBackgroundRes;

    /**
     * Defaults to a colour resource, which initShareLine still loads through DrawableUtils as the
     * divider background.
     */
    private int lineBackgroundRes;

    private int replayBackgroundRes;

    public MediaViewFinishLayout(Context context) {
        this(context,null);
    }

    public MediaViewFinishLayout(Context context,
            AttributeSet attrs) {
        this(context,attrs,0);
    }


    /**
     * The order matters: context and the resource ids must be set before initViews, since the init
     * methods read both.
     */
    public MediaViewFinishLayout(Context context,
            AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadAttributes(context, attrs);
        initViews();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // With attrs null, as from the one-argument constructor, no attribute is present, so each
        // getResourceId below returns its default resource.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MediaViewFinishLayout);
        if (array != null) {
            pyqIconRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_pyq, R.drawable.new_share_p_y_q);
            wechatIconRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_wechat, R.drawable.login_wechat);
            qqIconRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_qq, R.drawable.login_qq);
            qqZoneIconRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_qqzone, R.drawable.new_share_q_q_k_j);

            itemBackgroundRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_imageview_background, R.drawable.media_finish_image_background);
            lineBackgroundRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_line_background, R.color.material_white_30);
            replayBackgroundRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_replay_background, R.drawable.media_finish_replay);
            replayIconRes = array.getResourceId(R.styleable.MediaViewFinishLayout_mvf_replay, R.drawable.all_whitereplay);
            // The TypedArray goes back to the framework here and must not be read after this call.
            array.recycle();
        }
    }

    /**
     * The row is a RIGHT_OF chain. replayLayout has no horizontal rule and sits at the left edge,
     * followed by shareLine, pyq, wechat, qq and qqZone, each anchored on the id of the one
     * before. Every cell and the divider is also placed BELOW the caption layout.
     */
    private void initViews() {
        initShareText();
        initReplayLayout();
        initShareLine();
        initPyqLayout();
        initWechatLayout();
        initQqLayout();
        initQqZoneLayout();
    }

    /**
     * The null guards make a repeated call a no-op. The caption layout's id is the BELOW anchor
     * for every cell and for the divider, so it must keep that id. It starts GONE until
     * applyShareState shows it.
     */
    private void initShareText() {
        if (shareTextLayout == null) {
            shareTextLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A 1dp bottom margin separates the caption from the row below it.
            params.setMargins(0, 0, 0, ViewUtils.dpToPx(1));
            params.addRule(CENTER_HORIZONTAL);
            shareTextLayout.setLayoutParams(params);
            shareTextLayout.setGravity(Gravity.CENTER);
            shareTextLayout.setId(R.id.media_finish_share_text_layout);
            addView(shareTextLayout);

            if (shareText == null) {
                shareText = new TextView(context);
                LayoutParams shareParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                shareText.setLayoutParams(shareParams);
                shareText.setId(R.id.media_finish_share_text);
                shareText.setText(R.string.finish_share);
                shareText.setTextColor(getResources().getColor(R.color.material_white_50));
                shareText.setTextSize(11.0F);
                shareTextLayout.addView(shareText);
                UIUtils.setViewVisibility(shareTextLayout, View.GONE);
            }
        }
    }

    /**
     * Left-most cell of the row. Its icon takes replayBackgroundRes rather than the shared item
     * background, and the whole cell starts GONE.
     */
    private void initReplayLayout() {
        if (replayLayout == null) {
            replayLayout = new RelativeLayout(context);
            // Every cell uses this same 60dp width. The icon is centred inside it, so the label
            // can be wider than the icon without shifting it.
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(60), LayoutParams.WRAP_CONTENT);
            params.addRule(BELOW, R.id.media_finish_share_text_layout);
            replayLayout.setLayoutParams(params);
            replayLayout.setId(R.id.media_finish_share_replay_layout);
            addView(replayLayout);

            if (replayIcon == null) {
                replayIcon = new ImageView(context);
                LayoutParams replayParams = new LayoutParams(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
                replayParams.addRule(CENTER_HORIZONTAL);
                replayParams.addRule(BELOW, R.id.media_finish_share_text_layout);
                replayIcon.setLayoutParams(replayParams);
                replayIcon.setBackgroundDrawable(DrawableUtils.getDrawable(context, replayBackgroundRes));
                replayIcon.setImageDrawable(DrawableUtils.getDrawable(context, replayIconRes));
                // A 6dp inset on each side of the 36dp box leaves a 24dp square for the image
                // itself.
                replayIcon.setPadding(ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                replayIcon.setId(R.id.media_finish_share_replay);
                replayLayout.addView(replayIcon);
                if (replayText == null) {
                    replayText = new TextView(context);
                    LayoutParams replayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    replayTextParams.addRule(BELOW, R.id.media_finish_share_replay);
                    replayTextParams.addRule(CENTER_HORIZONTAL);
                    // The 8dp top margin puts the label 8dp under the icon; the channel cells use
                    // the same spacing.
                    replayTextParams.setMargins(0, ViewUtils.dpToPx(8), 0, 0);
                    replayText.setLayoutParams(replayTextParams);
                    replayText.setText(R.string.finish_share_replay);
                    replayText.setTextColor(getResources().getColor(R.color.material_white_50));
                    replayText.setTextSize(11.0F);
                    replayLayout.addView(replayText);
                    // The cell is hidden only after both children exist; applyShareState makes it
                    // visible again.
                    UIUtils.setViewVisibility(replayLayout, View.GONE);
                }
            }
        }
    }

    /**
     * A 1dp by 12dp vertical bar. The initial margins are left 16dp, top 23dp and right 3dp;
     * applyShareState later replaces them with values that depend on its flag.
     */
    private void initShareLine() {
        if (shareLine == null) {
            shareLine = new View(context);
            LayoutParams lineParams = new LayoutParams(ViewUtils.dpToPx(1), ViewUtils.dpToPx(12));
            lineParams.setMargins(ViewUtils.dpToPx(16), ViewUtils.dpToPx(23), ViewUtils.dpToPx(3),0);
            lineParams.addRule(BELOW, R.id.media_finish_share_text_layout);
            lineParams.addRule(RIGHT_OF, R.id.media_finish_share_replay_layout);
            shareLine.setLayoutParams(lineParams);
            shareLine.setBackgroundDrawable(DrawableUtils.getDrawable(context, lineBackgroundRes));
            shareLine.setId(R.id.media_finish_share_line);
            shareLine.setVisibility(View.GONE);
            addView(shareLine);
        }
    }

    /**
     * First channel cell, anchored RIGHT_OF the divider. Unlike replayLayout it is visible from
     * the start. The wechat, qq and qqZone methods repeat this build with their own ids and icons.
     */
    private void initPyqLayout() {
        if (pyqLayout == null) {
            pyqLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(60), LayoutParams.WRAP_CONTENT);
            params.addRule(BELOW, R.id.media_finish_share_text_layout);
            params.addRule(RIGHT_OF, R.id.media_finish_share_line);
            pyqLayout.setLayoutParams(params);
            pyqLayout.setId(R.id.media_finish_share_pyq_layout);
            addView(pyqLayout);

            if (pyqIcon == null) {
                pyqIcon = new ImageView(context);
                LayoutParams replayParams = new LayoutParams(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
                replayParams.addRule(CENTER_HORIZONTAL);
                pyqIcon.setLayoutParams(replayParams);
                // The channel icons share itemBackgroundRes, so one XML attribute restyles all
                // four backgrounds.
                pyqIcon.setBackgroundDrawable(DrawableUtils.getDrawable(context, itemBackgroundRes));
                pyqIcon.setImageDrawable(DrawableUtils.getDrawable(context, pyqIconRes));
                pyqIcon.setPadding(ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                pyqIcon.setId(R.id.media_finish_share_pyq);
                pyqLayout.addView(pyqIcon);
                if (pyqText == null) {
                    pyqText = new TextView(context);
                    LayoutParams replayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The label is placed below the icon by the icon's id inside the same cell, so
                    // both ids must stay distinct.
                    replayTextParams.addRule(BELOW, R.id.media_finish_share_pyq);
                    replayTextParams.addRule(CENTER_HORIZONTAL);
                    replayTextParams.setMargins(0, ViewUtils.dpToPx(8), 0, 0);
                    pyqText.setLayoutParams(replayTextParams);
                    pyqText.setText(R.string.finish_share_pyq);
                    pyqText.setTextColor(getResources().getColor(R.color.material_white_50));
                    pyqText.setTextSize(11.0F);
                    pyqLayout.addView(pyqText);
                }
            }
        }
    }

    /**
     * Anchored RIGHT_OF the pyq cell; applyShareState also gives it a 4dp left margin in labelled
     * mode.
     */
    private void initWechatLayout() {
        if (wechatLayout == null) {
            wechatLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(60), LayoutParams.WRAP_CONTENT);
            params.addRule(BELOW, R.id.media_finish_share_text_layout);
            params.addRule(RIGHT_OF, R.id.media_finish_share_pyq_layout);
            wechatLayout.setLayoutParams(params);
            wechatLayout.setId(R.id.media_finish_share_wechat_layout);
            addView(wechatLayout);

            if (wechatIcon == null) {
                wechatIcon = new ImageView(context);
                LayoutParams replayParams = new LayoutParams(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
                replayParams.addRule(CENTER_HORIZONTAL);
                wechatIcon.setLayoutParams(replayParams);
                wechatIcon.setBackgroundDrawable(DrawableUtils.getDrawable(context, itemBackgroundRes));
                wechatIcon.setImageDrawable(DrawableUtils.getDrawable(context, wechatIconRes));
                wechatIcon.setPadding(ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                wechatIcon.setId(R.id.media_finish_share_wechat);
                wechatLayout.addView(wechatIcon);
                if (wechatText == null) {
                    wechatText = new TextView(context);
                    LayoutParams replayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    replayTextParams.addRule(BELOW, R.id.media_finish_share_wechat);
                    replayTextParams.addRule(CENTER_HORIZONTAL);
                    replayTextParams.setMargins(0, ViewUtils.dpToPx(8), 0, 0);
                    wechatText.setLayoutParams(replayTextParams);
                    wechatText.setText(R.string.finish_share_wechat);
                    wechatText.setTextColor(getResources().getColor(R.color.material_white_50));
                    wechatText.setTextSize(11.0F);
                    wechatLayout.addView(wechatText);
                }
            }
        }
    }

    /**
     * Anchored RIGHT_OF the wechat cell; it gets the same 4dp labelled-mode left margin as
     * wechatLayout.
     */
    private void initQqLayout() {
        if (qqLayout == null) {
            qqLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(60), LayoutParams.WRAP_CONTENT);
            params.addRule(BELOW, R.id.media_finish_share_text_layout);
            params.addRule(RIGHT_OF, R.id.media_finish_share_wechat_layout);
            qqLayout.setLayoutParams(params);
            qqLayout.setId(R.id.media_finish_share_qq_layout);
            addView(qqLayout);

            if (qqIcon == null) {
                qqIcon = new ImageView(context);
                LayoutParams replayParams = new LayoutParams(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
                replayParams.addRule(CENTER_HORIZONTAL);
                qqIcon.setLayoutParams(replayParams);
                qqIcon.setBackgroundDrawable(DrawableUtils.getDrawable(context, itemBackgroundRes));
                qqIcon.setImageDrawable(DrawableUtils.getDrawable(context, qqIconRes));
                qqIcon.setPadding(ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                qqIcon.setId(R.id.media_finish_share_qq);
                qqLayout.addView(qqIcon);
                if (qqText == null) {
                    qqText = new TextView(context);
                    LayoutParams replayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    replayTextParams.addRule(BELOW, R.id.media_finish_share_qq);
                    replayTextParams.addRule(CENTER_HORIZONTAL);
                    replayTextParams.setMargins(0, ViewUtils.dpToPx(8), 0, 0);
                    qqText.setLayoutParams(replayTextParams);
                    qqText.setText(R.string.finish_share_qq);
                    qqText.setTextColor(getResources().getColor(R.color.material_white_50));
                    qqText.setTextSize(11.0F);
                    qqLayout.addView(qqText);
                }
            }
        }
    }

    /**
     * Last cell of the chain, anchored RIGHT_OF the qq cell. applyShareState always sets it GONE,
     * so it shows only if applyShareState is never called.
     */
    private void initQqZoneLayout() {
        if (qqZoneLayout == null) {
            qqZoneLayout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(ViewUtils.dpToPx(60), LayoutParams.WRAP_CONTENT);
            params.addRule(BELOW, R.id.media_finish_share_text_layout);
            params.addRule(RIGHT_OF, R.id.media_finish_share_qq_layout);
            qqZoneLayout.setLayoutParams(params);
            qqZoneLayout.setId(R.id.media_finish_share_qqzone_layout);
            addView(qqZoneLayout);

            if (qqZoneIcon == null) {
                qqZoneIcon = new ImageView(context);
                LayoutParams replayParams = new LayoutParams(ViewUtils.dpToPx(36), ViewUtils.dpToPx(36));
                replayParams.addRule(CENTER_HORIZONTAL);
                qqZoneIcon.setLayoutParams(replayParams);
                qqZoneIcon.setBackgroundDrawable(DrawableUtils.getDrawable(context, itemBackgroundRes));
                qqZoneIcon.setImageDrawable(DrawableUtils.getDrawable(context, qqZoneIconRes));
                qqZoneIcon.setPadding(ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                qqZoneIcon.setId(R.id.media_finish_share_qqzone);
                qqZoneLayout.addView(qqZoneIcon);
                if (qqZoneText == null) {
                    qqZoneText = new TextView(context);
                    LayoutParams replayTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    replayTextParams.addRule(BELOW, R.id.media_finish_share_qqzone);
                    replayTextParams.addRule(CENTER_HORIZONTAL);
                    replayTextParams.setMargins(0, ViewUtils.dpToPx(8), 0, 0);
                    qqZoneText.setLayoutParams(replayTextParams);
                    qqZoneText.setText(R.string.finish_share_qqzone);
                    qqZoneText.setTextColor(getResources().getColor(R.color.material_white_50));
                    qqZoneText.setTextSize(11.0F);
                    qqZoneLayout.addView(qqZoneText);
                }
            }
        }
    }

    /**
     * Takes dp, not pixels, and converts the value per cell; for example 15 becomes dpToPx(15) px
     * of top padding. The caption and divider are not touched, so the divider's top margin has to
     * be adjusted separately to stay level with the icons.
     */
    public void setLayoutsPaddingTop(int top) {
        replayLayout.setPadding(0, ViewUtils.dpToPx(top),0,0);
        pyqLayout.setPadding(0, ViewUtils.dpToPx(top),0,0);
        wechatLayout.setPadding(0, ViewUtils.dpToPx(top),0,0);
        qqLayout.setPadding(0, ViewUtils.dpToPx(top),0,0);
        qqZoneLayout.setPadding(0, ViewUtils.dpToPx(top),0,0);
    }

    /**
     * One listener serves all five cells. The clicked view is the cell layout, so its id tells the
     * channels apart, for example R.id.media_finish_share_pyq_layout versus
     * R.id.media_finish_share_replay_layout. Each cell also gets a press alpha effect.
     */
    public void setChannelShareClick(View.OnClickListener onClickListener) {
        PressEffectUtils.setPressAlphaEffect(pyqLayout);
        PressEffectUtils.setPressAlphaEffect(wechatLayout);
        PressEffectUtils.setPressAlphaEffect(qqLayout);
        PressEffectUtils.setPressAlphaEffect(qqZoneLayout);
        PressEffectUtils.setPressAlphaEffect(replayLayout);

        if (pyqLayout != null) {
            pyqLayout.setOnClickListener(onClickListener);
        }

        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(onClickListener);
        }

        if (qqLayout != null) {
            qqLayout.setOnClickListener(onClickListener);
        }

        if (qqZoneLayout != null) {
            qqZoneLayout.setOnClickListener(onClickListener);
        }

        if (replayLayout != null) {
            replayLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the caption, replay cell and divider and always hides qqZoneLayout. flag true selects
     * the labelled look; false shows icons only with tighter spacing.
     */
    public void applyShareState(boolean flag) {
        UIUtils.setViewVisibility(qqZoneLayout, View.GONE);
        UIUtils.setViewVisibility(shareTextLayout, View.VISIBLE);
        UIUtils.setViewVisibility(replayLayout, View.VISIBLE);
        UIUtils.setViewVisibility(shareLine, View.VISIBLE);
        // Labels follow flag. qqZoneText is toggled too, although its cell is hidden above, so it
        // cannot be seen either way.
        UIUtils.setViewVisibility(pyqText, flag ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(wechatText, flag ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(qqText, flag ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(qqZoneText, flag ? View.VISIBLE : View.GONE);
        UIUtils.setViewVisibility(replayText, flag ? View.VISIBLE : View.GONE);
        // The 15dp versus 11dp padding makes room for the caption; the 4dp difference matches the
        // divider's top-margin shift below.
        setLayoutsPaddingTop(flag ? 15 : 11);
        // The divider's top margin is 27dp or 23dp, moving by the same 4dp as the cells' padding
        // so the bar stays at the same height beside the icons. Worked width for flag true: replay
        // 60 + divider margins 7 + 1 + 8 + pyq 60 + wechat 4 + 60 + qq 4 + 60 = 264dp. For false:
        // 60 + 4 + 1 + 3 + 60 + 60 + 60 = 248dp.
        UIUtils.updateLayoutMargin(shareLine, flag ? ViewUtils.dpToPx(7) : ViewUtils.dpToPx(4),
                flag ? ViewUtils.dpToPx(27) : ViewUtils.dpToPx(23),
                flag ? ViewUtils.dpToPx(8) : ViewUtils.dpToPx(3), 0);
        // Only wechat and qq get the extra 4dp. The pyq cell's gap comes from the divider's right
        // margin instead.
        UIUtils.updateLayoutMargin(wechatLayout, flag ? ViewUtils.dpToPx(4) : 0, 0,0,0);
        UIUtils.updateLayoutMargin(qqLayout, flag ? ViewUtils.dpToPx(4) : 0, 0,0,0);
    }
}
