// Stands in for the maker's network base library: the handle of a package download, to cancel it.
package com.bytedance.frameworks.baselib.network.http.util;

public class DownloadTaskInfo extends HttpTaskInfo {
}
