package com.ss.android.ui.activity;

/**
 * Marks the activities (the splash, the full-screen ones) over which no notification alert is
 * shown.
 */
public interface ExcludedActivity {
}
