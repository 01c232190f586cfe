package com.ss.android.module.update;

/**
 * The way the app checks for its updates; DEFAULT is the app's own check.
 */
public interface UpdateChecker {

    UpdateChecker DEFAULT = new UpdateChecker() {
    };
}
