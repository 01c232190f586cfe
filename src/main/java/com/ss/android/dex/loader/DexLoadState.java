package com.ss.android.dex.loader;

/**
 * Whether this process has loaded the app's plugins since it started.
 */
public class DexLoadState {
    public static volatile boolean loaded = false;
}
