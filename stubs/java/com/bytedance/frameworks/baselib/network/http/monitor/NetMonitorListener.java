// Stands in for the maker's network base library: what the app registers (through
// TtNetManager.initNetwork) to sample API calls for monitoring; T is the request's timing.
package com.bytedance.frameworks.baselib.network.http.monitor;

public interface NetMonitorListener<T> {
}
