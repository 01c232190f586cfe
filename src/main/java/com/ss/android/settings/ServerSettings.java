package com.ss.android.settings;

/**
 * The hosts the network layer starts with, before the server's settings name others.
 */
public class ServerSettings {

    private static final String[] DEFAULT_HOSTS = {
            "main.service.example", "api.example", "log.host.example", "ib.host.example"
    };

    public static String[] getDefaultHostList() {
        return DEFAULT_HOSTS.clone();
    }
}
