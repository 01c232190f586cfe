/*
 * Web view that reports its vertical scroll position to at most one ScrollListener after every
 * scroll change.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.newmedia.webview.SSWebView;

public class ScrollWebView extends SSWebView {

    private ScrollListener scrollListener;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes getScrollY rather than the parameters, so the listener sees only the current
            // vertical offset.
            scrollListener.onScrolled(this.getScrollY());
        }
    }

    public interface ScrollListener {

        void onScrolled(int y);

    }


    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnScrollChangeListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


}
