/*
 * Opens the profile screen for a tapped row in the related-account list, logging an enter_pgc
 * event first.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.view.recyclerview.HolderEventHandler;
import com.ss.android.common.util.json.JsonUtils;

class RelatedPgcClickListener implements HolderEventHandler<RecyclerView.ViewHolder> {

    final RelatedPgcAdapter adapter;

    RelatedPgcClickListener(RelatedPgcAdapter relatedPgcAdapter) {
        adapter = relatedPgcAdapter;
    }

    /**
     * Returns true only after starting the activity for a valid position. It returns false when
     * the context or list is missing, the position is out of range, or the user entry is null.
     */
    @Override
    public boolean handleEvent(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, RecyclerView.ViewHolder holder, int position) {
        if (this.adapter.context != null
            && this.adapter.users != null
            && this.adapter.users.size() > position && position > -1) {

            PgcUser user = this.adapter.users.get(position);
            if (user != null) {
                AppLog.onEvent("enter_pgc", JsonUtils.newJsonObjectFromPairs("to_user_id", String.valueOf(user.userId), "enter_from", "click_pgc", "category_name", "pgc"));

                // The source tag "related" is carried to UgcActivity as the bundle source.
                Intent intent = UgcActivity.createIntentByUser(this.adapter.context, user, "related");
                this.adapter.context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
