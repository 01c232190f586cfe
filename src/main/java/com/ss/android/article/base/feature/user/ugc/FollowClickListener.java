/*
 * Handles a tap on a follow button in the related-account list. It flips the button's selected
 * state and restyles the button to match. It then finds the list position and hands the matching
 * PgcUser to the adapter's toggleFollow.
 */
package com.ss.android.article.base.feature.user.ugc;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.model.PgcUser;
import com.ss.android.article.videp.R;

class FollowClickListener implements View.OnClickListener {

    final RelatedPgcAdapter adapter;

    FollowClickListener(RelatedPgcAdapter relatedPgcAdapter) {
        adapter = relatedPgcAdapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.context != null && view instanceof TextView) {
            TextView textView = (TextView)view;
            boolean selected = !textView.isSelected();
            textView.setSelected(selected);

            if (selected) {
                textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.material_black_38));
                textView.setText(adapter.context.getText(R.string.video_detail_pgc_followed));
            } else {
                textView.setTextColor(ContextCompat.getColor(adapter.context, R.color.white));
                textView.setText(adapter.context.getText(R.string.follow_user));
            }
            // The position is read from the layout params of the button's parent. These are
            // RecyclerView.LayoutParams only when that parent is the item view itself; otherwise
            // no follow call is made.
            ViewGroup.LayoutParams layoutParams = ((ViewGroup)view.getParent()).getLayoutParams();

            if (layoutParams instanceof RecyclerView.LayoutParams) {
                int position = ((RecyclerView.LayoutParams)layoutParams).getViewLayoutPosition();
                // Guards against NO_POSITION (-1) and against a list that has shrunk since the
                // view was laid out.
                if (adapter.users != null && adapter.users.size() > position && position > -1) {
                    PgcUser user = adapter.users.get(position);
                    adapter.toggleFollow(selected, user);
                }
            }
        }
    }
}
