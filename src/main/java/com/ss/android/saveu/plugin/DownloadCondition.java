/*
 * Lets a download be skipped when any attached condition returns true.
 */
package com.ss.android.saveu.plugin;

public interface DownloadCondition {
    boolean shouldSkip();
}
