/*
 * A TextureView that records the display's pixel width and height from the resources'
 * DisplayMetrics when built, and logs them when Logger.debug() is on. Its attach, detach and
 * size-change overrides only call TextureView.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;

import com.bytedance.common.utility.Logger;

public class TextureVideoView extends TextureView{

    /**
     * Both values are read once at construction and are not refreshed if the display metrics later
     * change.
     */
    private int screenHeight;
    private int screenWidth;
    private final String tag = "TextureVideoView";
    private Context context;

    public TextureVideoView(Context context) {
        // Passes null attributes, so only the two-argument constructor runs initScreenSize.
        this(context,null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    private void initScreenSize(Context context) {
        this.context = context;
        DisplayMetrics mDisplayMetrics = this.context.getResources().getDisplayMetrics();
        screenHeight = mDisplayMetrics.heightPixels;
        // heightPixels and widthPixels are in pixels, not dp.
        screenWidth = mDisplayMetrics.widthPixels;
        if (Logger.debug()) {
            Logger.d(tag, "TextureVideoView Is Showing! Width: " + screenWidth + ", height: " + screenHeight);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
