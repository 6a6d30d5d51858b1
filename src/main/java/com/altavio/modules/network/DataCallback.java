package com.altavio.modules.network;

import com.altavio.modules.network.error.Error;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Subscriber of a service's Observable of T. Services return Retrofit's {@code Observable<T>}
 * (the body), so an HTTP error status arrives as an {@link HttpException}. Each item goes to
 * {@link #successful}; any failure goes to {@link #failed} with a message fit for the user: the
 * server's first error "reason" if its body has one, else a plain text. Neither the Response nor
 * the Call is known to an Observer, so both arguments are null here.
 */
public abstract class DataCallback<T> implements Observer<T> {

    private static final String MESSAGE_NETWORK = "网络连接失败，请检查网络";
    private static final String MESSAGE_HTTP = "请求失败（%d）";
    private static final String MESSAGE_UNKNOWN = "请求失败";

    public abstract void successful(T data, Response response);

    public abstract void failed(String message, Call<T> call);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        successful(data, null);
    }

    @Override
    public void onError(Throwable e) {
        String message;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            message = reasonOf(readError(httpException));
            if (message == null) {
                message = String.format(MESSAGE_HTTP, httpException.code());
            }
        } else if (e instanceof IOException) {
            message = MESSAGE_NETWORK;
        } else {
            message = e.getMessage() != null ? e.getMessage() : MESSAGE_UNKNOWN;
        }
        failed(message, null);
    }

    @Override
    public void onComplete() {
    }

    /**
     * The error body of the response, or null when it has none or it is not the server's error
     * form. The body can be read only once.
     */
    @SuppressWarnings("unchecked")
    static <E> Error<E> readError(HttpException e) {
        Response<?> response = e.response();
        ResponseBody body = response == null ? null : response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            return new Gson().fromJson(body.string(), Error.class);
        } catch (Exception parseFailure) {
            return null;
        }
    }

    private static String reasonOf(Error<?> error) {
        if (error == null || error.errors == null || error.errors.isEmpty()) {
            return null;
        }
        Object first = error.errors.get(0);
        Object reason = first instanceof Map ? ((Map<?, ?>) first).get("reason") : null;
        return reason == null ? null : reason.toString();
    }
}
