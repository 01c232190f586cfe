// Stands in for the maker's Retrofit fork: b_2 is Call under its obfuscated name; a() sends the
// request at once, a(d) sends it on a worker thread.
package com.bytedance.retrofit2;

public interface b_2<T> extends Call<T> {
    ac<T> a() throws Exception;

    void a(d<T> callback);
}
