/*
 * Builds a new Retrofit client on every call, based at AppUrls.videoBaseUrl and decoding JSON
 * bodies with Gson; no instance is shared between callers.
 */
package com.telnoza.gujrati.video.status.g;

import com.telnoza.gujrati.video.status.c.AppUrls;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(AppUrls.videoBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
