package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.article.base.feature.history.PlayHistoryActivity;
import com.ss.android.article.base.feature.search.SearchActivity;
import com.ss.android.article.videp.R;
import com.ss.android.common.util.DebouncedClickListener;

/**
 * The search bar and icon of the video tab open the search screen; the history icons open the
 * play history.
 */
class TabVideoSearchClickListener extends DebouncedClickListener {

    final TabVideoFragment fragment;

    TabVideoSearchClickListener(final TabVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void doClick(final View v) {
        final Context context = fragment.getActivity();
        if (context == null) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.icon_history || id == R.id.top_icon_history) {
            context.startActivity(new Intent(context, PlayHistoryActivity.class));
        } else {
            final Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("from", "video");
            context.startActivity(intent);
        }
    }
}
