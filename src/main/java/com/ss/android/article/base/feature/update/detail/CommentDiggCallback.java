/*
 * Async loader callback that runs the presenter's static requestComments with the action data in
 * doInBackground, then hands the boolean result back to onCommentsLoaded.
 */
package com.ss.android.article.base.feature.update.detail;

import com.ss.android.common.loader.AsyncLoader;

class CommentDiggCallback implements AsyncLoader.Callback<Long, UpdateDetailPresenter.UpdateActionData, Void, Void, Boolean> {
    final UpdateDetailPresenter presenter;

    CommentDiggCallback(UpdateDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean doInBackground(Long id, UpdateDetailPresenter.UpdateActionData update, Void v) {
        // The Long key and the Void argument are ignored; only the action data drives the request.
        return UpdateDetailPresenter.requestComments(presenter.context, update);
    }

    @Override
    public void onPostExecute(Long id, UpdateDetailPresenter.UpdateActionData update, Void v, Void v2, Boolean success) {
        presenter.onCommentsLoaded(update, success);
    }
}
