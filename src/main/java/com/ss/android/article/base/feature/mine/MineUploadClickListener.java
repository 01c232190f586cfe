/*
 * Forwards title-bar upload clicks to MineFragment.onUploadClick, which logs the click and opens
 * the publish entry.
 */
package com.ss.android.article.base.feature.mine;

import android.view.View;

class MineUploadClickListener implements View.OnClickListener {
     final MineFragment fragment;

     MineUploadClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onUploadClick();
    }
}
