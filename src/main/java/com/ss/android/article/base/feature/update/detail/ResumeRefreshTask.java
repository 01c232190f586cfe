package com.ss.android.article.base.feature.update.detail;

class ResumeRefreshTask extends com.ss.android.common.app.LifeCycleMonitor.Stub {
    final CommentDetailDialog view;

    ResumeRefreshTask(CommentDetailDialog dialog) {
        super();
        view = dialog;
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when its activity goes is dismissed with -1 and no slide-out
        // (logged as "close_key"), as StructuredInfoDialog's ActivityCallback does.
        if (!view.isShowing())
            return;
        view.dismissInternal(-1, false);
    }
}
