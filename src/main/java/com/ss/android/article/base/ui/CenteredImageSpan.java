/*
 * An image span that sizes and draws its drawable so the icon sits vertically centred in the line.
 * getSize overrides the font metrics so that the line box around the baseline is about the icon's
 * height, and adds the paddings to the width. draw centres the drawable between the line's top and
 * bottom. A null drawable gives zero width and draws nothing.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CenteredImageSpan extends AppImageSpan {

    private int leftPadding = 0;
    private int rightPadding = 0;

    public CenteredImageSpan(Context ctx, int res){
        super(ctx, res);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (d != null){
            Rect rect = d.getBounds();
            if (fm != null){
                Paint.FontMetricsInt labelMetrics = paint.getFontMetricsInt();
                int labelFmHeight = labelMetrics.bottom - labelMetrics.top;
                int iconFmHeight = rect.bottom - rect.top;
                // Example: an icon 40 high and label metrics 20 high give top 15 and bottom 25.
                // The line then reaches 25 above the baseline and 15 below it, 40 in total,
                // matching the icon.
                int top = iconFmHeight/2 - labelFmHeight/4;
                int bottom = iconFmHeight/2 + labelFmHeight/4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // rightPadding only adds width; the drawing is shifted by leftPadding alone.
            return rect.width() + leftPadding + rightPadding;
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();

        if (b != null) {
            canvas.save();
            
            // Centres the drawable inside the line: with top 0, bottom 60 and drawable bounds
            // bottom 40, the drawable is moved down by 10.
            int transY = (bottom - top - b.getBounds().bottom)/2 + top;

            canvas.translate(x + leftPadding, transY);

            b.draw(canvas);
            canvas.restore();
        }
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }
}
