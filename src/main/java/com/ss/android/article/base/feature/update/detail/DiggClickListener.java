/*
 * Click listener for one digger in the update detail header that logs "click_digger" and opens
 * that user's profile with source "detdig", reaching the presenter through the holder.
 */
package com.ss.android.article.base.feature.update.detail;

import android.view.View;

import com.ss.android.article.base.feature.update.model.UpdateUser;

class DiggClickListener implements View.OnClickListener {
    final UpdateDetailPresenter.UpdateDetailHolder presenter;
    final UpdateUser data;

    DiggClickListener(UpdateDetailPresenter.UpdateDetailHolder holder, UpdateUser user) {
        presenter = holder;
        data = user;
    }

    @Override
    public void onClick(View button) {
        presenter.presenter.logEvent("click_digger");
        presenter.presenter.appData.openUserProfile(presenter.presenter.activity, data.userId, data.screenName, data.avatarUrl, "detdig", true);
    }
}
