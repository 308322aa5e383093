package com.app.starnew.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiUtils {

    /**
     * The game server's address, ending in "/". The system property "server.url" overrides it.
     */
    public static String getBaseUrl() {
        return System.getProperty("server.url", "https://game-server.example/");
    }

    /**
     * A client for the game server whose callbacks run on the main thread. A reply with an HTTP
     * error status has no body to read, so it reaches the callback's onFailure.
     */
    public static AllGameRelatedApi callGamerelatedApi() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    okhttp3.Response response = chain.proceed(chain.request());
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    return response;
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(AllGameRelatedApi.class);
    }
}
