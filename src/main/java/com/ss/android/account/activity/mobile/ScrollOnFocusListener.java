package com.ss.android.account.activity.mobile;

import android.view.View;

/**
 * A listener which scrolls the fragment's ScrollView down when the code input
 * receives focus.
 */
class ScrollOnFocusListener implements View.OnFocusChangeListener {
    final MobileInputs.CodeFragment fragment;

    ScrollOnFocusListener(MobileInputs.CodeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        try {
            if (view == fragment.codeInput && focus && fragment.scrollView != null) {
                // 10000 is a large offset meant to reach the bottom of the view; ScrollView limits
                // it to the real scroll range.
                fragment.scrollView.smoothScrollTo(0, 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
