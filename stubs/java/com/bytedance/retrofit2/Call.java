// Stands in for the maker's Retrofit fork: one request, sent at once (execute) or on a worker
// thread with the answer handed to a Callback on the main thread (enqueue); cancel() stops it
// (execute() then throws IOException).
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    void cancel();
}
