// Stands in for the maker's Retrofit fork: ac is Response under its obfuscated name; e() is its
// body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;

import java.util.List;

public class ac<T> extends Response<T> {
    public ac(String url, int code, String reason, List<Header> headers, T body) {
        super(url, code, reason, headers, body);
    }

    public T e() {
        return body();
    }
}
