// Stands in for the maker's ttnet: the process-wide set-up of the network library. It keeps the
// app's dependency and hands the app's listeners to NetworkParams, which the requests consult.
package com.bytedance.ttnet;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.monitor.NetMonitorListener;
import com.bytedance.frameworks.baselib.network.http.monitor.NetStateListener;

public class TtNetManager {

    private static volatile TtNetDependency config;
    private static volatile String[] defaultHosts;

    public static void setConfig(TtNetDependency dependency) {
        config = dependency;
    }

    public static TtNetDependency getConfig() {
        return config;
    }

    /** Nothing to start on the main process beyond what initNetwork sets. */
    public static void initMainProcess() {
    }

    public static void initNetwork(Context context, NetStateListener<?> stateListener,
                                   NetMonitorListener<?> monitorListener, String[] hosts,
                                   boolean retryWhenParseFail) {
        if (stateListener instanceof NetworkParams.ApiProcessHook) {
            NetworkParams.setApiProcessHook((NetworkParams.ApiProcessHook<?>) stateListener);
        }
        if (monitorListener instanceof NetworkParams.MonitorProcessHook) {
            NetworkParams.setMonitorProcessHook((NetworkParams.MonitorProcessHook<?>) monitorListener);
        }
        defaultHosts = hosts;
    }

    public static String[] getDefaultHosts() {
        return defaultHosts;
    }
}
