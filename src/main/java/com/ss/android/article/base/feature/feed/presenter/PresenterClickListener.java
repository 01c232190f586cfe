package com.ss.android.article.base.feature.feed.presenter;

import android.view.View;

import com.ss.android.article.base.settings.AppData;

class PresenterClickListener implements View.OnClickListener {

    final FeedTemplatePresenter presenter;

    PresenterClickListener(FeedTemplatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Records the last-read click, shows the divider again on the cell before it, then passes
        // the click on.
        AppData.getInstance3().getPresenterInstance().onLastReadClick(presenter.categoryName);
        if (presenter.cellBeforeDivider != null) {
            presenter.cellBeforeDivider.hideBottomDivider = false;
        }
        if (presenter.outerClickListener != null) {
            presenter.outerClickListener.onClick(v);
        }
    }
}
