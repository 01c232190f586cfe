/*
 * Posted after a click so that the binder's itemCallback rebinds the stored position and redraws
 * the row in its pending state.
 */
package com.ss.android.article.base.feature.message;

class CommentItemChangedRunnable implements Runnable{
    final CommentItemBinder adapter;
    final int position;
    CommentItemChangedRunnable(CommentItemBinder adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.itemCallback.notifyItemChanged(position);
    }
}
