/*
 * Pull-to-refresh header that shows a CircleLoadingDrawable. Pull progress fills the ring,
 * refreshing starts its spin, and a reset or hiding the view stops it. The background is a themed
 * colour, resolved for night mode in setTheme. isLoadingAnimationRunning checks either the image's
 * own AnimationDrawable or the circle drawable, depending on useIntrinsicAnimation.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.videp.R;
import com.ss.android.common.ui.CircleLoadingDrawable;
import com.ss.android.theme.ThemeResources;

public class SSHeaderLayout extends com.handmark.pulltorefresh.library.internal.LoadingLayout
{

    private CircleLoadingDrawable loadingDrawable;

    public SSHeaderLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs)
    {
        super(context, mode, orientation, attrs);
        int ringColor;

        // The ring gets a fixed opaque colour only when isUgcPluginEnabled is true. Otherwise it
        // gets 0, which as an ARGB colour is fully transparent.
        if (AppData.getInstance().isUgcPluginEnabled())
        {
            ringColor = 0xffc4c4c4;
        }
        else
        {
            ringColor = 0;
        }
        loadingDrawable = new CircleLoadingDrawable(context, ringColor, 0, 0);
        headerImage.setImageDrawable(loadingDrawable);
        // The constructor applies the day colour; setTheme later swaps in the resolved one.
        UIUtils.setViewBackground(this, getResources(), R.color.ssxinmian3);
    }

    protected int getContentLayoutId(PullToRefreshBase.Orientation orientation)
    {
        return R.layout.pull_to_refresh_header_ss;
    }

    protected void pullToRefreshImpl()
    {

    }

    protected void onPullImpl(float progress)
    {
        // Each pull update sets the ring's progress from the pull fraction.
        loadingDrawable.setProgress(progress, false);
    }

    protected void refreshingImpl()
    {
        loadingDrawable.start();
    }

    @Override
    public boolean isLoadingAnimationRunning()
    {
        // When useIntrinsicAnimation is set, the image is expected to hold an AnimationDrawable;
        // the cast fails with any other drawable.
        if (useIntrinsicAnimation)
        {
            boolean running;
            if (headerImage != null && ((AnimationDrawable) headerImage.getDrawable()).isRunning())
            {
                running = true;
            }
            else
            {
                running = false;
            }
            return running;
        }
        else
        {
            // Without intrinsic animation, only the circle drawable's running flag counts; a
            // missing drawable reports false.
            return loadingDrawable != null && loadingDrawable.isRunning();
        }
    }

    protected void releaseToRefreshImpl()
    {

    }

    protected void resetImpl()
    {
        stopLoading();

    }

    /**
     * Leaves headerImage showing the circle drawable from the constructor, whatever drawable is
     * given.
     */
    public void setLoadingDrawable(Drawable drawable)
    {

    }

    @Override
    public void setTheme(boolean nightMode)
    {
        super.setTheme(nightMode);

        int xinmian3 = R.color.ssxinmian3;
        xinmian3 = ThemeResources.resolveResource(xinmian3, nightMode);
        UIUtils.setViewBackground(this, getResources(), xinmian3);
    }

    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);
        // Any non-visible state, INVISIBLE or GONE, stops the spin.
        if (visibility != View.VISIBLE)
        {
            stopLoading();
        }
    }

    private void stopLoading()
    {
        if (loadingDrawable != null)
        {
            loadingDrawable.stop();
        }
    }

}
