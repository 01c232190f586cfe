// Stands in for the maker's network base library: the handle of a started download, through which
// its caller cancels it.
package com.bytedance.frameworks.baselib.network.http.util;

public class DownloadHandler extends HttpTaskInfo {
}
