package com.ss.android.module.activity;

/**
 * An activity that says whether the app data follows its resume and pause (location refresh,
 * push and download prompts); activities that are not one always count as followed.
 */
public interface LifecycleAwareActivity {

    boolean shouldTrackLifecycle();
}
