package com.ss.android.article.base.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;

import com.ss.android.article.base.ui.overscroll.adapter.RecyclerViewDecorAdapter;

/**
 * Over-scroll of a horizontally scrolling view: it moves along x.
 */
public class HorizontalOverScrollDecor extends OverScrollDecor {

    public HorizontalOverScrollDecor(RecyclerViewDecorAdapter adapter, float touchDragRatioFwd,
            float touchDragRatioBck, float decelerateFactor) {
        super(adapter, touchDragRatioFwd, touchDragRatioBck, decelerateFactor);
    }

    @Override
    protected float getTouchPosition(MotionEvent event) {
        return event.getRawX();
    }

    @Override
    protected float getOffset(View view) {
        return view.getTranslationX();
    }

    @Override
    protected void setOffset(View view, float offset) {
        view.setTranslationX(offset);
    }
}
