/*
 * Click listener that hides the activity's offline guide, letting the user close the tip before
 * its timer does.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

class ShowTipClickListener implements View.OnClickListener {
    final ArticleMainActivity owner;

    ShowTipClickListener(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void onClick(View v) {
        owner.hideOfflineGuide();
    }
}
