// Stands in for the maker's Retrofit fork: one request, sent at once (execute) or on a worker
// thread with the answer handed to a Callback on the main thread (enqueue).
package com.bytedance.retrofit2;

public interface Call<T> {
    Response<T> execute() throws Exception;

    void enqueue(Callback<T> callback);

    void cancel();
}
