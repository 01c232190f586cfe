/*
 * Forwards a click to the delete view's back listener, passing its title bar instead of the
 * clicked view; nothing happens when no listener is set.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class DeleteViewClickListener implements View.OnClickListener {

    final DeleteView deleteView;

    DeleteViewClickListener(DeleteView deleteView) {
        this.deleteView = deleteView;
    }

    @Override
    public void onClick(View v) {

        if (deleteView.backClickListener != null) {
            deleteView.backClickListener.onClick(deleteView.titleBar);
        }

    }

}
