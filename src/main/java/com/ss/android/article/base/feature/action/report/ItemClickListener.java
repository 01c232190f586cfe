/*
 * Handles taps on report-option rows of a ReportDialog: the option with id 0 clears the shared
 * selection and switches to the text input view, while any other option flips its row's look and
 * its place in the selection.
 */
package com.ss.android.article.base.feature.action.report;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;
import com.ss.android.newmedia.activity.report.ReportOption;

class ItemClickListener implements BaseListAdapter.OnItemClickListener {
    final ReportDialog outerDialog;

    ItemClickListener(ReportDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onItemClick(View child, int position) {
        TextView tvReport = (TextView) child.findViewById(R.id.video_dislike_text);
        TextView tvCancel = (TextView) child.findViewById(R.id.cancel);
        if (child.getTag() instanceof ReportOption) {
            if (((ReportOption) child.getTag()).id == 0) {
                ReportDialog.selectedItems.clear();
                outerDialog.showInputView();
            } else {
                // isSelected still holds the state from before toggleSelection flips it, so an
                // unselected row is about to become selected and is dimmed with its cancel label
                // shown.
                if (!child.isSelected()) {
                    tvReport.setTextColor(outerDialog.resources.getColor(R.color.material_black_38));
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    tvReport.setTextColor(outerDialog.resources.getColor(R.color.material_black_87));
                    tvCancel.setVisibility(View.GONE);
                }
                outerDialog.toggleSelection(child);
            }
        }
    }
}
