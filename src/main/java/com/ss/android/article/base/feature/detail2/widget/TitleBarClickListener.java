/*
 * Dispatches clicks that reach onThrottledClick by view id. Back, more, close-all-webpage and
 * info-back go to the title bar's child-view callback, while the author avatar goes to its title
 * bar listener. Each target is null-checked, so an unset callback makes that click a no-op, and
 * unmatched ids are ignored.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

import com.ss.android.account.validation.ThrottledClickListener;
import com.ss.android.article.videp.R;

class TitleBarClickListener extends ThrottledClickListener {

    final DetailTitleBar titleBar;

    TitleBarClickListener(DetailTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onThrottledClick(View v) {

        int viewId = v.getId();
        if (viewId == R.id.back) {
            if (titleBar.childViewClickCallback != null) {
                titleBar.childViewClickCallback.onBackClicked();
            }
        } else if (viewId == R.id.top_more_title) {
            if (titleBar.childViewClickCallback != null) {
                titleBar.childViewClickCallback.onMoreClicked();
            }
        } else if (viewId == R.id.original_author_avatar) {
            if (titleBar.titleBarListener != null) {
                titleBar.titleBarListener.onAction();
            }
        } else if (viewId == R.id.close_all_webpage) {
            if (titleBar.childViewClickCallback != null) {
                titleBar.childViewClickCallback.onCloseAllWebpageClicked();
            }
        } else if (viewId == R.id.info_back) {
            if (titleBar.childViewClickCallback != null) {
                titleBar.childViewClickCallback.onInfoBackClicked();
            }
        }

    }

}
