package com.ss.android.common.ui.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws the list divider, or a given drawable, after each child and reserves the same space in the
 * offsets.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int orientation = LinearLayout.HORIZONTAL;

    private Drawable divider;

    private int dividerPadding;

    private boolean skipHeaderFooter;

    /**
     * A resource id of zero or less falls back to the theme's listDivider.
     */
    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        if (drawableRes <= 0) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            a.recycle();
        } else {
            divider = ContextCompat.getDrawable(context, drawableRes);
        }
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != LinearLayout.HORIZONTAL && orientation != LinearLayout.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        if (divider == null) {
            return;
        }

        // The divider spans the parent's inner width, minus dividerPadding on each side.
        final int left = parent.getPaddingLeft() + dividerPadding;
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerPadding;
        final int dHeight = divider.getIntrinsicHeight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (skipHeaderFooter && isHeaderOrFooter(parent, params.getViewAdapterPosition())) {
                continue;
            }

            // It is drawn just below the child's bottom margin.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        if (divider == null) {
            return;
        }
        final int top = parent.getPaddingTop() + dividerPadding;
        final int bottom = parent.getHeight() - parent.getPaddingBottom()  - dividerPadding;
        // The divider's intrinsic height is used as the horizontal width here, while
        // getItemOffsets reserves getIntrinsicWidth.
        final int dWidth = divider.getIntrinsicHeight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (skipHeaderFooter && isHeaderOrFooter(parent, params.getViewAdapterPosition())) {
                continue;
            }

            final int left = child.getRight() + params.rightMargin;
            final int right = left + dWidth;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Only ExtendRecyclerView knows which rows are headers or footers, so any other parent reports
     * false.
     */
    private boolean isHeaderOrFooter(RecyclerView parent, int adapterPosition) {
        boolean headerOrFooter = false;
        if (parent instanceof ExtendRecyclerView) {
            ExtendRecyclerView extendParent = (ExtendRecyclerView) parent;
            if (extendParent.isHeaderPosition(adapterPosition) || extendParent.isFooterPosition(adapterPosition)) {
                headerOrFooter = true;
            }
        }
        return headerOrFooter;
    }

    /**
     * Header and footer rows get no space when they are skipped.
     */
    @Override
    public void getItemOffsets(Rect outRect, int adapterPosition, RecyclerView parent) {
        if (skipHeaderFooter && isHeaderOrFooter(parent, adapterPosition)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
