// Stands in for the maker's Retrofit fork: what an enqueued Call hands its answer to.
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
