package com.ss.android.article.base.ui;

class ImeHideRunnable implements Runnable {
    final ImeFrameLayout layout;

    ImeHideRunnable(ImeFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Passes the dismissal straight to the layout's listener, if one is set.
        if (layout.imeListener != null) {
            layout.imeListener.onBackPressed();
        }
    }
}
