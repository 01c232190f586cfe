/*
 * Passes a click on the error view straight to its retry listener along with the clicked view, and
 * ignores the click when no retry listener is set.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class DetailErrorViewClickListener implements View.OnClickListener {

    final DetailErrorView detailErrorView;

    DetailErrorViewClickListener(DetailErrorView detailErrorView) {
        this.detailErrorView = detailErrorView;
    }

    @Override
    public void onClick(View v) {

        if (detailErrorView.retryClickListener != null) {
            detailErrorView.retryClickListener.onClick(v);
        }

    }

}
