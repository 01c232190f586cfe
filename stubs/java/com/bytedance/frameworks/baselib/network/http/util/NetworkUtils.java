// Stands in for the maker's network base library: its connectivity check.
package com.bytedance.frameworks.baselib.network.http.util;

import android.content.Context;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return context != null && com.bytedance.common.utility.NetworkUtils.getNetworkType(context)
                != com.bytedance.common.utility.NetworkUtils.NetworkType.NONE;
    }
}
