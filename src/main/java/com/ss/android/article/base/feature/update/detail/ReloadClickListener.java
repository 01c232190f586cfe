/*
 * Click listener for the reload control of an update detail holder; a tap calls the owning
 * presenter's retryLoad through the holder.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final UpdateDetailPresenter.UpdateDetailHolder presenter;

    ReloadClickListener(UpdateDetailPresenter.UpdateDetailHolder holder) {
        presenter = holder;
    }

    @Override
    public void onClick(View button) {
        presenter.presenter.retryLoad();
    }
}
