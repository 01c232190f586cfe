// Stands in for the maker's network base library: util.d is DownloadListener under its
// obfuscated name.
package com.bytedance.frameworks.baselib.network.http.util;

public interface d<T> extends DownloadListener<T> {
}
