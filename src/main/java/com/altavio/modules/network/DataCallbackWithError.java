package com.altavio.modules.network;

import com.altavio.modules.network.error.Error;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * A DataCallback whose HTTP error statuses go to {@link #error} with the status and the parsed
 * error body (null when the body is not the server's error form) instead of to failed; failures
 * without a response (network, ...) still go to failed.
 */
public abstract class DataCallbackWithError<T, E> extends DataCallback<T> {

    public abstract void error(int status, Error<E> errorBody);

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            error(httpException.code(), DataCallback.<E>readError(httpException));
        } else {
            super.onError(e);
        }
    }

    /**
     * Turns the elements of error.errors (left as maps by Gson) into objects of cls.
     */
    public void parseErrorContent(Error<E> error, Class<E> cls) {
        if (error == null || error.errors == null) {
            return;
        }
        Gson gson = new Gson();
        List<E> parsed = new ArrayList<>();
        for (Object item : error.errors) {
            parsed.add(gson.fromJson(gson.toJsonTree(item), cls));
        }
        error.errors = parsed;
    }
}
