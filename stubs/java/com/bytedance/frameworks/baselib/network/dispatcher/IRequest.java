// Stands in for the maker's network base library: a request that the dispatcher runs on a worker
// thread, in the order of its priority.
package com.bytedance.frameworks.baselib.network.dispatcher;

public interface IRequest {
    enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
