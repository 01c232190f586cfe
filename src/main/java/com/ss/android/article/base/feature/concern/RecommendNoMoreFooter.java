/*
 * Runnable posted by showError() that adds a footer with the fixed "no more recommendations" text
 * and marks the adapter as having no more pages. The list's parent only supplies layout params for
 * the inflated view, which is not attached to it.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.videp.R;

class RecommendNoMoreFooter implements Runnable {
    final RecommendConcernActivity activity;

    RecommendNoMoreFooter(RecommendConcernActivity recommendConcernActivity) {
        activity = recommendConcernActivity;
    }

    @Override
    public void run() {
        View progressView = activity.getLayoutInflater().inflate(R.layout.not_loading,
                (ViewGroup) activity.recyclerView.getParent(), false);
        String noMoreReminder = activity.getString(R.string.no_more_recommend);
        ((TextView) progressView.findViewById(R.id.hint)).setText(noMoreReminder);
        activity.adapter.addFooterView(progressView);
        // Called after the footer is added, marking that no further pages are expected.
        activity.adapter.setHasMore(false);
    }
}
