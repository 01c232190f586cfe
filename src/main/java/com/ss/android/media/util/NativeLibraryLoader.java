/*
 * Loads the yuv, ffmpeg-media and ffmpeg-invoker native libraries once, through a given
 * LibraryLoader or the plugin-based default.
 */
package com.ss.android.media.util;

/**
 * 音频视频相关的 lib 加载工具类.
 */
public class NativeLibraryLoader {

    private static LibraryLoader loader = new PluginLibraryLoader();

    /**
     * volatile so ensureLoaded can read it without taking the class lock.
     */
    private static volatile boolean loaded = false;

    public static boolean isLoaded() {
        return loaded;
    }

    public static void loadDefault() {
        load(null);
    }

    public static void load(LibraryLoader loader) {
        synchronized (NativeLibraryLoader.class) {
            if (!loaded) {
                if (loader == null) {
                    loader = NativeLibraryLoader.loader;
                }

                // Loads in this order and stops at the first failure; loaded then stays false, so
                // a later call retries all three.
                loaded = loader.loadLibrary("yuv") && loader.loadLibrary("ffmpeg-media")
                        && loader.loadLibrary("ffmpeg-invoker");
            }
        }
    }

    public static void ensureLoaded() {
        if (!isLoaded()) {
            loadDefault();
        }
    }

}
