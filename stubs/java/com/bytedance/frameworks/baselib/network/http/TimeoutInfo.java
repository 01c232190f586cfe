// Stands in for the maker's network base library: the timeouts of one request in milliseconds;
// 0 keeps the client's default.
package com.bytedance.frameworks.baselib.network.http;

public class TimeoutInfo {
    public long connectTimeout;
    public long socketTimeout;
    public long writeTimeout;
}
