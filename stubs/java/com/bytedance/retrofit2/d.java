// Stands in for the maker's Retrofit fork: d is Callback under its obfuscated name; a(call,
// response) takes the answer, a(call, throwable) the failure.
package com.bytedance.retrofit2;

public interface d<T> {
    void a(b_2<T> call, ac<T> response);

    void a(b_2<T> call, Throwable t);
}
