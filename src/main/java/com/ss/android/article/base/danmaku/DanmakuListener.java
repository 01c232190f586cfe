/*
 * Callbacks through which danmaku code queries its host and notifies it: whether it is attached,
 * its RecyclerView, item clicks, scroll offsets and visibility changes. The nested adapter answers
 * with false, null or does nothing for every call, so a subclass overrides only the callbacks it
 * needs.
 */
package com.ss.android.article.base.danmaku;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.article.base.feature.model.Article;

public interface DanmakuListener {

    boolean isAttached();

    RecyclerView getRecyclerView();

    boolean onItemClicked(View view, Article model);

    void onOffsetChanged(int offsetX, int offsetY);

    void onVisibilityChanged(boolean visible);

    class DanmakuListenerAdapter implements DanmakuListener {

        @Override
        public boolean isAttached() {
            return false;
        }

        @Override
        public RecyclerView getRecyclerView() {
            return null;
        }

        @Override
        public boolean onItemClicked(View view, Article model) {
            return false;
        }

        @Override
        public void onOffsetChanged(int offsetX, int offsetY) {

        }

        @Override
        public void onVisibilityChanged(boolean visible) {

        }
    }
}
