package com.ss.android.image.loader;

/**
 * Whether list images are fetched: NEVER on a metered network when the user saves traffic.
 */
public enum LoadImagePolicy {
    ALWAYS,
    NEVER
}
