package com.mobile.schoolfeessystem.apputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

public class RetrofitClient {

    /**
     * Callbacks run on the main thread, as the views they touch need.
     */
    public static Retrofit getClient(Context context) {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.BASE_URL)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
