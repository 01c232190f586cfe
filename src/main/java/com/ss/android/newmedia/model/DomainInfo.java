package com.ss.android.newmedia.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server lets one web page (its domain, with the client id it registered) do through the
 * JS bridge: the calls it may make, the app's info it may read and the events it may get, and when
 * this was fetched.
 */
public class DomainInfo {

    public final String key;
    public final String domain;
    public final String clientId;
    public final List<String> calls = new ArrayList<>();
    public final List<String> infos = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public long timestamp;

    public DomainInfo(String key, String domain, String clientId) {
        this.key = key;
        this.domain = domain;
        this.clientId = clientId;
    }

    /**
     * The cache key of a domain and client id; empty when either is.
     */
    public static String buildKey(String domain, String clientId) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(clientId)) {
            return "";
        }
        return domain + "##" + clientId;
    }
}
