/*
 * Draws one line of text with up to four optional drawables arranged as a cross: left and right
 * drawables flank a central column holding the top drawable, the text and the bottom drawable.
 * Attributes are read before initPaint, so the paint picks up the XML text size and colour.
 * onMeasure ellipsizes the text to the width left after padding and side drawables, and stores the
 * content, column and row sizes. onLayout uses those sizes plus gravity to fix the content origin
 * and the central offsets, and onDraw translates there and paints each part. Setters request
 * layout only when asked, so until then the drawn geometry and text stay those of the last
 * measure.
 */
package com.ss.android.article.base.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

public class DrawableButton extends View{

    private Drawable drawableLeft;
    private Drawable drawableRight;
    private Drawable drawableTop;
    private Drawable drawableBottom;

    private Context context;

    /**
     * Gap between a drawable and the text, added only when the text is non-empty.
     */
    private int drawablePadding;

    /**
     * Placement of the whole content block, read in onLayout and changed only through setGravity.
     */
    private int gravity = Gravity.CENTER;

    private String text;

    private ColorStateList textColor;

    private int textSize;

    /**
     * Pixel width of the ellipsis character, passed to the ellipsizing helper.
     */
    private int ellipsisWidth;

    private int minWidth;
    private int minHeight;

    private Paint paint;
    private Paint.FontMetricsInt fontMetrics;
    /**
     * The text actually drawn, produced in onMeasure. It is null before the first measure, and
     * onDraw skips it then.
     */
    private String ellipsizedText;

    //Content area dimensions (without padding)
    private int contentWidth;
    private int contentHeight;

    private int textWidth;
    private int textHeight;

    /**
     * True for null or empty text; in that case the drawables get no drawablePadding.
     */
    private boolean emptyText;

    /**
     * Top-left corner of the content block in view coordinates, set from gravity in onLayout.
     */
    private int contentLeft;
    private int contentTop;

    /**
     * Width of the central column (widest of the text and the top/bottom drawables) and height of
     * the central row (tallest of the text and the left/right drawables).
     */
    private int maxDrawableWidth;
    private int maxDrawableHeight;
    /**
     * Distance from the content origin to the central row and to the central column. Each is the
     * top drawable height or the left drawable width, plus padding when there is text.
     */
    private int topOffset;
    private int leftOffset;

    /**
     * Without attributes, textSize stays 0 and textColor stays null, so the paint keeps its
     * default colour.
     */
    public DrawableButton(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public DrawableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initPaint();
    }

