/*
 * Closes the category screen when its view is clicked, by passing the click to the activity's
 * back-press handling.
 */
package com.ss.android.article.base.feature.category.activity;

import android.view.View;

class CategoryActivityClickListener implements View.OnClickListener {

    final CategoryActivity activity;

    CategoryActivityClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
