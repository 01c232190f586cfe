// Stands in for the maker's network base library: how the library asks the app whether a
// network is connected.
package com.bytedance.frameworks.baselib.connectivity;

import android.content.Context;

public class ConnectivityConfig {

    public interface NetworkChecker {
        boolean isNetworkConnected(Context context);
    }

    private static volatile NetworkChecker checker;

    public static void setNetworkChecker(NetworkChecker c) {
        checker = c;
    }

    /** True while no checker is set. */
    public static boolean isNetworkConnected(Context context) {
        NetworkChecker c = checker;
        return c == null || c.isNetworkConnected(context);
    }
}
