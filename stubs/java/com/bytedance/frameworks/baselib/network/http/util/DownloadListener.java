// Stands in for the maker's network base library: told how far a download of key has come.
package com.bytedance.frameworks.baselib.network.http.util;

public interface DownloadListener<T> {
    void onProgress(T key, long downloaded, long total);
}
