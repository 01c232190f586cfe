/*
 * Adds a "no more recommendations" footer to the activity's list adapter and turns off load-more,
 * working on the activity's recyclerView and adapter fields directly.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.videp.R;

/**
 * 显示没有更多推荐的提示
 */
class NoMoreRecommendRunnable implements Runnable {
    final RecommendConcernActivity activity;

    NoMoreRecommendRunnable(RecommendConcernActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passing the RecyclerView's parent with attachToRoot false gives the footer layout params
        // from that parent but does not add it there, so the adapter can take it as a footer.
        View itemView = this.activity.getLayoutInflater()
                .inflate(R.layout.not_loading, (ViewGroup) this.activity.recyclerView.getParent(), false);
        TextView textview = (TextView) itemView.findViewById(R.id.hint);
        textview.setText(this.activity.getString(R.string.no_more_recommend));
        this.activity.adapter.addFooterView(itemView);
        this.activity.adapter.setLoadMoreEnabled(false);
    }
}
