package com.ss.android.article.base.ui.overscroll.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Tells an over-scroll decor whether its RecyclerView stands at either end of its content, in
 * the direction of its layout.
 */
public class RecyclerViewDecorAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollHorizontally(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollHorizontally(1);
    }
}
