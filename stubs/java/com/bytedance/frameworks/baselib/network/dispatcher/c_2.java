// Stands in for the maker's network base library: dispatcher.c_2 is its request run on a worker
// thread (the library's AbsRequest) under its obfuscated name; g() starts it. The app holds the
// same thing as DetailEventUtils, which this joins.
package com.bytedance.frameworks.baselib.network.dispatcher;

import com.ss.android.common.DetailEventUtils;

public abstract class c_2 extends DetailEventUtils {

    public c_2(String name, IRequest.Priority priority) {
        super(name, priority);
    }

    public void g() {
        start();
    }
}
