/*
 * A ViewGroup that lays out thumbnails in a grid. onMeasure computes each child's size and stores
 * its top-left position in the child's GridLayoutParams; onLayout only applies those positions
 * with the measured sizes. Cells are square and sized from the screen width, four children form
 * two rows of two, and a single child is sized from the aspect ratio given to setImageSize.
 * Spacing, column count and maximum widths come from attributes and dimension resources read in
 * the constructor. setTotalMargin and setImageSize take effect at the next measure.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.videp.R;

public class ThumbGridLayout extends ViewGroup {
    
    public static class GridLayoutParams extends ViewGroup.LayoutParams{
        
        public GridLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
        
        public GridLayoutParams(int w, int h){
            super(w,h);
        }
        
        /**
         * Written by onMeasure and read by onLayout; these are offsets inside this view and
         * already include the padding.
         */
        public int                          left;
        public int                          top;
        
    }
    
    /**
     * onMeasure and onLayout cast every child's params to GridLayoutParams, so these overrides
     * give that type to children added from XML or from code.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GridLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return newDefaultGridParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createGridParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return toGridParams(p);
    }
    
    int verticalSpacing = 0;
    int horizontalSpacing = 0;
    int columnCount = 0;
    int multiThumbMaxWidth = 0;
    int singleThumbMaxWidth = 0;
    /**
     * Horizontal space outside the grid, subtracted from the screen width before the cells are
     * sized.
     */
    int totalMargin = 0;
    int screenWidth = 0;
    int imageWidth = 0;
    int imageHeight = 0;
    
    public ThumbGridLayout(Context c) {
        this(c, null);
    }

    public ThumbGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }
    
    public void setTotalMargin(int total) {
        this.totalMargin = total;
    }

    public ThumbGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThumbGridLayout, defStyle, 0);
        
        verticalSpacing = a.getDimensionPixelOffset(R.styleable.ThumbGridLayout_thumbVSpacing, 0);
        horizontalSpacing = a.getDimensionPixelOffset(R.styleable.ThumbGridLayout_thumbHSpacing, 0);
        // The default is 3 columns. Negative spacings are clamped to 0 below, and a negative
        // column count falls back to 3.
        columnCount = a.getInt(R.styleable.ThumbGridLayout_thumbColumn, 3);
        a.recycle();
        
        if(verticalSpacing < 0){
            verticalSpacing = 0;
        }
        if(horizontalSpacing < 0){
            horizontalSpacing = 0;
        }
        if(columnCount < 0){
            columnCount = 3;
        }
        
        final Resources r = context.getResources();
        singleThumbMaxWidth = r.getDimensionPixelOffset(R.dimen.single_thumb_max_width);
        multiThumbMaxWidth = r.getDimensionPixelOffset(R.dimen.multi_thumb_max_width);
        // The default margin is five horizontal paddings plus one avatar size; setTotalMargin can
        // replace it.
        totalMargin = r.getDimensionPixelOffset(R.dimen.horizontal_padding) 
                        * 5 + r.getDimensionPixelOffset(R.dimen.update_avatar_size);
        screenWidth = r.getDisplayMetrics().widthPixels;
        if (totalMargin < 0) {
            totalMargin = 0;
        }
        if (multiThumbMaxWidth < 0) {
            // Falls back to 180 pixels when the resource resolves to a negative value.
            multiThumbMaxWidth = 180;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        int positionX = paddingLeft;
        int positionY = paddingTop;
        
        if(widthMode == MeasureSpec.UNSPECIFIED){
            widthSize = 0;
        }
        // The grid cell side is always a third of the screen width left after the margin and two
        // gaps, capped at multiThumbMaxWidth. For example, with a screen of 1080, a margin of 200
        // and spacing of 10: (1080 - 200 - 20) / 3 = 286.
        final int childWidthSize = Math.min((screenWidth - totalMargin - horizontalSpacing * 2) / 3, multiThumbMaxWidth);
        
        int colCount = columnCount;
        int childWidth = childWidthSize;
        int childHeight = childWidthSize;
        
        final int childCount = getChildCount();
        // Four thumbnails use two columns, giving a 2 by 2 block instead of a row of 3 and a row
        // of 1.
        if (childCount == 4) {
            colCount = 2;
        }
        // A single thumbnail with a known image size is width min(screenWidth / 2,
        // singleThumbMaxWidth) and its scaled side is at least a third of that. Landscape example,
        // width 540 and an 800x400 image: height = max(180, 400*540/800 = 270) = 270. For a
        // 400x800 portrait image the sides swap: width 270, height 540.
        if (childCount == 1 && imageWidth > 0 && imageHeight > 0) {
            childWidth = Math.min(screenWidth / 2, singleThumbMaxWidth);
            int height = childWidth / 3;
            if (imageWidth >= imageHeight) {
                height = Math.max(height, imageHeight * childWidth / imageWidth);
                childHeight = height;
            } else if (imageWidth < imageHeight) {
                height = Math.max(height, imageWidth * childWidth / imageHeight);
                childHeight = childWidth;
                childWidth = height;
            }
            
        }
        final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        final int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        int maxCount = 0;   
        int measureHeight = childHeight;
        // Positions are assigned row by row. verticalSpacing is added before each row after the
        // first, and a full row moves down by the height of the child that completed it.
        for(int i = 0; i < childCount; i++){
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            child.measure(childWidthSpec, childHeightSpec);
            measureHeight = child.getMeasuredHeight();
            
            if(i > 0 && maxCount == 0){
                positionY += verticalSpacing;
            }
            
            lp.left = positionX;
            lp.top = positionY;
            
            if(++maxCount >= colCount){
                positionX = paddingLeft;
                positionY += measureHeight;
                maxCount = 0;
                measureHeight = 0;
            }else{
                positionX += horizontalSpacing + childWidth;
            }
        }
        // 最后一行未排满时补上该行高度
        if(measureHeight > 0){
            positionY += measureHeight;
        }
        // Width is taken from the spec as given, or 0 when unspecified. Height is the content
        // height plus bottom padding, limited by an AT_MOST size or replaced by an EXACTLY size.
        final int useWidth = widthSize;
        final int useHeight;
        
        if(heightMode == MeasureSpec.UNSPECIFIED){
            useHeight = positionY + paddingBottom;
        }else if(heightMode == MeasureSpec.AT_MOST){
            useHeight = Math.min(heightSize, positionY + paddingBottom);
        }else{
            useHeight = heightSize;
        }
        setMeasuredDimension(useWidth, useHeight);
    }
    
    /**
     * Relies on the positions stored by the latest onMeasure; l, t, r and b are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for(int i = 0; i < childCount;i++){
            View child = getChildAt(i);
            GridLayoutParams lp = (GridLayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }
    
    protected GridLayoutParams newDefaultGridParams() {
        return new GridLayoutParams(GridLayoutParams.WRAP_CONTENT, GridLayoutParams.WRAP_CONTENT);
    }
    
    public GridLayoutParams createGridParams(AttributeSet attrs) {
        return new GridLayoutParams(getContext(), attrs);
    }
    
    protected GridLayoutParams toGridParams(LayoutParams p) {
        return new GridLayoutParams(p.width, p.height);
    }
}
