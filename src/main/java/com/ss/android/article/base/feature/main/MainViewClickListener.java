/*
 * Sends any click on the view it is attached to into the host activity's handleTabClick, passing
 * that view.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

class MainViewClickListener implements View.OnClickListener {

    final ArticleMainActivity host;

    MainViewClickListener(ArticleMainActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.handleTabClick(v);
    }
}
