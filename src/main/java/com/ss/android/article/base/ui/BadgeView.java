/*
 * Shows either a count badge or, for count -10, a small filled circle. A ColorDrawable background
 * is not drawn; its color instead tints both the badge drawable and the circle's paint. setCount
 * switches between the badge drawable and no background, and onDraw paints the circle using the
 * size cached in onSizeChanged.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.MathUtils;
import com.ss.android.common.util.ViewUtils;

/**
 * 显示红色背景，数字最多显示到99，
 * count = -10 时显示实心圆点。
 */
public class BadgeView extends AppCompatTextView {

    private Drawable badgeBackground;
    private int count;
    private Paint paint;
    private int radius;
    private int backgroundColor;
    private int width;
    private int height;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextSize(11);
        radius = ViewUtils.dpToPx(3F);
        // badgeBackground and paint are created before any background call below, because the
        // overridden setBackgroundDrawable tints them.
        badgeBackground = getResources().getDrawable(R.drawable.bg_tag_view_red);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // A color may already be held if the superclass constructor applied a color background
        // through the override. Otherwise the red default is used.
        if (backgroundColor == 0) {
            backgroundColor = getResources().getColor(R.color.material_red2);
        }
        final Drawable background= getBackground();
        if (background instanceof ColorDrawable) {
            setBackgroundDrawable(background);
        }else if(background == null){
            // With no background, setBackgroundColor wraps the color in a ColorDrawable that goes
            // through the override, tinting the badge and paint.
            setBackgroundColor(backgroundColor);
        }
        // Twice the 3dp radius as minimum size leaves room for the circle.
        setMinWidth(radius * 2);
        setMinHeight(radius * 2);
        setIncludeFontPadding(false);
    }


    public void setCount(int count) {
        this.count = count;
        if(this.count == -10){
            UIUtils.setViewVisibility(this,View.VISIBLE);
            // With the background cleared, only the circle drawn in onDraw shows.
            super.setBackgroundDrawable(null);
            setText("");
        }else {
            // Counts are clamped to 0..99; zero or negative hides the badge, as a cleared tab
            // (setTabBadge(position, 0)) has nothing to show.
            int clampText = MathUtils.clamp(count, 0, 99);
            UIUtils.setText(this, clampText > 0 ? clampText + "" : "");
            UIUtils.setViewVisibility(this, clampText > 0 ? View.VISIBLE : View.GONE);
            super.setBackgroundDrawable(badgeBackground);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // SRC_IN keeps the drawable's shape but replaces its color. The null checks matter because
        // this can run from the superclass constructor before those fields are set.
        if (background instanceof ColorDrawable) {
            backgroundColor = ((ColorDrawable)background).getColor();
            if (badgeBackground != null)
                badgeBackground.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
            if (paint != null)
                paint.setColor(backgroundColor);
        }else{
            super.setBackgroundDrawable(background);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is centred with the 3dp radius and drawn before the text, so it sits
        // underneath it.
        if (count == -10) {
            if (width > 0 && height > 0) {
                canvas.drawCircle(width / 2, height / 2, radius, paint);
            }
        }
        super.onDraw(canvas);
    }
}
