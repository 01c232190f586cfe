// Stands in for the maker's network base library: where the app registers the parts the library
// calls back during its lifetime; a network checker goes to ConnectivityConfig.
package com.bytedance.frameworks.baselib.lifecycle;

import com.bytedance.frameworks.baselib.connectivity.ConnectivityConfig;

public class LifecycleRegistry {

    public static void register(ConnectivityConfig.NetworkChecker checker) {
        ConnectivityConfig.setNetworkChecker(checker);
    }
}
