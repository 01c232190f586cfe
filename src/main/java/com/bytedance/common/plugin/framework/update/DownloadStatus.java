/*
 * Download lifecycle states, each carrying a distinct single-bit value (1, 2, 4, 8, 16) that
 * PluginUpdateInfo persists to JSON.
 */
package com.bytedance.common.plugin.framework.update;

public enum DownloadStatus {
    STATUS_PENDING(1 << 0),
    STATUS_RUNNING(1 << 1),
    STATUS_PAUSED(1 << 2),
    STATUS_SUCCESSFUL(1 << 3),
    STATUS_FAILED(1 << 4);

    final int mTypeValue;

    DownloadStatus(int value) {
        mTypeValue = value;
    }

    public int getTypeValue() {
        return mTypeValue;
    }
}
