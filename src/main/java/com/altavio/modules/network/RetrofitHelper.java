/*
 * Builds the app's Retrofit services. getService keeps one shared Retrofit with Gson conversion
 * and RxJava2 call adapters, and rebuilds it only when the base URL changes. Its OkHttp
 * interceptor adds the headers registered through addHeader to each request.
 */
package com.altavio.modules.network;

import com.altavio.MainApplication;
import com.altavio.R;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's server. Its address is a setting: the system property "altavio.server",
 * else the string resource server_url.
 */
public class RetrofitHelper {

    /**
     * Keeps insertion order, and is guarded by the class lock, like sRetrofit.
     */
    private static final Map<String, String> HEADERS = new LinkedHashMap<>();
    private static Retrofit sRetrofit;

    /**
     * Every request made from now on carries the header; a null value removes it.
     */
    public static synchronized void addHeader(String name, String value) {
        if (value == null) {
            HEADERS.remove(name);
        } else {
            HEADERS.put(name, value);
        }
    }

    public static synchronized Map<String, String> getHeaders() {
        // Returns a copy, so the interceptor can iterate it outside the lock while addHeader
        // changes the map.
        return new LinkedHashMap<>(HEADERS);
    }

    public static String getBaseUrl() {
        return System.getProperty("altavio.server", MainApplication.getInstance().getString(R.string.server_url));
    }

    public static synchronized <T> T getService(Class<T> service) {
        String baseUrl = getBaseUrl();
        // Comparing with the current setting lets a changed system property take effect on the
        // next call; services made earlier keep the old address.
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // The headers are read on every request, not when the client is built, so
                    // headers added later still apply; header() replaces any earlier value of the
                    // same name.
                    for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                }
            }).build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit.create(service);
    }
}
