// Stands in for the maker's network base library: UserAgentManager under the name the plug-in
// downloader calls.
package com.bytedance.frameworks.baselib.network.http;

public class UserAgentProvider {

    public static String getUserAgent() {
        return UserAgentManager.getUserAgent();
    }
}
