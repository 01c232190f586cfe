/*
 * Forwards the title bar's callbacks to the header fragment. onStart finishes the host activity
 * when attached, and onFinish asks the fragment to share the profile.
 */
package com.ss.android.article.base.feature.user.ugc;

import com.ss.android.common.ui.view.ViewCallback;

class UgcTitleBarListener extends ViewCallback.EmptyViewCallback {
    final UgcPgcHeaderFragment fragment;

    UgcTitleBarListener(UgcPgcHeaderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        if (this.fragment.activity != null) {
            this.fragment.activity.finish();
        }
    }

    @Override
    public void onFinish() {
        this.fragment.shareProfile();
    }
}
