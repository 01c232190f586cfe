// Stands in for the maker's network base library: util.h is DownloadHandler (a request handle)
// under its obfuscated name; a() cancels.
package com.bytedance.frameworks.baselib.network.http.util;

public class h extends DownloadHandler {
    public void a() {
        cancel();
    }
}
