/*
 * Callbacks that a downloader raises for each plugin name: byte progress, the server's content
 * info, and status changes.
 */
package com.bytedance.common.plugin.framework.update;

public interface DownloadListener {
    void onProgress(String pluginName, int bytesRead, int contentLength);
    void onContentInfo(String pluginName, int max, String eTag);
    void onStatusChanged(String pluginName, DownloadStatus status);
}
