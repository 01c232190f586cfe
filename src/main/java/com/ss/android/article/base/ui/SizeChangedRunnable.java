/*
 * Carries four ints captured at post time and hands them to the view's listener when it runs from
 * the view's queue.
 */
package com.ss.android.article.base.ui;

class SizeChangedRunnable implements Runnable {

    final SizeMonitorTextView view;
    final int left;
    final int top;
    final int right;
    final int bottom;

    SizeChangedRunnable(SizeMonitorTextView view, int left, int top, int right, int bottom) {
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        // The listener is read at run time, so clearing it after posting suppresses the call.
        if (view.sizeChangedListener != null) {
            view.sizeChangedListener.onChildLayout(view, left, top, right, bottom);
        }
    }
}
