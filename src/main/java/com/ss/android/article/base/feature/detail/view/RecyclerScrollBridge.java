/*
 * A scroll listener that fires its ActionCallback, such as ScrollbarAwakener, on every
 * RecyclerView scroll step.
 */
package com.ss.android.article.base.feature.detail.view;

import android.support.v7.widget.RecyclerView;

class RecyclerScrollBridge extends RecyclerView.OnScrollListener {
    final DetailScrollView scrollView;
    final ActionCallback callback;
    
    RecyclerScrollBridge(DetailScrollView scrollView, ActionCallback callback) {
        this.scrollView = scrollView;
        this.callback = callback;
    }
    
    @Override
    public void onScrolled(RecyclerView recyclerView, int scrollX, int scrollY) {
        super.onScrolled(recyclerView, scrollX, scrollY);
        // With a null callback, the listener does nothing beyond the base call.
        if(this.callback != null)
            this.callback.onTriggered();
    }
}
