// Stands in for the maker's network base library: HttpTaskInfo under the name its callers use.
package com.bytedance.frameworks.baselib.network.http.util;

public class RequestCanceler extends HttpTaskInfo {
}
