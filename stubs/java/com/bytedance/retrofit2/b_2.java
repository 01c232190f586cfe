// Stands in for the maker's Retrofit fork: b_2 is Call under its obfuscated name; a() sends the
// request at once, a(d) sends it on a worker thread, b() cancels it (a() then throws
// IOException).
package com.bytedance.retrofit2;

import java.io.IOException;

public interface b_2<T> extends Call<T> {
    ac<T> a() throws IOException;

    void a(d<T> callback);

    void b();
}
