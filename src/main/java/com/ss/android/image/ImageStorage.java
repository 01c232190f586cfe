package com.ss.android.image;

import android.content.Context;

/**
 * Access to the global image cache.
 *
 */
public interface ImageStorage {


    /**
     * Get the size of the image cache.
     * @param context The Android context
     * @return The size of image cache
     */
    long getCacheSize(Context context);

    /**
     * Set the size of the image cache.
     * @param context The Android context
     * @param cacheSize The new size of image cache
     */
    void setCacheSize(Context context, long cacheSize);


    /**
     * Get the count of the image caches.
     * @return The count of image caches.
     */
    int getCacheCount();

    /**
     * Query if a given image is still cached.
     * @param imageUri The uri of the image.
     * @return True if it is still present in cache, otherwise return false.
     */
    boolean isCached(String imageUri);
}
