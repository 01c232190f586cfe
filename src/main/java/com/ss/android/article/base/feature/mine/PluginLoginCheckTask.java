/*
 * Checks a plugin's state and sends the result to the feedback dialog's handler as a message code.
 * An available and enabled plugin gives 3, an available but disabled plugin or an unavailable one
 * with a network gives 2, and an unavailable one offline gives 1.
 */
package com.ss.android.article.base.feature.mine;

import com.bytedance.article.common.api.NetworkUtils2;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.plugin.status.PluginState;

class PluginLoginCheckTask extends DetailEventUtils {
    final PluginState pluginState;
    final FeedbackDialog feedbackDialog;

    /**
     * The name is passed to the DetailEventUtils parent, and the state is read only when run
     * executes.
     */
    PluginLoginCheckTask(FeedbackDialog dialog, String name, PluginState state) {
        super(name);
        this.feedbackDialog = dialog;
        this.pluginState = state;
    }

    @Override
    public void run() {
        if (this.pluginState.isAvailable()) {
            if (this.pluginState.isEnabled()) {
                this.feedbackDialog.handler.sendEmptyMessage(3);
            } else {
                this.feedbackDialog.handler.sendEmptyMessage(2);
            }
        } else if (NetworkUtils2.isNetworkAvailable()) {
            this.feedbackDialog.handler.sendEmptyMessage(2);
        } else {
            this.feedbackDialog.handler.sendEmptyMessage(1);
        }
    }
}
