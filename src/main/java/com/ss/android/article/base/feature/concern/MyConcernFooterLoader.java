/*
 * Runnable posted by showError() that adds a "no more" footer to the list. It inflates the hint
 * layout with the list's parent used only for layout params (not attached), sets the text for fans
 * (type 2) or for follows (any other type), adds the view as a footer and marks the adapter as
 * having no more pages.
 */
package com.ss.android.article.base.feature.concern;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.videp.R;

class MyConcernFooterLoader implements Runnable {
    final MyConcernDetailActivity activity;

    MyConcernFooterLoader(MyConcernDetailActivity myConcernDetailActivity) {
        activity = myConcernDetailActivity;
    }

    @Override
    public void run() {
        // Passing attachToRoot false returns the inflated view unattached, so the adapter can add
        // it as a footer.
        View progressView = activity.getLayoutInflater().inflate(R.layout.not_loading,
                (ViewGroup) activity.recyclerView.getParent(), false);
        String noMoreReminder = activity.listType == 2 ? activity.getString(R.string.no_more_fans)
                : activity.getString(R.string.no_more_concern);
        ((TextView) progressView.findViewById(R.id.hint)).setText(noMoreReminder);
        activity.adapter.addFooterView(progressView);
        // Marks the adapter as having no more pages once the footer is in place.
        activity.adapter.setHasMore(false);
    }
}
