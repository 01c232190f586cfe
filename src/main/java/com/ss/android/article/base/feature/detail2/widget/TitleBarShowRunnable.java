/*
 * Makes the title bar's close-all-webpage button visible when run; it holds no state other than
 * the title bar.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.view.View;

class TitleBarShowRunnable implements Runnable {

    final DetailTitleBar titleBar;

    TitleBarShowRunnable(DetailTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void run() {
        titleBar.closeAllWebpageButton.setVisibility(View.VISIBLE);
    }

}
