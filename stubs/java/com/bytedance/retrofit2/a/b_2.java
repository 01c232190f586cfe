// Stands in for the maker's Retrofit fork: a.b_2 is client.Header under its obfuscated name,
// a() its name and b() its value.
package com.bytedance.retrofit2.a;

import com.bytedance.retrofit2.client.Header;

public class b_2 extends Header {
    public b_2(String name, String value) {
        super(name, value);
    }

    public String a() {
        return getName();
    }

    public String b() {
        return getValue();
    }
}
