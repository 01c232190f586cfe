/*
 * Start, reset and finish callbacks for a view, with EmptyViewCallback implementing all three as
 * no-ops that can be subclassed.
 */
package com.ss.android.common.ui.view;

public abstract interface ViewCallback {

    public abstract void onStart();

    public abstract void onReset();

    public abstract void onFinish();

    public static class EmptyViewCallback implements ViewCallback {

        @Override
        public void onStart() {
        }

        @Override
        public void onReset() {
        }

        @Override
        public void onFinish() {
        }

    }
}
