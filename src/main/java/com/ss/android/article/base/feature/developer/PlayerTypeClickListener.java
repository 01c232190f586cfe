/*
 * Opens a dialog of four player choices for a test item and hands the pick, with access to that
 * item's view, to PlayerTypeSelectListener.
 */
package com.ss.android.article.base.feature.developer;

import android.view.View;

import com.ss.android.common.dialog.SSAlertDialog;

class PlayerTypeClickListener implements View.OnClickListener {

    final DeveloperFragment fragment;

    final DeveloperFragment.TestItem holder;

    PlayerTypeClickListener(DeveloperFragment fragment, DeveloperFragment.TestItem holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Position 0 means server control. PlayerTypeSelectListener subtracts 1, so positions 0 to
        // 3 become types -1 to 2.
        final String[] items = {
                "服务端控制",
                "IJK",
                "Android",
                "TT Player",
        };
        new SSAlertDialog.Builder(fragment.activity)
                .setTitle("选择播放器类型")
                .setItems(items, new PlayerTypeSelectListener(this))
                .show();
    }

}
