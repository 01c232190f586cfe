/*
 * Off the main thread, runs CommentFetchTask.fetchComments with the loader's application context
 * and the CommentRequest. It then reports the request and its Boolean outcome to onStatusLoaded if
 * the listener is still reachable.
 */
package com.ss.android.article.base.feature.detail.presenter;

import com.ss.android.common.loader.AsyncLoader;

class ArticleStatusCallback implements AsyncLoader.Callback<String, CommentRequest, Void, Void, Boolean> {
    final ArticleDetailLoader presenter;

    ArticleStatusCallback(ArticleDetailLoader presenter) {
        this.presenter = presenter;
    }

    @Override
    public Boolean doInBackground(String id, CommentRequest request, Void aVoid) {
        return CommentFetchTask.fetchComments(presenter.context, request);
    }

    @Override
    public void onPostExecute(String id, CommentRequest request, Void aVoid, Void aVoid2, Boolean success) {
        ArticleDetailLoader.ArticleDetailListener detailListener = presenter.listener.get();
        if (detailListener != null) {
            detailListener.onStatusLoaded(request, success);
        }
    }
}
