/*
 * Watches a Page's slide layout. When the layout stops being slideable and the last reported
 * progress was at least 1.0, the page closes as a swipe back, unless its backPressHandler handles
 * the press.
 */
package com.ss.android.article.base.page;

import android.view.View;

import com.ss.android.common.ui.view.ScalableCanvasView;

class SlideListener
        implements ScalableCanvasView.SlideListener
{

     SlideListener(Page page)
    {
        fullyOpen = false;
        this.page = page;
    }

    @Override
    public void onSlide(View view, float progress)
    {
        fullyOpen = ((double)progress) >= 1.0D;
    }

    @Override
    public void onSlideStateChanged(View view, boolean slideable)
    {
        if (fullyOpen && slideable == false)
        {
            // Cleared first so that a repeated state change cannot close the page twice.
            fullyOpen = false;
            if (page.backPressHandler == null || !page.backPressHandler.handleBackPress())
            {
                page.slideFinished = true;
                page.onSwipeBack();
            }
        }
    }

    private boolean fullyOpen;
    final Page page;
}
