package com.ss.android.article.base.feature.mine;

import android.view.View;

/**
 * Forwards a click on the avatar or the name-edit button to the fragment's account page opener;
 * the listener holds only the fragment.
 */
class AvatarClickListener implements View.OnClickListener {
    final MineFragment fragment;

    AvatarClickListener(MineFragment mineFragment) {
        this.fragment = mineFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.onSignInClick();
    }
}
