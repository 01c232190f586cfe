package com.ss.android.common.ui.view.recyclerview.divider;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable along one side of a list child, just outside its margins: lines take
 * the drawable's intrinsic height, columns its intrinsic width.
 */
public class DividerHelper {

    /**
     * A line under the child, as wide as the child with its margins (rows of a list).
     */
    public static void drawHorizontal(Canvas canvas, Drawable divider, View child, RecyclerView.LayoutParams params) {
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin;
        int top = child.getBottom() + params.bottomMargin;
        draw(canvas, divider, left, top, right, top + divider.getIntrinsicHeight());
    }

    /**
     * A line under a grid cell that also runs under the column to its right, so the corners meet.
     */
    public static void drawBottom(Canvas canvas, Drawable divider, View child, RecyclerView.LayoutParams params) {
        int left = child.getLeft() - params.leftMargin;
        int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
        int top = child.getBottom() + params.bottomMargin;
        draw(canvas, divider, left, top, right, top + divider.getIntrinsicHeight());
    }

    /**
     * A column left of a grid cell (the first of a row), down to the line under it.
     */
    public static void drawLeft(Canvas canvas, Drawable divider, View child, RecyclerView.LayoutParams params) {
        int right = child.getLeft() - params.leftMargin;
        int top = child.getTop() - params.topMargin;
        int bottom = child.getBottom() + params.bottomMargin + divider.getIntrinsicHeight();
        draw(canvas, divider, right - divider.getIntrinsicWidth(), top, right, bottom);
    }

    /**
     * A column right of a grid cell.
     */
    public static void drawRight(Canvas canvas, Drawable divider, View child, RecyclerView.LayoutParams params) {
        int left = child.getRight() + params.rightMargin;
        int top = child.getTop() - params.topMargin;
        int bottom = child.getBottom() + params.bottomMargin;
        draw(canvas, divider, left, top, left + divider.getIntrinsicWidth(), bottom);
    }

    private static void draw(Canvas canvas, Drawable divider, int left, int top, int right, int bottom) {
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
    }
}
