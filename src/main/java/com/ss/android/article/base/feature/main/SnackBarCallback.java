/*
 * Keeps the activity's page stack and snackbar area in step as pages attach and detach. Attaching
 * adds the page and sets the snackbar container's bottom margin to 0; detaching removes it and
 * restores a margin of the themed tab bar height. Open snackbars are dismissed in both cases.
 */
package com.ss.android.article.base.feature.main;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.page.Page;
import com.ss.android.article.base.page.PageAttachListener;
import com.ss.android.article.base.page.PageStack;
import com.ss.android.common.ui.SnackbarHelper;
import com.ss.android.article.videp.R;
import com.ss.android.theme.ThemeResources;

class SnackBarCallback extends PageAttachListener.PageAttachAdapter {
    final ArticleMainActivity owner;

    SnackBarCallback(ArticleMainActivity articleMainActivity) {
        owner = articleMainActivity;
    }


    @Override
    public void onPageAttached(Page aPage) {
        // A finishing or inactive activity is skipped, so nothing changes while the screen is
        // going away.
        if (!owner.isFinishing() && owner.isActive()) {
            // The page stack is updated only when the page manager really is a PageStack.
            if (PageStack.class.isInstance(owner.getPageManager())) {
                ((PageStack) owner.getPageManager()).addPage(aPage);
            }
            SnackbarHelper.dismissActivitySnackbars(owner);
            UIUtils.setLayoutMargins(owner.findViewById(R.id.snack_bar_container), 0, 0, 0, 0);
        }
    }

    @Override
    public void onPageDetached(Page aPage) {
        if (!owner.isFinishing() && owner.isActive()) {
            if (PageStack.class.isInstance(owner.getPageManager())) {
                ((PageStack) owner.getPageManager()).removePage(aPage);
            }
            SnackbarHelper.dismissActivitySnackbars(owner);
            UIUtils.setLayoutMargins(owner.findViewById(R.id.snack_bar_container), 0, 0, 0,
                    owner.getResources().getDimensionPixelSize(ThemeResources.resolveResource(R.dimen.tab_bar_height)));
        }
    }
}
