/*
 * ViewGroup that lays out children left to right and wraps to a new row when the next child does
 * not fit the remaining width. onMeasure measures each child and stores its position in the left
 * and top of its FlowLayoutParams. With centering on, it shifts each finished row right by half
 * its leftover space. onLayout places children at the stored positions with their measured size.
 * Spacing and centering come from XML attributes.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.videp.R;

import java.util.ArrayList;
import java.util.Iterator;

public class WrapLineFlowLayout extends ViewGroup {
    protected int hSpacing = 0;
    protected int vSpacing = 0;
    protected final boolean alignCenter;
    /**
     * Params of the current row, kept only when centering, so the row can be shifted once it is
     * complete.
     */
    final ArrayList<FlowLayoutParams> lineParams = new ArrayList();

    public WrapLineFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WrapLineFlowLayout, defStyle, 0);
        this.hSpacing = a.getDimensionPixelOffset(R.styleable.WrapLineFlowLayout_hSpacing, 0);
        this.vSpacing = a.getDimensionPixelOffset(R.styleable.WrapLineFlowLayout_vSpacing, 0);
        this.alignCenter = a.getBoolean(R.styleable.WrapLineFlowLayout_alignCenter, false);
        a.recycle();
        // Negative spacing from XML is clamped to zero.
        if (this.hSpacing < 0) {
            this.hSpacing = 0;
        }

        if (this.vSpacing < 0) {
            this.vSpacing = 0;
        }

    }

    public WrapLineFlowLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public WrapLineFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Mode 0 is UNSPECIFIED; the width is then taken as 0, which leaves no usable room and
        // sends every child down the zero-size branch.
        int measureWidth = widthMode == 0 ? 0 : widthSize;
        int measureWidthAvaiable = measureWidth - this.getPaddingLeft() - this.getPaddingRight();
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop();
        // Holds the left padding and serves as the x where each new row starts.
        int width = this.getPaddingLeft();
        int itemCount = this.getChildCount();
        int maxHeight = 0;
        this.lineParams.clear();
        int space = measureWidthAvaiable;

        for (int i = 0; i < itemCount; ++i) {
            View view = this.getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();
            // With no horizontal room, every child is measured as 0 by 0 and placed at the current
            // top-left, and no rows are built.
            if (measureWidthAvaiable <= 0) {
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
                params.left = left;
                params.top = top;
            } else {
                // WRAP_CONTENT widths may use the full row width, MATCH_PARENT takes exactly the
                // space left in the current row, and fixed widths are exact. WRAP_CONTENT heights
                // are unconstrained and MATCH_PARENT heights become 0.
                view.measure(params.width == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(measureWidthAvaiable, MeasureSpec.AT_MOST) : (params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(space, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)), params.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : (params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)));
                // A child wider than the remaining space starts a new row below the tallest child
                // of this row plus vSpacing. For the first child of a row, maxHeight is 0, so it
                // stays on the current top.
                if (view.getMeasuredWidth() > space) {
                    top = maxHeight > 0 ? this.vSpacing + maxHeight + top : top;
                    if (this.alignCenter && space > 1 && !this.lineParams.isEmpty()) {
                        // E.g. 40 pixels left over shifts each child in the row 20 to the right; a
                        // leftover of 0 or 1 leaves the row as it is.
                        int offset = space / 2;

                        FlowLayoutParams param;
                        for (Iterator it = this.lineParams.iterator(); it.hasNext(); param.left += offset) {
                            param = (FlowLayoutParams) it.next();
                        }
                    }

                    this.lineParams.clear();
                    left = width;
                    maxHeight = 0;
                    space = measureWidthAvaiable;
                }

                params.left = left;
                params.top = top;
                if (this.alignCenter) {
                    this.lineParams.add(params);
                }

                // Each child advances by its width plus hSpacing, so the space left also loses the
                // spacing after the row's last child. E.g. with 200 available and children of 50
                // and 60 at spacing 10, space becomes 70 and the centering offset is 35.
                int step = view.getMeasuredWidth() + this.hSpacing;
                left += step;
                space -= step;
                if (view.getMeasuredHeight() > maxHeight) {
                    maxHeight = view.getMeasuredHeight();
                }
            }
        }

        // The last row never triggers a wrap, so it is centered here.
        if (this.alignCenter && space > 1 && !this.lineParams.isEmpty()) {
            int offset = space / 2;

            FlowLayoutParams param;
            for (Iterator it = this.lineParams.iterator(); it.hasNext(); param.left += offset) {
                param = (FlowLayoutParams) it.next();
            }
        }

        // top becomes the bottom of the last row.
        if (maxHeight > 0) {
            top += maxHeight;
        }

        // -2147483648 is AT_MOST, which caps the content height at the given size. EXACTLY uses
        // the given size, and UNSPECIFIED uses the content height. The width is the spec size, or
        // 0 when unspecified.
        this.setMeasuredDimension(measureWidth, heightMode == 0 ? top + this.getPaddingBottom() : (heightMode == -2147483648 ? Math.min(heightSize, top + this.getPaddingBottom()) : heightSize));
    }

    protected void onLayout(boolean changed, int l, int t, int rt, int b) {
        int count = this.getChildCount();

        for (int i = 0; i < count; ++i) {
            View view = this.getChildAt(i);
            FlowLayoutParams params = (FlowLayoutParams) view.getLayoutParams();
            // Positions come from onMeasure, already in this layout's coordinates with padding
            // included.
            view.layout(params.left, params.top, params.left + view.getMeasuredWidth(), params.top + view.getMeasuredHeight());
        }

    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return this.createDefaultLayoutParams();
    }

    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return this.createLayoutParams(attrs);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return this.copyLayoutParams(p);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // For any other params type, the framework converts it through generateLayoutParams, which
        // keeps only width and height.
        return p instanceof FlowLayoutParams;
    }

    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(this.getContext(), attrs);
    }

    protected FlowLayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        // Other fields of the source are not carried over; left and top start at 0.
        return new FlowLayoutParams(p.width, p.height);
    }

    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Written by onMeasure and read by onLayout, so they hold valid positions only after a
         * measure pass.
         */
        public int left;
        public int top;

        public FlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