    public DrawableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DrawableButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        readAttributes(attrs);
        initPaint();
    }

    /**
     * Uses only the default colour of the state list, so the text colour does not follow pressed
     * or other states.
     */
    private void initPaint() {
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        if (textColor != null) {
            paint.setColor(textColor.getDefaultColor());
        }
        fontMetrics = paint.getFontMetricsInt();
        ellipsisWidth = UIUtils.floatToInt(paint.measureText(String.valueOf('\u2026')));
    }

    /**
     * Walks only the attributes actually present. Each drawable is bounded to its intrinsic size
     * at the origin, because onDraw positions it by translating the canvas. Each also gets this
     * view as callback, so its invalidations redraw the view.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableButton, 0, 0);
        int index;
        int N = a.getIndexCount();
        for (int i=0; i<N; i++) {
            index = a.getIndex(i);
            if (index == R.styleable.DrawableButton_drawableLeft) {
                drawableLeft = a.getDrawable(index);
                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                drawableLeft.setCallback(this);
            } else if (index == R.styleable.DrawableButton_drawableRight) {
                drawableRight = a.getDrawable(index);
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
                drawableRight.setCallback(this);
            } else if (index == R.styleable.DrawableButton_drawableTop) {
                drawableTop = a.getDrawable(index);
                drawableTop.setBounds(0, 0, drawableTop.getIntrinsicWidth(), drawableTop.getIntrinsicHeight());
                drawableTop.setCallback(this);
            } else if (index == R.styleable.DrawableButton_drawableBottom) {
                drawableBottom = a.getDrawable(index);
                drawableBottom.setBounds(0, 0, drawableBottom.getIntrinsicWidth(), drawableBottom.getIntrinsicHeight());
                drawableBottom.setCallback(this);
            } else if (index == R.styleable.DrawableButton_text) {
                text = (String)a.getText(index);
                // emptyText is kept in step with text here and in setText.
                emptyText = text == null || text.length() == 0;
            } else if (index == R.styleable.DrawableButton_drawablePadding) {
                drawablePadding = a.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.DrawableButton_textColor) {
                textColor = a.getColorStateList(index);
            } else if (index == R.styleable.DrawableButton_txtSize) {
                // 24 px is the fallback only when the value cannot be read as a dimension.
                textSize = a.getDimensionPixelSize(index, 24);
            } else if (index == R.styleable.DrawableButton_minWidth) {
                minWidth = a.getDimensionPixelSize(index, 0);
            } else if (index == R.styleable.DrawableButton_minHeight) {
                minHeight = a.getDimensionPixelSize(index, 0);
            }
        }
        a.recycle();
    }

    /**
     * For width, the text gets the spec size minus horizontal padding, side drawables and their
     * padding, and is ellipsized to fit; the column width is the widest of the text and the
     * top/bottom drawables. Height mirrors this with the top/bottom drawables and the tallest of
     * the text and side drawables. Example: no padding, a 16px left drawable, 8px padding and 40px
     * text give width 64.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //********************** width *********************
        //available width for text
        int availableTextWidth = MeasureSpec.getSize(widthMeasureSpec);
        //Unconstrained width
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // No limit, so the text is shortened only when the spec gives a size.
            availableTextWidth = Integer.MAX_VALUE;
        }

        int paddingAndDrawables = getPaddingLeft() + getPaddingRight();
        if (drawableLeft != null) {
            if (!emptyText) {
                paddingAndDrawables += drawablePadding;
            }
            paddingAndDrawables += drawableLeft.getIntrinsicWidth();
        }
        if (drawableRight != null) {
            if (!emptyText) {
                paddingAndDrawables += drawablePadding;
            }
            paddingAndDrawables += drawableRight.getIntrinsicWidth();
        }
        availableTextWidth -= paddingAndDrawables;
        // The helper returns its result through the shared UIUtils.ellipsisResult, so text and
        // width are copied out immediately.
        UIUtils.ellipsizeText(text, availableTextWidth, paint, ellipsisWidth, UIUtils.ellipsisResult);
        ellipsizedText = UIUtils.ellipsisResult.text;
        textWidth = UIUtils.ellipsisResult.width;

        int potentialMaxDrawableWidth = textWidth;
        if (drawableTop != null) {
            potentialMaxDrawableWidth = Math.max(potentialMaxDrawableWidth, drawableTop.getIntrinsicWidth());
        }
        if (drawableBottom != null) {
            potentialMaxDrawableWidth = Math.max(potentialMaxDrawableWidth, drawableBottom.getIntrinsicWidth());
        }

        int measuredWidth = paddingAndDrawables + potentialMaxDrawableWidth;
        maxDrawableWidth = potentialMaxDrawableWidth;
        // contentWidth subtracts the padding again, since onLayout and onDraw work in content
        // coordinates.
        contentWidth = measuredWidth - getPaddingLeft() - getPaddingRight();

        //******************* height ****************************
        int paddingAndDrawablesHeight = getPaddingTop() + getPaddingBottom();
        if (drawableTop != null) {
            if (!emptyText) {
                paddingAndDrawablesHeight += drawablePadding;
            }
            paddingAndDrawablesHeight += drawableTop.getIntrinsicHeight();
        }
        if (drawableBottom != null) {
            if (!emptyText) {
                paddingAndDrawablesHeight += drawablePadding;
            }
            paddingAndDrawablesHeight += drawableBottom.getIntrinsicHeight();
        }
        // Text box height from the int font metrics: descent minus the negative ascent.
        int potentialMaxDrawableHeight = fontMetrics.descent - fontMetrics.ascent;
        textHeight = potentialMaxDrawableHeight;
        if (drawableLeft != null) {
            potentialMaxDrawableHeight = Math.max(potentialMaxDrawableHeight, drawableLeft.getIntrinsicHeight());
        }
        if (drawableRight != null) {
            potentialMaxDrawableHeight = Math.max(potentialMaxDrawableHeight, drawableRight.getIntrinsicHeight());
        }
        int measuredHeight = paddingAndDrawablesHeight + potentialMaxDrawableHeight;
        maxDrawableHeight = potentialMaxDrawableHeight;
        contentHeight = measuredHeight - getPaddingBottom() - getPaddingTop();

        // resolveSize respects the spec, but the minimums are applied afterwards, so they can
        // exceed an exact spec.
        int resolvedWidth = resolveSize(measuredWidth, widthMeasureSpec);
        int resolvedHeight = resolveSize(measuredHeight, heightMeasureSpec);

        setMeasuredDimension(Math.max(minWidth, resolvedWidth), Math.max(minHeight, resolvedHeight));
    }

    /**
     * Chooses the content origin from gravity and derives the offsets of the central row and
     * column. The order of tests matters: LEFT and RIGHT contain the CENTER_HORIZONTAL bit, and
     * TOP and BOTTOM contain the CENTER_VERTICAL bit, so edges must be tested before centres. The
     * default Gravity.CENTER masks only to the two centre values, giving (width - contentWidth) /
     * 2 and (height - contentHeight) / 2.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            contentLeft = getPaddingLeft();
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            contentLeft = width - contentWidth - getPaddingRight();
        } else if ((gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            contentLeft = (width - contentWidth) / 2;
        } else {
            contentLeft = getPaddingLeft();
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            contentTop = getPaddingTop();
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            contentTop = height - contentHeight - getPaddingBottom();
        } else if ((gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            contentTop = (height - contentHeight) / 2;
        } else {
            contentTop = getPaddingTop();
        }
        topOffset = 0;
        if (drawableTop != null) {
            topOffset += drawableTop.getIntrinsicHeight();
            if (!emptyText) {
                topOffset += drawablePadding;
            }
        }
        leftOffset = 0;
        if (drawableLeft != null) {
            leftOffset += drawableLeft.getIntrinsicWidth();
            if (!emptyText) {
                leftOffset += drawablePadding;
            }
        }
    }

    /**
     * Keeps the background stretched to the full new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
        }
    }

    /**
     * Forwards the view's state to each stateful drawable so that pressed and similar states show.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] myDrawableState = getDrawableState();
        if (myDrawableState != null) {
            if (drawableLeft != null && drawableLeft.isStateful()) {
                drawableLeft.setState(myDrawableState);
            }
            if (drawableRight != null && drawableRight.isStateful()) {
                drawableRight.setState(myDrawableState);
            }
            if (drawableTop != null && drawableTop.isStateful()) {
                drawableTop.setState(myDrawableState);
            }
            if (drawableBottom != null && drawableBottom.isStateful()) {
                drawableBottom.setState(myDrawableState);
            }
        }
    }

    /**
     * Lets the four drawables invalidate this view through the callbacks set on them.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == drawableLeft || who == drawableRight
                || who == drawableTop || who == drawableBottom
                || super.verifyDrawable(who);
    }

    /**
     * Everything is drawn relative to the content origin, and each drawable gets its own
     * save/restore so its translation does not leak. Side drawables are centred vertically in the
     * central row, and top and bottom drawables horizontally in the central column. The right and
     * bottom drawables are pinned to the far edges of the content block.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(contentLeft, contentTop);
        if (drawableLeft != null) {
            canvas.save();
            canvas.translate(0, topOffset + (maxDrawableHeight - drawableLeft.getIntrinsicHeight()) / 2);
            drawableLeft.draw(canvas);
            canvas.restore();
        }
        if (drawableRight != null) {
            canvas.save();
            canvas.translate(contentWidth - drawableRight.getIntrinsicWidth(),
                    topOffset + (maxDrawableHeight - drawableRight.getIntrinsicHeight()) / 2);
            drawableRight.draw(canvas);
            canvas.restore();
        }
        if (drawableTop != null) {
            canvas.save();
            canvas.translate(leftOffset + (maxDrawableWidth - drawableTop.getIntrinsicWidth()) / 2,
                    0);
            drawableTop.draw(canvas);
            canvas.restore();
        }
        if (drawableBottom != null) {
            canvas.save();
            canvas.translate(leftOffset + (maxDrawableWidth - drawableBottom.getIntrinsicWidth()) / 2,
                    contentHeight - drawableBottom.getIntrinsicHeight());
            drawableBottom.draw(canvas);
            canvas.restore();
        }
        if (ellipsizedText != null) {
            // The text is centred in the column and the row. y is a baseline, so the negative
            // ascent is subtracted. Example: topOffset 20, row 24, text 16 and ascent -13 give 20
            // + 4 + 13 = 37.
            canvas.drawText(ellipsizedText,
                    leftOffset + (maxDrawableWidth - textWidth) / 2,
                    topOffset + (maxDrawableHeight - textHeight) / 2 - fontMetrics.ascent,
                    paint);
        }

        canvas.restore();
    }

    public Drawable getDrawableLeft() {
        return drawableLeft;
    }

    /**
     * Passing the same drawable does nothing. The old drawable is detached from this view's
     * callbacks, and the new one gets intrinsic bounds, the callback and the current drawable
     * state. Without relayout, the sizes from the last measure stay in use.
     */
    public void setDrawableLeft(Drawable drawableLeft, boolean relayout) {
        if (drawableLeft != this.drawableLeft) {
            if (this.drawableLeft != null) {
                this.drawableLeft.setCallback(null);
            }
            this.drawableLeft = drawableLeft;
            if (this.drawableLeft != null) {
                this.drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                this.drawableLeft.setCallback(this);
                this.drawableLeft.setState(getDrawableState());
            }
            if (relayout) {
                requestLayout();
            }
        }
    }

    public Drawable getDrawableRight() {
        return drawableRight;
    }

    public Drawable getDrawableTop() {
        return drawableTop;
    }

    public Drawable getDrawableBottom() {
        return drawableBottom;
    }

    public String getText() {
        return text;
    }

    public void setText(String text, boolean relayout) {
        // Compares by value through StringUtils.equal. The drawn string is the ellipsized copy
        // made in onMeasure, so new text appears only after a measure pass, which relayout=true
        // requests.
        if (!StringUtils.equal(text, this.text)) {
            this.text = text;
            emptyText = this.text == null || this.text.length() == 0;
            if (relayout) {
                requestLayout();
            }
        }
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Gravity is applied in onLayout, hence the layout request.
     */
    public void setGravity(int gravity, boolean relayout) {
        if (gravity != this.gravity) {
            this.gravity = gravity;
            if (relayout) {
                requestLayout();
            }
        }
    }

    public int getDrawablePadding() {
        return drawablePadding;
    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Minimums are applied at the end of onMeasure.
     */
    public void setMinWidth(int minWidth, boolean relayout) {
        if (minWidth != this.minWidth) {
            this.minWidth = minWidth;
            if (relayout) {
                requestLayout();
            }
        }
    }

    public int getMinHeight() {
        return minHeight;
    }
}
