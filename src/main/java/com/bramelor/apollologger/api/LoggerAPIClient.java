package com.bramelor.apollologger.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the log upload API (LoggerUploadService): JSON answers through
 * Gson, calls as RxJava 2 Observables.
 */
public class LoggerAPIClient {

    /**
     * @param baseUrl server root, ending with "/"
     */
    public Retrofit createClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
