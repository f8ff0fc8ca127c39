package com.galrenix.readymix.Interfaces;

/**
 * Callbacks of the REST calls: RequestCB gets the raw answer of AsyncTaskService, ResponceCB the
 * result that the models hand on to the screens.
 */
public interface ApiInterface {

    interface RequestCB<T> {
        void onRequest(T obj);
    }

    interface ResponceCB<T> {
        void onSuccess(T result);
    }
}
