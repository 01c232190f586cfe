/*
 * Routes a long press on a title bar view to the address-edit callback with that view, and always
 * reports the long press as consumed.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class TitleBarLongClickListener implements View.OnLongClickListener {

    final DetailTitleBar titleBar;

    TitleBarLongClickListener(DetailTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public boolean onLongClick(View v) {

        if (titleBar.childViewClickCallback != null) {
            titleBar.childViewClickCallback.onAddressEditClicked(v);
        }
        return true;
    }

}
