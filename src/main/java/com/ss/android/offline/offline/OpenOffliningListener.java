/*
 * Click handler on the pending-downloads header that opens OffliningActivity from the fragment's
 * activity.
 */
package com.ss.android.offline.offline;

import android.content.Intent;
import android.view.View;

class OpenOffliningListener implements View.OnClickListener {
    final OfflineFragment fragment;

    OpenOffliningListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.getActivity(), OffliningActivity.class));
    }
}
