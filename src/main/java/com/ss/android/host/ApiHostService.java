package com.ss.android.host;

import java.util.Set;

/**
 * Names the hosts that serve the app's API, each with its scheme, so that a url can be matched
 * against them by prefix.
 */
public interface ApiHostService {

    Set<String> getApiHosts();
}
