// Stands in for the maker's network base library: the process-wide network parameters, the
// user agent and the hook that adds the app's common query parameters to an url.
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.frameworks.baselib.network.http.monitor.NetMonitorListener;
import com.bytedance.frameworks.baselib.network.http.monitor.NetStateListener;
import com.bytedance.ttnet.model.RequestTiming;

import java.util.Map;

public class NetworkParams {

    /** Hears of API outcomes and supplies the common parameters. */
    public interface ApiProcessHook<T> extends NetStateListener<RequestTiming> {
        void onApiSuccess(String url, long time, T info);

        void onApiError(String url, Throwable t, long time, T info);

        String addCommonParams(String url, boolean isApi);

        void putCommonParams(Map<String, String> params, boolean isApi);

        void refreshParams();
    }

    /** Samples API calls for monitoring. */
    public interface MonitorProcessHook<T> extends NetMonitorListener<RequestTiming> {
        void monitorApiSample(long duration, long sendTime, String url, String traceCode, T info);

        void monitorApiError(long duration, long sendTime, String url, String traceCode, T info, Throwable t);
    }

    private static volatile ApiProcessHook<?> apiProcessHook;
    private static volatile MonitorProcessHook<?> monitorProcessHook;
    private static volatile String userAgent;

    public static void setApiProcessHook(ApiProcessHook<?> hook) {
        apiProcessHook = hook;
    }

    public static void setMonitorProcessHook(MonitorProcessHook<?> hook) {
        monitorProcessHook = hook;
    }

    public static MonitorProcessHook<?> getMonitorProcessHook() {
        return monitorProcessHook;
    }

    /** The url with the app's common parameters; unchanged while no hook is set. */
    public static String addCommonParams(String url, boolean isApi) {
        ApiProcessHook<?> hook = apiProcessHook;
        return hook == null || url == null ? url : hook.addCommonParams(url, isApi);
    }

    public static void setUserAgent(String ua) {
        userAgent = ua;
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
