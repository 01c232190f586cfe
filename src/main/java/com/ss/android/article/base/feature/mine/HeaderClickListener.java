package com.ss.android.article.base.feature.mine;

import android.view.View;

/**
 * Forwards a click on the logged-in header to the fragment's user page opener, keeping no state
 * of its own.
 */
class HeaderClickListener implements View.OnClickListener {
    final MineFragment fragment;

    HeaderClickListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onUgcClick();
    }
}
