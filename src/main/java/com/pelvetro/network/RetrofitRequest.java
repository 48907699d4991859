/*
 * Subclasses build one Call in loadDataFromNetwork; getService asks the shared client to create a
 * proxy of the service interface on every call.
 */
package com.pelvetro.network;

import retrofit2.Call;

public abstract class RetrofitRequest<R, T> {

    private Class<T> service;

    public RetrofitRequest(Class<T> service) {
        this.service = service;
    }

    public abstract Call<R> loadDataFromNetwork();

    public T getService() {
        return ApiSpiceService.getInstance().getClient().create(service);
    }
}
