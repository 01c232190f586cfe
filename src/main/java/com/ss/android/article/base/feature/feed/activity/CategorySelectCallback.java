/*
 * Routes a sub-category click from an ArticleFeedFragment according to the mode given at
 * construction. Mode 0 switches the fragment to the clicked category and refreshes it in place.
 * Mode 1 opens CategoryActivity with the key and display name as extras. Any other mode ignores
 * the click.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Intent;

import com.ss.android.article.base.feature.category.SubCategoryList;
import com.ss.android.article.base.feature.category.activity.CategoryActivity;

class CategorySelectCallback implements SubCategoryList.OnSubCategoryClickListener {

    final ArticleFeedFragment activity;
    final int type;

    CategorySelectCallback(ArticleFeedFragment activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onSubCategoryClick(String key, String name) {
        if (type == 0) {
            activity.switchCategory(key);
            activity.refreshOnTabSwitch();
        } else if (type == 1) {
            Intent intent = new Intent(activity.getContext(), CategoryActivity.class)
                    .putExtra("category", key)
                    .putExtra("name", name);
            activity.startActivity(intent);
        }
    }
}
