/*
 * Subscribes the activity's category to the home feed on click. It marks the category id as
 * highlighted, tells listeners the categories changed, hides the subscribe bar, shows a success
 * toast and logs an enter event labelled "add".
 */
package com.ss.android.article.base.feature.category.activity;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.videp.R;

class SubscribeClickListener implements View.OnClickListener {

    final CategoryActivity activity;

    SubscribeClickListener(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.categoryManager.setCategoryHighlight(activity.category.id, true);
        activity.categoryManager.notifyCategoriesChanged();
        activity.subscribeLayout.setVisibility(View.GONE);
        UIUtils.showToast(activity, 0, R.string.subscribe_category_to_index_success);

        activity.sendEnterEvent("add");
    }
}
