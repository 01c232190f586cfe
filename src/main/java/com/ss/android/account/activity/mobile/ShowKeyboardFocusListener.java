/*
 * Focus listener installed by setupFocusHandling on an input. On every focus change, whether focus
 * is gained or lost, it queues a request to show the soft keyboard, then forwards the event to the
 * listener it replaced.
 */
package com.ss.android.account.activity.mobile;

import android.view.View;

/**
 * Focus listener which shows the soft keyboard when the focus changes.
 */
class ShowKeyboardFocusListener implements View.OnFocusChangeListener {

    final MobileInputs.BaseMobileFragment fragment;
    final View view;
    final View.OnFocusChangeListener delegate;

    ShowKeyboardFocusListener(MobileInputs.BaseMobileFragment fragment, View view, View.OnFocusChangeListener delegate) {
        this.fragment = fragment;
        this.view = view;
        this.delegate = delegate;
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public void onFocusChange(View view, boolean focus) {
        // Posted to the view's message queue rather than run now, so the keyboard request runs
        // after the current focus dispatch completes.
        view.post(new ShowKeyboardRunnable(this));
        if (delegate != null) {
            delegate.onFocusChange(view, focus);
        }
	}
}
