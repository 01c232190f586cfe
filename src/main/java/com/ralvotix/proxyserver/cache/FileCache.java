package com.ralvotix.proxyserver.cache;

import java.io.File;

/** @see {@link LruFileCache} */
public interface FileCache {

    /**
     * Increase retain count for the specific cache file, to prevent the file which the running request is using from
     * being deleted by the trim task.
     *
     * @param key The cache key for file.
     * @see #release(String)
     */
    void retain(String key);

    /**
     * Decrease retain count for the specific cache file.
     *
     * @param key The cache key for file.
     * @see #retain(String)
     */
    void release(String key);

    /**
     * Get or create the cache file specified by {@code key}.
     *
     * @param key The cache key for file.
     * @return The cache file.
     */
    File getFile(String key);

    /**
     * Peek the cache file specified by {@code key}.
     *
     * @param fileName The cache key for file.
     * @return The cache file.
     */
    File peekFile(String fileName);
}
