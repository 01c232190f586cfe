package com.ss.android.settings;

import com.ss.android.host.ApiHostService;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The hosts the network layer starts with, before the server's settings name others.
 */
public class ServerSettings implements ApiHostService {

    private static final String[] DEFAULT_HOSTS = {
            "main.service.example", "api.example", "log.host.example", "ib.host.example"
    };

    public static String[] getDefaultHostList() {
        return DEFAULT_HOSTS.clone();
    }

    /**
     * The default hosts under both schemes the app calls them with.
     */
    @Override
    public Set<String> getApiHosts() {
        Set<String> hosts = new LinkedHashSet<>();
        for (String host : DEFAULT_HOSTS) {
            hosts.add("http://" + host);
            hosts.add("https://" + host);
        }
        return hosts;
    }
}
