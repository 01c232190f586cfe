// Stands in for the maker's network base library: collects form parameters in their order.
package com.bytedance.frameworks.baselib.network.http.util;

import com.ss.android.http.legacy.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class ParamBuilder {
    private final List<NameValuePair> params = new ArrayList<>();

    public ParamBuilder addParam(String name, String value) {
        params.add(new NameValuePair(name, value));
        return this;
    }

    public ParamBuilder addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public ParamBuilder addParam(String name, long value) {
        return addParam(name, String.valueOf(value));
    }

    public List<NameValuePair> build() {
        return params;
    }
}
