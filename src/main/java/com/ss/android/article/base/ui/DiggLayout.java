/*
 * Shows a toggle made of a CheckableView child plus a text label that this group paints itself
 * with its own Paint, not as a child view. init reads XML attributes, creates and pre-measures the
 * image child, and colours everything through applyNightMode. setColors, onDiggClick and
 * setSelected all call applyNightMode again. onMeasure adds the child's stored measured size to
 * the cached text size for the configured drawable location; onLayout places the child and stores
 * the text origin in textX/textY, which onDraw then uses. Taps flip the selected state unless the
 * child is still locked, and may pass the tap position to an optional DiggAnimationView.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

public class DiggLayout extends ViewGroup{

    /**
     * Values of the type attribute. BIG gives 10sp text with 1dp drawable padding, and NORMAL
     * gives 12sp with 4dp. NORMAL is also used when the view is built without attributes.
     */
    private static final int DL_TYPE_BIG = 1;
    private static final int DL_TYPE_NORMAL = 2;

    /**
     * Raw pixel offsets, not dp, subtracted from the image bottom to place the text baseline under
     * GRAVITY_001 text gravity. 8 is used on screens at least MIN_WIDTH wide and 5 otherwise.
     */
    private static final int BOTTOM_MARGIN_5 = 5;
    private static final int BOTTOM_MARGIN_8 = 8;

    /**
     * Values of childGravity and textGravity. In onLayout, GRAVITY_100 aligns to the top padding,
     * GRAVITY_001 to the bottom padding and GRAVITY_010 centres vertically. GRAVITY_CENTER also
     * centres the image-plus-text group horizontally, but only when the drawable is on the left.
     */
    private static final int GRAVITY_100 = 1;
    private static final int GRAVITY_010 = 2;
    private static final int GRAVITY_001 = 3;
    private static final int GRAVITY_CENTER = 4;

    // Where the digg drawable sits relative to the text
    private static final int LOCATION_LEFT = 0;
    /**
     * LOCATION_RIGHT shares the measuring rule with LOCATION_LEFT, but has its own layout branch
     * that centres text and image as one row.
     */
    private static final int LOCATION_RIGHT = 1;
    private static final int LOCATION_TOP = 2;
    private static final int LOCATION_BOTTOM = 3;

    /**
     * Screen width threshold, compared with UIUtils.getScreenWidth, that chooses BOTTOM_MARGIN_8
     * over BOTTOM_MARGIN_5.
     */
    private static final int MIN_WIDTH = 480;
    /**
     * Background resource id from bgResDay. 0 means the attribute was absent, and applyNightMode
     * then leaves the background untouched.
     */
    private int backgroundRes;
    private boolean selected;
    private boolean nightMode;
    /**
     * These are colour resource ids, not colour values: applyNightMode resolves the current one
     * for the theme and passes it to Resources.getColor.
     */
    private int selectedColor;
    private int unselectedColor;
    private float textSize;
    private float drawablePadding;
    private int type = DL_TYPE_NORMAL;
    /**
     * The only child of this group. Its measured size is set by explicit measure calls in init and
     * setDrawableRes, because onMeasure reads that size without measuring the child.
     */
    private CheckableView diggImageView;

    /**
     * Optional external view for the larger tap animation. It may stay null, and every use is
     * guarded.
     */
    private DiggAnimationView diggAnimationView;

    private String text = "";
    private Paint paint;
    /**
     * Metrics of paint at its current text size, used for textHeight and baseline offsets. ascent
     * is negative, so subtracting it moves a baseline down.
     */
    Paint.FontMetrics fontMetrics;

    private float textHeight;
    private float textWidth;
    /**
     * Text origin for drawText, recomputed on every onLayout. textY is a baseline, not a top edge.
     */
    private float textX;
    private float textY;

    private int childGravity = GRAVITY_010;
    /**
     * One of the LOCATION_ values, defaulting to 0 (LOCATION_LEFT). Any other value makes
     * onMeasure size only from the minimums and the spec, and onLayout leaves the child and the
     * text origin where they were.
     */
    private int drawableLocation;
    private int textGravity;
    private int layoutWidth;
    private int layoutHeight;
    private AppData config;
    private int textColor;

    /**
     * Lower bounds in pixels from XML, applied in onMeasure under every spec mode.
     */
    private int minimumWidth;
    private int minimumHeight;
    private Resources resources;
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private int resolvedBackground;
    private boolean allowRepeat = false;//用户是否可以连点 ... ...if true, 会多次回调

    private android.view.ViewGroup.LayoutParams layoutParams;

    public DiggLayout(Context context) {
        this(context, null);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiggLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Called by every constructor, and the order of steps matters. The Paint must exist before
     * applyNightMode colours it. The child must be added and measured before the first onMeasure
     * reads its size. nightMode is still false here, so the child starts with day resources.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        config = AppData.getInstance();
        resources = context.getResources();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        diggImageView = new CheckableView(context);
        setClipToPadding(false);
        setClipChildren(false);
        setWillNotDraw(false);
        diggImageView.setResIds(R.drawable.digup_video_pressed,R.drawable.digup_video_normal, nightMode);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(attrs != null) {
            // Attributes override the defaults only when the view is inflated from XML; defStyle
            // is passed as the default style attribute.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DiggLayout, defStyle, 0);
            type = ta.getInt(R.styleable.DiggLayout_type, DL_TYPE_NORMAL);
            // Any type other than BIG or NORMAL leaves textSize and drawablePadding at zero,
            // unless dl_txtsize and dl_drawablePadding below supply them.
            switch (type) {
                case DL_TYPE_BIG:
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
                    drawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
                    break;
                case DL_TYPE_NORMAL:
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
                    drawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                    break;
            }
            childGravity = ta.getInt(R.styleable.DiggLayout_childGravity, GRAVITY_010);
            textGravity = ta.getInt(R.styleable.DiggLayout_textGravity, GRAVITY_010);
            minimumWidth = (int) ta.getDimension(R.styleable.DiggLayout_minimumWidth, 0);
            minimumHeight = (int) ta.getDimension(R.styleable.DiggLayout_minimumHeight, 0);
            backgroundRes = ta.getResourceId(R.styleable.DiggLayout_bgResDay, 0);
            drawableLocation = ta.getInt(R.styleable.DiggLayout_drawableLocation, 0);
            // Explicit sizes win over the type defaults, because those defaults are passed in as
            // fallback values.
            textSize = ta.getDimension(R.styleable.DiggLayout_dl_txtsize, textSize);
            drawablePadding = ta.getDimension(R.styleable.DiggLayout_dl_drawablePadding, drawablePadding);

            ta.recycle();
        } else {
            switch (type) {
                case DL_TYPE_BIG:
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, displayMetrics);
                    drawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);
                    break;
                case DL_TYPE_NORMAL:
                    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
                    drawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
                    break;
            }
        }

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(diggImageView, layoutParams);
        // UNSPECIFIED with size 0 lets the child report its natural size, which onMeasure and
        // onLayout later read.
        diggImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                              MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        paint.setTextSize(textSize);
        fontMetrics = paint.getFontMetrics();
        // Default text colour resources; setColors replaces them.
        selectedColor = R.color.ssxinzi4;
        unselectedColor = R.color.ssxinzi3;
        applyNightMode(nightMode);
    }

    /**
     *设置字体颜色，和文字对应
     * @param selected 选中
     * @param un_selected 未选中
     */
    public void setColors(int selected, int un_selected) {
        selectedColor = selected;
        unselectedColor = un_selected;
        applyNightMode(nightMode);
    }

    /**
     * 设置创建大动画的view
     * @param diggView 大动画
     */
    public void setDiggAnimationView(DiggAnimationView diggView) {
        diggAnimationView = diggView;
    }

    /**
     * Looks up the string and applies the setText(String) rules, so an empty resource string keeps
     * the old text.
     */
    public void setText(int strId) {
        setText(resources.getString(strId));
    }

    /**
     * Null or empty input is ignored, so the label cannot be cleared this way. The method caches
     * the text width and the full ascent-to-descent height from the current paint before
     * requesting layout, since onMeasure uses only these cached values.
     */
    public void setText(String txt) {
        if(!TextUtils.isEmpty(txt)) {
            text = txt;
            textWidth = paint.measureText(txt);
            textHeight = fontMetrics.descent - fontMetrics.ascent;
            requestLayout();
        }
    }

    /**
     * Updates the paint and its metrics, then requests layout. The cached textWidth and textHeight
     * are recomputed only in setText.
     */
    public void setTextSize(float size) {
        if(paint != null) {
            paint.setTextSize(size);
            fontMetrics = paint.getFontMetrics();
            requestLayout();
        }
    }

    public void setDrawablePadding(float padding) {
        drawablePadding = padding;
        requestLayout();
    }

    /**
     * Programmatic tap that runs the same path as a click, with the image view as anchor and fixed
     * origin values 4 and 2.
     */
    public void digg() {
        onDiggClick(diggImageView, 4, 2);
    }

    /**
     * The tap is ignored while the image view is locked, for a null view, or when already selected
     * with repeats off. Every accepted call starts the child's hide animation. The external
     * animation view receives the tap position only on a change from unselected to selected. The
     * flag flips afterwards, and applyNightMode recolours the text to match.
     */
    public void onDiggClick(View view, float oringinX, float orginY) {
        if (isAnimating() || view == null || (!allowRepeat && selected)) {
            return;
        }
        diggImageView.startHideAnimation();

        if(diggAnimationView != null && !selected) {
            diggAnimationView.onPositionChanged(view, oringinX, orginY);
        } else {
            Logger.d("DiggLayout", "onDiggClick, diggAnimationView is null");
        }
        selected = !selected;
        applyNightMode(nightMode);
    }

    /**
     * Sets the state without any animation, pushes it to the child, and recolours the text.
     */
    @Override
    public void setSelected(boolean select) {
        selected = select;
        diggImageView.setSelected(selected);
        applyNightMode(nightMode);
    }

    /**
     * A locked image view counts as animating; onDiggClick rejects taps while it is.
     */
    boolean isAnimating(){
        return diggImageView.isLocked();
    }

    /**
     * Re-measures the child at once because onMeasure only reads its stored measured size. It then
     * requests layout so the new size takes effect.
     */
    public void setDrawableRes(int res, int nightRes, boolean night) {
        if (diggImageView != null) {
            diggImageView.setResIds(res, nightRes,night);
            diggImageView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                                  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            requestLayout();
        }
    }

    /**
     * Picks the colour resource for the current selection, resolves it for the theme and sets it
     * on paint. The background is replaced only when backgroundRes is positive. If theme
     * resolution returns the same id, the drawable is set directly; otherwise the resolved
     * resource is used. The child and the optional animation view are themed as well, and
     * invalidate repaints the text.
     */
    public void applyNightMode(boolean night) {
        nightMode = night;
        textColor = ThemeResources.resolveResource(selected ? selectedColor : unselectedColor, nightMode);
        paint.setColor(resources.getColor(textColor));
        if (backgroundRes > 0) {
            resolvedBackground = ThemeResources.resolveResource(backgroundRes, nightMode);
            if (resolvedBackground == backgroundRes) {
                setBackgroundDrawable(getResources().getDrawable(resolvedBackground));
            } else {
                setBackgroundResource(resolvedBackground);
            }
        }

        diggImageView.refreshDrawables(night);
        if(diggAnimationView != null) {
            diggAnimationView.applyTheme(night);
        }
        invalidate();
    }
    
    /**
     * Content size comes from the child's stored measured size and the cached text size. Side by
     * side (left or right), the widths and drawablePadding are added, and the height is the taller
     * of the padded image and the bare text. Stacked (top or bottom), the width is the wider of
     * the two, and the heights plus padding are added. Example, left case with zero padding, a
     * 20px image, 4px padding and 30px text: width 54.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;
        switch (drawableLocation) {
            case LOCATION_LEFT:
            case LOCATION_RIGHT:
                width = (int) (getPaddingLeft() + diggImageView.getMeasuredWidth() + drawablePadding
                        + textWidth + getPaddingRight());
                height = (int) Math.max(getPaddingTop() + diggImageView.getMeasuredHeight() + getPaddingBottom(), textHeight);
                break;
            case LOCATION_TOP:
            case LOCATION_BOTTOM:
                width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(diggImageView.getMeasuredWidth(), textWidth));
                height = (int) (getPaddingTop() + getPaddingBottom() + drawablePadding + textHeight + diggImageView.getMeasuredHeight());
                break;
        }
        // AT_MOST only enforces the minimum, so the result may exceed the limit. EXACTLY and
        // UNSPECIFIED take the largest of content, minimum and spec size.
        if(specModeHeight == MeasureSpec.AT_MOST) {
            height = Math.max(height, minimumHeight);
        } else {
            height = Math.max(Math.max(height, minimumHeight), specHeightSize);
        }
        if (specModeWidth == MeasureSpec.AT_MOST) {
            width = Math.max(width, minimumWidth);
        } else {
            width = Math.max(Math.max(width, minimumWidth), specWidthSize);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Places the child and computes the text origin for the current drawable location, using the
     * cached text sizes and the child's measured size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutHeight = b - t;
        layoutWidth = r - l;
        switch (drawableLocation) {
            case LOCATION_LEFT: {
                int left = getPaddingLeft();
                int top = 0;
                switch (childGravity) {
                    case GRAVITY_100:
                        top = getPaddingTop();
                        break;
                    case GRAVITY_001:
                        top = layoutHeight - getPaddingBottom() - diggImageView.getMeasuredHeight();
                        break;
                    case GRAVITY_010:
                        // Example: a layout height of 40, no padding and a 20px image give top 10.
                        top = getPaddingTop() + (layoutHeight - getPaddingBottom() - getPaddingTop() - diggImageView.getMeasuredHeight()) / 2;
                        break;
                    case GRAVITY_CENTER:
                        // Centres the whole image, padding and text group between the horizontal
                        // paddings.
                        int contentWidth = (int) (diggImageView.getMeasuredWidth() + drawablePadding + textWidth);
                        left = getPaddingLeft() + (layoutWidth - getPaddingLeft() - getPaddingRight() - contentWidth) / 2;
                        top = getPaddingTop() + (layoutHeight - getPaddingBottom() - getPaddingTop() - diggImageView.getMeasuredHeight()) / 2;
                        break;
                }
                diggImageView.layout(left, top, left + diggImageView.getMeasuredWidth(),
                        top + diggImageView.getMeasuredHeight());
                switch (textGravity) {
                    case GRAVITY_001:
                        int bottomMargin;
                        if (UIUtils.getScreenWidth(getContext()) >= MIN_WIDTH) {
                            bottomMargin = BOTTOM_MARGIN_8;
                        } else {
                            bottomMargin = BOTTOM_MARGIN_5;
                        }
                        textY = top + diggImageView.getMeasuredHeight() - bottomMargin;
                        break;
                    case GRAVITY_010:
                    default:
                        // Baseline that centres the text on the image. With top 10, image 20,
                        // ascent -12 and descent 4: textY = 10 + 10 + 4 = 24.
                        textY = top + diggImageView.getMeasuredHeight() / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
                        break;
                }
                textX = left + diggImageView.getMeasuredWidth() + drawablePadding;
                break;
            }
            // Image and text are stacked in one column. The group is centred vertically unless
            // gravity pins it, and each part is centred horizontally across the full width,
            // without padding.
            case LOCATION_TOP:
            case LOCATION_BOTTOM: {
                int childTop = 0;
                switch (childGravity) {
                    case GRAVITY_100:
                        childTop = getPaddingTop();
                        break;
                    case GRAVITY_001:
                        childTop = layoutHeight - getPaddingBottom() - (int) textHeight -
                                (int) drawablePadding - diggImageView.getMeasuredHeight();
                        break;
                    case GRAVITY_010:
                    case GRAVITY_CENTER:
                        childTop = (layoutHeight - (int) textHeight - (int) drawablePadding - diggImageView.getMeasuredHeight()) / 2;
                        break;
                }
                int imageLeft = (layoutWidth - diggImageView.getMeasuredWidth()) / 2;
                textX = (layoutWidth - textWidth) / 2;
                // Top puts the image first, with the baseline one ascent below the image plus
                // padding. Bottom puts the text first and moves the image down by the text height
                // plus padding.
                if (drawableLocation == LOCATION_TOP) {
                    diggImageView.layout(imageLeft, childTop, imageLeft +  diggImageView.getMeasuredWidth(),
                            childTop + diggImageView.getMeasuredHeight());
                    textY = childTop + drawablePadding + diggImageView.getMeasuredHeight() - fontMetrics.ascent;
                } else {
                    textY = childTop - fontMetrics.ascent;
                    childTop = childTop + (int) textHeight + (int) drawablePadding;
                    diggImageView.layout(imageLeft, childTop, imageLeft + diggImageView.getMeasuredWidth(),
                            childTop + diggImageView.getMeasuredHeight());
                }
                break;
            }
            // Text then image in one row, centred horizontally as a group. Both are centred
            // vertically inside a band as tall as the taller of them.
            case LOCATION_RIGHT: {
                textX = (layoutWidth - textWidth - drawablePadding - diggImageView.getMeasuredWidth()) / 2;
                int textHeightInt = (int) textHeight;
                int height = Math.max(textHeightInt, diggImageView.getMeasuredHeight());
                int top = 0;
                switch (childGravity) {
                    case GRAVITY_100:
                        top = getPaddingTop();
                        break;
                    case GRAVITY_001:
                        top = layoutHeight - getPaddingBottom() - height;
                        break;
                    case GRAVITY_010:
                    case GRAVITY_CENTER:
                        top = (layoutHeight - height) / 2;
                        break;
                }
                int imageLeft = (int) (textX + textWidth + drawablePadding);
                int imageTop = top + (height - diggImageView.getMeasuredHeight()) / 2;
                diggImageView.layout(imageLeft, imageTop, imageLeft + diggImageView.getMeasuredWidth(),
                        imageTop + diggImageView.getMeasuredHeight());
                // Centres the text box in the band: band top plus (band - textHeight) / 2, minus
                // the negative ascent to reach the baseline.
                textY = top + (height - textHeight) / 2 - fontMetrics.ascent;
                break;
            }
        }
    }

    /**
     * Only the label is painted here, because the child draws itself. textX and textY come from
     * the last onLayout.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, textX, textY, paint);
        }
    }
}
