// Stands in for the maker's network base library: told the size of a package download once known.
package com.bytedance.frameworks.baselib.network.http.util;

public interface DownloadCallback<T> {
    void onSize(T key, long size);
}
