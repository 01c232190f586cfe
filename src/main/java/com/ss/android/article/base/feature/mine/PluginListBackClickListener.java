/*
 * Back button handler for the plugin list screen that only runs the activity's standard back
 * navigation.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

class PluginListBackClickListener implements View.OnClickListener {
    final PluginListActivity activity;

    PluginListBackClickListener(PluginListActivity pluginListActivity) {
        this.activity = pluginListActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
