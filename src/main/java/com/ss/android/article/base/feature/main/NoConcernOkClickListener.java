/*
 * Passes a click on the panel's OK button to NoConcernPanel.onOkClick, which checks state before
 * calling the listener.
 */
package com.ss.android.article.base.feature.main;

import android.view.View;

class NoConcernOkClickListener implements View.OnClickListener{

    final NoConcernPanel panel;

    NoConcernOkClickListener(NoConcernPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.onOkClick(v);
    }
}
