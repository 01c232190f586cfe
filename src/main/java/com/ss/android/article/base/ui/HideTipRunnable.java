/*
 * Detaches an ArrowTipsView from its parent; ArrowTipsView.hide posts this to the main handler
 * when fading out.
 */
package com.ss.android.article.base.ui;

import com.bytedance.common.utility.UIUtils;

class HideTipRunnable implements Runnable {

    final ArrowTipsView view;

    HideTipRunnable(ArrowTipsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        UIUtils.removeFromParent(view);
    }
}
