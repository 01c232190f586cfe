/*
 * Opens a single-choice dialog of ten cell style variants each time the switch changes, whichever
 * way it flips. The current CellStyle value is preselected, and a pick is handled by
 * CellStyleDialogListener, which reaches the fragment through this listener's field.
 */
package com.ss.android.article.base.feature.developer;

import android.widget.CompoundButton;

import com.ss.android.article.base.feature.feed.cellstyle.CellStyle;
import com.ss.android.common.dialog.SSAlertDialog;
import com.ss.android.theme.DialogHelper;

class CellStyleSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final DeveloperFragment fragment;

    CellStyleSwitchListener(DeveloperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SSAlertDialog.Builder builder = DialogHelper.createAlertDialogBuilder(fragment.activity);
        // The style is read on every change, so the dialog shows any style set since it was last
        // opened.
        int style = CellStyle.getStyle();
        // Entry positions 0 to 9 are passed on unchanged as the style number in
        // CellStyleDialogListener.
        builder
                .setTitle("Cell样式优化")
                .setSingleChoiceItems(
                        new String[]{
                                "新用户对照组",
                                "新用户测试组",
                                "老用户对照组",
                                "老用户测试组16：8",
                                "老用户测试组16：7",
                                "详情页播放",
                                "图形化列表页显示title",
                                "图形化列表页隐藏title",
                                "图形化详情页显示title",
                                "图形化详情页隐藏title"
                        },
                        style,
                        new CellStyleDialogListener(this)
                );
        builder.show();
    }

}
