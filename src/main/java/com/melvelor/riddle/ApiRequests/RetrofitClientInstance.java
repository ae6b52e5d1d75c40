package com.melvelor.riddle.ApiRequests;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    /**
     * Callbacks run on the main looper, as the screens they open need; Retrofit picks that
     * executor by itself only on a Dalvik VM.
     */
    public static Retrofit getRetrofitInstance(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
