/*
 * A Runnable that pulls the source view up under the title: by 4dp when the title fits on one
 * line, otherwise by 15dp.
 */
package com.ss.android.article.base.feature.detail2.header;

import com.bytedance.common.utility.UIUtils;

class SofaMarginUpdater implements Runnable {

    final SofaHost sofaHost;

    SofaMarginUpdater(SofaHost sofaHost) {
        this.sofaHost = sofaHost;
    }

    @Override
    public void run() {
        // A null title view also falls to the 15dp case.
        int margin = (int) (sofaHost.titleView != null && sofaHost.titleView.getLineCount() == 1 ?
                UIUtils.dip2Px(sofaHost.context, -4) : UIUtils.dip2Px(sofaHost.context, -15));
        UIUtils.updateLayoutMargin(sofaHost.sourceView, -3, margin, -3, -3);
    }
}
