/*
 * Runnable posted by showEmpty() that adds the "no more" footer to the list. The text is the fans
 * wording for type 2 lists and the follows wording for any other type. After the footer is added,
 * the adapter is marked as having no more pages.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.videp.R;

class MyConcernNoMoreFooter implements Runnable {
    final MyConcernDetailActivity activity;

    MyConcernNoMoreFooter(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void run() {
        // Inflates without attaching; the parent only supplies layout params for the footer view.
        View progressView = activity.getLayoutInflater().inflate(R.layout.not_loading,
                (ViewGroup) activity.recyclerView.getParent(), false);
        String noMoreReminder = activity.listType == 2 ? activity.getString(R.string.no_more_fans)
                : activity.getString(R.string.no_more_concern);
        ((TextView) progressView.findViewById(R.id.hint)).setText(noMoreReminder);
        activity.adapter.addFooterView(progressView);
        // Set after the footer is added, to mark that no further pages are expected.
        activity.adapter.setHasMore(false);
    }
}
