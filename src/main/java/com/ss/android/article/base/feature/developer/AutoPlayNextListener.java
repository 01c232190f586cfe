/*
 * Whenever the switch is toggled, shows a single-choice dialog of three options, whatever
 * isChecked is, and hands the pick to AutoPlayNextDialogListener, which writes the settings.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

/**
 * 自动播放下一个开关.
 */
class AutoPlayNextListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment owner;

    AutoPlayNextListener(DeveloperFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(owner.activity);
        // The preselected index is 0 when auto-play-next is unavailable. Otherwise it is 2 when it
        // is on for the list and 1 if not, in the same order as the dialog items.
        int pos = 0;
        if (owner.settings.isVideoAutoPlayNextAvailable()) {
            pos = owner.settings.isVideoAutoPlayNextOnList() ? 2 : 1;
        }
        builder.setTitle("自动播放下一个").setSingleChoiceItems(new String[]{"关闭", "Feed一期", "Feed二期"}, pos, new AutoPlayNextDialogListener(this));
        builder.show();
    }

}
