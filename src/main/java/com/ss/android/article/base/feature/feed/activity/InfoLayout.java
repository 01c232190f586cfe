/*
 * Custom view for one line of feed metadata: a source icon, an avatar or letter badge, a label and
 * up to five text slots on the left, with dislike and more buttons on the right. A pooled Info
 * carries the data and visibility bits, and bindInfo copies it into the child views and slots.
 * onMeasure shares the remaining width in a fixed order, onLayout fixes positions, and onDraw
 * paints the label and texts straight onto the canvas. Only the image and button parts are child
 * views; all text is drawn from cached TextMeasure results, so the bounds set in onLayout must
 * exist before onDraw. A bound Info belongs to the view until unbindInfo, which recycles it and
 * restores the default child visibility.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.article.common.util.TtUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.ss.android.article.base.feature.feed.presenter.LabelStyleUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.ui.ForegroundImageView;
import com.ss.android.article.base.utils.ArticleImageUtils;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.article.videp.R;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.theme.ThemeResources;

import java.util.LinkedList;

public class InfoLayout extends ViewGroup {
    /**
     * Data holder for one row; instances come from obtain() and go back through recycle(), so a
     * caller must not keep using one after handing it back. The public flags reach the view only
     * as private booleans set by updateFlags.
     */
    public static class Info {
        /**
         * Visibility bits combined with OR into flags; for example, FLAG_TITLT_VISIBLE |
         * FLAG_TIME_VISIBLE is 1 + 8 = 9.
         */
        public static final int FLAG_TITLT_VISIBLE = 1;
        public static final int FLAG_COMMENT_VISIBLE = 1 << 1;
        public static final int FLAG_AUTHOR_VISIBLE = 1 << 2;
        public static final int FLAG_TIME_VISIBLE = 1 << 3;
        public static final int FLAG_SOURCE_ICON_VISIBLE = 1 << 4;
        public static final int FLAG_LABEL_VISIBLE = 1 << 5;
        public static final int FLAG_DISLIKE_VISIBLE = 1 << 6;
        public static final int FLAG_BADGE_VISIBLE = 1 << 7;
        public static final int FLAG_HIDE_SUBTITLE = 1 << 8;
        public static final int FLAG_EXTRA_VISIBLE = 1 << 9;
        public static final int FLAG_MORE_VISIBLE = 1 << 10;
        // recycled instances, reused by obtain()
        private static LinkedList<Info> pool = new LinkedList<>();
        public int flags;
        /**
         * Passed to LabelStyleUtils to pick the label's text color and border.
         */
        public int style;
        public String title;
        /**
         * Shown in slot 1 unless FLAG_HIDE_SUBTITLE is set; its first character becomes the letter
         * badge when there is no avatar URL.
         */
        public String subtitle;
        public String sourceName;
        public String commentText;
        public String timeText;
        public String authorName;
        public String avatarUrl;
        /**
         * Chooses the letter badge color. recycle does not reset it, and equals does not compare
         * it.
         */
        public int sourceIndex;
        /**
         * Source icon image; when it is null, a visible source icon shows the love drawable
         * instead.
         */
        public ImageInfo image;
        public String extraText;

        /**
         * Cached copies of the flag bits, valid only after updateFlags has run on the current
         * flags.
         */
        private boolean titleVisible;
        private boolean commentVisible;
        private boolean timeVisible;
        private boolean authorVisible;
        private boolean sourceIconVisible;
        private boolean labelVisible;
        private boolean dislikeVisible;
        private boolean moreVisible;
        private boolean badgeVisible;
        private boolean hideSubtitle;
        private boolean extraVisible;

        private Info() {

        }

        /**
         * Clears the public data, then returns this instance to the pool unless the pool already
         * holds more than 20 entries, so the pool tops out at 21. The identity scan keeps a second
         * recycle of the same object from adding it twice, which would let obtain() hand one
         * instance to two callers.
         */
        public void recycle() {
            this.flags = 0;
            this.style = 0;
            this.title = null;
            this.subtitle = null;
            this.sourceName = null;
            this.commentText = null;
            this.timeText = null;
            this.authorName = null;
            this.image = null;
            this.avatarUrl = null;
            this.extraText = null;
            if (pool.size() > 20)
                return;
            for (Info info : pool) {
                if (info == this)
                    return;
            }
            pool.add(this);
        }

        /**
         * Takes the most recently recycled instance (last in, first out) and allocates only when
         * the pool is empty. A reused instance has its data cleared but keeps its old sourceIndex.
         */
        public static Info obtain() {
            if (pool.size() > 0) {
                return pool.removeLast();
            }
            return new Info();
        }

        /**
         * Compares flags, style, every text field, the avatar URL and the image, with two nulls
         * counting as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Info info = (Info) o;

            if (flags != info.flags)
                return false;
            if (style != info.style)
                return false;
            if (title != null ? !title.equals(info.title) : info.title != null)
                return false;
            if (subtitle != null ? !subtitle.equals(info.subtitle) : info.subtitle != null)
                return false;
            if (avatarUrl != null ? !avatarUrl.equals(info.avatarUrl) : info.avatarUrl != null)
                return false;
            if (sourceName != null ? !sourceName.equals(info.sourceName) : info.sourceName != null)
                return false;
            if (commentText != null ? !commentText.equals(info.commentText) : info.commentText != null)
                return false;
            if (timeText != null ? !timeText.equals(info.timeText) : info.timeText != null)
                return false;
            if (authorName != null ? !authorName.equals(info.authorName) : info.authorName != null)
                return false;
            if (extraText != null ? !extraText.equals(info.extraText) : info.extraText != null)
                return false;


            return image != null ? image.equals(info.image) : info.image == null;

        }

        /**
         * Must run before the booleans are read, which is why bindInfo calls it on each bind.
         * Testing against zero with > works because every flag sits below the sign bit.
         */
        public void updateFlags() {
            this.titleVisible = (this.flags & Info.FLAG_TITLT_VISIBLE) > 0;
            this.commentVisible = (this.flags & Info.FLAG_COMMENT_VISIBLE) > 0;
            this.timeVisible = (this.flags & Info.FLAG_TIME_VISIBLE) > 0;
            this.authorVisible = (this.flags & Info.FLAG_AUTHOR_VISIBLE) > 0;
            this.sourceIconVisible = (this.flags & Info.FLAG_SOURCE_ICON_VISIBLE) > 0;
            this.labelVisible = (this.flags & Info.FLAG_LABEL_VISIBLE) > 0;
            this.dislikeVisible = (this.flags & Info.FLAG_DISLIKE_VISIBLE) > 0;
            this.badgeVisible = (this.flags & Info.FLAG_BADGE_VISIBLE) > 0;
            this.hideSubtitle = (this.flags & Info.FLAG_HIDE_SUBTITLE) > 0;
            this.extraVisible = (this.flags & Info.FLAG_EXTRA_VISIBLE) > 0;
            this.moreVisible = (this.flags & Info.FLAG_MORE_VISIBLE) > 0;
        }
    }

    // order in which the text slots claim the remaining width
    private static final int[] MEASURE_ORDER = {0, 4, 3, 1, 2};
    /**
     * Currently bound data. It is null before the first bind and after unbindInfo, and then
     * measure, layout and draw all do nothing.
     */
    private Info info;

    /**
     * Shown from initViews on; bindInfo hides it when the dislike bit is off, and unbindInfo shows
     * it again.
     */
    public ImageView dislikeView;
    private MarginLayoutParams dislikeParams;

    private AsyncImageView sourceIconView;
    private MarginLayoutParams sourceParams;

    public ForegroundImageView avatarView;
    private MarginLayoutParams avatarParams;

    private TextView badgeText;
    private MarginLayoutParams badgeParams;

    private ImageView moreView;
    private MarginLayoutParams moreParams;

    /**
     * Five text slots indexed 0 to 4. Each slot's index equals its array position, which onDraw
     * relies on to treat slot 1 specially.
     */
    private Slot[] slots = new Slot[5];
    /**
     * The label measure uses tagPaint and 2dp by 0.5dp padding; the five slot measures use
     * commonTxtPaint and no padding.
     */
    private TextMeasure tagMeasure = new TextMeasure();
    private TextMeasure titleMeasure = new TextMeasure();
    private TextMeasure authorMeasure = new TextMeasure();
    private TextMeasure extraMeasure = new TextMeasure();
    private TextMeasure sourceMeasure = new TextMeasure();
    private TextMeasure commentMeasure = new TextMeasure();

    /**
     * Not a child view: onLayout sets its bounds and onDraw paints it behind the label text.
     */
    private Drawable labelBackground;
    private Paint commonTxtPaint;
    private int commonTxtColorResId;
    private Paint.FontMetricsInt commonFontMetrics;
    private Paint tagPaint;
    private Paint.FontMetricsInt tagFontMetrics;
    /**
     * Horizontal space after each nonempty text or label; 5dp unless setCommonTxtGap changes it.
     */
    private int gap;
    /**
     * Width of one ellipsis character in the tag paint and, below, in the common paint, passed to
     * ellipsizeText so it can leave room when it cuts text.
     */
    private int tagEllipsisWidth;
    private int ellipsisWidth;
    private AppData appSettings;
    private ColorFilter colorFilter;
    /**
     * Both default to 0 and are read in bindInfo, so the setters must run before binding for the
     * icon to get a width scaled from its image.
     */
    private int sourceIconHeight;
    private int sourceIconMaxWidth;
    private int textColor;
    private int textColorNight;
    /**
     * A 90dp cap on the width slot 1 may claim in onMeasure.
     */
    private int titleMaxWidth;
    private Drawable loveIcon;

    public InfoLayout(Context context) {
        super(context);
        initViews();
    }

    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Adds the child views in order: dislike, more, source icon, avatar, badge. It then prepares
     * the paints and measures used for drawn text. The source icon, avatar and badge start hidden,
     * while dislike and more start shown.
     */
    private void initViews() {
        this.setWillNotDraw(false);

        this.appSettings = AppData.getInstance();

        this.dislikeView = new ImageView(getContext());
        this.dislikeView.setImageResource(ThemeResources.resolveResource(R.drawable.dislikeicon_textpage, false));
        this.dislikeParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // onMeasure counts this 20dp margin when it reserves width for the dislike button.
        this.dislikeParams.leftMargin = (int) UIUtils.dip2Px(getContext(), 20);
        this.addView(this.dislikeView, this.dislikeParams);

        this.moreView = new ImageView(getContext());
        this.moreView.setImageResource(ThemeResources.resolveResource(R.drawable.function_icon, false));
        // The padding grows the more button's measured size by 10dp in each direction around the
        // icon.
        int moreExpandPadding = (int) UIUtils.dip2Px(getContext(), 5);
        this.moreView.setPadding(moreExpandPadding, moreExpandPadding, moreExpandPadding, moreExpandPadding);
        this.moreParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.moreParams.leftMargin = (int) UIUtils.dip2Px(getContext(), 20);
        this.addView(this.moreView, this.moreParams);

        this.sourceIconView = new NightModeAsyncImageView(getContext());
        this.sourceIconView.setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER)
                .setPlaceholderImage(getResources().getDrawable(R.drawable.source_icon_default))
                .build());
        this.sourceIconView.setAdjustViewBounds(true);
        // The 12dp height is only a starting value; bindInfo overwrites both dimensions when a
        // source image is present.
        this.sourceParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) UIUtils.dip2Px(getContext(), 12));
        this.sourceParams.rightMargin = (int) UIUtils.dip2Px(getContext(), 5);
        this.addView(this.sourceIconView, sourceParams);
        this.sourceIconView.setVisibility(View.GONE);

        this.avatarView = new ForegroundImageView(getContext());
        this.avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int avatarWidth = (int) UIUtils.dip2Px(getContext(), 16);
        this.avatarParams = new MarginLayoutParams(avatarWidth, avatarWidth);
        this.avatarParams.rightMargin = (int) UIUtils.dip2Px(getContext(), 5);
        this.addView(this.avatarView, this.avatarParams);
        this.avatarView.setVisibility(GONE);

        labelBackground = getContext().getResources().getDrawable(R.drawable.label_bg);

        commonTxtColorResId = R.color.material_black_38;

        this.badgeText = new TextView(getContext());
        this.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        this.badgeText.setTextColor(ThemeResources.getColor(getContext(), R.color.ssxinzi7, false));
        this.badgeText.setBackgroundResource(ThemeResources.resolveResource(R.drawable.circle_solid_mian7, false));
        this.badgeText.setGravity(Gravity.CENTER);
        this.badgeText.getPaint().setFakeBoldText(true);
        this.badgeText.setVisibility(GONE);
        this.badgeParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Badge and avatar share the same 16dp square, so whichever is shown fills the same place.
        this.badgeParams.width = avatarWidth;
        this.badgeParams.height = avatarWidth;
        this.badgeParams.rightMargin = (int) UIUtils.dip2Px(getContext(), 5);
        this.addView(this.badgeText, this.badgeParams);

        commonTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        commonTxtPaint.setTextSize(UIUtils.sp2px(getContext(), 12));
        commonTxtPaint.setColor(ThemeResources.getColor(getContext(), commonTxtColorResId, false));
        commonFontMetrics = commonTxtPaint.getFontMetricsInt();
        ellipsisWidth = UIUtils.floatToInt(commonTxtPaint.measureText(String.valueOf('\u2026')));

        textColor = getResources().getColor(R.color.info_color);
        textColorNight = getResources().getColor(R.color.info_color_night);

        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setTextSize(UIUtils.sp2px(getContext(), 9));
        tagFontMetrics = tagPaint.getFontMetricsInt();
        tagEllipsisWidth = UIUtils.floatToInt(tagPaint.measureText(String.valueOf('\u2026')));

        colorFilter = TtUtils.getGrayFilter();

        loveIcon = ThemeResources.getDrawable(getContext(), R.drawable.loveicon_textpage, false);

        gap = (int) UIUtils.dip2Px(getContext(), 5);
        // This padding is added to the label text's width and height in measureText.
        tagMeasure.paddingStart = tagMeasure.paddingEnd = (int) UIUtils.dip2Px(getContext(), 2);
        tagMeasure.paddingTop = tagMeasure.paddingBottom = (int) UIUtils.dip2Px(getContext(), 0.5f);

        titleMaxWidth = (int) UIUtils.dip2Px(getContext(), 90);

        // Each slot is built at its matching array position; bindInfo decides which Info field
        // fills each one.
        this.slots[0] = new Slot(this.sourceMeasure, 0);
        this.slots[1] = new Slot(this.titleMeasure, 1);
        this.slots[3] = new Slot(this.authorMeasure, 3);
        this.slots[4] = new Slot(this.extraMeasure, 4);
        this.slots[2] = new Slot(this.commentMeasure, 2);
    }

    /**
     * Ignores null after logging an error. It only turns the source icon, avatar and badge on, and
     * only turns dislike and more off; hiding and restoring are left to unbindInfo. A view must
     * therefore be unbound before it takes another Info, or the last row's visibility carries
     * over. It ends with requestLayout because slot texts are measured in onMeasure, not here.
     */
    public void bindInfo(Info info) {
        if (info == null) {
            Logger.alertErrorInfo("info is null !!!");
            return;
        }
        // Runs first because every check below reads the booleans it sets.
        info.updateFlags();
        this.info = info;

        if (this.info.sourceIconVisible) {
            if (this.info.image != null) {
                final ImageInfo image = this.info.image;
                // Scales the icon to sourceIconHeight while keeping the image's aspect ratio. For
                // example, height 36 and a 200 by 100 image give 36 / 100 * 200 = 72, which is
                // then capped at sourceIconMaxWidth.
                int iconWidth = (int) (sourceIconHeight * 1f / image.mHeight * image.mWidth);
                if (iconWidth > sourceIconMaxWidth) {
                    iconWidth = sourceIconMaxWidth;
                }
                // A zero width, as when sourceIconHeight is still 0, falls back to the
                // source_icon_width dimension.
                if (iconWidth > 0 && sourceIconHeight > 0) {
                    this.sourceParams.height = sourceIconHeight;
                    this.sourceParams.width = iconWidth;
                } else {
                    this.sourceParams.height = sourceIconHeight;
                    this.sourceParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.source_icon_width);
                }
                this.sourceIconView.setVisibility(View.VISIBLE);
                ArticleImageUtils.bindImage(this.sourceIconView, image);
            } else {
                // Without an image, sourceParams keep their previous size.
                this.sourceIconView.setImageDrawable(loveIcon);
                this.sourceIconView.setVisibility(View.VISIBLE);
            }
        }

        if (this.info.badgeVisible) {
            // An avatar URL wins over the letter badge; with neither an avatar URL nor a subtitle,
            // nothing is shown.
            if (!StringUtils.isEmpty(this.info.avatarUrl)) {
                this.avatarView.setVisibility(View.VISIBLE);
                this.avatarView.setImage(new Image(this.info.avatarUrl));
                this.avatarView.setForeGroundDrawable(ThemeResources.getDrawable(getContext(), R.drawable.circle_xian1, false));
            } else if (!StringUtils.isEmpty(this.info.subtitle)) {
                this.badgeText.setVisibility(View.VISIBLE);
                this.badgeText.setText(this.info.subtitle.substring(0, 1));
                LabelStyleUtils.applySourceIconColor(badgeText, this.info.sourceIndex);
            }
        }

        if (this.info.labelVisible) {
            // The border is applied only when the background is a GradientDrawable; the label text
            // color is set either way.
            if (labelBackground instanceof GradientDrawable) {
                LabelStyleUtils.applyLabelBorder(getContext(), this.info.style, (GradientDrawable) labelBackground);
            }
            int labelColor = LabelStyleUtils.getLabelColor(getContext(), this.info.style);
            tagPaint.setColor(labelColor);
        }

        if (!this.info.dislikeVisible) {
            this.dislikeView.setVisibility(View.GONE);
        }

        if (!this.info.moreVisible) {
            this.moreView.setVisibility(View.GONE);
        }

        // The slot to field mapping here differs from the slot construction order in initViews:
        // slot 0 gets author, 3 gets the comment count, 4 gets the time and 2 gets extra.
        this.slots[0].visible = this.info.authorVisible;
        this.slots[1].visible = this.info.titleVisible;
        this.slots[3].visible = this.info.commentVisible;
        this.slots[4].visible = this.info.timeVisible;
        this.slots[2].visible = this.info.extraVisible;
        this.slots[0].text = this.info.authorName;
        // An empty text makes measureText mark slot 1 empty, so it takes no width or gap.
        if (this.info.hideSubtitle) {
            this.slots[1].text = "";
        } else {
            this.slots[1].text = this.info.subtitle;
        }
        this.slots[3].text = this.info.commentText;
        this.slots[4].text = this.info.timeText;
        this.slots[2].text = this.info.extraText;

        this.requestLayout();
    }

    /**
     * Width is the width spec's size, since resolveSize of the spec's own size returns that size
     * in every mode, unless the suggested minimum is larger. Height is the tallest visible part
     * plus vertical padding. Fixed parts are measured first, and each subtracts its width plus
     * margins from layoutContentW; the texts then share what is left.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.info == null) {
            this.setMeasuredDimension(0, 0);
            return;
        }

        int parentW = MeasureSpec.getSize(widthMeasureSpec);

        int vPadding = getPaddingBottom() + getPaddingTop();
        int hPadding = getPaddingLeft() + getPaddingRight();
        int layoutContentW = parentW - hPadding;
        int layoutContentH = 0;

        // Dislike and more widths are also added to hPadding, so child specs made after them are
        // limited to the space left of the buttons. The source icon and later parts are not added
        // to hPadding.
        if (this.info.dislikeVisible) {
            int dislikeWidth = getChildMeasureSpec(widthMeasureSpec,
                    hPadding + dislikeParams.leftMargin + dislikeParams.rightMargin,
                    dislikeParams.width);
            int dislikeHeight = getChildMeasureSpec(heightMeasureSpec,
                    vPadding + dislikeParams.topMargin + dislikeParams.bottomMargin,
                    dislikeParams.height);
            this.dislikeView.measure(dislikeWidth, dislikeHeight);
            layoutContentW -= dislikeView.getMeasuredWidth() + dislikeParams.leftMargin + dislikeParams.rightMargin;
            hPadding += dislikeView.getMeasuredWidth() + dislikeParams.leftMargin + dislikeParams.rightMargin;
            layoutContentH = Math.max(layoutContentH, dislikeView.getMeasuredHeight() + dislikeParams.topMargin + dislikeParams.bottomMargin);
        }

        if (this.info.moreVisible) {
            int moreWidth = getChildMeasureSpec(widthMeasureSpec,
                    hPadding + moreParams.leftMargin + moreParams.rightMargin,
                    moreParams.width);
            int moreHeight = getChildMeasureSpec(heightMeasureSpec,
                    vPadding + moreParams.topMargin + moreParams.bottomMargin,
                    moreParams.height);
            this.moreView.measure(moreWidth, moreHeight);
            layoutContentW -= moreView.getMeasuredWidth() + moreParams.leftMargin + moreParams.rightMargin;
            hPadding += moreView.getMeasuredWidth() + moreParams.leftMargin + moreParams.rightMargin;
            layoutContentH = Math.max(layoutContentH, moreView.getMeasuredHeight() + moreParams.topMargin + moreParams.bottomMargin);
        }

        if (this.info.sourceIconVisible) {
            int sourceW = getChildMeasureSpec(widthMeasureSpec,
                    hPadding + sourceParams.leftMargin + sourceParams.rightMargin,
                    sourceParams.width);
            int sourceH = getChildMeasureSpec(heightMeasureSpec,
                    vPadding + sourceParams.topMargin + sourceParams.bottomMargin,
                    sourceParams.height);
            this.sourceIconView.measure(sourceW, sourceH);
            layoutContentW -= sourceIconView.getMeasuredWidth() + sourceParams.leftMargin + sourceParams.rightMargin;
            layoutContentH = Math.max(layoutContentH, sourceIconView.getMeasuredHeight() + sourceParams.topMargin + sourceParams.bottomMargin);
        }

        // The label is measured against the whole remaining width before the badge and texts, so a
        // long label shrinks what they can get.
        if (this.info.labelVisible) {
            measureText(tagMeasure, this.info.title, layoutContentW, tagPaint, tagFontMetrics, tagEllipsisWidth);
            if (!tagMeasure.empty) {
                layoutContentW -= tagMeasure.textWidth + gap;
                layoutContentH = Math.max(tagMeasure.textHeight, layoutContentH);
            }
        }

        if (this.info.badgeVisible) {
            // Relies on the visibility bindInfo set: the avatar is checked first, and the badge
            // only when the avatar is hidden.
            if (avatarView.getVisibility() == View.VISIBLE) {
                int avatarW = getChildMeasureSpec(widthMeasureSpec,
                        hPadding + avatarParams.leftMargin + avatarParams.rightMargin,
                        avatarParams.width);
                int avatarH = getChildMeasureSpec(heightMeasureSpec,
                        vPadding + avatarParams.topMargin + avatarParams.bottomMargin,
                        avatarParams.height);
                this.avatarView.measure(avatarW, avatarH);
                layoutContentW -= avatarView.getMeasuredWidth() + avatarParams.leftMargin + avatarParams.rightMargin;
                layoutContentH = Math.max(layoutContentH, avatarView.getMeasuredHeight() + avatarParams.topMargin + avatarParams.bottomMargin);
            } else if (badgeText.getVisibility() == View.VISIBLE) {
                int badgeW = getChildMeasureSpec(widthMeasureSpec,
                        hPadding + badgeParams.leftMargin + badgeParams.rightMargin,
                        badgeParams.width);
                int badgeH = getChildMeasureSpec(heightMeasureSpec,
                        vPadding + badgeParams.topMargin + badgeParams.bottomMargin,
                        badgeParams.height);
                this.badgeText.measure(badgeW, badgeH);
                layoutContentW -= badgeText.getMeasuredWidth() + badgeParams.leftMargin + badgeParams.rightMargin;
                layoutContentH = Math.max(layoutContentH, badgeText.getMeasuredHeight() + badgeParams.topMargin + badgeParams.bottomMargin);
            }
        }

        int targetW;
        // Walks the slots in MEASURE_ORDER, which with the bindInfo mapping means author, time,
        // comment count, slot 1, then extra. Each visible slot is ellipsized to the width still
        // free and, if nonempty, takes its width plus gap. For example, with 300 px free and gap
        // 10, an 80 px author leaves 210 and a 50 px time leaves 150; after the comment count,
        // slot 1 gets at most min(titleMaxWidth, remaining).
        for (int i = 0; i < MEASURE_ORDER.length; i++) {
            int index = MEASURE_ORDER[i];
            Slot slot = slots[index];
            if (slot.visible) {
                targetW = layoutContentW;
                if (index == 1) {
                    targetW = Math.min(titleMaxWidth, targetW);
                }
                measureText(slot.measure, slot.text, targetW, commonTxtPaint, commonFontMetrics, ellipsisWidth);
                if (!slot.measure.empty) {
                    layoutContentW -= slot.measure.textWidth + gap;
                    layoutContentH = Math.max(slot.measure.textHeight, layoutContentH);
                }
            }
        }
        setMeasuredDimension(Math.max(resolveSize(parentW, widthMeasureSpec), getSuggestedMinimumWidth()),
                Math.max(resolveSize(layoutContentH + vPadding, heightMeasureSpec), getSuggestedMinimumHeight()));
    }

    /**
     * Ellipsizes text into the width minus the horizontal padding and stores the result, read from
     * the shared UIUtils.ellipsisResult, in measure. A null or empty result only sets empty and
     * leaves the old width and height in place, so callers check empty first. Height is descent
     * minus the negative ascent plus vertical padding; for example, ascent -11 and descent 3 with
     * no padding give 14.
     */
    private static void measureText(TextMeasure measure, String text, int layoutWidth, Paint paint,
                                    Paint.FontMetricsInt fontMetrics, int ellipsisWidth) {
        UIUtils.ellipsizeText(text, layoutWidth - (measure.paddingStart + measure.paddingEnd), paint, ellipsisWidth, UIUtils.ellipsisResult);
        measure.textValue = UIUtils.ellipsisResult.text;
        if (measure.textValue == null || measure.textValue.length() == 0) {
            measure.empty = true;
        } else {
            measure.empty = false;
            measure.textWidth = UIUtils.ellipsisResult.width + (measure.paddingStart + measure.paddingEnd);
            measure.textHeight = measure.paddingTop + measure.paddingBottom + fontMetrics.descent - fontMetrics.ascent;
        }
    }

    /**
     * Places the right-hand buttons from the right edge and everything else left to right from the
     * left padding, centering each part vertically. For example, a parent height of 48 and a 20 px
     * tall text give a top of 14. Text and label bounds are stored in their TextMeasure for onDraw
     * rather than laid out as views.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.info == null) return;

        int parentH = bottom - top;
        int ll = getPaddingLeft();
        int rr = right - left - getPaddingRight();
        int t;
        if (this.info.dislikeVisible) {
            t = (parentH - dislikeView.getMeasuredHeight()) / 2;
            // Dislike sits against the right padding minus its right margin; rr then moves left
            // past it and its margins, so more lands just to its left.
            dislikeView.layout(rr - dislikeParams.rightMargin - dislikeView.getMeasuredWidth(), t,
                    rr - dislikeParams.rightMargin, t + dislikeView.getMeasuredHeight());
            rr -= dislikeView.getMeasuredWidth() + dislikeParams.leftMargin + dislikeParams.rightMargin;
        }

        if (this.info.moreVisible) {
            t = (parentH - moreView.getMeasuredHeight()) / 2;
            moreView.layout(rr - moreParams.rightMargin - moreView.getMeasuredWidth(), t,
                    rr - moreParams.rightMargin, t + moreView.getMeasuredHeight());
        }

        if (this.info.sourceIconVisible) {
            t = (parentH - sourceIconView.getMeasuredHeight()) / 2;
            ll += sourceParams.leftMargin;
            sourceIconView.layout(ll, t, ll + sourceIconView.getMeasuredWidth(), t + sourceIconView.getMeasuredHeight());
            ll += sourceParams.rightMargin + sourceIconView.getMeasuredWidth();
        }

        // Uses the actual child visibility, not the badge flag, so a set badge flag with no avatar
        // URL or subtitle counts as no badge here.
        boolean badgeVisible = avatarView.getVisibility() == View.VISIBLE
                || badgeText.getVisibility() == View.VISIBLE;

        // without a badge the label goes in front of the texts, otherwise after them
        if (!badgeVisible && this.info.labelVisible && !tagMeasure.empty) {
            t = (parentH - tagMeasure.textHeight) / 2;
            tagMeasure.bounds.set(ll, t, ll + tagMeasure.textWidth, t + tagMeasure.textHeight);
            labelBackground.setBounds(tagMeasure.bounds);
            ll += tagMeasure.textWidth + gap;
        }

        if (this.info.badgeVisible) {
            if (avatarView.getVisibility() == View.VISIBLE) {
                t = (parentH - avatarView.getMeasuredHeight()) / 2;
                ll += avatarParams.leftMargin;
                avatarView.layout(ll, t, ll + avatarView.getMeasuredWidth(), t + avatarView.getMeasuredHeight());
                ll += avatarView.getMeasuredWidth() + avatarParams.rightMargin;
            } else if (badgeText.getVisibility() == View.VISIBLE) {
                t = (parentH - badgeText.getMeasuredHeight()) / 2;
                ll += badgeParams.leftMargin;
                badgeText.layout(ll, t, ll + badgeText.getMeasuredWidth(), t + badgeText.getMeasuredHeight());
                ll += badgeText.getMeasuredWidth() + badgeParams.rightMargin;
            }
        }

        // Texts are placed in array order, not MEASURE_ORDER, so on screen they run author, slot
        // 1, extra, comment count, time. Slots that measured empty take no space or gap.
        for (Slot slot : slots) {
            if (slot.visible && !slot.measure.empty) {
                t = (parentH - slot.measure.textHeight) / 2;
                slot.measure.bounds.set(ll, t, ll + slot.measure.textWidth, t + slot.measure.textHeight);
                ll += slot.measure.textWidth + gap;
            }
        }

        // With a badge, the label follows the last text; the loop above has already moved ll past
        // it.
        if (badgeVisible && this.info.labelVisible && !tagMeasure.empty) {
            t = (parentH - tagMeasure.textHeight) / 2;
            tagMeasure.bounds.set(ll, t, ll + tagMeasure.textWidth, t + tagMeasure.textHeight);
            labelBackground.setBounds(tagMeasure.bounds);
        }
    }

    /**
     * Paints the label background and text, then the slot texts, at the bounds from onLayout;
     * setWillNotDraw(false) in initViews lets this method run for a ViewGroup.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.info == null) return;

        if (this.info.labelVisible && !tagMeasure.empty
                && tagMeasure.textValue != null) {
            labelBackground.draw(canvas);
            // The baseline is the top plus padding minus the negative ascent, which keeps the
            // glyphs inside the padded box.
            canvas.drawText(tagMeasure.textValue, tagMeasure.bounds.left + tagMeasure.paddingStart,
                    tagMeasure.bounds.top + tagMeasure.paddingTop - tagFontMetrics.ascent, tagPaint);
        }

        for (Slot slot : slots) {
            if (slot.visible && !slot.measure.empty && slot.measure.textValue != null) {
                // Slot 1 uses textColor while the badge flag is set; the paint's prior color is
                // restored afterwards so the other slots keep the common color.
                if (slot.index == 1 && this.info.badgeVisible) {
                    int color = commonTxtPaint.getColor();
                    commonTxtPaint.setColor(textColor);
                    canvas.drawText(slot.measure.textValue, slot.measure.bounds.left,
                            slot.measure.bounds.top - commonFontMetrics.ascent, commonTxtPaint);
                    commonTxtPaint.setColor(color);
                } else {
                    canvas.drawText(slot.measure.textValue, slot.measure.bounds.left,
                            slot.measure.bounds.top - commonFontMetrics.ascent, commonTxtPaint);
                }
            }
        }
    }

    /**
     * Returns the child views to their state after initViews: avatar, badge and source icon hidden
     * with color filters cleared, and dislike and more shown with no click listeners. The bound
     * Info goes back into the pool, so the caller must not touch it afterwards. A second call does
     * nothing because info is then null.
     */
    public void unbindInfo() {
        if (this.info == null) return;
        if (this.avatarView.getVisibility() == View.VISIBLE) {
            this.avatarView.setVisibility(View.GONE);
            this.avatarView.setColorFilter(null);
        }
        if (this.badgeText.getVisibility() == View.VISIBLE) {
            this.badgeText.setVisibility(View.GONE);
        }
        if (this.sourceIconView.getVisibility() == View.VISIBLE) {
            this.sourceIconView.setVisibility(View.GONE);
            this.sourceIconView.setColorFilter(null);
        }
        if (this.dislikeView.getVisibility() != View.VISIBLE) {
            this.dislikeView.setVisibility(View.VISIBLE);
        }
        this.dislikeView.setOnClickListener(null);
        if (this.moreView.getVisibility() != View.VISIBLE) {
            this.moreView.setVisibility(View.VISIBLE);
        }
        this.moreView.setOnClickListener(null);
        this.info.recycle();
        this.info = null;
    }

    public void setCommonTxtColorResId(int colorResId) {
        this.commonTxtColorResId = colorResId;
    }

    public void setDislikeOnClickListener(OnClickListener listener) {
        this.dislikeView.setOnClickListener(listener);
    }

    public void setMoreActionClickListener(OnClickListener listener) {
        if (moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }

    public void setSourceIconMaxWidth(int maxWidth) {
        this.sourceIconMaxWidth = maxWidth;
    }

    public void setSourceIconHeight(int height) {
        this.sourceIconHeight = height;
    }

    public void setCommonTxtPaintTypeFace(Typeface typeface) {
        commonTxtPaint.setTypeface(typeface);
    }

    /**
     * Read only in onMeasure and onLayout, so the new gap takes effect on the next layout pass.
     */
    public void setCommonTxtGap(int gap) {
        this.gap = gap;
    }

    /**
     * Result of measureText for one text: the ellipsized string, its padded size and, after
     * onLayout, its bounds. Padding is nonzero only for the label.
     */
    private static class TextMeasure {
        boolean empty;
        String textValue;
        int paddingStart;
        int paddingTop;
        int paddingEnd;
        int paddingBottom;
        int textWidth;
        int textHeight;
        Rect bounds = new Rect();
    }

    /**
     * Pairs one TextMeasure with the visibility and raw text that bindInfo assigned to it.
     */
    private static class Slot {
        boolean visible;
        String text;
        TextMeasure measure;
        int index;

        public Slot(TextMeasure measure, int index) {
            this.measure = measure;
            this.index = index;
        }
    }
}
