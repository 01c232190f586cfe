package com.ss.android.common.app;

/**
 * A screen that shows one item (an article, a video) and tells about it.
 */
public interface ItemInfoProvider {
}
