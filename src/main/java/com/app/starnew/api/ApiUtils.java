package com.app.starnew.api;

import android.os.Handler;
import android.os.Looper;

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
     * A client for the game server whose callbacks run on the main thread.
     */
    public static AllGameRelatedApi callGamerelatedApi() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(AllGameRelatedApi.class);
    }
}
