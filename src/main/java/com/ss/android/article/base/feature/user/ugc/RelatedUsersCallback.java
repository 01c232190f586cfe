/*
 * Receives the related users list and, while the header is attached and the follow button is still
 * selected, fills the adapter, shows the toggle button beside the follow button and flips the
 * panel.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.view.View;

import com.bytedance.common.utility.UIUtils;
import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.ResultCallback;
import com.ss.android.common.util.ViewUtils;

import java.util.List;

class RelatedUsersCallback implements ResultCallback<List<PgcUser>> {

    final UgcPgcHeaderFragment host;

    RelatedUsersCallback(UgcPgcHeaderFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(int err, String tips, List<PgcUser> relatedUsersList) {
        // A result that arrives after the follow button was deselected is dropped; err and tips
        // are not checked.
        if (!host.isDetached() && host.relatedAdapter != null && host.followBtn.isSelected()) {

            host.relatedAdapter.setUsers(relatedUsersList);
            UIUtils.setViewVisibility(host.relatedToggleBtn, View.VISIBLE);
            // The other three margins are passed as -3, and only the right margin is set to 36dp,
            // which makes room for the toggle button.
            UIUtils.updateLayoutMargin(host.followBtn, -3, -3, ViewUtils.dpToPx(36.0F), -3);
            if (host.followBtn != null) {
                host.followBtn.setBackgroundDrawable(host.getResources().getDrawable(R.drawable.pgc_concern_btn_show_related_bg));
            }
            ViewUtils.startAnimation(host.relatedToggleBtn);
            // Flips the current state, so a collapsed panel opens to show the new list.
            host.toggleRelatedPgc(!host.relatedExpanded);
        }
    }
}
