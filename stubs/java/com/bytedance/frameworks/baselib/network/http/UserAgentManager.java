// Stands in for the maker's network base library: the user agent the app set (NetworkParams), else
// the JVM's http.agent.
package com.bytedance.frameworks.baselib.network.http;

public class UserAgentManager {

    public static String getUserAgent() {
        String ua = NetworkParams.getUserAgent();
        return ua != null ? ua : System.getProperty("http.agent");
    }
}
