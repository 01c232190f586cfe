/*
 * Image view that draws an optional foreground drawable over the loaded image. The foreground is
 * sized to the whole view on layout and kept in step with the view's drawable state and
 * invalidation.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.ss.android.image.AsyncImageView;

public class ForegroundImageView extends AsyncImageView
{
    private Drawable foregroundDrawable;

    public ForegroundImageView(Context context)
    {
        super(context);
    }

    protected void onDraw(Canvas canvas)
    {
        // Calls super first so the foreground is painted on top of the image.
        super.onDraw(canvas);
        if (foregroundDrawable != null)
            foregroundDrawable.draw(canvas);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are applied only on layout, so a drawable set afterwards keeps its own bounds
        // until the next layout pass.
        if (foregroundDrawable != null)
            foregroundDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setForeGroundDrawable(Drawable drawable)
    {
        // Detaches the old drawable's callback so its invalidations no longer reach this view. The
        // new drawable calls back here, and verifyDrawable accepts those calls.
        if (foregroundDrawable != null)
            foregroundDrawable.setCallback(null);
        foregroundDrawable = drawable;
        if (foregroundDrawable != null)
            foregroundDrawable.setCallback(this);
    }

    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        if ((foregroundDrawable != null) && (foregroundDrawable.isStateful()))
            foregroundDrawable.setState(getDrawableState());
    }

    protected boolean verifyDrawable(Drawable drawable)
    {
        if ((foregroundDrawable != null) && (foregroundDrawable == drawable))
            return true;
        return super.verifyDrawable(drawable);
    }
}
