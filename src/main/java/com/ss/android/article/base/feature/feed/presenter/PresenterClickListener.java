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
        // Clears the category's last-read mark, shows the divider again on the cell before it, then
        // passes the click on.
        AppData.getInstance().getPresenterInstance().clearLastRead(presenter.categoryName);
        if (presenter.cellBeforeDivider != null) {
            presenter.cellBeforeDivider.hideBottomDivider = false;
        }
        if (presenter.outerClickListener != null) {
            presenter.outerClickListener.onClick(v);
        }
    }
}
