package com.ss.android.article.base.feature.update.detail;

class ResumeRefreshTask extends com.ss.android.common.app.LifeCycleMonitor.Stub {
    final CommentDetailDialog view;

    ResumeRefreshTask(CommentDetailDialog dialog) {
        super();
        view = dialog;
    }

    @Override
    public void onResume() {
        // Refreshing on resume is left to the dialog; when it reports nothing to refresh, the
        // state is left as it is.
        if (!view.shouldRefresh())
            return;
        view.showState(-1, false);
    }
}
