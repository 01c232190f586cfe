package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.videp.R;

import java.util.LinkedList;

/**
 * Comment rows inflated ahead of time on the inflater's background thread, so the first page of
 * the message list binds without inflating on the main thread.
 */
class CachedCommentViewPool implements AsyncLayoutInflater.OnInflateFinishedListener {

    private final LinkedList<View> cachedViews = new LinkedList<>();
    private final AsyncLayoutInflater inflater;

    CachedCommentViewPool(Context context, int count) {
        inflater = new AsyncLayoutInflater(context);
        for (int i = 0; i < count; i++) {
            inflater.inflate(R.layout.view_message_comment_item, null, this);
        }
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        // Runs on the inflater's thread; a failed inflation hands in null and adds nothing.
        if (view != null) {
            synchronized (cachedViews) {
                cachedViews.add(view);
            }
        }
    }

    /**
     * A pre-inflated row, or null when none is ready yet.
     */
    View takeCachedView() {
        synchronized (cachedViews) {
            return cachedViews.poll();
        }
    }

    /**
     * Drops the rows not taken and the requests not started.
     */
    void clear() {
        inflater.cancel();
        synchronized (cachedViews) {
            cachedViews.clear();
        }
    }
}
