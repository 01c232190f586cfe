/*
 * Handles a click on a dislike row. It restyles the row from its state before the click, then
 * toggles the selection and the flag and refreshes the OK button label.
 */
package com.ss.android.article.base.feature.action.dislike;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.videp.R;

class DislikeItemSelectListener implements BaseListAdapter.OnItemClickListener {
    final DislikeDialog dialog;

    DislikeItemSelectListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View itemView, int index) {
        TextView ti = (TextView) itemView.findViewById(R.id.video_dislike_text);
        TextView cancel = (TextView) itemView.findViewById(R.id.cancel);
        // This reads the old state. An unselected row is about to become selected, so its text
        // dims and the cancel mark appears. A selected row goes back to full-strength text with
        // the mark hidden.
        if (!itemView.isSelected()) {
            ti.setTextColor(this.dialog.resources.getColor(R.color.material_black_38));
            cancel.setVisibility(View.VISIBLE);
        } else {
            ti.setTextColor(this.dialog.resources.getColor(R.color.material_black_87));
            cancel.setVisibility(View.GONE);
        }
        this.dialog.toggleSelected(itemView);
        this.dialog.updateOkButton();
    }
}
