/*
 * Intercepts every request and response of the Retrofits built by ApiServiceFactory, fanning each
 * one out to a static list of registered NetworkInterceptors before the base handling runs.
 * Registration and both fan-outs lock that list, so interceptors can be added while requests are
 * in flight. In debug mode with the test-environment setting on, urls for the configured API hosts
 * get a test path segment.
 */
package com.bytedance.article.common.api;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.frameworks.baselib.network.http.interceptor.NetworkInterceptor;
import com.bytedance.module.container.ServiceManager;
import com.bytedance.retrofit2.RequestInfo;
import com.bytedance.retrofit2.Response;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.ttnet.interceptor.BaseInterceptor;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.host.ApiHostService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XgInterceptor extends BaseInterceptor {

    /**
     * Shared by all instances; also serves as the lock for registration and dispatch.
     */
    private static final List<NetworkInterceptor> interceptors = new ArrayList<>();

    private static Pattern apiVersionPattern;

    public static void addInterceptor(NetworkInterceptor interceptor) {
        if (interceptor != null) {
            synchronized (interceptors) {
                // Duplicates, judged by equals, are rejected, so registering the same interceptor
                // twice still runs it only once.
                if (!interceptors.contains(interceptor)) {
                    interceptors.add(interceptor);
                    if (Logger.debug()) {
                        Logger.d("XGInterceptor", "add interceptor:" + interceptor);
                    }
                }
            }
        }
    }

    @Override
    public void onRequest(RequestInfo reqInfo) {
        if (reqInfo != null) {
            synchronized (interceptors) {
                // Runs from the end of the list, so the most recently added interceptor sees the
                // request first. An exception from any of them is not caught here, and it skips
                // the remaining interceptors, the url rewrite and the base call.
                for (int i = interceptors.size() - 1; i >= 0; i--) {
                    interceptors.get(i).onRequest(reqInfo);
                }
            }
            // The rewrite runs after the registered interceptors, so they see the url before any
            // test segment is added.
            if (DeviceUtils.isDebugMode()) {
                reqInfo.setUrl(filterTestEnv(reqInfo.getUrl()));
            }
            super.onRequest(reqInfo);
        }
    }

    @Override
    public void onResponse(Request req, Response resp) {
        if (req != null) {
            synchronized (interceptors) {
                // Same reverse order as for requests, but each failure is swallowed so one
                // interceptor cannot stop the others or the base handling.
                for (int i = interceptors.size() - 1; i >= 0; i--) {
                    try {
                        interceptors.get(i).onResponse(req, resp);
                    } catch (Throwable ignored) {
                    }
                }
            }
            super.onResponse(req, resp);
        }
    }

    // Inserts "/test" before the API version segment of urls on the configured hosts
    // while the test environment switch is on.
    static String filterTestEnv(String url) {
        try {
            if (DeviceUtils.isDebugMode() && !StringUtils.isEmpty(url) && DebugSettings.getInstance().getBoolean("key_api_test_environment", false)) {
                Set<String> hosts = ServiceManager.get(ApiHostService.class).getApiHosts();
                if (!CollectionUtils.isEmpty(hosts)) {
                    Iterator<String> it = hosts.iterator();
                    boolean matched = false;
                    while (it.hasNext()) {
                        // A plain, case-sensitive prefix test of the whole url against each
                        // configured host string.
                        if (url.startsWith(it.next())) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched) {
                        if (apiVersionPattern == null) {
                            apiVersionPattern = Pattern.compile("/v\\d+");
                        }
                        Matcher mt = apiVersionPattern.matcher(url);
                        if (mt.find()) {
                            int idx = mt.start();
                            // Example: for a matched url whose path is /api/v2/feed, the first
                            // "/v" plus digits is /v2, so the path becomes /api/test/v2/feed. A
                            // match at index 0 is left unchanged.
                            if (idx > 0) {
                                if (idx < url.length()) {
                                    url = url.substring(0, idx) + "/test" + url.substring(idx);
                                }
                            }
                        }
                        if (Logger.debug()) {
                            Logger.d("XGInterceptor", "filterTestEnv: " + url);
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return url;
    }
}
